/*
 * Sorts permission flag names into two sets on one shared instance, with certain names going to a
 * separate special set. It also answers the China discount check by combining the ordinary set
 * with a network country lookup.
 */
package com.evvevik.dispatch4;

import com.evvevik.util2.NetworkUtil;

import java.io.IOException;
import java.util.HashSet;

public class FlagRegistry
{
	private static FlagRegistry instance = new FlagRegistry();
	
	private HashSet<String> flags = null;
	private HashSet<String> specialFlags = null;
	
	private FlagRegistry()
	{
		flags = new HashSet<String>();
		specialFlags = new HashSet<String>();
	}
	
	public static FlagRegistry getInstance()
	{
		return instance;
	}
	
	public synchronized void addFlag(String flag)
	{
		// Names that start with MT_CIIS_, and three exact names, go to the special set. Every
		// other name, including MT_CHINA_DISCOUNT, goes to flags. A null flag throws
		// NullPointerException.
		if (flag.startsWith("MT_CIIS_") || "MT_A_SHARE".equals(flag) || "MT_CCOG".equals(flag) || "MT_CCOG_SZ".equals(flag))
		{
			specialFlags.add(flag);
		}
		else
		{
			flags.add(flag);
		}
	}
	
	public synchronized void clear()
	{
		flags.clear();
		specialFlags.clear();
	}
	
	/**
	 * Returns true whenever MT_CHINA_DISCOUNT is absent. When it is present, returns true only if
	 * the lookup succeeds and reports true; an IOException gives false.
	 */
	public boolean isChinaDiscountEnabled()
	{
		if (flags.contains("MT_CHINA_DISCOUNT"))
		{
			boolean chinaMainland = false;	
			try
			{
				chinaMainland = NetworkUtil.fetchCountryFlag(true);
			}
			catch (IOException e)
			{
				return false;
			}
			
			if (!chinaMainland)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the live field, so callers see later additions and clear().
	 */
	public HashSet<String> getFlags()
	{
		return flags;
	}
	
	public HashSet<String> getSpecialFlags()
	{
		return specialFlags;
	}
}
