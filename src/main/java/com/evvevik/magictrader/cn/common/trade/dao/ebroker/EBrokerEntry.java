package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

/**
 * Order record whose rate stays 0 until setRate or EBrokerPositions.updateRate changes it.
 */
public class EBrokerEntry extends OrderRecordBase {

    private float rate = 0;

    public EBrokerEntry() {
        super(BrokerType.EBROKER);
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
