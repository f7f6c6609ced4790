package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;

/**
 * Grouped positions set created as the groupSet of each AccountRecord.
 */
public class AccountPositions extends GroupedSet {
    public AccountPositions(BrokerType brokerType) {
        super(brokerType);
    }
}
