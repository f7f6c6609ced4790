/*
 * Mutable set of parameters for one series in a batch request, filled through setters before the
 * list is passed to the dispatcher's requestSeries. Only the indicator map starts non-null.
 * Market, symbol, interval, period unit and prices stay null, and count stays -1, until they are
 * set, so readers must treat those values as unset.
 */
package com.evvevik.chart.model;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.enums.PriceField;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Instances of this class are created by the application in order to request a price series.
 * This model contains the parameters necessary to construct the JSON request.
 */
public class ChartQuery {

    private Market market = null;
    private String symbol = null;
    private boolean adjusted = false;
    private ChartInterval interval = null;
    /**
     * -1 marks a count that was never set. Any value passed to setCount is stored unchecked,
     * including zero or negative numbers.
     */
    private int count = -1;
    private PeriodUnit periodUnit = null;
    private String name = null;
    private HashSet<PriceField> prices = null;
    private HashMap<IndicatorType, float[]> indicators = null;

    public ChartQuery() {
        // Created here so a fresh query returns an empty map from getIndicators. setIndicators
        // replaces this map and can set it to null.
        indicators = new HashMap<IndicatorType, float[]>();
    }

    public Market getMarket() {
        return market;
    }

    public void setMarket(Market market) {
        this.market = market;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public ChartInterval getInterval() {
        return interval;
    }

    public void setInterval(ChartInterval interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PeriodUnit getPeriodUnit() {
        return periodUnit;
    }

    public void setPeriodUnit(PeriodUnit periodUnit) {
        this.periodUnit = periodUnit;
    }

    public String getName() {
        return name;
    }

    public HashSet<PriceField> getPrices() {
        return prices;
    }

    /**
     * Stores the caller's set itself, so later changes to that set show up in this query.
     */
    public void setPrices(HashSet<PriceField> prices) {
        this.prices = prices;
    }

    /**
     * Keeps the caller's map and its float arrays by reference, so later edits to them change this
     * query too.
     */
    public void setIndicators(HashMap<IndicatorType, float[]> indicators) {
        this.indicators = indicators;
    }

    public HashMap<IndicatorType, float[]> getIndicators() {
        return indicators;
    }

    public boolean isAdjusted() {
        return adjusted;
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }
}
