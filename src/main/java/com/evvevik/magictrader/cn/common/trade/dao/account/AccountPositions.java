/*
 * Keeps an account's holdings grouped by market for one broker type. getPositions adds no logic of
 * its own and returns whatever the inherited getGroups returns.
 */
package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;
import java.util.TreeMap;

public class AccountPositions extends GroupedSet {
    public AccountPositions(BrokerType brokerType) {
        super(brokerType);
    }

    public TreeMap<Market, ArrayList<OrderRecordBase>> getPositions() {
        return getGroups();
    }
}
