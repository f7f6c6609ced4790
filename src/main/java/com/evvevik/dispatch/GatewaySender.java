/*
 * Turns request objects into frames written to the gateway connection held by ConnectionManager.
 * Each public send method builds one request from its arguments and passes it to sendPacket,
 * except sendLogout, which uses sendMessage, and sendNewOrder and sendAccountRequest, which first
 * forward to another send method. Both private senders check the connection, log the payload text,
 * Blowfish-encrypt it when the loaded configuration enables that, and start a fresh thread running
 * a FrameWriter, so callers never wait for the bytes to be written.
 */
package com.evvevik.dispatch;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.async.FrameWriter;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.ConnectionType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.TimeInForce;
import com.evvevik.trading.codes.TriggerType;
import com.evvevik.logging.DebugLog;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trade.request.AccountInfoRequest;
import com.evvevik.trade.request.AmendOrderRequest;
import com.evvevik.trade.request.CancelOrderRequest;
import com.evvevik.trade.request.ChangeLoginPasswordRequest;
import com.evvevik.trade.request.ChangeTradingPasswordRequest;
import com.evvevik.trade.request.ClientAccXml;
import com.evvevik.trade.request.InputChannelRequest;
import com.evvevik.trade.request.LoginRequest;
import com.evvevik.trade.request.LogonRequest;
import com.evvevik.trade.request.LogoutRequest;
import com.evvevik.trade.request.OrderListRequest;
import com.evvevik.trade.request.OrderValidateRequest;
import com.evvevik.trade.request.PingRequest;
import com.evvevik.trade.request.PlaceOrderRequest;
import com.evvevik.trade.request.PortfolioRequest;
import com.evvevik.trade.request.ProductListRequest;
import com.evvevik.trade.request.SessionValidateRequest;
import com.evvevik.trade.request.TokenLogonRequest;

import java.io.UnsupportedEncodingException;

public class GatewaySender {
	/**
	 * Created once during class initialisation; the class has no other fields, so everything a
	 * send needs is fetched from ConnectionManager and ConfigurationManager on each call.
	 */
	private final static GatewaySender instance = new GatewaySender();

	public static GatewaySender getInstance() {
		return instance;
	}

	public void sendOrder(ConnectionType a, String b, String c, boolean d,
			String e, String f) throws LibraryNotLoadedException {
		this.sendPacket(new LogonRequest(a, b, c, d, e, f));
	}

	public void sendPing(String a) throws LibraryNotLoadedException {
		this.sendPacket(new TokenLogonRequest(a));
	}

	public void sendCancel(ConnectionType a, String b, String c, String d)
			throws LibraryNotLoadedException {
		this.sendPacket(new ChangeTradingPasswordRequest(a, b, c, d));
	}

	public void sendPasswordChange(String a, String b, ChannelType c,
			boolean d, String e) throws LibraryNotLoadedException {
		this.sendPacket(new CancelOrderRequest(a, b, c, d, e));
	}

	public void sendLogin(String a, String b) throws LibraryNotLoadedException {
		this.sendPacket(new SessionValidateRequest(a, b));
	}

	public void sendSubscribe(boolean a, String b, String c, String d,
			String e, ChannelType f) throws LibraryNotLoadedException {
		this.sendPacket(new OrderValidateRequest(a, b, c, d, e, f));
	}

	public void sendAmend(ConnectionType a, String b, String c, String d)
			throws LibraryNotLoadedException {
		this.sendPacket(new ChangeLoginPasswordRequest(a, b, c, d));
	}

	public void sendQuoteRequest(ChannelType a, OrderStatus b, String c,
			String d, boolean e, String f) throws LibraryNotLoadedException {
		this.sendPacket(new OrderListRequest(a, b, c, d, e, f));
	}

	public void sendFeedSettings(ChannelType a, boolean b, boolean c,
			boolean d, boolean e) throws LibraryNotLoadedException {
		this.sendPacket(new PortfolioRequest(a, b, c, d, e));
	}

	public void sendRankingRequest(ConnectionType a, String b, String c,
			boolean d, String e, String f) throws LibraryNotLoadedException {
		this.sendPacket(new LoginRequest(a, b, c, d, e, f));
	}

	public void sendAmendOrder(String a, String b, String c, String d,
			ChannelType e, boolean f, String g, boolean h, boolean i)
			throws LibraryNotLoadedException {
		// The last two AmendOrderRequest arguments are always null from this method; only its nine
		// parameters are supplied.
		this.sendPacket(new AmendOrderRequest(a, b, c, d, e, f, g, h, i, null,
				null));
	}

	public void sendNewOrder(boolean a, String b, String c, PriceType d,
			String e, String f, String g, boolean h, boolean i,
			TimeInForce j, String k, TriggerType l, String m, String n,
			ChannelType o, String p, String q, String r, String s, String t,
			String u, boolean v, String w) throws LibraryNotLoadedException {
		// Inserts null as the detailed method's eighth argument h and shifts the rest by one: this
		// method's h becomes the callee's i, its i becomes j, and so on until w becomes x, turning
		// 23 values into 24.
		this.sendNewOrderDetailed(a, b, c, d, e, f, g, null, h, i, j, k, l,
				m, n, o, p, q, r, s, t, u, v, w);
	}

	public void sendNewOrderDetailed(boolean a, String b, String c,
			PriceType d, String e, String f, String g, String h, boolean i,
			boolean j, TimeInForce k, String l, TriggerType m, String n,
			String o, ChannelType p, String q, String r, String s, String t,
			String u, String v, boolean w, String x)
			throws LibraryNotLoadedException {
		// The boolean w is boxed with Boolean.valueOf as the 23rd PlaceOrderRequest argument;
		// every other value goes through unchanged and in order.
		this.sendPacket(new PlaceOrderRequest(a, b, c, d, e, f, g, h, i, j, k,
				l, m, n, o, p, q, r, s, t, u, v, Boolean.valueOf(w), x));
	}

	public void sendProductList(String a, String b, boolean c, boolean d)
			throws LibraryNotLoadedException {
		this.sendPacket(new ProductListRequest(a, b, c, d));
	}

	public void sendStatusRequest(ChannelType a, String b)
			throws LibraryNotLoadedException {
		this.sendPacket(new InputChannelRequest(a, b));
	}

	public void sendAck(ChannelType a) throws LibraryNotLoadedException {
		this.sendPacket(new AccountInfoRequest(a));
	}

	public void sendNotificationRequest() throws LibraryNotLoadedException {
		this.sendPacket(new LogoutRequest());
	}

	public void sendHeartbeat() throws LibraryNotLoadedException {
		this.sendPacket(new PingRequest());
	}

	public void sendLogout(String a) throws LibraryNotLoadedException {
		this.sendMessage(new ClientAccXml(a));
	}

	// Logs the payload, optionally Blowfish-encrypts it and writes it on a new thread.
	private void sendPacket(XmlMessage message) throws LibraryNotLoadedException {
		if (ConnectionManager.getInstance().isConnected() == true) {
			String text = "";
			try {
				// Decoding fails only if the platform lacks UTF-8, which every Java platform must
				// provide, so the default-charset branch, which calls toBytes a second time, is
				// not expected to run.
				text = new String(message.toBytes(), "UTF-8");
			} catch (UnsupportedEncodingException x) {
				x.printStackTrace();
				text = new String(message.toBytes());
			}
			// The plain text is logged before any encryption is applied.
			DebugLog.logError("SEND", text);
			try {
				byte[] buf = null;
				// The configuration is read again on each send rather than kept in this class.
				if ((ConfigurationManager
						.getInstance().getLoadedConfiguration()).ENABLE_BLOWFISH) {
					// ECB encryption keyed with the bytes of the configured ENCRYPTION_KEY; the
					// result replaces the plain bytes as the frame body.
					buf = BlowfishCipher.encryptEcb(text.getBytes(),
							(ConfigurationManager
									.getInstance().getLoadedConfiguration()).ENCRYPTION_KEY
									.getBytes());
				} else {
					buf = text.getBytes();
				}
				// Each send starts its own thread with the connection's current output stream and
				// the final bytes; this method returns once the thread starts, and an exception
				// inside the thread's run never reaches the catch below.
				FrameWriter runnable = new FrameWriter(ConnectionManager
						.getInstance().getOutputStream(), buf);
				new Thread(runnable).start();
			} catch (Exception x) {
				// Failures while reading the configuration, encrypting or starting the thread are
				// printed and swallowed; the caller gets no sign that the request was not sent.
				x.printStackTrace();
			}
		} else {
			// When not connected the request is dropped after this log line: nothing is queued,
			// retried or thrown.
			Log.e(this.getClass().getName(),
					"Connection to Encryption Gateway is not yet established.");
		}
	}

	/**
	 * Repeats sendPacket's steps for a ClientAccXml; sendLogout is its only caller in this class.
	 */
	private void sendMessage(ClientAccXml message) throws LibraryNotLoadedException {
		if (ConnectionManager.getInstance().isConnected() == true) {
			String text = "";
			try {
				text = new String(message.toBytes(), "UTF-8");
			} catch (UnsupportedEncodingException x) {
				x.printStackTrace();
				text = new String(message.toBytes());
			}
			DebugLog.logError("SEND", text);
			try {
				byte[] buf = null;
				if ((ConfigurationManager
						.getInstance().getLoadedConfiguration()).ENABLE_BLOWFISH) {
					buf = BlowfishCipher.encryptEcb(text.getBytes(),
							(ConfigurationManager
									.getInstance().getLoadedConfiguration()).ENCRYPTION_KEY
									.getBytes());
				} else {
					buf = text.getBytes();
				}
				FrameWriter runnable = new FrameWriter(ConnectionManager
						.getInstance().getOutputStream(), buf);
				new Thread(runnable).start();
			} catch (Exception x) {
				x.printStackTrace();
			}
		} else {
			Log.e(this.getClass().getName(),
					"Connection to Encryption Gateway is not yet established.");
		}
	}

	public void sendAccountRequest(String a, String b, boolean c, boolean d) throws LibraryNotLoadedException {
		// Same result as sendProductList: the four arguments go unchanged into a
		// ProductListRequest.
		sendProductList(a, b, c, d);
	}
}
