package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.PortfolioHandler;

public interface NoticeListener {
	void onNotice(PortfolioHandler data);
}
