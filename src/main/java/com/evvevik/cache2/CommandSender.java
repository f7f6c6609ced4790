/*
 * Turns client calls into outbound protocol requests and hands each request's bytes to one
 * background writer for the given connection. The public subscribe, unsubscribe and request
 * methods are thin aliases. Each alias forwards to a primitive sender that builds one request type
 * around the caller's messageType and code. Every primitive ends in submitRequest, which wraps the
 * request buffer in a SocketWriter and queues it on a one-thread executor. The socket write
 * therefore runs on that executor's thread, in submission order, and not on the caller's thread.
 * The class is a process-wide singleton, and most senders are synchronized, so building and
 * queueing a request happens under the instance's monitor.
 */
package com.evvevik.cache2;

import com.evvevik.net.reader.SocketWriter;
import com.evvevik.protocol.OutboundMessage;
import com.evvevik.protocol.outbound.CancelRequest;
import com.evvevik.protocol.outbound.ChannelModeRequest;
import com.evvevik.protocol.outbound.CloseRequest;
import com.evvevik.protocol.outbound.ConfigRequest;
import com.evvevik.protocol.outbound.HandshakeRequest;
import com.evvevik.protocol.outbound.IntArrayRequest;
import com.evvevik.protocol.outbound.IntSeriesRequest;
import com.evvevik.protocol.outbound.KeyedRequest;
import com.evvevik.protocol.outbound.OpenRequest;
import com.evvevik.protocol.outbound.PageSizeRequest;
import com.evvevik.protocol.outbound.PingRequest;
import com.evvevik.protocol.outbound.RemoveRequest;
import com.evvevik.protocol.outbound.ResumeRequest;
import com.evvevik.protocol.outbound.StateRequest;
import com.evvevik.protocol.outbound.StringRequest;
import com.evvevik.protocol.outbound.TimeoutRequest;
import com.evvevik.protocol.outbound.ValueRequest;
import com.evvevik.protocol.outbound.ViewRequest;
import com.evvevik.stream.error.ConnectionNotExistException;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Builds the requests sent to the server and submits them for dispatch.
 *
 */
public final class CommandSender { 
	
	/**
	 * One core thread is always kept; with an unbounded work queue no extra threads are started.
	 */
	private final int coreSize = 1;
	/**
	 * Only the ceiling on pool size. A LinkedBlockingQueue built without a capacity accepts tasks
	 * until it holds Integer.MAX_VALUE, so the executor never needs a thread beyond the one core
	 * thread, and this ceiling never comes into play.
	 */
	private final int maxSize = Integer.MAX_VALUE;
	private final long keepAliveTime = 10;
	/**
	 * An unbounded FIFO queue served by the single core thread, so writes run one at a time in
	 * submission order.
	 */
	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * The 600-second keep-alive applies only to threads above the core size, and none are created.
	 * Core threads do not time out by default, so the single worker, started on the first execute,
	 * stays for the life of the pool. execute does not reject a task while the queue has room.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, 600, TimeUnit.SECONDS, queue);
	
	/**
	 * Created eagerly when the class loads. The private constructor makes this the only instance,
	 * so every caller shares one executor, one queue and one monitor.
	 */
	private static CommandSender instance = new CommandSender();
			
	private CommandSender(){
		
	}
	
	/**
	 * Needs no lock: class initialization publishes the instance before any caller can reach this
	 * method.
	 */
	public final static CommandSender getInstance(){
		return instance;
	}
	
	/**
	 * Builds a StringRequest with arguments in the order (subtype, messageType, value,
	 * stringToSet, stringToFilter) and queues it. The two strings and the value pass through as
	 * given.
	 */
	private synchronized void sendCommand(byte connectionId, byte messageType, byte subtype, int value, String stringToSet, String stringToFilter) throws ConnectionNotExistException{
		StringRequest command = new StringRequest(subtype, messageType, value, stringToSet, stringToFilter);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * Not synchronized itself; it takes the lock through sendCommand. It passes the fixed byte
	 * 0x02 into sendCommand's messageType slot and the caller's messageType into the subtype slot.
	 * The StringRequest therefore receives the caller's type as its first argument and 0x02 as its
	 * second.
	 */
	public final void sendStringCommand(byte connectionId, byte messageType, int value, String stringToSet, String stringToFilter) throws ConnectionNotExistException{
		sendCommand(connectionId, (byte)0x02, messageType, value, stringToSet, stringToFilter);
	}
	
	/**
	 * Sends a ViewRequest holding only the code, with its leading flag fixed to false.
	 * subscribeNominal, subscribeQuote without flags and sendSnapshotRequest all end here. For
	 * equal arguments they produce identical bytes, so only the caller's messageType tells them
	 * apart.
	 */
	public final synchronized void sendIntCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		ViewRequest command = new ViewRequest(false, messageType, value);
		submitRequest(connectionId, command);
	}
	
	/**
	 * Channel-mode request with the short 0x0016, which is 22 in decimal. unsubscribeNominal,
	 * unsubscribeQuote, sendChartRequest and the two int-cancel aliases all route here and send
	 * that same code.
	 */
	public final synchronized void sendIntCommand22(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType, (short)0x0016, value);
	}
	
	/**
	 * KeyedRequest carries, in order, the boolean side, a one-byte type and the instrument code.
	 * The queue and depth aliases pass their level as the type byte.
	 */
	public final synchronized void sendBoolByteCommand(byte connectionId, byte messageType, boolean value, byte intType, int intToSend) throws ConnectionNotExistException{
		KeyedRequest command = new KeyedRequest(false, messageType, value, intType, intToSend);
		submitRequest(connectionId, command);
	}	
	
	public final synchronized void sendBoolCommand(byte connectionId, byte messageType, boolean value, int intTosend) throws ConnectionNotExistException{
		// Picks the code from the flag. true sends 30 + 4 = 34 and false sends 30 + 7 = 37, each
		// as a channel-mode request with intTosend alongside. The unsubscribe aliases for bid/ask,
		// queue and bid/ask queue all use this path.
		sendShortCommand(connectionId, false, messageType,  value ? (short)(30 + 4) : (short)(30 + 7), intTosend);
	}	
	
	/**
	 * ValueRequest with the flag and the code. subscribeBrokerQueue subscribes through here, but
	 * its cancel goes through sendBoolCommand25.
	 */
	public final synchronized void sendValueCommand(byte connectionId, byte messageType, boolean value, int intToSend) throws ConnectionNotExistException{
		ValueRequest command = new ValueRequest(false, messageType, value, intToSend);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * Same shape as sendBoolCommand with other codes: true gives 12 + 13 = 25 and false gives 12 +
	 * 16 = 28.
	 */
	public final synchronized void sendBoolCommand25(byte connectionId, byte messageType, boolean value, int intTosend) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  value ? (short)(12 + 13) : (short)(12 + 16), intTosend);
	}
	
	/**
	 * Common tail of every numeric cancel. It wraps the short code and the int in a
	 * ChannelModeRequest whose first argument is always false. The codes sent from this class all
	 * fit a short, and 250 is the largest.
	 */
	private final synchronized void sendShortCommand(byte connectionId, boolean isBool, byte messageType, short shortToSend, int intToSend) throws ConnectionNotExistException{
		ChannelModeRequest command = new ChannelModeRequest(false, messageType, shortToSend, intToSend);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * TimeoutRequest carrying the code. subscribeIndexTurnover is its caller in this class, and
	 * that subscription is cancelled with code 40.
	 */
	public final synchronized void sendTimeoutCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		TimeoutRequest command = new TimeoutRequest(false, messageType, value);
		submitRequest(connectionId, command);
	}
	
	/**
	 * Channel-mode code 36 + 4 = 40, sent by unsubscribeIndexTurnover.
	 */
	public final synchronized void sendIntCommand40(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(36+4), value);
	}
	
	/**
	 * Sends a list of codes under one type byte, with a trailing int. The list goes to
	 * IntArrayRequest as given, so the request decides how an empty list is encoded.
	 */
	public final synchronized void sendListCommand(byte connectionId, byte messageType, byte intType, ArrayList<Integer> intsToSend, int intToSend) throws ConnectionNotExistException{
		IntArrayRequest command = new IntArrayRequest(false, messageType, intType, intsToSend, intToSend);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * Single-code counterpart of sendListCommand. It builds the same IntArrayRequest type through
	 * its int overload, with intToSet in place of the list.
	 */
	public final synchronized void sendIntPairCommand(byte connectionId, byte messageType, byte intType, int intToSet, int intToFilter) throws ConnectionNotExistException{
		IntArrayRequest command = new IntArrayRequest(false, messageType, intType, intToSet, intToFilter);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * Series request from a code and a second int. sendFlagsCommand supplies the encoded flag byte
	 * as that second int, widened from byte.
	 */
	public final synchronized void sendIntSeriesCommand(byte connectionId, byte messageType, int intToSet, int intToFilter) throws ConnectionNotExistException{
		IntSeriesRequest command = new IntSeriesRequest(false, messageType, intToSet, intToFilter);
		submitRequest(connectionId, command);
	}	
	
	/**
	 * List form of sendIntSeriesCommand. sendFlagsListCommand passes the flag byte here, widened
	 * implicitly to the int parameter without changing its value.
	 */
	public final synchronized void sendListIntCommand(byte connectionId, byte messageType, ArrayList<Integer> intsToSend, int intToFilter) throws ConnectionNotExistException{
		IntSeriesRequest command = new IntSeriesRequest(false, messageType, intsToSend, intToFilter);
		submitRequest(connectionId, command);
	}
	
	/**
	 * Runs unsynchronized, since encodeFlags touches no state; the lock is taken only inside
	 * sendIntSeriesCommand. Example: stretch and clientTimestmap set, the rest clear, gives 1 | 16
	 * = 17 as the second int. The two trailing false arguments keep bit 32 clear, so the value
	 * stays within 0..31.
	 */
	public final void sendFlagsCommand(byte connectionId, byte messageType, int filter, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendIntSeriesCommand(connectionId, messageType, filter, (int)encodeFlags(stretch, requote, frequency, singleList, clientTimestmap, false, false));
	}
	
	/**
	 * Same flag encoding as sendFlagsCommand, applied to a list of codes in a single request.
	 */
	public final void sendFlagsListCommand(byte connectionId, byte messageType, ArrayList<Integer> filter, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendListIntCommand(connectionId, messageType, filter, encodeFlags(stretch, requote, frequency, singleList, clientTimestmap, false, false));	
	}	
	
	/**
	 * RemoveRequest carrying the code. Most callers are subscribe aliases: previous close, amount,
	 * close, detail, snapshot, instrument, price, trades and ticker. Their matching cancels go
	 * through sendIntCommand44.
	 */
	public final synchronized void sendRemoveCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		RemoveRequest command = new RemoveRequest(false, messageType, value);
		submitRequest(connectionId, command);
	}
	
	/**
	 * Channel-mode code 30 + 14 = 44. Every unsubscribe paired with a RemoveRequest subscribe
	 * sends this code, and so do sendBalanceRequest, sendIntegerCancelCommand, sendIntCommandF and
	 * cancelSecondIntCommand.
	 */
	public final synchronized void sendIntCommand44(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(30+14), value);
	}	
	
	/**
	 * OpenRequest with the code, sent by subscribeYield. Its cancel is code 46.
	 */
	public final synchronized void sendOpenCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		OpenRequest command = new OpenRequest(false, messageType, value);
		submitRequest(connectionId, command);
	}
	
	/**
	 * Channel-mode code 30 + 16 = 46, used by unsubscribeYield.
	 */
	public final synchronized void sendIntCommand46(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(30+16), value);
	}
	
	/**
	 * PageSizeRequest takes the int before the short. subscribeTransactionLog passes the
	 * instrument code and the row count in that order.
	 */
	public final synchronized void sendIntShortCommand(byte connectionId, byte messageType, int intToSend, short shortToSend) throws ConnectionNotExistException{
		PageSizeRequest command = new PageSizeRequest(false, messageType, intToSend, shortToSend);
		submitRequest(connectionId, command);		
	}	

	/**
	 * Channel-mode code 36 + 15 = 51, used by unsubscribeTransactionLog.
	 */
	public final synchronized void sendIntCommand51(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(36+15), value);
	}	

	/**
	 * CancelRequest has no leading flag, only the type and the code. subscribeStatistics routes
	 * here, so in this class the request subscribes; its cancel is code 63.
	 */
	public final synchronized void sendCancelCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		CancelRequest command = new CancelRequest(messageType, value);
		submitRequest(connectionId, command);		
	}
	
	/**
	 * Channel-mode code 30 + 33 = 63, used by unsubscribeStatistics.
	 */
	public final synchronized void sendIntCommand63(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(30+33), value);
	}	
	
	/**
	 * CloseRequest from type and code, sent by subscribeIndexSession. Its cancel is code 60.
	 */
	public final synchronized void sendCloseCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		CloseRequest command = new CloseRequest(messageType, value);
		submitRequest(connectionId, command);		
	}
	
	/**
	 * Channel-mode code 12 + 48 = 60, used by unsubscribeIndexSession.
	 */
	public final synchronized void sendIntCommand60(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(12+48), value);
	}

	/**
	 * PingRequest from type and code, sent by subscribeIndexPrice. Its cancel is code 66.
	 */
	public final synchronized void sendPingCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		PingRequest command = new PingRequest(messageType, value);
		submitRequest(connectionId, command);		
	}
	
	/**
	 * Channel-mode code 36 + 30 = 66, used by unsubscribeIndexPrice.
	 */
	public final synchronized void sendIntCommand66(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(36+30), value);
	}	

	/**
	 * ResumeRequest from type and code. The VCM, session and status subscribes and the
	 * one-argument subscribeHistory all route here. The first three cancel with code 69.
	 */
	public final synchronized void sendResumeCommand(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		ResumeRequest command = new ResumeRequest(messageType, value);
		submitRequest(connectionId, command);		
	}
	
	/**
	 * Channel-mode code 12 + 57 = 69, shared by unsubscribeVcm, unsubscribeSession and
	 * unsubscribeStatus.
	 */
	public final synchronized void sendIntCommand69(byte connectionId, byte messageType, int value) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType,  (short)(12+57), value);
	}	

	/**
	 * HandshakeRequest with the code and a trailing byte. The history, trend, depth, queue and
	 * VCM-history aliases that take a market byte pass it in that last position.
	 */
	public final synchronized void sendIntByteCommand(byte connectionId, byte messageType, int value, byte filterIntType) throws ConnectionNotExistException{
		HandshakeRequest command = new HandshakeRequest(messageType, value, filterIntType);
		submitRequest(connectionId, command);		
	}

	/**
	 * Builds a StateRequest behind a false flag, from volume, three single-byte fields and x, y,
	 * z, in the order received.
	 */
	public final synchronized void sendMultiCommand(byte connectionId, byte messageType, int volume, byte frequency, byte historyType, byte authorisation, int x, int y, int z) throws ConnectionNotExistException{
		StateRequest command = new StateRequest(false, messageType, volume, frequency, historyType, authorisation, x, y, z);
		submitRequest(connectionId, command);		
	}
	
	/**
	 * ConfigRequest with the code and a trailing byte. sendSymbolFeedCommand passes its feed type
	 * there.
	 */
	public final synchronized void sendConfigCommand(byte connectionId, byte messageType, int value, byte filterIntType) throws ConnectionNotExistException{
		ConfigRequest command = new ConfigRequest(false, messageType, value, filterIntType);
		submitRequest(connectionId, command);		
	}
	
	/*
	 * The screens' subscriptions, each the request whose reply the screen listens for (the reply
	 * code is the request code plus one). An unsubscription is a 997 request carrying the code to
	 * cancel. Names and replies:
	 *   22 nominal (QuoteUpdate)            44 previous close (AmountUpdate)
	 *   25/28 broker queue (TickPacket)     34/37 bid/ask queue (QuotePacket)
	 *   40 index turnover (NameMessage)     46 yield (DerivativeQuote)
	 *   51 transaction log (OrderBookUpdate)
	 *   60 index session (SessionPacket)    63 statistics (TradePacket)
	 *   66 CAS price (PriceUpdate)          69 VCM status (SessionUpdate)
	 *   100 names (ReferenceDataPacket)     102 static data (InstrumentSnapshot)
	 *   150 chart (HistoryMessage)          250 VCM history (HistoryResponse)
	 */
	
	public final void requestNames(byte connectionId, byte messageType, byte language, ArrayList<Integer> codes, int sequence) throws ConnectionNotExistException{
		// List form: one request carries every code under the language byte, with sequence as the
		// trailing int.
		sendListCommand(connectionId, messageType, language, codes, sequence);
	}
	
	/**
	 * Single-code form, built as the same request type as the list form through its int overload.
	 */
	public final void requestNames(byte connectionId, byte messageType, byte language, int code, int sequence) throws ConnectionNotExistException{
		sendIntPairCommand(connectionId, messageType, language, code, sequence);
	}
	
	/**
	 * Identical to requestNames with a list. Only the messageType the caller supplies separates
	 * the two on the wire.
	 */
	public final void requestReferenceData(byte connectionId, byte messageType, byte language, ArrayList<Integer> codes, int sequence) throws ConnectionNotExistException{
		sendListCommand(connectionId, messageType, language, codes, sequence);
	}
	
	public final void requestReferenceData(byte connectionId, byte messageType, byte language, int code, int sequence) throws ConnectionNotExistException{
		sendIntPairCommand(connectionId, messageType, language, code, sequence);
	}
	
	/**
	 * Same call as requestReferenceData with one code and as requestStockInfo. The bytes differ
	 * only by the caller's messageType.
	 */
	public final void sendReferenceDataRequest(byte connectionId, byte messageType, byte language, int code, int sequence) throws ConnectionNotExistException{
		sendIntPairCommand(connectionId, messageType, language, code, sequence);
	}
	
	public final void requestStockInfo(byte connectionId, byte messageType, byte language, int code, int sequence) throws ConnectionNotExistException{
		sendIntPairCommand(connectionId, messageType, language, code, sequence);
	}
	
	/**
	 * Another alias of the list request, so subscribing a list and requesting names share one
	 * encoding.
	 */
	public final void subscribeList(byte connectionId, byte messageType, byte language, ArrayList<Integer> codes, int sequence) throws ConnectionNotExistException{
		sendListCommand(connectionId, messageType, language, codes, sequence);
	}
	
	/**
	 * Flag-encoded list request. stretch, requote, frequency, singleList and clientTimestmap
	 * become bits 1, 2, 4, 8 and 16 of the trailing int.
	 */
	public final void requestStaticData(byte connectionId, byte messageType, ArrayList<Integer> codes, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendFlagsListCommand(connectionId, messageType, codes, stretch, requote, frequency, singleList, clientTimestmap);
	}
	
	/**
	 * subscribeFields, subscribeInstrument with flags and subscribeQuote with flags are the same
	 * call. The caller's messageType is what distinguishes them.
	 */
	public final void subscribeFields(byte connectionId, byte messageType, int code, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendFlagsCommand(connectionId, messageType, code, stretch, requote, frequency, singleList, clientTimestmap);
	}
	
	public final void subscribeInstrument(byte connectionId, byte messageType, int code, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendFlagsCommand(connectionId, messageType, code, stretch, requote, frequency, singleList, clientTimestmap);
	}
	
	public final void subscribeQuote(byte connectionId, byte messageType, int code, boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap) throws ConnectionNotExistException{
		sendFlagsCommand(connectionId, messageType, code, stretch, requote, frequency, singleList, clientTimestmap);
	}
	
	/**
	 * Subscribes with a ViewRequest. The matching unsubscribeNominal sends code 22 instead.
	 */
	public final void subscribeNominal(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand(connectionId, messageType, code);
	}
	
	public final void subscribeQuote(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand(connectionId, messageType, code);
	}
	
	/**
	 * Sends the code-22 channel-mode request, the same bytes unsubscribeNominal produces for equal
	 * arguments.
	 */
	public final void sendChartRequest(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand22(connectionId, messageType, code);
	}
	
	public final void sendSecondIntCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeNominal(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand22(connectionId, messageType, code);
	}
	
	public final void unsubscribeQuote(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand22(connectionId, messageType, code);
	}
	
	public final void sendSnapshotRequest(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand(connectionId, messageType, code);
	}
	
	public final void sendIntCancelCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand22(connectionId, messageType, code);
	}
	
	public final void cancelIntCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand22(connectionId, messageType, code);
	}
	
	/**
	 * Subscribe side of a pair whose cancel is unsubscribePreviousClose, sending code 44.
	 */
	public final void subscribePreviousClose(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeAmount(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeClose(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeDetail(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeSnapshot(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	/**
	 * Overload of subscribeInstrument. Without flags it sends a RemoveRequest; with flags it sends
	 * a series request through sendFlagsCommand. The argument list alone decides which one goes
	 * out.
	 */
	public final void subscribeInstrument(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribePrice(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeTrades(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void subscribeTicker(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	/**
	 * Sends code 44, exactly as the unsubscribe aliases below do.
	 */
	public final void sendBalanceRequest(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void sendIntegerCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void sendIntCommandE(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	/**
	 * Cancel for subscribePreviousClose. All nine unsubscribes from here to unsubscribeTicker send
	 * the same code 44.
	 */
	public final void unsubscribePreviousClose(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeAmount(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeClose(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeDetail(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeSnapshot(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeInstrument(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribePrice(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeTrades(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void unsubscribeTicker(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void sendQuoteRequest(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendRemoveCommand(connectionId, messageType, code);
	}
	
	public final void sendIntegerCancelCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void sendIntCommandF(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	public final void cancelSecondIntCommand(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand44(connectionId, messageType, code);
	}
	
	/**
	 * bid and level become the KeyedRequest's flag and type byte. subscribeBidAsk, subscribeDepth
	 * and subscribeQueue with a boolean build the identical request.
	 */
	public final void subscribeBidAskQueue(byte connectionId, byte messageType, boolean bid, byte level, int code) throws ConnectionNotExistException{
		sendBoolByteCommand(connectionId, messageType, bid, level, code);
	}
	
	public final void subscribeBidAsk(byte connectionId, byte messageType, boolean bid, byte level, int code) throws ConnectionNotExistException{
		sendBoolByteCommand(connectionId, messageType, bid, level, code);
	}
	
	public final void subscribeDepth(byte connectionId, byte messageType, boolean bid, byte level, int code) throws ConnectionNotExistException{
		sendBoolByteCommand(connectionId, messageType, bid, level, code);
	}
	
	public final void subscribeQueue(byte connectionId, byte messageType, boolean bid, byte level, int code) throws ConnectionNotExistException{
		sendBoolByteCommand(connectionId, messageType, bid, level, code);
	}
	
	/**
	 * Cancels by side through sendBoolCommand: bid true sends code 34, false sends 37.
	 */
	public final void unsubscribeBidAskQueue(byte connectionId, byte messageType, boolean bid, int code) throws ConnectionNotExistException{
		sendBoolCommand(connectionId, messageType, bid, code);
	}
	
	public final void unsubscribeBidAsk(byte connectionId, byte messageType, boolean bid, int code) throws ConnectionNotExistException{
		sendBoolCommand(connectionId, messageType, bid, code);
	}
	
	public final void unsubscribeQueue(byte connectionId, byte messageType, boolean bid, int code) throws ConnectionNotExistException{
		sendBoolCommand(connectionId, messageType, bid, code);
	}
	
	/**
	 * Broker queue subscribes with a ValueRequest and cancels through sendBoolCommand25, sending
	 * code 25 for bid and 28 otherwise.
	 */
	public final void subscribeBrokerQueue(byte connectionId, byte messageType, boolean bid, int code) throws ConnectionNotExistException{
		sendValueCommand(connectionId, messageType, bid, code);
	}
	
	public final void unsubscribeBrokerQueue(byte connectionId, byte messageType, boolean bid, int code) throws ConnectionNotExistException{
		sendBoolCommand25(connectionId, messageType, bid, code);
	}
	
	/**
	 * rows is a short, so the row count sent can be at most 32767.
	 */
	public final void subscribeTransactionLog(byte connectionId, byte messageType, int code, short rows) throws ConnectionNotExistException{
		sendIntShortCommand(connectionId, messageType, code, rows);
	}
	
	public final void unsubscribeTransactionLog(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand51(connectionId, messageType, code);
	}
	
	/**
	 * TimeoutRequest subscribe whose cancel is code 40.
	 */
	public final void subscribeIndexTurnover(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendTimeoutCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeIndexTurnover(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand40(connectionId, messageType, code);
	}
	
	public final void subscribeYield(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendOpenCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeYield(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand46(connectionId, messageType, code);
	}
	
	public final void subscribeIndexSession(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendCloseCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeIndexSession(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand60(connectionId, messageType, code);
	}
	
	public final void subscribeStatistics(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendCancelCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeStatistics(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand63(connectionId, messageType, code);
	}
	
	public final void subscribeIndexPrice(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendPingCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeIndexPrice(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand66(connectionId, messageType, code);
	}
	
	public final void subscribeVcm(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendResumeCommand(connectionId, messageType, code);
	}
	
	public final void subscribeSession(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendResumeCommand(connectionId, messageType, code);
	}
	
	public final void subscribeStatus(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendResumeCommand(connectionId, messageType, code);
	}
	
	/**
	 * The one-argument subscribeHistory uses ResumeRequest. The overload with a market byte below
	 * uses HandshakeRequest, so adding the byte changes the request type.
	 */
	public final void subscribeHistory(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendResumeCommand(connectionId, messageType, code);
	}
	
	public final void unsubscribeVcm(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand69(connectionId, messageType, code);
	}
	
	public final void unsubscribeSession(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand69(connectionId, messageType, code);
	}
	
	public final void unsubscribeStatus(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendIntCommand69(connectionId, messageType, code);
	}
	
	/**
	 * The market byte becomes the HandshakeRequest's trailing byte.
	 */
	public final void requestVcmHistory(byte connectionId, byte messageType, int code, byte market) throws ConnectionNotExistException{
		sendIntByteCommand(connectionId, messageType, code, market);
	}
	
	public final void subscribeHistory(byte connectionId, byte messageType, int code, byte market) throws ConnectionNotExistException{
		sendIntByteCommand(connectionId, messageType, code, market);
	}
	
	public final void subscribeTrend(byte connectionId, byte messageType, int code, byte market) throws ConnectionNotExistException{
		sendIntByteCommand(connectionId, messageType, code, market);
	}
	
	/**
	 * Overload of subscribeDepth(boolean, byte, int). The market-byte form builds a
	 * HandshakeRequest, not a KeyedRequest, so the argument types decide the request sent.
	 */
	public final void subscribeDepth(byte connectionId, byte messageType, int code, byte market) throws ConnectionNotExistException{
		sendIntByteCommand(connectionId, messageType, code, market);
	}
	
	public final void subscribeQueue(byte connectionId, byte messageType, int code, byte market) throws ConnectionNotExistException{
		sendIntByteCommand(connectionId, messageType, code, market);
	}
	
	/**
	 * Cancels with code 250 directly through sendShortCommand. unsubscribeTrend, unsubscribeDepth
	 * and unsubscribeQueue without a boolean send the same code.
	 */
	public final void unsubscribeHistory(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType, (short) 250, code);
	}
	
	public final void unsubscribeTrend(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType, (short) 250, code);
	}
	
	public final void unsubscribeDepth(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType, (short) 250, code);
	}
	
	/**
	 * The overload with a boolean side cancels with 34 or 37 instead of 250.
	 */
	public final void unsubscribeQueue(byte connectionId, byte messageType, int code) throws ConnectionNotExistException{
		sendShortCommand(connectionId, false, messageType, (short) 250, code);
	}
	
	/**
	 * Alias of sendConfigCommand with the feed type as the trailing byte.
	 */
	public final void sendSymbolFeedCommand(byte connectionId, byte messageType, int code, byte feedType) throws ConnectionNotExistException{
		sendConfigCommand(connectionId, messageType, code, feedType);
	}
	
	/**
	 * The request buffer is read on the caller's thread, while the socket write runs later on the
	 * executor thread. Anything the writer throws while running stays on that thread and is not
	 * reported to the sender.
	 */
	protected void submitRequest(byte connectionId, OutboundMessage command) throws ConnectionNotExistException{
		SocketWriter socketWriter = new SocketWriter(connectionId, command.getBuffer());
		// Queues behind any earlier writes. The single worker takes tasks in FIFO order, so
		// requests run one after another in the order submitted, across all connections.
		executor.execute(socketWriter);
	}
	
	/**
	 * Bits 1, 2, 4, 8 and 16 hold the five display options, one each. Example: requote and
	 * singleList give 2 | 8 = 10, and all seven arguments true give 63. The result never exceeds
	 * 63, so as a byte it is never negative.
	 */
	public final byte encodeFlags(boolean stretch, boolean requote, boolean frequency, boolean singleList, boolean clientTimestmap, boolean hasFilters, boolean pushPermitted){
		byte result = 0;
		if (stretch) result |= 1;
		if (requote) result |= 2;
		if (frequency) result |= 4;
		if (singleList) result |= 8;
		if (clientTimestmap) result |= 16;
		// Either flag alone sets bit 32, so once encoded the two cannot be told apart.
		if (hasFilters || pushPermitted) result |= 32;  
		return result;
	}
}
