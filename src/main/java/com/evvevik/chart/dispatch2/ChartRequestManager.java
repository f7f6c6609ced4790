/*
 * Turns one chart request's arguments into a map of named string parameters and runs a
 * BitmapDownloader for it on a thread pool, passing the kind, page id and market flag along.
 * requestChart throws a cached MissingParameterException when sid, cperiod or ctype is missing,
 * adds each optional parameter only when it holds a usable value, and flattens indicator and
 * series lists into numbered keys. Key names are built in one StringBuffer shared across calls,
 * which is why the whole build runs under the manager's lock.
 */
package com.evvevik.chart.dispatch2;

import com.evvevik.chart.cache.ExceptionCache;
import com.evvevik.image.BitmapDownloader;
import com.evvevik.chart.error.MissingParameterException;
import com.evvevik.chart.util.param.ChartParamEncoder;
import com.evvevik.access.error.LibraryNotLoadedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChartRequestManager {
	private static ChartRequestManager instance = new ChartRequestManager();

	private StringBuffer buffer = null;
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> queue = null;
	private final int corePoolSize = 1;
	private final int maxPoolSize = Integer.MAX_VALUE;
	private final long keepAliveSeconds = 10;

	private ChartRequestManager() {
		queue = new SynchronousQueue<Runnable>(true);
		// A fair SynchronousQueue stores no tasks, so each request goes straight to an idle thread
		// or a new one with no upper limit; one core thread stays, and extra threads end after
		// keepAliveSeconds * 60 = 600 idle seconds.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds * 60, TimeUnit.SECONDS, queue);
		buffer = new StringBuffer();
		// Creates the encoder singleton up front so it exists before the first request.
		ChartParamEncoder.getInstance();
	}

	public static ChartRequestManager getInstance() {
		return instance;
	}

	public void requestChart(byte kind, byte pageId, boolean market1, String sid, byte cperiod_i, byte cperiod_j,
			String ctype, int cwidth, int cheight, String lang, String tstyle, String xstyle, String ystyle, String df,
			boolean vol, String cr, HashMap<String, ArrayList<String>> itTech, HashMap<String, ArrayList<String>> series,
			String ststyle, float acvalue, int fsize,String location)
					throws MissingParameterException, LibraryNotLoadedException {
		synchronized (this) {
			HashMap<String, String> params = new HashMap<String, String>();
			// Required parameter1: sid
			if (sid == null)
				throw ExceptionCache.getInstance().getMissingParameter("sid");			
			
			
			// A location of SH, SZ or US is appended as a suffix, so sid abc with location SZ
			// becomes abc.SZ; any other location, including null, leaves sid unchanged.
			if ("SH".equals(location))
			{
				params.put("sid", sid+"."+"SH");
			}
			else if ("SZ".equals(location))
			{
				params.put("sid", sid+"."+"SZ");
			}
			else if ("US".equals(location))
			{
				params.put("sid", sid+"."+"US");
			}
			
			else
			{
				params.put("sid", sid);
			}
			
			
			
			// Required parameter2: cperiod
			if (cperiod_i > 1 && cperiod_j > 1) {
				// Both period bytes must be above 1; a 0 or 1 in either is reported as a missing
				// cperiod.
				params.put("cperiod",
						ChartParamEncoder.getInstance().encodePeriod(market1, cperiod_i, cperiod_j));
			} else {
				throw ExceptionCache.getInstance().getMissingParameter("cperiod");
			}
			// Required parameter3: ctype
			if (ctype != null) {
				params.put("ctype", ctype);
			} else {
				throw ExceptionCache.getInstance().getMissingParameter("ctype");
			}
			// cmode is always sent: 1 for market1, otherwise 2.
			if (market1) {
				params.put("cmode", "1");
			} else {
				params.put("cmode", "2");
			}
			// Other parameters
			if (cwidth > 0) {
				params.put("cwidth", String.valueOf(cwidth));
			}
			if (cheight > 0) {
				params.put("cheight", String.valueOf(cheight));
			}
			if (lang != null) {
				params.put("lang", lang);
			}
			if (tstyle != null) {
				params.put("tstyle", tstyle);
			}
			if (xstyle != null) {
				params.put("xstyle", xstyle);
			}
			if (ystyle != null) {
				params.put("ystyle", ystyle);
			}
			if (df != null) {
				params.put("df", df);
			}
			// vol is always sent as 1 or 0, unlike the optional parameters around it.
			if (vol) {
				params.put("vol", "1");
			} else {
				params.put("vol", "0");
			}
			if (cr != null) {
				params.put("cr", cr);
			}
			// Only indicators with a non-empty list take a number, so skipped ones leave no gaps;
			// each indicator name goes under intTech plus that number, and numbering follows
			// HashMap iteration order, not insertion order.
			if (itTech != null && itTech.size() > 0) {
				int kt = 1;
				for (String keys_itTech : itTech.keySet()) {
					ArrayList<String> values_itTech = itTech.get(keys_itTech);
					if (values_itTech != null) {
						int array_size = values_itTech.size();
						if (array_size > 0) {
							// Indicator values use 1-based keys: for the first indicator a list [a, b]
							// becomes it1p1=a and it1p2=b.
							buffer.setLength(0);
							buffer.append("intTech");
							buffer.append(kt);
							params.put(buffer.toString(), keys_itTech);
							for (int k = 0; k < array_size; k++) {
								buffer.setLength(0);
								buffer.append("it");
								buffer.append(kt);
								buffer.append("p");
								buffer.append(k + 1);
								params.put(buffer.toString(), values_itTech.get(k));
							}
							kt++;
						}
					}
				}
			}
			// Every series key gets an mChart number even when its list is null or empty, so kk
			// advances per key; for example {ma: [5, 10]} gives mChart1=ma, m1p1=5, m1p2=10.
			if (series != null && series.size() > 0) {
				int kk = 1;
				for (String keys_series : series.keySet()) {
					buffer.setLength(0);
					buffer.append("mChart");
					buffer.append(kk);
					params.put(buffer.toString(), keys_series);
					ArrayList<String> values_series = series.get(keys_series);
					if (values_series != null) {
						int array_size = values_series.size();
						if (array_size > 0) {
							for (int k = 0; k < array_size; k++) {
								buffer.setLength(0);
								buffer.append("m");
								buffer.append(kk);
								buffer.append("p");
								buffer.append(k + 1);
								params.put(buffer.toString(), values_series.get(k));
							}
						}
					}
					kk++;
				}
			}
			if (ststyle != null) {
				params.put("ststyle", ststyle);
			}
			// Zero is sent (as 0.0), negatives are left out, and NaN also fails the check.
			if (acvalue >= 0) {
				params.put("acvalue", String.valueOf(acvalue));
			}
			if (fsize > 0) {
				params.put("fsize", String.valueOf(fsize));
			}
			submit(kind, pageId, market1, params);
		}
	}

	private void submit(byte kind, byte pageId, boolean market1, HashMap<String, String> params) throws LibraryNotLoadedException {
		// execute declares no checked exception, so LibraryNotLoadedException can only come from
		// building the BitmapDownloader, before anything reaches the pool.
		executor.execute(new BitmapDownloader(kind, pageId, market1, params));
	}
}
