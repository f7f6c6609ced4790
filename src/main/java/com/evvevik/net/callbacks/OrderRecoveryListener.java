package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseXmlHandler2;

public interface OrderRecoveryListener {
	void onOrderRecovery(ResponseXmlHandler2 data);
}
