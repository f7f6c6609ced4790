/*
 * Shows the selected watchlist as a list of quote rows and keeps those rows current from
 * quote-update events. reloadWatchlist sorts each entry of the chosen watchlist into per-market
 * code lists (HK, SH and SZ split into connect and index codes, US) and into the grouped map given
 * to the adapter. It then subscribes HK and US quotes once and starts a fixed-rate task that
 * re-requests SH and SZ quotes while any such code remains. onEvent posts each QuoteUpdate to the
 * handler, updates the footer time, and pushes matching quotes into the adapter and the
 * last-update view. Local broadcasts switch the selected list or the market filter, and both paths
 * end in reloadWatchlist. The code lists are shared with the scheduler thread, so the poller
 * copies them under the fragment lock and the synchronized reload clears and refills them only
 * with the timer stopped.
 */
package com.evvevik.magictrader.cn.common.fragment.snapshot;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter4;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;
import com.evvevik.dispatch4.FlagRegistry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, touch, item-click and trade listener; onTouch always returns false, so
 * touches still reach the list view's normal handling.
 */
public class WatchlistSnapshotFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnTradeListener {
	ListView listView;
	private WatchlistAdapter4 adapter;
	private View footerView;
	private LastUpdateView headerAdapter = null;

	/**
	 * Maps a group key to the MarketSymbol keys shown under it: one entry per matching local tag
	 * when local items exist, otherwise a single entry under the empty key that holds every
	 * market's codes.
	 */
	private HashMap<String, ArrayList<String>> groupedCodes;
	/**
	 * When selectedListId is empty, reloadWatchlist takes the local watchlist at this position;
	 * the switch-list broadcast updates it.
	 */
	private int selectedListIndex = 0;
	private String selectedListId = "";
	

	/**
	 * Each list holds the keys of one market for the current reload. SH and SZ codes are split by
	 * SymbolValidator.isValid into index and connect lists, because the poller requests index
	 * codes only when an extra flag is present.
	 */
	private ArrayList<String> hkexCodes;
	private ArrayList<String> shConnectCodes;
	private ArrayList<String> szConnectCodes;
	private ArrayList<String> shIndexCodes;
	private ArrayList<String> szIndexCodes;
	private ArrayList<String> usCodes;

	/**
	 * Static and filled once in the static block; it is passed as the index-code argument of every
	 * quote request this class sends.
	 */
	private static final ArrayList<String> defaultIndexCodes = new ArrayList<String>();
	/**
	 * The sort column and its click count drive a three-state cycle in onClick: the first click
	 * sorts ascending, the second descending, and the third wraps back to ascending.
	 */
	private String sortKey = "";
	private int sortClickCount = 0;
	private WebDisclaimerDialog disclaimerDialog = null;
	private MessageDialog infoDialog = null;
	/**
	 * Rebuilt by collectMarketFlags on every resume and passed with each non-index quote request.
	 */
	private ArrayList<String> subscribedMarkets;

	private IntentFilter intentFilter;
	private BroadcastReceiver receiver;

	/**
	 * Picks which feed type the footer describes and which update time from a QuoteUpdate is
	 * shown.
	 */
	private Market currentMarket;


	/**
	 * A single-thread scheduler is created once in the constructor and shut down in onDestroy.
	 * refreshFuture is non-null only while the timer is running, which is how start and stop tell
	 * whether a schedule exists.
	 */
	private ScheduledExecutorService scheduler = null;
	private Runnable refreshTask = null;
	private ScheduledFuture<?> refreshFuture = null;
	
	static {
		defaultIndexCodes.add("A1");
		defaultIndexCodes.add("Q3");
		defaultIndexCodes.add("Q11");
		defaultIndexCodes.add("Q12");
		defaultIndexCodes.add("Q7");
		defaultIndexCodes.add("Q8");
		defaultIndexCodes.add("Q19");
		defaultIndexCodes.add("Q20");
		defaultIndexCodes.add("Q1");
	}

	public WatchlistSnapshotFragment() {
		super();

		// One thread means refresh runs never overlap each other.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		refreshTask = new Runnable() {
			@Override
			public void run() {
				ArrayList<String> shConnect;
				ArrayList<String> shIndex;
				ArrayList<String> szConnect;
				ArrayList<String> szIndex;
				// The lists are copied under the fragment lock because the synchronized
				// reloadWatchlist clears and refills them on another thread; the requests below
				// then work only on the copies.
				synchronized (WatchlistSnapshotFragment.this) {
					shConnect = new ArrayList<String>(shConnectCodes);
					shIndex = new ArrayList<String>(shIndexCodes);
					szConnect = new ArrayList<String>(szConnectCodes);
					szIndex = new ArrayList<String>(szIndexCodes);
				}

				// SH connect codes are re-requested only while the pending feed type for that
				// market is CCOG; any other type skips the request on this run.
				if (shConnect.size() > 0
						&& AppState.getInstance().getPendingRequests()
								.get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
					subscribeIndexQuotes(toDisplayCodes(shConnect),
							Market.SH_N_CONNECT);
				}

				// Index codes need the same feed type plus the market's index flag in
				// FlagRegistry; without the flag they are never polled.
				if (shIndex.size() > 0
						&& AppState.getInstance().getPendingRequests()
								.get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
						&& FlagRegistry.getInstance().getFlags()
								.contains("MT_WI_SSEC")) {
					subscribeIndexQuotes(toDisplayCodes(shIndex),
							Market.SH_N_CONNECT);
				}

				// Same rule as the SH connect codes, checked against the SZ feed type.
				if (szConnect.size() > 0
						&& AppState.getInstance().getPendingRequests()
								.get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
					subscribeIndexQuotes(toDisplayCodes(szConnect),
							Market.SZ_N_CONNECT);
				}

				// Same rule as the SH index codes, checked against the SZ feed type and the SZ
				// index flag.
				if (szIndex.size() > 0
						&& AppState.getInstance().getPendingRequests()
								.get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG
						&& FlagRegistry.getInstance().getFlags()
								.contains("MT_WI_SZSEC")) {
					subscribeIndexQuotes(toDisplayCodes(szIndex),
							Market.SZ_N_CONNECT);
				}
			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.watchlist_snapshot_fragment, container, false);
		listView = (ListView) view
				.findViewById(R.id.watchlist_list);

		// setupListView must run before the footer choice below, because it inflates footerView
		// and sets currentMarket; initLists must run before onResume reloads, which clears these
		// lists.
		setupListView();
		initLists();

		// last update header
		headerAdapter = new LastUpdateView(getParentActivity(), inflater,
				container, true);
		// Gives the last-update view list-compatible layout params so it can be added as a list
		// footer.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerAdapter.getView().setLayoutParams(params);
		
		// Only one of the two views becomes the list footer, but footerView still receives feed
		// and time text in both cases.
		if(AppSettings.getInstance().isLastUpdateFooterEnabled()){
			listView.addFooterView(headerAdapter.getView());
		}else{
			listView.addFooterView(footerView);
		}

		intentFilter = new IntentFilter();
		intentFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
		intentFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");

		// The receiver is only built here; registerReceivers attaches it with intentFilter and
		// unregisterReceivers removes it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent
						.getAction()
						.equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")) {
					String selectedWatchlistId = intent
							.getStringExtra("WATCHLIST_SWITCH_LIST_ID");

					// Matches the broadcast id against the local watchlists; if none matches,
					// selectedListIndex keeps its previous value and the reload shows that list.
					ArrayList<LocalWatchlist> watchLists = WatchlistManager2
							.getInstance().getLocalWatchlists();
					int listCount = watchLists.size();
					for (int i = 0; i < listCount; i++) {
						if (watchLists.get(i).getWatchlistId()
								.equals(selectedWatchlistId)) {
							selectedListIndex = i;
							break;
						}
					}

					reloadWatchlist();
				} else if (intent
						.getAction()
						.equals("PERFORM_OTHER_ACTION_FROM_MENU")) {
					// Clears the last-update view before the market changes, so times from the
					// previous market are not kept.
					headerAdapter.reset();
					// A missing extra reads as -1; it, and any value outside 0 to 4, leaves the
					// group and market unchanged, yet the footer update, clear and reload still
					// run.
					switch (intent.getIntExtra("MENU_ACTION", -1)) {
					case 0:
						WatchlistManager.getInstance().setCurrentGroup(
								PageId.WATCHLIST_ALL);
						currentMarket = Market.MULTI_MARKET;
						break;
					case 1:
						WatchlistManager.getInstance().setCurrentGroup(
								PageId.WATCHLIST_HK);
						currentMarket = Market.HKEX;
						break;
					case 2:
						WatchlistManager.getInstance().setCurrentGroup(
								PageId.WATCHLIST_SH);
						currentMarket = Market.SH_N_CONNECT;
						break;
					case 3:
						WatchlistManager.getInstance().setCurrentGroup(
								PageId.WATCHLIST_SZ);
						currentMarket = Market.SZ_N_CONNECT;
						break;
					case 4:
						WatchlistManager.getInstance().setCurrentGroup(
								PageId.WATCHLIST_US);
						currentMarket = Market.USEX;
						break;
					}
					updateMarketFooter(currentMarket);
					// Clears the adapter so rows from the previous filter do not stay visible
					// after the reload.
					adapter.clear();
					reloadWatchlist();
				}
			}
		};

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Flags are collected before the reload because subscribeQuotes sends subscribedMarkets
		// with each request.
		collectMarketFlags();

		reloadWatchlist();
		
		// Removing before posting keeps at most one pending copy of emptyTask on the handler.
		handler.removeCallbacks(emptyTask);
		handler.postDelayed(emptyTask, AppSettings.getInstance().getResumeDelay());
	}
	
	private Runnable emptyTask = new Runnable(){
	    public void run(){
	    	
	    }
	};

	@Override
	public void onPause() {
		super.onPause();

		// Polling stops while paused; onResume calls reloadWatchlist, which restarts it when SH or
		// SZ codes exist.
		stopRefreshTimer();
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.WATCHLIST_CHART_LIST_SNAPSHOT_FRAGMENT;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle nextBundle) {

	}

	@Override
	public void registerReceivers() {
		EventBus.getInstance().addListener(this);

		LocalBroadcastManager.getInstance(getParentActivity())
				.registerReceiver(receiver,
						intentFilter);
	}

	@Override
	public void unregisterReceivers() {
		EventBus.getInstance().removeListener(this);
		LocalBroadcastManager
				.getInstance(getParentActivity())
				.unregisterReceiver(receiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches the adapter from the list view once the view hierarchy is destroyed.
		listView.setAdapter(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// shutdownNow interrupts any running refresh and ends the scheduler thread created in the
		// constructor.
		scheduler.shutdownNow();
	}

	/**
	 * Collects special flags except "MT_A_SHARE", then adds every regular flag whose text contains
	 * "MT_US_". A null flag set from either source is skipped. The list is reused and cleared, not
	 * replaced, after the first call.
	 */
	private void collectMarketFlags() {
		if (subscribedMarkets == null) {
			subscribedMarkets = new ArrayList<String>();
		} else {
			subscribedMarkets.clear();
		}

		if (FlagRegistry.getInstance().getSpecialFlags() != null)
			for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
				if (!"MT_A_SHARE".equals(flag)) {
					subscribedMarkets.add(flag);
				}
			}
		
		if (FlagRegistry.getInstance().getFlags() != null)
			for (String flag : FlagRegistry.getInstance().getFlags()) {
				if (flag.contains("MT_US_")) {
					subscribedMarkets.add(flag);
				}
			}
	}

	private void setupListView() {
		// The adapter is attached before any codes exist; reloadWatchlist later supplies group
		// keys and grouped codes.
		adapter = new WatchlistAdapter4(getParentActivity());

		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		// Inside the chart activity, row indicators are hidden and the chart footer layout is
		// used; everywhere else the quote footer layout is used.
		if (getParentActivity().getScreenName() != ScreenName.CHART_ACTIVITY) {
			footerView = View.inflate(getParentActivity(),
					R.layout.quote_footer, null);
		} else {
			adapter.setHideIndicators(true);
			footerView = View.inflate(getParentActivity(),
					R.layout.chart_quote_footer, null);
		}
		((AutoResizeTextView) footerView
				.findViewById(R.id.footer_title))
				.setText(R.string.footer_title);

		// Maps the manager's current group to a market for the footer; any group outside the five
		// watchlist pages falls back to HKEX.
		switch (WatchlistManager.getInstance().getCurrentGroup()) {
		case WATCHLIST_ALL:
			currentMarket = Market.MULTI_MARKET;
			break;
		case WATCHLIST_HK:
			currentMarket = Market.HKEX;
			break;
		case WATCHLIST_SH:
			currentMarket = Market.SH_N_CONNECT;
			break;
		case WATCHLIST_SZ:
			currentMarket = Market.SZ_N_CONNECT;
			break;
		case WATCHLIST_US:
			currentMarket = Market.USEX;
			break;
		default:
			currentMarket = Market.HKEX;
			break;
		}

		updateMarketFooter(currentMarket);

		footerView.setOnClickListener(this);
	}

	/**
	 * Updates footer text only for feeds that are not STREAMING: a BMP feed sets the status label,
	 * and any other type, including a missing entry, sets both the feed and status labels.
	 */
	private void updateMarketFooter(Market market) {
		if (!QuoteFeedType.STREAMING.equals(AppState.getInstance()
				.getPendingRequests().get(market))) {
			if (QuoteFeedType.BMP.equals(AppState.getInstance()
					.getPendingRequests().get(market))) {
				((AutoResizeTextView) footerView
						.findViewById(R.id.footer_bmp_status))
						.setText(R.string.footer_status);
			} else {
				((AutoResizeTextView) footerView
						.findViewById(R.id.footer_feed_label))
						.setText(R.string.footer_feed);
				((AutoResizeTextView) footerView
						.findViewById(R.id.footer_status_label))
						.setText(R.string.footer_status);
			}
		}
	}

	/**
	 * Writes the update time into the footer only when the current market's feed is not STREAMING;
	 * both non-streaming branches use the same footer view.
	 */
	private void updateLastUpdateTime(String time, long ticks) {
		if (!QuoteFeedType.STREAMING.equals(AppState.getInstance()
				.getPendingRequests().get(currentMarket))) {
			if (QuoteFeedType.BMP.equals(AppState.getInstance()
					.getPendingRequests().get(currentMarket))) {
				setTimeIfNewer(
						(AutoResizeTextView) footerView
								.findViewById(R.id.footer_last_update),
						time);
			} else {
				setTimeIfNewer(
						(AutoResizeTextView) footerView
								.findViewById(R.id.footer_last_update),
						time);
			}
		}
	}

	/**
	 * Parses the shown and incoming times with the last_update_time_format pattern and replaces
	 * the text only when the incoming time is strictly later. An older or equal time keeps the
	 * current text, an empty incoming time changes nothing, and any parse failure writes the
	 * incoming text unconditionally.
	 */
	private void setTimeIfNewer(TextView view, String newTime) {
		try {
			if (!EmptyChecks.isEmpty(newTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						getString(R.string.last_update_time_format));
				if (EmptyChecks.isEmpty(view)) {
					view.setText(newTime);
				} else {
					Date currentTime = format.parse(view.getText().toString());
					Date nextTime = format.parse(newTime);
					if (nextTime.after(currentTime)) {
						view.setText(newTime);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			view.setText(newTime);
		}
	}

	/**
	 * Creates the lists once per view; reloadWatchlist only clears and refills these same
	 * instances, so it depends on this running first.
	 */
	private void initLists() {
		hkexCodes = new ArrayList<String>();
		szConnectCodes = new ArrayList<String>();
		szIndexCodes = new ArrayList<String>();
		shConnectCodes = new ArrayList<String>();
		shIndexCodes = new ArrayList<String>();
		usCodes = new ArrayList<String>();

		groupedCodes = new HashMap<String, ArrayList<String>>();
	}

	/**
	 * Rebuilds every code list from the selected watchlist. The refresh timer is stopped first and
	 * the lists are rebuilt under the fragment lock, so the poller never reads lists that are
	 * being cleared and refilled. It is restarted at the end
	 * only when at least one SH or SZ code remains.
	 */
	private synchronized void reloadWatchlist() {
		stopRefreshTimer();

		hkexCodes.clear();
		shConnectCodes.clear();
		shIndexCodes.clear();
		szConnectCodes.clear();
		szIndexCodes.clear();
		usCodes.clear();
		groupedCodes.clear();

		Watchlist selectedWatchlist = null;
		ArrayList<Market> markets = new ArrayList<Market>();

		boolean isAllGroup = false;

		// While the manager is loading, the first backend watchlist is shown regardless of the
		// selected id or index.
		if (WatchlistManager2.getInstance().isLoading()) {
			selectedWatchlist = WatchlistManager2.getInstance()
					.getBackendWatchlists().get(0);
		} else {
			// With no selected id, the index picks a local list (none if there are no local
			// lists). With an id, the loop does not stop early, so the last list with that id
			// wins, and no match leaves selectedWatchlist null and every code list empty.
			if (EmptyChecks.isEmpty(selectedListId)) {
				if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0)
					selectedWatchlist = WatchlistManager2.getInstance()
							.getLocalWatchlists().get(selectedListIndex);
			} else {
				Iterator<LocalWatchlist> watchList = WatchlistManager2
						.getInstance().getLocalWatchlists().iterator();
				while (watchList.hasNext()) {
					LocalWatchlist tempList = watchList.next();
					if (tempList.getWatchlistId().equals(selectedListId)) {
						selectedWatchlist = tempList;
					}
				}
			}
		}

		// switch page id of group
		// ALL
		if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
			isAllGroup = true;
		}

		// Maps each entry's joined symbol key to its display position; sortByOrder reads it to
		// order the merged list.
		HashMap<String, Integer> orderMap = new HashMap<String, Integer>();

		if (selectedWatchlist != null) {
			ArrayList<WatchlistEntry> watchlistItems = selectedWatchlist
					.getItems();

			int size = watchlistItems.size();
			for (int i = 0; i < size; i++) {

				// Entries outside the current market filter are skipped entirely, including their
				// ordering position.
				if (!isInCurrentFilter(watchlistItems.get(i).getMarket())) {
					continue;
				}

				// With local items, an entry is kept only if it carries at least one local tag. An
				// entry with two matching tags is added to both groups, and an entry with none is
				// skipped before the per-market sorting below.
				if (WatchlistManager.getInstance().hasLocalItems()) {
					boolean found = false;
					for (String local : WatchlistManager.getInstance()
							.getLocalList()) {
						if (watchlistItems.get(i).getTags().contains(local)) {
							if (groupedCodes.get(local) == null) {
								ArrayList<String> aal = new ArrayList<String>();
								groupedCodes.put(local, aal);
							}

							// For a valid code the numeric symbol is turned into its IndexCode
							// name; a non-numeric symbol or any other exception falls back to the
							// raw symbol.
							if (SymbolValidator.isValidCode(watchlistItems
									.get(i).getSymbol(), watchlistItems.get(i)
									.getMarket())) {
								try {
									groupedCodes.get(local).add(
											MarketSymbol.join(
													IndexCode.getNameByValue(Integer
															.valueOf(watchlistItems
																	.get(i)
																	.getSymbol())),
													watchlistItems.get(i)
															.getMarket()));
								} catch (Exception e) {
									groupedCodes.get(local).add(
											MarketSymbol.join(
													watchlistItems.get(i)
															.getSymbol(),
													watchlistItems.get(i)
															.getMarket()));
								}
							} else {
								groupedCodes.get(local).add(
										MarketSymbol.join(
												watchlistItems.get(i)
														.getSymbol(),
												watchlistItems.get(i)
														.getMarket()));
							}

							found = true;
						}
					}

					if (!found) {
						continue;
					}
				}

				// Each entry lands in exactly one per-market list; markets other than these five
				// are added to none, though they still get an ordering position.
				switch (watchlistItems.get(i).getMarket()) {
				case HKEX:
					if (SymbolValidator.isValidCode(watchlistItems.get(i)
							.getSymbol(), Market.HKEX)) {
						try {
							hkexCodes.add(MarketSymbol.join(
									IndexCode.getNameByValue(Integer
											.valueOf(watchlistItems.get(i)
													.getSymbol())),
									watchlistItems.get(i).getMarket()));
						} catch (Exception e) {
							hkexCodes.add(MarketSymbol.join(watchlistItems
									.get(i).getSymbol(), watchlistItems.get(i)
									.getMarket()));
						}
					} else {
						hkexCodes.add(MarketSymbol.join(watchlistItems.get(i)
								.getSymbol(), watchlistItems.get(i)
								.getMarket()));
					}

					break;
				case SZ_A:
				case SZ_N_CONNECT:
					// conversion
					MarketSymbol szInstrument = new MarketSymbol(watchlistItems.get(i)
									.getSymbol(),watchlistItems.get(i).getMarket());
					// SymbolValidator.isValid sends the symbol to the index list; anything else is
					// treated as a connect code.
					if (SymbolValidator.isValid(szInstrument))
						szIndexCodes.add(szInstrument.toKeyString());
					else
						szConnectCodes.add(szInstrument.toKeyString());

				break;
				case SH_A:
				case SH_N_CONNECT:
					// conversion
					MarketSymbol shInstrument = new MarketSymbol(watchlistItems.get(i)
							.getSymbol(),watchlistItems.get(i).getMarket());
					if (SymbolValidator.isValid(shInstrument))
						shIndexCodes.add(shInstrument.toKeyString());
					else
						shConnectCodes.add(shInstrument.toKeyString());

					break;
				case USEX:
					// US entries are stored as MarketSymbol keys, like every other market.
					usCodes.add(MarketSymbol.join(watchlistItems.get(i)
							.getSymbol(), watchlistItems.get(i).getMarket()));
					break;
				default:
					break;
				}

				// update the ordering array
				int pos = i;

				if (isAllGroup) {
					if (watchlistItems.get(i).getAllMarketPos() > -1) {
						pos = watchlistItems.get(i).getAllMarketPos();
					}
				} else {
					if (watchlistItems.get(i).getMarketPos() > -1) {
						pos = watchlistItems.get(i).getMarketPos();
					}
				}
				orderMap.put(MarketSymbol.join(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket()), pos);
			}
		}

		// Without local items, all markets are merged into one group under the empty key in the
		// order HK, SH, SZ, US, then reordered by position, and each market that contributed codes
		// is recorded.
		if (!WatchlistManager.getInstance().hasLocalItems()) {
			ArrayList<String> temp = new ArrayList<String>();
			if (hkexCodes.size() > 0) {
				temp.addAll(hkexCodes);
				markets.add(Market.HKEX);
			}
			if (shConnectCodes.size() > 0 || shIndexCodes.size() > 0) {
				temp.addAll(shConnectCodes);
				temp.addAll(shIndexCodes);
				markets.add(Market.SH_N_CONNECT);
			}
			if (szConnectCodes.size() > 0 || szIndexCodes.size() > 0) {
				temp.addAll(szConnectCodes);
				temp.addAll(szIndexCodes);
				markets.add(Market.SZ_N_CONNECT);
			}
			if (usCodes.size() > 0) {
				temp.addAll(usCodes);
				markets.add(Market.USEX);
			}

			sortByOrder(orderMap, temp, isAllGroup);
			groupedCodes.put("", temp);

			ArrayList<String> emptyGroup = new ArrayList<String>();
			emptyGroup.add("");
			adapter.setGroupKeys(emptyGroup);
		} else {
			adapter.setGroupKeys(WatchlistManager.getInstance().getLocalList());
		}

		adapter.setGroupedCodes(groupedCodes);
		// Price settings are enabled only when exactly one market contributed codes. In the
		// local-tag path markets stays empty, so settings are always disabled there.
		if (markets.size() == 1) {
			adapter.setPriceSettings(markets.get(0));
			adapter.setDisableSettings(false);
		} else {
			adapter.setDisableSettings(true);
		}

		// HK and US quotes are requested once per reload; SH and SZ quotes are left to the refresh
		// timer, whose first run has no delay.
		try {
			subscribeQuotes(LanguageMapper.getInstance().toCode(
					AppSettings.getInstance().getLanguage()),
					toDisplayCodes(hkexCodes), defaultIndexCodes, Market.HKEX);
			subscribeQuotes(LanguageMapper.getInstance().toCode(
					AppSettings.getInstance().getLanguage()),
					toDisplayCodes(usCodes), defaultIndexCodes, Market.USEX);

			boolean subscribeA = false;
			if (shConnectCodes.size() > 0 || szConnectCodes.size() > 0) {
				subscribeA = true;
			}
			if (shIndexCodes.size() > 0 || szIndexCodes.size() > 0) {
				subscribeA = true;
			}

			if (subscribeA) {
				startRefreshTimer();
			}
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns stored keys back into bare symbols for requests; for example, a list of three keys
	 * with one unparseable key yields two symbols.
	 */
	private ArrayList<String> toDisplayCodes(ArrayList<String> list) {
		ArrayList<String> displayList = new ArrayList<String>();

		for (String instrument : list) {
			try {
				displayList.add(MarketSymbol.symbolOf(instrument));
			} catch (Exception e) {
				// codes that cannot be parsed are skipped
			}
		}

		return displayList;
	}

	/**
	 * Sorts in place by the positions map; a null map leaves the order unchanged.
	 */
	private void sortByOrder(final HashMap<String, Integer> positions,
			ArrayList<String> instruments, boolean isAll) {

		if (positions != null) {
			Collections.sort(instruments, new Comparator <String>() {
				@Override
				public int compare(String instrument1, String instrument2) {
					return compareByPosition(instrument1, instrument2);
				}

				public int compareByPosition(String instrument1,
						String instrument2) {

					// Both positioned gives the difference, so positions 2 and 5 give -3 and the
					// first stays ahead. An item without a position sorts before any positioned
					// one, and two unpositioned items compare equal, keeping their relative order
					// because the sort is stable.
					if (positions.get(instrument1) != null
							&& positions.get(instrument2) != null) {
						return positions.get(instrument1)
								- positions.get(instrument2);
					} else if (positions.get(instrument1) != null) {
						return 1;
					} else if (positions.get(instrument2) != null) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}
	}

	/**
	 * The ALL group accepts every market. Otherwise the market is mapped to its page, and a market
	 * missing from the switch maps to UNKNOWN, so it passes only if the current group is UNKNOWN.
	 */
	@SuppressWarnings("incomplete-switch")
	private boolean isInCurrentFilter(Market market) {
		if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
			return true;
		}

		PageId marketFilter = PageId.UNKNOWN;

		switch (market) {
		case HKEX:
			marketFilter = PageId.WATCHLIST_HK;
			break;
		case SH_A:
		case SH_N_CONNECT:
			marketFilter = PageId.WATCHLIST_SH;
			break;
		case SZ_A:
		case SZ_N_CONNECT:
			marketFilter = PageId.WATCHLIST_SZ;
			break;
		case USEX:
			marketFilter = PageId.WATCHLIST_US;
			break;
		}

		if (WatchlistManager.getInstance().getCurrentGroup() == marketFilter) {
			return true;
		} else {
			return false;
		}
	}

	private void subscribeQuotes(String langCode, ArrayList<String> codes,
			ArrayList<String> indexCodes, Market market) {
		// A null or empty code list sends nothing, so markets with no codes make no request.
		if (codes != null && codes.size() > 0) {
			try {
				switch (market) {
				case HKEX:
					// With the MT_HSI_RT permission, valid index codes go in one request and all
					// other codes in a second request, and each request is sent only if its list
					// is non-empty. Without the permission, everything goes in one request.
					if (Session.getInstance().getPermissions()
							.contains("MT_HSI_RT")) {
						// index codes and other codes are requested separately
						ArrayList<String> validCodes = new ArrayList<String>();
						ArrayList<String> otherCodes = new ArrayList<String>();
						otherCodes.addAll(codes);
						for (String code : codes) {
							if (SymbolValidator.isValidCode(code, market)) {
								validCodes.add(code);
								// remove drops only the first equal element, so a code listed
								// twice in codes still leaves one copy in otherCodes.
								otherCodes.remove(code);
							}
						}
						if (!validCodes.isEmpty()) {
							RequestDispatcher.getInstance().sendRequest(
									Session.getInstance().getBrokerId(),
									langCode, true, validCodes, indexCodes,
									MarketCodeConverter.getInstance()
											.toExchangeCode(market));
						}
						if (!otherCodes.isEmpty()) {
							RequestDispatcher.getInstance().sendRequest(
									Session.getInstance().getBrokerId(),
									Session.getInstance().getQuoteServiceUserId(),
									Session.getInstance().getTgt(), langCode,
									otherCodes, indexCodes, false, subscribedMarkets,
									MarketCodeConverter.getInstance()
											.toExchangeCode(market));
						}
					} else {
						RequestDispatcher.getInstance().sendRequest(
								Session.getInstance().getBrokerId(),
								Session.getInstance().getQuoteServiceUserId(),
								Session.getInstance().getTgt(), langCode,
								codes, indexCodes, false, subscribedMarkets,
								MarketCodeConverter.getInstance()
										.toExchangeCode(market));
					}
					break;
				default:
					RequestDispatcher.getInstance().sendRequest(
							Session.getInstance().getBrokerId(),
							Session.getInstance().getQuoteServiceUserId(),
							Session.getInstance().getTgt(), langCode, codes,
							indexCodes, false, subscribedMarkets,
							MarketCodeConverter.getInstance().toExchangeCode(
									market));
					break;
				}
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the index-style request used by the poller: current language, defaultIndexCodes, and
	 * the boolean set to true, with no subscribedMarkets. Failures are only printed, so a failed
	 * run leaves the next scheduled run to try again.
	 */
	private void subscribeIndexQuotes(ArrayList<String> codes, Market market) {
		try {
			RequestDispatcher.getInstance().sendRequest(
					Session.getInstance().getBrokerId(),
					Session.getInstance().getQuoteServiceUserId(),
					Session.getInstance().getTgt(),
					LanguageMapper.getInstance().toCode(
							AppSettings.getInstance().getLanguage()), codes,
					defaultIndexCodes, true,
					MarketCodeConverter.getInstance().toExchangeCode(market));

		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the poller to run at once and then every getRefreshInterval milliseconds. The null
	 * check on refreshFuture makes repeated calls add no second schedule.
	 */
	private void startRefreshTimer() {
		if (refreshFuture == null && refreshTask != null) {
			refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0,
					AppSettings.getInstance().getRefreshInterval(),TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * cancel(true) interrupts a run in progress, and clearing refreshFuture lets a later
	 * startRefreshTimer schedule again.
	 */
	private void stopRefreshTimer() {
		if (refreshFuture != null && !refreshFuture.isCancelled()) {
			refreshFuture.cancel(true);

			refreshFuture = null;
		}
	}

	// button related variables
	private ImageView filterIcon;
	private ImageView nameSortIcon;
	private ImageView nominalSortIcon;
	private ImageView pctChangeSortIcon;

	private RelativeLayout nominalHeader;
	private RelativeLayout pctChangeHeader;

	ObjectAnimator animator = null;

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is ignored, and only rows whose tag is a key string rather than the
		// sub-header marker open a chart.
		if (position > 0 && view.getTag() != null
				&& !view.getTag().equals("SUB_HEADER")) {
			MarketSymbol marketSymbol = MarketSymbol.parse(String
					.valueOf(view.getTag()));
			
			
			// A tag that does not parse into a market symbol ends the click with no action.
			if (null == marketSymbol) {
				return;
			}			
		

			if (MarketAccessChecker.hasMarketAccess(marketSymbol.getMarket())) {
				
				boolean isRealTime = false;
				// For index codes, real-time status comes from a permission flag chosen by the
				// market's ordinal, and an ordinal other than these three stays false. For other
				// codes it is true when the market's feed is STREAMING or BMP.
				if (SymbolValidator.isValidCode(marketSymbol.getSymbol(),
						marketSymbol.getMarket())) {
					/* For index, check flag permission by market ordinal */
					switch (marketSymbol.getMarket().ordinal()) {
					case 4:
						isRealTime = FlagRegistry.getInstance().getFlags()
								.contains("MT_WI_SSEC");
						break;
					case 5:
						isRealTime = FlagRegistry.getInstance().getFlags()
								.contains("MT_WI_SZSEC");
						break;
					case 0:
						isRealTime = FlagRegistry.getInstance().getFlags()
								.contains("MT_HSI_RT");
						break;
					default:
						break;
					}
				} else {
					isRealTime = QuoteFeedType.STREAMING.equals(AppState
							.getInstance().getPendingRequests()
							.get(marketSymbol.getMarket()))
							|| QuoteFeedType.BMP.equals(AppState.getInstance()
									.getPendingRequests()
									.get(marketSymbol.getMarket()));
				}

				// The chart request is broadcast first, then the fragment switches to the chart
				// search view; tick frequency and duration come from this fragment's arguments,
				// which must be present.
				Intent intent = new Intent();
				intent.setAction("REQUEST_NEW_PRICE_CHART");
				intent.putExtra("INSTRUMENT_SYMBOL", marketSymbol.getSymbol());
				intent.putExtra("MARKET", marketSymbol.getMarket()
						.getMarketCode());
				intent.putExtra("CHART_TICK_FREQUENCY",
						getArguments().getSerializable("CHART_TICKFREQUENCY"));
				intent.putExtra("CHART_DURATION",
						getArguments().getSerializable("CHART_DURATION"));
				intent.putExtra("IS_REAL_TIME",
						isRealTime);

				LocalBroadcastManager.getInstance(getParentActivity())
						.sendBroadcast(intent);

				sendFragmentSwitch(FragmentId.CHART_SEARCH_FRAGMENT, null);
			} else {
				// The null check prevents stacking access dialogs; the dismiss listener clears the
				// field so the next blocked click shows a new one.
				if (infoDialog == null) {
					infoDialog = new MessageDialog(getParentActivity(),
							getString(R.string.market_access_title),
							getString(R.string.market_access_message));
					infoDialog.show();
					infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							infoDialog = null;
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

	
		return false;
	}

	/**
	 * Work is posted to the handler so the adapter, footer and lists are touched on the handler's
	 * thread, not on the caller's thread.
	 */
	@Override
	public void onEvent(final QuoteUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The footer shows the A-share time for the four SH and SZ markets, the US time
				// for USEX, and the HK time for every other market, including MULTI_MARKET.
				if (currentMarket == Market.SZ_N_CONNECT
						|| currentMarket == Market.SH_N_CONNECT
						|| currentMarket == Market.SH_A
						|| currentMarket == Market.SZ_A) {
					updateLastUpdateTime(
							update.getAShareUpdateTime(),
									-1);
				} else if (currentMarket == Market.USEX) {

					long OTstartTicks = -1;
					updateLastUpdateTime(update.getUsUpdateTime(), OTstartTicks);
				} else {
					updateLastUpdateTime(
							update.getHkUpdateTime(),
									-1);
				}

				ArrayList<StockQuote> quotes = update.getQuotes();
				int size = quotes.size();

				for (int i = 0; i < size; i++) {

					StockQuote quote = quotes.get(i);
					
					// Rebuilds the key from symbol and exchange so it can be compared with the
					// stored list keys; quotes for codes in none of the lists are dropped.
					MarketSymbol instrument = new MarketSymbol(quote.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(), quote.getExchange()));
					if (hkexCodes.contains(instrument.toKeyString())
							|| shConnectCodes.contains(instrument.toKeyString())
							|| szConnectCodes.contains(instrument.toKeyString())
							|| shIndexCodes.contains(instrument.toKeyString())
							|| szIndexCodes.contains(instrument.toKeyString())
							|| usCodes.contains(instrument.toKeyString())) {
						adapter.putQuote(
									instrument.toKeyString(), quote,
									quote.getLastUpdateTime());

						LastUpdateObject lastUpdate = new LastUpdateObject();
						lastUpdate.setMarket(instrument.getMarket());
						lastUpdate.setActive(update.isRealTime());
						lastUpdate.setCode(quote.getLastUpdateTime());
						// Index symbols and stocks are tagged with different data types so the
						// last-update view can tell them apart.
						if(SymbolValidator.isValid(instrument)){
							lastUpdate.setDataType(LastUpdateObject.DataType.INDEX);
						}else{
							lastUpdate.setDataType(LastUpdateObject.DataType.STOCK);
						}
						
						headerAdapter.addLastUpdate(lastUpdate);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nominalHeader)) {
			// Switching to a new column resets the count, so its first click always sorts
			// ascending.
			if (!sortKey.equals("SORT_BY_NOMINAL")) {
				sortKey = "SORT_BY_NOMINAL";
				sortClickCount = 0;
			}

			sortClickCount++;

			// Example: clicks 1, 2, 3 on this header give counts 1 (ascending), 2 (descending),
			// then 3, which is reset to 1 (ascending).
			if (sortClickCount == 2) {
				adapter.sortByLastPrice(false);
			} else if (sortClickCount > 2 || sortClickCount == 1) {
				sortClickCount = 1;

				adapter.sortByLastPrice(true);
			}

			refreshSortIcons();
		} else if (v.equals(pctChangeHeader)) {
			if (!sortKey.equals("SORT_BY_PCT_CHANGE")) {
				sortKey = "SORT_BY_PCT_CHANGE";
				sortClickCount = 0;
			}

			sortClickCount++;

			if (sortClickCount == 2) {
				adapter.sortByChangePercent(false);
			} else if (sortClickCount > 2 || sortClickCount == 1) {
				sortClickCount = 1;

				adapter.sortByChangePercent(true);
			}

			refreshSortIcons();
		} else if (v.equals(filterIcon)) {
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			getParentActivity().switchScreen(
					ScreenName.WATCHLIST_TAG_FILTER, bundle);
		} else if (v.equals(footerView)) {
			// The null check keeps a single disclaimer dialog open; dismissing it clears the field
			// so a later footer click can open it again.
			if (disclaimerDialog == null) {
				disclaimerDialog = new WebDisclaimerDialog(getParentActivity());
				disclaimerDialog.show();

				disclaimerDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								disclaimerDialog = null;
							}
						});
			}
		}
	}

	/**
	 * Every icon is reset first, so only the active sort column shows a direction.
	 */
	private void refreshSortIcons() {
		resetSortIcons();

		if (sortKey.equals("SORT_BY_NAME")) {
			applySortIcon(nameSortIcon, sortClickCount);
		} else if (sortKey.equals("SORT_BY_NOMINAL")) {
			applySortIcon(nominalSortIcon, sortClickCount);
		} else if (sortKey.equals("SORT_BY_PCT_CHANGE")) {
			applySortIcon(pctChangeSortIcon, sortClickCount);
		}
	}

	private void resetSortIcons() {
		ViewStyler.setImageRes(nameSortIcon, getParentActivity(),
				R.drawable.sort_none);
		ViewStyler.setImageRes(nominalSortIcon,
				getParentActivity(),
				R.drawable.sort_none);
		ViewStyler.setImageRes(pctChangeSortIcon,
				getParentActivity(),
				R.drawable.sort_none);
	}

	/**
	 * A count of 1 shows ascending, 2 shows descending, and any other value shows no sort.
	 */
	private void applySortIcon(ImageView imageView, int clickCount) {
		switch (clickCount) {
		case 1:
			ViewStyler.setImageRes(imageView,
					getParentActivity(),
					R.drawable.sort_ascending);
			break;
		case 2:
			ViewStyler.setImageRes(imageView,
					getParentActivity(),
					R.drawable.sort_descending);
			break;
		default:
			ViewStyler.setImageRes(imageView,
					getParentActivity(),
					R.drawable.sort_none);
			break;
		}
	}
	
}
