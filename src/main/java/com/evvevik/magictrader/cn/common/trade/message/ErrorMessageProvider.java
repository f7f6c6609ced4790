package com.evvevik.magictrader.cn.common.trade.message;

import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;

/**
 * The broker error texts (R.xml.error_message_*_mapping) kept by ErrorMessages.
 */
public final class ErrorMessageProvider {

	private ErrorMessageProvider() {
	}

	public static ErrorMessages getInstance() {
		return ErrorMessages.getInstance();
	}
}
