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

/**
 * Singleton that hands each FundamentalResponse to the callbacks registered for its type.
 * Register, unregister and every dispatch all lock this one instance. A slow callback therefore
 * holds up all other dispatches and all listener changes until it returns.
 */
public class FundamentalDispatcher {

	/**
	 * Built eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final FundamentalDispatcher instance = new FundamentalDispatcher();

	/**
	 * Each set is backed by a ConcurrentHashMap. Registering an equal callback twice keeps one
	 * entry, a null callback throws NullPointerException, and iteration follows hash order rather
	 * than registration order.
	 */
	private Set<BalSheetCallback> firstListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<BalSheetCallback, Boolean>());
	private Set<CashFlowCallback> secondListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CashFlowCallback, Boolean>());
	private Set<CompProfileCallback> thirdListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CompProfileCallback, Boolean>());
	private Set<CorpInfoCallback> fourthListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<CorpInfoCallback, Boolean>());
	private Set<DividendCallback> fifthListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<DividendCallback, Boolean>());
	private Set<FinRatioCallback> sixthListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<FinRatioCallback, Boolean>());
	private Set<MarketDataCallback> seventhListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<MarketDataCallback, Boolean>());
	private Set<ProfitLossCallback> eighthListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<ProfitLossCallback, Boolean>());

	private FundamentalDispatcher() {}
	
	public final static FundamentalDispatcher getInstance() {
		return instance;
	}
	
	/**
	 * Adding a callback that is already present does nothing, and so does removing one that is
	 * absent.
	 */
	public synchronized void addFirstListener(BalSheetCallback callback) {
		firstListeners.add(callback);
	}
	
	public synchronized void removeFirstListener(BalSheetCallback callback) {
		firstListeners.remove(callback);
	}
	
	public synchronized void addThirdListener(CompProfileCallback callback) {
		thirdListeners.add(callback);
	}
	
	public synchronized void removeThirdListener(CompProfileCallback callback) {
		thirdListeners.remove(callback);
	}
	
	public synchronized void addFourthListener(CorpInfoCallback callback) {
		fourthListeners.add(callback);
	}
	
	public synchronized void removeFourthListener(CorpInfoCallback callback) {
		fourthListeners.remove(callback);
	}
	
	public synchronized void addFifthListener(DividendCallback callback) {
		fifthListeners.add(callback);
	}
	
	public synchronized void removeFifthListener(DividendCallback callback) {
		fifthListeners.remove(callback);
	}
	
	public synchronized void addSixthListener(FinRatioCallback callback) {
		sixthListeners.add(callback);
	}
	
	public synchronized void removeSixthListener(FinRatioCallback callback) {
		sixthListeners.remove(callback);
	}
	
	public synchronized void addSeventhListener(MarketDataCallback callback) {
		seventhListeners.add(callback);
	}
	
	public synchronized void removeSeventhListener(MarketDataCallback callback) {
		seventhListeners.remove(callback);
	}
	
	public synchronized void addEighthListener(ProfitLossCallback callback) {
		eighthListeners.add(callback);
	}
	
	public synchronized void removeEighthListener(ProfitLossCallback callback) {
		eighthListeners.remove(callback);
	}

	/**
	 * The same registrations under the names of the data they carry.
	 */
	public void addBalSheetListener(BalSheetCallback callback) {
		addFirstListener(callback);
	}

	public void removeBalSheetListener(BalSheetCallback callback) {
		removeFirstListener(callback);
	}

	public void addFinRatioListener(FinRatioCallback callback) {
		addSixthListener(callback);
	}

	public void removeFinRatioListener(FinRatioCallback callback) {
		removeSixthListener(callback);
	}

	public void addProfitLossListener(ProfitLossCallback callback) {
		addEighthListener(callback);
	}

	public void removeProfitLossListener(ProfitLossCallback callback) {
		removeEighthListener(callback);
	}

	public void addListener(BalSheetCallback callback) {
		addFirstListener(callback);
	}

	public void removeListener(BalSheetCallback callback) {
		removeFirstListener(callback);
	}

	public void addListener(FinRatioCallback callback) {
		addSixthListener(callback);
	}

	public void removeListener(FinRatioCallback callback) {
		removeSixthListener(callback);
	}

	public void addListener(ProfitLossCallback callback) {
		addEighthListener(callback);
	}

	public void removeListener(ProfitLossCallback callback) {
		removeEighthListener(callback);
	}
	
	/**
	 * Callbacks run on the caller's thread while the monitor is held. A callback may register or
	 * unregister listeners from inside the loop: the lock is reentrant and the set's iterator is
	 * weakly consistent, so no ConcurrentModificationException is thrown, though the running loop
	 * may or may not see the change. An exception from a callback ends the loop, so later
	 * listeners miss this response and the exception reaches the caller.
	 */
	public void dispatchBalSheet(FundamentalResponse response) {
		synchronized (this) {
			Iterator<BalSheetCallback> iter = firstListeners.iterator();
			while (iter.hasNext()) {
				BalSheetCallback callback = iter.next();
				callback.onBalSheet(response);
			}
		}
	}

	/**
	 * Same locking, ordering and exception rules as dispatchBalSheet.
	 */
	public void dispatchCashFlow(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CashFlowCallback> iter = secondListeners.iterator();
			while (iter.hasNext()) {
				CashFlowCallback callback = iter.next();
				callback.onCashFlow(response);
			}
		}
	}
	
	public void dispatchCompProfile(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CompProfileCallback> iter = thirdListeners.iterator();
			while (iter.hasNext()) {
				CompProfileCallback callback = iter.next();
				callback.onCompProfile(response);
			}
		}
	}
	
	public void dispatchCorpInfo(FundamentalResponse response) {
		synchronized (this) {
			Iterator<CorpInfoCallback> iter = fourthListeners.iterator();
			while (iter.hasNext()) {
				CorpInfoCallback callback = iter.next();
				callback.onCorpInfo(response);
			}
		}
	}
	
	public void dispatchProfitLoss(FundamentalResponse response) {
		synchronized (this) {
			Iterator<ProfitLossCallback> iter = eighthListeners.iterator();
			while (iter.hasNext()) {
				ProfitLossCallback callback = iter.next();
				callback.onProfitLoss(response);
			}
		}
	}
	public void dispatchMarketData(FundamentalResponse response) {
		synchronized (this) {
			Iterator<MarketDataCallback> iter = seventhListeners.iterator();
			while (iter.hasNext()) {
				MarketDataCallback callback = iter.next();
				callback.onMarketData(response);
			}
			
		}
	}
	public void dispatchFinRatio(FundamentalResponse response) {
		synchronized (this) {
			Iterator<FinRatioCallback> iter = sixthListeners.iterator();
			while (iter.hasNext()) {
				FinRatioCallback callback = iter.next();
				callback.onFinRatio(response);
			}
		}
	}
	public void dispatchDividend(FundamentalResponse response) {
		synchronized (this) {
			Iterator<DividendCallback> iter = fifthListeners.iterator();
			while (iter.hasNext()) {
				DividendCallback callback = iter.next();
				callback.onDividend(response);
			}
		}
	}
}
