/*
 * Base for quote records that carry a StockInfo header.
 */
package com.evvevik.model.quote;

public abstract class BaseRecord {

	protected StockInfo info = null;

	public final void setInfo(StockInfo info) {
		this.info = info;
	}

}
