/*
 * Holds what is read back for one security: response fields such as status, symbol, market,
 * interval and period, the price data in a ChartData, and indicator series keyed by IndicatorType.
 * The constructor creates empty prices, data and indicator containers, so a fresh instance returns
 * non-null from getData and getIndicatorData until a setter replaces them.
 */
package com.evvevik.chart.model;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PriceField;

import java.util.ArrayList;
import java.util.HashMap;

public class SecurityInfo {

    /**
     * status, period, prevClose and hisClose are kept as raw strings, with no parsing or
     * validation here.
     */
    private String status = null;
    private String meta = null;
    private String messageId = null;
    private String symbol = null;
    private Market market = null;
    private ChartInterval interval = null;
    private String period = null;
    private ArrayList<PriceField> prices = null;
    private String description = null;
    private boolean realtime = false;
    private Language language = null;
    private String prevClose = null;
    private String hisClose = null;

    private ChartData data = null;
    /**
     * Holds at most one IndicatorSeries per IndicatorType, because a HashMap keeps a single value
     * per key, so putting a second series of the same type replaces the first.
     */
    private HashMap<IndicatorType, IndicatorSeries> indicatorData = null;

    public SecurityInfo() {

        prices = new ArrayList<PriceField>();
        data = new ChartData();
        indicatorData = new HashMap<IndicatorType, IndicatorSeries>();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Market getMarket() { return market; }

    public void setMarket(Market market) {
        this.market = market;
    }

    public ChartInterval getInterval() {
        return interval;
    }

    public void setInterval(ChartInterval interval) {
        this.interval = interval;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public ChartData getData() {
        return data;
    }

    /**
     * Replaces the data object outright, so lists obtained earlier through getData still belong to
     * the old object.
     */
    public void setData(ChartData data) {
        this.data = data;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setPrices(ArrayList<PriceField> prices) {
        this.prices = prices;
    }

    public HashMap<IndicatorType, IndicatorSeries> getIndicatorData() {
        return indicatorData;
    }

    /**
     * Passing null makes getIndicatorData return null, since nothing here restores an empty map.
     */
    public void setIndicatorData(HashMap<IndicatorType, IndicatorSeries> indicatorData) {
        this.indicatorData = indicatorData;
    }

    public String getHisClose() {
        return hisClose;
    }

    public void setHisClose(String hisClose) {
        this.hisClose = hisClose;
    }
}
