/*
 * Runs the quote login and decides which markets to stream. start registers this object with
 * EventDispatcher and SessionManager and submits the session request. On success, onStart loads
 * watchlists and fills the markets list and AppState's pending feed types from permission flags.
 * It then either subscribes at once or, for teletext users, first sends subscription commands on a
 * background thread and finishes in onMessage. Every terminal outcome passes through a notify
 * method that unregisters the listeners before calling the single StatusListener.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;

import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.HeartbeatListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.listener3.SelectionListener;
import com.evvevik.listener3.StateListener;
import com.evvevik.dispatch4.EventDispatcher;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.session5.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarketDataManager implements SelectionListener, StateListener, HeartbeatListener{

	/**
	 * Set by start and nulled at the end of onStart, so onStart depends on start having run first.
	 * A repeated onStart without a new start would pass null to the watchlist loaders.
	 */
	private Context appContext;
	private StatusListener listener = null;
	private ArrayList<Market> markets = new ArrayList<>();
	/**
	 * One worker thread runs the teletext and index-futures commands in submission order, off the
	 * callback thread. Their failures reach the listener on that worker thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private MarketDataManager() {
	}

	private static class InstanceHolder {
		static final MarketDataManager INSTANCE = new MarketDataManager();
	}

	public static final MarketDataManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		listener = null;
	}
	
	private void registerHeartbeatListener(){
		ListenerHub.getInstance().registerHeartbeatListener(this);
	}
	
	private void unregisterHeartbeatListener(){
		ListenerHub.getInstance().unregisterHeartbeatListener(this);
	}
	
	private void registerFeedListeners(){
		EventDispatcher.getInstance().addListener(this);
		SessionManager.getInstance().addDataListener(this);
	}
	
	private void unregisterFeedListeners(){
		EventDispatcher.getInstance().removeListener(this);
		SessionManager.getInstance().removeDataListener(this);
	}
	
	/**
	 * Listeners are attached before the request is submitted so the resulting callbacks can
	 * arrive. If submitting throws, notifyFailure detaches them again and reports onFailed.
	 */
	public void start(Context context,int companyCode, String quoteUserId, String packageName){
		appContext = context.getApplicationContext();
		registerFeedListeners();
		try {
			SessionManager.getInstance().submitRequest(companyCode, quoteUserId, packageName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			notifyFailure();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
			notifyFailure();
		}
	}

	/**
	 * 是否具有美股行情权限（延迟 snapshot / 实时 snapshot / streaming 任一）。
	 */
	private boolean hasUsSnapshotRight() {
		return Session.getInstance().getPermissions().contains("MT_US_SNAPSHOT_DELAY")
				|| Session.getInstance().getPermissions().contains("MT_US_SNAPSHOT_I")
				|| Session.getInstance().getPermissions().contains("MT_US_STREAMING");
	}

	/**
	 * 是否具有 A 股（SH_N_CONNECT）行情权限。
	 */
	private boolean hasAShareRight() {
		return FlagRegistry.getInstance().getSpecialFlags().contains("MT_A_SHARE")
				|| FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG");
	}

	/**
	 * 是否有深股通权限.
	 */
	private boolean hasSzConnectRight() {
		return FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ");
	}

	@Override
	public void onStart() {
		// The quote login has succeeded: the session screens, the reconnect and the idle timers
		// read this flag.
		AppSettings.getInstance().setQuoteLoggedIn(true);

		// Load watchlists based on server flag
		if (FlagRegistry.getInstance().getFlags().contains("MT_STOCK_WATCH")) {
			// Backend watchlists
			WatchlistManager2.getInstance().loadBackendWatchlist();
			WatchlistManager2.getInstance().setLoading(true);
			WatchlistManager.getInstance().refreshFromServer();

			// Prefs are loaded alongside the server refresh only when isFlagD is false.
			if (!AppSettings.getInstance().isFlagD()) {
				WatchlistManager.getInstance().loadFromPrefs(appContext);
			}

		} else if (FlagRegistry.getInstance().getFlags().contains("MT_STOCK_WATCH_LOCAL")) {
			// Local watchlists
			WatchlistManager2.getInstance().loadLocalWatchlists(appContext);
			// This branch and the fallback branch perform identical steps, so lacking both
			// watchlist flags still loads local watchlists.
			WatchlistManager2.getInstance().setLoading(false);
			WatchlistManager.getInstance().loadFromPrefs(appContext);

		} else {
			// Local watchlists
			WatchlistManager2.getInstance().loadLocalWatchlists(appContext);
			WatchlistManager2.getInstance().setLoading(false);
			WatchlistManager.getInstance().loadFromPrefs(appContext);
		}

		// Both collections are rebuilt on every login, so a repeated onStart keeps no markets or
		// feed types from an earlier one.
		markets.clear();
		AppState.getInstance().getPendingRequests().clear();

		// 沪股通：有 MT_CCOG 用 CCOG，否则用 CIIS
		if (hasAShareRight()) {
			// hasAShareRight passes on MT_A_SHARE or MT_CCOG, so only a user with MT_A_SHARE alone
			// gets the CIIS feed.
			if (FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG")) {
				AppState.getInstance().getPendingRequests().put(Market.SH_N_CONNECT, QuoteFeedType.CCOG);
			} else {
				AppState.getInstance().getPendingRequests().put(Market.SH_N_CONNECT, QuoteFeedType.CIIS);
			}
			markets.add(Market.SH_N_CONNECT);
		}

		// 深股通
		if (hasSzConnectRight()) {
			if (FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ")) {
			 // hasSzConnectRight has already required MT_CCOG_SZ, so Shenzhen connect is requested
			 // as CCOG whenever it is added.
			 AppState.getInstance().getPendingRequests().put(Market.SZ_N_CONNECT, QuoteFeedType.CCOG);
			}
			markets.add(Market.SZ_N_CONNECT);
		}

		if (hasUsSnapshotRight()) {
			// US feed choice: quote and trade available gives DELAY_SNAPSHOT, quote only gives
			// REALTIME_SNAPSHOT, and no quote gives STREAMING.
			if (Session.getInstance().isQuoteAvailable()) {
				if (Session.getInstance().isTradeAvailable()) {
					AppState.getInstance().getPendingRequests().put(Market.USEX, QuoteFeedType.DELAY_SNAPSHOT);
				} else {
					AppState.getInstance().getPendingRequests().put(Market.USEX, QuoteFeedType.REALTIME_SNAPSHOT);
				}
			} else {
				AppState.getInstance().getPendingRequests().put(Market.USEX, QuoteFeedType.STREAMING);
			}
			markets.add(Market.USEX);
		}

		// 有 teletext 权限时，港股市场在 teletext 订阅完成后（onMessage）再加入
		if(hasTeletext()){
			// HKEX is not added to markets yet, and applyMarkets is not called. The subscription
			// result handled in onMessage completes the login.
			AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.STREAMING);
			registerHeartbeatListener();
			subscribeTeletext();
		}else{
			// Without teletext, HKEX is added at once. It gets BMP with MT_BMP_MAINPAGE; otherwise
			// it gets a real-time snapshot if the session is authenticated, or a delayed snapshot
			// if not.
			if(hasBmpMainpage()){
				AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.BMP);
			}else{
				if (Session.getInstance().isAuthenticated()) {
					AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
				}else{
					AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.DELAY_SNAPSHOT);
				}
			}
			markets.add(Market.HKEX);
			applyMarkets(markets);
		}
		appContext = null;
	}
	
	@Override
	public void onStateChanged(int state) {
		// Unlike notifyStatus, this forwards the state without unregistering, so later callbacks
		// still arrive.
		if(listener != null){
			listener.onQuoteLoginError(state);
		}
	}

	@Override
	public void onItemSelected(int brokerCode) {
		// Both selection callbacks end the login as a failure, whatever brokerCode is.
		notifyFailure();
	}

	@Override
	public void onItemDeselected(int brokerCode) {
		notifyFailure();
	}

	@Override
	public void onRangeSelected(int fromIndex, int toIndex) {
		// Only toIndex is passed on, as the error code, after the listeners are removed.
		notifyStatus(toIndex);
	}
	
	private boolean hasBmpMainpage(){
		return Session.getInstance().getPermissions().contains("MT_BMP_MAINPAGE");
	}
	
	private boolean hasTeletext(){
		return Session.getInstance().getPermissions().contains("MT_TELETEXT");
	}
	
	private boolean hasIndexFutures(){
		return Session.getInstance().getPermissions().contains("MT_INDEX_FUTURES");
	}
	
	private boolean isOk(StatusPacket pkt){
		// A status code of 1 counts as success; any other value is a failure.
		return pkt.getStatusCode() == 1;
	}
	
	@Override
	public void onMessage(StatusPacket pkt) {
		// Only category 1 packets are handled. Within it, kind 2 is the teletext result and kind 3
		// the index-futures result; other kinds are ignored.
		if(pkt.getCategory() != 1) return;
		
		switch(pkt.getKind()){
		case 2:
			// teletext 订阅结果
			if(isOk(pkt)){
				// With index-futures permission, HKEX waits for a second subscription, on the
				// backup connection, before markets are applied.
				if(hasIndexFutures()){
					subscribeIndexFutures();
				}else{
					markets.add(Market.HKEX);
					applyMarkets(markets);
				}
			}else{
				// A teletext failure reports onQuoteLoginDone, while an index futures failure reports
				// onFailed.
				notifyLoginDone();
			}
			break;
		case 3:
			// 指数期货订阅结果
			if(isOk(pkt)){
				// Success here ends the same way as a teletext success without index futures: HKEX
				// is appended and the whole list is subscribed.
				markets.add(Market.HKEX);
				applyMarkets(markets);
			}else{
				notifyFailure();
			}
			break;
		}
	}

	private void subscribeIndexFutures(){
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the executor thread. Any connection, library or I/O error ends the login
				// through notifyFailure.
				try {
					ConnectionManager.getInstance().connectBackup();
					CommandSender.getInstance().sendStringCommand((byte) 3, (byte) -1, Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt());
				} catch (ConnectionNotExistException e) {
					e.printStackTrace();
					notifyFailure();
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
					notifyFailure();
				} catch (IOException e) {
					e.printStackTrace();
					notifyFailure();
				}
			}
		});
	}
	
	private void subscribeTeletext(){
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Teletext connects the primary connection, while index futures connect the
					// backup one, before sending each command.
					ConnectionManager.getInstance().connectPrimary();
					CommandSender.getInstance().sendStringCommand((byte) 2, (byte) -1, Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt());
				} catch (ConnectionNotExistException e) {
					e.printStackTrace();
					notifyFailure();
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
					notifyFailure();
				} catch (IOException e) {
					e.printStackTrace();
					notifyFailure();
				}
			}
		});
	}
	
	private void applyMarkets(ArrayList<Market> markets){
		try {
			// A subscribe error ends the login as a failure, while success reports nothing here.
			// onQuoteLoginDone comes only from notifyMarketsLoaded or a teletext failure.
			StreamingQuoteManager.getInstance(null).subscribe(markets);
		} catch (ConnectionNotExistException|AppException e) {
			e.printStackTrace();
			notifyFailure();
		}
	}
	
	private void notifyFailure(){
		// Unregistering first means no further feed, state or heartbeat callbacks reach this
		// object after a terminal result.
		unregisterFeedListeners();
		unregisterHeartbeatListener();
		if(listener != null){
			listener.onFailed();
		}
	}
	
	private void notifyStatus(int state){
		unregisterFeedListeners();
		unregisterHeartbeatListener();
		if(listener != null){
			listener.onQuoteLoginError(state);
		}
	}
	
	private void notifyLoginDone(){
		unregisterFeedListeners();
		unregisterHeartbeatListener();
		if(listener != null){
			listener.onQuoteLoginDone();
		}
	}
	
	public void notifyMarketsLoaded(){
		// Lets other code end the login once markets are loaded: it unregisters the listeners and
		// reports onQuoteLoginDone.
		notifyLoginDone();
	}

	public interface StatusListener {
		/** 状态变更，由 onStateChanged / onRangeSelected 触发 */
		void onQuoteLoginError(int errorCode);
		/** 行情订阅失败 */
		void onFailed();
		/** 行情登入完成（含 teletext 订阅不成功）或调用 notifyMarketsLoaded() */
		void onQuoteLoginDone();
	}

	public ArrayList<Market> getMarkets() {
		// Returns the live list, not a copy, so callers see later changes from onStart and
		// onMessage, and their edits change it.
		return markets;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onError() {
	}
}
