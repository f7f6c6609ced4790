package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TradeListParser2;

public interface AccountInfoListener {
	void onAccountInfo(TradeListParser2 data);
}
