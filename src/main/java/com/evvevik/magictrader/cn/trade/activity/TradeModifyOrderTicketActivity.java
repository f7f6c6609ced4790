/*
 * Drives the screen for changing an existing order. It shows a header and an order-modify fragment
 * at the top, a content area that switches between today's orders, positions and a bid/ask queue,
 * and a bottom menu. onCreate merges saved state into the launch bundle, builds views, tabs and
 * fragments, and creates a local broadcast receiver. onStartListening registers that receiver with
 * the stream, trade and quote-event listeners, and onStopListening unregisters them. Quote
 * subscriptions are sent only when the market's pending request type is STREAMING, and they are
 * cancelled when the content leaves the queue or listening stops. Callbacks post their work to
 * handler, cache the latest quote data for replay into new queue fragments, and refresh the tab
 * counts.
 */
package com.evvevik.magictrader.cn.trade.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.bidask.BidAskQueueFragment;
import com.evvevik.magictrader.cn.common.trade.callback.PositionResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TodayOrderResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.filter.OrderCountFilter;
import com.evvevik.magictrader.cn.trade.filter.UniqueCountFilter;
import com.evvevik.magictrader.cn.trade.fragment.ModifyOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.CustomNestedScrollView;
import com.evvevik.events.EventBus;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuotePacket;

/**
 * The one instance serves as click handler, stream listener and trade-result listener.
 * onStartListening registers it with ListenerHub and TradeDispatcher, and onStopListening removes
 * it. The two onResult overloads split the work: the GroupedSet one updates the position tab, and
 * the OrderRecordStore one updates the today-order tab and hides loading.
 */
public class TradeModifyOrderTicketActivity extends BaseTradeActivity implements View.OnClickListener, OnTradeListener, LogoutNoticeListener, PositionListener, BalanceListener, PositionResultListener, TodayOrderResultListener {

	/**
	 * Resource attribute ids that getToolbarIds hands to withHostedViewIds. They are passed on
	 * exactly as listed.
	 */
	private final static int[] TICKET_VIEW_IDS = new int[] {
        R.attr.Q,
        R.attr.U,
        R.attr.A,
        R.attr.l,
        R.attr.z,
        R.attr.N,
        R.attr.B,
        R.attr.M,
        R.attr.as,
        R.attr.ar,
        R.attr.at,
        R.attr.C,
        R.attr.I,
        R.attr.J,
        R.attr.K,
        R.attr.L,
        R.attr.G,
        R.attr.H,
        R.attr.ax,
        R.attr.ay,
        R.attr.aC,
        R.attr.aD,
        R.attr.az,
        R.attr.D,
        R.attr.F,
        R.attr.V,
        R.attr.W,
        R.attr.O,
        R.attr.P,
        R.attr.ah,
        R.attr.ap,
        R.attr.ag,
        R.attr.af,
        R.attr.ah,
        R.attr.ao,
        R.attr.an,
        R.attr.ap,
        R.attr.am,
        R.attr.aq,
        R.attr.aj,
        R.attr.c,
        R.attr.ae,
        R.attr.ai,
        R.attr.ad,
        R.attr.a,
        R.attr.d,
        R.attr.b,
        R.attr.n,
        R.attr.T,
        R.attr.S,
        R.attr.R,
        R.attr.r,
        R.attr.q,
        R.attr.s,
        R.attr.k,
        R.attr.X,
        R.attr.Y,
        R.attr.Z,
        R.attr.aa,
        R.attr.ab,
        R.attr.aB,
        R.attr.aA,
        R.attr.D,
        R.attr.F,
        R.attr.E,
        R.attr.e,
        R.attr.f
    };

	/**
	 * Holds the five actions added in onCreate. onStartListening registers receiver with this
	 * filter on the local broadcast manager.
	 */
	private IntentFilter intentFilter;
	private BroadcastReceiver receiver;
	/**
	 * Created in initViews and added to snapshotLayout. The receiver's update-time branch and
	 * onEvent both write to it.
	 */
	private LastUpdateView lastUpdateView = null;

	/**
	 * Set only when the streaming queue is shown or rebuilt for a new stock. A non-null value may
	 * already be detached, which is why most callers also test isAdded.
	 */
	private BidAskQueueFragment bidAskFragment;
	/**
	 * The queue used when the market's feed is not STREAMING. It receives bid, ask and spread
	 * values instead of packets.
	 */
	private com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment snapshotBidAskFragment;
	/**
	 * quotePrimary holds the latest bid-side packet for stockCode and quoteSecondary the other
	 * side. A new streaming queue is fed both, but only when both exist. Both are cleared when the
	 * stock changes.
	 */
	private QuotePacket quotePrimary;
	private QuotePacket quoteSecondary;
	/**
	 * The latest snapshot and amount update. They are kept even while no streaming queue is shown,
	 * so a queue created later can be given the queue index and the previous close straight away.
	 */
	private InstrumentSnapshot instrumentSnapshot;
	private AmountUpdate amountUpdate;

	private CustomNestedScrollView scrollView;
	private final Context context = this;
	private FrameLayout headerContainer;
	private FrameLayout orderContainer;
	private FrameLayout bottomMenuContainer;
	private AutoResizeTextView positionTab;
	private AutoResizeTextView todayOrderTab;
	private AutoResizeTextView bidAskTab;
	private FrameLayout contentContainer;

	private LinearLayout topLayout;

	private LinearLayout quoteBar;
	private LinearLayout streamingLayout;
	private LinearLayout snapshotLayout;

	/**
	 * Passed as the second argument of every CommandSender call in subscribeQuotes and
	 * cancelSubscriptions.
	 */
	private byte subscriptionType = 16;
	/**
	 * An empty code makes subscribeQuotes and cancelSubscriptions return at once. Otherwise the
	 * code is turned into an int with Integer.valueOf for commands, for map lookups and for
	 * comparisons.
	 */
	private String stockCode = "";
	/**
	 * Starts as HKEX and is replaced from the launch bundle, from saved state or from a new-stock
	 * broadcast. Its pending request type decides the feed path, the header labels and which queue
	 * is shown.
	 */
	private Market market = Market.HKEX;
	/**
	 * The order being modified, which onSaveInstanceState keeps across a turn of the phone.
	 */
	private OrderRecord orderRecord;
	/**
	 * NaN means no price has arrived yet. The snapshot queue is replayed only when both bidPrice
	 * and askPrice are numbers. Both go back to NaN when the stock changes.
	 */
	private float bidPrice = Float.NaN;
	private float askPrice = Float.NaN;
	private String spreadType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c);
		// The launch bundle is replaced by the bundle TradeDisplayHelper.clearFilterOptions
		// returns before any saved state is merged in.
		getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(getIntent().getBundleExtra("ACTIVITY_ARGUMENT")));
		// A screen made anew (the phone turned) gets back the order that its modify fragment removed
		// from the launch bundle once applied, as onSaveInstanceState kept it.
		if (savedInstanceState != null) {
			// Bundle.putAll overwrites keys that are already there, so the saved symbol, market
			// and record take precedence over the launch values.
			getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putAll(savedInstanceState);
		}
		// Order matters: initTabs and initFragments use views found in initViews, and
		// TRADE_ORDER_MARKET is read here before initViews, so code in initViews sees the
		// order's market.
		final Bundle launchArgument = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		// The instanceof test also fails for a missing or null value, which leaves market at its
		// HKEX default.
		if (launchArgument.getSerializable("TRADE_ORDER_MARKET") instanceof Market) {
			market = (Market) launchArgument.getSerializable("TRADE_ORDER_MARKET");
		}
		initViews();
		initTabs();
		initFragments();
		// These actions cover a stock change, bid/ask values, last-update time, scroll
		// interception and a data refresh.
		intentFilter = new IntentFilter();
		intentFilter.addAction("TRADE_ORDER_TICKET_NEW_STOCK");
		intentFilter.addAction("TRADE_ORDER_TICKET_UPDATE_BID_ASK");
		intentFilter.addAction("TRADE_ORDER_TICKET_UPDATE_TIME");
		intentFilter.addAction("TRADE_SCROLL_INTERCEPT_STATUS");
		intentFilter.addAction("DATA_REFRESH");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("TRADE_ORDER_TICKET_NEW_STOCK")) {
					// Cancelling runs before stockCode and market are overwritten, so the
					// unsubscribe commands still name the old instrument.
					cancelSubscriptions();
					// Clears every cached price and packet so that nothing from the old stock is
					// replayed into the rebuilt queue.
					bidPrice = Float.NaN;
					askPrice = Float.NaN;
					quotePrimary = null;
					quoteSecondary = null;
					instrumentSnapshot = null;
					amountUpdate = null;
					// A missing extra sets stockCode to null and market to null, because the
					// values are read without defaults.
					stockCode = intent.getStringExtra("SYMBOL");
					market = (Market) intent.getSerializableExtra("MARKET");
					subscribeQuotes();
					// Only a queue that is currently added is rebuilt, with the new code and
					// market as arguments. The streaming queue is rebuilt inside a posted
					// runnable. The snapshot queue is committed at once, and its price replay is
					// posted. Because both prices were just reset to NaN, the replay sets values
					// only if an update-bid-ask broadcast arrived in between.
					if (bidAskFragment != null && bidAskFragment.isAdded()) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								final Bundle bidAskQueueArgument = new Bundle();
								bidAskQueueArgument.putString("DETAILSQUOTE_NUM", stockCode);
								bidAskQueueArgument.putSerializable("DETAILSQUOTE_MAKRET", market);
								bidAskFragment = new BidAskQueueFragment();
								bidAskFragment.setArguments(bidAskQueueArgument);
								transaction.replace(contentContainer.getId(), bidAskFragment, BidAskQueueFragment.class.getName());
								transaction.commit();
							}
						});
					} else if (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded()) {
						final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						final Bundle bidAskQueueArgument = new Bundle();
						bidAskQueueArgument.putString("DETAILSQUOTE_NUM", stockCode);
						bidAskQueueArgument.putSerializable("DETAILSQUOTE_MAKRET", market);
						snapshotBidAskFragment = new com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment();
						snapshotBidAskFragment.setArguments(bidAskQueueArgument);
						transaction.replace(contentContainer.getId(), snapshotBidAskFragment, com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment.class.getName());
						transaction.commit();
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (!Float.isNaN(askPrice) && !Float.isNaN(bidPrice)) {
									snapshotBidAskFragment.setAskPrice(market, askPrice);
									snapshotBidAskFragment.setBidPrice(market, bidPrice);
									snapshotBidAskFragment.setSpreadType(spreadType);
								}
							}
						});
					}
				} else if (intent.getAction().equals("TRADE_ORDER_TICKET_UPDATE_TIME")) {
					LastUpdateObject obj = intent.getParcelableExtra("LAST_UPDATE_OBJECT");
					// The remark, when not empty, is parsed with Long.valueOf. For example, a
					// remark of "25" gives a count of 25, and an empty remark gives 0. The
					// copy-price flag defaults to false when the extra is absent.
					lastUpdateView.setQuoteCountState(obj.getActive(), intent.getBooleanExtra("TRADE_IS_COPY_PRICE", false), !EmptyChecks.isEmpty(obj.getRemark()) ? Long.valueOf(obj.getRemark()) : 0l);
					lastUpdateView.addLastUpdate(obj);
				} else if (intent.getAction().equals("TRADE_ORDER_TICKET_UPDATE_BID_ASK")) {
					// A missing bundle is ignored. Missing floats are read as 0 rather than NaN,
					// so after any such broadcast the snapshot replay condition holds. For
					// example, a bundle without DETAILSQUOTE_BID leaves bidPrice at 0.
					Bundle bundle = intent.getBundleExtra("TRADE_UPDATE_BID_ASK");
					if (bundle != null) {
						// The shown snapshot queue is updated directly. The fields below are
						// written in every case, so a queue created later can be seeded with these
						// values.
						if (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded()) {
							snapshotBidAskFragment.setAskPrice(market, bundle.getFloat("DETAILSQUOTE_ASK", 0));
							snapshotBidAskFragment.setBidPrice(market, bundle.getFloat("DETAILSQUOTE_BID", 0));
							snapshotBidAskFragment.setSpreadType(bundle.getString("DETAILSQUOTE_SPREAD_TYPE", ""));
							// Labels are shown only when the market's pending request type is BMP.
							if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
								snapshotBidAskFragment.showLabels();
							}
						}
						bidPrice = bundle.getFloat("DETAILSQUOTE_BID", 0);
						askPrice = bundle.getFloat("DETAILSQUOTE_ASK", 0);
						spreadType = bundle.getString("DETAILSQUOTE_SPREAD_TYPE", "");
					}
				} else if (intent.getAction().equals("TRADE_POSITION_NUM")) {
                    // The count goes in parentheses after the tab label. For example, an extra of
                    // 3 gives label(3), and a missing extra gives label(0).
                    final String positionTabText = getString(R.string.ae) + "(" + String.valueOf(intent.getIntExtra("TRADE_POSITION_NUM", 0)) + ")";
                    positionTab.setFittedText(positionTabText);
                } else if (intent.getAction().equals("TRADE_TODAY_ORDER_FILLED_NUM")) {
                    // The string extra is placed inside the parentheses exactly as given, unlike
                    // the int used for the position tab.
                    final String todayOrderTabText = getString(R.string.af) + "(" + intent.getStringExtra("TRADE_TODAY_ORDER_FILLED_NUM") + ")";
                    todayOrderTab.setFittedText(todayOrderTabText);
                } else if (intent.getAction().equalsIgnoreCase("TRADE_SCROLL_INTERCEPT_STATUS")) {
					// A missing extra turns interception off.
					scrollView.setInterceptEnabled(intent.getBooleanExtra("TRADE_SCROLL_INTERCEPT_STATUS", false));
				} else if (intent.getAction().equals("DATA_REFRESH")) {
					// requestTradeData asks again only for the data whose fragment is not
					// currently present.
					requestTradeData();
				}
			}
		};
	}

	private void initViews() {
		this.scrollView = (CustomNestedScrollView) findViewById(R.id.bu);
		final TradeModifyOrderTicketActivity activity = this;
		// canScrollVertically(1) is false once no content remains below. At that point a broadcast
		// sets interception to false, and this activity's own receiver applies it to scrollView.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX,
					int scrollY, int oldScrollX, int oldScrollY) {
				// Release the scroll interception once the bottom has been reached
				if (!v.canScrollVertically(1)) {
					Intent intent = new Intent();
					intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
					LocalBroadcastManager.getInstance((Activity) activity).sendBroadcast(intent);
				}
			}
		});
		// Each layout change re-announces the state. True is sent while content remains below and
		// false at the bottom, so interception follows the content height as it changes.
		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				Intent intent = new Intent();
				intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
				if (!v.canScrollVertically(1)) {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
				} else {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});
		this.headerContainer = (FrameLayout) this.findViewById(R.id.S);
		this.orderContainer = (FrameLayout) this.findViewById(R.id.R);

		this.bottomMenuContainer = (FrameLayout) this.findViewById(R.id.I);

		this.positionTab = (AutoResizeTextView) this.findViewById(R.id.z);
		this.todayOrderTab = (AutoResizeTextView) this.findViewById(R.id.A);
		this.bidAskTab = (AutoResizeTextView) this.findViewById(R.id.y);

        this.contentContainer = (FrameLayout) this.findViewById(R.id.T);

		this.topLayout = (LinearLayout) this.findViewById(R.id.c);
		// Posted so it runs after layout, when getLocationOnScreen gives real coordinates. The x
		// value goes to setSelectedItem and the y value to setSelectedPage.
		topLayout.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				topLayout.getLocationOnScreen(location);
				MenuConfig.getInstance().setSelectedItem(location[0]);
				MenuConfig.getInstance().setSelectedPage(location[1]);
			}
		});

		this.quoteBar = (LinearLayout) this.findViewById(R.id.bj);
		this.streamingLayout = (LinearLayout) this.findViewById(R.id.av);
		this.snapshotLayout = (LinearLayout) this.findViewById(R.id.aF);

		// The footer is built without a parent and with rows hidden, then placed in
		// snapshotLayout, whichever layout ends up visible.
		this.lastUpdateView = new LastUpdateView(this, getLayoutInflater(), null, false);
    	lastUpdateView.setMarket(market);
    	lastUpdateView.setHideRows(true);
        snapshotLayout.addView(lastUpdateView.getView());

		// USEX hides the whole quote bar. For any other market, the last-update footer setting
		// chooses the snapshot layout over the streaming one.
		if (market == Market.USEX) {
            quoteBar.setVisibility(View.GONE);
		} else if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            streamingLayout.setVisibility(View.GONE);
            snapshotLayout.setVisibility(View.VISIBLE);
		} else {
            streamingLayout.setVisibility(View.VISIBLE);
            snapshotLayout.setVisibility(View.GONE);
		}

		((TextView)quoteBar.findViewById(R.id.ct)).setText(R.string.j);
	}

    /**
     * A single transaction fills the header, order, content and bottom-menu containers.
     * updateHeaderLabels runs only after the symbol, market and record are read.
     */
    private void initFragments() {
    	final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    	final TradeHeaderOrderTicketFragment headerFragment = new TradeHeaderOrderTicketFragment();
    	final ModifyOrderFragment orderFragment = new ModifyOrderFragment();
    	final Bundle data = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
    	if (data != null) {
    		// The same Bundle object, the launch bundle, is given to both the header and the
    		// modify fragment.
    		headerFragment.setArguments(data);
    		orderFragment.setArguments(data);
    		// Each read sits in its own catch-all, so one failing read does not stop the next. A
    		// missing symbol key yields null from getString.
    		try {
    			stockCode = data.getString("TRADE_ORDER_SYMBOL");
    		} catch (Exception e) { }
    		try {
    			market = (Market) data.getSerializable("TRADE_ORDER_MARKET");
    		} catch (Exception e) { }
    		try {
    			orderRecord = data.getParcelable("TRADE_ORDER_RECORD");
    		} catch (Exception e) { }
    		// A missing market key or a null market ends up as HKEX. For example, a bundle without
    		// TRADE_ORDER_MARKET leaves market as HKEX.
    		market = market == null ? Market.HKEX : market;
    	}
    	updateHeaderLabels();
    	transaction.replace(headerContainer.getId(), headerFragment, TradeHeaderOrderTicketFragment.class.getName());
    	transaction.replace(orderContainer.getId(), orderFragment, ModifyOrderFragment.class.getName());

    	// Today's orders is the first content shown. Its arguments carry both the quote-side
    	// market and the trade-side market that MarketCodeConverter maps it to.
    	final TodayOrderFragment fragment = new TodayOrderFragment();
    	final Bundle argument = new Bundle();
    	argument.putSerializable("TRADE_MARKET", market);
    	argument.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
    	fragment.setArguments(argument);
        transaction.replace(contentContainer.getId(), fragment, TodayOrderFragment.class.getName());

    	transaction.replace(bottomMenuContainer.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName());

    	// One commit applies all four replacements together.
    	transaction.commit();
    }

    /**
     * Leaves the labels as they are when the market's type is STREAMING. Otherwise there are four
     * cases: BMP, REALTIME_SNAPSHOT, CCOG, and every other type including no entry. Each case sets
     * a different set of labels, and CCOG blanks the R.id.ct text that was set just above.
     */
    private void updateHeaderLabels() {
		((TextView)quoteBar.findViewById(R.id.ct)).setText(R.string.j);
		if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
			if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
				((TextView)quoteBar.findViewById(R.id.cs)).setText(R.string.i);
			} else if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
				((TextView)quoteBar.findViewById(R.id.cs)).setText(R.string.k);
				((TextView)quoteBar.findViewById(R.id.cu)).setText(R.string.i);
			} else if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG) {
				((TextView)quoteBar.findViewById(R.id.ct)).setText("");
				((TextView)quoteBar.findViewById(R.id.cu)).setText(R.string.i);
			} else {
				((TextView)quoteBar.findViewById(R.id.cr)).setText(R.string.h);
				((TextView)quoteBar.findViewById(R.id.cu)).setText(R.string.i);
			}
		}
    }

    /**
     * Both counts start at zero until trade results arrive, and all three tabs route their clicks
     * to onClick.
     */
    private void initTabs() {
    	positionTab.setFittedText(getString(R.string.dO) + "(0)");
    	todayOrderTab.setFittedText(getString(R.string.dR) + "(0/0)");
    	bidAskTab.setText(R.string.cU);

        bidAskTab.setOnClickListener(TradeModifyOrderTicketActivity.this);
        positionTab.setOnClickListener(TradeModifyOrderTicketActivity.this);
        todayOrderTab.setOnClickListener(TradeModifyOrderTicketActivity.this);
	}

    @Override
	protected void onStartListening() {
		// Each registration has a matching removal in onStopListening. The trade listeners are
		// keyed by the trade region read at this moment.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
		ListenerHub.getInstance().registerLogoutNoticeListener(this);
		ListenerHub.getInstance().registerBalanceListener(this);
		ListenerHub.getInstance().registerPositionListener(this);
		TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), (PositionResultListener) this);
		TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), (TodayOrderResultListener) this);
		// The quote event listener is added only when the market uses REALTIME_SNAPSHOT at
		// registration time; removal in onStopListening is unconditional.
		if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
			EventBus.getInstance().addListener(this);
		}
		// Subscribes again when a queue is already on screen, since onStopListening cancelled the
		// subscription when listening last stopped.
		if ((bidAskFragment != null && bidAskFragment.isAdded()) || (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded())) {
			subscribeQuotes();
		}
	}

	@Override
	protected void onStopListening() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		ListenerHub.getInstance().unregisterLogoutNoticeListener(this);
		ListenerHub.getInstance().unregisterBalanceListener(this);
		ListenerHub.getInstance().unregisterPositionListener(this);
		TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), (PositionResultListener) this);
		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), (TodayOrderResultListener) this);
		EventBus.getInstance().removeListener(this);
		// Runs after the listeners are removed, so no later callback follows the unsubscribe
		// commands.
		cancelSubscriptions();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Trade data is requested on every resume. SEARCH_FOR_TRADE is then removed, so a later
		// resume no longer finds it in the launch bundle.
		requestTradeData();
		getIntent().getBundleExtra("ACTIVITY_ARGUMENT").remove("SEARCH_FOR_TRADE");
	}

	/**
	 * No call to super, so no view or fragment state is kept: only the order, which the modify
	 * fragment removes from the launch bundle once applied, so that the screen made anew is the
	 * modify ticket of the same order.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("TRADE_ORDER_SYMBOL", stockCode);
		outState.putSerializable("TRADE_ORDER_MARKET", market);
		outState.putParcelable("TRADE_ORDER_RECORD", orderRecord);
	}

	/**
	 * Returns the launch bundle itself. It falls back to a new empty Bundle only when there is no
	 * intent. getBundleExtra can return null, which is why callers test for null.
	 */
	private Bundle getActivityArguments() {
		if (getIntent() != null) {
            return getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		}
		return new Bundle();
	}

    @Override
    protected void switchFragment(FragmentId fid, Bundle data) {
    	// The position and today-order cases cancel subscriptions because no queue remains shown.
    	// Both queue cases subscribe after committing. Any filter option in the launch bundle is
    	// copied into the new list fragment's arguments.
    	switch (fid) {
		case TRADE_TODAY_ORDER:
            {
                cancelSubscriptions();
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                final TodayOrderFragment fragment = new TodayOrderFragment();

                final Bundle argument = new Bundle();
                argument.putSerializable("TRADE_MARKET", market);
                argument.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
                if (getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
                    argument.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION"));
                }
                fragment.setArguments(argument);
                transaction.replace(contentContainer.getId(), fragment, TodayOrderFragment.class.getName());
                transaction.commit();
            }
			break;
		case TRADE_POSITION:
			{
                cancelSubscriptions();
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                final TradePositionFragment fragment = new TradePositionFragment();

                final Bundle argument = new Bundle();
                argument.putSerializable("TRADE_MARKET", market);
                argument.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
                if (getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
                    argument.putParcelable("TRADE_POSITION_FILTER_OPTION", getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION"));
                }
                fragment.setArguments(argument);
                transaction.replace(contentContainer.getId(), fragment, TradePositionFragment.class.getName());
                transaction.commit();
			}
			break;
        case BID_ASK_QUEUE_FRAGMENT:
        	{
        		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                final Bundle argument = new Bundle();
                argument.putString("DETAILSQUOTE_NUM", stockCode);
                argument.putSerializable("DETAILSQUOTE_MAKRET", this.market);
                bidAskFragment = new BidAskQueueFragment();
                bidAskFragment.setArguments(argument);
                transaction.replace(contentContainer.getId(), bidAskFragment, BidAskQueueFragment.class.getName());
                transaction.commit();
                // Posted so the replay runs after the commit has attached the fragment. The
                // other-side packet is replayed before the bid-side packet. The queue index comes
                // from the tick record that the snapshot holds for the integer code.
                handler.post(new Runnable() {
					@Override
					public void run() {
			            if (quoteSecondary != null && quotePrimary != null) {
			                bidAskFragment.onBidAskUpdate(quoteSecondary);
			                bidAskFragment.onBidAskUpdate(quotePrimary);
			            }
			            if (instrumentSnapshot != null && !EmptyChecks.isEmpty(stockCode)) {
			            	bidAskFragment.setQueueIndex(instrumentSnapshot.getTickRecords().get(Integer.valueOf(stockCode)).getKind());
			            }
			            if (amountUpdate != null) {
			                bidAskFragment.setReferencePrice(amountUpdate.getPreviousClose());
			            }
					}
                });
                // The subscription is requested only after the replay has been queued, so cached
                // data reaches the queue before the fresh feed does.
                subscribeQuotes();
        	}
            break;
		case SNAPSHOT_BID_ASK_QUEUE_FRAGMENT:
			{
				final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                final Bundle argument = new Bundle();
                argument.putString("DETAILSQUOTE_NUM", stockCode);
                argument.putSerializable("DETAILSQUOTE_MAKRET", this.market);
                snapshotBidAskFragment = new com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment();
                snapshotBidAskFragment.setArguments(argument);
                transaction.replace(contentContainer.getId(), snapshotBidAskFragment, com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment.class.getName());
                transaction.commit();
            	// The snapshot queue replays the stored bid, ask and spread only when both prices
            	// are numbers, which stays false until an update-bid-ask broadcast has set them.
            	subscribeQuotes();
            	handler.post(new Runnable() {

					@Override
					public void run() {
						if (!Float.isNaN(askPrice) && !Float.isNaN(bidPrice)) {
							snapshotBidAskFragment.setAskPrice(market, askPrice);
							snapshotBidAskFragment.setBidPrice(market, bidPrice);
							snapshotBidAskFragment.setSpreadType(spreadType);
						}
					}

                });
			}
			break;
        default:
            break;
		}
    }

    private void cancelSubscriptions() {
    	// Does nothing for an empty code or a non-streaming market. The two sendBoolCommand calls
    	// and the unsubscribe mirror the three matching calls in subscribeQuotes. A missing
    	// connection is only logged.
    	if (EmptyChecks.isEmpty(stockCode)) {
    		return;
    	}

		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            try {
                CommandSender.getInstance().sendBoolCommand((byte) 2, subscriptionType, true, Integer.valueOf(stockCode));
                CommandSender.getInstance().sendBoolCommand((byte) 2, subscriptionType, false, Integer.valueOf(stockCode));
                CommandSender.getInstance().unsubscribeInstrument((byte) 2, subscriptionType, Integer.valueOf(stockCode));
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
            }
        }
    }

    private void subscribeQuotes() {
    	if (EmptyChecks.isEmpty(stockCode)) {
    		return;
    	}

		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            try {
                // Uses the same (byte) 2 and subscriptionType as cancelSubscriptions, plus an
                // extra (byte) 10 argument. After the subscribe, sendFlagsCommand is sent with
                // only its first flag true.
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, subscriptionType, true, (byte) 10, Integer.valueOf(stockCode));
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, subscriptionType, false, (byte) 10, Integer.valueOf(stockCode));
                CommandSender.getInstance().subscribeInstrument((byte) 2, subscriptionType, Integer.valueOf(stockCode));

                CommandSender.getInstance().sendFlagsCommand(
                    (byte) 2,
                    subscriptionType,
                    Integer.valueOf(stockCode),
                    true,
                    false,
                    false,
                    false,
                    false
                );
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public ScreenName getScreenName() {
		return ScreenName.TRADE_MODIFY_ORDER_TICKET;
	}

	@Override
	protected int[] getToolbarIds() {
		// The toolbar ids are whatever withHostedViewIds returns for TICKET_VIEW_IDS.
		return withHostedViewIds(TICKET_VIEW_IDS);
	}

	@Override
	public void onClick(View v) {
		// Each tab returns early when its fragment already fills contentContainer, so clicking the
		// selected tab neither rebuilds the content nor resubscribes. The cast assumes the content
		// is always a BaseFragment.
		if (v.equals(positionTab)) {
			if (getSupportFragmentManager().findFragmentById(contentContainer.getId()) != null &&
				((BaseFragment) getSupportFragmentManager().findFragmentById(contentContainer.getId())).getFragmentId().equals(FragmentId.TRADE_POSITION)) {
                return;
			}
            resetTabBackgrounds();
            ViewStyler.setBackgroundColorRes((View) positionTab, (BaseActivity) this, R.attr.V);
        	switchFragment(FragmentId.TRADE_POSITION, null);
		} else if (v.equals(todayOrderTab)) {
			if (getSupportFragmentManager().findFragmentById(contentContainer.getId()) != null &&
				((BaseFragment) getSupportFragmentManager().findFragmentById(contentContainer.getId())).getFragmentId().equals(FragmentId.TRADE_TODAY_ORDER)) {
                return;
			}
            resetTabBackgrounds();
			ViewStyler.setBackgroundColorRes((View) todayOrderTab, (BaseActivity) this, R.attr.V);
        	switchFragment(FragmentId.TRADE_TODAY_ORDER, null);
        } else if (v.equals(bidAskTab)) {
        	if (getSupportFragmentManager().findFragmentById(contentContainer.getId()) != null) {
        		FragmentId id = ((BaseFragment) getSupportFragmentManager().findFragmentById(contentContainer.getId())).getFragmentId();
        		if (id.equals(FragmentId.SNAPSHOT_BID_ASK_QUEUE_FRAGMENT) || id.equals(FragmentId.BID_ASK_QUEUE_FRAGMENT)) {
					return;
        		}
        	}
            resetTabBackgrounds();
            ViewStyler.setBackgroundColorRes((View) bidAskTab, (BaseActivity) this, R.attr.V);
            // A STREAMING market gets the packet-driven queue, and any other type, including no
            // entry, gets the snapshot queue.
            if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
                switchFragment(FragmentId.BID_ASK_QUEUE_FRAGMENT, null);
            } else {
                switchFragment(FragmentId.SNAPSHOT_BID_ASK_QUEUE_FRAGMENT, null);
            }
        }
	}

	/**
	 * All three tabs return to R.attr.W before onClick gives the chosen one R.attr.V.
	 */
	private void resetTabBackgrounds() {
        ViewStyler.setBackgroundColorRes((View) positionTab, (BaseActivity) this, R.attr.W);
        ViewStyler.setBackgroundColorRes((View) todayOrderTab, (BaseActivity) this, R.attr.W);
        ViewStyler.setBackgroundColorRes((View) bidAskTab, (BaseActivity) this, R.attr.W);
	}

    @Override
    public void onMessage(final QuotePacket packet) {
        // Posted to handler so the field writes and fragment calls happen on its thread. The int
        // code is compared with the parsed stockCode; for example, code 5 matches "5". The packet
        // is cached before the fragment call, so the cache is updated even when that call throws,
        // and the catch logs the exception and drops it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (packet.getCode() == Integer.valueOf(stockCode)) {
                    	if (packet.isBid()) {
                    		quotePrimary = packet;
                    	} else {
                    		quoteSecondary = packet;
                    	}
                        bidAskFragment.onBidAskUpdate(packet);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        });
    }

    @Override
	public void onMessage(final InstrumentSnapshot snapshot) {
		// Snapshots and amount updates are always cached for replay, but forwarded only when
		// bidAskFragment.isAdded() returns true.
		handler.post(new Runnable() {
			@Override
			public void run() {
				instrumentSnapshot = snapshot;
				if (bidAskFragment != null && bidAskFragment.isAdded()) {
					// The tick record is looked up by the integer form of stockCode.
					bidAskFragment.setQueueIndex(snapshot.getTickRecords().get(Integer.valueOf(stockCode)).getKind());
				}
			}
		});
	}

    @Override
	public void onMessage(final AmountUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				amountUpdate = update;
				if (bidAskFragment != null && bidAskFragment.isAdded()) {
	            	bidAskFragment.setReferencePrice(update.getPreviousClose());
				}
			}
		});
	}

    /**
     * The filter option's keyword is read as a market code and converted to a trade market.
     * Without a filter option, the activity's market is converted instead. UniqueCountFilter then
     * writes the position tab text from the set.
     */
    private void applyPositionFilter(GroupedSet set, com.evvevik.magictrader.cn.common.trade.types.Market market) {
		FilterOptionParcelable filterOption = null;
		if (getActivityArgumentsCopy() != null && getActivityArgumentsCopy().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
			filterOption = getActivityArgumentsCopy().getParcelable("TRADE_POSITION_FILTER_OPTION");
		}

		if (filterOption != null) {
			market = MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filterOption.getKeyword()));
			UniqueCountFilter.getInstance().updateCountText(this, positionTab, set, market);
		} else {
			market = MarketCodeConverter.getInstance().toTradeMarket(this.market);
			UniqueCountFilter.getInstance().updateCountText(this, positionTab, set, market);
		}
	}

    @Override
	public void onResult(final BrokerType brokerType, final GroupedSet set) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The switch has only a default case, so the activity's market is always the one
				// converted and passed on.
				Market market = TradeModifyOrderTicketActivity.this.market;
				switch (brokerType) {
					default:
						break;
				}
				applyPositionFilter(set, MarketCodeConverter.getInstance().toTradeMarket(market));
			}
		});
	}

    /**
     * Returns the same launch bundle object as getActivityArguments, not a separate bundle, so any
     * change to it is seen through the launch intent.
     */
    private Bundle getActivityArgumentsCopy() {
        if (getIntent() != null) {
            return getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        }
        return new Bundle();
    }

	/**
	 * Lookups are by fragment tag. Each branch shows loading; onResult with the order store hides it.
	 */
	private void requestTradeData() {
		if (getSupportFragmentManager().findFragmentByTag(TradePositionFragment.class.getName()) == null) {
			showLoading();
			TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
		}
		// The two checks are independent. For example, while the position tab is shown, only
		// today's orders are requested. When neither fragment is present, both requests are sent
		// and showLoading runs twice.
		if (getSupportFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName()) == null) {
			showLoading();
			TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
		}
	}

	@Override
	public void onEvent(final QuoteUpdate quoteUpdate) {
		handler.post(new Runnable() {
			@Override
			public void run() {
		        // Only the first quote is looked at. It counts when its symbol is "0", or when it
		        // is the current code with a non-empty update time and a numeric last price.
		        if (quoteUpdate.getQuotes() != null && !quoteUpdate.getQuotes().isEmpty()) {
		            StockQuote stockQuote = quoteUpdate.getQuotes().get(0);
		            if (stockQuote != null && quoteUpdate.getQuoteCounter() != null && (stockQuote.getSymbol().equals("0") || (stockQuote.getSymbol().equals(stockCode) && !EmptyChecks.isEmpty(stockQuote.getUpdateTime()) && !Float.isNaN(stockQuote.getLastPrice())))) {
		            	lastUpdateView.setQuoteCount(quoteUpdate.isRealTime(), quoteUpdate.getQuoteCounter().getCount());
		            	// For symbol "0", a stock entry is also added. Its code is the update time
		            	// and its remark is the decimal quote count, the same form the update-time
		            	// branch of the receiver parses with Long.valueOf.
		            	if (stockQuote.getSymbol().equals("0")) {
			            	LastUpdateObject obj = new LastUpdateObject();
			            	obj.setDataType(LastUpdateObject.DataType.STOCK);
			            	obj.setCode(stockQuote.getUpdateTime());
			            	obj.setMarket(market);
			            	obj.setRemark(String.valueOf(quoteUpdate.getQuoteCounter().getCount()));
			            	lastUpdateView.addLastUpdate(obj);
		            	}
		            }
		        }
			}
		});
	}

	@Override
	public void onResult(final BrokerType brokerType, final OrderRecordStore store) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A cached or disabled store leaves the tab text unchanged, yet hideLoading still
				// runs for every result.
				if (!store.isCached()) {
					Market market = TradeModifyOrderTicketActivity.this.market;
					switch (brokerType) {
						default:
							break;
					}
					if (store.isEnabled()) {
						applyTodayOrderFilter(store, MarketCodeConverter.getInstance().toTradeMarket(market));
					}
				}
				hideLoading();
			}
		});
	}

	/**
	 * With a filter option, the option's keyword chooses the market and the option itself is
	 * passed to OrderCountFilter. Without one, the market given by the caller is used and null is
	 * passed as the option.
	 */
	private void applyTodayOrderFilter(OrderRecordStore store, com.evvevik.magictrader.cn.common.trade.types.Market market) {
		FilterOptionParcelable filterOption = null;
		if (getActivityArgumentsCopy() != null && getActivityArgumentsCopy().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
			filterOption = getActivityArgumentsCopy().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
		}
		if (filterOption != null) {
			market = MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filterOption.getKeyword()));
			OrderCountFilter.getInstance().updateCountText(this, todayOrderTab, store, market, filterOption);
		} else {
			OrderCountFilter.getInstance().updateCountText(this, todayOrderTab, store, market, null);
		}
	}
}
