/*
 * Routes fundamental-data responses to listeners, with one listener set per kind of data. One
 * eagerly built instance keeps a concurrent set for each kind. The typed add and remove methods
 * and every dispatch method lock that instance, so a registration change from another thread waits
 * for a running dispatch loop to end. A dispatch method walks one set on the caller's thread and
 * hands the same response to each listener in turn. The addListener and removeListener overloads
 * forward to the typed methods for three of the kinds.
 */
package com.evvevik.magictrader.cn.fundamental.data.dispatch;

import com.evvevik.magictrader.cn.fundamental.data.callback.BalSheetCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.CashFlowCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.CompProfileCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.CorpInfoCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.DividendCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.FinRatioCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.MarketDataCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.ProfitLossCallback;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FundamentalDispatcher {

	/**
	 * Built when the class loads, so getInstance needs no lock and always returns this same
	 * object.
	 */
	private static final FundamentalDispatcher instance = new FundamentalDispatcher();

	/**
	 * These sets are backed by ConcurrentHashMap. Adding a listener already present by equals does
	 * nothing, a null listener throws NullPointerException, and iteration order is unrelated to
	 * registration order. Their iterators are weakly consistent, so a callback that adds or
	 * removes listeners doesn't cause ConcurrentModificationException.
	 */
	private Set<BalSheetCallback> balSheetListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<BalSheetCallback, Boolean>());
	private Set<CashFlowCallback> cashFlowListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CashFlowCallback, Boolean>());
	private Set<CompProfileCallback> compProfileListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CompProfileCallback, Boolean>());
	private Set<CorpInfoCallback> corpInfoListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CorpInfoCallback, Boolean>());
	private Set<DividendCallback> dividendListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<DividendCallback, Boolean>());
	private Set<FinRatioCallback> finRatioListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<FinRatioCallback, Boolean>());
	private Set<MarketDataCallback> marketDataListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<MarketDataCallback, Boolean>());
	private Set<ProfitLossCallback> profitLossListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<ProfitLossCallback, Boolean>());

	private FundamentalDispatcher() {}
	
	public final static FundamentalDispatcher getInstance() {
		return instance;
	}
	
	/**
	 * Shares its monitor with the dispatch loops. Called from a callback on the dispatching
	 * thread, it re-enters the lock and runs at once; other threads block until the dispatch ends.
	 */
	public synchronized void addBalSheetListener(BalSheetCallback callback) {
		balSheetListeners.add(callback);
	}
	
	/**
	 * Removing a listener that isn't registered does nothing, while removing null throws
	 * NullPointerException from the backing map.
	 */
	public synchronized void removeBalSheetListener(BalSheetCallback callback) {
		balSheetListeners.remove(callback);
	}
	
	public synchronized void addCompProfileListener(CompProfileCallback callback) {
		compProfileListeners.add(callback);
	}
	
	public synchronized void removeCompProfileListener(CompProfileCallback callback) {
		compProfileListeners.remove(callback);
	}
	
	public synchronized void addCorpInfoListener(CorpInfoCallback callback) {
		corpInfoListeners.add(callback);
	}
	
	public synchronized void removeCorpInfoListener(CorpInfoCallback callback) {
		corpInfoListeners.remove(callback);
	}
	
	public synchronized void addDividendListener(DividendCallback callback) {
		dividendListeners.add(callback);
	}
	
	public synchronized void removeDividendListener(DividendCallback callback) {
		dividendListeners.remove(callback);
	}
	
	public synchronized void addFinRatioListener(FinRatioCallback callback) {
		finRatioListeners.add(callback);
	}
	
	public synchronized void removeFinRatioListener(FinRatioCallback callback) {
		finRatioListeners.remove(callback);
	}
	
	public synchronized void addMarketDataListener(MarketDataCallback callback) {
		marketDataListeners.add(callback);
	}
	
	public synchronized void removeMarketDataListener(MarketDataCallback callback) {
		marketDataListeners.remove(callback);
	}
	
	public synchronized void addProfitLossListener(ProfitLossCallback callback) {
		profitLossListeners.add(callback);
	}
	
	public synchronized void removeProfitLossListener(ProfitLossCallback callback) {
		profitLossListeners.remove(callback);
	}

	/**
	 * The overload is chosen at compile time by the argument's static type. An object typed as
	 * more than one of these callback interfaces can make the call ambiguous and need a cast.
	 */
	public void addListener(BalSheetCallback callback) {
		addBalSheetListener(callback);
	}

	public void removeListener(BalSheetCallback callback) {
		removeBalSheetListener(callback);
	}

	public void addListener(FinRatioCallback callback) {
		addFinRatioListener(callback);
	}

	public void removeListener(FinRatioCallback callback) {
		removeFinRatioListener(callback);
	}

	public void addListener(ProfitLossCallback callback) {
		addProfitLossListener(callback);
	}

	public void removeListener(ProfitLossCallback callback) {
		removeProfitLossListener(callback);
	}
	
	/**
	 * The lock is held for the whole loop, so a slow listener delays every other dispatch and
	 * every add or remove from other threads. If a listener throws, the loop stops, later
	 * listeners miss this response, and the exception reaches the caller.
	 */
	public void dispatchBalSheet(FundamentalResponse response) {
		synchronized (this) {
			Iterator<BalSheetCallback> iter = balSheetListeners.iterator();
			while (iter.hasNext()) {
				BalSheetCallback callback = iter.next();
				// The same response object goes to each listener, so any change one listener makes
				// to it is visible to the listeners called after it.
				callback.onBalSheet(response);
			}
		}
	}

	/**
	 * Same locking, ordering and exception rules as dispatchBalSheet.
	 */
	public void dispatchCashFlow(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CashFlowCallback> iter = cashFlowListeners.iterator();
			while (iter.hasNext()) {
				CashFlowCallback callback = iter.next();
				callback.onCashFlow(response);
			}
		}
	}
	
	/**
	 * With no listeners registered, the loop body never runs and the response is dropped.
	 */
	public void dispatchCompProfile(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CompProfileCallback> iter = compProfileListeners.iterator();
			while (iter.hasNext()) {
				CompProfileCallback callback = iter.next();
				callback.onCompProfile(response);
			}
		}
	}
	
	public void dispatchCorpInfo(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CorpInfoCallback> iter = corpInfoListeners.iterator();
			while (iter.hasNext()) {
				CorpInfoCallback callback = iter.next();
				callback.onCorpInfo(response);
			}
		}
	}
	
	public void dispatchProfitLoss(FundamentalResponse response) {
		synchronized (this) {
			Iterator<ProfitLossCallback> iter = profitLossListeners.iterator();
			while (iter.hasNext()) {
				ProfitLossCallback callback = iter.next();
				callback.onProfitLoss(response);
			}
		}
	}
	public void dispatchMarketData(FundamentalResponse response) {
		synchronized (this) {
			Iterator<MarketDataCallback> iter = marketDataListeners.iterator();
			while (iter.hasNext()) {
				MarketDataCallback callback = iter.next();
				callback.onMarketData(response);
			}
			
		}
	}
	/**
	 * Listeners added through addFinRatioListener and through addListener(FinRatioCallback) share
	 * one set, so one object registered both ways is still called once.
	 */
	public void dispatchFinRatio(FundamentalResponse response) {
		synchronized (this) {
			Iterator<FinRatioCallback> iter = finRatioListeners.iterator();
			while (iter.hasNext()) {
				FinRatioCallback callback = iter.next();
				callback.onFinRatio(response);
			}
		}
	}
	public void dispatchDividend(FundamentalResponse response) {
		synchronized (this) {
			Iterator<DividendCallback> iter = dividendListeners.iterator();
			while (iter.hasNext()) {
				DividendCallback callback = iter.next();
				callback.onDividend(response);
			}
		}
	}
}
