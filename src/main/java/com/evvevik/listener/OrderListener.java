package com.evvevik.listener;

import com.evvevik.messages.OrderMessage;

public interface OrderListener {

	public void onAccount(OrderMessage message);
	
}
