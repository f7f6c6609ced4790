/*
 * Builds the version-check request URL from a base URL in the shared VersionCheckConfig plus four
 * query parameters. The parameters are appName, b, platform and version, where version is verOnly,
 * a dot, then verBuild. Their order follows HashMap iteration, not the order they were put in, and
 * values are appended as given.
 */
package com.evvevik.update.request;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder2.SharedInstance;
import com.evvevik.config3.VersionCheckConfig;

import java.util.HashMap;
import java.util.Iterator;

public class VersionUrlBuilder
{
	// Initialize Fields
	private HashMap<String, String> params = null;

	private String baseUrl = null;
	private String url = null;

	public VersionUrlBuilder(int bid, String appName, String verOnly, int verBuild) throws LibraryNotLoadedException
	{
		// Throws ClassCastException if the shared config is not a VersionCheckConfig.
		baseUrl = ((VersionCheckConfig) SharedInstance.getInstance().getConfig()).versionCheckUrl;

		params = new HashMap<String, String>();
		params.put("appName", appName);
		params.put("b", String.valueOf(bid));
		params.put("platform", "ANDROID");

		StringBuffer sb = new StringBuffer();

		sb.append(verOnly);
		sb.append(".");
		sb.append(verBuild);

		// For verOnly "2.1" and verBuild 15, version becomes "2.1.15".
		params.put("version", sb.toString());

		sb.setLength(0);
		sb.append(baseUrl);

		if(params.size() > 0)
		{
			sb.append("?");

			Iterator<String> iter = params.keySet().iterator();

			while(iter.hasNext())
			{
				String key = iter.next();
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key));

				// Adds & only between pairs, so the URL never ends with a stray separator.
				if(iter.hasNext())
					sb.append("&");
			}
		}

		url = sb.toString();
	}


	@Override
	public String toString()
	{
		// VersionCheckTask reads the finished URL through this method.
		return url;
	}
}
