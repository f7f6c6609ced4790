package com.evvevik.nativechart.serieskey;

import com.evvevik.chart.model.SecurityInfo;

public class SeriesKey {
    private String symbol = "";
    private String market = "";
    private String period = "";
    private String type = "";

    public void capture(SecurityInfo securityInfo) {
        this.symbol = securityInfo.getShortName();
        this.market = securityInfo.getInterval().getCode();
        this.period = securityInfo.getNameTc();
        this.type = securityInfo.getMarket().getCode();
    }

    /**
     * Any exception while reading the SecurityInfo, such as a null interval or market, is treated
     * as a mismatch rather than propagated.
     */
    public boolean matches(SecurityInfo securityInfo) {
        try {
            return symbol.equals(securityInfo.getShortName())
                    && market.equals(securityInfo.getInterval().getCode())
                    && period.equals(securityInfo.getNameTc())
                    && type.equals(securityInfo.getMarket().getCode());
        } catch (Exception e) {
            return false;
        }
    }
}
