/*
 * Records the period, interval code, symbol and market code of one security, so a later security
 * can be tested for belonging to the same series.
 */
package com.evvevik.nativechart.serieskey;

import com.evvevik.chart.model.SecurityInfo;

public class SeriesKey {
    private String period = "";
    private String interval = "";
    private String symbol = "";
    private String market = "";

    public void capture(SecurityInfo securityInfo) {
        this.period = securityInfo.getPeriod();
        this.interval = securityInfo.getInterval().getCode();
        this.symbol = securityInfo.getSymbol();
        this.market = securityInfo.getMarket().getCode();
    }

    public boolean matches(SecurityInfo securityInfo) {
        // Any exception while reading the security, such as a null interval or market, counts as
        // no match instead of propagating.
        try {
            return period.equals(securityInfo.getPeriod())
                    && interval.equals(securityInfo.getInterval().getCode())
                    && symbol.equals(securityInfo.getSymbol())
                    && market.equals(securityInfo.getMarket().getCode());
        } catch (Exception e) {
            return false;
        }
    }
}
