/*
 * Sends a request body by HTTP or HTTPS POST on the thread running it and dispatches a
 * DisplayFlagParser for the outcome, the only parser it builds, for type 5. The body comes from
 * the request's buildUrl at construction and is written as UTF-8 before the status is read. A
 * 200–207 status is parsed and any other status produces a parser carrying the code. Repeated I/O
 * failure or any other exception leads to notifyEmpty; other types are only logged.
 */
package com.evvevik.settings.transport;

import com.evvevik.j.request.http.XmlRequest;
import com.evvevik.j.request.XmlResponseParser;
import com.evvevik.settings.parse.DisplayFlagParser;
import com.evvevik.util.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.InputSource;

import com.evvevik.j.settings.AppConfig;
import com.evvevik.j.settings.holder.ConfigHolder;

public class SettingsPoster implements Runnable {
	
	private String url									= null;
	private int type									= -1;
	private String body									= null;
	
	/**
	 * Shared by the recursive post calls and never reset; each failed attempt adds one while it is
	 * below 5.
	 */
	private int retryCount								= 0;
	
	public SettingsPoster (XmlRequest request) {
		
		url		= request.getUrl ();
		type	= request.getType();
		// Built once here, so every retry sends the same body.
		body	= request.buildUrl ();
	}
	
	public void run () {
		
		try {
			post ();
		}
		
		catch (Exception e) {
			
			e.printStackTrace ();
			// Covers exceptions that post does not catch, so an empty notice still goes out.
			notifyEmpty ();
		}
		
	}
	
	private void post () {
		
		HttpsURLConnection hsCon 				= null;
		HttpURLConnection con					= null;
		
		try {

			DebugLog.e("POST REQUEST", "Post Content: " + body);
				
			final URL request					= new URL (url);
			
			if ("https".equals(request.getProtocol())) {
				
				hsCon = (HttpsURLConnection)request.openConnection();
				
				hsCon.setReadTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).readTimeout);
				hsCon.setConnectTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).connectTimeout);
				
				hsCon.setRequestProperty ("User-Agent", "EXAMPLEAPP");
				hsCon.setRequestMethod ("POST");
				hsCon.setUseCaches (false);
				hsCon.setDoInput (true);
				hsCon.setDoOutput (true);
				hsCon.setRequestProperty("Content-Type", "application/xml");
				
				final OutputStream out 			= hsCon.getOutputStream ();
				
				OutputStreamWriter os 			= null;
				BufferedWriter writer 			= null;
				// The body is encoded as UTF-8 whatever the platform default charset is.
				os = new OutputStreamWriter(out,"UTF8");
				writer = new BufferedWriter(os);
				// Writing needs the setDoOutput(true) above; without it, getOutputStream would
				// throw.
				writer.write (body);
				writer.flush ();
				writer.close ();
				
				out.close ();
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
				}
				
				hsCon.connect ();
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
				}
				
				// Status 200 to 207 is read as success; e.g. 201 is parsed, while 400 is passed on
				// as a code.
				if (hsCon.getResponseCode() >= 200 && hsCon.getResponseCode() <= 207) {
					
					parseResponse (new InputSource(new BufferedInputStream(hsCon.getInputStream ())), hsCon.getResponseCode());
				} else {
					
					notifyResponseCode (hsCon.getResponseCode());
				}
				
				hsCon.disconnect ();
			} else {
			
				con = (HttpURLConnection)request.openConnection();
				
				con.setReadTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).readTimeout);
				con.setConnectTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).connectTimeout);
				
				con.setRequestProperty ("User-Agent", "EXAMPLEAPP");
				con.setRequestMethod ("POST");
				con.setUseCaches (false);
				con.setDoInput (true);
				con.setDoOutput (true);
				con.setRequestProperty("Content-Type", "application/xml");
				
				final OutputStream out 			= con.getOutputStream ();
				
				OutputStreamWriter os 			= null;
				BufferedWriter writer 			= null;
				os = new OutputStreamWriter(out,"UTF8");
				writer = new BufferedWriter(os);
				writer.write (body);
				writer.flush ();
				writer.close ();
				
				out.close ();
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
				}
				
				con.connect ();
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
				}
				
				if (con.getResponseCode() >= 200 && con.getResponseCode() <= 207) {
					
					parseResponse (new InputSource(new BufferedInputStream(con.getInputStream ())), con.getResponseCode());
				} else {
					
					notifyResponseCode (con.getResponseCode());
				}
				
				con.disconnect ();
			}			
		}
		
		// on I/O failure, retry up to 5 times
		catch (IOException e) {
			
			if (hsCon != null) {
				hsCon.disconnect ();
			}
			if (con != null) {
				con.disconnect ();
			}
			
			if (DebugLog.enabled) {
				
				Thread.dumpStack();
			}
			
			e.printStackTrace ();
			
			// At most six attempts are made: the first plus five retries, with the last failure
			// arriving at retryCount 5 and ending in notifyEmpty. Each retry rewrites the same
			// body on a fresh connection.
			if (retryCount < 5) {
				
				retryCount++;
				
				post ();
				
			} else {
				
				notifyEmpty ();
			}
		}
	}
	
	/**
	 * No input, not cached, code -1 and the empty flag: the dispatched parser keeps its defaults,
	 * so its value stays false.
	 */
	private void notifyEmpty () {
		
		XmlResponseParser parser		= null;
		switch (type) {
		case 5:
			
			parser	= new DisplayFlagParser (null, false, -1, true);
			break;
		default:
			
			DebugLog.e("MOBILE SETTING RECV", "Unknown Msg");
			break;
		}

		if (parser != null) {
			parser.process ();
		}
	}
	
	/**
	 * Gives the listener the unexpected status with fromCache set true and no body parsed.
	 */
	private void notifyResponseCode (int code) {
		
		XmlResponseParser parser		= null;
		switch (type) {
		case 5:
			
			parser	= new DisplayFlagParser (null, true, code, false);
			break;
		default:
			
			DebugLog.e("MOBILE SETTING RECV", "Unknown Msg");
			break;
		}

		if (parser != null) {
			parser.process ();
		}
	}
	
	private void parseResponse (InputSource input, int resCode) {
		
		XmlResponseParser parser			= null;
		switch (type) {
		case 5:
			
			parser	= new DisplayFlagParser (input, false, resCode, false);
			break;
		default:
			
			DebugLog.e("MOBILE SETTING RECV", "Unknown Msg");
			break;
		}
		
		if (parser != null) {
			// Parsing first means the dispatched parser already holds the flag read from the body.
			parser.parse ();
			parser.process ();
		}
	}
}
