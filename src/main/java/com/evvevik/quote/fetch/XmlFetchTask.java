/*
 * Downloads one XML reply for a Request and hands it to the parser class chosen by the request
 * code. The constructor copies the request's URL string, code and tag, plus a symbol for two
 * codes. run opens an HTTP or HTTPS connection, reads a 2xx body as UTF-8 and passes it to parse,
 * which builds a handler for dispatch to tag or cancel. Failures go to the shared ListenerHub
 * keyed by the request code, with separate calls for connect timeouts, read timeouts, other I/O
 * errors and everything else.
 */
package com.evvevik.quote.fetch;

import com.evvevik.events.ListenerHub;
import com.evvevik.request.Request;
import com.evvevik.request.XmlHandler;
import com.evvevik.quote.xml.FeedXmlHandler;
import com.evvevik.quote.xml.FieldMapXmlHandler;
import com.evvevik.quote.xml.parser.MarketQuoteXmlHandler;
import com.evvevik.quote.xml.QuoteFeedParser;
import com.evvevik.quote.xml.QuoteListHandler;
import com.evvevik.quote.xml.QuoteListParser;
import com.evvevik.quote.xml.QuoteXmlParser2;
import com.evvevik.quote.xml.ServerTimeReplyHandler;
import com.evvevik.quote.xml.QuoteListHandler2;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.xml.QuoteXmlHandler;
import com.evvevik.quote.xml.QuoteXmlParser;
import com.evvevik.quote.xml.StockConnectHandler;
import com.evvevik.quote.xml.StockFeedParser;
import com.evvevik.quote.xml.StockListParser;
import com.evvevik.quote.xml.StockQuoteParser;
import com.evvevik.quote.xml.StockQuoteXmlHandler;
import com.evvevik.quote.xml.WatchlistParser;
import com.evvevik.request.quote.QuoteRequest;
import com.evvevik.request.quote.ResultRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlFetchTask implements Runnable
{
	/**
	 * Taken from request.toString(); run parses it with new URL, so a malformed string ends in the
	 * IOException branch.
	 */
	private String url = null;
	private String symbol = null;
	
	/**
	 * Selects both the parser in parse and the code passed to every ListenerHub broadcast.
	 */
	private int requestType = -1;
	
	/**
	 * The request's tag, or null when it has none; dispatch copies it onto the handler when
	 * present.
	 */
	private final Byte token;
	
	public XmlFetchTask(final Request request)
	{
		url = request.toString();
		
		requestType = request.getRequestCode();
		
		// The request must be a ResultRequest for code 100011 and a QuoteRequest for 100002, or
		// the cast throws ClassCastException; other codes leave symbol null.
		if (requestType == 100011)
			symbol = ((ResultRequest) request).getValue();
		else if (requestType == 100002)
			symbol = ((QuoteRequest) request).getMarket();
		
		if (request.getTag() != null)
			token = request.getTag();
		else
			token = null;
	}
	
	@Override
	public void run()
	{
		try
		{
			HttpURLConnection conn = null;
			
			URL u = new URL(url);
			// Only http and https URLs get a connection; any other protocol leaves conn null, and
			// the else branch below throws.
			if ("https".equals(u.getProtocol()))
			{
				conn = (HttpsURLConnection) u.openConnection();
			}
			else if ("http".equals(u.getProtocol()))
			{
				conn = (HttpURLConnection) u.openConnection();
			}
			
			if (conn != null)
			{
				conn.connect();
				
				// Responses outside 200 to 299 are not read and end run without any broadcast.
				if ((conn.getResponseCode() >= 200) && (conn.getResponseCode() < 300)) // HTTP response code
				{
					InputStream xmlStream = conn.getInputStream();
					// The finally block closes the stream and disconnects even when parsing
					// throws, before the exception reaches the catches below.
					try
					{
						InputStreamReader streamReader = new InputStreamReader(xmlStream, "UTF-8");
						InputSource xmlSource = new InputSource(streamReader);
						parse(xmlSource);
					}
					finally
					{
						xmlStream.close();
						conn.disconnect();
					}
				}
			}
			else
			{
				// Lands in the generic catch, which broadcasts the pair (requestType, 100002).
				throw new Exception();
			}
		}
		catch (ConnectTimeoutException e)
		{
			// Both timeout types are IOException subclasses, so these two catches must stay above
			// the IOException catch to be reached.
			ListenerHub.getInstance().broadcastFirst(requestType);
		}
		catch (SocketTimeoutException e)
		{
			ListenerHub.getInstance().broadcastSecond(requestType);
		}
		catch (IOException e)
		{
			// Also reached by a malformed URL and by an IOException from parsing.
			ListenerHub.getInstance().broadcastPair(requestType, 100001);
		}
		catch (Exception e)
		{
			// Reached by the unsupported-protocol throw, a SAXException from parsing and any
			// runtime exception.
			ListenerHub.getInstance().broadcastPair(requestType, 100002);
		}
	}
	
	/**
	 * Builds at most one handler from the request code; codes without a case get none, and nothing
	 * is dispatched.
	 */
	private void parse(final InputSource sourceObject) throws IOException, SAXException
	{
		XmlHandler handler = null;
		
		// picks the parser for the request code
		switch (requestType)
		{
			case 100002:
			case 100016:
			case 100020:
			case 100024:
			case 100025:
				// Among these five codes only 100002 ever sets symbol, so the other four always
				// take the constructor without it.
				if (symbol != null)
					handler = new QuoteUpdate(sourceObject, requestType, symbol);
				else
					handler = new QuoteUpdate(sourceObject, requestType);
				break;
				
			case 100003:
				handler = new StockFeedParser(sourceObject);
				break;
				
			case 100004:
				handler = new FieldMapXmlHandler(sourceObject);
				break;
				
			case 100005:
				handler = new FeedXmlHandler(sourceObject);
				break;
				
			case 100006:
				handler = new QuoteFeedParser(sourceObject);
				break;
				
			case 100007:
				handler = new QuoteListParser(sourceObject);
				break;
				
			case 100008:
				// The four MarketQuoteXmlHandler cases differ only in the market string passed.
				handler = new MarketQuoteXmlHandler(sourceObject, "HK");
				break;
				
			case 100009:
				handler = new QuoteXmlHandler(sourceObject);
				break;
				
			case 100010:
				handler = new QuoteListHandler(sourceObject);
				break;
				
			case 100011:
				// symbol was copied in the constructor from the ResultRequest value for this code.
				if (symbol != null)
					handler = new WatchlistParser(sourceObject, symbol);
				else
					handler = new WatchlistParser(sourceObject);
				break;
				
			case 100012:
				handler = new QuoteXmlParser(sourceObject);
				break;
				
			case 100013:
				handler = new StockQuoteParser(sourceObject);
				break;
				
			case 100014:
				handler = new QuoteListHandler2(sourceObject);
				break;
				
			case 100015:
				handler = new StockConnectHandler(sourceObject);
				break;
				
			case 100017:
				handler = new StockListParser(sourceObject);
				break;
				
			case 100018:
				handler = new ServerTimeReplyHandler(sourceObject);
				break;
				
			case 100019:
				handler = new StockQuoteXmlHandler(sourceObject);
				break;
				
			case 100021:
				handler = new QuoteXmlParser2(sourceObject);
				break;
				
			case 100022:
				handler = new MarketQuoteXmlHandler(sourceObject, "SH");
				break;
				
			case 100023:
				handler = new MarketQuoteXmlHandler(sourceObject, "SZ");
				break;
				
			case 100026:
				handler = new MarketQuoteXmlHandler(sourceObject, "US");
				break;
				
			default:
				break;
		}
		
		if (handler != null)
		{
			dispatch(handler);
		}
	}
	
	/**
	 * A tagged request has its tag copied onto the handler; for an untagged one the handler is
	 * cancelled instead.
	 */
	private void dispatch(final XmlHandler handler)
	{
		if (token != null)
		{
			handler.setTag(token);
		}
		else
		{
			handler.cancel();
		}
	}
}
