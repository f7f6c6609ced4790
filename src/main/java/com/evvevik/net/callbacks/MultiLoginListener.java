package com.evvevik.net.callbacks;

public interface MultiLoginListener {
	void onMultiLogin();

	/** The name ConnectionManager2 calls. */
	default void a() {
		onMultiLogin();
	}
}
