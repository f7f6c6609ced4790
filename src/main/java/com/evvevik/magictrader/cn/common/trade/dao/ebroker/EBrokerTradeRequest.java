package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;

/**
 * Trade item for EBROKER with nine free-form string fields. Each starts null, and its setter
 * stores the value unchecked.
 */
public class EBrokerTradeRequest extends TradeItemBase {
    private String field1 = null;
    private String field2 = null;
    private String field3 = null;
    private String field4 = null;
    private String field5 = null;
    private String field6 = null;
    private String field7 = null;
    private String field8 = null;
    private String field9 = null;

    public EBrokerTradeRequest() {
        super(BrokerType.EBROKER);
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public void setField6(String field6) {
        this.field6 = field6;
    }

    public void setField7(String field7) {
        this.field7 = field7;
    }

    public void setField8(String field8) {
        this.field8 = field8;
    }

    public void setField9(String field9) {
        this.field9 = field9;
    }

    public void setAccountId(String accountId) {
        this.field1 = accountId;
    }

    public String getAccountId() {
        return field1;
    }

    public void setCashBalance(String cashBalance) {
        this.field2 = cashBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.field3 = availableBalance;
    }

    public void setWithdrawableAmount(String withdrawableAmount) {
        this.field4 = withdrawableAmount;
    }

    public void setPurchasingPower(String purchasingPower) {
        this.field5 = purchasingPower;
    }

    public void setMarketValue(String marketValue) {
        this.field6 = marketValue;
    }

    public void setMarginValue(String marginValue) {
        this.field7 = marginValue;
    }

    public void setCreditLimit(String creditLimit) {
        this.field8 = creditLimit;
    }

    public void setNetAssetValue(String netAssetValue) {
        this.field9 = netAssetValue;
    }
}
