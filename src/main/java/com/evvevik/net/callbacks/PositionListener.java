package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TradeListParser;

public interface PositionListener {
	void onPosition(TradeListParser data);
}
