package com.evvevik.connection;

import com.evvevik.client.listener.SettlementListener;
import com.evvevik.e.f.response.AccountQueryResponse;

import java.util.ArrayList;

/**
 * The accounts and state of the current EBroker login. The account list is filled from the
 * queryaccount replies that EventHub delivers after login.
 */
public class LoginState implements SettlementListener {

	private static final LoginState instance = new LoginState();

	private final ArrayList<AccountQueryResponse> accounts = new ArrayList<AccountQueryResponse>();
	private boolean active = false;
	private boolean loggedIn = false;

	private LoginState() {
		EventHub.getInstance().addSettlementListener((byte) 124, this);
	}

	public static LoginState getInstance() {
		return instance;
	}

	public synchronized ArrayList<AccountQueryResponse> getAccounts() {
		return accounts;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	public synchronized void markLoggedIn() {
		this.loggedIn = true;
		this.active = true;
	}

	public synchronized void reset() {
		accounts.clear();
		active = false;
		loggedIn = false;
	}

	@Override
	public synchronized void onEvent(AccountQueryResponse event) {
		accounts.add(event);
	}
}
