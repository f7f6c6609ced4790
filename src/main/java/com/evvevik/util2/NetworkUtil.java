package com.evvevik.util2;

import java.io.IOException;
import java.util.Locale;

/**
 * Where the device is.
 */
public class NetworkUtil
{
	private NetworkUtil()
	{
	}
	
	/**
	 * True when the device's country is mainland China; with mainlandOnly false, Hong Kong and
	 * Macau count as well.
	 */
	public static boolean fetchCountryFlag(boolean mainlandOnly) throws IOException
	{
		String country = Locale.getDefault().getCountry();
		if ("CN".equals(country))
		{
			return true;
		}
		return !mainlandOnly && ("HK".equals(country) || "MO".equals(country));
	}
}
