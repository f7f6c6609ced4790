package com.evvevik.net.callbacks;

public interface LoginListener {
	void onLogin(String username, String password);
	void onLoginSuccess();
	void onLoginFailure();
}
