/*
 * Builds protocol requests for login, logout, quotes, order entry, history, account data and
 * password change, and passes each one to the private send method. send acts only while
 * ConnectionManager reports a connection. It logs the request, turns its bytes into UTF-8 text,
 * and encrypts that text with BlowfishCipher.encryptEcb keyed by the app settings' pinBytes. It
 * then records the request's session key against its code in RequestIds and hands the ciphertext
 * to a MessageWriter on a new thread. The only state kept here is the session id taken from the
 * last password-change request.
 */
package com.evvevik.connection2;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.cipher.DebugLog;
import com.evvevik.config.AppSettings;
import com.evvevik.config.app.AppSingleton;
import com.evvevik.message2.RequestBase;
import com.evvevik.message.request.AccountInfoRequest;
import com.evvevik.message.request.ChangePasswordRequest;
import com.evvevik.message.request.HistoryRequest;
import com.evvevik.message.request.KeepAliveRequest;
import com.evvevik.message.request.LoginRequest;
import com.evvevik.message.request.LogoutRequest;
import com.evvevik.message.request.MarketDataRequest;
import com.evvevik.message.request.OrderAmendRequest;
import com.evvevik.message.request.OrderModifyRequest;
import com.evvevik.message.request.OrderPlaceRequest;
import com.evvevik.message.request.OrderQueryRequest;
import com.evvevik.message.request.OrderSubmitRequest;
import com.evvevik.message.request.PagedQueryRequest;
import com.evvevik.message.request.PingRequest;
import com.evvevik.message.request.StockListRequest;
import com.evvevik.f.net.MessageWriter;
import com.evvevik.session4.SessionState;

import java.io.UnsupportedEncodingException;

public class Client {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static Client instance = new Client();
 	/**
 	 * Assigned only by sendRequest, from the password-change request's session key, and reset to
 	 * null by clearSessionId.
 	 */
 	private String sessionId = null;
 	
 	public static Client getInstance(){
 		return instance;
 	}
 	
	/**
	 * Turns SessionState debug off before building the LoginRequest, which also takes the current
	 * language from SessionState, the credentials and a literal "1".
	 */
	public void login(String username, String password) throws LibraryNotLoadedException {
        SessionState.getInstance().setDebug(false);
        String locale = SessionState.getInstance().getLang();
        RequestBase requestLogin = new LoginRequest(locale, username, password, "1");
        send(requestLogin);
	}
	
	public void requestLogoff() throws LibraryNotLoadedException {
		RequestBase requestLogoff = new LogoutRequest();
		send(requestLogoff);
	}
	
	public void requestHeartbeat() throws LibraryNotLoadedException {
		RequestBase requestHeartbeat = new StockListRequest();
		send(requestHeartbeat);
	}
	
	public void requestQuote(String marketCode, String stockCode) throws LibraryNotLoadedException {
		RequestBase requestQuote = new OrderQueryRequest(marketCode, stockCode);
		send(requestQuote);
	}
	
	/**
	 * The quantity goes out as its decimal string, so 500 becomes "500". This call passes the
	 * action text "New" with a null order reference. changeOrder and cancelOrder use the same
	 * OrderSubmitRequest constructor with "Modify" or "Cancel" and the caller's reference.
	 */
	public void submitOrder(boolean queued, String account, int quantity, String stockCode, String marketCode, boolean isBuySideTransaction) throws Exception {
		RequestBase requestSubmit = new OrderSubmitRequest((byte)2, "New", null, marketCode, queued, stockCode, String.valueOf(quantity), account, isBuySideTransaction);
		send(requestSubmit);
	}
	
	public void changeOrder(String orderReference, boolean queued, String stockCode, int quantity, String account, String marketCode, boolean isBuySideTransaction) throws Exception {
		RequestBase requestChange = new OrderSubmitRequest((byte)2, "Modify", orderReference, String.valueOf(quantity), queued, marketCode, account, stockCode, isBuySideTransaction);
		send(requestChange);
	}
	
	public void cancelOrder(String orderReference, boolean queued, String stockCode, int quantity, String account, String marketCode, boolean isBuySideTransaction) throws Exception {
		RequestBase requestCancel = new OrderSubmitRequest((byte)2, "Cancel", orderReference, String.valueOf(quantity), queued, marketCode, account, stockCode, isBuySideTransaction);
		send(requestCancel);
	}
	
	/**
	 * amendOrder, modifyOrder and placeOrder each tag their request with the literal "mobile" and,
	 * like the methods above, send the quantity as a decimal string.
	 */
	public void amendOrder(boolean queued, int quantity, String orderReference, String stockCode, String marketCode, boolean order) throws Exception {
		RequestBase requestAmend = new OrderAmendRequest((byte)2, stockCode, queued, orderReference, String.valueOf(quantity), marketCode, order, "mobile");
		send(requestAmend);
	}
	
	public void modifyOrder(String orderReference, boolean queued, int quantity, String stockCode, String marketCode, String account, boolean order) throws Exception {
		RequestBase requestModify = new OrderModifyRequest((byte)2, orderReference, String.valueOf(quantity), queued, marketCode, stockCode, order, account, "mobile");
		send(requestModify);
	}
	
	public void placeOrder(String stockCode, boolean queued, int quantity, String orderReference, String marketCode, String account, boolean order) throws Exception {
		RequestBase requestPlace = new OrderPlaceRequest((byte)2, stockCode, String.valueOf(quantity), queued, orderReference, marketCode, order, account, "mobile");
		send(requestPlace);
	}
	
	public void requestSnapshot() throws LibraryNotLoadedException {
		RequestBase requestSnapshot = new KeepAliveRequest();
		send(requestSnapshot);
	}
	
	public void requestStatus() throws LibraryNotLoadedException {
		RequestBase requestStatus = new PingRequest();
		send(requestStatus);
	}
	
	/**
	 * There are two overloads: one builds a HistoryRequest from the market code alone, the other
	 * from market and stock code.
	 */
	public void requestHistory(String marketCode) throws Exception {
		RequestBase requestHistory = new HistoryRequest(marketCode);
		send(requestHistory);
	}
	
	public void requestHistory(String marketCode, String stockCode) throws Exception {
		RequestBase requestHistory = new HistoryRequest(marketCode, stockCode);
		send(requestHistory);
	}
	
	/**
	 * The action code, sub-action code and command text go unchanged into a PagedQueryRequest.
	 */
	public void sendCommand(int action_code, int sub_action_code, String command) throws LibraryNotLoadedException {
		RequestBase requestCommand = new PagedQueryRequest(action_code, sub_action_code, command);
		send(requestCommand);
	}
	
	public void requestAccount() throws LibraryNotLoadedException {
		RequestBase requestAccount = new AccountInfoRequest();
		send(requestAccount);
	}
	
	public void clearSessionId() {
		sessionId = null;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * The request's session key is stored in sessionId before sending, so the id is kept even when
	 * send drops the request for lack of a connection. Any exception is printed and swallowed, so
	 * callers get no failure signal.
	 */
	public void sendRequest(String oldPassword, String newPassword) {
		try {
			ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(oldPassword, newPassword);
			sessionId = changePasswordRequest.getSessionKey();
			send(changePasswordRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the order methods above, quantity and price arrive as strings and go unchanged into a
	 * MarketDataRequest.
	 */
	public void sendOrder(String orderReference, String account, String quantity, String price) throws Exception{
		RequestBase buyOrderRequest = new MarketDataRequest(orderReference,account, quantity, price);
		send(buyOrderRequest);
	}
	
	/**
	 * While disconnected, a request is only logged through android.util.Log and dropped, not
	 * queued for later.
	 */
	private void send(RequestBase request) throws LibraryNotLoadedException {
		if (ConnectionManager.getInstance().isConnected()) {
			DebugLog.log(this.getClass().getName(), request.toString());
	        String text = null;
            try {
	            // The fallback to the platform default charset runs only if UTF-8 is reported
	            // unsupported, which a standard JVM never does.
	            text = new String(request.toBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	            text = new String(request.toBytes());
            }
			
			byte[] encrypted = null;
			try {
	            // If encryption throws, the trace is printed, encrypted stays null, and that null
	            // is still passed to the writer below.
	            encrypted = BlowfishCipher.encryptEcb(text.getBytes("UTF-8"), ((AppSettings) AppSingleton.getInstance().getSettings()).pinBytes);
            } catch (Exception e) {
	            e.printStackTrace();
            }
			
		    // The key-to-code entry is recorded before the write thread starts, so it exists
		    // before any bytes of this request are written.
		    RequestIds.getInstance().getShorts().put(request.getSessionKey(), request.getCode());
		    
			MessageWriter writer = new MessageWriter(ConnectionManager.getInstance().getOutputStream(), encrypted);
		    // Each send starts its own thread, so nothing in this method orders the writes of two
		    // back-to-back sends.
		    new Thread(writer).start();
		} else {
			Log.e(this.getClass().getName(), "Connection to Middleware is not yet established.");
		}
	}
	
}
