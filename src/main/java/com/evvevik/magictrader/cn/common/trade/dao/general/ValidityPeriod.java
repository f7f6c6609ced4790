/*
 * Four validity periods, each tied to an integer from 1 to 4 in declaration order.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

public enum ValidityPeriod {
	SEVEN_DAY(1), ONE_MONTH(2), SIX_MONTHS(3), ONE_YEAR(4);

	private final int days;

	ValidityPeriod(int days) {
		this.days = days;
	}
}
