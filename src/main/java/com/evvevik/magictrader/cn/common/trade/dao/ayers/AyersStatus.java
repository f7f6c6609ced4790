/*
 * An order record for a given broker that adds status, price, currency, market and product fields.
 * The inherited note is redirected to statusCode, and two setters also feed inherited fields:
 * setMarket passes its market to setSide and setProductCode passes its code to setOrderId.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

/**
 * Order record with an additional status text. 
 */
public class AyersStatus extends OrderRecordBase {
	
	private String statusCode = null;
	
	private String statusText = null;
	
	private String avgPrice = null;
	
	private String currency = null;
	
	private com.evvevik.magictrader.cn.common.trade.types.Market market = null;
	
	private String marketCode = null;
	
	private String marketValue = null;
	
	private String productCode = null;
	
	public AyersStatus(BrokerType broker) {
		super(broker);
	}
	
	/**
	 * getNote and setNote share statusCode, so a note written through the base type is read back
	 * here as the status code.
	 */
	@Override
	public String getNote() {
		return statusCode;
	}
	
	@Override
	public void setNote(String note) {
		this.statusCode = note;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setAvgPrice(String value) {
		this.avgPrice = value;
	}

	public void setCurrency(String value) {
		this.currency = value;
	}

	public void setMarket(com.evvevik.magictrader.cn.common.trade.types.Market value) {
		this.market = value; setSide(value);
	}

	public void setMarketCode(String value) {
		this.marketCode = value;
	}

	public void setMarketValue(String value) {
		this.marketValue = value;
	}

	public void setProductCode(String value) {
		this.productCode = value; setOrderId(value);
	}
}
