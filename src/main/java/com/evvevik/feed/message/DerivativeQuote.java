package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

/**
 * Yield, valuation and warrant figures of one instrument (codes 47 and 26964). Only 26964 omits the
 * status byte.
 */
public class DerivativeQuote extends InboundMessage {

	private int code = -1;
	private float yield = Float.NaN;
	private float peRatio = Float.NaN;
	private float marketCap = Float.NaN;
	private float premium = Float.NaN;
	private float effectiveGearing = Float.NaN;
	private float gearing = Float.NaN;
	private float impliedVolatility = Float.NaN;
	private float delta = Float.NaN;
	private float moneyness = Float.NaN;

	private final Boolean noCode;

	public DerivativeQuote(short type, byte version, ByteBuffer buffer) {
		super(type, version, buffer);
		noCode = (type == (short) 26964);
		parse();
	}

	@Override
	protected void readBody() {
		if (!noCode) {
			status = buffer.get();
		}

		code = buffer.getInt();
		yield = buffer.getFloat();
		peRatio = buffer.getFloat();
		marketCap = buffer.getFloat();
		premium = buffer.getFloat();
		effectiveGearing = buffer.getFloat();
		gearing = buffer.getFloat();
		impliedVolatility = buffer.getFloat();
		delta = buffer.getFloat();
		moneyness = buffer.getFloat();
	}

	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	/**
	 * The instrument code.
	 */
	public int getCode() {
		return code;
	}

	public float getYield() {
		return yield;
	}

	public float getPeRatio() {
		return peRatio;
	}

	public float getMarketCap() {
		return marketCap;
	}

	public float getPremium() {
		return premium;
	}

	public float getEffectiveGearing() {
		return effectiveGearing;
	}

	public float getGearing() {
		return gearing;
	}

	public float getImpliedVolatility() {
		return impliedVolatility;
	}

	public float getDelta() {
		return delta;
	}

	public float getMoneyness() {
		return moneyness;
	}

}
