package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullDataHandler;

public interface LogoutListener {
	void onLogout(NullDataHandler data);
}
