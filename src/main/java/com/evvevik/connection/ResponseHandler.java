/*
 * Turns one received message into a typed response event. A caller loads the raw bytes with
 * loadBuffer and then calls processResponse. That call may Blowfish-decrypt the bytes (CBC or ECB,
 * per the loaded configuration) and decodes them as BIG5 text. It then maps the first
 * pipe-separated field to a numeric message id and hands a matching response object to EventHub.
 * Session messages go through a small state machine whose flags persist on the singleton across
 * calls and are cleared only by reset. In CBC mode the last ciphertext block of each message
 * becomes the IV for the next, so messages must be processed in arrival order.
 */
package com.evvevik.connection;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.error.Errors;
import com.evvevik.client.protocol.push.DisconnectPushMessage;
import com.evvevik.e.f.response.AccountDetailsResponse;
import com.evvevik.e.f.response.AccountQueryResponse;
import com.evvevik.e.f.response.AccountRecordResponse;
import com.evvevik.e.f.response.AccountSummaryResponse;
import com.evvevik.e.f.response.AccountTypeResponse;
import com.evvevik.e.f.response.CalculateFeeResponse;
import com.evvevik.e.f.response.ClientCodeResponse;
import com.evvevik.e.f.response.ClientInfoResponse;
import com.evvevik.e.f.response.ClientNameResponse;
import com.evvevik.e.f.response.DetailResponse;
import com.evvevik.e.f.response.ErrorResponse;
import com.evvevik.e.f.response.ErrorResponse2;
import com.evvevik.e.f.response.ItsVerifyResponse;
import com.evvevik.e.f.response.LoginResponse;
import com.evvevik.e.f.response.LoginResponse2;
import com.evvevik.e.f.response.LoginResponse3;
import com.evvevik.e.f.response.LogoutResponse;
import com.evvevik.e.f.response.MarginRatioResponse;
import com.evvevik.e.f.response.OrderDetailResponse;
import com.evvevik.e.f.response.PageInfoResponse;
import com.evvevik.e.f.response.PositionResponse;
import com.evvevik.e.f.response.QuoteResponse;
import com.evvevik.e.f.response.ServerConfigResponse;
import com.evvevik.e.f.response.SessionResponse;
import com.evvevik.e.f.response.SsmErrorResponse;
import com.evvevik.e.f.response.StockInfoResponse;
import com.evvevik.e.f.response.StringListResponse;
import com.evvevik.e.f.response.TradeRecordResponse;
import com.evvevik.e.f.response.UserInfoResponse;
import com.evvevik.session2.Defaults;
import com.evvevik.tradeapi.manager.PortfolioCache;
import com.evvevik.session3.SessionState;
import com.evvevik.validation.DebugLog;
import com.evvevik.ebroker.config.manager.ConfigurationManager;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Singleton whose public methods are each synchronized on the one instance; loading and processing
 * are separate locked calls, so one message's load and process should run as a pair.
 */
public class ResponseHandler {

	private static final ResponseHandler INSTANCE = new ResponseHandler();

	/**
	 * Decoded text of the current message with CR and LF removed; read by classification and
	 * passed to every response constructor.
	 */
	private String response = null;
	/**
	 * Id chosen by classifyMessage; -1 and any id without a branch in dispatchMessage dispatch
	 * nothing.
	 */
	private short messageId = -1;
	/**
	 * With loginComplete and sessionFinished, counts the "session" steps taken since the last
	 * reset: first gives 3002, second 3202, and a third on the dirty path with tag 116 gives 3007.
	 */
	private boolean sessionEstablished = false;
	private boolean loginComplete = false;
	private boolean sessionFinished = false;
	/**
	 * Set when a session message arrives before establishment carrying a tag -199999 value;
	 * afterwards the first step requires that value to be "SSM" and the second requires "ITS".
	 */
	private boolean authTypeSet = false;

	/**
	 * Reused receive buffer; its position marks the length of the loaded message.
	 */
	private ByteBuffer rawBuffer = null;

	private ResponseHandler() {

	}

	public static final ResponseHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void loadBuffer(ByteBuffer src) {
		// Cleared here because classifyMessage leaves messageId untouched for unrecognised names,
		// which would otherwise re-dispatch the previous id.
		messageId = -1;

		// Reuses the buffer when it can hold the src.position() bytes; otherwise allocates one as
		// large as src's whole backing array. clear only resets position, so leftover old bytes
		// are ignored because processResponse reads only up to position.
		if (rawBuffer != null && rawBuffer.capacity() >= src.position()) {
			((Buffer) rawBuffer).clear();
		}
		else {
			rawBuffer = ByteBuffer.allocate(src.array().length);
		}

		// Copies from index 0 of src's backing array, so src must be array-backed with its data
		// starting there; src's position is left unchanged.
		rawBuffer.put(src.array(), 0, src.position());
	}

	public synchronized void loadBuffer(byte[] arr, int len) {
		messageId = -1;

		// Same reuse rule as the ByteBuffer overload, but a new buffer is sized exactly to len.
		if (rawBuffer != null && rawBuffer.capacity() >= len) {
			((Buffer) rawBuffer).clear();
		}
		else {
			rawBuffer = ByteBuffer.allocate(len);
		}

		rawBuffer.put(arr, 0, len);
	}

	/**
	 * Drops every zero byte, not just trailing padding: {0x41,0,0x42,0,0} becomes {0x41,0x42}, and
	 * a zero inside the plaintext is removed too.
	 */
	private byte[] stripZeroBytes(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.allocate(bytes.length);

		for (int x = 0; x < bytes.length; x++) {
			if (bytes[x] != 0) {
				buf.put(bytes[x]);
			}
		}

		byte[] result = new byte[buf.position()];

		System.arraycopy(buf.array(), 0, result, 0, buf.position());

		return result;
	}

	public synchronized void processResponse() throws InvalidKeyException, NoSuchAlgorithmException,
	NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException,
	InvalidAlgorithmParameterException, LibraryNotLoadedException {

		// Exactly the loaded bytes; this ciphertext copy is also what saveCbcIv reads after
		// dispatch.
		byte[] blowfish = new byte[rawBuffer.position()];
		System.arraycopy(rawBuffer.array(), 0, blowfish, 0, rawBuffer.position());

		byte[] bytes = null;
		if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_BLOWFISH) {
			if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_CBC_MODE) {

				// CBC decryption uses the IV stored from the previous message's last ciphertext
				// block.
				bytes = BlowfishCipher.decryptCbc(blowfish, Defaults.emptyBytes, SessionState.getInstance().getIvBytes());
				bytes = stripZeroBytes(bytes);
			}
			else {
				bytes = BlowfishCipher.decryptEcb(blowfish,
						ConfigurationManager.getInstance().getLoadedConfiguration().MIDDLEWARE_ENCRYPTION_KEY);
				bytes = stripZeroBytes(bytes);
			}
		}
		else {
			bytes = blowfish;
		}

		String data = null;
		try {
			// BIG5 is a standard charset name; if the runtime lacks it, the platform default
			// charset is used instead.
			data = new String(bytes, "BIG5");
		}
		catch (UnsupportedEncodingException e) {
			data = new String(bytes);
		}

		// Line breaks are removed before the text is split on '|', so no field ends with CR or LF.
		data = data.replace("\n", "");
		data = data.replace("\r", "");
		response = data;

		DebugLog.debug("PARSE", "Received Processed Response Msg: " + response);
		// Classification must come first, since dispatch reads the messageId and the session flags
		// it sets.
		parseResponse();
		dispatchMessage();

		// The next IV is stored only after listeners have run, and it comes from the ciphertext,
		// not the decrypted bytes.
		if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_CBC_MODE) {

			saveCbcIv(blowfish);

		}
	}

	// Keeps the last 8-byte ciphertext block as the IV for the next CBC message
	private void saveCbcIv(byte[] bytes) {
		byte[] ivBytes = new byte[8];

		// Needs at least 8 bytes or arraycopy throws; a 24-byte message yields bytes 16 through
		// 23.
		System.arraycopy(bytes, (bytes.length - 8), ivBytes, 0, 8);

		SessionState.getInstance().setIvBytes(ivBytes);

	}

	/**
	 * Builds the response type for messageId and passes it to exactly one EventHub method. Ids
	 * 3006, 3206, 3402, 3404 and 3405 have empty branches, and ids with no branch, such as 3217
	 * from a SUBORDER image, dispatch nothing.
	 */
	private synchronized void dispatchMessage() {

		if (messageId == 3002) {

			LoginResponse3 message = new LoginResponse3(response);

			// A non-empty token becomes the session key before listeners see the event; 3004 does
			// the same.
			if (message.getToken() != null && message.getToken().length() > 0)
				SessionState.getInstance().setSessionKey(message.getToken());

			EventHub.getInstance().dispatchConfigEvent(message);
		}

		else if (messageId == 3003) {

			LogoutResponse message = new LogoutResponse(response);

			EventHub.getInstance().dispatchOrderEvent(message);
		}

		else if (messageId == 3004) {

			SessionResponse message = new SessionResponse(response);

			if (message.getToken() != null && message.getToken().length() > 0) {
				SessionState.getInstance().setSessionKey(message.getToken());

			}

			EventHub.getInstance().dispatchCalendarEvent(message);
		}

		else if (messageId == 3005) {

			UserInfoResponse message = new UserInfoResponse(response);

			EventHub.getInstance().dispatchSymbolEvent(message);
		}

		else if (messageId == 3006) {

		}

		else if (messageId == 3007) {

			LoginResponse2 message = new LoginResponse2(response);

			EventHub.getInstance().dispatchQuoteEvent(message);

		}
		else if (messageId == 3008) {
			AccountDetailsResponse message = new AccountDetailsResponse(response);
			EventHub.getInstance().dispatchStatusEvent(message);
		}
		else if (messageId == 3010) {

			LoginResponse message = new LoginResponse(response);

			EventHub.getInstance().dispatchBookEvent(message);

		}
		else if (messageId == 3011) {

			ClientInfoResponse message = new ClientInfoResponse(response);

			EventHub.getInstance().dispatchTickerEvent(message);

		}
		else if (messageId == 3202) {

			ItsVerifyResponse message = new ItsVerifyResponse(response);

			EventHub.getInstance().dispatchChartEvent(message);

		}
		else if (messageId == 3203) {

			AccountQueryResponse message = new AccountQueryResponse(response);

			EventHub.getInstance().dispatchSettlementEvent(message);

		}
		else if (messageId == 3204) {

			PositionResponse message = new PositionResponse(response);

			EventHub.getInstance().dispatchRateEvent(message);

		}
		else if (messageId == 3205) {

			TradeRecordResponse message = new TradeRecordResponse(response);

			EventHub.getInstance().dispatchBalanceEvent(message);

		}
		else if (messageId == 3206) {

		}
		else if (messageId == 3207) {
			AccountRecordResponse message = new AccountRecordResponse(response);

			EventHub.getInstance().dispatchPositionEvent(message);
		}

		else if (messageId == 3208) {
			DetailResponse message = new DetailResponse(response);

			EventHub.getInstance().dispatchSessionEvent(message);
		}

		else if (messageId == 3209) {
			// Orders from ORD images are cached in PortfolioCache before dispatch; 3303 builds the
			// same type with flag true on the same channel but is not cached.
			OrderDetailResponse message = new OrderDetailResponse(response, false);

			PortfolioCache.getInstance().add(message);

			EventHub.getInstance().dispatchLoginEvent(message);
		}

		else if (messageId == 3210) {
			DisconnectPushMessage message = new DisconnectPushMessage(response);

			EventHub.getInstance().dispatchFillEvent(message);
		}
		else if (messageId == 3211) {

			AccountTypeResponse message = new AccountTypeResponse(response);

			EventHub.getInstance().dispatchDividendEvent(message);

			// Timezone and locale are stored after dispatch, so listeners that read SessionState
			// during the event still see the earlier values.
			SessionState.getInstance().setTimezone(message.getTimezone());
			SessionState.getInstance().setLocale(message.getLocale());
		}
		else if (messageId == 3212) {

			MarginRatioResponse message = new MarginRatioResponse(response);

			EventHub.getInstance().dispatchHistoryEvent(message);

		}

		else if (messageId == 3214) {

			AccountSummaryResponse message = new AccountSummaryResponse(response);

			EventHub.getInstance().dispatchDepthEvent(message);

		}

		else if (messageId == 3215) {

			PageInfoResponse message = new PageInfoResponse(response);

			// Stored in CurrencyListState before listeners run, so they can read it.
			CurrencyListState.getInstance().add(message);
			EventHub.getInstance().dispatchTradeEvent(message);

		}

		else if (messageId == 3218) {

			StringListResponse message = new StringListResponse(response);

			EventHub.getInstance().dispatchPriceEvent(message);

		}

		else if (messageId == 3216) {

			StockInfoResponse message = new StockInfoResponse(response);

			EventHub.getInstance().dispatchAlertEvent(message);

		}

		else if (messageId == 3219) {
			ClientNameResponse message = new ClientNameResponse(response);

			EventHub.getInstance().dispatchAccountEvent(message);

		}
		else if (messageId == 3302) {

			SsmErrorResponse message = new SsmErrorResponse(response);

			EventHub.getInstance().dispatchExchangeEvent(message);

		}
		else if (messageId == 3303) {

			OrderDetailResponse message = new OrderDetailResponse(response, true);

			EventHub.getInstance().dispatchLoginEvent(message);

		}
		else if (messageId == 3402 || messageId == 3404 || messageId == 3405) {

		}

		else if (messageId == 3403) {

			CalculateFeeResponse message = new CalculateFeeResponse(response);

			EventHub.getInstance().dispatchFeedEvent(message);

		}

		else if (messageId == 4001) {

			ServerConfigResponse message = new ServerConfigResponse(response);

			EventHub.getInstance().dispatchErrorEvent(message);

		}
		else if (messageId == 4002) {

			ClientCodeResponse message = new ClientCodeResponse(response);

			EventHub.getInstance().dispatchMarginEvent(message);

		}

		else if (messageId == 3102) {

			ErrorResponse2 message = new ErrorResponse2(response);

			EventHub.getInstance().dispatchIndexEvent(message);

		}

		else if (messageId == 3506) {

			// Routed by error code, checked in this order: codes in Errors.errorIds go out as
			// ErrorResponse2 on the index channel, codes in Errors.ssmErrorIds as SsmErrorResponse
			// on the exchange channel, and any other code as the plain ErrorResponse.
			ErrorResponse message = new ErrorResponse(response);
			if (Errors.errorIds.contains(message.getErrorCode())) {
				ErrorResponse2 message2 = new ErrorResponse2(response);
				EventHub.getInstance().dispatchIndexEvent(message2);
			}
			else if (Errors.ssmErrorIds.contains(message.getErrorCode())) {
				SsmErrorResponse message2 = new SsmErrorResponse(response);
				EventHub.getInstance().dispatchExchangeEvent(message2);
			}
			else {
				EventHub.getInstance().dispatchContractEvent(message);
			}
		}

		else if (messageId == 5001) {

			QuoteResponse message = new QuoteResponse(response);

			EventHub.getInstance().dispatchNewsEvent(message);

		}
	}

	/**
	 * Restarts the session state machine, so the next session message is again treated as the
	 * first step and may set authTypeSet anew.
	 */
	public synchronized void reset() {

		authTypeSet = false;
		loginComplete = false;
		sessionEstablished = false;
		sessionFinished = false;

		SessionState.getInstance().clearDirty();
	}

	private synchronized void parseResponse() {
		classifyMessage(response);
	}

	/**
	 * Walks key/value pairs from index 1, since index 0 is the message name, and reports whether
	 * the first key 116 has a non-empty value. String.split drops trailing empty strings, so
	 * "session|116|" gives two fields, the loop never runs, and the result is false. A non-numeric
	 * key makes Integer.valueOf throw NumberFormatException out of this method.
	 */
	private boolean hasTag116Value(String data) {

		boolean rc = false;
		synchronized (this) {

			String[] fields = data.split("\\|");

			int length = fields.length;

			if (length > 1) {
				for (int idx = 1; (idx + 1) < length; idx += 2) {
					int key = Integer.valueOf(fields[idx]);

					if (key == 116) {
						rc = (fields[idx + 1] != null && fields[idx + 1].length() > 0);
						break;
					}

				}
			}
		}

		return rc;
	}

	// Value of tag -199999, which names the expected session type ("SSM" or "ITS")
	private String extractTag199999(String data) {

		String rc = null;
		synchronized (this) {

			String[] fields = data.split("\\|");

			int length = fields.length;

			if (length > 1) {
				// Same pair walk as hasTag116Value, except that a -199999 key with an empty value
				// is skipped and the search goes on.
				for (int idx = 1; (idx + 1) < length; idx += 2) {
					int key = Integer.valueOf(fields[idx]);

					if (key == -199999 && fields[idx + 1] != null && fields[idx + 1].length() > 0) {
						rc = fields[idx + 1];
						break;
					}

				}
			}
		}

		return rc;
	}

	private boolean isSsmAllowed(String tag199999) {

		// Before authTypeSet is true any value, null included, passes; afterwards only exactly
		// "SSM" does.
		return (!authTypeSet || (tag199999 != null && tag199999.equals("SSM")));
	}

	private boolean isItsAllowed(String tag199999) {

		// Same rule as isSsmAllowed, with "ITS".
		return (!authTypeSet || (tag199999 != null && tag199999.equals("ITS")));
	}

	/**
	 * Sets messageId from the message name in field 0 and, for "session", advances the state
	 * flags.
	 */
	private synchronized void classifyMessage(String data) {

		String[] parts = data.split("\\|");

		String msgIdStr = parts[0];

		int length = parts.length;

		String tag199999 = null;

		if ("session".equals(msgIdStr)) {

			tag199999 = extractTag199999(data);

			// Only a tagged message arriving before establishment can set authTypeSet; it stays
			// set until reset.
			if (!sessionEstablished && tag199999 != null)
				authTypeSet = true;

			// The dirty flag is decided once, on the first session message of a fresh cycle, from
			// hasTag116Value, and it persists until reset calls clearDirty.
			if (!SessionState.getInstance().isDirty() && !sessionEstablished && !loginComplete && !sessionFinished) {
				SessionState.getInstance().setDirty(hasTag116Value(data));
			}

			// Only this dirty path has the third 3007 step; it needs tag 116 to have a value again
			// on that message.
			if (SessionState.getInstance().isDirty()) {
				if (!sessionEstablished && isSsmAllowed(tag199999)) {
					messageId = 3002;
					sessionEstablished = true;
				}
				else if (sessionEstablished && !loginComplete && isItsAllowed(tag199999)) {
					messageId = 3202;
					loginComplete = true;
				}
				else if (sessionEstablished && !sessionFinished && loginComplete && hasTag116Value(data)) {
					messageId = 3007;
					sessionFinished = true;
				}
				else {
					messageId = 3004;
				}
			}
			else if (!sessionEstablished && !loginComplete && isSsmAllowed(tag199999)) {
				messageId = 3002;
				sessionEstablished = true;
			}
			else if (sessionEstablished && !loginComplete && isItsAllowed(tag199999)) {
				messageId = 3202;
				loginComplete = true;
			}
			else {
				messageId = 3004;
			}

			Log.e("==============", "incomingMsgId: " + messageId);

		}
		else if ("logout".equals(msgIdStr)) {
			messageId = 3003;
		}
		else if ("error".equals(msgIdStr)) {
			messageId = 3506;
		}
		else if ("password".equals(msgIdStr)) {
			messageId = 3005;
		}
		else if ("disconnect".equals(msgIdStr)) {
			messageId = 3210;
		}
		else if ("challenge".equals(msgIdStr)) {
			messageId = 3008;
		}
		else if ("resendotp".equals(msgIdStr)) {
			messageId = 3010;
		}
		else if ("queryaccount".equals(msgIdStr)) {
			messageId = 3203;
		}
		else if ("position".equals(msgIdStr)) {
			messageId = 3204;
		}
		else if ("history".equals(msgIdStr)) {
			messageId = 3205;
		}
		else if ("customquery".equals(msgIdStr)) {
			// The id depends on the query name inside the pairs; -1 results in no dispatch.
			messageId = resolveCustomQueryId(parts); 
		}
		else if ("querytrade".equals(msgIdStr)) {
			messageId = 3207;
		}
		else if ("querymoneycoucher".equals(msgIdStr)) {
			messageId = 3208;
		}
		else if ("currencyaccount".equals(msgIdStr)) {
			messageId = 3216;
		}
		else if ("image".equals(msgIdStr)) {
			// An image needs a second field, whose prefix picks the id; a missing or unmatched
			// second field leaves messageId at -1.
			if (length >= 2) {
				String subMsgId = parts[1];

				if (subMsgId.startsWith("ERRORD")) {
					messageId = 3303;
				}
				else if (subMsgId.startsWith("SUBORDER")) {
					messageId = 3217;
				}
				else if (subMsgId.startsWith("ORD")) {
					messageId = 3209;
				}
				else if (subMsgId.startsWith("CALCD")) {
					messageId = 3403;

				}
			}
		}

		else if ("MHSession".equals(msgIdStr)) {
			messageId = 4001;
		}
		else if ("mhreconnect".equals(msgIdStr)) {
			messageId = 4002;
		}

		else if (msgIdStr != null && "deviceaccount".equals(msgIdStr.toLowerCase())) {
			messageId = 5001;
		}
	}

	/**
	 * Scans pairs from index 2, so parts[1] is never read as a key. The first key 457 whose value
	 * is one of six case-sensitive names picks the id, so "customquery|x|457|getmarginratio" gives
	 * 3212. A key that fails to parse is printed and the scan moves to the next pair; no match
	 * returns -1.
	 */
	private short resolveCustomQueryId(String[] parts) {

		// This local shadows the field; the caller assigns the returned value.
		short messageId = -1;
		int length = parts.length;
		if (length >= 4) {
			for (int idx = 2; (idx + 1) < length; idx += 2) {
				try {
					int type = Integer.valueOf(parts[idx]);
					if (type == 457) {
						if ("GetAccountInfo".equals(parts[idx + 1])) {
							messageId = 3211;
							break;
						}
						else if ("getmarginratio".equals(parts[idx + 1])) {
							messageId = 3212;
							break;
						}
						else if ("GetExchangeRate".equals(parts[idx + 1])) {
							messageId = 3214;
							break;
						}
						else if ("GetCurrencyList".equals(parts[idx + 1])) {
							messageId = 3215;
							break;
						}
						else if ("LoadAccountBCAN".equals(parts[idx + 1])) {
							messageId = 3218;
							break;
						}
						else if ("LoadRememberDevice".equals(parts[idx + 1])) {
							messageId = 3219;
							break;
						}

					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return messageId;
	}

}
