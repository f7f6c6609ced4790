/*
 * One EBROKER holding, mapped onto OrderRecordBase fields: the symbol is kept as the order id, the
 * market as the side, the stock code as the note, and the available quantity as the status. Only
 * the rate and the pending quantity have fields of their own. EBrokerPositions groups entries by
 * that side and matches them by that order id.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

public class EBrokerEntry extends OrderRecordBase {

    private float rate = 0;
    private String pendingQuantity = null;

    public EBrokerEntry() {
        super(BrokerType.EBROKER);
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setSymbol(String symbol) {
        setOrderId(symbol);
    }

    public String getSymbol() {
        return getOrderId();
    }

    public void setMarket(Market market) {
        setSide(market);
    }

    public void setStockCode(String stockCode) {
        setNote(stockCode);
    }

    public void setPendingQuantity(String pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        setStatus(availableQuantity);
    }
}
