package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.InformationHandler;

public interface QuoteListener {
	void onQuote(InformationHandler data);
}
