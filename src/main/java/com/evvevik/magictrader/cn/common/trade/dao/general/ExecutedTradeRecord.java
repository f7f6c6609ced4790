/*
 * Holds one executed trade as strings and carries it across an Android Parcel. Many accessor names
 * share one field. code holds the stock code and symbol, settingMenuView the stock name, status
 * the amount, time every date and time, remark the settle date, account the order id and key, and
 * subAccount the currency. Writing through one name overwrites the others. The parcel holds
 * fifteen strings in a fixed order. specialOrder, accountNo, commission, tax and tradeNo are left
 * out, though copyFrom copies all twenty fields.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

public class ExecutedTradeRecord extends ParcelableObject {
    private BrokerType brokerType = null;
    /**
     * Null until set, unlike confirmed, which starts as FALSE; isBuy treats null as a sell.
     */
    private Boolean buy;
    private String tradeId;
    private Market market;
    private String code = null;
    /**
     * Holds the stock name; setStockName, setStockShortName and getStockName all use it.
     */
    private String settingMenuView = null;
    private String price = null;
    private String quantity = null;
    private String status = null;
    private String remark = null;
    private String time = null;
    private String account = null;
    private String subAccount = null;
    private String note = null;

    private Boolean confirmed = Boolean.FALSE;
    private boolean specialOrder = false;
    private String accountNo = null;
    private String commission = null;
    private String tax = null;
    private String tradeNo = null;

    public ExecutedTradeRecord() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Market.valueOf and
     * BrokerType.valueOf throw IllegalArgumentException on a string that is not a constant name.
     */
    private ExecutedTradeRecord(Parcel in) {
        brokerType = BrokerType.valueOf(readNonEmptyString(in));
        // Only "B" restores a buy; the writer emits "B" or "S". confirmed follows the same rule
        // with "Y".
        buy = "B".equals(readNonEmptyString(in));
        tradeId = readNonEmptyString(in);
        market = Market.valueOf(readNonEmptyString(in));
        code = readNonEmptyString(in);
        settingMenuView = readNonEmptyString(in);
        price = readNonEmptyString(in);
        quantity = readNonEmptyString(in);
        status = readNonEmptyString(in);
        remark = readNonEmptyString(in);
        time = readNonEmptyString(in);
        account = readNonEmptyString(in);
        subAccount = readNonEmptyString(in);
        note = readNonEmptyString(in);
        confirmed = "Y".equals(readNonEmptyString(in));
    }

    /**
     * brokerType, buy, market and confirmed must be non-null here. The name() calls and the
     * Boolean unboxing throw NullPointerException otherwise. The other fields pass through
     * writeString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeString( dest, brokerType.name());
        writeString( dest, buy ? "B" : "S" );
        writeString( dest, tradeId );
        writeString( dest, market.name() );
        writeString( dest, code );
        writeString( dest, settingMenuView );
        writeString( dest, price );
        writeString( dest, quantity );
        writeString( dest, status );
        writeString( dest, remark );
        writeString( dest, time );
        writeString( dest, account );
        writeString( dest, subAccount );
        writeString( dest, note );
        writeString( dest, confirmed ? "Y" : "N" );
    }

    /**
     * Values that EmptyChecks.isEmpty accepts are written as "" instead of as given.
     */
    private void writeString(Parcel parcel, String str) {
        if (EmptyChecks.isEmpty(str)) {
            writeNullableString( parcel, "" );
        } else {
            writeNullableString( parcel, str );
        }
    }

    public static final Parcelable.Creator<ExecutedTradeRecord> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readRecord( source );
        }

        @Override
        public Object[] newArray(int size) {
            return newRecordArray( size );
        }

        public ExecutedTradeRecord readRecord(Parcel in) {
            return new ExecutedTradeRecord( in );
        }

        public ExecutedTradeRecord[] newRecordArray(int size) {
            return new ExecutedTradeRecord[size];
        }
    };

    public Market getMarket() {
        return market;
    }

    public void setMarket(Market market) {
        this.market = market;
    }

    public BrokerType getBrokerType() {
        return brokerType;
    }

    public void setBrokerType(BrokerType brokerType) {
        this.brokerType = brokerType;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public Boolean getBuy() {
        return buy;
    }

    public void setBuy(Boolean buy) {
        this.buy = buy;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSettingMenuView() {
        return settingMenuView;
    }

    public void setSettingMenuView(String settingMenuView) {
        this.settingMenuView = settingMenuView;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSubAccount() {
        return subAccount;
    }

    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Copies all twenty fields, including the ones the parcel drops, and reads the source's
     * private fields directly. record must be non-null.
     */
    public void copyFrom(ExecutedTradeRecord record) {
        brokerType = record.getBrokerType();
        buy = record.getBuy();
        tradeId = record.getTradeId();
        market = record.getMarket();
        code = record.getCode();
        settingMenuView = record.getSettingMenuView();
        price = record.getPrice();
        quantity = record.getQuantity();
        status = record.getStatus();
        remark = record.getRemark();
        time = record.getTime();
        account = record.getAccount();
        subAccount = record.getSubAccount();
        note = record.getNote();
        confirmed = record.getConfirmed();
        specialOrder = record.isSpecialOrder();
        accountNo = record.accountNo;
        commission = record.commission;
        tax = record.tax;
        tradeNo = record.tradeNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setConfig(BrokerType config) {
        this.brokerType = config;
    }

    /**
     * Null-safe form of getBuy: a null buy gives false here, while getBuy and getDirection return
     * the null itself.
     */
    public boolean isBuy() {
        return buy != null && buy;
    }

    public void setStockCode(String stockCode) {
        this.code = stockCode;
    }

    public String getStockCode() {
        return code;
    }

    public String getSymbol() {
        return code;
    }

    /**
     * Also fills code when it is still null. Calling setStockName("ABC") first makes getStockCode
     * return "ABC" until setStockCode replaces it. After setStockCode, this setter leaves code
     * alone.
     */
    public void setStockName(String stockName) {
        this.settingMenuView = stockName; if (this.code == null) this.code = stockName;
    }

    public void setStockShortName(String stockShortName) {
        this.settingMenuView = stockShortName;
    }

    public String getStockName() {
        return settingMenuView;
    }

    public void setExecutedPrice(String executedPrice) {
        this.price = executedPrice;
    }

    public String getFilledPrice() {
        return price;
    }

    public String getAvgPrice() {
        return price;
    }

    public void setVolume(String volume) {
        this.quantity = volume;
    }

    public void setExecutedQuantity(String executedQuantity) {
        this.quantity = executedQuantity;
    }

    public String getVolume() {
        return quantity;
    }

    public String getFilledQty() {
        return quantity;
    }

    /**
     * The amount is kept in status, so setStatus and setAmount overwrite each other, and getValue
     * returns the same string.
     */
    public void setAmount(String amount) {
        this.status = amount;
    }

    public String getAmount() {
        return status;
    }

    public String getValue() {
        return status;
    }

    /**
     * setTradeDate, setExecutedDate and setTradeTime share one field. Calling setTradeDate then
     * setTradeTime keeps only the time, and every time getter returns that last value.
     */
    public void setTradeDate(String tradeDate) {
        this.time = tradeDate;
    }

    public void setExecutedDate(String executedDate) {
        this.time = executedDate;
    }

    public void setTradeTime(String tradeTime) {
        this.time = tradeTime;
    }

    public String getTradeTime() {
        return time;
    }

    public String getExecTime() {
        return time;
    }

    public String getOrderTime() {
        return time;
    }

    public String getDateTime() {
        return time;
    }

    public String getCreateTime() {
        return time;
    }

    public String getUpdateTime() {
        return time;
    }

    /**
     * The settle date shares remark with setRemark.
     */
    public void setSettleDate(String settleDate) {
        this.remark = settleDate;
    }

    /**
     * The order id is kept in account, so setAccount replaces it, and getKey returns it.
     */
    public void setOrderId(String orderId) {
        this.account = orderId;
    }

    public String getOrderId() {
        return account;
    }

    /**
     * The currency shares subAccount with setSubAccount.
     */
    public void setCurrency(String currency) {
        this.subAccount = currency;
    }

    public String getCurrency() {
        return subAccount;
    }

    /** The exchange code ("HK", "US", ...) of the record's market. */
    public String getMarketCode() {
        // The trade Market is first mapped to the converter's own market type, then to its code,
        // using the converter singleton.
        return MarketCodeConverter.getInstance().toCode(MarketCodeConverter.getInstance().fromTradeMarket(market));
    }

    public void setSymbol(String symbol) {
        this.code = symbol;
    }

    /**
     * This single flag answers isSpecialOrder, isCashTransfer and isTransfer. It does not survive
     * parceling.
     */
    public void setSpecialOrder(boolean specialOrder) {
        this.specialOrder = specialOrder;
    }

    public boolean isSpecialOrder() {
        return specialOrder;
    }

    public String getKey() {
        return getOrderId();
    }

    public boolean isCashTransfer() {
        return specialOrder;
    }

    public boolean isTransfer() {
        return specialOrder;
    }

    public boolean isDebit() {
        return isBuy();
    }

    public Boolean getDirection() {
        return buy;
    }

    public void setAccountNo(String value) {
        this.accountNo = value;
    }

    public void setCommission(String value) {
        this.commission = value;
    }

    public void setTax(String value) {
        this.tax = value;
    }

    public void setTradeNo(String value) {
        this.tradeNo = value;
    }
}
