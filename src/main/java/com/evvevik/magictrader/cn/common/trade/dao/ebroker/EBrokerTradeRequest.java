/*
 * Carries one EBROKER account's figures as strings. Two setter families write the same nine
 * fields: the numbered setField1 to setField9 and the named setters, so the later call wins.
 * setField1 to setField9 follow field order: account id, cash balance, available balance,
 * withdrawable amount, purchasing power, market value, margin value, credit limit, net asset
 * value. Only the account id has a getter.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;

public class EBrokerTradeRequest extends TradeItemBase {
    private String accountId = null;
    private String cashBalance = null;
    private String availableBalance = null;
    private String withdrawableAmount = null;
    private String purchasingPower = null;
    private String marketValue = null;
    private String marginValue = null;
    private String creditLimit = null;
    private String netAssetValue = null;

    public EBrokerTradeRequest() {
        super(BrokerType.EBROKER);
    }

    /**
     * A caller filling fields by position must use this numbering. For example, setField5 is the
     * purchasing power and setField9 the net asset value.
     */
    public void setField1(String accountId) {
        this.accountId = accountId;
    }

    public void setField2(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public void setField3(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setField4(String withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }

    public void setField5(String purchasingPower) {
        this.purchasingPower = purchasingPower;
    }

    public void setField6(String marketValue) {
        this.marketValue = marketValue;
    }

    public void setField7(String marginValue) {
        this.marginValue = marginValue;
    }

    public void setField8(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setField9(String netAssetValue) {
        this.netAssetValue = netAssetValue;
    }

    /**
     * Writes the same field as setField1, as each named setter below does for its numbered
     * counterpart.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setWithdrawableAmount(String withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }

    public void setPurchasingPower(String purchasingPower) {
        this.purchasingPower = purchasingPower;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public void setMarginValue(String marginValue) {
        this.marginValue = marginValue;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setNetAssetValue(String netAssetValue) {
        this.netAssetValue = netAssetValue;
    }
}
