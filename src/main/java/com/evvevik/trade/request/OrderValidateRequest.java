/*
 * Builds a channel message carrying an order's side, exchange, product, price and quantity, with
 * none of the placement options.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;

public class OrderValidateRequest extends ChannelMessage {

	public OrderValidateRequest(
			boolean isBuy,
			String exchangeCode,
			String productCode,
			String price,
			String qty,
			ChannelType channelType
	) {
		super((short) 1207, ClientConfig.getInstance().getLanguage(), channelType);
		// The side is encoded as "B" when isBuy is true and "S" otherwise.
		this.fields.put(ResponseField.BS_FLAG, isBuy ? "B" : "S");
		this.fields.put(ResponseField.EXCHANGE_CODE, exchangeCode);
		this.fields.put(ResponseField.PRODUCT_CODE, productCode);
		this.fields.put(ResponseField.PRICE, price);
		this.fields.put(ResponseField.QTY, qty);
	}

}
