/*
 * Splits a binary feed stream into frames and turns each frame body into a typed message. feed
 * copies incoming bytes into a reusable input buffer and calls parseFrame. parseFrame reads a
 * 6-byte header whose 4-byte length counts the header itself, then copies the body into a reusable
 * payload buffer for dispatch. dispatch reads a 2-byte type code, builds the matching
 * InboundMessage with the parser's version, and calls its dispatch method. Buffer sizes come from
 * the shared config's altPort value, which is raised in place when larger input or frames arrive.
 */
package com.evvevik.market.codec;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.DepthUpdate;
import com.evvevik.feed.message.DerivativeQuote;
import com.evvevik.feed.message.DetailMessage;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.ItemListMessage;
import com.evvevik.feed.message.NameMessage;
import com.evvevik.feed.message.OrderBookUpdate;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.feed.message.TickPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.protocol.InboundMessage;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.protocol.inbound.StringReply;
import com.evvevik.stream.config.StreamerConfig;
import com.evvevik.stream.config.instance.ConfigSingleton;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PacketParser {

    /**
     * Type codes come from the first two bytes of each frame body. Several codes share one message
     * class, which then receives the code to tell them apart. Every value fits in a signed short,
     * since dispatch reads the code with getShort.
     */
    private static final int CODE_AMOUNT = 45;
    private static final int CODE_ITEMLIST = 131;
    private static final int CODE_DETAIL = 133;
    private static final int CODE_CHART = 151;
    private static final int CODE_QUOTE_USA = 21572;
    private static final int CODE_QUOTE_DEPTH_UPDATE = 21586;
    private static final int CODE_QUOTE_DIGIT = 23;
    private static final int CODE_QUOTE_YIELD = 24;
    private static final int CODE_QUOTE_GREEK = 41;
    private static final int CODE_QUOTE_EXCHANGE = 43;
    private static final int CODE_QUOTE_MSCI = 101;
    private static final int CODE_QUOTE_AMOUNT = 35;
    private static final int CODE_QUOTE_ITEM_NAME = 47;
    private static final int CODE_QUOTE_ITEM_NAME_CHN = 26964;
    private static final int CODE_SNAPSHOT = 103;
    private static final int CODE_CHART_ALT = 20529;
    private static final int CODE_SESSION = 61;
    private static final int CODE_SESSION_ALT = 62;
    private static final int CODE_QUOTE_USA_NEW = 42;
    private static final int CODE_RANK_CHANGE = 53;
    private static final int CODE_ITEMLIST_WIDE = 20033;
    private static final int CODE_ITEMLIST_WIDE_4 = 20053;
    private static final int CODE_CHART_ALT_3 = 20533;
    private static final int CODE_CHART_ALT_4 = 20548;

    private static final int CODE_HISTORY = 251;
    private static final int CODE_TICK_DATE = 27;
    private static final int CODE_TICK_DATE_FULL = 29;
    private static final int CODE_TICK_DATE_UNIFY = 30;
    private static final int CODE_TICK_SHORT = 26;
    private static final int CODE_TICK_DIGIT = 38;
    private static final int CODE_TICK_SHORT_ALT = 39;
    private static final int CODE_QUOTE_REGULAR = 36;
    private static final int CODE_DATA_SERVER = 991;
    private static final int CODE_STRING_REPLY = 999;
    private static final int CODE_BYTE_REPLY = 1000;
    private static final int CODE_SESSION_AVAIL = 71;

    private static final int CODE_TRADE_PACKET = 64;
    private static final int CODE_TRADE_DECIMAL = 65;

    private static final int CODE_PRICE_INTEGER = 67;
    private static final int CODE_PRICE_DECIMAL = 68;

    /**
     * Both buffers are reused across calls and replaced only when too small. All methods that
     * touch them are synchronized on this parser.
     */
    private ByteBuffer payloadBuffer = null;
    private ByteBuffer inputBuffer = null;
    private int frameLength = 0;
    private int savedLimit = 0;
    /**
     * Passed unchanged to every message constructor.
     */
    private final byte version;

    public PacketParser(byte version) throws LibraryNotLoadedException {
	this.version = version;
	payloadBuffer = ByteBuffer.allocate(((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort);
	inputBuffer = ByteBuffer.allocate(((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort);
    }
    
    public synchronized boolean feed(ByteBuffer data) throws LibraryNotLoadedException{
	
	// If the incoming buffer is larger than the configured size, the config value is raised to its
	// capacity and inputBuffer is reallocated. Old contents need not survive, because the copy
	// below writes from position 0.
	if(data.capacity() > ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort){
	    ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort = data.capacity();
	    inputBuffer = ByteBuffer.allocate(((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort);
	}
	
	((Buffer) inputBuffer).flip();
	((Buffer) inputBuffer).limit(data.limit());
	// The flip above set position 0, so the put copies data's remaining bytes to the start of
	// inputBuffer. The flip below then bounds the buffer to those bytes: for 100 bytes, parseFrame
	// sees position 0 and limit 100.
	inputBuffer.put(data);
	
	((Buffer) inputBuffer).flip();
	
	// One call decodes at most one frame, and the result tells whether a whole frame was present.
	return parseFrame(inputBuffer);
    }
    
    public synchronized boolean parseFrame(final ByteBuffer inputBuffer) throws LibraryNotLoadedException {
	//Start Frame
	this.savedLimit = inputBuffer.limit();

	// two header bytes that are not used here
	inputBuffer.get();
	inputBuffer.get();
	
	// The length is read in the buffer's byte order, which is big-endian for buffers allocated
	// here. It includes the 6 header bytes, so the body is frameLength - 6 bytes.
	frameLength = inputBuffer.getInt();
	// Rejects a length too small to cover the header, or a body longer than what is buffered.
	// Example: frameLength 20 needs 14 body bytes, so with 10 remaining it returns false. Only the
	// limit is restored, and the position stays after the header.
	if (frameLength < 6 || frameLength - 6 > inputBuffer.remaining()) {
	    ((Buffer) inputBuffer).limit(savedLimit);
	    return false;
	}
	// A frame larger than the configured size gets a payload buffer twice its length, and that
	// doubled size is stored back in the config.
	if( frameLength > ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort){
	    payloadBuffer = ByteBuffer.allocate(frameLength * 2);
	    ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort = frameLength * 2;
	}
	
	((Buffer) inputBuffer).limit(frameLength - 6 + inputBuffer.position());
	//end Frame
	
	if( (inputBuffer.capacity() > payloadBuffer.capacity())){
	    // Keeps payloadBuffer at least as large as the input buffer, so the copy below always
	    // fits.
	    payloadBuffer = ByteBuffer.allocate(inputBuffer.capacity());
	}
	((Buffer) payloadBuffer).flip();
	((Buffer) payloadBuffer).limit(frameLength);
	// The limit set above ends inputBuffer at this frame's last byte, so only the body is copied,
	// even when more frames follow. After the flip below, dispatch starts at the type code.
	payloadBuffer.put(inputBuffer);
	((Buffer) payloadBuffer).flip();
	
	try {
	    // Any exception from decoding or delivering a message is discarded, so the frame still
	    // counts as consumed and true is returned.
	    dispatch(payloadBuffer);
	} catch (Exception e) {
	}

	((Buffer) inputBuffer).limit(savedLimit);
	// With the limit restored and the position just past this frame, another parseFrame call on
	// the same buffer reads the next frame.
	return true;
    }
    
    private synchronized void dispatch(ByteBuffer buffer){
	// Read as a signed short, so message constructors get the buffer positioned just after the
	// code.
	final short code = buffer.getShort();
	InboundMessage inmsg = null;
	
	switch(code){
	// For an unknown code nothing is built, and the frame is dropped without notice.
	default:
	    break;
	case CODE_QUOTE_DIGIT:
	case CODE_QUOTE_YIELD:
	    inmsg = new QuoteUpdate(code, version, buffer);
	    break;
	case CODE_DATA_SERVER:
	    inmsg = new StatusPacket(version, buffer);
	    break;
	case CODE_QUOTE_MSCI:
	    inmsg = new ReferenceDataPacket(version, buffer);
	    break;
	case CODE_TRADE_PACKET:
	case CODE_TRADE_DECIMAL:
	    inmsg = new TradePacket(code, version, buffer);
	    break;
	case CODE_PRICE_DECIMAL:
	case CODE_PRICE_INTEGER:
	    inmsg = new PriceUpdate(code, version, buffer);
	    break;
	case CODE_QUOTE_EXCHANGE:
	case CODE_RANK_CHANGE:
	    inmsg = new OrderBookUpdate(code, version, buffer);
	    break;
	    
	case CODE_TICK_SHORT:
	case CODE_TICK_DATE:
	case CODE_TICK_DATE_FULL:
	case CODE_TICK_DATE_UNIFY:
	    inmsg = new TickPacket(code, version, buffer);
	    break;
	case CODE_QUOTE_REGULAR:
	case CODE_QUOTE_AMOUNT:
	case CODE_TICK_DIGIT:
	case CODE_TICK_SHORT_ALT:
	    inmsg = new QuotePacket(code, version, buffer); 
	    break;
	case CODE_QUOTE_GREEK:
	case CODE_QUOTE_USA_NEW:
	    inmsg = new NameMessage(code, version, buffer);
	    break;
	case CODE_QUOTE_ITEM_NAME:
	case CODE_QUOTE_ITEM_NAME_CHN:
	    inmsg = new DerivativeQuote(code, version, buffer);
	    break;
	case CODE_ITEMLIST:
	case CODE_ITEMLIST_WIDE:
	case CODE_ITEMLIST_WIDE_4:
	    inmsg = new ItemListMessage(code, version, buffer);
	    break;
	case CODE_DETAIL:
	    inmsg = new DetailMessage(version, buffer);
	    break;
	case CODE_SNAPSHOT:
	    inmsg = new InstrumentSnapshot(version, buffer);
	    break;
	case CODE_BYTE_REPLY:
	    inmsg = new ByteReply(version, buffer);
	    break;
	case CODE_STRING_REPLY:
	    inmsg = new StringReply(version, buffer);
	    break;
	case CODE_CHART:
	case CODE_CHART_ALT:
	case CODE_CHART_ALT_3:
	case CODE_CHART_ALT_4:
	    inmsg = new HistoryMessage(code, version, buffer);
	    break;
	case CODE_HISTORY:
	    inmsg = new HistoryResponse(code, version, buffer);
	    break;
	case CODE_QUOTE_DEPTH_UPDATE:
	case CODE_QUOTE_USA:
	    inmsg = new DepthUpdate(code, version, buffer);
	    break;
	case CODE_AMOUNT:
	    inmsg = new AmountUpdate(version, buffer);
	    break;
	case CODE_SESSION:
	case CODE_SESSION_ALT:
	    inmsg = new SessionPacket(code, version, buffer);
	    break;
	case CODE_SESSION_AVAIL:
	    inmsg = new SessionUpdate(code, version, buffer);
	    break;
	}
	
	// Only a recognized code leads to a dispatch call on the built message.
	if(inmsg != null)
	    inmsg.dispatch();
    }
    
    
   
}
