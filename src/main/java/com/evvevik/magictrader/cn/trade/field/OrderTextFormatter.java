package com.evvevik.magictrader.cn.trade.field;

import android.content.Context;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;

/**
 * Display text of trade accounts, order types and order statuses, taken from the order_type_texts
 * and order_status_texts arrays in enum order, and the status groups that the order counts use.
 */
public class OrderTextFormatter {

	/**
	 * Account code, followed by its account type when it is cash or margin. A null account
	 * throws, so callers fall back to their own text.
	 */
	public static String format(Context context, TradeOptions account) {
		String[] types = context.getResources().getStringArray(R.array.account_type_texts);
		AccountType type = account.getAccountType();
		if (type == AccountType.CASH || type == AccountType.MARGIN)
			return account.getCode() + " " + types[type.ordinal()];
		return account.getCode();
	}

	public static String getDisplayText(Context context, TradeOptions account) {
		return format(context, account);
	}

	/**
	 * A null type gives an empty string.
	 */
	public static String format(Context context, OrderType orderType) {
		if (orderType == null)
			return "";
		return context.getResources().getStringArray(R.array.order_type_texts)[orderType.ordinal()];
	}

	public static String getDisplayText(Context context, OrderType orderType) {
		return format(context, orderType);
	}

	public static String formatOrderType(Context context, OrderType orderType) {
		return format(context, orderType);
	}

	public static String getOrderTypeText(Context context, OrderType orderType) {
		return format(context, orderType);
	}

	/**
	 * A null status gives an empty string.
	 */
	public static String getStatusText(Context context, OrderStatus status) {
		if (status == null)
			return "";
		return context.getResources().getStringArray(R.array.order_status_texts)[status.ordinal()];
	}

	public static String getDisplayText(Context context, OrderStatus status) {
		return getStatusText(context, status);
	}

	public static String formatStatus(Context context, OrderStatus status) {
		return getStatusText(context, status);
	}

	public static String formatStatusText(Context context, OrderStatus status) {
		return getStatusText(context, status);
	}

	public static String getOrderStatusText(Context context, OrderStatus status) {
		return getStatusText(context, status);
	}

	/**
	 * True for a status with executed quantity, fully or in part.
	 */
	public static boolean isFilled(OrderStatus status) {
		if (status == null)
			return false;
		switch (status) {
		case PARTIALLY_EXECUTED:
		case FULLY_EXECUTED:
		case STATUS_FILLED:
		case STATUS_PART_FILLED:
		case STATUS_PARTIAL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * True for a status that is not final: the order can still trade, be changed or be
	 * cancelled. Rejected, cancelled and fully executed orders are not open.
	 */
	public static boolean isOpen(OrderStatus status) {
		if (status == null)
			return false;
		switch (status) {
		case REJECTED:
		case FULLY_EXECUTED:
		case CANCELLED:
		case APPROVAL_REJECTED:
		case OVERRIDE_FAIL:
		case MARKET_CLOSE_CANCEL:
		case STATUS_CANCELLED:
		case STATUS_FILLED:
		case STATUS_REJECTED:
		case STATUS_PART_CANCEL_ACCEPTED:
		case REJECT:
		case OVERRIDE_REJECTED:
			return false;
		default:
			return true;
		}
	}
}
