/*
 * Builds an order list query as a channel message. It filters by order status and a trade date
 * range, and adds a yes/no flag for available sell quantity and a last timestamp.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;

public class OrderListRequest extends ChannelMessage {
	
	public OrderListRequest(
			ChannelType channelType,
			OrderStatus orderStatus,
			String fromTradeDate,
			String toTradeDate,
			boolean showAvailSell,
			String lastTimestamp
	) {
		super((short) 1304, ClientConfig.getInstance().getLanguage(), channelType);
		// A null status is stored as a null value rather than dereferenced.
		this.fields.put(ResponseField.ORDER_STATUS, orderStatus != null ? orderStatus.getCode() : null);
		this.fields.put(ResponseField.FROM_TRADE_DATE, fromTradeDate);
		this.fields.put(ResponseField.TO_TRADE_DATE, toTradeDate);
		this.fields.put(ResponseField.SHOW_AVAIL_SELL, showAvailSell ? "Y" : "N");
		this.fields.put(ResponseField.LAST_TIMESTAMP, lastTimestamp);
	}

}
