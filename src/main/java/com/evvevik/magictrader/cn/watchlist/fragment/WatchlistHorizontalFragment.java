/*
 * Shows a watchlist as a landscape table and keeps its prices live. On each resume,
 * refreshWatchlist rebuilds the per-market code lists from the chosen watchlist and fills the
 * table adapter. It also copies over any row data passed in from the list screen, subscribes the
 * Hong Kong codes on the streaming feed and schedules snapshot requests for the Shanghai and
 * Shenzhen codes. Stream callbacks and event-bus quotes post to the inherited handler, which
 * updates adapter rows for codes still in those lists. Pausing drops the Hong Kong streams and
 * stops polling, and a reconnect broadcast does the same before rebuilding everything.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistTableAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.chart.model2.Candle;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.NewsListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.SessionListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.protocol.inbound.ByteReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself under subscriberId for seven ListenerHub listener kinds and on the EventBus;
 * the onMessage overloads receive stream packets and onEvent receives snapshot quote batches.
 */
public class WatchlistHorizontalFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		OnTradeListener, LoginReplyListener, ReplyListener, PriceListener, BalanceListener, ChartListener, SessionListener,
		NewsListener {
	/**
	 * Static list, filled once when the class loads, and passed as the index list with every
	 * snapshot request sent by subscribeSnapshot.
	 */
	private static final ArrayList<String> indexCodes = new ArrayList<String>();

	static {
		indexCodes.add("A1");
		indexCodes.add("A16");
		indexCodes.add("Q3");
		indexCodes.add("Q11");
		indexCodes.add("Q12");
		indexCodes.add("Q7");
		indexCodes.add("Q8");
		indexCodes.add("Q9");
		indexCodes.add("Q10");
		indexCodes.add("Q19");
		indexCodes.add("Q20");
		indexCodes.add("Q1");
	}

	// Layout Control
	TableFixHeaders watchlistTable;
	/**
	 * Hidden together with headerSettingImage by blinkTask and shown again together when the table
	 * is dragged.
	 */
	Button listButton;
	ImageView headerSettingImage;
	private LinearLayout filterLayout;
	/**
	 * Built in bindViews with the saved column header row; every code, group, label and price
	 * update in this class goes through it.
	 */
	private WatchlistTableAdapter listAdapter;
	/**
	 * Created in onCreateView; onEvent adds an entry for each matching Shanghai or Shenzhen quote,
	 * and onClick hands its map to the list screen.
	 */
	private LastUpdateView lastUpdateView = null;

	// Lists
	private ArrayList<String> hkCodes;
	/**
	 * Each list holds keys built by MarketSymbol.join from symbol and market; refreshWatchlist
	 * clears and refills them while holding the fragment's lock, and the connect lists receive
	 * codes that SymbolValidator.isValid accepts.
	 */
	private ArrayList<String> shCodes;
	private ArrayList<String> shConnectCodes;
	private ArrayList<String> szCodes;
	private ArrayList<String> usList;
	private ArrayList<String> szConnectList;
	/**
	 * Maps a local tag to the codes carrying it, or holds a single ungrouped list of all codes
	 * when there are no local tags.
	 */
	private HashMap<String, ArrayList<String>> groupedLists;
	/**
	 * When empty, refreshWatchlist uses the first local watchlist; otherwise it uses the local
	 * watchlist whose id equals this value.
	 */
	private String selectedWatchlist = "";

	/**
	 * Chosen by initLists from the current watchlist group and given to the last-update footer in
	 * onCreateView.
	 */
	private Market market = null;

	/**
	 * Non-null only while the disclaimer dialog is open, so a second click on the filter bar does
	 * not open another.
	 */
	private WebDisclaimerDialog disclaimerDialog = null;

	/**
	 * One worker thread runs pollTask; onDestroy shuts it down.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	// Polls snapshot quotes for the Shanghai and Shenzhen lists
	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			// Locks the fragment, the same lock refreshWatchlist holds while it rebuilds the
			// lists, so a poll never reads a half-filled list. A list is requested only when the
			// pending feed type for its market is CCOG, and each connect list also needs its
			// feature flag.
			synchronized (WatchlistHorizontalFragment.this) {
				if (shCodes.size() > 0
						&& AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
					subscribeSnapshot(extractCodes(shCodes), Market.SH_N_CONNECT);
				}
				if (shConnectCodes.size() > 0
						&& AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
						&& FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC")) {
					subscribeSnapshot(extractCodes(shConnectCodes), Market.SH_N_CONNECT);
				}
				if (szCodes.size() > 0
						&& AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
					subscribeSnapshot(extractCodes(szCodes), Market.SZ_N_CONNECT);
				}
				if (szConnectList.size() > 0
						&& AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG
						&& FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC")) {
					subscribeSnapshot(extractCodes(szConnectList), Market.SZ_N_CONNECT);
				}
			}
		}
	};
	/**
	 * Non-null while pollTask is scheduled; startPolling tests it to avoid a second schedule and
	 * stopPolling clears it.
	 */
	private ScheduledFuture<?> pollFuture = null;

	// auto hide buttons after some interval
	private Runnable blinkTask = new Runnable() {
		// Runs on the handler 3500 ms after onResume and getFabHideDelay() ms after each touch
		// lift, fading both buttons out.
		@Override
		public void run() {
			fadeOut(headerSettingImage);
			fadeOut(listButton);
		}
	};

	/**
	 * Rebuilt by updateMarketFilter from the flag registry on every resume and reconnect.
	 */
	private ArrayList<String> subscribedMarkets;
	/**
	 * Key under which listeners are registered in ListenerHub and which is passed with every
	 * CommandSender subscribe and unsubscribe call here.
	 */
	private byte subscriberId;
	/**
	 * Built once in the constructor so the same filter and receiver pair is registered in onResume
	 * and unregistered in onPause.
	 */
	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;

	public WatchlistHorizontalFragment() {
		mFilter = new IntentFilter();
		mFilter.addAction("RECONNECT_SUCCESS");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a reconnect, the old Hong Kong streams are dropped and polling stopped
				// before the flags and lists are rebuilt, which subscribes again.
				if (intent.getAction().equals("RECONNECT_SUCCESS")) {
					unsubscribeStreaming();
					updateMarketFilter();
					refreshWatchlist();
				}
			}
		};
	}

	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle items) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment attaches the returned view itself.
		View v = inflater.inflate(R.layout.layout_watchlist_horizontal, null, false);

		// bindViews creates the adapter and initLists sets market, which the footer below needs,
		// so both must run before it.
		bindViews(v);
		initLists();

		lastUpdateView = new LastUpdateView(getParentActivity(), inflater, null, false);

		LinearLayout lastUpdateLayout = (LinearLayout) v.findViewById(R.id.last_update_view);
		// With the footer enabled, the filter bar is hidden and the footer shows last-update times
		// for market; otherwise the filter bar shows and the footer container is hidden.
		if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
			filterLayout.setVisibility(View.GONE);
			lastUpdateView.setMarket(market);
			lastUpdateLayout.addView(lastUpdateView.getView());
		} else {
			filterLayout.setVisibility(View.VISIBLE);
			lastUpdateLayout.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, matching the unregister in onPause.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(mReceiver, mFilter);
		updateMarketFilter();
		refreshWatchlist();
		// Removing the pending task first leaves at most one hide queued.
		handler.removeCallbacks(blinkTask);
		handler.postDelayed(blinkTask, 3500);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Streams are dropped before the receiver is removed.
		unsubscribeStreaming();
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(mReceiver);
	}

	private void unsubscribeStreaming() {
		// Sends four unsubscribe calls for each Hong Kong code, each in its own try, so a bad
		// symbol or a missing connection on one call does not skip the rest. The Shanghai and
		// Shenzhen codes have no stream subscriptions and are only stopped through stopPolling.
		for (String code : hkCodes) {
			try {
				CommandSender.getInstance().unsubscribeQuote((byte) 2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(code)).intValue());
			} catch (Exception e) {
			}
			try {
				CommandSender.getInstance().unsubscribeTrades((byte) 2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(code)));
			} catch (Exception e) {
			}
			try {
				CommandSender.getInstance().unsubscribeQueue((byte) 2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(code)));
			} catch (Exception e) {
			}
			try {
				CommandSender.getInstance().unsubscribeStatus((byte) 2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(code)));
			} catch (Exception e) {
			}

		}
		stopPolling();
	}

	private void bindViews(View v) {
		filterLayout = (LinearLayout) v.findViewById(R.id.market_filter_layout);
		filterLayout.setOnClickListener(this);
		watchlistTable = (TableFixHeaders) v.findViewById(R.id.watchlist_table);
		watchlistTable.setOnTouchListener(this);
		listButton = (Button) v.findViewById(R.id.list_button);
		listButton.setOnClickListener(this);
		headerSettingImage = (ImageView) v.findViewById(R.id.header_setting_image);
		headerSettingImage.setOnClickListener(this);

		// The saved landscape header columns become the single header row, one cell per saved
		// column; an empty list gives a table with no columns.
		ArrayList<ColumnVisibility> items = TabItemStore.getSavedItems(getParentActivity(),
				PreferenceKey.LANDSCAPE_WATCHLIST_HEADER);
		ColumnVisibility[][] data = new ColumnVisibility[1][items.size()];
		int rowIndex = 0;
		for (ColumnVisibility item : items) {
			data[0][rowIndex] = item;
			rowIndex++;
		}

		listAdapter = new WatchlistTableAdapter(getParentActivity(), data);
		watchlistTable.setAdapter(listAdapter);

		((AutoResizeTextView) v.findViewById(R.id.filter_label)).setText(R.string.filter);
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.WATCHLIST_SPECIFIC_LIST_STREAMING_HORIZONTAL_FRAGMENT;
	}

	@Override
	public void registerReceivers() {
		// The byte field starts at zero, so 11 replaces it only if it was set to -1 beforehand.
		if (subscriberId == -1) {
			subscriberId = 11;
		}
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (ChartListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (BalanceListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (LoginReplyListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (ReplyListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (NewsListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (SessionListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (PriceListener) this);
		EventBus.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers() {
		// Removes each of the seven listener kinds registered under subscriberId, plus the
		// EventBus listener.
		ListenerHub.getInstance().removeChartListener(Byte.valueOf(subscriberId));
		ListenerHub.getInstance().removeBalanceListener(subscriberId);
		ListenerHub.getInstance().removeLoginReplyListener(subscriberId);
		ListenerHub.getInstance().removeReplyListener(subscriberId);
		ListenerHub.getInstance().removeNewsListener(subscriberId);
		ListenerHub.getInstance().removeSessionListener(subscriberId);
		ListenerHub.getInstance().removePriceListener(subscriberId);
		EventBus.getInstance().removeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any queued poll and interrupts a running one; the executor accepts no new
		// schedules after this.
		scheduler.shutdownNow();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(listButton)) {
			// The current row items and last-update map travel with the back-page bundle so the
			// list screen can show data at once; restoreListData reads the same keys when this
			// screen is opened with them.
			Bundle items = BackPageStack.copyBackPages(getParentActivity());
			items.putSerializable("WATCHLIST_LIST_DATA", listAdapter.getRowItems());
			items.putSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP", lastUpdateView.getLastUpdates());

			getParentActivity().switchScreen(ScreenName.WATCHLIST, items);
		} else if (v.equals(headerSettingImage)) {
			// Pushing the current page lets back navigation from the header settings return here.
			Bundle items = BackPageStack.pushCurrentPage(getParentActivity());
			getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING, items);
		} else if (v.equals(filterLayout)) {
			if (disclaimerDialog != null)
				return;
			disclaimerDialog = new WebDisclaimerDialog(getParentActivity());
			disclaimerDialog.show();
			disclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					disclaimerDialog = null;
				}
			});
		}
	}

	/**
	 * Collects every special flag except MT_A_SHARE, plus every normal flag containing MT_US_. For
	 * example, special flags {MT_A_SHARE, K} and flags {MT_US_B, Z} give [K, MT_US_B]. A null flag
	 * set adds nothing.
	 */
	private void updateMarketFilter() {
		if (subscribedMarkets == null) {
			subscribedMarkets = new ArrayList<String>();
		} else {
			subscribedMarkets.clear();
		}

		if (FlagRegistry.getInstance().getSpecialFlags() != null) {
			for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
				if (!"MT_A_SHARE".equals(flag)) {
					subscribedMarkets.add(flag);
				}
			}
		}
		if (FlagRegistry.getInstance().getFlags() != null) {
			for (String flag : FlagRegistry.getInstance().getFlags()) {
				if (flag.contains("MT_US_")) {
					subscribedMarkets.add(flag);
				}
			}
		}
	}

	/**
	 * Starts every list empty. WATCHLIST_ALL, WATCHLIST_HK and any other group map to HKEX, and
	 * SH, SZ and US map to their own markets.
	 */
	private void initLists() {
		hkCodes = new ArrayList<String>();
		szCodes = new ArrayList<String>();
		szConnectList = new ArrayList<String>();
		shCodes = new ArrayList<String>();
		shConnectCodes = new ArrayList<String>();
		usList = new ArrayList<String>();
		groupedLists = new HashMap<String, ArrayList<String>>();

		switch (WatchlistManager.getInstance().getCurrentGroup()) {
		case WATCHLIST_ALL:
			market = Market.HKEX;
			break;
		case WATCHLIST_HK:
			market = Market.HKEX;
			break;
		case WATCHLIST_SH:
			market = Market.SH_N_CONNECT;
			break;
		case WATCHLIST_SZ:
			market = Market.SZ_N_CONNECT;
			break;
		case WATCHLIST_US:
			market = Market.USEX;
			break;
		default:
			market = Market.HKEX;
		}
	}

	private void refreshWatchlist() {
		// Holds the fragment's lock for the whole rebuild so pollTask waits until the lists are
		// complete.
		synchronized (this) {
			hkCodes.clear();
			shCodes.clear();
			shConnectCodes.clear();
			szCodes.clear();
			szConnectList.clear();
			usList.clear();
			groupedLists.clear();

			ArrayList<Market> markets = new ArrayList<Market>();
			Watchlist watchlist = null;

			// While the backend lists are loading, the first backend watchlist is used, which
			// needs that list to be non-empty.
			if (WatchlistManager2.getInstance().isLoading()) {
				watchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0);
			} else {

				// If no local watchlist matches the selected id, watchlist stays null and no rows
				// are added; with duplicate ids the last match wins because the loop does not
				// stop.
				if (EmptyChecks.isEmpty(selectedWatchlist)) {
					if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0) {
						watchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(0);
					}
				} else {
					for (LocalWatchlist wl : WatchlistManager2.getInstance().getLocalWatchlists()) {
						if (wl.getWatchlistId().equals(selectedWatchlist)) {
							watchlist = wl;
						}
					}
				}
			}
			// Stops before the adapter is touched when the default list is empty or the current
			// group has no menu item, leaving all lists cleared and nothing subscribed.
			if (WatchlistManager.getInstance().getDefaultList().size() == 0
					|| MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()) == null) {
				return;
			}

			// If the current group's column id is missing from the default list, a MENU_ITEM_RESET
			// broadcast is sent and the rebuild stops.
			if (!WatchlistManager.getInstance().getDefaultList()
					.contains(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()).getColumn().getEncodedId())) {

				Intent i = new Intent();
				i.setAction("MENU_ITEM_RESET");
				LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
				return;
			}

			boolean isAllMarket = false;
			// Decides whether the stored all-market position or the per-market position orders the
			// rows.
			if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
				isAllMarket = true;
			}

			// Maps each code to its sort position for sortByOrder.
			HashMap<String, Integer> placeHolders = new HashMap<String, Integer>();

			if (watchlist != null) {
				ArrayList<WatchlistEntry> entries = watchlist.getItems();
				for (int i = 0; i < entries.size(); i++) {
					// Skips entries that isInWatchlistMarket rejects for the current page.
					if (!isInWatchlistMarket(entries.get(i).getMarket())) {
						continue;
					}

					// With local tags, an entry is added to the group of each tag it carries; an
					// entry with none of the tags is skipped entirely and never reaches the market
					// lists or the adapter.
					if (WatchlistManager.getInstance().hasLocalItems()) {
						boolean hasEntity = false;
						for (String tag : WatchlistManager.getInstance().getLocalList()) {

							if (entries.get(i).getTags().contains(tag)) {
								if (groupedLists.get(tag) == null) {
									ArrayList<String> items = new ArrayList<String>();
									groupedLists.put(tag, items);
								}
								groupedLists.get(tag).add(MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket()));
								hasEntity = true;
							}
						}
						if (!hasEntity) {
							continue;
						}
					}

					String code = null;
					switch (entries.get(i).getMarket()) {
					case HKEX:
						// A Hong Kong symbol that passes isValidCode is rewritten through
						// IndexCode.parseValue before joining; any other Hong Kong symbol is
						// joined as given.
						if (SymbolValidator.isValidCode(entries.get(i).getSymbol(), Market.HKEX)) {
							code = MarketSymbol.join(String.valueOf(IndexCode.parseValue(entries.get(i).getSymbol())), entries.get(i).getMarket());
							hkCodes.add(code);
						} else {
							code = MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket());
							hkCodes.add(code);
						}
						break;

					case SH_A:
					case SH_N_CONNECT:
						code = MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket());
						// The joined key is parsed back, and SymbolValidator.isValid decides
						// whether it goes to the connect list or the plain list; the Shenzhen case
						// below splits the same way.
						if (SymbolValidator.isValid(MarketSymbol.parse(code))) {
							shConnectCodes.add(code);
						} else {
							shCodes.add(code);
						}
						break;

					case SZ_A:
					case SZ_N_CONNECT:
						code = MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket());
						if (SymbolValidator.isValid(MarketSymbol.parse(code))) {
							szConnectList.add(code);
						} else {
							szCodes.add(code);
						}

						break;

					case USEX:
						code = MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket());
						usList.add(code);
						break;

					default:
						break;
					}

					// The default position is the entry's index, replaced by a stored position of
					// zero or more. For example, the entry at index 3 with market position 0 sorts
					// first in a single-market view, while position -1 leaves it at 3.
					int placeHolder = i;

					if (isAllMarket) {
						if (entries.get(i).getAllMarketPos() > -1) {
							placeHolder = entries.get(i).getAllMarketPos();
						}
					} else {
						if (entries.get(i).getMarketPos() > -1) {
							placeHolder = entries.get(i).getMarketPos();
						}
					}

					placeHolders.put(code, placeHolder);
					// Every accepted code reaches the adapter, grouped or not.
					listAdapter.addItem(code);
				}
			}

			// Without local tags, all codes form one list in the order HK, SH, SH connect, SZ, SZ
			// connect, US, and markets records each non-empty block; sortByOrder then reorders it
			// by position.
			if (!WatchlistManager.getInstance().hasLocalItems()) {
				ArrayList<String> localCodes = new ArrayList<String>();
				// Merge all markets into one ungrouped list
				if (hkCodes.size() > 0) {
					localCodes.addAll(hkCodes);
					markets.add(Market.HKEX);
				}

				if (shCodes.size() > 0 || shConnectCodes.size() > 0) {
					localCodes.addAll(shCodes);
					localCodes.addAll(shConnectCodes);
					markets.add(Market.SH_N_CONNECT);
				}

				if (szCodes.size() > 0 || szConnectList.size() > 0) {
					localCodes.addAll(szCodes);
					localCodes.addAll(szConnectList);
					markets.add(Market.SZ_N_CONNECT);
				}

				if (usList.size() > 0) {
					localCodes.addAll(usList);
					markets.add(Market.USEX);
				}
				sortByOrder(placeHolders, localCodes, isAllMarket);
				groupedLists.put("", localCodes);
				ArrayList<String> groupKeys = new ArrayList<String>();
				groupKeys.add("");
				listAdapter.setGroupKeys(groupKeys);
			} else {
				listAdapter.setGroupKeys(WatchlistManager.getInstance().getLocalList());
			}

			listAdapter.setGroups(groupedLists);

			// With exactly one market, the adapter is given that market and shows it; with zero or
			// several, which includes every tagged layout since markets stays empty there, the
			// market is hidden.
			if (markets.size() == 1) {
				listAdapter.setMarket(markets.get(0));
				listAdapter.setHideMarket(false);
			} else {
				listAdapter.setHideMarket(true);
			}

			// Runs after the groups are set so rows passed in from the list screen replace the
			// freshly built ones.
			restoreListData();

			try {
				// Only the Hong Kong codes go to the streaming subscription; an AppException from
				// the language lookup is printed and that subscription is skipped.
				subscribeCodes(LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), extractCodes(hkCodes));
			} catch (AppException e) {
				e.printStackTrace();
			}

			// Polling starts when any Shanghai or Shenzhen list has codes; startPolling ignores
			// the call when a schedule already exists.
			if (shCodes.size() > 0 || szCodes.size() > 0 || shConnectCodes.size() > 0 || szConnectList.size() > 0) {
				startPolling();
			}
		}
	}

	/**
	 * Returns the symbol part of each key; keys whose symbolOf throws are dropped, so the result
	 * can be shorter than the input.
	 */
	private ArrayList<String> extractCodes(ArrayList<String> keyStrings) {
		ArrayList<String> shCodes = new ArrayList<String>();
		for (String s : keyStrings) {
			try {
				shCodes.add(MarketSymbol.symbolOf(s));
			} catch (Exception e) {

			}
		}
		return shCodes;
	}

	/**
	 * The all-markets page accepts every market. Other pages accept a market only when it maps to
	 * the current page, and markets outside the switch map to UNKNOWN.
	 */
	private boolean isInWatchlistMarket(Market market) {
		if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
			return true;
		}

		PageId page = PageId.UNKNOWN;
		switch (market) {
		case HKEX:
			page = PageId.WATCHLIST_HK;
			break;
		case SH_A:
		case SH_N_CONNECT:
			page = PageId.WATCHLIST_SH;
			break;
		case SZ_A:
		case SZ_N_CONNECT:
			page = PageId.WATCHLIST_SZ;
			break;
		case USEX:
			page = PageId.WATCHLIST_US;
			break;
		default:
			break;
		}

		if (WatchlistManager.getInstance().getCurrentGroup() != page) {
			return false;
		}

		return true;
	}

	/**
	 * A null or empty list sends nothing. Codes that are not integers are skipped, and the rest go
	 * in one subscribeList call. A missing connection triggers the inherited reconnectStreaming.
	 */
	private void subscribeCodes(Byte langCode, ArrayList<String> codes) {
		if (codes != null) {
			if (codes.size() > 0) {
				try {
					ArrayList<Integer> items = new ArrayList<Integer>();
					for (String code : codes) {
						try {
							items.add(Integer.valueOf(code));
						} catch (NumberFormatException e) {
						}
					}
					CommandSender.getInstance().subscribeList((byte) 2, subscriberId, langCode.byteValue(), items, 1);

				} catch (ConnectionNotExistException e) {
					e.printStackTrace();
					reconnectStreaming();
				}
			}
		}
	}

	/**
	 * If the quote subscription throws, the trades subscription is not sent.
	 */
	private void subscribeStock(int code) {
		try {
			CommandSender.getInstance().subscribeQuote((byte) 2, subscriberId, code);
			CommandSender.getInstance().subscribeTrades((byte) 2, subscriberId, code);
		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
			reconnectStreaming();
		}
	}

	private void subscribeSnapshot(ArrayList<String> shCodes, Market market) {
		try {
			// Sends the session's broker id, user id and ticket, the language code, the codes and
			// the fixed index list, with the exchange code converted from market; both exceptions
			// are only printed, so a failed poll is simply tried again on the next tick.
			RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(),
					Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), shCodes, indexCodes,
					true, MarketCodeConverter.getInstance().toExchangeCode(market));
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pollFuture check keeps one schedule at most. The first run is immediate and then repeats
	 * every getRefreshInterval() milliseconds. A period of zero or less makes scheduleAtFixedRate
	 * throw IllegalArgumentException.
	 */
	private void startPolling() {
		if (pollFuture == null && pollTask != null) {
			pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
		}

	}

	/**
	 * Cancels with interrupt; pollFuture is cleared only when the future was not already
	 * cancelled.
	 */
	private void stopPolling() {
		if (pollFuture != null) {
			if (!pollFuture.isCancelled()) {
				pollFuture.cancel(true);
				pollFuture = null;
			}
		}

	}

	@Override
	public void onMessage(final ReferenceDataPacket response) {
		// Stream callbacks post to handler so list and adapter access happens on the handler's
		// thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Every reference packet hides the loading indicator, even when it carries no
				// names.
				getParentActivity().hideLoading();

				if (response.getNames() != null) {
					// Each Hong Kong key is rebuilt from its numeric code through NumberFormatter
					// to match the adapter's key. A code found in the names map gets its name and
					// becomes visible, then gets quote and trade streams. Any failure skips only
					// that code.
					int bound = hkCodes.size();
					for (int i = 0; i < bound; i++) {
						try {
							final int code = Integer.valueOf(MarketSymbol.symbolOf(hkCodes.get(i)));
							final String label = MarketSymbol.join(
									NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(code)),
									Market.HKEX);
							if (response.getNames().containsKey(code)) {
								listAdapter.setItemLabel(label, (String) response.getNames().get(Integer.valueOf(code)));
								listAdapter.setVisible(label, true);
								subscribeStock(code);
							}
						} catch (Exception e) {

						}

					}
				}
			}
		});
	}

	@Override
	public void onMessage(final AmountUpdate response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The key is rebuilt from the packet's code in Hong Kong format; packets for codes
				// no longer in hkCodes are ignored, and the other stream handlers below do the
				// same.
				final String label = MarketSymbol.join(
						NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(response.getCode())),
						Market.HKEX);
				if (hkCodes.contains(label)) {
					listAdapter.setHighPrice(label, response.getAmount());
				}
			}

		});
	}

	@Override
	public void onMessage(final QuoteUpdate response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final String label = MarketSymbol.join(
						NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(response.getCode())),
						Market.HKEX);
				if (hkCodes.contains(label)) {
					listAdapter.setOpenPrice(label, response.getLow());
					listAdapter.setLowPrice(label, response.getOpen());
					listAdapter.setPrevClose(label, response.getHigh());
					listAdapter.setVolume(label, response.getVolume());
					listAdapter.setTurnover(label, response.getTurnover());
					// A side of C or Y in either case clears the row's pin.
					if (response.getSide() == 'C' || response.getSide() == 'Y' || response.getSide() == 'c' || response.getSide() == 'y') {
						listAdapter.setPinned(label, false);
					}

					// Only on the first full quote, not on updates, queue and status streams are
					// added, and only for codes listed by StreamingQuoteManager for HKEX.
					if (!response.isUpdate()) {
						if (StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getQueueCodes().contains(response.getCode())) {
							try {
								CommandSender.getInstance().subscribeQueue(((byte) 2), subscriberId, response.getCode(),
										MarketCodeConverter.getInstance().hkexFlag(Market.HKEX));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getStatusCodes().contains(response.getCode())) {
							try {
								CommandSender.getInstance().subscribeStatus((byte) 2, subscriberId, response.getCode());
							} catch (ConnectionNotExistException e) {
								e.printStackTrace();
								reconnectStreaming();
							}
						}
					}
				}

			}
		});
	}

	@Override
	public void onMessage(final PriceUpdate response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String label = MarketSymbol.join(
						NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(response.getCode())),
						Market.HKEX);
				if (hkCodes.contains(label)) {
					// A price that is NaN, zero or negative is ignored; a positive price pins the
					// row unless its isShortable value is already set.
					if (!Float.isNaN(response.getPrice()) && response.getPrice() > 0f) {
						if (((WatchlistRowItem) listAdapter.getRowItems().get(label)).isShortable() != null) {
							return;
						}
						listAdapter.setPinned(label, true);
					}
				}
			}
		});
	}

	@Override
	public void onMessage(final SessionUpdate response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final String label = MarketSymbol.join(
						NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(response.getCode())),
						Market.HKEX);
				if (hkCodes.contains(label)) {
					listAdapter.setHighlighted(label, response.getState().isActive());
				}
			}
		});
	}

	@Override
	public void onMessage(final HistoryResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final String label = MarketSymbol.join(
						NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(response.getCode())),
						Market.HKEX);

				if (hkCodes.contains(label)) {
					// The candle map is navigable, so the first key of its descending key set is
					// the greatest, and the candle stored under it sets the highlight; an empty
					// map changes nothing.
					if (response.getCandles().size() > 0) {
						Iterator it = response.getCandles().descendingKeySet().iterator();
						Candle candle = (Candle) response.getCandles().get(it.next());
						listAdapter.setHighlighted(label, candle.isComplete());
					}
				}
			}
		});
	}

	/**
	 * Returns false so the table still handles the touch. A drag fades both buttons in when the
	 * header image is hidden, and a lift restarts the hide timer.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// unhide
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (headerSettingImage.getVisibility() == View.GONE) {
				fadeIn(headerSettingImage);
				fadeIn(listButton);
			}

		}
		// hiding timer
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.removeCallbacks(blinkTask);
			handler.postDelayed(blinkTask, AppSettings.getInstance().getFabHideDelay());
		}
		return false;
	}

	/**
	 * Makes the view visible at once and raises its alpha from 0.3 to 1 over 200 ms.
	 */
	private void fadeIn(View q) {
		if (q != null) {
			q.setVisibility(View.VISIBLE);
			ObjectAnimator mAnimator = ObjectAnimator.ofFloat(q, "alpha", 0.3f, 1);
			mAnimator.setDuration(200);
			mAnimator.start();
		}
	}

	/**
	 * Lowers alpha from 1 to 0.3 over 200 ms and sets GONE when the animation ends, which is the
	 * state onTouch checks before fading back in.
	 */
	private void fadeOut(final View p) {
		if (p != null) {
			ObjectAnimator mAnimator = ObjectAnimator.ofFloat(p, "alpha", 1, 0.3f);
			mAnimator.setDuration(200);
			mAnimator.setCurrentPlayTime(0);
			mAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (p != null) {
						p.setVisibility(View.GONE);
					}
				}
			});
			mAnimator.start();
		}
	}

	/**
	 * Sorts in place by position: lower positions come first, and a code without a position sorts
	 * before one with a position. For example, positions 5 and 2 compare as 5 − 2 = 3, so the code
	 * at 2 comes first.
	 */
	private void sortByOrder(final HashMap<String, Integer> placeHolders, ArrayList<String> items, boolean isAllMarket) {
		if (placeHolders != null) {
			Collections.sort(items, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return compByPos(o1, o2);
				}

				public int compByPos(String o1, String o2) {
					if (placeHolders.get(o1) == null || placeHolders.get(o2) == null) {
						if (placeHolders.get(o1) != null) {
							return 1;
						}
						return -1;
					}
					return placeHolders.get(o1) - placeHolders.get(o2);
				}
			});
		}
	}

	@Override
	public void onMessage(ByteReply response) {
	}

	/**
	 * For each quote in the batch, a MarketSymbol is built from the code and the market converted
	 * from code and exchange, and it is checked against the four Shanghai and Shenzhen lists. A
	 * match updates the adapter row and records a last-update entry, typed INDEX when
	 * SymbolValidator.isValid accepts the symbol and STOCK otherwise. The adapter is notified once
	 * per batch, and only if some quote matched.
	 */
	@Override
	public void onEvent(final com.evvevik.quote.xml.QuoteUpdate m) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean hasUpdated = false;
				for (String key : m.getQuoteMap().keySet()) {
					StockQuote quote = (StockQuote) m.getQuoteMap().get(key);
					MarketSymbol symbol = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));

					if (shCodes.contains(symbol.getSymbol()) || szCodes.contains(symbol.getSymbol()) || shConnectCodes.contains(symbol.getSymbol())
							|| szConnectList.contains(symbol.getSymbol())) {
						hasUpdated = true;
						listAdapter.updateQuote(symbol.getSymbol(), quote);
						LastUpdateObject lastUpdate = new LastUpdateObject();
						lastUpdate.setMarket(symbol.getMarket());
						lastUpdate.setCode(quote.getRemark());
						if (SymbolValidator.isValid(symbol)) {
							lastUpdate.setDataType(LastUpdateObject.DataType.INDEX);
						} else {
							lastUpdate.setDataType(LastUpdateObject.DataType.STOCK);
						}

						lastUpdateView.addLastUpdate(lastUpdate);

					}
				}

				if (hasUpdated) {
					listAdapter.notifyChanged();
				}
			}
		});
	}

	/**
	 * Consumes the passed row data once; removing the key keeps later refreshes on resume or
	 * reconnect from overwriting live rows with the old copy. Returns whether the key was present.
	 */
	private boolean restoreListData() {
		if (getArguments().containsKey("WATCHLIST_LIST_DATA")) {
			@SuppressWarnings("unchecked")
			HashMap<String, WatchlistRowItem> copyItems = (HashMap<String, WatchlistRowItem>) getArguments().getSerializable("WATCHLIST_LIST_DATA");
			if (copyItems != null) {
				listAdapter.setRowItems(copyItems);
			}
			getArguments().remove("WATCHLIST_LIST_DATA");
			restoreLastUpdates();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Re-adds every passed last-update entry except those of type DQB, then removes the key so
	 * they are added only once.
	 */
	private void restoreLastUpdates() {
		if (getArguments().containsKey("WATCHLIST_LIST_LAST_UPDATE_MAP")) {
			@SuppressWarnings("unchecked")
			HashMap<String, LastUpdateObject> lastUpdatesMap = (HashMap<String, LastUpdateObject>) getArguments()
					.getSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP");
			if (!lastUpdatesMap.isEmpty()) {
				Collection<LastUpdateObject> lastUpdates = lastUpdatesMap.values();
				for (LastUpdateObject item : lastUpdates) {
					if (!item.getDataType().equals(LastUpdateObject.DataType.DQB)) {
						lastUpdateView.addLastUpdate(item);
					}
				}
			}

			getArguments().remove("WATCHLIST_LIST_LAST_UPDATE_MAP");
		}
	}
}
