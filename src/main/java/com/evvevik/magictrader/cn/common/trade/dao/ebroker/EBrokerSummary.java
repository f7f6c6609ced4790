package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

/**
 * Summary set fixed to EBROKER. The protected constructor limits creation to this package or
 * subclasses.
 */
public class EBrokerSummary extends TradeSet {
    protected EBrokerSummary() {
        super(BrokerType.EBROKER);
    }
}
