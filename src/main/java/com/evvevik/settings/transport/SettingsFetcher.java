/*
 * Runs one GET for a QueryRequest, over HTTP or HTTPS, on whatever thread runs it. It maps the
 * request type to a parser: 2 to ResultFlagParser, 3 to StatusFlagParser and 4 to SettingsParser.
 * A 200–207 status parses the body, any other status yields a parser carrying the code, and
 * repeated I/O failure or any other exception yields an empty parser. Each parser is delivered
 * through its process call; an unknown type is only logged.
 */
package com.evvevik.settings.transport;

import com.evvevik.j.request.http.QueryRequest;
import com.evvevik.j.request.XmlResponseParser;
import com.evvevik.j.settings.AppConfig;
import com.evvevik.j.settings.holder.ConfigHolder;
import com.evvevik.settings.parse.ResultFlagParser;
import com.evvevik.settings.parse.SettingsParser;
import com.evvevik.settings.parse.StatusFlagParser;
import com.evvevik.util.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.InputSource;

public class SettingsFetcher implements Runnable {
	
	private final String url;
	private final short type;
	
	/**
	 * Counts retries across the recursive fetch calls and is never reset, so a second run of the
	 * same instance gets only the retries that are left.
	 */
	private int retryCount						= 0;
	
	public SettingsFetcher (QueryRequest request) {
		
		url			= request.getUrl ();
		type		= request.getType ();
	}
	
	public void run () {
		
		try {
			fetch ();
		}
		
		catch (Exception e) {
			
			e.printStackTrace ();
			// Exceptions that fetch does not catch land here, so listeners still get an
			// empty-result notice instead of nothing.
			notifyEmpty ();
		}
	}
	
	private void fetch () {
		
		HttpsURLConnection hsCon 		= null;
		HttpURLConnection con			= null;
		
		try {
			
			final URL request				= new URL (url);
			
			if ("https".equals(request.getProtocol())) {

				hsCon = (HttpsURLConnection)request.openConnection();
				
				// Timeouts are read from AppConfig on every attempt, so a retry sees any change
				// made in between.
				hsCon.setReadTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).readTimeout);
				hsCon.setConnectTimeout (((AppConfig) ConfigHolder.getInstance ().get ()).connectTimeout);
				
				hsCon.setRequestProperty ("User-Agent", "EXAMPLEAPP");
				hsCon.setRequestMethod ("GET");
				hsCon.setUseCaches (false);
				hsCon.setDoInput (true);
				hsCon.setDoOutput (false);
				hsCon.setRequestProperty("Content-Type", "application/xml");
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
					DebugLog.e("Request", String.valueOf(Thread.currentThread().getId()) + " - conn start");
					// The explicit connect only brackets the log lines; without it,
					// getResponseCode opens the connection itself.
					hsCon.connect ();
					DebugLog.e("Request", String.valueOf(Thread.currentThread().getId()) + " - conn end");
					Thread.dumpStack();
				}
				
				// Any status from 200 to 207 counts as success, e.g. 204 is parsed while 304 or
				// 500 goes to notifyResponseCode.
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
				con.setRequestMethod ("GET");
				con.setUseCaches (false);
				con.setDoInput (true);
				con.setDoOutput (false);
				con.setRequestProperty("Content-Type", "application/xml");
				
				if (DebugLog.enabled) {
					
					Thread.dumpStack();
					DebugLog.e("Request", String.valueOf(Thread.currentThread().getId()) + " - conn start");
					con.connect ();
					DebugLog.e("Request", String.valueOf(Thread.currentThread().getId()) + " - conn end");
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
			
			if (DebugLog.enabled) {
				
				Thread.dumpStack();
				DebugLog.e("Request", String.valueOf(Thread.currentThread().getId()) + " - conn end IO");
			}
			
			if (hsCon != null) {
				hsCon.disconnect ();
			}
			
			if (con != null) {
				con.disconnect ();
			}
			
			e.printStackTrace ();
			
			// Attempt one runs with retryCount 0, and each failure below 5 adds one and recurses.
			// The sixth failure arrives with retryCount at 5 and sends the empty notice. A
			// MalformedURLException is also an IOException and takes the same path.
			if (retryCount < 5) {
				
				retryCount++;
				
				fetch ();
				
			} else {
				
				notifyEmpty ();
			}
		}
	}
	
	/**
	 * Reports a result that never arrived: no input, not from cache, code -1 and the empty flag
	 * set. parse is not called, so the parser keeps its defaults.
	 */
	private void notifyEmpty () {
		
		XmlResponseParser parser		= null;
		switch (type) {
		case 2:
			
			parser	= new ResultFlagParser (null, false, -1, true);
			break;
		case 3:
			
			parser	= new StatusFlagParser (null, false, -1, true);
			break;
		case 4:
			
			parser	= new SettingsParser (null, false, -1, true);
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
	 * Reports a status outside 200–207. The parser gets no input, the HTTP code and a true
	 * fromCache argument, and is dispatched without parsing.
	 */
	private void notifyResponseCode (int code) {
		
		XmlResponseParser parser		= null;
		switch (type) {
		case 2:
			
			parser	= new ResultFlagParser (null, true, code, false);
			break;
		case 3:
			
			parser	= new StatusFlagParser (null, true, code, false);
			break;
		case 4:
			
			parser	= new SettingsParser (null, true, code, false);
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
		case 2:
			
			parser	= new ResultFlagParser (input, false, resCode, false);
			break;
		case 3:
			
			parser	= new StatusFlagParser (input, false, resCode, false);
			break;
		case 4:
			
			parser	= new SettingsParser (input, false, resCode, false);
			break;
		default:
			
			DebugLog.e("MOBILE SETTING RECV", "Unknown Msg");
			break;
		}
	
		// parse runs before process so the parser is dispatched only after it has consumed the
		// body.
		if (parser != null) {
			parser.parse ();
			parser.process ();
		}
	}
}
