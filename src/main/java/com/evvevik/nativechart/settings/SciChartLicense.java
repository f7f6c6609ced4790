/*
 * Registers the SciChart runtime license key with SciChartSurface at most once per process,
 * however many times or from however many threads applyLicense is called.
 */
package com.evvevik.nativechart.settings;

import com.scichart.charting.visuals.SciChartSurface;

import java.util.concurrent.atomic.AtomicBoolean;

public class SciChartLicense
{
	private static final SciChartLicense instance = new SciChartLicense();

	private final AtomicBoolean licenseApplied = new AtomicBoolean(false);
	
	private SciChartLicense() {
	}
	
	public static final SciChartLicense getInstance() {
		return instance;
	}
	
	// Applies the runtime license only once
	public final void applyLicense() throws Exception {
		// compareAndSet lets only the first caller through. The flag flips before
		// setRuntimeLicenseKey runs, so if that call throws, later calls do not try again.
		if (licenseApplied.compareAndSet(false, true)) {
			SciChartSurface.setRuntimeLicenseKey("<LicenseContract><Customer>Example Customer</Customer><OrderId>ORDER_ID_PLACEHOLDER</OrderId><LicenseCount>1</LicenseCount><IsTrialLicense>false</IsTrialLicense><SupportExpires>12/31/9999 00:00:00</SupportExpires><ProductCode>SC-IOS-ANDROID-2D-ENTERPRISE-SRC</ProductCode><KeyCode>KEY_CODE_PLACEHOLDER</KeyCode></LicenseContract>");
		}
	}
}
