package com.evvevik.trading.model;

import com.evvevik.trading.codes.ApprovalStatus;
import com.evvevik.trading.codes.FundTransferType;

/**
 * One CashIO as AyersTradeManager reads it; the gateway reply parsers fill CashIORecord, which implements it.
 */
public interface CashIOItem {

	String getReference();

	String getProcessTime();

	String getChannel();

	String getRequestTime();

	String getBankName();

	String getCurrency();

	String getAmount();

	String getRemark();

	ApprovalStatus getApprovalStatus();

	FundTransferType getTransferType();
}
