package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.XmlDocumentReader;

public interface SessionKeyResponseListener {
	void onSessionKeyResponse(XmlDocumentReader data);
}
