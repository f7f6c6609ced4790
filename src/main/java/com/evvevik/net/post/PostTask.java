/*
 * Runs one API request on a worker by posting the request's JSON body to its URL and handing a
 * successful reply to a parser chosen by the request code. Codes in batchTypes are read from the
 * raw stream by an ApiResponse whose handleResult is then called. Other codes are parsed as XML by
 * an AbstractXmlHandler that is then registered. Failures reach ProgressDispatcher as 100001 or
 * 100002, while a code no parser matches ends with no report at all.
 */
package com.evvevik.net.post;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.b.parser.StockDescriptionParser;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.p.b.b.parser.StockMapParser;
import com.evvevik.p.b.b.parser.StockStatusParser;
import com.evvevik.p.b.b.parser.StockTagListParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.b.b.parser.TagIdStatusParser;
import com.evvevik.p.b.b.parser.TagListParser;
import com.evvevik.p.b.b.parser.TagStatusParser;
import com.evvevik.p.b.b.parser.WatchlistParser;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.dispatch.ProgressDispatcher;
import com.evvevik.xml.parse.AbstractXmlHandler;
import com.evvevik.feed.xml.PageDetailHandler;
import com.evvevik.feed.xml.PageListHandler;
import com.evvevik.feed.xml.ResultCodeHandler;
import com.evvevik.watchlist.xml.parser.StockListXmlParser;
import com.evvevik.feed.xml.WidgetListHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PostTask implements Runnable {

	// request codes whose replies are read from the raw stream instead of XML
	private static final HashSet<Integer> batchTypes = new HashSet<Integer>(); 

	static {
		// This set must list exactly the codes handled in parseStream; a code added here but not
		// there hits its default branch and the reply is dropped without any report.
		batchTypes.add(111001);
		batchTypes.add(111002);
		batchTypes.add(111003);
		batchTypes.add(111010);
		batchTypes.add(111004);
		batchTypes.add(111005);
		batchTypes.add(111006);
		batchTypes.add(111007);
		batchTypes.add(111008);
		batchTypes.add(111009);
	}
	
	private String url = null;
	private String body = null;
	private int requestType = -1;
	
	/**
	 * URL, request code and JSON body are captured once here; a JSONException from toJson aborts
	 * construction, so no task exists to report it.
	 */
	public PostTask(ApiRequest req) throws JSONException {
		this.url = req.getRequestName();
		this.requestType = req.getRequestCode();
		this.body = req.toJson();
	}

	@Override
	public void run() {
		try {
			// mode 3 logs each request
			if (((AppConfig) AppContext.getInstance().getConfig()).getMode() == 3) {
				Log.e("watchlist post", url);
				Log.e("watchlist post", body);
			}
			
			URL feedUrl = new URL(url);
			HttpURLConnection urlConnection = null;
			// Both branches leave an HttpURLConnection, so the remaining setup is identical for
			// http and https.
			if ("https".equals(feedUrl.getProtocol())) {
				urlConnection = (HttpsURLConnection) feedUrl.openConnection();
			} else {
				urlConnection = (HttpURLConnection) feedUrl.openConnection();
			}
			
			// The configured read timeout keeps a server that never answers from holding the
			// worker indefinitely; a timeout is reported like any other IOException.
			urlConnection.setReadTimeout(((AppConfig) AppContext.getInstance().getConfig()).readTimeout);
			urlConnection.setConnectTimeout(((AppConfig) AppContext.getInstance().getConfig()).connectTimeout);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			// Output must be enabled before getOutputStream is called, or writing the body fails.
			urlConnection.setDoOutput(true);

			OutputStream outputStream = null;
			
			outputStream = urlConnection.getOutputStream();
			// The body is encoded as UTF-8 regardless of the platform default charset.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
			try {
				writer.write(body);
				writer.flush();
			} catch (IOException e) {
				// On a failed write the connection is dropped before rethrowing, which reaches the
				// IOException handler as 100001; the finally block still closes writer and stream.
				urlConnection.disconnect();
				throw e;
			} finally {
				writer.close();
				outputStream.close();
			}

			urlConnection.connect();

			// Only statuses 200 through 300 inclusive are parsed. Any other status reports 100001.
			if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_OK && urlConnection.getResponseCode() <= HttpURLConnection.HTTP_MULT_CHOICE) {
				if (batchTypes.contains(requestType)) {
					parseStream(urlConnection.getInputStream());
				} else {
					parseSource(new InputSource(urlConnection.getInputStream()));
				}
			} else {
				// For example a 404 or 500 reply skips parsing entirely and reports 100001.
				ProgressDispatcher.getInstance().notifyProgress(requestType, 100001);
			}
		} catch (MalformedURLException e) {
			// MalformedURLException extends IOException, so this clause must stay ahead of the
			// IOException one or bad URLs would report 100001.
			ProgressDispatcher.getInstance().notifyProgress(requestType, 100002);
		} catch (IOException e) {
			// IOException reports 100001 and other exceptions report 100002. URL, SAX and
			// library-load failures also report 100002.
			ProgressDispatcher.getInstance().notifyProgress(requestType, 100001);
		} catch (SAXException e) {
			ProgressDispatcher.getInstance().notifyProgress(requestType, 100002);
		} catch (LibraryNotLoadedException e) {
			ProgressDispatcher.getInstance().notifyProgress(requestType, 100002);
		} catch (Exception e) {
			// Any other exception, including runtime exceptions from a parser's constructor or
			// callbacks, is reported as 100002 instead of escaping the worker thread.
			ProgressDispatcher.getInstance().notifyProgress(requestType, 100002);
		}
	}
	
	/**
	 * Picks the stream parser for requestType; its constructor receives the reply stream and
	 * handleResult then processes it. An unmatched code returns without touching the stream.
	 */
	private void parseStream(InputStream stream) throws IOException {
		ApiResponse parser = null;
		
		switch (requestType) {
		case 111001:
			parser = new StockListParser(stream);
			break;
		case 111002:
			parser = new StockDescriptionParser(stream);
			break;
		case 111003:
			parser = new StockStatusParser(stream);
			break;
		case 111010:
			parser = new StockMapParser(stream);
			break;
		case 111004:
			parser = new TagListParser(stream);
			break;
		case 111005:
			parser = new WatchlistParser(stream);
			break;
		case 111006:
			parser = new TagStatusParser(stream);
			break;
		case 111007:
			parser = new TagIdStatusParser(stream);
			break;
		case 111008:
			parser = new StockTagParser(stream);
			break;
		case 111009:
			parser = new StockTagListParser(stream);
			break;
		default:
			return;
		}
		
		parser.handleResult();
	}

	/**
	 * Picks the XML handler for requestType and hands it to dispatchParser; an unmatched code
	 * returns without reading the source.
	 */
	private void parseSource(InputSource source) throws IOException, SAXException {
		AbstractXmlHandler parser = null;
		
		switch (requestType) {
		case 110010:
			parser = new WidgetListHandler(source);
			break;
		case 110002:
			parser = new PageDetailHandler(source);
			break;
		case 110003:
			parser = new PageListHandler(source);
			break;
		case 110004:
			parser = new ResultCodeHandler(source);
			break;
		case 110005:
			parser = new StockListXmlParser(source);
			break;
		default:
			return;
		}
		
		dispatchParser(parser);
	}
	
	private void dispatchParser(AbstractXmlHandler parser) {
		// Registration is the only step after construction; StockListXmlParser has already parsed
		// in its constructor, so register passes on a finished result.
		parser.register();
	}
	
}
