package com.evvevik.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.chart.config.holder2.ChartConfigHolder;
import com.evvevik.chart.config2.ChartConfig;
import com.evvevik.chart.dispatch2.ChartListenerRegistry;
import com.evvevik.chart.dispatch2.ImageListenerRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Downloads one chart image on a ChartRequestManager thread: a GET of the chart URL with the
 * request parameters as its query. Progress goes to the ChartListenerRegistry listeners and the
 * decoded image to the ImageListenerRegistry listeners, keyed by the request's sid. A failed
 * download is only printed, and no image is delivered.
 */
public class BitmapDownloader implements Runnable {
	private final byte kind;
	private final byte pageId;
	private final Map<String, String> params;
	private final ChartConfig config;

	/**
	 * The configuration is read here, so a holder that is not loaded fails on the caller's thread.
	 * market1 already travels in the parameters, as "cmode".
	 */
	public BitmapDownloader(byte kind, byte pageId, boolean market1, Map<String, String> params)
			throws LibraryNotLoadedException {
		this.kind = kind;
		this.pageId = pageId;
		this.params = params;
		this.config = (ChartConfig) ChartConfigHolder.getInstance().getConfig();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		ChartListenerRegistry.getInstance().notifyStart();
		try {
			conn = (HttpURLConnection) new URL(config.chartUrl + "?" + buildQuery()).openConnection();
			conn.setConnectTimeout(config.connectTimeout);
			conn.setReadTimeout(config.readTimeout);
			conn.setUseCaches(false);

			if (conn.getResponseCode() == 200) {
				byte[] data = readAll(conn.getInputStream(), conn.getContentLength());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					ImageListenerRegistry.getInstance().notifyImageReady(kind, pageId, params.get("sid"), bitmap);
				} else {
					Log.e("CHART", "Chart image could not be decoded");
				}
			} else {
				Log.e("CHART", "HTTP Response Code: " + conn.getResponseCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			ChartListenerRegistry.getInstance().notifyComplete();
		}
	}

	/**
	 * The parameters in name order, each name and value URL-encoded.
	 */
	private String buildQuery() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	/**
	 * Reads the whole body, reporting progress in percent when its length is known.
	 */
	private byte[] readAll(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				if (length > 0) {
					ChartListenerRegistry.getInstance().notifyProgress((int) (out.size() * 100L / length));
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
