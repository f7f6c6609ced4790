/*
 * Gson-mapped holder for one year's set of financial ratios for a stock, with a currency and a
 * type label beside the numbers. Every ratio field starts as NaN through its initialiser. Gson
 * builds instances with the implicit no-argument constructor, so those initialisers run first, and
 * a key that is missing or null keeps NaN rather than becoming 0. This lets callers tell "not
 * reported" apart from a real zero. One class holds both the general ratios and the loan and
 * deposit ratios, so a record whose payload omits a group simply keeps NaN there.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class FinRatioResponse {
    /**
     * Unlike the ratios, the id has no marker default, so an absent key yields 0.
     */
    @SerializedName(value = "stock_id")
    private int stockId;

    /**
     * yearend, currency and type are matched by field name and stored as given, so no currency
     * conversion or type checks happen here.
     */
    private String yearend;

    private String currency;

    private String type;

    /**
     * NaN works only as the missing marker if consumers test it with Double.isNaN. Comparisons
     * with NaN are always false, and sums and averages that include it become NaN. For example,
     * averaging 0.12 with a missing value gives NaN, not 0.06.
     */
    @SerializedName(value = "ro_equity")
    private double roEquity = Double.NaN;

    @SerializedName(value = "ro_capex")
    private double roCapex  = Double.NaN;

    @SerializedName(value = "ro_total_assets")
    private double roTotalAssets  = Double.NaN;

    @SerializedName(value = "dividend_payout")
    private double dividendPayout  = Double.NaN;

    /**
     * The high and low figures arrive as separate keys and are never checked against each other,
     * so a payload with low above high is stored as-is.
     */
    @SerializedName(value = "year_high")
    private double yearHigh  = Double.NaN;

    @SerializedName(value = "year_low")
    private double yearLow  = Double.NaN;

    @SerializedName(value = "year_high_pe")
    private double yearHighPe  = Double.NaN;

    @SerializedName(value = "year_low_pe")
    private double yearLowPe  = Double.NaN;

    @SerializedName(value = "year_high_yield")
    private double yearHighYield  = Double.NaN;

    @SerializedName(value = "year_low_yield")
    private double yearLowYield  = Double.NaN;

    @SerializedName(value = "current_ratio")
    private double currentRatio  = Double.NaN;

    @SerializedName(value = "quick_ratio")
    private double quickRatio  = Double.NaN;

    /**
     * The key uses upper-case letters, so the annotation must match that case exactly. The field
     * name's capitals also shape the accessor names getLTDebtEquity and setLTDebtEquity, which
     * callers depend on.
     */
    @SerializedName(value = "LT_debt_equity")
    private double LTDebtEquity  = Double.NaN;

    @SerializedName(value = "total_debt_equity")
    private double totalDebtEquity  = Double.NaN;

    @SerializedName(value = "total_debt_capex")
    private double totalDebtCapex  = Double.NaN;

    /**
     * The all-caps keys OPM, PTMP and NPM are bound here to lower-case fields. The annotation, not
     * the field name, decides the key, so these fields can be renamed without touching the JSON
     * mapping.
     */
    @SerializedName(value = "OPM")
    private double opm  = Double.NaN;

    @SerializedName(value = "PTMP")
    private double ptmp  = Double.NaN;

    @SerializedName(value = "NPM")
    private double npm  = Double.NaN;

    @SerializedName(value = "inventory_turnover")
    private double inventoryTurnover  = Double.NaN;

    /**
     * The remaining ratio fields down to deposits growth follow the same pattern: a snake_case key
     * from the annotation and a NaN default. A payload that lacks this whole group leaves every
     * one of them NaN.
     */
    @SerializedName(value = "capital_adequacy")
    private double capitalAdequacy  = Double.NaN;

    @SerializedName(value = "liquidity_ratio")
    private double liquidityRatio  = Double.NaN;

    @SerializedName(value = "cost_income")
    private double costIncome  = Double.NaN;

    @SerializedName(value = "liquid_fund_deposits")
    private double liquidFundDeposits  = Double.NaN;

    @SerializedName(value = "loans_deposits")
    private double loansDeposits  = Double.NaN;

    @SerializedName(value = "loans_equity")
    private double loansEquity  = Double.NaN;

    @SerializedName(value = "loans_total_assets")
    private double loansTotalAssets  = Double.NaN;

    @SerializedName(value = "deposits_equity")
    private double depositsEquity  = Double.NaN;

    @SerializedName(value = "deposits_total_assets")
    private double depositsTotalAssets  = Double.NaN;

    @SerializedName(value = "ro_loans")
    private double roLoans  = Double.NaN;

    @SerializedName(value = "ro_deposits")
    private double roDeposits  = Double.NaN;

    /**
     * Growth figures are stored exactly as sent, so any scaling such as percent versus fraction
     * must be decided by whoever reads them.
     */
    @SerializedName(value = "loans_growth")
    private double loansGrowth  = Double.NaN;

    @SerializedName(value = "deposits_growth")
    private double depositsGrowth  = Double.NaN;

    /**
     * The only string field after the ratios, and it is null, not NaN, when absent.
     */
    @SerializedName(value = "last_update")
    private String lastUpdate;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getYearend() {
        return yearend;
    }

    public void setYearend(String yearend) {
        this.yearend = yearend;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getRoEquity() {
        return roEquity;
    }

    /**
     * Setters store any value, including NaN or infinities, so a caller can reset a ratio to "not
     * reported" by passing Double.NaN.
     */
    public void setRoEquity(double roEquity) {
        this.roEquity = roEquity;
    }

    public double getRoCapex() {
        return roCapex;
    }

    public void setRoCapex(double roCapex) {
        this.roCapex = roCapex;
    }

    public double getRoTotalAssets() {
        return roTotalAssets;
    }

    public void setRoTotalAssets(double roTotalAssets) {
        this.roTotalAssets = roTotalAssets;
    }

    public double getDividendPayout() {
        return dividendPayout;
    }

    public void setDividendPayout(double dividendPayout) {
        this.dividendPayout = dividendPayout;
    }

    public double getYearHigh() {
        return yearHigh;
    }

    public void setYearHigh(double yearHigh) {
        this.yearHigh = yearHigh;
    }

    public double getYearLow() {
        return yearLow;
    }

    public void setYearLow(double yearLow) {
        this.yearLow = yearLow;
    }

    public double getYearHighPe() {
        return yearHighPe;
    }

    public void setYearHighPe(double yearHighPe) {
        this.yearHighPe = yearHighPe;
    }

    public double getYearLowPe() {
        return yearLowPe;
    }

    public void setYearLowPe(double yearLowPe) {
        this.yearLowPe = yearLowPe;
    }

    public double getYearHighYield() {
        return yearHighYield;
    }

    public void setYearHighYield(double yearHighYield) {
        this.yearHighYield = yearHighYield;
    }

    public double getYearLowYield() {
        return yearLowYield;
    }

    public void setYearLowYield(double yearLowYield) {
        this.yearLowYield = yearLowYield;
    }

    public double getCurrentRatio() {
        return currentRatio;
    }

    public void setCurrentRatio(double currentRatio) {
        this.currentRatio = currentRatio;
    }

    public double getQuickRatio() {
        return quickRatio;
    }

    public void setQuickRatio(double quickRatio) {
        this.quickRatio = quickRatio;
    }

    public double getLTDebtEquity() {
        return LTDebtEquity;
    }

    public void setLTDebtEquity(double LTDebtEquity) {
        this.LTDebtEquity = LTDebtEquity;
    }

    public double getTotalDebtEquity() {
        return totalDebtEquity;
    }

    public void setTotalDebtEquity(double totalDebtEquity) {
        this.totalDebtEquity = totalDebtEquity;
    }

    public double getTotalDebtCapex() {
        return totalDebtCapex;
    }

    public void setTotalDebtCapex(double totalDebtCapex) {
        this.totalDebtCapex = totalDebtCapex;
    }

    public double getOpm() {
        return opm;
    }

    public void setOpm(double opm) {
        this.opm = opm;
    }

    public double getPtmp() {
        return ptmp;
    }

    public void setPtmp(double ptmp) {
        this.ptmp = ptmp;
    }

    public double getNpm() {
        return npm;
    }

    public void setNpm(double npm) {
        this.npm = npm;
    }

    public double getInventoryTurnover() {
        return inventoryTurnover;
    }

    public void setInventoryTurnover(double inventoryTurnover) {
        this.inventoryTurnover = inventoryTurnover;
    }

    public double getCapitalAdequacy() {
        return capitalAdequacy;
    }

    public void setCapitalAdequacy(double capitalAdequacy) {
        this.capitalAdequacy = capitalAdequacy;
    }

    public double getLiquidityRatio() {
        return liquidityRatio;
    }

    public void setLiquidityRatio(double liquidityRatio) {
        this.liquidityRatio = liquidityRatio;
    }

    public double getCostIncome() {
        return costIncome;
    }

    public void setCostIncome(double costIncome) {
        this.costIncome = costIncome;
    }

    public double getLiquidFundDeposits() {
        return liquidFundDeposits;
    }

    public void setLiquidFundDeposits(double liquidFundDeposits) {
        this.liquidFundDeposits = liquidFundDeposits;
    }

    public double getLoansDeposits() {
        return loansDeposits;
    }

    public void setLoansDeposits(double loansDeposits) {
        this.loansDeposits = loansDeposits;
    }

    public double getLoansEquity() {
        return loansEquity;
    }

    public void setLoansEquity(double loansEquity) {
        this.loansEquity = loansEquity;
    }

    public double getLoansTotalAssets() {
        return loansTotalAssets;
    }

    public void setLoansTotalAssets(double loansTotalAssets) {
        this.loansTotalAssets = loansTotalAssets;
    }

    public double getDepositsEquity() {
        return depositsEquity;
    }

    public void setDepositsEquity(double depositsEquity) {
        this.depositsEquity = depositsEquity;
    }

    public double getDepositsTotalAssets() {
        return depositsTotalAssets;
    }

    public void setDepositsTotalAssets(double depositsTotalAssets) {
        this.depositsTotalAssets = depositsTotalAssets;
    }

    public double getRoLoans() {
        return roLoans;
    }

    public void setRoLoans(double roLoans) {
        this.roLoans = roLoans;
    }

    public double getRoDeposits() {
        return roDeposits;
    }

    public void setRoDeposits(double roDeposits) {
        this.roDeposits = roDeposits;
    }

    public double getLoansGrowth() {
        return loansGrowth;
    }

    public void setLoansGrowth(double loansGrowth) {
        this.loansGrowth = loansGrowth;
    }

    public double getDepositsGrowth() {
        return depositsGrowth;
    }

    public void setDepositsGrowth(double depositsGrowth) {
        this.depositsGrowth = depositsGrowth;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
