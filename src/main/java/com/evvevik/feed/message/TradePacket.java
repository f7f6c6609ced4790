/*
 * Decodes a trade: a status byte unless the type is 65, then an int trade id, a float price, a
 * long volume and a long timestamp, read in that order. The packet is then dispatched to
 * ListenerHub.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class TradePacket extends InboundMessage {
	
	private int									tradeId							=-1;
	private long 								timestamp 						=-1l;
	private float 								price 							=Float.NaN;
	private long 								volume 							=-1l;
	private final Boolean						noCode;
	
	public TradePacket(short msgtype, byte kind, ByteBuffer out) {
		super(msgtype, kind, out);
		noCode										=(msgtype == (short)65);
		parse();
	}
	
	@Override
	protected void readBody() {
		if (!noCode)								{ status							=buffer.get(); }
		
		tradeId										=buffer.getInt();
		price										=buffer.getFloat();
		volume										=buffer.getLong();
		timestamp									=buffer.getLong();
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	public float getTradePrice() {
		return price;
	}

	public long getVolume() {
		return volume;
	}

	public float getTurnover() {
		return volume;
	}
}
