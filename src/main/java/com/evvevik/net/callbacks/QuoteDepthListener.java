package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseXmlHandler;

public interface QuoteDepthListener {
	void onQuoteDepth(ResponseXmlHandler data);
}
