/*
 * Turns one received frame into a handler call. onMessageReceived copies the bytes written so far,
 * optionally Blowfish-decrypts them with the configured key, decodes them as UTF-8, strips CRLF
 * pairs and cuts the text after the root element. parseMessageType then picks a numeric code and
 * dispatch runs the matching handler. Push messages carry a type attribute that maps straight to a
 * code, while replies are matched through SequenceGenerator, which removes the msgnum entry when
 * it is looked up. Frames are handled one at a time, and handlers run on the caller's thread.
 */
package com.evvevik.dispatch;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.logging.DebugLog;
import com.evvevik.xml.handler.XmlParserBase;
import com.evvevik.xml.handler.AccountInfoHandler;
import com.evvevik.xml.handler.AccountSaxHandler;
import com.evvevik.xml.handler.AccountXmlHandler;
import com.evvevik.xml.handler.AccountXmlHandler2;
import com.evvevik.xml.handler.ClientAccountXmlHandler;
import com.evvevik.xml.handler.CurrencyParser;
import com.evvevik.xml.handler.EventPublisher;
import com.evvevik.xml.handler.ExchangeXmlHandler;
import com.evvevik.xml.handler.FieldValueHandler;
import com.evvevik.xml.handler.HolidayXmlParser;
import com.evvevik.xml.handler.InfoXmlHandler;
import com.evvevik.xml.handler.InformationHandler;
import com.evvevik.xml.handler.IpoFeedHandler;
import com.evvevik.xml.handler.NullDataHandler;
import com.evvevik.xml.handler.NullResponseHandler;
import com.evvevik.xml.handler.NullStatusHandler;
import com.evvevik.xml.handler.CashIOHistoryHandler;
import com.evvevik.xml.handler.BankAccountListParser;
import com.evvevik.xml.handler.IpoApplicationListParser;
import com.evvevik.xml.handler.OrderReplyHandler;
import com.evvevik.xml.handler.OrderResponseParser;
import com.evvevik.xml.handler.OrderXmlHandler;
import com.evvevik.xml.handler.PortfolioHandler;
import com.evvevik.xml.handler.ProductListHandler;
import com.evvevik.xml.handler.ProductXmlHandler;
import com.evvevik.xml.handler.RecordXmlParser;
import com.evvevik.xml.handler.ReplyXmlHandler;
import com.evvevik.xml.handler.ResponseHandler;
import com.evvevik.xml.handler.CancelOrderXmlHandler;
import com.evvevik.xml.handler.OrderConfirmXmlHandler;
import com.evvevik.xml.handler.SaxMessageParser;
import com.evvevik.xml.handler.TextDataHandler;
import com.evvevik.xml.handler.TextResponseHandler;
import com.evvevik.xml.handler.TextStatusHandler;
import com.evvevik.xml.handler.TradeListParser;
import com.evvevik.xml.handler.TradeListParser2;
import com.evvevik.xml.handler.XmlDocumentReader;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MessageParser {
	private static final MessageParser instance = new MessageParser();
	
	private MessageParser() {
		
	}
	
	public final static MessageParser getInstance() {
		return instance;
	}
	
	// Known push types map directly; any other message is matched to its request by msgnum
	private short parseMessageType(String message) {
		// Stays -1, which dispatch ignores, unless a known push type or a registered msgnum is
		// found.
		short msgType = -1;
		
		int msgLength = message.length();
		int pos = 0;
		
		StringBuffer sb = new StringBuffer();
		
		// Copies the characters after type=" up to the next quote. When the attribute is absent,
		// indexOf gives -1, so the scan starts at index 5.
		pos = message.indexOf("type=\"") + 6;
		while (pos < msgLength && '\"' != message.charAt(pos)) {
			sb.append(message.charAt(pos));
			pos++;
		}
		
		String requestType = sb.toString();
		// Reset so the msgnum scan below starts from an empty buffer.
		sb.setLength(0);
		
		if ("session_key".equals(requestType)) {
			msgType = 1002;
		}
		else if ("multi_login".equals(requestType)) {
			msgType = 1003;
		}
		else if ("order_notification".equals(requestType)) {
			msgType = 1204;
		}
		else if ("trade_notification".equals(requestType)) {
			msgType = 1205;
		}
		else if ("order_recovery".equals(requestType)) {
			msgType = 1206;
		}
		else if ("cash_io_notification".equals(requestType)) {
			msgType = 1607;
		}
		else if (message.indexOf("msgnum=\"") >= 0) {
			// Example: <message type="quote" msgnum="42"> has no push type, so "42" is looked up
			// and the code registered for it is returned, or -1 if none was.
			pos = message.indexOf("msgnum=\"") + 8;
			while (pos < msgLength && '\"' != message.charAt(pos)) {
				sb.append(message.charAt(pos));
				pos++;
			}
			String messageId = sb.toString();
			
			if (messageId == null || messageId.length() <= 0) {
				msgType = -1;
			}
			else {
				// unregister removes the entry, so a second reply carrying the same msgnum
				// resolves to -1 and is dropped.
				Short registered = SequenceGenerator.getInstance().unregister(messageId);
				msgType = (registered != null) ? registered.shortValue() : -1;
			}
		}
		
		return msgType;
	}
	
	public synchronized void onMessageReceived(ByteBuffer buffer) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, LibraryNotLoadedException, IOException, SAXException {

		try {
			// Reads bytes 0 to position-1 with absolute get, so the caller passes the buffer
			// unflipped and its position and limit stay unchanged.
			byte[] message = new byte[buffer.position()];
			
			for (int i = 0; i < message.length; i++) {
				message[i] = (byte) buffer.get(i);
			}
			
			if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_BLOWFISH) {
				// getBytes() encodes the key with the platform default charset.
				message = BlowfishCipher.decryptEcb(message, ConfigurationManager.getInstance().getLoadedConfiguration().ENCRYPTION_KEY.getBytes());
			}
		
			// UTF-8 is a charset every Java platform must support, so the empty catch below is not
			// reached by this call.
			String strMessage = new String(message, "UTF-8");
			// replaceAll takes a regex here; it removes each CR LF pair, while a lone CR or LF
			// stays.
			strMessage = strMessage.replaceAll("\\r\\n", "");

			// Drops everything after the first closing tag, whose length is 10. Without one, the
			// text is cut after the first />, so <message type="x"/> followed by trailing bytes
			// keeps only the element.
			if (strMessage.indexOf("</message>") > -1) {
				strMessage = strMessage.substring(0, strMessage.indexOf("</message>") + 10);
			}
			else if (strMessage.indexOf("/>") > -1) {
				strMessage = strMessage.substring(0, strMessage.indexOf("/>") + 2);	
			}

			DebugLog.logError("RECV", strMessage);
			dispatch(parseMessageType(strMessage), strMessage);
		}
		catch (UnsupportedEncodingException e) {
		}
		
		return;		
	}

	/**
	 * Codes 1002 and 1003 are handled inline and return. Every other listed code picks a
	 * BaseXmlHandler that is parsed and then processed after the switch. The codes 1302, 1303 and
	 * -1, and any code without a case, leave handler null, so the message is ignored.
	 */
	private void dispatch(short messageType, String strMessage) {
		com.evvevik.feed.BaseXmlHandler handler = null;	
		InputSource source = new InputSource(new StringReader(strMessage));

		switch (messageType) {
			case 1002:
				// 1002 uses its own reader, which parses the message and then publishes it.
				XmlDocumentReader xmlReader = new XmlDocumentReader(source);
				xmlReader.parse();
				xmlReader.publish();
				
				return;
				
			case 1003:
				// For 1003, an event is published without reading source.
				new EventPublisher().publish();
				return;
	
			case 1101:
				handler = new ClientAccountXmlHandler(source);
				break;
			case 1102:
				handler = new TextDataHandler(source);
				break;
			case 1103:
				handler = new AccountXmlHandler2(source);
				break;
			case 1104:
				handler = new AccountInfoHandler(source);
				break;
			case 1105:
				handler = new AccountSaxHandler(source);
				break;
			case 1106:
				handler = new NullDataHandler(source);
				break;
	
			case 1201:
				handler = new OrderReplyHandler(source);
				break;
			case 1202:
				handler = new OrderXmlHandler(source);
				break;
			case 1203:
				handler = new CancelOrderXmlHandler(source);
				break;
			case 1204:
				handler = new ProductXmlHandler(source);
				break;
			case 1205:
				handler = new TradeListParser2(source);
				break;
			case 1206:
				handler = new TradeListParser(source);
				break;
			case 1207:
				handler = new OrderConfirmXmlHandler(source);
				break;
	
			case 1301:
				handler = new PortfolioHandler(source);
				break;
			case 1302:
			case 1303:
				// no handler for these types
				break;
			case 1304:
				handler = new OrderResponseParser(source);
				break;

			case 1306:
				handler = new ResponseHandler(source);
				break;
	
			case 1308:
				handler = new FieldValueHandler(source);
				break;
			case 1401:
				handler = new NullResponseHandler(source);
				break;
			case 1402:
				handler = new ExchangeXmlHandler(source);
				break;
			case 1403:
				handler = new SaxMessageParser(source);
				break;
			case 1404:
				handler = new ProductListHandler(source);
				break;
			case 1405:
				handler = new CurrencyParser(source);
				break;
			case 1406:
				handler = new HolidayXmlParser(source);
				break;
			case 1407:
				handler = new NullStatusHandler(source);
				break;
	
			case 1501:
				handler = new IpoFeedHandler(source);
				break;
			case 1502:
				handler = new TextStatusHandler(source);
				break;
			case 1503:
				handler = new TextResponseHandler(source);
				break;
			case 1504:
				handler = new IpoApplicationListParser(source);
				break;
	
			case 1601:
				handler = new RecordXmlParser(source);
				break;
			case 1602:
				handler = new BankAccountListParser(source);
				break;
			case 1603:
				handler = new AccountXmlHandler(source);
				break;
			case 1604:
				handler = new InfoXmlHandler(source);
				break;
			case 1605:
				handler = new InformationHandler(source);
				break;
			case 1606:
				handler = new CashIOHistoryHandler(source);
				break;
			case 1607:
				handler = new ReplyXmlHandler(source);
				break;
			}
		
		if (handler != null) {
			// Parse always precedes process.
			handler.parse();
			handler.process();
		}
	}
}
