package com.evvevik.chart.util.param;

/**
 * Encodes the two-part chart period of an image chart request as its "cperiod" parameter: the two
 * parts joined by an underscore, e.g. 2 and 5 give "2_5".
 */
public class ChartParamEncoder {
	private static ChartParamEncoder instance = new ChartParamEncoder();

	private ChartParamEncoder() {
	}

	public static ChartParamEncoder getInstance() {
		return instance;
	}

	/**
	 * The streaming flag travels separately, as "cmode", so it does not change the period code.
	 */
	public String encodePeriod(boolean market1, byte cperiod_i, byte cperiod_j) {
		return cperiod_i + "_" + cperiod_j;
	}
}
