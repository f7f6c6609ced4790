package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountSaxHandler;

public interface HoldingListener {
	void onHolding(AccountSaxHandler data);
}
