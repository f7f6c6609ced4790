/*
 * Decodes a price snapshot of an int quantity, three float prices and a long timestamp, with a
 * leading status byte unless the type is the compact 0x44, and hands itself to the listener hub on
 * dispatch. Several getters return the same fields under other names.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class PriceUpdate extends InboundMessage {

	/**
	 * -1 and NaN mark fields not yet read.
	 */
	private int quantity = -1;
	private long timestamp = -1;

	private float bid = Float.NaN;
	private float ask = Float.NaN;
	private float last = Float.NaN;

	private final Boolean compact;

	public PriceUpdate(short type, byte version, ByteBuffer buffer) {
		super(type, version, buffer);
		compact = (type == 0x44);
		parse();
	}

	@Override
	protected void readBody() {
		// The compact form carries no status byte
		if (!compact) {
			status = buffer.get();
		}

		// The body after the optional status is a fixed 24 bytes: 4 + 3×4 + 8.
		quantity = buffer.getInt();
		bid = buffer.getFloat();
		ask = buffer.getFloat();
		last = buffer.getFloat();
		timestamp = buffer.getLong();
	}

	@Override
	public void dispatch() {
		ListenerHub.getInstance().onPriceUpdate(this);
	}

	public int getQuantity() {
		return quantity;
	}

	public float getBid() {
		return bid;
	}

	public float getAsk() {
		return ask;
	}

	public float getLast() {
		return last;
	}

	/**
	 * The instrument code.
	 */
	public int getCode() {
		return quantity;
	}

	public float getPrice() {
		return last;
	}

	public float getLastPrice() {
		return last;
	}

	public float getBidPrice() {
		return bid;
	}

	public float getAskPrice() {
		return ask;
	}
}
