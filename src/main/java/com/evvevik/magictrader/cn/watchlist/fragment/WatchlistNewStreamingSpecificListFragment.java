/*
 * Shows one watchlist as a sortable list with live prices, using two quote paths. Hong Kong codes
 * are subscribed over a byte-keyed command channel whose callbacks update rows. Shanghai and
 * Shenzhen codes are polled on a background timer, and their answers arrive as event-bus quote
 * updates. refreshWatchlist is the hub: it picks the watchlist, sorts its entries into per-market
 * code lists, builds the adapter's sections, then requests Hong Kong reference data and starts the
 * poll. The code lists are shared between the timer thread and UI-thread callbacks, so the refresh
 * and the poll both lock the fragment instance. Local broadcasts can switch the list or market, or
 * report a reconnect, and each one ends in a fresh refresh.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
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
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter2;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.chart.model2.Candle;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.NewsListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.SessionListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WatchlistNewStreamingSpecificListFragment extends BaseFragment implements OnClickListener, OnTouchListener, AdapterView.OnItemClickListener, OnTradeListener, LoginReplyListener,
		ReplyListener, PriceListener, BalanceListener, ChartListener, SessionListener, NewsListener, StockListVisitor {

	/**
	 * Fixed list of twelve index codes. subscribeStreaming sends it with every poll request
	 * alongside the stock symbols. Inside subscribeQuotes, a local variable of the same name hides
	 * this field.
	 */
	private static final ArrayList<String> indexCodes;
	static {
		indexCodes = new ArrayList<String>();
		indexCodes.add("A1");
		indexCodes.add("A16");
		indexCodes.add("Q3");
		indexCodes.add("Q11");
		indexCodes.add("Q12");
		indexCodes.add("Q7");
		indexCodes.add("Q8");
		indexCodes.add("Q19");
		indexCodes.add("Q20");
		indexCodes.add("Q9");
		indexCodes.add("Q10");
		indexCodes.add("Q1");
	}

	/**
	 * Footer that shows last-update times per market. It is fed by QUOTE_LAST_UPDATE broadcasts,
	 * by event-bus quotes and by restored arguments. It is only attached to the list when the
	 * footer setting is on, but it is always created and updated.
	 */
	private LastUpdateView footerPanel = null;

	@BindView(R.id.fab_watchlist_orientation)
	Button fabWatchlistWaitchOrientationButton;
	@BindView(R.id.lv_watchlist_specific_list)
	ListView lvWatchlistSpecificList;

	private Unbinder butterKnifeUnbinder;

	private WatchlistAdapter2 adapter;
	private Market currentMarket;

	private TextView nameHeaderText;
	private TextView nominalHeaderText;
	private TextView pctChangeHeaderText;

	private RelativeLayout nameSortLayout;
	private RelativeLayout nominalSortLayout;
	private RelativeLayout pctChangeSortLayout;

	private ImageView filterIconView;

	private ImageView nameSortIcon;
	private ImageView nominalSortIcon;
	private ImageView pctChangeSortIcon;

	private View footerView;

	/**
	 * Byte key under which this fragment registers its ListenerHub listeners and tags every
	 * subscribe and unsubscribe command. registerReceivers only replaces -1, so the field default
	 * of 0 is otherwise kept.
	 */
	private byte subscriberId;

	/**
	 * Maps each section name to the joined market keys listed under it. With tag filtering, each
	 * selected tag gets its own section. Otherwise a single "" section holds every symbol in saved
	 * order.
	 */
	private HashMap<String, ArrayList<String>> symbolGroups;
	private ArrayList<String> marketNames;
	/**
	 * Per-market buckets of joined symbol-plus-market keys, rebuilt by refreshWatchlist. Hong Kong
	 * keys drive streaming subscriptions and filter Hong Kong callbacks. The SH/SZ stock and index
	 * keys drive polling and filter event-bus quotes.
	 */
	private ArrayList<String> hkCodes;
	private ArrayList<String> szStockCodes;
	private ArrayList<String> szIndexCodes;
	private ArrayList<String> shStockCodes;
	private ArrayList<String> shIndexCodes;

	private BroadcastReceiver quoteReceiver;
	private IntentFilter receiverFilter;

	/**
	 * Position in the local watchlists, used while selectedListId is empty. The switch-list
	 * broadcast sets it to the index of the matching id and leaves it unchanged if no id matches.
	 */
	private int selectedListIndex = 0;
	private String selectedListId = "";
	/**
	 * Current sort column key and click count. The count cycles 1 (descending) and 2 (ascending)
	 * and restarts from 0 whenever the key changes.
	 */
	private String sortKey = "";
	private int sortClickCount = 0;

	/**
	 * A single thread means poll runs never overlap. onDestroy shuts it down, so after that no
	 * poll can be scheduled.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private Runnable periodicRefresher = null;
	/**
	 * Handle of the running poll. A null value means nothing is scheduled, and startRefreshTimer
	 * relies on that to avoid adding a second task.
	 */
	private ScheduledFuture<?> refreshTask = null;

	private WebDisclaimerDialog footerDialog = null;
	private MessageDialog errorDialog = null;

	public WatchlistNewStreamingSpecificListFragment() {
		super();

		// Poll task, run on the scheduler thread. For each of the four SH/SZ buckets it sends a
		// streaming request when the bucket is non-empty and the market's pending feed type is
		// CCOG. The index buckets also need their flag to be present in FlagRegistry. Locking the
		// fragment keeps refreshWatchlist from clearing the buckets while they are read.
		periodicRefresher = new Runnable() {

			@Override
			public void run() {
				synchronized (WatchlistNewStreamingSpecificListFragment.this) {
					if (shStockCodes.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
						subscribeStreaming(convertCodes(shStockCodes), Market.SH_N_CONNECT);
					}

					if (shIndexCodes.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
							&& FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC")) {
						subscribeStreaming(convertCodes(shIndexCodes), Market.SH_N_CONNECT);
					}

					if (szStockCodes.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
						subscribeStreaming(convertCodes(szStockCodes), Market.SZ_N_CONNECT);
					}

					if (szIndexCodes.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG
							&& FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC")) {
						subscribeStreaming(convertCodes(szIndexCodes), Market.SZ_N_CONNECT);
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_watchlist_specific_list, container, false);

		// Binding must come first, because the injected button and list view are used right below.
		butterKnifeUnbinder = ButterKnife.bind(this, rootView);

		fabWatchlistWaitchOrientationButton.setOnClickListener(this);

		// initViews must run first: it creates the adapter and footerView and sets currentMarket,
		// which the footer setup reads. initLists creates the empty buckets that refreshWatchlist
		// fills in onResume.
		initViews();
		initLists();

		footerPanel = new LastUpdateView(getParentActivity(), inflater, container, false);

		footerPanel = new LastUpdateView(getParentActivity(), inflater, container, false);
		AbsListView.LayoutParams footerLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerPanel.getView().setLayoutParams(footerLP);
		// Only one footer is added. It is the last-update panel for the current market when the
		// setting is enabled, otherwise the disclaimer footer, whose click opens the disclaimer
		// dialog in onClick.
		if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
			footerPanel.setMarket(currentMarket);
			lvWatchlistSpecificList.addFooterView(footerPanel.getView());
		} else {
			lvWatchlistSpecificList.addFooterView(footerView);
		}

		// The receiver is only built here. registerReceivers attaches it with this filter and
		// unregisterReceivers detaches it.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
		receiverFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");
		receiverFilter.addAction("RECONNECT_SUCCESS");
		receiverFilter.addAction("QUOTE_LAST_UPDATE");
		quoteReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Finds the list whose id matches the extra and stores its index, then reloads so
				// the new list is shown and subscribed.
				if (intent.getAction().equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")) {
					String listId = intent.getStringExtra("WATCHLIST_SWITCH_LIST_ID");

					ArrayList<LocalWatchlist> localWatchlists = WatchlistManager2.getInstance().getLocalWatchlists();
					int size = localWatchlists.size();
					for (int i = 0; i < size; i++) {
						if (localWatchlists.get(i).getWatchlistId().equals(listId)) {
							selectedListIndex = i;
							break;
						}
					}

					refreshWatchlist();
				} else if (intent.getAction().equals("PERFORM_OTHER_ACTION_FROM_MENU")) {
					// Menu actions 0 to 4 pick a group and market; for example, 2 sets
					// WATCHLIST_SH and SH_N_CONNECT. Any other value, including the -1 default,
					// keeps the previous group and market but still resets and reloads.
					footerPanel.reset();

					switch (intent.getIntExtra("MENU_ACTION", -1)) {
					case 0:
						WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_ALL);
						currentMarket = Market.MULTI_MARKET;
						break;
					case 1:
						WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_HK);
						currentMarket = Market.HKEX;
						break;
					case 2:
						WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SH);
						currentMarket = Market.SH_N_CONNECT;
						break;
					case 3:
						WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SZ);
						currentMarket = Market.SZ_N_CONNECT;
						break;
					case 4:
						WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_US);
						currentMarket = Market.USEX;
						break;
					}

					footerPanel.setMarket(currentMarket);

					// Passes the new market to other listeners through a local broadcast.
					Intent newIntent = new Intent();
					newIntent.setAction("CHANGE_QUOTE_MARKET");
					newIntent.putExtra("MARKET", currentMarket);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(newIntent);

					// The sort state and the rows are cleared before the reload, so the old
					// market's rows and order do not carry over.
					resetSort();

					adapter.clear();
					refreshWatchlist();
				} else if (intent.getAction().equals("RECONNECT_SUCCESS")) {
					// After a reconnect, the old Hong Kong streams are dropped and the poll is
					// stopped before refreshWatchlist subscribes again.
					clearSubscriptions();
					refreshWatchlist();
				} else if (intent.getAction().equals("QUOTE_LAST_UPDATE")) {
					LastUpdateObject lastUpdate = intent.getExtras().getParcelable("LAST_UPDATE_OBJECT");

					// The footer only receives an update when the parcel extra is present.
					if (lastUpdate != null) {
						footerPanel.addLastUpdate(lastUpdate);
					}
				}
			}
		};

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Market names are rebuilt from the flags on each resume, then the list is reloaded and
		// its subscriptions restarted. The fab hide timer is re-armed so the button fades after
		// getFabHideDelay.
		loadMarketNames();
		refreshWatchlist();

		handler.removeCallbacks(fadeOutFabRunnable);
		handler.postDelayed(fadeOutFabRunnable, AppSettings.getInstance().getFabHideDelay());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Dropping subscriptions and the poll on pause stops quote traffic while the fragment is
		// not visible.
		clearSubscriptions();
	}

	/**
	 * For each Hong Kong key, sends four unsubscribes (quote, price, session, history) under
	 * subscriberId. Each one has its own try, so a failure such as a non-numeric symbol or a lost
	 * connection does not skip the rest. SH/SZ codes have no per-code subscription, so stopping
	 * the poll is all they need.
	 */
	private void clearSubscriptions() {
		for (String symbol : hkCodes) {
			try {
				CommandSender.getInstance().unsubscribeQuote((byte) 0x2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(symbol)));
			} catch (Exception e) {
			}

			try {
				CommandSender.getInstance().unsubscribePrice((byte) 0x2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(symbol)));
			} catch (Exception e) {
			}

			try {
				CommandSender.getInstance().unsubscribeSession((byte) 0x2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(symbol)));
			} catch (Exception e) {
			}

			try {
				CommandSender.getInstance().unsubscribeHistory((byte) 0x2, subscriberId, Integer.valueOf(MarketSymbol.symbolOf(symbol)));
			} catch (Exception e) {
			}
		}

		stopRefreshTimer();
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.WATCHLIST_SPECIFIC_LIST_STREAMING_FRAGMENT;
	}

	@Override
	public void registerReceivers() {
		// A value of -1 is replaced by 11 before registration; any other value is used as it is.
		if (subscriberId == -1) {
			subscriberId = 11;
		}

		// Registers this fragment once per listener type under the same byte key.
		// unregisterReceivers removes each type by that key, so subscriberId must not change
		// between the two calls.
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (ChartListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (BalanceListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (LoginReplyListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (ReplyListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (NewsListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (SessionListener) this);
		ListenerHub.getInstance().addListener(Byte.valueOf(subscriberId), (PriceListener) this);

		// The event bus delivers the SH/SZ quote updates handled in onEvent.
		EventBus.getInstance().addListener(this);

		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);

		// The stock-list visitor lets onMessage(StockListParser) reload the list when watchlist
		// data changes.
		EventDispatcher.getInstance().addStockListVisitor(this);
	}

	@Override
	public void unregisterReceivers() {
		ListenerHub.getInstance().removeChartListener(Byte.valueOf(subscriberId));
		ListenerHub.getInstance().removeBalanceListener(subscriberId);
		ListenerHub.getInstance().removeLoginReplyListener(subscriberId);
		ListenerHub.getInstance().removeReplyListener(subscriberId);
		ListenerHub.getInstance().removeNewsListener(subscriberId);
		ListenerHub.getInstance().removeSessionListener(subscriberId);
		ListenerHub.getInstance().removePriceListener(subscriberId);

		EventBus.getInstance().removeListener(this);

		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);

		EventDispatcher.getInstance().removeStockListVisitor(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The adapter is detached before the views are unbound, so the list no longer refers to it
		// once the view is gone.
		lvWatchlistSpecificList.setAdapter(null);

		butterKnifeUnbinder.unbind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// shutdownNow interrupts a poll that is running and drops any later runs.
		scheduler.shutdownNow();
	}

	/**
	 * Rebuilds marketNames from every special flag except MT_A_SHARE, plus every normal flag that
	 * contains "MT_US_". A null flag set adds nothing. Example: special {MT_A_SHARE, X} and flags
	 * {MT_US_Y, Z} give [X, MT_US_Y].
	 */
	private void loadMarketNames() {
		if (marketNames == null) {
			marketNames = new ArrayList<String>();
		} else {
			marketNames.clear();
		}

		if (FlagRegistry.getInstance().getSpecialFlags() != null) {
			for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
				if (!"MT_A_SHARE".equals(flag)) {
					marketNames.add(flag);
				}
			}
		}

		if (FlagRegistry.getInstance().getFlags() != null) {
			for (String flag : FlagRegistry.getInstance().getFlags()) {
				if (flag.contains("MT_US_")) {
					marketNames.add(flag);
				}
			}
		}
	}

	private void initViews() {
		// Builds the adapter, a header with three sort columns and a filter icon, a spacer view,
		// and the disclaimer footer. It also sets the initial market.
		adapter = new WatchlistAdapter2(getParentActivity());

		View headerView = View.inflate(getParentActivity(), R.layout.watchlist_list_header, null);

		nameHeaderText = (TextView) headerView.findViewById(R.id.tv_sort_name);
		nominalHeaderText = (TextView) headerView.findViewById(R.id.tv_sort_nominal);
		pctChangeHeaderText = (TextView) headerView.findViewById(R.id.tv_sort_change);

		nameHeaderText.setText(R.string.watchlist_header_name);
		nominalHeaderText.setText(R.string.watchlist_header_nominal);
		pctChangeHeaderText.setText(R.string.watchlist_header_change);

		nameSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_name);
		nominalSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_nominal);
		pctChangeSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_change);

		nameSortLayout.setOnClickListener(this);
		nominalSortLayout.setOnClickListener(this);
		pctChangeSortLayout.setOnClickListener(this);

		filterIconView = (ImageView) headerView.findViewById(R.id.iv_tag_filter);
		filterIconView.setOnClickListener(this);

		nameSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_name);
		nominalSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_nominal);
		pctChangeSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_change);

		// The spacer's height comes from a theme attribute, so the gap follows the active theme.
		int padding = (int) getParentActivity().getThemeResolver().getDimension(R.attr.header_spacing_height);
		AbsListView.LayoutParams paddingLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
		View paddingFooter = new View(getParentActivity());
		paddingFooter.setLayoutParams(paddingLayoutParams);

		// Two header views come before the adapter rows, so list positions 0 and 1 are headers and
		// the first data row is at position 2.
		lvWatchlistSpecificList.addHeaderView(headerView);
		lvWatchlistSpecificList.addHeaderView(paddingFooter);
		lvWatchlistSpecificList.setAdapter(adapter);
		lvWatchlistSpecificList.setOnItemClickListener(this);
		lvWatchlistSpecificList.setOnTouchListener(this);

		// Sets the starting market from the current group. WATCHLIST_ALL maps to HKEX here, while
		// menu action 0 sets MULTI_MARKET.
		switch (WatchlistManager.getInstance().getCurrentGroup()) {
		case WATCHLIST_ALL:
			currentMarket = Market.HKEX;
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

		// Disclaimer footer. It is attached only when the last-update footer is off, and its click
		// is handled in onClick.
		footerView = View.inflate(getParentActivity(), R.layout.disclaimer_footer, null);
		AutoResizeTextView footerTextView = (AutoResizeTextView) footerView.findViewById(R.id.tv_disclaimer);
		footerTextView.setText(R.string.disclaimer_footer_text);
		footerView.setOnClickListener(this);
	}

	private void initLists() {
		hkCodes = new ArrayList<String>();
		szStockCodes = new ArrayList<String>();
		szIndexCodes = new ArrayList<String>();
		shStockCodes = new ArrayList<String>();
		shIndexCodes = new ArrayList<String>();
		symbolGroups = new HashMap<String, ArrayList<String>>();
	}

	private void refreshWatchlist() {
		synchronized (this) {
			// Clears the old subscriptions and buckets before rebuilding, so codes removed from
			// the list stop streaming.
			clearSubscriptions();

			hkCodes.clear();
			shStockCodes.clear();
			shIndexCodes.clear();
			szStockCodes.clear();
			szIndexCodes.clear();
			symbolGroups.clear();

			ArrayList<Market> markets = new ArrayList<Market>();
			// use Hashmap to sort by market pos and all market pos
			HashMap<String, Integer> symbolOrder = null;
			Watchlist watchlist = null;
			// While lists are loading, the first backend list is used. Otherwise the list is
			// chosen by selectedListIndex, or by id when an id is set; with duplicate ids, the
			// last match wins.
			if (WatchlistManager2.getInstance().isLoading()) {
				watchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0);
			} else if (EmptyChecks.isEmpty(selectedListId)) {
				if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0) {
					watchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(selectedListIndex);
				}
			} else {
				for (LocalWatchlist localWatchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {
					if (localWatchlist.getWatchlistId().equals(selectedListId)) {
						watchlist = localWatchlist;
					}
				}
			}

			// Reset the menu when its current item is not in the default list; nothing is loaded without a default list and menu item
			if (WatchlistManager.getInstance().getDefaultList().size() > 0 && MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()) != null) {
				if (!WatchlistManager.getInstance().getDefaultList().contains(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()).getColumn().getEncodedId())) {
					Intent intent = new Intent();
					intent.setAction("MENU_ITEM_RESET");
					LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

					// This early exit happens after the buckets were cleared, so the adapter keeps
					// its current rows and no new subscription or poll starts.
					return;
				}
			} else {
				return;
			}

			boolean getAllMarket = false;
			if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
				getAllMarket = true;
			}

			symbolOrder = new HashMap<String, Integer>();
			if (watchlist != null) {
				ArrayList<WatchlistEntry> watchlistItems = watchlist.getItems();
				for (int i = 0, size = watchlistItems.size(); i < size; ++i) {

					// Entries outside the selected market group are skipped entirely.
					if (!isMarketSelected(watchlistItems.get(i).getMarket())) {
						continue;
					}

					// With a tag filter active, the filter icon shows "on" and the entry is added
					// to the section of every selected tag it carries. Example: with selected tags
					// [A, B], an entry tagged B goes only into section B. Entries with none of the
					// tags are skipped.
					if (WatchlistManager.getInstance().hasLocalItems()) {
						// Skip items that carry none of the selected tags
						boolean exist = false;
						ViewStyler.setImageRes(filterIconView, getParentActivity(), R.attr.ic_tag_filter_on);

						for (String tagName : WatchlistManager.getInstance().getLocalList()) {
							if (watchlistItems.get(i).getTags().contains(tagName)) {
								exist = true;
								if (symbolGroups.get(tagName) == null) {
									ArrayList<String> list = new ArrayList<String>();
									symbolGroups.put(tagName, list);
								}

								symbolGroups.get(tagName).add(MarketSymbol.join(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket()));
							}
						}

						if (!exist) {
							continue;
						}
					} else {
						ViewStyler.setImageRes(filterIconView, getParentActivity(), R.attr.ic_tag_filter_off);
					}

					String keyCode = null;
					switch (watchlistItems.get(i).getMarket()) {
					case HKEX:
						// A Hong Kong code that passes isValidCode is keyed by its numeric
						// IndexCode value. Any other Hong Kong symbol is keyed as it is.
						if (SymbolValidator.isValidCode(watchlistItems.get(i).getSymbol(), Market.HKEX)) {
							keyCode = MarketSymbol.join(String.valueOf(IndexCode.parseValue(watchlistItems.get(i).getSymbol())), watchlistItems.get(i).getMarket());
							hkCodes.add(keyCode);
						} else {
							keyCode = MarketSymbol.join(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket());
							hkCodes.add(keyCode);
						}
						break;
					case SH_N_CONNECT:
					case SH_A:
						keyCode = MarketSymbol.join(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket());

						// Both SH_A and SH_N_CONNECT share the same buckets. A key that passes
						// SymbolValidator.isValid counts as an index, anything else as a stock.
						// The Shenzhen case below works the same way.
						if (SymbolValidator.isValid(MarketSymbol.parse(keyCode))) {
							shIndexCodes.add(keyCode);
						} else {
							shStockCodes.add(keyCode);
						}
						break;
					case SZ_N_CONNECT:
					case SZ_A:
						keyCode = MarketSymbol.join(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket());

						if (SymbolValidator.isValid(MarketSymbol.parse(keyCode))) {
							szIndexCodes.add(keyCode);
						} else {
							szStockCodes.add(keyCode);
						}
						break;
					default:
						break;
					}

					// The order defaults to the entry's list position and is replaced by the
					// stored all-market or per-market position when that is 0 or more. Example:
					// the third entry (i = 2) with marketPos 0 in a single-market view gets order
					// 0 and moves to the top.
					int order = i;
					if (getAllMarket) {
						if (watchlistItems.get(i).getAllMarketPos() > -1) {
							order = watchlistItems.get(i).getAllMarketPos();
						}
					} else {
						if (watchlistItems.get(i).getMarketPos() > -1) {
							order = watchlistItems.get(i).getMarketPos();
						}
					}

					symbolOrder.put(keyCode, order);

					adapter.addRow(keyCode);
				}
			}

			// Without a tag filter, the buckets are merged in this order: Hong Kong, SH stock, SH
			// index, SZ stock, SZ index. They are then sorted by stored order and placed in one ""
			// section. markets records each market that contributed codes.
			if (!WatchlistManager.getInstance().hasLocalItems()) {
				ArrayList<String> symbols = new ArrayList<String>();

				if (hkCodes.size() > 0) {
					symbols.addAll(hkCodes);
					markets.add(Market.HKEX);
				}
				if (shStockCodes.size() > 0 || shIndexCodes.size() > 0) {
					symbols.addAll(shStockCodes);
					symbols.addAll(shIndexCodes);
					markets.add(Market.SH_N_CONNECT);
				}
				if (szStockCodes.size() > 0 || szIndexCodes.size() > 0) {
					symbols.addAll(szStockCodes);
					symbols.addAll(szIndexCodes);
					markets.add(Market.SZ_N_CONNECT);
				}

				sortBySymbolOrder(symbolOrder, symbols, getAllMarket);

				symbolGroups.put("", symbols);

				ArrayList<String> nameList = new ArrayList<String>();
				nameList.add("");
				adapter.setSectionNames(nameList);
			} else {
				adapter.setSectionNames(WatchlistManager.getInstance().getLocalList());
			}

			adapter.setGroupedCodes(symbolGroups);
			// When exactly one market contributed, the adapter uses that market's price type;
			// otherwise it shows raw prices. With a tag filter, markets stays empty, so raw prices
			// are used.
			if (markets.size() == 1) {
				adapter.setPriceType(markets.get(0));
				adapter.setUseRawPrice(false);
			} else {
				adapter.setUseRawPrice(true);
			}

			// If rows were passed back from the horizontal screen, they replace the rows just
			// built. This happens only once.
			restoreListData();

			try {
				// Requests Hong Kong reference data in the server's language id. Names come back
				// in onMessage(ReferenceDataPacket), which then subscribes each named code.
				subscribeQuotes(LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), convertCodes(hkCodes));
			} catch (AppException e) {
				e.printStackTrace();
			}

			// The poll starts only when SH/SZ codes exist. startRefreshTimer ignores the call when
			// a poll is already running.
			if (shStockCodes.size() > 0 || szStockCodes.size() > 0 || shIndexCodes.size() > 0 || szIndexCodes.size() > 0) {
				startRefreshTimer();
			}
		}
	}

	/**
	 * Strips the market part from each key. Keys that fail to parse are dropped without notice, so
	 * the result can be shorter than the input.
	 */
	private ArrayList<String> convertCodes(ArrayList<String> codes) {
		ArrayList<String> symbols = new ArrayList<String>();

		for (String code : codes) {
			try {
				symbols.add(MarketSymbol.symbolOf(code));
			} catch (Exception e) {

			}
		}

		return symbols;
	}

	/**
	 * In the all-markets group every market passes. Otherwise the entry's market is mapped to its
	 * group and compared with the current group. Markets outside the switch map to UNKNOWN, so
	 * they pass only when the current group is UNKNOWN.
	 */
	private boolean isMarketSelected(Market market) {
		if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
			return true;
		} else {
			PageId group = PageId.UNKNOWN;

			switch (market) {
			case HKEX:
				group = PageId.WATCHLIST_HK;
				break;
			case SH_A:
			case SH_N_CONNECT:
				group = PageId.WATCHLIST_SH;
				break;
			case SZ_A:
			case SZ_N_CONNECT:
				group = PageId.WATCHLIST_SZ;
				break;
			case USEX:
				group = PageId.WATCHLIST_US;
				break;
			}

			if (WatchlistManager.getInstance().getCurrentGroup() == group) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Parses each code to an Integer, skipping non-numeric codes, and sends a single
	 * reference-data request for all of them. A null or empty list sends nothing. A missing
	 * connection triggers reconnectStreaming.
	 */
	private void subscribeQuotes(Byte language, ArrayList<String> codes) {
		if (codes != null && codes.size() > 0) {
			try {
				ArrayList<Integer> indexCodes = new ArrayList<Integer>();
				for (String code : codes) {
					try {
						indexCodes.add(Integer.valueOf(code));
					} catch (NumberFormatException ne) {
						// do nothing
					}
				}

				CommandSender.getInstance().requestReferenceData((byte) 0x2, subscriberId, language.byteValue(), indexCodes, 1);
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
				reconnectStreaming();
			}
		}
	}

	/**
	 * Opens the quote and price streams for one code; the Hong Kong onMessage callbacks depend on
	 * both.
	 */
	private void subscribeSingleQuote(int code) {
		try {
			CommandSender.getInstance().subscribeQuote((byte) 0x2, subscriberId, code);
			CommandSender.getInstance().subscribePrice((byte) 0x2, subscriberId, code);
		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
			reconnectStreaming();
		}
	}

	/**
	 * Sends one poll request for a market. It carries the session broker id, the user id and
	 * ticket, the language code, the stock symbols, the fixed indexCodes list, and the market's
	 * exchange code. Failures are only printed, and the next timer tick tries again.
	 */
	private void subscribeStreaming(ArrayList<String> codes, Market market) {
		try {
			RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), codes, indexCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	private void startRefreshTimer() {
		// Only one polling task at a time. An initial delay of 0 sends the first poll at once,
		// then repeats every getRefreshInterval() milliseconds.
		if (refreshTask == null && periodicRefresher != null) {
			// Interval example: if getRefreshInterval() returns 5000, polls run at 0, 5000 and
			// 10000 ms, and so on.
			refreshTask = scheduler.scheduleAtFixedRate(periodicRefresher, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * cancel(true) interrupts a poll in progress. The handle is set to null so startRefreshTimer
	 * can schedule a new one.
	 */
	private void stopRefreshTimer() {
		if (refreshTask != null && !refreshTask.isCancelled()) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (position > 0 && !view.getTag().equals("SUB_HEADER")) {
				MarketSymbol marketSymbol = MarketSymbol.parse(((WatchlistAdapter2.ViewHolder) view.getTag()).getCode());

				if (!MarketAccessChecker.hasMarketAccess(marketSymbol.getMarket())) {
					if (errorDialog == null) {
						errorDialog = new MessageDialog(getParentActivity(), getString(R.string.no_market_access_title),
								getString(R.string.no_market_access_message));
						errorDialog.show();
						errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								errorDialog = null;
							}
						});
					}

					return;
				}

				Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());

				bundle.putSerializable("DETAILSQUOTE_MAKRET", marketSymbol.getMarket());

				WatchlistRowItem rowItem = adapter.getRowItems().get(marketSymbol.toKeyString());
				if (rowItem.isTradable()) {
					if (SymbolValidator.isValid(marketSymbol)) {
						// The screen depends on index versus stock and on whether the market's
						// pending feed type is STREAMING. A streaming index screen gets the
						// IndexCode name of the numeric symbol; the other screens get the raw
						// symbol.
						if (AppState.getInstance().getPendingRequests().get(marketSymbol.getMarket()) == QuoteFeedType.STREAMING) {
							bundle.putString("DETAILSQUOTE_NUM", IndexCode.getNameByValue(Integer.valueOf(marketSymbol.getSymbol())));
							getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, bundle);
						} else {
							bundle.putString("DETAILSQUOTE_NUM", marketSymbol.getSymbol());
							getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
						}
					} else {
						bundle.putString("DETAILSQUOTE_NUM", marketSymbol.getSymbol());

						if (AppState.getInstance().getPendingRequests().get(marketSymbol.getMarket()) == QuoteFeedType.STREAMING) {
							getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
						} else {
							getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nameSortLayout)) {
			sortByName();
		} else if (v.equals(nominalSortLayout)) {
			sortByNominal();
		} else if (v.equals(pctChangeSortLayout)) {
			// The change column cycles through four states. From no sort, clicks go to
			// SORT_BY_PCT_CHANGE descending, then ascending, then SORT_BY_CHANGE descending, then
			// ascending, then back to the first. For example, the third click finds count 2 with
			// the PCT key and calls sortByPctChange, which switches the key and restarts the count
			// at 1.
			if (sortClickCount == 2 && sortKey.equals("SORT_BY_CHANGE")) {
				sortByChange();
			} else if (sortClickCount == 2 && sortKey.equals("SORT_BY_PCT_CHANGE")) {
				sortByPctChange();
			} else if (sortKey.equals("SORT_BY_CHANGE")) {
				sortByPctChange();
			} else if (sortKey.equals("SORT_BY_PCT_CHANGE")) {
				sortByChange();
			} else {
				sortByChange();
			}
		} else if (v.equals(fabWatchlistWaitchOrientationButton)) {
			// Hands the current rows and the last-update map to the horizontal screen.
			// restoreListData and restoreLastUpdates read these same keys back.
			Bundle bundle = BackPageStack.copyBackPages(getParentActivity());

			bundle.putSerializable("WATCHLIST_LIST_DATA", adapter.getRowItems());
			bundle.putSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP", footerPanel.getLastUpdates());

			getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL, bundle);
		} else if (v.equals(filterIconView)) {
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());

			getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_FILTER, bundle);
		} else if (v.equals(footerView)) {
			// Only one disclaimer dialog is shown at a time; the field is cleared when it is
			// dismissed.
			if (footerDialog == null) {
				footerDialog = new WebDisclaimerDialog(getParentActivity());
				footerDialog.show();
				footerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						footerDialog = null;
					}
				});
			}
		}
	}

	/**
	 * Clears the sort key and count and sets every column icon to "none". It does not re-order the
	 * adapter.
	 */
	private void resetSort() {
		sortKey = "";
		sortClickCount = 0;

		resetSortIcons();
	}

	/**
	 * A new key restarts the count. Count 1 sorts descending and count 2 ascending; a third click
	 * wraps back to 1. Example: clicks 1, 2 and 3 give false, true and false for
	 * adapter.sortByPrice.
	 */
	private void sortByName() {
		if (!sortKey.equals("SORT_BY_NAME")) {
			sortKey = "SORT_BY_NAME";
			sortClickCount = 0;
		}

		sortClickCount++;

		if (sortClickCount == 2) {
			adapter.sortByPrice(true);
		} else if (sortClickCount > 2 || sortClickCount == 1) {
			sortClickCount = 1;
			adapter.sortByPrice(false);
		}

		updateSortIcons();
	}

	/**
	 * Same click cycle as sortByName, but it drives adapter.sortByChange under the SORT_BY_NOMINAL
	 * key.
	 */
	private void sortByNominal() {
		if (!sortKey.equals("SORT_BY_NOMINAL")) {
			sortKey = "SORT_BY_NOMINAL";
			sortClickCount = 0;
		}

		sortClickCount++;

		if (sortClickCount == 2) {
			adapter.sortByChange(true);
		} else if (sortClickCount > 2 || sortClickCount == 1) {
			sortClickCount = 1;
			adapter.sortByChange(false);
		}

		updateSortIcons();
	}

	/**
	 * Uses the SORT_BY_PCT_CHANGE key and adapter.sortByChangePercent. The ascending step also
	 * turns column inversion off, and the header is relabelled to the percent-change text.
	 */
	private void sortByChange() {
		if (!sortKey.equals("SORT_BY_PCT_CHANGE")) {
			sortKey = "SORT_BY_PCT_CHANGE";
			sortClickCount = 0;
		}

		sortClickCount++;

		if (sortClickCount == 2) {
			adapter.sortByChangePercent(true);
			adapter.setInvertChangeColumns(false);
		} else if (sortClickCount > 2 || sortClickCount == 1) {
			sortClickCount = 1;
			adapter.sortByChangePercent(false);
		}

		updateSortIcons();

		pctChangeHeaderText.setText(R.string.watchlist_header_pct_change);
	}

	/**
	 * Uses the SORT_BY_CHANGE key and adapter.sortByVolume. The ascending step turns column
	 * inversion on, while the descending step leaves the flag as it was. The header shows the
	 * net-change text.
	 */
	private void sortByPctChange() {
		if (!sortKey.equals("SORT_BY_CHANGE")) {
			sortKey = "SORT_BY_CHANGE";
			sortClickCount = 0;
		}

		sortClickCount++;

		if (sortClickCount == 2) {
			adapter.sortByVolume(true);
			adapter.setInvertChangeColumns(true);
		} else if (sortClickCount > 2 || sortClickCount == 1) {
			sortClickCount = 1;
			adapter.sortByVolume(false);
		}

		updateSortIcons();

		pctChangeHeaderText.setText(R.string.watchlist_header_net_change);
	}

	/**
	 * Clears all icons first, so only the active column shows a direction. Both change keys share
	 * the change column's icon.
	 */
	private void updateSortIcons() {
		resetSortIcons();

		if (sortKey.equals("SORT_BY_NAME")) {
			setSortIcon(nameSortIcon, sortClickCount);
		} else if (sortKey.equals("SORT_BY_NOMINAL")) {
			setSortIcon(nominalSortIcon, sortClickCount);
		} else if (sortKey.equals("SORT_BY_PCT_CHANGE") || sortKey.equals("SORT_BY_CHANGE")) {
			setSortIcon(pctChangeSortIcon, sortClickCount);
		}
	}

	private void resetSortIcons() {
		ViewStyler.setImageRes(nameSortIcon, getParentActivity(), R.attr.ic_sort_none);
		ViewStyler.setImageRes(nominalSortIcon, getParentActivity(), R.attr.ic_sort_none);
		ViewStyler.setImageRes(pctChangeSortIcon, getParentActivity(), R.attr.ic_sort_none);

	}

	/**
	 * Count 1 shows descending, count 2 shows ascending, and any other value shows "none".
	 */
	private void setSortIcon(ImageView imageView, int sortTime) {
		switch (sortTime) {
		case 1:
			ViewStyler.setImageRes(imageView, getParentActivity(), R.attr.ic_sort_descending);
			break;
		case 2:
			ViewStyler.setImageRes(imageView, getParentActivity(), R.attr.ic_sort_ascending);
			break;
		default:
			ViewStyler.setImageRes(imageView, getParentActivity(), R.attr.ic_sort_none);
			break;
		}
	}

	@Override
	public void onMessage(ReferenceDataPacket packet) {
		// Runs on the UI thread through handler. It hides the loading indicator and, for each Hong
		// Kong key, finds the numeric code: the IndexCode value, or the symbol itself when that
		// lookup gives -1. When the packet names that code, the row gets its name and flag A, and
		// quote and price streams are opened. So streaming starts only for codes the server named.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParentActivity().hideLoading();

				if (packet.getNames() != null) {
					int size = hkCodes.size();

					for (int i = 0; i < size; i++) {
						int keyCode = IndexCode.parseValue(MarketSymbol.symbolOf(hkCodes.get(i)));

						if (keyCode == -1) {
							keyCode = Integer.valueOf(MarketSymbol.symbolOf(hkCodes.get(i)));
						}

						if (packet.getNames().containsKey(keyCode)) {

							String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(keyCode)), Market.HKEX);

							adapter.setRowName(marketKeyCode, packet.getNames().get(keyCode));

							adapter.setRowFlagA(marketKeyCode, true);

							subscribeSingleQuote(keyCode);
						}
					}
				}
			}
		});

	}

	@Override
	public void onMessage(AmountUpdate update) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Each Hong Kong callback rebuilds the row key the same way: it formats the code
				// as an HKEX stock symbol, then joins it with HKEX. Updates whose key is not in
				// hkCodes are ignored.
				String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(update.getCode())), Market.HKEX);

				if (hkCodes.contains(marketKeyCode)) {
					adapter.setRowChange(marketKeyCode, update.getPreviousClose());
				}
			}
		});
	}

	@Override
	public void onMessage(QuoteUpdate quote) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(quote.getCode())), Market.HKEX);

				if (hkCodes.contains(marketKeyCode)) {
					adapter.setRowPrice(marketKeyCode, quote.getLow());

					adapter.setRowPreviousPrice(marketKeyCode, quote.getOpen());

					adapter.setRowPercentChange(marketKeyCode, quote.getHigh());

					adapter.setRowVolume(marketKeyCode, quote.getVolume());

					adapter.setRowTurnover(marketKeyCode, quote.getTurnover());

					// A side of C or Y, in either case, clears flag C; any other side leaves it as
					// it is.
					switch (quote.getSide()) {

					case 'C':
					case 'Y':
					case 'c':
					case 'y':
						adapter.setRowFlagC(marketKeyCode, false);
						break;

					}

					// History and session streams are subscribed only when isUpdate() is false,
					// the manager accepts the HKEX event, and the code is in the matching list.
					if (!quote.isUpdate() && StreamingQuoteManager.getInstance(getParentActivity()).isQuoteReady(Market.HKEX)) {
						if (StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getHistoryCodes().contains(quote.getCode())) {
							try {
								CommandSender.getInstance().subscribeHistory((byte) 0x2, subscriberId, quote.getCode(), MarketCodeConverter.getInstance().hkexFlag(Market.HKEX));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getSessionCodes().contains(quote.getCode())) {
							try {
								CommandSender.getInstance().subscribeSession((byte) 0x2, subscriberId, quote.getCode());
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
	public void onMessage(PriceUpdate price) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(price.getCode())), Market.HKEX);

				if (hkCodes.contains(marketKeyCode)) {
					// Flag C is set only when the last price is a real number above zero and the
					// row's shortable value is still null. Example: a last price of 0 or NaN
					// changes nothing.
					if (!Float.isNaN(price.getLast()) && price.getLast() > 0) {
						if (adapter.getRowItems().get(marketKeyCode).isShortable() == null) {
							adapter.setRowFlagC(marketKeyCode, true);
						}
					}
				}
			}
		});
	}

	@Override
	public void onMessage(SessionUpdate session) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(session.getCode())), Market.HKEX);

				if (hkCodes.contains(marketKeyCode)) {
					// Flag D follows whether the session snapshot is complete.
					adapter.setRowFlagD(marketKeyCode, session.getSnapshot().isComplete());
				}
			}
		});
	}

	@Override
	public void onMessage(HistoryResponse history) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				String marketKeyCode = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(history.getCode())), Market.HKEX);

				if (hkCodes.contains(marketKeyCode)) {
					// The first key of the descending key set is the largest key, so the candle
					// under it decides flag D. An empty record set changes nothing.
					if (history.getRecords().size() > 0) {
						Iterator<?> iterator = history.getRecords().descendingKeySet().iterator();
						Candle lastcandle = history.getRecords().get(iterator.next());

						adapter.setRowFlagD(marketKeyCode, lastcandle.isComplete());
					}
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A drag shows the fab again if it is hidden, and lifting the finger restarts the hide
		// timer. Returning false lets the list still scroll and take clicks.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (fabWatchlistWaitchOrientationButton.getVisibility() == View.GONE) {
				showView(fabWatchlistWaitchOrientationButton);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.removeCallbacks(fadeOutFabRunnable);
			handler.postDelayed(fadeOutFabRunnable, AppSettings.getInstance().getFabHideDelay());
		}

		return false;
	}

	private Runnable fadeOutFabRunnable = new Runnable() {

		@Override
		public void run() {
			hideView(fabWatchlistWaitchOrientationButton);
		}
	};

	/**
	 * Makes the view visible, then fades its alpha from 0.3 to 1 over 200 ms.
	 */
	private void showView(final View target) {
		if (target != null) {
			target.setVisibility(View.VISIBLE);

			ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f);
			animator.setDuration(200);
			animator.start();
		}
	}

	/**
	 * Fades alpha from 1 to 0.3 over 200 ms, then sets GONE when the animation ends. onTouch
	 * checks for GONE to decide whether to show the fab again.
	 */
	private void hideView(final View target) {
		if (target != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.3f);
			animator.setDuration(200);
			animator.setCurrentPlayTime(0);
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					if (target != null) {
						target.setVisibility(View.GONE);
					}
				}
			});

			animator.start();
		}
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentName, Bundle data) {
	}

	/**
	 * Sorts ascending by stored order; when both symbols have an order, their difference decides.
	 * A symbol with no stored order sorts before one that has an order. Example: orders {a: 2, b:
	 * 0} give [b, a]. A null map leaves the list unchanged.
	 */
	private void sortBySymbolOrder(final HashMap<String, Integer> symbolOrder, ArrayList<String> symbols, final boolean getAll) {
		if (symbolOrder != null) {
			Collections.sort(symbols, new Comparator<String>() {

				@Override
				public int compare(String symbol1, String symbol2) {
					return compareSymbols(symbol1, symbol2);
				};

				public int compareSymbols(String symbol1, String symbol2) {
					if (symbolOrder.get(symbol1) != null && symbolOrder.get(symbol2) != null) {
						return symbolOrder.get(symbol1) - symbolOrder.get(symbol2);
					} else {
						if (symbolOrder.get(symbol1) != null) {
							return 1;
						} else {
							return -1;
						}
					}
				}
			});
		}
	}

	@Override
	public void onMessage(ByteReply reply) {
	}

	@Override
	public void onEvent(final com.evvevik.quote.xml.QuoteUpdate update) {
		// Handles SH/SZ quotes from the poll on the UI thread. Quotes with an empty exchange are
		// skipped. A quote whose key is in any SH/SZ bucket updates its row and adds a footer
		// last-update, typed INDEX or STOCK by SymbolValidator. The adapter is notified once at
		// the end, and only if a row changed.
		handler.post(new Runnable() {

			@Override
			public void run() {
				boolean notifyDataChange = false;

				Iterator<String> iterator = update.getQuoteMap().keySet().iterator();
				while (iterator.hasNext()) {
					String symbol = iterator.next();

					StockQuote quote = update.getQuoteMap().get(symbol);

					if (!EmptyChecks.isEmpty(quote.getExchange())) {
						MarketSymbol marketSymbol = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));

						if (shStockCodes.contains(marketSymbol.toKeyString())
								|| szStockCodes.contains(marketSymbol.toKeyString())
								|| shIndexCodes.contains(marketSymbol.toKeyString())
								|| szIndexCodes.contains(marketSymbol.toKeyString())) {

							notifyDataChange = true;

							adapter.updateRowFromQuote(marketSymbol.toKeyString(), quote);

							LastUpdateObject lastUpdate = new LastUpdateObject();
							lastUpdate.setMarket(marketSymbol.getMarket());
							lastUpdate.setCode(quote.getLastUpdateTime());
							lastUpdate.setDataType(SymbolValidator.isValid(marketSymbol) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
							footerPanel.addLastUpdate(lastUpdate);
						}
					}
				}

				if (notifyDataChange) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onMessage(StockListParser reply) {
		// A changed stock list reloads the watchlist on the UI thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshWatchlist();
			}
		});
	}

	/**
	 * One-shot restore: rows passed in the arguments replace the adapter's rows, and the key is
	 * removed so later refreshes do not restore them again. The last updates are restored only on
	 * this path. The method returns true when a restore took place.
	 */
	private boolean restoreListData() {
		boolean existState = false;

		if (getArguments().containsKey("WATCHLIST_LIST_DATA")) {
			HashMap<String, WatchlistRowItem> backupRowItems = (HashMap<String, WatchlistRowItem>) getArguments().getSerializable("WATCHLIST_LIST_DATA");

			if (backupRowItems != null) {
				adapter.setRowItems(backupRowItems);
			}

			getArguments().remove("WATCHLIST_LIST_DATA");

			restoreLastUpdates();
			existState = true;
		}

		return existState;
	}

	/**
	 * Adds each saved last-update to the footer panel, then removes the key so the restore happens
	 * only once.
	 */
	private void restoreLastUpdates() {
		if (getArguments().containsKey("WATCHLIST_LIST_LAST_UPDATE_MAP")) {
			HashMap<Market, LastUpdateObject> lastUpdates = (HashMap<Market, LastUpdateObject>) getArguments().getSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP");

			if (!lastUpdates.isEmpty()) {
				Iterator<LastUpdateObject> iterator = lastUpdates.values().iterator();
				while (iterator.hasNext()) {
					LastUpdateObject child = iterator.next();

					footerPanel.addLastUpdate(child);
				}
			}

			getArguments().remove("WATCHLIST_LIST_LAST_UPDATE_MAP");
		}
	}
}
