package com.evvevik.connection;

import com.evvevik.e.f.response.PageInfoResponse;

import java.util.ArrayList;

/**
 * Whether the currency list was already asked for in this session. The currency replies seen
 * since are kept, so a later request hands them to the listeners again instead of asking the
 * server twice.
 */
public class CurrencyListState {

	private static final CurrencyListState instance = new CurrencyListState();

	private boolean requested = false;
	private final ArrayList<PageInfoResponse> currencies = new ArrayList<PageInfoResponse>();

	public static CurrencyListState getInstance() {
		return instance;
	}

	public synchronized boolean isRequested() {
		return requested;
	}

	public synchronized void setRequested(boolean requested) {
		this.requested = requested;
		if (!requested) {
			currencies.clear();
		}
	}

	synchronized void add(PageInfoResponse currency) {
		currencies.add(currency);
	}

	public synchronized void notifyListeners() {
		for (PageInfoResponse currency : new ArrayList<PageInfoResponse>(currencies)) {
			EventHub.getInstance().dispatchTradeEvent(currency);
		}
	}
}
