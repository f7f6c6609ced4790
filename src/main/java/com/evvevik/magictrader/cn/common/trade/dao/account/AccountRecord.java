package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

/**
 * Account details for one broker type. All text fields start null and active starts false; the
 * summary and positions sets are created in the constructor.
 */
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
    private String accountId = null;
    private String accountName = null;
    private String cashBalance = null;
    private String availableCash = null;
    private String buyingPower = null;
    private String creditLimit = null;
    private String marketValue = null;
    private String totalAssets = null;
    private String withdrawableCash = null;
    private String frozenCash = null;
    private String ledgerBalance = null;
    private String accruedInterest = null;

    public AccountRecord(BrokerType brokerType) {
        super(brokerType);

        // Each record gets its own empty summary and positions objects for the same broker type,
        // so records never share a set.
        this.positionSet = new AccountSummary(brokerType);
        this.groupSet = new AccountPositions(brokerType);

    }

    /**
     * Resets every field, but leaves groupSet and positionSet null rather than new empty sets as
     * the constructor makes; code reading them after clear must handle null.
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

    /**
     * Replaces the positions set wholesale. Passing null leaves the record with no positions set.
     */
    public void setPositions(GroupedSet positions) {
        this.groupSet = positions;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getCashBalance() {
        return cashBalance;
    }

    public void setAvailableCash(String availableCash) {
        this.availableCash = availableCash;
    }

    public String getAvailableCash() {
        return availableCash;
    }

    public void setBuyingPower(String buyingPower) {
        this.buyingPower = buyingPower;
    }

    public String getBuyingPower() {
        return buyingPower;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setWithdrawableCash(String withdrawableCash) {
        this.withdrawableCash = withdrawableCash;
    }

    public String getWithdrawableCash() {
        return withdrawableCash;
    }

    public void setFrozenCash(String frozenCash) {
        this.frozenCash = frozenCash;
    }

    public String getFrozenCash() {
        return frozenCash;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setAccruedInterest(String accruedInterest) {
        this.accruedInterest = accruedInterest;
    }

    public String getAccruedInterest() {
        return accruedInterest;
    }
}
