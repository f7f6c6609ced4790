package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullResponseHandler;

public interface PortfolioListener {
	void onPortfolio(NullResponseHandler data);
}
