package com.evvevik.net.callbacks;

public interface MultiLoginListener {
	void onMultiLogin();
}
