/*
 * Holds fixed settings for the chart data server: its servlet address, a request timeout and a
 * refresh interval, both in milliseconds.
 */
package com.evvevik.chart.config;

import com.evvevik.access.AccessRule;

public class ChartServerConfig extends AccessRule {

    public final String serverUrl = "http://127.0.0.1:18700/servlets/GetChartDataServlet".intern();
    public final int requestTimeoutMs = 100000;
    public final int refreshIntervalMs = 60000;

    public ChartServerConfig() {

        super((byte) 3, (byte) 2, null);
    }
}
