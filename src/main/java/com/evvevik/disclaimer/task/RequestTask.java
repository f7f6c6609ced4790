/*
 * Performs one disclaimer request on the sender's worker thread. It opens a POST connection to the
 * request's URL, applies the configured timeouts and the request's headers, and writes the
 * serialized body as UTF-8. On HTTP 200 it turns the reply into a SeenResponse or ContentResponse,
 * which notifies listeners. A non-200 code or an I/O failure is reported to
 * DisclaimerNotifier.notifyErrorCode with the request type, while a malformed URL or a library
 * error is only printed.
 */
package com.evvevik.disclaimer.task;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.config.DisclaimerConfig;
import com.evvevik.disclaimer.config.holder.DisclaimerConfigHolder;
import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.request.RequestBase;
import com.evvevik.disclaimer.request.ResponseHandler;
import com.evvevik.disclaimer.request.json.JsonRequest;
import com.evvevik.disclaimer.response.json.ContentResponse;
import com.evvevik.disclaimer.response.json.SeenResponse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class RequestTask implements Runnable {

	private final RequestBase request;

	public RequestTask(RequestBase request) {
		this.request = request;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(request.getUrl());
			HttpURLConnection conn;
			// HttpsURLConnection extends HttpURLConnection, so both branches yield the same usable
			// type.
			if ("https".equals(url.getProtocol())) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// The configured read timeout keeps a server that never answers from holding the
			// single worker indefinitely.
			conn.setReadTimeout(((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).readTimeout);
			conn.setConnectTimeout(((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).connectTimeout);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			if (!request.getHeaders().isEmpty()) {
				Iterator<Entry<String, String>> it = request.getHeaders().entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> pair = it.next();
					conn.setRequestProperty(pair.getKey(), pair.getValue());
				}
			}

			// the request body is logged only when the rule kind is 3
			if (((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).getKind() == 3) {
				Log.e("DISCLAIMER", serializeBody());
			}
			
			// getResponseCode below sends the request, so the body must be fully written and
			// flushed before it.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(serializeBody());
			writer.flush();
			writer.close();
			os.close();

			conn.connect();

			// Only exactly 200 counts as success; any other code, including other 2xx codes, takes
			// the error path.
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				InputStream respIs = conn.getInputStream();
				parseResponse(respIs);
			} else {
				if (((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).getKind() == 3) {
					Log.d("DISCLAIMER_API", "HTTP Response Code: " + conn.getResponseCode());
				}
				DisclaimerNotifier.getInstance().notifyErrorCode(request.getType());
				try {
					conn.getInputStream().close();
				} catch (IOException e) {
					// error responses have no input stream; the error was already reported
				}
			}

		} catch (MalformedURLException e) {
			// A null or unparseable URL, as with a type other than 2 or 3, ends the task without
			// notifying listeners.
			e.printStackTrace();
		} catch (IOException e) {
			// Connect, timeout and write failures all land here, so listeners get the same signal
			// as for a bad HTTP status.
			DisclaimerNotifier.getInstance().notifyErrorCode(request.getType());
			e.printStackTrace();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 2 replies become SeenResponse and type 3 replies become ContentResponse, each notifying
	 * its own listeners; for any other type, nothing is built and the stream is only closed.
	 */
	private void parseResponse(InputStream respIs) throws IOException {
		ResponseHandler handler = null;
		switch (request.getType()) {
		case 2:
			handler = new SeenResponse(respIs);
			break;
		case 3:
			handler = new ContentResponse(respIs);
			break;
		}
		if (handler != null) {
			handler.handle();
		}
		respIs.close();
	}

	/**
	 * Both known types carry JsonRequest bodies; any other type yields null. When logging is on,
	 * the body is built twice.
	 */
	private String serializeBody() throws UnsupportedEncodingException {
		switch (request.getType()) {
		case 2:
		case 3:
			return ((JsonRequest) request).toBodyString();
		}
		return null;
	}

}
