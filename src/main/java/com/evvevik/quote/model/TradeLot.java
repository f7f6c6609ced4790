/*
 * Mutable lot of a sequence number, label, bid and ask quantities, a count and a ratio, with
 * setters only.
 */
package com.evvevik.quote.model;

public class TradeLot
{
	private int seq;
	private String label;
	private int bidQty;
	private int askQty;
	private int count;
	/**
	 * ratio starts as NaN, while the int fields start at Java's default 0.
	 */
	private float ratio = Float.NaN;
	
	public TradeLot()
	{
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setBidQty(int bidQty) {
		this.bidQty = bidQty;
	}

	public void setAskQty(int askQty) {
		this.askQty = askQty;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
