/*
 * Describes one holding in an account, kept as strings on top of OrderRecordBase. Several setters
 * also copy their value into an inherited field: market into side, exchange into price, available
 * volume into status and stock name into order id. setTotalVolume derives the inherited quantity
 * from the total and sold volumes. getChangePct computes a percentage from the cost and market
 * prices.
 */
package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

public class AccountTradeDetail extends OrderRecordBase {

    private String detail1 = null;
    private String detail2 = null;
    private String detail3 = null;
    private String detail4 = null;
    private String detail5 = null;
    private String detail6 = null;
    private Market market = null;
    private String exchange = null;
    private String costPrice = null;
    private String marketPrice = null;
    private String marketValue = null;
    private String profitLoss = null;
    private String availableVolume = null;
    private String boughtVolume = null;
    private String depositVolume = null;
    private String soldVolume = null;
    private String totalVolume = null;
    private String stockName = null;

    public AccountTradeDetail(BrokerType brokerType) {
        super(brokerType);
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getDetail3() {
        return detail3;
    }

    public void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    public String getDetail4() {
        return detail4;
    }

    public void setDetail4(String detail4) {
        this.detail4 = detail4;
    }

    public String getDetail5() {
        return detail5;
    }

    public void setDetail5(String detail5) {
        this.detail5 = detail5;
    }

    public String getDetail6() {
        return detail6;
    }

    public void setDetail6(String detail6) {
        this.detail6 = detail6;
    }

    /**
     * The market is mirrored into the inherited side. Grouping code that keys on getSide then sees
     * it.
     */
    public void setMarket(Market market) {
        this.market = market; setSide(market);
    }

    public Market getMarket() {
        return market;
    }

    /**
     * The exchange string also becomes the inherited price, so a later setPrice call on the parent
     * replaces that copy but not this field.
     */
    public void setExchange(String exchange) {
        this.exchange = exchange; setPrice(exchange);
    }

    public String getExchange() {
        return exchange;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getProfitLoss() {
        return profitLoss;
    }

    /**
     * The available volume is copied into the inherited status as well.
     */
    public void setAvailableVolume(String availableVolume) {
        this.availableVolume = availableVolume; setStatus(availableVolume);
    }

    public String getAvailableVolume() {
        return availableVolume;
    }

    public void setBoughtVolume(String boughtVolume) {
        this.boughtVolume = boughtVolume;
    }

    public String getBoughtVolume() {
        return boughtVolume;
    }

    public void setDepositVolume(String depositVolume) {
        this.depositVolume = depositVolume;
    }

    public String getDepositVolume() {
        return depositVolume;
    }

    public void setSoldVolume(String soldVolume) {
        this.soldVolume = soldVolume;
    }

    public String getSoldVolume() {
        return soldVolume;
    }

    /**
     * Both volumes must parse as whole numbers. A null sold volume or text such as "1,000" makes
     * Long.parseLong throw NumberFormatException out of this method. In that case totalVolume is
     * already stored but the quantity is unchanged. For example, total "1500" and sold "500" give
     * quantity "1000".
     */
    public void setTotalVolume(String totalVolume) {
        // The holding is the total less what was sold (setSoldVolume comes first).
        this.totalVolume = totalVolume; setQuantity(String.valueOf(Long.parseLong(totalVolume) - Long.parseLong(soldVolume)));
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    /**
     * The stock name doubles as the inherited order id, so lookups by order id match on the name.
     */
    public void setStockName(String stockName) {
        this.stockName = stockName; setOrderId(stockName);
    }

    public String getStockName() {
        return stockName;
    }

    /**
     * Both average-cost getters return costPrice as stored; no averaging is done here.
     */
    public String getAvgCost() {
        return costPrice;
    }

    public String getAvgBuyPrice() {
        return costPrice;
    }

    /**
     * Returns the stored market price, the same string getMarketPrice returns.
     */
    public String getPrevClose() {
        return marketPrice;
    }

    /**
     * Computes (market − cost) × 100 / cost, rounded half-up to two decimals. For example, cost
     * "8.00" and market "10.00" give 2.00 × 100 / 8.00 = "25.00". A null or non-numeric price, or
     * a zero cost, throws inside the try and yields null.
     */
    public String getChangePct() {
        try { java.math.BigDecimal cost = new java.math.BigDecimal(costPrice); return new java.math.BigDecimal(marketPrice).subtract(cost).multiply(new java.math.BigDecimal(100)).divide(cost, 2, java.math.RoundingMode.HALF_UP).toPlainString(); } catch (Exception e) { return null; }
    }
}
