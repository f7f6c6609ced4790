/*
 * Carries three URL strings, default HTTP and HTTPS port numbers and two connection timeouts as
 * public final fields of an AccessRule subclass, read from an instance.
 */
package com.evvevik.chart.config2;

import com.evvevik.access.AccessRule;

public class ChartConfig extends AccessRule {
	// URL
	public final String chartUrl = "http://127.0.0.1:18701/servlets/ImageChart".intern();
	public final String oneDayChartUrl = "https://charts.vendor.example/servlets/OneDayChartServlet".intern();
	public final String snapshotUrl = "https://xml.vendor.example/Snapshot/CLIENT/ImageWrapper".intern();

	// Port
	public final int httpPort = Integer.valueOf(80);
	public final int httpsPort = Integer.valueOf(443);

	// HTTP
	public final int connectTimeout = Integer.valueOf(60000);
	public final int readTimeout = Integer.valueOf(60000);

	/**
	 * Passes fixed byte values and null to the AccessRule constructor.
	 */
	public ChartConfig() {

		super((byte) 3, (byte) 2, null);

	}
}
