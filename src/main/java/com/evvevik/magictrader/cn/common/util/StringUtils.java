package com.evvevik.magictrader.cn.common.util;

/**
 * String checks used by the Ayers gateway; the same rule as EmptyChecks.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String value) {
		return EmptyChecks.isEmpty(value);
	}
}
