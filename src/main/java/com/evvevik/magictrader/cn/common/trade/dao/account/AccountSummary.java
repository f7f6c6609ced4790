/*
 * A TradeSet bound to one broker type with no members of its own; AccountRecord uses it as its
 * positionSet.
 */
package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

public class AccountSummary extends TradeSet {
    public AccountSummary(BrokerType brokerType) {
        super(brokerType);
    }
}
