/*
 * Builds a product list query as an XML message for an exchange and product group, with yes/no
 * flags for other names and future other names.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;

public class ProductListRequest extends XmlMessage {

	public ProductListRequest(
			String exchangeCode,
			String productGroupId,
			boolean allowOtherNames,
			boolean allowFutureOtherNames
	) {
		// The exchange and group are passed to the parent constructor and are also put as fields
		// below.
		super((short) 1403, ClientConfig.getInstance().getLanguage(), exchangeCode, productGroupId);
		this.fields.put(ResponseField.EXCHANGE_CODE, exchangeCode);
		this.fields.put(ResponseField.PRODUCT_GROUP, productGroupId);
		this.fields.put(ResponseField.OTHER_NAMES, allowOtherNames ? "Y" : "N");
		this.fields.put(ResponseField.FUT_OTHER_NAMES, allowFutureOtherNames ? "Y" : "N");
	}

}
