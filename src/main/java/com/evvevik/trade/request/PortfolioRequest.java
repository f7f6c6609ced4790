/*
 * Builds a portfolio query as a channel message whose only fields are four display options, each
 * sent as "Y" or "N": show zero quantity, show margin percent, hide limit and market value by
 * available sell.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;

public class PortfolioRequest extends ChannelMessage {
	
	public PortfolioRequest(
			ChannelType channelType,
			boolean showZeroQty,
			boolean showMarginPercent,
			boolean hideLimit,
			boolean mvByAvailSell
	) {
		super((short) 1301, ClientConfig.getInstance().getLanguage(), channelType);
		this.fields.put(ResponseField.SHOW_ZERO_QTY, showZeroQty ? "Y" : "N");
		this.fields.put(ResponseField.SHOW_MARGIN_PERCENT, showMarginPercent ? "Y" : "N");
		this.fields.put(ResponseField.HIDE_LIMIT, hideLimit ? "Y" : "N");
		this.fields.put(ResponseField.MV_BY_AVAIL_SELL, mvByAvailSell ? "Y" : "N");
	}

}
