package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountInfoHandler;

public interface BalanceListener {
	void onBalance(AccountInfoHandler data);
}
