package com.evvevik.chart.model;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PriceField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one security's descriptive fields plus its price and indicator series.
 */
public class SecurityInfo {

    private String code = null;
    private String nameEn = null;
    private String nameSc = null;
    private String nameTc = null;
    private Market market = null;
    private ChartInterval interval = null;
    private String shortName = null;
    private ArrayList<PriceField> prices = null;
    private String sourceCode = null;
    private boolean suspended = false;
    private Language language = null;
    private String displayName = null;
    private String ticker = null;

    private ChartData data = null;
    private HashMap<IndicatorType, IndicatorSeries> indicatorData = null;

    /**
     * The price list, chart data and indicator map start empty but non-null, so callers can append
     * without checks until a setter replaces them.
     */
    public SecurityInfo() {

        prices = new ArrayList<PriceField>();
        data = new ChartData();
        indicatorData = new HashMap<IndicatorType, IndicatorSeries>();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameTc() {
        return nameTc;
    }

    public void setNameTc(String nameTc) {
        this.nameTc = nameTc;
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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ChartData getData() {
        return data;
    }

    /**
     * Replaces the whole series object; references taken earlier from getData keep pointing at the
     * old one.
     */
    public void setData(ChartData data) {
        this.data = data;
    }

    public void setNameSc(String nameSc) {
        this.nameSc = nameSc;
    }

    /**
     * Stores the list itself, so the caller and this object share one ArrayList.
     */
    public void setPrices(ArrayList<PriceField> prices) {
        this.prices = prices;
    }

    public HashMap<IndicatorType, IndicatorSeries> getIndicatorData() {
        return indicatorData;
    }

    /**
     * Setting null here makes getIndicatorData return null instead of the constructor's empty map.
     */
    public void setIndicatorData(HashMap<IndicatorType, IndicatorSeries> indicatorData) {
        this.indicatorData = indicatorData;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }
}
