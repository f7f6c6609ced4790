package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextResponseHandler;

public interface SymbolSearchListener {
	void onSymbolSearch(TextResponseHandler data);
}
