/*
 * Sends one XML API request as an HTTP GET and routes the reply. The constructor copies the
 * request's URL and code and builds a context whose cookie store the client fills during execute.
 * run() builds a fresh client and attaches the stored session cookie to every code except 5002.
 * After a successful 5002 it copies the JSESSIONID cookie into Session, then hands the body to a
 * parser chosen by request code. Failures are reported to EventDispatcher with the request code,
 * and the client's connection manager is shut down at the end of run().
 */
package com.evvevik.network.request;

import com.evvevik.api.config.Config;
import com.evvevik.dispatch2.EventDispatcher;
import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.exceptions.SessionNotFoundException;
import com.evvevik.api.internal.Session;
import com.evvevik.xmlapi.ApiRequest;
import com.evvevik.xmlapi.XmlParser;
import com.evvevik.xml.response.BalanceXmlParser;
import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.HoldingXmlHandler;
import com.evvevik.xml.response.OrderXmlHandler;
import com.evvevik.xml.response.OrderXmlHandler2;
import com.evvevik.xml.response.PagedRecordParser;
import com.evvevik.xml.response.ResponseParser;
import com.evvevik.xml.response.ResponseXmlHandler;
import com.evvevik.xml.response.ResponseXmlHandler2;
import com.evvevik.xml.response.StockOrderParser;
import com.evvevik.xml.response.TradeResponseHandler;
import com.evvevik.xml.response.TradingXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is intended to be used for sending an HTTP request
 *
 */
public class HttpGetTask implements Runnable {

	private String url = null;
	/**
	 * Stays -1 until the constructor copies the request's code; it selects cookie handling and the
	 * parser, and is passed with every dispatched event.
	 */
	private short requestCode = -1;
	private HttpContext httpContext = null;
	/**
	 * The same store is registered in httpContext, so cookies set by the server during execute
	 * land here and can be read after a 5002 request.
	 */
	private CookieStore cookieStore = null;
	/**
	 * Must match the whole message: "Hostname x was not verified" matches, but any extra text
	 * before or after makes matches() return false.
	 */
	private Pattern hostnamePattern = Pattern.compile("Hostname .* was not verified");

	/**
	 * The context is built once per task, so running the same instance twice reuses the cookie
	 * store and whatever cookies it already holds.
	 */
	public HttpGetTask(ApiRequest request) {
		this.url = request.toString();
		this.requestCode = request.getCode();
		initContext();
	}

	private void initContext() {
		httpContext = new BasicHttpContext();
		cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	@Override
	public void run() {
		HttpClient client = null;
		try {
			client = createHttpClient();
			HttpGet get = new HttpGet(url);

			// Request 5002 opens the session; every other request sends the session cookie
			if (requestCode != 5002) {
				try {
					// If Session has no key the exception is swallowed and the GET goes out
					// without a Cookie header.
					get.setHeader("Cookie", "JSESSIONID=" + Session.getInstance().getSessionKey());
				} catch (SessionNotFoundException e) {
					// Do Nothing!
				}
			}

			// Passing httpContext is what makes the client record response cookies in cookieStore.
			HttpResponse response = client.execute(get, httpContext);

			// Success means status 200 through 207 inclusive; for example 204 counts, while 208
			// goes to the else branch.
			if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() <= 207) {
				if (requestCode == 5002) {
					int urlCount = cookieStore.getCookies().size();

					if (urlCount > 0) {
						Cookie cookie;
						String sessionKey;

						// Only the first JSESSIONID cookie is used; if none is present the session
						// key is left as it was.
						for(int i = 0; i < urlCount; i++) {
							cookie = cookieStore.getCookies().get(i);

							if ("JSESSIONID".equals(cookie.getName())) {
								sessionKey = cookie.getValue();
								Session.getInstance().setSessionKey(sessionKey);
								break;
							}
						}
					}
				}
			} else {
				// Any other status is reported with the request code and the numeric status code.
				EventDispatcher.getInstance().dispatchPriceLevel(requestCode, response.getStatusLine().getStatusCode());
			}

			// The body is parsed whatever the status, and the stream is closed even if parsing
			// throws.
			InputStream content = response.getEntity().getContent();
			try {
				parseResponse(new InputSource(content));
			} finally {
				content.close();
			}
		} catch (SSLHandshakeException e) {
			// This catch must come before the IOException one because SSLHandshakeException is a
			// subclass; handshake failures raise dispatchTick rather than dispatchStatus.
			e.printStackTrace();
			EventDispatcher.getInstance().dispatchTick(requestCode);
		} catch (IOException e) {
			e.printStackTrace();

			// An IOException whose message matches hostnamePattern is reported like a handshake
			// failure; a null message skips the match and falls through to dispatchStatus.
			if ((e.getMessage() == null) == false && hostnamePattern.matcher(e.getMessage()).matches()) {
				EventDispatcher.getInstance().dispatchTick(requestCode);
				return;
			}

			EventDispatcher.getInstance().dispatchStatus(requestCode);
		} catch (Exception e) {
			// Other exceptions, SAX parse errors among them, are only printed and no event is
			// dispatched.
			e.printStackTrace();
		} finally {
			// Each run owns its client, so shutting down its manager releases that run's
			// connections.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a client with strict hostname checking, HTTP/1.1, a UTF-8 content charset and the
	 * Config timeouts for http and https. If any step throws, a plain default client is returned
	 * without those settings but with the same BEST_MATCH cookie policy, so the caller never
	 * receives null.
	 */
	private HttpClient createHttpClient() {
		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, Config.connectTimeout);
			HttpConnectionParams.setSoTimeout(params, Config.readTimeout);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			HttpClient client = new DefaultHttpClient(connectionManager, params);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

			return client;
		} catch (Exception e) {
			HttpClient defaultClient = new DefaultHttpClient();
			defaultClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

			return defaultClient;
		}
	}

	private void parseResponse(InputSource inputSource) throws IOException, SAXException {
		XmlParser xmlParser = null;

		// Codes without a case leave xmlParser null, so the reply is not processed. For example
		// 5005 is parsed by HttpPostTask but not here.
		switch(requestCode) {
		case 5002:
			xmlParser = new ResponseParser(inputSource);
			break;
		case 5003:
			xmlParser = new FieldMappingParser(inputSource);
			break;
		case 5200:
			xmlParser = new StockOrderParser(inputSource);
			break;
		case 5201:
			xmlParser = new OrderXmlHandler2(inputSource);
			break;
		case 5400:
			xmlParser = new BalanceXmlParser(inputSource);
			break;
		case 5402:
			xmlParser = new HoldingXmlHandler(inputSource);
			break;
		case 5500:
			xmlParser = new TradingXmlHandler(inputSource);
			break;
		case 5501:
			xmlParser = new ResponseXmlHandler2(inputSource);
			break;
		case 5502:
			xmlParser = new ResponseXmlHandler(inputSource);
			break;
		case 5600:
			xmlParser = new OrderXmlHandler(inputSource);
			break;
		case 5601:
			xmlParser = new TradeResponseHandler(inputSource);
			break;
		case 5602:
			xmlParser = new PagedRecordParser(inputSource);
			break;
		}

		if (xmlParser != null)
			processResult(xmlParser);
	}

	private void processResult(XmlParser xmlParser) {
		// An expired-session reply restarts the session through SessionDispatcher instead of
		// processing the data.
		if (xmlParser.isSessionExpired()) {
			SessionDispatcher.getInstance().start();
		} else {
			xmlParser.process();
		}
	}
}
