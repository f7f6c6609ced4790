/*
 * Gson-mapped snapshot of one stock's listing facts, prices, change and volume figures, moving
 * averages, RSI values, beta and per-share figures. As in the ratio holder, every double starts as
 * NaN, and Gson runs those initialisers through the implicit constructor, so a missing or null key
 * stays NaN instead of 0. The two ints, stockId and lotSize, have no such marker and fall back to
 * 0. Dates and the warrant list stay as raw strings, and nothing is computed from the stored
 * figures.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class MarketDataResponse {
    @SerializedName(value = "stock_id")
    private int stockId;

    /**
     * desp and type have no annotation and are read from keys with exactly these names.
     */
    private String desp;

    private String type;

    @SerializedName(value = "listing_date")
    private String listingDate;

    @SerializedName(value = "trade_currency")
    private String tradeCurrency;

    @SerializedName(value = "par_currency")
    private String parCurrency;

    /**
     * par and its currency arrive as separate keys and are not linked, so a present par with a
     * missing currency is stored without complaint.
     */
    private double par = Double.NaN;

    /**
     * An absent lot size reads as 0. Any code that divides by it or sizes orders from it must
     * treat 0 as "unknown", or it will divide by zero.
     */
    @SerializedName(value = "lot_size")
    private int lotSize;

    @SerializedName(value = "issue_cap")
    private double issueCap = Double.NaN;

    /**
     * The JSON key is "h_issue_cap". The field's lower-case leading letter yields the accessor
     * names gethIssueCap and sethIssueCap, and callers use those exact spellings.
     */
    @SerializedName(value = "h_issue_cap")
    private double hIssueCap = Double.NaN;

    @SerializedName(value = "market_cap")
    private double marketCap = Double.NaN;

    @SerializedName(value = "closing_price")
    private double closingPrice = Double.NaN;

    /**
     * The 52-week high and low are stored independently and never checked for order.
     */
    @SerializedName(value = "w52_high")
    private double w52High = Double.NaN;

    @SerializedName(value = "w52_low")
    private double w52Low = Double.NaN;

    /**
     * These change and volume keys map one-to-one onto fields of the same letters, so adding a new
     * period means adding both a field and an annotation.
     */
    @SerializedName(value = "omp_chg")
    private double ompChg = Double.NaN;

    @SerializedName(value = "oma_vol")
    private double omaVol = Double.NaN;

    @SerializedName(value = "omm_chg")
    private double ommChg = Double.NaN;

    @SerializedName(value = "tmp_chg")
    private double tmpChg = Double.NaN;

    @SerializedName(value = "tma_vol")
    private double tmaVol = Double.NaN;

    @SerializedName(value = "tmm_chg")
    private double tmmChg = Double.NaN;

    @SerializedName(value = "oyp_chg")
    private double oypChg = Double.NaN;

    @SerializedName(value = "oym_chg")
    private double oymChg = Double.NaN;

    /**
     * The moving average and RSI fields carry no annotation, so their JSON keys must be exactly
     * ma10, ma50, ma90, ma250, rsi10 and rsi14.
     */
    private double ma10 = Double.NaN;
    private double ma50 = Double.NaN;
    private double ma90 = Double.NaN;
    private double ma250 = Double.NaN;

    private double rsi10 = Double.NaN;
    private double rsi14 = Double.NaN;

    /**
     * A JSON key starting with a letter before the digits maps cleanly, but the annotation is
     * still needed because the key uses an underscore.
     */
    @SerializedName(value = "d250_beta")
    private double d250Beta = Double.NaN;

    /**
     * These upper-case field names are also their JSON keys, since they carry no annotation. The
     * payload must send EPS, DPS and NAV in capitals, or they stay NaN.
     */
    private double EPS = Double.NaN;
    private double DPS = Double.NaN;
    private double NAV = Double.NaN;

    /**
     * Held as one unparsed string, so splitting it into individual items is left to the caller.
     */
    @SerializedName(value = "linked_warrants")
    private String linkedWarrants;

    /**
     * Null when absent, unlike the numeric fields, which keep NaN.
     */
    @SerializedName(value = "last_update")
    private String lastUpdate;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getListingDate() {
        return listingDate;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public String getTradeCurrency() {
        return tradeCurrency;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public String getParCurrency() {
        return parCurrency;
    }

    public void setParCurrency(String parCurrency) {
        this.parCurrency = parCurrency;
    }

    public double getPar() {
        return par;
    }

    public void setPar(double par) {
        this.par = par;
    }

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public double getIssueCap() {
        return issueCap;
    }

    public void setIssueCap(double issueCap) {
        this.issueCap = issueCap;
    }

    public double gethIssueCap() {
        return hIssueCap;
    }

    public void sethIssueCap(double hIssueCap) {
        this.hIssueCap = hIssueCap;
    }

    public double getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(double marketCap) {
        this.marketCap = marketCap;
    }

    public double getClosingPrice() {
        return closingPrice;
    }

    public void setClosingPrice(double closingPrice) {
        this.closingPrice = closingPrice;
    }

    public double getW52High() {
        return w52High;
    }

    public void setW52High(double w52High) {
        this.w52High = w52High;
    }

    public double getW52Low() {
        return w52Low;
    }

    public void setW52Low(double w52Low) {
        this.w52Low = w52Low;
    }

    public double getOmpChg() {
        return ompChg;
    }

    public void setOmpChg(double ompChg) {
        this.ompChg = ompChg;
    }

    public double getOmaVol() {
        return omaVol;
    }

    public void setOmaVol(double omaVol) {
        this.omaVol = omaVol;
    }

    public double getOmmChg() {
        return ommChg;
    }

    public void setOmmChg(double ommChg) {
        this.ommChg = ommChg;
    }

    public double getTmpChg() {
        return tmpChg;
    }

    public void setTmpChg(double tmpChg) {
        this.tmpChg = tmpChg;
    }

    public double getTmaVol() {
        return tmaVol;
    }

    public void setTmaVol(double tmaVol) {
        this.tmaVol = tmaVol;
    }

    public double getTmmChg() {
        return tmmChg;
    }

    public void setTmmChg(double tmmChg) {
        this.tmmChg = tmmChg;
    }

    public double getOypChg() {
        return oypChg;
    }

    public void setOypChg(double oypChg) {
        this.oypChg = oypChg;
    }

    public double getOymChg() {
        return oymChg;
    }

    public void setOymChg(double oymChg) {
        this.oymChg = oymChg;
    }

    public double getMa10() {
        return ma10;
    }

    public void setMa10(double ma10) {
        this.ma10 = ma10;
    }

    public double getMa50() {
        return ma50;
    }

    public void setMa50(double ma50) {
        this.ma50 = ma50;
    }

    public double getMa90() {
        return ma90;
    }

    public void setMa90(double ma90) {
        this.ma90 = ma90;
    }

    public double getMa250() {
        return ma250;
    }

    public void setMa250(double ma250) {
        this.ma250 = ma250;
    }

    public double getRsi10() {
        return rsi10;
    }

    public void setRsi10(double rsi10) {
        this.rsi10 = rsi10;
    }

    public double getRsi14() {
        return rsi14;
    }

    public void setRsi14(double rsi14) {
        this.rsi14 = rsi14;
    }

    public double getD250Beta() {
        return d250Beta;
    }

    public void setD250Beta(double d250Beta) {
        this.d250Beta = d250Beta;
    }

    public double getEPS() {
        return EPS;
    }

    public void setEPS(double EPS) {
        this.EPS = EPS;
    }

    public double getDPS() {
        return DPS;
    }

    public void setDPS(double DPS) {
        this.DPS = DPS;
    }

    public double getNAV() {
        return NAV;
    }

    /**
     * Like every setter here, this accepts NaN, so callers can mark a per-share figure as not
     * reported again after setting it.
     */
    public void setNAV(double NAV) {
        this.NAV = NAV;
    }

    public String getLinkedWarrants() {
        return linkedWarrants;
    }

    public void setLinkedWarrants(String linkedWarrants) {
        this.linkedWarrants = linkedWarrants;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
