package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.IpoFeedHandler;

public interface ClientConfigListener {
	void onClientConfig(IpoFeedHandler data);
}
