/*
 * Builds an order cancellation as a channel message. It identifies the order by number and
 * reference, encodes the sequence number choice as "Y" or "N", and adds the caller's IP address.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;

public class CancelOrderRequest extends ChannelMessage {
	
	public CancelOrderRequest(
			String orderNo,
			String reference,
			ChannelType channelType,
			boolean returnSeqNo,
			String ipAddress
	) {
		// Unlike an amendment, no price, quantity or warning flags are sent.
		super((short) 1203, ClientConfig.getInstance().getLanguage(), channelType);
		this.fields.put(ResponseField.ORDER_NO, orderNo);
		this.fields.put(ResponseField.REFERENCE, reference);
		this.fields.put(ResponseField.RETURN_SEQ_NO, returnSeqNo ? "Y" : "N");
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
	}

}
