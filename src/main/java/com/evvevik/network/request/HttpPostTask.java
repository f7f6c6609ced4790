/*
 * Sends one XML API request as an HTTPS POST with form-encoded fields and routes the reply. The
 * constructor copies the request's URL, code and parameters and builds an SSL context from the
 * given certificates; if that fails, the constructor throws and no task exists. run() attaches the
 * session cookie except for code 5002, writes the body and, on a 2xx reply to 5002, stores
 * JSESSIONID from Set-Cookie. It then parses the body with a parser chosen by request code.
 * Non-2xx replies and failures are reported to EventDispatcher instead.
 */
package com.evvevik.network.request;

import android.util.Log;

import com.evvevik.api.config.Config;
import com.evvevik.dispatch2.EventDispatcher;
import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.exceptions.SessionNotFoundException;
import com.evvevik.api.internal.Logger;
import com.evvevik.api.internal.Session;
import com.evvevik.xmlapi.ApiRequest;
import com.evvevik.xmlapi.XmlParser;
import com.evvevik.xml.response.AccountParser;
import com.evvevik.xml.response.BalanceXmlParser;
import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.HoldingXmlHandler;
import com.evvevik.xml.response.OrderResponseParser;
import com.evvevik.xml.response.OrderXmlHandler;
import com.evvevik.xml.response.OrderXmlHandler2;
import com.evvevik.xml.response.PagedRecordParser;
import com.evvevik.xml.response.ResponseParser;
import com.evvevik.xml.response.ResponseXmlHandler;
import com.evvevik.xml.response.ResponseXmlHandler2;
import com.evvevik.xml.response.StockOrderParser;
import com.evvevik.xml.response.TradeResponseHandler;
import com.evvevik.xml.response.TradingXmlHandler;
import com.evvevik.xml.response.TradingXmlHandler2;
import com.evvevik.security.util.CertificateTrust;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is intended to be used for sending an HTTP POST request
 *
 */
public class HttpPostTask implements Runnable {

	private String url = null;
	private short requestCode = -1;
	private Pattern hostnamePattern = Pattern.compile("Hostname .* was not verified");
	/**
	 * Form fields from the request; run() URL-encodes them into the POST body.
	 */
	private HashMap<String, String> params = null;
	/**
	 * Built once from the supplied certificate list; its socket factory is set on the connection
	 * in run().
	 */
	private SSLContext sslContext = null;

	public HttpPostTask(ApiRequest request, ArrayList<X509Certificate> certificateList) throws KeyManagementException, CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException {
		this.url = request.getUrl();
		this.requestCode = request.getCode();
		this.params = request.getParams();
		initSslContext(certificateList);
	}

	private void initSslContext(ArrayList<X509Certificate> certificateList) throws KeyManagementException, CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException {
		sslContext = CertificateTrust.createTrustContext(certificateList);
	}

	@Override
	public void run() {
		try {
			URL address = new URL(url);
			// The URL must use https, since the connection is cast to HttpsURLConnection before
			// the custom socket factory can be set.
			HttpsURLConnection connection = (HttpsURLConnection) address.openConnection();
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			connection.setReadTimeout(Config.readTimeout);
			connection.setConnectTimeout(Config.connectTimeout);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// Request 5002 opens the session; every other request sends the session cookie
			try {
				// A missing session key is printed and the POST is sent without a Cookie header.
				if (this.requestCode != 5002) {
					connection.setRequestProperty("Cookie", "JSESSIONID=" + Session.getInstance().getSessionKey());
				}
			} catch (SessionNotFoundException e) {
				e.printStackTrace();
			}

			// Builds an application/x-www-form-urlencoded body. For example {a: "x y", b: "1"}
			// gives "a=x+y&b=1", since URLEncoder turns spaces into '+'. The field order follows
			// HashMap iteration.
			StringBuilder paramsInstance = new StringBuilder();
	        for (Map.Entry<String, String> param : params.entrySet()) {
	            if (paramsInstance.length() != 0)
	            	paramsInstance.append('&');
	            paramsInstance.append(URLEncoder.encode(param.getKey(), "UTF-8"));
	            paramsInstance.append('=');
	            paramsInstance.append(URLEncoder.encode(param.getValue(), "UTF-8"));
	        }

	        // The encoded body goes to both logcat and Logger, and only when Config.debug is set.
	        if (Config.debug) {
				Log.d(getClass().getName(), "HTTP POST: " + paramsInstance.toString());
				Logger.getInstance().log(getClass().getName(), "HTTP POST: " + paramsInstance.toString());
			}

	        // Writing the body sends the request; the response code is read only after the output
	        // stream is closed.
	        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
	        writer.write(paramsInstance.toString());
	        writer.flush();
	        writer.close();
	        connection.getOutputStream().close();

			// Success is any 2xx code. Otherwise the status is dispatched and run() returns
			// without reading or parsing the body.
			if (connection.getResponseCode() >= 200 &&  connection.getResponseCode() < 300) {
				if (requestCode == 5002) {
					List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");

					if(cookieList != null) {
						// Each Set-Cookie header is parsed, and only its first cookie is checked.
						// There is no break, so if several JSESSIONID cookies arrive the last one
						// wins.
						for (String uri : cookieList) {
							HttpCookie cookie =  HttpCookie.parse(uri).get(0);

							if ("JSESSIONID".equals(cookie.getName()))
								Session.getInstance().setSessionKey(cookie.getValue());
						}
					}
				}
			} else {
				EventDispatcher.getInstance().dispatchPriceLevel(requestCode, connection.getResponseCode());
				return;
			}

			InputStream inputStream = connection.getInputStream();
			try {
				InputSource inputSource = new InputSource(inputStream);
				parseResponse(inputSource);
			} finally {
				// The stream is closed and the connection released even when parsing throws.
				inputStream.close();
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			// URL and protocol errors are only printed; no event is dispatched for them.
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (SSLHandshakeException e) {
			// This catch must come before the IOException one because SSLHandshakeException is a
			// subclass; handshake failures raise dispatchTick.
			e.printStackTrace();
			EventDispatcher.getInstance().dispatchTick(requestCode);
		} catch (IOException e) {
			// A message matching hostnamePattern is reported with dispatchTick. A null message or
			// any other I/O error is reported with dispatchStatus.
			if ((e.getMessage() == null) == false && hostnamePattern.matcher(e.getMessage()).matches()) {
				EventDispatcher.getInstance().dispatchTick(requestCode);
			} else {
				EventDispatcher.getInstance().dispatchStatus(requestCode);
			}
		} catch (SAXException e) {
			// Unlike the GET task, a malformed XML reply here is reported with dispatchStatus.
			e.printStackTrace();
			EventDispatcher.getInstance().dispatchStatus(requestCode);
		}
	}

	private void parseResponse(InputSource inputSource) throws IOException, SAXException {
		XmlParser xmlParser = null;

		// This covers more codes than HttpGetTask; 5005 shares ResponseParser with 5002. Codes
		// without a case leave xmlParser null, so the reply is dropped.
		switch(requestCode) {
		case 5002:
			xmlParser = new ResponseParser(inputSource);
			break;
		case 5003:
			xmlParser = new FieldMappingParser(inputSource);
			break;
		case 5005:
			xmlParser = new ResponseParser(inputSource);
			break;
		case 5006:
			xmlParser = new AccountParser(inputSource);
			break;
		case 5200:
			xmlParser = new StockOrderParser(inputSource);
			break;
		case 5201:
			xmlParser = new OrderXmlHandler2(inputSource);
			break;
		case 5300:
			xmlParser = new OrderResponseParser(inputSource);
			break;
		case 5301:
			xmlParser = new TradingXmlHandler2(inputSource);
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
