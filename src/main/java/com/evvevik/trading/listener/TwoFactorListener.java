package com.evvevik.trading.listener;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderUpdateList;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderUpdateRecord;
import com.evvevik.net.callbacks.ConnectionListener;
import com.evvevik.net.callbacks.MultiLoginListener;
import com.evvevik.net.callbacks.OrderNotificationListener;
import com.evvevik.xml.handler.TextDataHandler;

/**
 * The gateway connection's side of the session (StreamManager, LoginManager): connected,
 * dropped, logged in elsewhere, and the pushed order records.
 */
public interface TwoFactorListener extends ConnectionListener, MultiLoginListener, OrderNotificationListener {

	void onReady();

	void onReset();

	void onDisconnected();

	void onMessage(String message);

	void onOrderRecord(OrderUpdateRecord record, String rawData);

	void onRecordList(OrderUpdateList recordList, String rawData);

	@Override
	default void onConnected() {
		onReady();
	}

	/** The keep-alive reply: nothing for the session to do. */
	@Override
	default void onOrderNotification(TextDataHandler data) {
	}

	/** The user logged in elsewhere: the session is reset. */
	@Override
	default void onMultiLogin() {
		onReset();
	}
}
