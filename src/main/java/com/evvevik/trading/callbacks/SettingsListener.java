package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.BalanceListener;
import com.evvevik.xml.handler.AccountInfoHandler;

/**
 * Receives the reply to the user (order) login with its managed accounts
 * (EventDispatcher.addSettingsListener).
 */
public interface SettingsListener extends BalanceListener {

	void onOrderLogin(AccountInfoHandler handler);

	@Override
	default void onBalance(AccountInfoHandler data) {
		onOrderLogin(data);
	}
}
