package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

/**
 * Order record with an additional status text. 
 */
public class AyersStatus extends OrderRecordBase {
	
	private String statusCode = null;
	
	private String statusText = null;
	
	public AyersStatus(BrokerType broker) {
		super(broker);
	}
	
	/**
	 * The note is held in statusCode, so getNote and setNote here replace the inherited behaviour
	 * and read and write the status code.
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
	
}
