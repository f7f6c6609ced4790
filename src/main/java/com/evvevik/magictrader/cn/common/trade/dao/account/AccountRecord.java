/*
 * Holds one account's details as strings, on top of the summary and position sets inherited from
 * TradeDataSet. The account-reply setters (setAccountId through setAccruedInterest) write into the
 * same fields as the plain setters, so the two families overwrite each other. Whichever call runs
 * last decides what every getter on that field returns. The buyPower through unsettSellAmt fields
 * form a separate group with only setters here. clear drops the address fields and both sets, so
 * the sets must be supplied again before they are used.
 */
package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

public class AccountRecord extends TradeDataSet {
    private String code = null;
    private String name = null;
    private String currency = null;
    private String branch = null;
    private String account = null;
    private String subAccount = null;
    private String market4 = null;
    private String status = null;
    private String bankName = null;
    private String bankCode = null;
    private String phone = null;
    private String email = null;
    private String address = null;
    private boolean active = false;
    private String buyPower = null;
    private String cash = null;
    private String cashOnHold = null;
    private String cashWithdraw = null;
    private String crInt = null;
    private String dbInt = null;
    private String marginValue = null;
    private String netInt = null;
    private String netUnsettAmt = null;
    private String unsettBuyAmt = null;
    private String unsettSellAmt = null;

    /**
     * Each record starts with a new AccountSummary as positionSet and a new AccountPositions as
     * groupSet, both for the record's own broker type.
     */
    public AccountRecord(BrokerType brokerType) {
        super(brokerType);

        this.positionSet = new AccountSummary(brokerType);
        this.groupSet = new AccountPositions(brokerType);

    }

    /**
     * Resets the descriptive fields and the active flag only. The buyPower through unsettSellAmt
     * values keep what they held.
     */
    public void clear() {
        code = null;
        name = null;
        currency = null;
        branch = null;
        account = null;
        subAccount = null;
        market4 = null;
        status = null;
        bankName = null;
        bankCode = null;
        phone = null;
        email = null;
        address = null;
        active = false;

        // The sets are nulled rather than renewed. groupSet comes back only through setPositions,
        // and this class has no setter for positionSet.
        groupSet = null;
        positionSet = null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBranch() {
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

    public String getBranchName() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMarket() {
        return market4;
    }

    public void setMarket(String market4) {
        this.market4 = market4;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPositions(GroupedSet positions) {
        this.groupSet = positions;
    }

    /*
     * The IASIA account reply (TradeOrderManager.onAccount) fills the record through the names
     * below. They share the fields the account screen (TradeAcctInfoDetailFragment, IASIA cells)
     * reads: 31 getBranchName() the buying power, 33 getPhone() the withdrawable cash, 34
     * getEmail() the credit limit (margin accounts), 35 getAddress() the total assets (also the
     * portfolio value through getCurrency()); 32 adds the available cash, the cash on hold, the
     * market value and the ledger balance less the cash balance (the net assets); 36 adds the
     * available cash, the cash on hold and the accrued interest (the cash balance).
     */
    public void setAccountId(String value) {
        // The account id shares the code field with setCode, and the account name below shares
        // name with setName.
        this.code = value;
    }

    public String getAccountId() {
        return code;
    }

    public void setAccountName(String value) {
        this.name = value;
    }

    public String getAccountName() {
        return name;
    }

    /**
     * The cash balance is stored in market4, so getMarket and getCashBalance return the same
     * value, and setMarket replaces it.
     */
    public void setCashBalance(String value) {
        this.market4 = value;
    }

    public String getCashBalance() {
        return market4;
    }

    /**
     * Shares the account field with setAccount; a later setAccount call replaces the available
     * cash.
     */
    public void setAvailableCash(String value) {
        this.account = value;
    }

    public String getAvailableCash() {
        return account;
    }

    public void setBuyingPower(String value) {
        this.branch = value;
    }

    public String getBuyingPower() {
        return branch;
    }

    public void setCreditLimit(String value) {
        this.email = value;
    }

    public String getCreditLimit() {
        return email;
    }

    /**
     * Shares status with setStatus and getStatus; a status update erases the market value, and the
     * reverse.
     */
    public void setMarketValue(String value) {
        this.status = value;
    }

    public String getMarketValue() {
        return status;
    }

    /**
     * The chained assignment puts the same string in both currency and address. For example,
     * setTotalAssets("1200.50") makes getTotalAssets and getCurrency both return "1200.50".
     */
    public void setTotalAssets(String value) {
        this.address = this.currency = value;
    }

    public String getTotalAssets() {
        return address;
    }

    public void setWithdrawableCash(String value) {
        this.phone = value;
    }

    public String getWithdrawableCash() {
        return phone;
    }

    /**
     * The frozen cash lives in subAccount, so getSubAccount, getSubAccountName and getFrozenCash
     * all return it.
     */
    public void setFrozenCash(String value) {
        this.subAccount = value;
    }

    public String getFrozenCash() {
        return subAccount;
    }

    /**
     * Shares bankCode with setBankCode; setAccruedInterest below likewise shares bankName with
     * setBankName.
     */
    public void setLedgerBalance(String value) {
        this.bankCode = value;
    }

    public String getLedgerBalance() {
        return bankCode;
    }

    public void setAccruedInterest(String value) {
        this.bankName = value;
    }

    public String getAccruedInterest() {
        return bankName;
    }

    public String getSubAccountName() {
        return subAccount;
    }

    /**
     * These setters write their own fields. setBuyPower stores into buyPower, which is separate
     * from the branch field that setBuyingPower fills.
     */
    public void setBuyPower(String value) {
        this.buyPower = value;
    }

    public void setCash(String value) {
        this.cash = value;
    }

    public void setCashOnHold(String value) {
        this.cashOnHold = value;
    }

    public void setCashWithdraw(String value) {
        this.cashWithdraw = value;
    }

    public void setCrInt(String value) {
        this.crInt = value;
    }

    public void setDbInt(String value) {
        this.dbInt = value;
    }

    public void setMarginValue(String value) {
        this.marginValue = value;
    }

    public void setNetInt(String value) {
        this.netInt = value;
    }

    public void setNetUnsettAmt(String value) {
        this.netUnsettAmt = value;
    }

    public void setUnsettBuyAmt(String value) {
        this.unsettBuyAmt = value;
    }

    public void setUnsettSellAmt(String value) {
        this.unsettSellAmt = value;
    }
}
