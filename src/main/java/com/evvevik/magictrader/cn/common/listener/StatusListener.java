/*
 * Status-change callback; the new trading status is an int, the old one a String.
 */
package com.evvevik.magictrader.cn.common.listener;

public interface StatusListener {
	void onStatusChanged(byte status, int newTradingStatus, String oldTradingStatus);
}
