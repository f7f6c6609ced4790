/*
 * Runs a trade order ticket screen: a header and ticket fragment on top, a bottom menu, and a
 * lower container that switches between today's orders, positions and a bid/ask queue, which is
 * live (streaming) or snapshot. Local broadcasts change the stock, push bid/ask prices and update
 * times, toggle scroll interception and ask for a refresh, all handled by one receiver built in
 * onCreate. onStartListening and onStopListening register and remove that receiver, the quote and
 * trade listeners and the streaming subscription as a pair. Streaming and trade callbacks post
 * their work to rootView. The latest packets are cached so a newly built queue fragment can be
 * filled at once.
 */
package com.evvevik.magictrader.cn.trade.activity;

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

import com.evvevik.events.EventBus;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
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
import com.evvevik.magictrader.cn.common.trade.callback.OrderResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.PositionResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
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
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.CustomNestedScrollView;

import java.text.SimpleDateFormat;

/**
 * The same instance is registered with ListenerHub, TradeDispatcher and EventBus. Every quote and
 * trade callback below does its view work inside a Runnable posted to rootView, so it runs on the
 * main thread.
 */
public class TradeOrderTicketActivity extends BaseTradeActivity implements View.OnClickListener,
		OnTradeListener, LogoutNoticeListener, PositionListener, BalanceListener, PositionResultListener, OrderResultListener {
	
	/**
	 * Attribute resource ids that getToolbarIds hands to withHostedViewIds. Nothing else in this
	 * class reads the array.
	 */
	private static final int[] VIEW_IDS = {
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
			R.attr.j,
			R.attr.i,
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
	
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Built in onCreate, registered in onStartListening and unregistered in onStopListening. Both
	 * must exist before the first onStartListening.
	 */
	private IntentFilter receiverFilter;
	private BroadcastReceiver receiver;
	
	/**
	 * Its intercept flag is driven only by the TRADE_SCROLL_INTERCEPT_STATUS broadcast, which its
	 * own scroll and layout listeners send.
	 */
	private CustomNestedScrollView scrollView;
	/** The screen's root view, used to post work to the main thread. */
	private View rootView;
	/**
	 * Same object as this. The layout listener in initViews uses it as the LocalBroadcastManager
	 * context.
	 */
	private final Context context = this;
	private FrameLayout headerContainer;
	private FrameLayout orderTicketContainer;
	private FrameLayout bottomMenuContainer;
	/**
	 * The three bottom buttons all route to onClick. The selected one gets the highlight colour
	 * and the others get the normal one.
	 */
	private AutoResizeTextView positionButton;
	private AutoResizeTextView todayOrderButton;
	private AutoResizeTextView queueButton;
	private FrameLayout fragmentContainer;
	private LinearLayout topBar;
	private LinearLayout quoteLabels;
	
	/**
	 * Outside USEX, initFragments shows exactly one of these two, chosen by the last-update footer
	 * setting.
	 */
	private LinearLayout streamingContainer;
	private LinearLayout snapshotContainer;
	
	/**
	 * Created in initViews before initFragments runs. The NEW_STOCK and UPDATE_TIME branches and
	 * onEvent assume it is non-null.
	 */
	private LastUpdateView lastUpdateView = null;
	
	/**
	 * Neither field is ever cleared, so both may be non-null at once. Code checks isAdded() to
	 * tell which queue is on screen.
	 */
	private BidAskQueueFragment bidAskFragment;
	private com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment snapshotBidAskFragment;
	/**
	 * Latest streaming data for the current stock. NEW_STOCK sets all four to null, and
	 * switchFragment replays whatever is left into a new live queue.
	 */
	private QuotePacket bidQuote;
	private QuotePacket askQuote;
	private InstrumentSnapshot instrumentSnapshot;
	private AmountUpdate amountUpdate;
	/**
	 * Passed unchanged to every subscribe and unsubscribe call, so each unsubscribe names the same
	 * subscription as its subscribe.
	 */
	private byte subscriptionId = 16;
	
	/**
	 * Starts empty, so the streaming guards skip all subscription work until a stock is set.
	 * Integer.valueOf(symbol) later needs a decimal code, e.g. "700" gives 700.
	 */
	private String symbol = "";
	/**
	 * Default used until initFragments or NEW_STOCK sets it. initFragments turns a null from the
	 * arguments back into HKEX.
	 */
	private Market market = Market.HKEX;
	
	/**
	 * NaN means no price has arrived yet. The snapshot queue is given prices only when both bid
	 * and ask are not NaN.
	 */
	private float bidPrice = Float.NaN;
	private float askPrice = Float.NaN;
	private String spreadType = null;
	
	/** Activity Method **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.c);
		
		Intent intent = getIntent();
		Bundle activityArgument = intent.getBundleExtra("ACTIVITY_ARGUMENT");		
		// Every later read of ACTIVITY_ARGUMENT, in initFragments, onResume and the filter
		// lookups, sees the bundle returned by the helper, not the launch original.
		this.getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(activityArgument));
		// A screen made anew (the phone turned) gets back the stock that its ticket removed from
		// the launch bundle once applied, as onSaveInstanceState kept it.
		if (savedInstanceState != null) {
			// putAll copies every saved key into the argument bundle. onSaveInstanceState writes
			// only TRADE_ORDER_SYMBOL, which initFragments then reads from this bundle.
			getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putAll(savedInstanceState);
		}
		
		// Order matters. initViews creates the buttons, labels and lastUpdateView that initLabels
		// and initFragments touch. initFragments then fixes symbol and market before building
		// fragment arguments.
		initViews();
		initLabels();
		initFragments();		
		
		// The filter and receiver are only built here. onStartListening registers them and relies
		// on both being non-null by then.
		receiverFilter = new IntentFilter();
		// The receiver sees only the five actions added here, since the filter is what
		// onStartListening registers with.
		receiverFilter.addAction("TRADE_ORDER_TICKET_NEW_STOCK");
		receiverFilter.addAction("TRADE_ORDER_TICKET_UPDATE_BID_ASK");
		receiverFilter.addAction("TRADE_ORDER_TICKET_UPDATE_TIME");
		receiverFilter.addAction("TRADE_SCROLL_INTERCEPT_STATUS");
		receiverFilter.addAction("DATA_REFRESH");

		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("TRADE_ORDER_TICKET_NEW_STOCK")) {
					
					// Must run before symbol and market are overwritten below.
					// unsubscribeStreaming reads them to name the stock being left.
					unsubscribeStreaming();
					lastUpdateView.reset();
					
					// Clearing the caches keeps the old stock's prices and packets from being
					// replayed into the queue built for the new stock.
					bidPrice = Float.NaN;
					askPrice = Float.NaN;
					bidQuote = null;
					askQuote = null;
					instrumentSnapshot = null;
					amountUpdate = null;
					
					symbol = intent.getStringExtra("SYMBOL");
					// A missing extra gives null, and no HKEX fallback is applied here, unlike
					// initFragments.
					market = (Market) intent.getSerializableExtra("MARKET");
					lastUpdateView.setMarket(market);
					
					// Runs after the new symbol and market are stored, so the subscription names
					// the new stock. The guard inside still requires HKEX, a symbol and a
					// STREAMING feed.
					subscribeStreaming();
					
					// A queue fragment is rebuilt only if one exists and isAdded() is true. It is
					// rebuilt with the new symbol and market, and the same fragment type is kept.
					if (bidAskFragment != null && bidAskFragment.isAdded()) {
						// The live queue replacement is posted, so the transaction begins after
						// this onReceive returns.
						rootView.post(new Runnable() {
							@Override
							public void run() {
								FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
								
								Bundle args = new Bundle();
								args.putString("DETAILSQUOTE_NUM", symbol);
								args.putSerializable("DETAILSQUOTE_MAKRET", market);
								
								bidAskFragment = new BidAskQueueFragment();
								bidAskFragment.setArguments(args);
								fragmentManager.replace(fragmentContainer.getId(), bidAskFragment, BidAskQueueFragment.class.getName());
								fragmentManager.commit();
							}
						});
					}
					else if (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded()) {
						// The snapshot queue is replaced at once, and only its price fill is
						// posted.
						FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
						
						Bundle args = new Bundle();
						args.putString("DETAILSQUOTE_NUM", symbol);
						args.putSerializable("DETAILSQUOTE_MAKRET", market);
						
						snapshotBidAskFragment = new com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment();
						snapshotBidAskFragment.setArguments(args);
						fragmentManager.replace(fragmentContainer.getId(), snapshotBidAskFragment, com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment.class.getName());
						fragmentManager.commit();
						
						// commit only schedules the transaction, so the price setters are posted
						// to run after it. Both prices were just reset to NaN, so the block sets
						// them only if a bid/ask broadcast arrives in between.
						rootView.post(new Runnable() {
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
				}
				else if (intent.getAction().equals("TRADE_ORDER_TICKET_UPDATE_TIME")) {
					LastUpdateObject lastUpdate = (LastUpdateObject) intent.getParcelableExtra("LAST_UPDATE_OBJECT");
					// An empty remark counts as 0. Otherwise the remark must hold a decimal long,
					// or Long.valueOf throws NumberFormatException. For example, "1234" gives
					// 1234, the same form onEvent writes with String.valueOf.
					lastUpdateView.setQuoteCountState(
							lastUpdate.getActive(),
							intent.getBooleanExtra("TRADE_IS_COPY_PRICE", false), 
							EmptyChecks.isEmpty(lastUpdate.getRemark()) ? 0 : Long.valueOf(lastUpdate.getRemark())
							);
					// The count state is set before the row is added, so the view holds the new
					// count when it takes the row.
					lastUpdateView.addLastUpdate(lastUpdate);
				}
				else if (intent.getAction().equals("TRADE_ORDER_TICKET_UPDATE_BID_ASK")) {					
					// A broadcast without the bundle changes nothing, not even the stored prices.
					Bundle bundle = intent.getBundleExtra("TRADE_UPDATE_BID_ASK");
					if (bundle != null) {
						if (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded()) {
							// Missing keys give 0 for the prices and "" for the spread type, not
							// NaN. A bundle without prices therefore counts as a real 0/0 quote
							// from here on.
							snapshotBidAskFragment.setAskPrice(market, bundle.getFloat("DETAILSQUOTE_ASK", 0));
							snapshotBidAskFragment.setBidPrice(market, bundle.getFloat("DETAILSQUOTE_BID", 0));
							snapshotBidAskFragment.setSpreadType(bundle.getString("DETAILSQUOTE_SPREAD_TYPE", ""));
							
							// The snapshot queue's labels are shown only while the market's
							// pending feed type is BMP.
							if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
								snapshotBidAskFragment.showLabels();
							}
						}
						
						// Stored even when no snapshot queue is showing. A later switch to
						// SNAPSHOT_BID_ASK_QUEUE_FRAGMENT or a NEW_STOCK rebuild replays them.
						bidPrice = bundle.getFloat("DETAILSQUOTE_BID", 0);
						askPrice = bundle.getFloat("DETAILSQUOTE_ASK", 0);
						spreadType = bundle.getString("DETAILSQUOTE_SPREAD_TYPE", "");
					}
				}
				else if (intent.getAction().equals("TRADE_POSITION_NUM")) {
					// A string resource followed by the count in parentheses: a count of 3 shows
					// "(3)", and a missing extra shows "(0)".
					positionButton.setFittedText(getString(R.string.ae) + "(" + String.valueOf(intent.getIntExtra("TRADE_POSITION_NUM", 0)) + ")");
				} else if (intent.getAction().equals("TRADE_TODAY_ORDER_FILLED_NUM")) {
					// The extra is a ready-made string put inside parentheses. initLabels starts
					// this label in the "(0/0)" form.
					todayOrderButton.setFittedText(getString(R.string.af) + String.format("(%s)", intent.getStringExtra("TRADE_TODAY_ORDER_FILLED_NUM")));
				} else if (intent.getAction().equalsIgnoreCase("TRADE_SCROLL_INTERCEPT_STATUS")) {
					// A missing extra gives false, which turns interception off.
					scrollView.setInterceptEnabled(intent.getBooleanExtra("TRADE_SCROLL_INTERCEPT_STATUS", false));
				} else if (intent.getAction().equals("DATA_REFRESH")) {
					refreshData();
				}
			}
		};
	}
	
	/** Customize Method **/
	private void initViews() {
		scrollView = (CustomNestedScrollView) findViewById(R.id.bu);
		// The content root, used only as a Handler target for posting work to the main thread.
		rootView = findViewById(android.R.id.content);
		final TradeOrderTicketActivity activity = this;
		// This listener only ever sends false, on reaching the bottom. Turning interception back
		// on is left to the layout listener below.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The scroll view already scroll to bottom
				if (!v.canScrollVertically(1)) {
					// Goes through LocalBroadcastManager, so this activity's own receiver handles
					// it while registered, and any other local receiver of the action does too.
					Intent intent = new Intent();
					intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				}
			}
		});
		// Runs on every layout pass and sends true while content below is still hidden, otherwise
		// false. For example, a tall list scrolled to the top gives canScrollVertically(1) true,
		// so interception turns on.
		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				final Intent intent = new Intent();
				intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
				// The scroll view already scroll to bottom
				if (!v.canScrollVertically(1)) {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
				} else {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});
		headerContainer = (FrameLayout) findViewById(R.id.S);
		orderTicketContainer = (FrameLayout) findViewById(R.id.R);
		bottomMenuContainer = (FrameLayout) findViewById(R.id.I);
		positionButton = (AutoResizeTextView) findViewById(R.id.z);
		todayOrderButton = (AutoResizeTextView) findViewById(R.id.A);
		queueButton = (AutoResizeTextView) findViewById(R.id.y);
		fragmentContainer = (FrameLayout) findViewById(R.id.T);
		topBar = (LinearLayout) findViewById(R.id.c);
		quoteLabels = (LinearLayout) findViewById(R.id.bj);
		((TextView)quoteLabels.findViewById(R.id.ct)).setText(R.string.j);
		
		streamingContainer = (LinearLayout) findViewById(R.id.av);
		snapshotContainer = (LinearLayout) findViewById(R.id.aF);
		
		{
			// Made with the default HKEX market. initFragments sets the real market once the
			// arguments are read.
			lastUpdateView = new LastUpdateView(this, getLayoutInflater(), null, false);
			lastUpdateView.setMarket(market);
			lastUpdateView.setHideRows(true);
			snapshotContainer.addView(lastUpdateView.getView());
		}
		
		// Posted so the position is read after the first layout. The x coordinate is stored as the
		// selected item and the y coordinate as the selected page.
		topBar.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				topBar.getLocationOnScreen(location);
				
				MenuConfig.getInstance().setSelectedItem(location[0]);
				MenuConfig.getInstance().setSelectedPage(location[1]);
			}
		});
	}
	private void initFragments() {
		// All four container replacements share this one transaction and are committed together at
		// the end.
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		
		// Null when the launch intent carried no argument bundle. The fragments then get no
		// arguments, and symbol and market keep their defaults.
		Bundle args = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
						
		TradeHeaderOrderTicketFragment headerFragment = new TradeHeaderOrderTicketFragment();
		TradeOrderTicketFragment orderTicketFragment = new TradeOrderTicketFragment();
		
		if (args != null) {
			headerFragment.setArguments(args);
			orderTicketFragment.setArguments(args);
			
			// Bundle.getString gives null for a missing key, so symbol can become null here. The
			// catch only swallows a wrong value type.
			try {
				symbol = args.getString("TRADE_ORDER_SYMBOL");
			} catch (Exception ex) {}
			
			try {
				// A value that is not a Market throws ClassCastException, which is swallowed and
				// leaves market null, so the next line sets HKEX.
				this.market = (Market) args.getSerializable("TRADE_ORDER_MARKET");
			} catch (Exception ex) {}
			this.market = this.market == null ? Market.HKEX : this.market;
			lastUpdateView.setMarket(market);
		}
		
		// For USEX the quote labels are hidden, and neither container's visibility is changed from
		// the layout.
		if (market == Market.USEX) {
			quoteLabels.setVisibility(View.GONE);
		} else {
			if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
				streamingContainer.setVisibility(View.GONE);
				snapshotContainer.setVisibility(View.VISIBLE);
			} else {
				streamingContainer.setVisibility(View.VISIBLE);
				snapshotContainer.setVisibility(View.GONE);
			}
		}
		
		// Runs after market is known, because the labels depend on that market's pending feed
		// type.
		updateBottomLabels();
		
		// Header and ticket fragments get the same argument bundle object, not copies made here.
		fragmentManager.replace(headerContainer.getId(), headerFragment, TradeHeaderOrderTicketFragment.class.getName());
		fragmentManager.replace(orderTicketContainer.getId(), orderTicketFragment, TradeOrderTicketFragment.class.getName());
		
		// TodayOrderFragment is what fragmentContainer first shows. It gets the same market keys
		// that switchFragment uses.
		TodayOrderFragment todayOrderFragment = new TodayOrderFragment();
		Bundle todayOrderFragmentArgs = new Bundle();
		todayOrderFragmentArgs.putSerializable("TRADE_MARKET", market);
		todayOrderFragmentArgs.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
		todayOrderFragment.setArguments(todayOrderFragmentArgs);
		fragmentManager.replace(fragmentContainer.getId(), todayOrderFragment, TodayOrderFragment.class.getName());
		
		BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
		fragmentManager.replace(bottomMenuContainer.getId(), bottomMenuFragment, BottomMenuFragment.class.getName());
		
		fragmentManager.commit();
	}
	
	private void initLabels() {
		// Placeholder counts shown until the dispatcher results in onResult replace them.
		positionButton.setFittedText(getString(R.string.dO)
				+ "(0)");
		todayOrderButton.setFittedText(getString(R.string.dR)
				+ "(0/0)");
		queueButton.setText(R.string.cU);

		queueButton.setOnClickListener(this);
		positionButton.setOnClickListener(this);
		todayOrderButton.setOnClickListener(this);
	}
	
	/**
	 * Reads the market's pending feed type each time. STREAMING keeps only the first label. BMP,
	 * REALTIME_SNAPSHOT and CCOG each fill their own labels. Any other type, including no entry
	 * for the market, takes the last branch.
	 */
	private void updateBottomLabels() {
		((TextView)quoteLabels.findViewById(R.id.ct)).setText(R.string.j);
		if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
			if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
				((TextView)quoteLabels.findViewById(R.id.cs)).setText(R.string.i);
			} else if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
				((TextView)quoteLabels.findViewById(R.id.cs)).setText(R.string.k);
				((TextView)quoteLabels.findViewById(R.id.cu)).setText(R.string.i);
			} else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))) {
				((TextView)quoteLabels.findViewById(R.id.ct)).setText("");
				((TextView)quoteLabels.findViewById(R.id.cu)).setText(R.string.i);
			} else {
				((TextView)quoteLabels.findViewById(R.id.cr)).setText(R.string.h);
				((TextView)quoteLabels.findViewById(R.id.cu)).setText(R.string.i);
			}
		}
	}
	
	@Override
	protected void onStartListening() {
		// The receiver is registered first, so broadcasts sent by the listeners' first callbacks
		// are not missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, receiverFilter);
		ListenerHub.getInstance().addListener((LogoutNoticeListener) this);
		ListenerHub.getInstance().addListener((BalanceListener) this);
		ListenerHub.getInstance().addListener((PositionListener) this);
		// Both dispatcher listeners are keyed by the trade region read now. onStopListening reads
		// the region again, so removal pairs with this only while the region is unchanged.
		TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		
		// The EventBus listener is added only for REALTIME_SNAPSHOT. It is removed unconditionally
		// in onStopListening, so removal does not depend on the feed type still matching.
		if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
			EventBus.getInstance().addListener(this);
		}
		
		// Re-subscribes only when a queue fragment is on screen. This mirrors the unconditional
		// unsubscribe in onStopListening, whose guard skips the call when there is nothing to
		// undo.
		if ((bidAskFragment != null && bidAskFragment.isAdded()) || (snapshotBidAskFragment != null && snapshotBidAskFragment.isAdded())) {
			subscribeStreaming();
		}
	}
	
	@Override
	protected void onStopListening() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		ListenerHub.getInstance().removeListener((LogoutNoticeListener) this);
		ListenerHub.getInstance().removeListener((BalanceListener) this);
		ListenerHub.getInstance().removeListener((PositionListener) this);
		TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		
		EventBus.getInstance().removeListener(this);
		unsubscribeStreaming();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume, so position and order counts are asked for again after returning
		// from another screen.
		refreshData();
		
		// Removing the key means later resumes and later readers of the bundle no longer see it.
		// The bundle must exist here, as it is not null-checked.
		getIntent().getBundleExtra("ACTIVITY_ARGUMENT").remove("SEARCH_FOR_TRADE");
	}
	
	/**
	 * No call to super, so no view or fragment state is kept: only the stock, which the ticket
	 * removes from the launch bundle once applied, so that the screen made anew is the ticket of
	 * the same stock.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("TRADE_ORDER_SYMBOL", symbol);
	}
	
	/**
	 * Returns null when the intent has no ACTIVITY_ARGUMENT and an empty bundle only when there is
	 * no intent, so callers still check for null.
	 */
	private Bundle readArguments() {
		if (getIntent() != null) {
			return getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		}
		
		return new Bundle();
	}
	
	@Override
	protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
		switch (fragmentId) {
			case TRADE_POSITION: {
				// Leaving the queue view ends the streaming subscription. The two queue cases
				// below subscribe again.
				unsubscribeStreaming();
				FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
				TradePositionFragment tradePositionFragment = new TradePositionFragment();

				Bundle args = new Bundle();
				args.putSerializable("TRADE_MARKET", market);
				args.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
				// A filter option stored in the activity arguments is passed on, so the fragment
				// opens already filtered.
				if (readArguments() != null && readArguments().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
					args.putParcelable("TRADE_POSITION_FILTER_OPTION", readArguments().getParcelable("TRADE_POSITION_FILTER_OPTION"));
				}
				tradePositionFragment.setArguments(args);

				fragmentManager.replace(fragmentContainer.getId(), tradePositionFragment, TradePositionFragment.class.getName());
				fragmentManager.commit();
			}
				break;
			case TRADE_TODAY_ORDER: {
				unsubscribeStreaming();
				FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
				TodayOrderFragment todayOrderFragment = new TodayOrderFragment();

				Bundle args = new Bundle();
				args.putSerializable("TRADE_MARKET", market);
				args.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
				if (readArguments() != null && readArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
					args.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", readArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION"));
				}
				todayOrderFragment.setArguments(args);

				fragmentManager.replace(fragmentContainer.getId(), todayOrderFragment, TodayOrderFragment.class.getName());
				fragmentManager.commit();
			}
				break;
			// The live queue is always rebuilt with the current symbol and market rather than
			// reused.
			case BID_ASK_QUEUE_FRAGMENT: {
				FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
				Bundle args = new Bundle();
				args.putString("DETAILSQUOTE_NUM", symbol);
				args.putSerializable("DETAILSQUOTE_MAKRET", market);
				
				bidAskFragment = new BidAskQueueFragment();
				bidAskFragment.setArguments(args);
				fragmentManager.replace(fragmentContainer.getId(), bidAskFragment, BidAskQueueFragment.class.getName());
				fragmentManager.commit();
				
				// Posted so the fragment is added before it is fed. Cached quotes are replayed
				// only when both sides exist, ask first and then bid.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						if (askQuote != null && bidQuote != null) {
							bidAskFragment.onBidAskUpdate(askQuote);
							bidAskFragment.onBidAskUpdate(bidQuote);
						}
						if (instrumentSnapshot != null && !EmptyChecks.isEmpty(symbol)) {
							if (instrumentSnapshot.getTickRecords() != null) {
								// Tick records are keyed by the numeric stock code, e.g. symbol
								// "5" looks up Integer 5.
								if (instrumentSnapshot.getTickRecords().containsKey(Integer.valueOf(symbol))) {
									bidAskFragment.setQueueIndex(instrumentSnapshot.getTickRecords().get(Integer.valueOf(symbol)).getKind());
								}
							}
						}
						if (amountUpdate != null) {
							bidAskFragment.setReferencePrice(amountUpdate.getPreviousClose());
						}
					}
				});
				subscribeStreaming();
			}
				break;
			case SNAPSHOT_BID_ASK_QUEUE_FRAGMENT: {
				FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
				Bundle args = new Bundle();
				args.putString("DETAILSQUOTE_NUM", symbol);
				args.putSerializable("DETAILSQUOTE_MAKRET", market);
				
				snapshotBidAskFragment = new com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment();
				snapshotBidAskFragment.setArguments(args);
				fragmentManager.replace(fragmentContainer.getId(), snapshotBidAskFragment, com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment.class.getName());
				fragmentManager.commit();
				
				subscribeStreaming();
				
				// Posted for the same reason as the live case: BMP labels and any stored prices
				// are applied after the new fragment is added.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
							snapshotBidAskFragment.showLabels();
						}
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
	
	private void unsubscribeStreaming() {
		// Streaming is used only for HKEX stocks whose pending feed type is STREAMING and when a
		// symbol is set. The same three-part guard is in subscribeStreaming.
		if (Market.HKEX.equals(market) && !EmptyChecks.isEmpty(symbol) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
			try {
				
				// Each unsubscribe has its own try, so a missing connection for one stream does
				// not skip the others.
				try {
					CommandSender.getInstance().unsubscribeQuote((byte) 2, subscriptionId, Integer.valueOf(symbol));
				} catch (ConnectionNotExistException e) {
					
				}
				try {
					CommandSender.getInstance().unsubscribeBidAsk((byte)2, subscriptionId, true, Integer.valueOf(symbol));
				} catch (ConnectionNotExistException e) {
					
				}
				try {
					CommandSender.getInstance().unsubscribeBidAsk((byte)2, subscriptionId, false, Integer.valueOf(symbol));
				} catch (ConnectionNotExistException e) {
					
				}
				try {
					CommandSender.getInstance().unsubscribeSnapshot((byte) 2, subscriptionId, Integer.valueOf(symbol));
				} catch (ConnectionNotExistException e) {
					
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void subscribeStreaming() {
		if (Market.HKEX.equals(market) && !EmptyChecks.isEmpty(symbol) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
			// All four subscribe calls share one try. If one throws, the calls after it are
			// skipped and the error is only printed.
			try {
				
				CommandSender.getInstance().subscribeBidAsk((byte)2, subscriptionId, true, (byte) 10, Integer.valueOf(symbol));
				CommandSender.getInstance().subscribeBidAsk((byte)2, subscriptionId, false, (byte) 10, Integer.valueOf(symbol));
				CommandSender.getInstance().subscribeSnapshot((byte) 2, subscriptionId, Integer.valueOf(symbol));
				CommandSender.getInstance().subscribeQuote((byte)2, subscriptionId, Integer.valueOf(symbol),true, false, false, false, false);
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public ScreenName getScreenName() {
		return ScreenName.TRADE_ORDER_TICKET;
	}

	@Override
	protected int[] getToolbarIds() {
		return withHostedViewIds(VIEW_IDS);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(positionButton)) {
			// Switches only when the container is empty or shows another fragment, so tapping the
			// current tab does nothing. Every fragment placed there is assumed to be a
			// BaseFragment.
			if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) == null || !((BaseFragment) getSupportFragmentManager().findFragmentById(fragmentContainer.getId())).getFragmentId().equals(FragmentId.TRADE_POSITION)) {
				resetButtonStyles();
				// resetButtonStyles first gives all three buttons the normal colour, then only the
				// chosen one is highlighted.
				ViewStyler.setBackgroundColorRes(positionButton, this, R.attr.V);
				switchFragment(FragmentId.TRADE_POSITION, null);
			}
		}
		else if (v.equals(todayOrderButton)) {
			if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) == null || !((BaseFragment) getSupportFragmentManager().findFragmentById(fragmentContainer.getId())).getFragmentId().equals(FragmentId.TRADE_TODAY_ORDER)) {
				resetButtonStyles();
				ViewStyler.setBackgroundColorRes(todayOrderButton, this, R.attr.V);
				switchFragment(FragmentId.TRADE_TODAY_ORDER, null);
			}
		}
		else if (v.equals(queueButton)) {
			// Either queue type counts as already showing, so the queue tab never switches from
			// one queue type to the other.
			if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) == null || !(((BaseFragment) getSupportFragmentManager().findFragmentById(fragmentContainer.getId())).getFragmentId().equals(FragmentId.SNAPSHOT_BID_ASK_QUEUE_FRAGMENT)
					 || ((BaseFragment) getSupportFragmentManager().findFragmentById(fragmentContainer.getId())).getFragmentId().equals(FragmentId.BID_ASK_QUEUE_FRAGMENT))) {
				resetButtonStyles();
				ViewStyler.setBackgroundColorRes(queueButton, this, R.attr.V);
				
				// A STREAMING feed picks the live queue. Any other feed type, or none, picks the
				// snapshot queue.
				if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
					switchFragment(FragmentId.BID_ASK_QUEUE_FRAGMENT, null);
				} else {
					switchFragment(FragmentId.SNAPSHOT_BID_ASK_QUEUE_FRAGMENT, null);
				}			
			}
		}
	}
	
	private void resetButtonStyles() {
		ViewStyler.setBackgroundColorRes(positionButton, this, R.attr.W);
		ViewStyler.setBackgroundColorRes(todayOrderButton, this, R.attr.W);
		ViewStyler.setBackgroundColorRes(queueButton, this, R.attr.W);
	}
		
	/**
	 * Streaming quote delegates
	 */
	@Override
	public void onMessage(final QuotePacket quote) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Packets are cached and shown only while the live queue is added and the code
					// matches the current stock. Others are dropped. The catch covers a symbol
					// that Integer.valueOf cannot parse.
					if (bidAskFragment != null && bidAskFragment.isAdded() && quote.getCode() == Integer.valueOf(symbol)) {
						// Bid and ask are cached separately by isBid(), so switchFragment can
						// replay both into a new queue fragment.
						if (quote.isBid()) {
							bidQuote = quote;
						} else {
							askQuote = quote;
						}
						bidAskFragment.onBidAskUpdate(quote);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onMessage(final InstrumentSnapshot instrumentSnapshot) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Cached even when no queue is showing, so a later BID_ASK_QUEUE_FRAGMENT switch
				// can apply its tick kind.
				TradeOrderTicketActivity.this.instrumentSnapshot = instrumentSnapshot;
				if (bidAskFragment != null && bidAskFragment.isAdded() 
						&& instrumentSnapshot.getTickRecords() != null
						&& instrumentSnapshot.getTickRecords().get(Integer.valueOf(symbol)) != null ) {
						bidAskFragment.setQueueIndex(instrumentSnapshot.getTickRecords().get(Integer.valueOf(symbol)).getKind());
				}
			}
		});
	}
	@Override
	public void onMessage(final AmountUpdate amountUpdate) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Cached unconditionally. Its previous close becomes the live queue's reference
				// price now or on the next switch to it.
				TradeOrderTicketActivity.this.amountUpdate = amountUpdate;
				if (bidAskFragment != null && bidAskFragment.isAdded()) {
					bidAskFragment.setReferencePrice(amountUpdate.getPreviousClose());
				}
			}
		});
	}
	
	/**
	 * Trade dispatcher delegate (position & today order)
	 */
	private void showPositionFilter(GroupedSet positions, com.evvevik.magictrader.cn.common.trade.types.Market market) {
		FilterOptionParcelable filterOption = null;
		
		// A position filter option in the arguments sets the market from its keyword via
		// Market.fromMarketCode. Without one, this.market is used.
		if (readActivityArgs() != null && readActivityArgs().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
			filterOption = (FilterOptionParcelable) readActivityArgs().getParcelable("TRADE_POSITION_FILTER_OPTION");
		}
		
		if (filterOption != null) {
			UniqueCountFilter.getInstance().updateCountText(this, positionButton, positions, MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filterOption.getKeyword())));
		} else {
			UniqueCountFilter.getInstance().updateCountText(this, positionButton, positions, MarketCodeConverter.getInstance().toTradeMarket(this.market));
		}
	}
	
	@Override
	public void onResult(final BrokerType tradeRegion, final GroupedSet positions) {
		// Runs on the main thread. Each call ends the loading shown by refreshData, whatever the
		// count update did.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				final Market market = TradeOrderTicketActivity.this.market;
				
				showPositionFilter(positions, MarketCodeConverter.getInstance().toTradeMarket(market));
				hideLoading();
			}
		});
	}

	@Override
	public void onResult(final BrokerType tradeRegion, final OrderRecordStore orders) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				final Market market = TradeOrderTicketActivity.this.market;
				
				// The today-order count is updated only for a result that is not cached and is
				// enabled. hideLoading runs either way.
				if (!orders.isCached()) {
					if (orders.isEnabled()) {
						showTodayOrderFilter(orders, MarketCodeConverter.getInstance().toTradeMarket(market));
					}
				}
				
				hideLoading();
			}
		});
	}
	
	private void showTodayOrderFilter(OrderRecordStore orders, com.evvevik.magictrader.cn.common.trade.types.Market market) {
		FilterOptionParcelable filterOption = null;
				
		if (readActivityArgs() != null && readActivityArgs().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
			filterOption = (FilterOptionParcelable) readActivityArgs().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
		} 
		
		if (filterOption != null) {
			// With a filter option, both the market taken from its keyword and the option itself
			// go to the counter. Without one, the passed market and null are used.
			OrderCountFilter.getInstance().updateCountText(this, todayOrderButton, orders,  MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filterOption.getKeyword())), filterOption);
		} else {
			OrderCountFilter.getInstance().updateCountText(this, todayOrderButton, orders, market, null);
		}
	}

	/**
	 * Same lookup as readArguments: null when the extra is missing, an empty bundle only when
	 * there is no intent.
	 */
	private Bundle readActivityArgs() {
		Bundle args = null;
		
		if (getIntent() != null) {
			args = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		} else {
			args = new Bundle();
		}
		
		return args;
	}
	
	private void refreshData() {
		// Positions are requested only when no fragment with the position tag exists, and today's
		// orders likewise. Each request shows loading, and the matching onResult hides it.
		if (getSupportFragmentManager().findFragmentByTag(TradePositionFragment.class.getName()) == null) {
			showLoading();
			TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
		}
		if (getSupportFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName()) == null) {
			showLoading();
			TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
		}
	}

	@Override
	public void onEvent(final QuoteUpdate quoteUpdate) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Only the first quote of the update is examined. An update with no quotes or no
				// counter is ignored.
				if (quoteUpdate.getQuotes() != null && !quoteUpdate.getQuotes().isEmpty()) {
					StockQuote quote = quoteUpdate.getQuotes().get(0);
		
					// Accepted when the code is "0", or when it is the current stock with both
					// update time and name filled.
					if (quote != null 
							&& quoteUpdate.getQuoteCounter() != null
							&& (
							quote.getCode().equals("0") 
							|| (quote.getCode().equals(symbol) && !EmptyChecks.isEmpty(quote.getUpdateTime()) && !EmptyChecks.isEmpty(quote.getName())))) {
						
						lastUpdateView.setQuoteCount(quoteUpdate.isRealTime(), quoteUpdate.getQuoteCounter().getCount());
						
						// A "0" quote becomes a stock row whose code is the update time and whose
						// remark is the counter value as a decimal string. Rows are enabled only
						// under a BMP feed.
						if (quote.getCode().equals("0")) {
							LastUpdateObject lastUpdate = new LastUpdateObject();
							lastUpdate.setDataType(LastUpdateObject.DataType.STOCK);
							lastUpdate.setCode(quote.getUpdateTime());
							lastUpdate.setMarket(market);
							lastUpdate.setEnabled(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market)));
							lastUpdate.setRemark(String.valueOf(quoteUpdate.getQuoteCounter().getCount()));
							
							lastUpdateView.addLastUpdate(lastUpdate);
						}
					}
				}
			}
		});
	}
}
