/*
 * Builds an order amendment as a channel message. It fills the field map with the new price and
 * quantity, the order number and reference, and yes/no flags encoded as "Y" or "N". One optional
 * value is routed to a field chosen by the trigger type.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.TriggerType;

public class AmendOrderRequest extends ChannelMessage {
	
	public AmendOrderRequest(
			String price,
			String qty,
			String orderNo,
			String reference,
			ChannelType channelType,
			boolean returnSeqNo,
			String ipAddress,
			boolean enablePriceWarning,
			boolean enableApprovalWarning,
			TriggerType conditionCode,
			String holdReleaseCondition
	) {
		super((short) 1202, ClientConfig.getInstance().getLanguage(), channelType);
		this.fields.put(ResponseField.PRICE, price);
		this.fields.put(ResponseField.QTY, qty);
		this.fields.put(ResponseField.ORDER_NO, orderNo);
		this.fields.put(ResponseField.REFERENCE, reference);
		// Booleans are encoded as "Y" or "N" strings rather than stored as Boolean values.
		this.fields.put(ResponseField.RETURN_SEQ_NO, returnSeqNo ? "Y" : "N");
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
		
		this.fields.put(ResponseField.ENABLE_PRICE_WARNING, enablePriceWarning ? "Y" : "N");
		this.fields.put(ResponseField.ENABLE_APPROVAL_WARNING, enableApprovalWarning ? "Y" : "N");
		
		// the extra value goes to a different field depending on the condition
		if (conditionCode != null && holdReleaseCondition != null) {
			// Both null checks are needed because switching on a null enum throws. For example,
			// STOP_LIMIT with "10.5" sets the stop limit price, while UP_TRIGGER or DOWN_TRIGGER
			// set the hold release condition. Any other type drops the value, and the trigger type
			// itself is never stored in the fields.
			switch (conditionCode) {
			case STOP_LIMIT:
				this.fields.put(ResponseField.STOP_LIMIT_PRICE, holdReleaseCondition);
				break;
			case UP_TRIGGER:
			case DOWN_TRIGGER:
				this.fields.put(ResponseField.HOLD_RELEASE_CONDITION, holdReleaseCondition);
				break;
			default:
				break;
			}
		}
	}

}
