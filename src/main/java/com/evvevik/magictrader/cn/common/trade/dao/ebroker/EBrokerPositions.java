package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

public class EBrokerPositions extends GroupedSet {
    public EBrokerPositions() {
        super(BrokerType.EBROKER);
    }

    /**
     * Sets rate on every entry in the market's group whose order id equals orderId, not just the
     * first. It does nothing if the market has no group. Every entry in that group must be an
     * EBrokerEntry with a non-null order id.
     */
    public void updateRate(Market key, String orderId, float rate) {
        if (this.groups.containsKey(key)) {
            for (OrderRecordBase order : this.groups.get(key)) {
                EBrokerEntry entry = (EBrokerEntry) order;
                if (entry.getOrderId().equals(orderId)) {
                    entry.setRate(rate);
                }
            }
        }
    }

}
