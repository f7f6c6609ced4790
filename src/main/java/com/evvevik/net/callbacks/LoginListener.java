package com.evvevik.net.callbacks;

public interface LoginListener {
	void onLoginError(String description, String code);
	void onLoggedIn();
	void onAuthInfo();

	/** The names ConnectionManager2 calls: a = login error (text, code), c = logged in, d = second factor needed. */
	default void a(String description, String code) {
		onLoginError(description, code);
	}

	default void c() {
		onLoggedIn();
	}

	default void d() {
		onAuthInfo();
	}
}
