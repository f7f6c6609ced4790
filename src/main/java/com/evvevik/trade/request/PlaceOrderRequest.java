/*
 * Builds a new order as a channel message by copying each argument into the field map under its
 * own key. Booleans become "Y" or "N" and enum arguments are stored by their code. Most optional
 * values are put even when null, while reference1 and t1Session are added only when given, so
 * those two keys can be absent.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.TimeInForce;
import com.evvevik.trading.codes.TriggerType;

public class PlaceOrderRequest extends ChannelMessage {

	public PlaceOrderRequest(
			boolean isBuy,
			String exchangeCode,
			String productCode,
			PriceType priceType,
			String price,
			String qty,
			String reference,
			String reference1,
			boolean enablePriceWarning,
			boolean enableApprovalWarning,
			TimeInForce timeInForce,
			String orderExpiryDate,
			TriggerType conditionCode,
			String triggerPrice,
			String stopPrice,
			ChannelType channelType,
			String targetPriceSpread,
			String stopPriceSpread,
			String trailingPriceSpread,
			String triggerPriceSpread,
			String timeToSend,
			String numerator,
			Boolean t1Session,
			String ipAddress
		) {
		super((short) 1201, ClientConfig.getInstance().getLanguage(), channelType);
		
		this.fields.put(ResponseField.BS_FLAG, isBuy ? "B" : "S");
		this.fields.put(ResponseField.EXCHANGE_CODE, exchangeCode);
		this.fields.put(ResponseField.PRODUCT_CODE, productCode);
		// priceType is dereferenced with no null check, so it must be supplied.
		this.fields.put(ResponseField.ORDER_TYPE, priceType.getCode());
		this.fields.put(ResponseField.PRICE, price);
		this.fields.put(ResponseField.QTY, qty);
		this.fields.put(ResponseField.REFERENCE, reference);
		// This field is added only when non-null, unlike reference, which is always put.
		if (reference1 != null) {
			this.fields.put(ResponseField.REFERENCE1, reference1);
		}
		this.fields.put(ResponseField.ENABLE_PRICE_WARNING, enablePriceWarning ? "Y" : "N");
		this.fields.put(ResponseField.ENABLE_APPROVAL_WARNING, enableApprovalWarning ? "Y" : "N");
		
		// A null time in force or a null condition code is stored as a null value instead of a
		// code.
		this.fields.put(ResponseField.ORDER_VALIDITY, timeInForce != null ? timeInForce.getCode() : null);
		this.fields.put(ResponseField.ORDER_EXPIRY_DATE, orderExpiryDate);
		
		this.fields.put(ResponseField.CONDITION_CODE, conditionCode != null ? conditionCode.getCode() : null);
		// The trigger and stop prices are sent as given whatever the condition code, unlike an
		// amendment, which routes one value by trigger type.
		this.fields.put(ResponseField.TRIGGER_PRICE, triggerPrice);
		this.fields.put(ResponseField.STOP_PRICE, stopPrice);
		
		this.fields.put(ResponseField.TARGET_PRICE_SPREAD, targetPriceSpread);
		this.fields.put(ResponseField.STOP_PRICE_SPREAD, stopPriceSpread);
		this.fields.put(ResponseField.TRAILING_PRICE_SPREAD, trailingPriceSpread);
		this.fields.put(ResponseField.TRIGGER_PRICE_SPREAD, triggerPriceSpread);
		
		this.fields.put(ResponseField.TIME_TO_SEND, timeToSend);
		this.fields.put(ResponseField.NUMERATOR, numerator);
		
		// t1Session has three states: null leaves the key out, TRUE sends "Y" and FALSE sends "N".
		// The null check also keeps the unboxing below from throwing.
		if (t1Session != null) {
			this.fields.put(ResponseField.T1_SESSION, t1Session ? "Y" : "N");
		}
		
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
	}

}
