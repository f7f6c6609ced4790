/*
 * Shows the account's placed orders in a fixed-header table that can be filtered by market,
 * buy/sell type and date range, and fills in prices and names from quote feeds. onCreateView
 * builds the table, the filter bar and a local broadcast receiver. onResume, broadcasts and filter
 * changes call refreshOrders, which asks TradeDispatcher for history. The reply reaches onResult
 * on the UI handler, and handleOrders filters the records, publishes a per-market request list in
 * symbolsByMarket, requests quotes and sizes the table. Quote replies write into the adapter's
 * maps, and filter choices come back through onStatusChanged keyed by dialog id, then
 * saveFilterOptions stores them in the activity intent. For some feed setups an executor made in
 * onStart re-sends subscriptions for the latest list while the fragment is resumed.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dialog.DateRangeDialog;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FilterType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.OrderAction;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.DropDownAdapter;
import com.evvevik.magictrader.cn.trade.adapter.OrderListAdapter;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.ChartListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/*************************************************************************************************
 * FILE: TradeOrderHistoryFragment.java Displays a list of already placed orders, filtered by market,
 * date range and buy/sell type
 *************************************************************************************************/
public class TradeOrderHistoryFragment extends TradeMessageFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, OnTradeListener, OnRetryListener, ChartListener, StatusListener,
		TradeInfoListener, TradeInfoRemovalListener, SResultListener {

	/**
	 * Data type codes passed to the multi-argument sendRequest in subscribeStreaming; static, so
	 * every instance shares the same list.
	 */
	private static ArrayList<String> dataTypes = new ArrayList<String>();

	static {
		dataTypes.add("Q3");
	}

	/***********************************
	 * Models
	 ***********************************/
	private Market market = Market.HKEX;
	/**
	 * Trade-side market that decides which records handleOrders keeps: ALL takes every exchange in
	 * the store, OTHERS takes exchanges outside excludedExchanges, and any other value takes only
	 * that exchange. It is kept in step with market through MarketCodeConverter.
	 */
	private com.evvevik.magictrader.cn.common.trade.types.Market exchangeFilter = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
	/**
	 * Trade markets converted from the codes in R.array.trade_markets; in the OTHERS case of
	 * handleOrders, records of these exchanges are skipped, so only exchanges missing from that
	 * array are shown.
	 */
	private ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market> excludedExchanges = new ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market>();
	/**
	 * Latest per-market request list built by handleOrders on the UI thread; volatile because the
	 * refresh task reads it on the executor thread, and the task copies the reference once before
	 * use.
	 */
	private volatile HashMap<Market, ArrayList<String>> symbolsByMarket = null;

	/**
	 * Same key is used to register this fragment as a chart listener and in every sendIntCommand,
	 * so registration and subscriptions refer to one stream.
	 */
	private byte streamKey = 19;
	/**
	 * Created in onStart only when one of the feed conditions there holds; stays null otherwise,
	 * which turns startRefreshTask into a no-op.
	 */
	private ScheduledExecutorService refreshExecutor = null;
	private Runnable refreshTask = null;
	/**
	 * Non-null while a schedule is active; startRefreshTask checks it so only one schedule runs,
	 * and stopRefreshTask clears it.
	 */
	private ScheduledFuture<?> refreshFuture = null;
	/**
	 * Current buy/sell choice applied by matchesFilter; ALL lets every record through.
	 */
	private OrderFilterType buySellFilter = OrderFilterType.ALL;
	/**
	 * Inclusive bounds used by isWithinDateRange and sent with each history fetch; endDate is
	 * always pushed to 23:59:59 where it is set, so the whole last day counts. Both stay null
	 * until the DATE filter is set up.
	 */
	private Date startDate = null;
	private Date endDate = null;

	/***********************************
	 * Fields
	 ***********************************/
	private View marketFilterView = null;
	private View buySellFilterView = null;
	private View dateFilterView = null;
	/**
	 * Set true on finger move and false on lift by the table's touch listener.
	 */
	private boolean scrollIntercepting = false;
	/**
	 * Read from resources; when false, records whose isFullyFilled() is true are dropped in
	 * handleOrders before the date and buy/sell checks.
	 */
	private boolean includeCancelled = false;
	/**
	 * When false, isWithinDateRange accepts every record without parsing its timestamp.
	 */
	private boolean dateFilterEnabled = false;
	private boolean dateChanged = false;
	/**
	 * Parses order timestamps in isWithinDateRange; it is only reached from handleOrders, which
	 * runs inside a handler post, so the shared instance is used from one thread.
	 */
	private SimpleDateFormat orderTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/***********************************
	 * View
	 ***********************************/
	TextView footerText;
	LinearLayout footerLayout;
	LinearLayout filterLayout;
	AutoResizeTextView viewAllText;
	private TextView emptyText;
	TableFixHeaders orderTable;
	private LinearLayout contentLayout;

	/***********************************
	 * Adapter
	 ***********************************/
	private OrderListAdapter orderAdapter;
	private DropDownAdapter marketListAdapter;

	/***********************************
	 * Internal
	 ***********************************/
	private BroadcastReceiver refreshReceiver;
	/**
	 * Built in onCreateView and registered in registerReceivers, so onCreateView has to run before
	 * the receivers are registered.
	 */
	private IntentFilter receiverFilter;

	/*************************************************************************************************
	 * TradeOrderHistoryFragment
	 *************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_trade_order_history, container, false);
		// Both resource flags are read before any records arrive, since handleOrders and
		// isWithinDateRange depend on them.
		includeCancelled = getResources().getBoolean(R.bool.include_cancelled_orders);
		dateFilterEnabled = getResources().getBoolean(R.bool.enable_order_date_filter);

		contentLayout = (LinearLayout) view.findViewById(R.id.layout_order_content);
		// On the four trade screens the content area keeps at least half the display height; a
		// 1920-pixel-tall screen gives a 960-pixel minimum.
		if (getParentActivity().getScreenName().equals(ScreenName.TRADE_MAIN)
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_DETAIL)
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_ORDER_TICKET)
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
			contentLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 2);

		}
		emptyText = (TextView) view.findViewById(R.id.tv_no_record);
		// The empty label and the onVisibleChanged(false) state hold until handleOrders knows how
		// many rows there are.
		emptyText.setVisibility(View.GONE);
		onVisibleChanged(false);
		filterLayout = (LinearLayout) view.findViewById(R.id.layout_filter_bar);
		orderTable = (TableFixHeaders) view.findViewById(R.id.table_order);
		viewAllText = (AutoResizeTextView) view.findViewById(R.id.tv_view_all);
		// The listener returns false so the table still handles its own scrolling; it only watches
		// gestures.
		orderTable.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					scrollIntercepting = false;
					// A lift while the table is scrolled to the very top sends
					// TRADE_SCROLL_INTERCEPT_STATUS with a true extra over the local broadcast
					// manager.
					if (orderTable.getScrollOffsetY() == 0) {

						Intent notify = new Intent();
						notify.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
						notify.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(notify);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrollIntercepting = true;
				}
				return false;
			}
		});

		orderTable.setOnScrollListener(new TableFixHeaders.OnScrollListener() {

			@Override
			public void onScroll(int x, int y) {

			}
		});

		footerLayout = (LinearLayout) view.findViewById(R.id.layout_footer);
		// The footer row is shown or hidden by a resource flag alone.
		if (getActivity().getResources().getBoolean(R.bool.show_order_footer)) {

			footerLayout.setVisibility(View.VISIBLE);
		} 
		else {

			footerLayout.setVisibility(View.GONE);
		}

		// The TRADE_MARKET argument replaces the default market before the table and filter bar
		// are built, since both read market.
		if (getArguments() != null) {

			market = (Market) getArguments().getSerializable("TRADE_MARKET");
		}

		// Order matters: setupOrderTable creates orderAdapter, which the code below uses, and
		// setupFilterBar may replace market and the date bounds from a saved filter option.
		initExcludedExchanges();
		setupOrderTable();
		setupFilterBar();
		bindSummaryLabels(view);
		// Three local actions reach this receiver once registerReceivers has run.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("DATA_REFRESH");
		receiverFilter.addAction("RECONNECT_SUCCESS");
		receiverFilter.addAction("TRADE_CHANGE_EXCHANGE");
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				// A data refresh or reconnect clears the adapter and refetches with the current
				// filters; the reconnect action is matched case-insensitively.
				if (action.equals("DATA_REFRESH") || action.equalsIgnoreCase("RECONNECT_SUCCESS")) {

					getParentActivity().showLoading();
					dateChanged = false;
					orderAdapter.reset();
					refreshOrders();
				}

				else if (action.equals("TRADE_CHANGE_EXCHANGE")) {

					// The exchange comes from the intent extra and the display market is derived
					// from it, so the two stay consistent.
					exchangeFilter = (com.evvevik.magictrader.cn.common.trade.types.Market) intent
							.getSerializableExtra("TRADE_EXCHANGE");
					market = MarketCodeConverter.getInstance().fromTradeMarket(exchangeFilter);

					if (orderAdapter != null) {

						if (orderAdapter.getRecords() != null) {

							// Old rows are cleared at once so rows of the previous exchange do not
							// remain while the new fetch is pending.
							orderAdapter.getRecords().clear();
							orderAdapter.notifyDataChanged();
						}
					}

					refreshOrders();
				}
			}
		};

		// On the two detail quote screens the adapter runs in limited mode and the view-all label
		// opens the full list; on other screens the adapter shows everything.
		if (getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE)
				|| getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {

			viewAllText = (AutoResizeTextView) view.findViewById(R.id.tv_view_all);
			viewAllText.setText(R.string.view_all);
			viewAllText.setOnClickListener(this);
			orderAdapter.setLimitedMode(true);
		} 
		else {

			orderAdapter.setLimitedMode(false);
		}
		return view;
	}

	/**
	 * Converts each code in R.array.trade_markets to a trade market; the list is only read with
	 * contains, so repeated entries do not change results.
	 */
	private void initExcludedExchanges() {

		int i;
		String[] exchanges = getResources().getStringArray(R.array.trade_markets);

		for (i = 0; i < exchanges.length; i++) {

			excludedExchanges.add(MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(exchanges[i])));
		}
	}

	/**
	 * Column headers come from R.array.order_table_columns in array order; the adapter is built
	 * with the market known at this point.
	 */
	private void setupOrderTable() {

		ArrayList<String> headers = new ArrayList<String>();
		String[] columns = getResources().getStringArray(R.array.order_table_columns);

		for (String column : columns) {

			headers.add(column);
		}

		orderAdapter = new OrderListAdapter(getParentActivity(), headers, market);
		orderTable.setAdapter(orderAdapter);
	}

	/*******************************************************
	 * Filter Setting
	 *******************************************************/
	private void setupFilterBar() {

		// Don't expose filter bar if it's from detail quote page
		if (getParentActivity().getScreenName().equals(ScreenName.TRADE_MAIN)
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_DETAIL)) {

			// A saved filter option in the arguments restores market, buy/sell choice and date
			// range; without one each filter falls back to its default.
			Bundle bundle = getArguments();
			FilterOptionParcelable filterRecord = null;

			if (bundle != null && bundle.getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION") != null) {

				filterRecord = (FilterOptionParcelable) bundle.getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION");
			}

			// The weights are summed into the bar's weight sum, and each filter view takes the
			// weight at the same index as its type in R.array.filter_types; weights {2,1,2} give a
			// sum of 5 and the first view 2/5 of the spare width. Dividers use a fixed width
			// outside the weights.
			int[] weights = getResources().getIntArray(R.array.filter_weights);
			int totalWeight = 0;
			int i;

			for (i = 0; i < weights.length; i++) {

				totalWeight += weights[i];
			}

			// R.array.filter_types sets which filters appear and in what order; when it is empty
			// no views are added and saveFilterOptions is not called.
			int[] filterTypes = getResources().getIntArray(R.array.filter_types);
			if (filterTypes.length > 0) {
				LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				filterLayout.setWeightSum(totalWeight);

				int j = 0;
				FilterType filterType;
				for (int filterTypeCode : filterTypes) {
					filterType = FilterType.fromValue(filterTypeCode);

					switch (filterType) {
						case MARKET:
							// A saved market code sets both market and exchangeFilter, so the
							// first fetch uses the restored exchange.
							if (filterRecord != null) {
								market = Market.fromMarketCode(filterRecord.getMarketCode());
								exchangeFilter = MarketCodeConverter.getInstance().toTradeMarket(market);
							}

							marketFilterView = inflater.inflate(R.layout.view_filter_selector, null);
							marketFilterView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog lists the markets from R.array.trade_markets with
									// OTHER_MARKET appended last; three codes give four entries.
									String[] markets = getResources().getStringArray(R.array.trade_markets);
									Market[] excludedMarkets = new Market[markets.length + 1];
									for (int i = 0; i < markets.length; i++) {
										excludedMarkets[i] = Market.fromMarketCode(markets[i]);
									}

									// The "Others" market
									excludedMarkets[markets.length] = Market.OTHER_MARKET;

									String[] marketNames = TradeDisplayHelper.getMarketNames(getParentActivity(), excludedMarkets);

									int[] location = new int[2];
									marketFilterView.getLocationOnScreen(location);

									// The popup offset is the view's on-screen position minus the
									// two MenuConfig values; a view at (400, 300) with values 100
									// and 50 gives (300, 250).
									int fragmentWidth = MenuConfig.getInstance().getSelectedItem();
									int fragmentHeight = MenuConfig.getInstance().getSelectedPage();

									int offsetX = location[0] - fragmentWidth;
									int offsetY = location[1] - fragmentHeight;

									// Id 100 routes the picked name to the market branch of
									// onStatusChanged; the current market name is passed as the
									// selected entry.
									new SelectionDialog(getParentActivity(), (byte) 100, offsetX, offsetY,
															marketFilterView.getMeasuredWidth(), marketFilterView.getMeasuredHeight(),
															R.layout.popup_drop_down, R.layout.item_drop_down,
															new ArrayList<String>(Arrays.asList(marketNames)),
															TradeDisplayHelper.getMarketName(getParentActivity(), market),
															TradeOrderHistoryFragment.this).show();
								}
							});

							// The label is filled only when market is non-null.
							if (market != null) {

								TextView segmentName = (TextView) marketFilterView.findViewById(R.id.tv_filter_value);
								segmentName.setText(TradeDisplayHelper.getMarketName(getParentActivity(), market));
							}

							LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.MATCH_PARENT, weights[j]);
							marketFilterView.setLayoutParams(layoutParam);
							filterLayout.addView(marketFilterView);
							break;
						case BUY_SELL:
							// A saved code is used only when it is above -1; otherwise the first
							// entry of R.array.buy_sell_filter_options is used, and if that array
							// is empty the caught exception leaves the ALL default.
							if (filterRecord != null && filterRecord.getBuySellFilter() > -1) {

								buySellFilter = OrderFilterType.fromCode(filterRecord.getBuySellFilter());
							} 
							else {

								try {

									buySellFilter = OrderFilterType.fromCode(getResources().getIntArray(R.array.buy_sell_filter_options)[0]);
								} 
								catch (Exception e) {

								}
							}

							buySellFilterView = inflater.inflate(R.layout.view_filter_selector, null);
							buySellFilterView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int[] filterOptionValues = getResources().getIntArray(R.array.buy_sell_filter_options);
									OrderFilterType[] orderFilterTypes = new OrderFilterType[filterOptionValues.length];
									for (int i = 0; i < filterOptionValues.length; i++) {
										orderFilterTypes[i] = OrderFilterType.fromCode(filterOptionValues[i]);
									}

									String[] filterTypeNames = TradeDisplayHelper.getFilterTypeNames(getParentActivity(),
																										orderFilterTypes);

									int[] location = new int[2];
									buySellFilterView.getLocationOnScreen(location);

									int fragmentWidth = MenuConfig.getInstance().getSelectedItem();
									int fragmentHeight = MenuConfig.getInstance().getSelectedPage();

									int offsetX = location[0] - fragmentWidth;
									int offsetY = location[1] - fragmentHeight;

									// Id 101 routes the picked name to the buy/sell branch of
									// onStatusChanged.
									new SelectionDialog(getParentActivity(), (byte) 101, offsetX,
															offsetY, buySellFilterView.getMeasuredWidth(),
															buySellFilterView.getMeasuredHeight(),
															R.layout.popup_drop_down, R.layout.item_drop_down,
															new ArrayList<String>(Arrays.asList(filterTypeNames)),
															TradeDisplayHelper.getFilterTypeName(getParentActivity(), buySellFilter),
															TradeOrderHistoryFragment.this).show();
								}
							});

							TextView transactionType = (TextView) buySellFilterView.findViewById(R.id.tv_filter_value);
							transactionType.setText(TradeDisplayHelper.getFilterTypeName(getParentActivity(), buySellFilter));

							LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.MATCH_PARENT, weights[j]);
							buySellFilterView.setLayoutParams(layoutParam2);
							filterLayout.addView(buySellFilterView);
							break;
						case DATE:
							// Builds order_history_days selectable days ending on the day before
							// the session's last update time; if the update falls on day D and the
							// count is 3, the list is D-3, D-2, D-1. The count must be at least 1,
							// since code below reads the first and last entries.
							int dateNum = getResources().getInteger(R.integer.order_history_days);
							final ArrayList<String> dateStrings = new ArrayList<String>();
							SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

							Calendar endCal = Calendar.getInstance();
							endCal.setTimeInMillis(Session.getInstance().getLastUpdateTime());
							endCal.set(Calendar.HOUR_OF_DAY, 23);
							endCal.set(Calendar.MINUTE, 59);
							endCal.set(Calendar.SECOND, 59);
							// The selectable range ends on the previous day
							endCal.add(Calendar.DATE, -1);
							Calendar startCal = Calendar.getInstance();
							startCal.setTime(endCal.getTime());
							startCal.set(Calendar.HOUR_OF_DAY, 0);
							startCal.set(Calendar.MINUTE, 0);
							startCal.set(Calendar.SECOND, 0);
							startCal.add(Calendar.DATE, -dateNum + 1);

							int k;
							for (k = 0; k < dateNum; k++) {

								dateStrings.add(dateFormat.format(startCal.getTime()));
								startCal.add(Calendar.DATE, 1);
							}

							// A saved range is restored and its end moved to 23:59:59 so the last
							// day counts in full.
							if (filterRecord != null) {

								startDate = filterRecord.getStartDate();
								endDate = filterRecord.getEndDate();

								endDate.setHours(23);
								endDate.setMinutes(59);
								endDate.setSeconds(59);
							} 
							else {

								// Default range: the first day parsed gives its midnight, the last
								// day is parsed and moved to 23:59:59; a parse failure leaves that
								// bound null.
								try {

									startDate = dateFormat.parse(dateStrings.get(0));
								} 
								catch (ParseException e1) {

								}

								try {

									endDate = dateFormat.parse(dateStrings.get(dateStrings.size() - 1));
									endDate.setHours(23);
									endDate.setMinutes(59);
									endDate.setSeconds(59);
								} 
								catch (ParseException e2) {

								}
							}

							dateFilterView = inflater.inflate(R.layout.view_filter_selector, null);
							dateFilterView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									int[] location = new int[2];
									dateFilterView.getLocationOnScreen(location);

									int fragmentWidth = MenuConfig.getInstance().getSelectedItem();
									int fragmentHeight = MenuConfig.getInstance().getSelectedPage();

									int offsetX = location[0] - fragmentWidth;
									int offsetY = location[1] - fragmentHeight;
									final String DATE_PATTERN = "dd/MM/yyyy";

									// Id 102 routes each picked day to the date branch of
									// onStatusChanged; the dialog gets the current bounds and the
									// list of selectable days.
									new DateRangeDialog(getParentActivity(), (byte) 102, offsetX,
															offsetY, dateFilterView.getMeasuredWidth(), dateFilterView.getMeasuredHeight(),
															R.layout.popup_drop_down, R.layout.view_date_range_picker,
															DATE_PATTERN, startDate, endDate, dateStrings,
															TradeOrderHistoryFragment.this).show();
								}
							});

							// With no bounds set the label shows the list's first and last days;
							// otherwise it shows the stored bounds in dd/MM/yyyy form.
							if (startDate == null && endDate == null) {

								TextView dateRange = (TextView) dateFilterView.findViewById(R.id.tv_filter_value);
								dateRange.setText(String.format("%s-%s", dateStrings.get(0), dateStrings.get(dateStrings.size()
										- 1)));
							} 
							else {

								TextView dateRange = (TextView) dateFilterView.findViewById(R.id.tv_filter_value);
								dateRange.setText(String.format("%s-%s", dateFormat.format(startDate), dateFormat.format(endDate)));
							}

							LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.MATCH_PARENT, weights[j]);
							dateFilterView.setLayoutParams(layoutParam3);
							filterLayout.addView(dateFilterView);
							break;
						default:
							break;
					}

					// A divider goes between filters but not after the last one, so three filters
					// get two; its 2dp width becomes 6 pixels at density 3.
					if (j < (filterTypes.length - 1)) {

						View divider = inflater.inflate(R.layout.view_filter_divider, null);
						divider.setLayoutParams(new LinearLayout.LayoutParams(
								Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
								LinearLayout.LayoutParams.MATCH_PARENT));
						filterLayout.addView(divider);
					}
					j++;
				}

				// Writes the starting or restored choices into the activity intent so they match
				// what the bar shows.
				saveFilterOptions();
			}
		} 
		else {

			// Screens other than the main and detail trade screens get no filter bar, and the
			// filter fields keep their defaults.
			filterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the labels and sets their visibility based on the current state and
	 * streaming mode.
	 * 
	 * @param view
	 *            The root view of the fragment.
	 */
	private void bindSummaryLabels(View view) {

		TextView lblSymbol = (TextView) view.findViewById(R.id.tv_label_symbol);
		lblSymbol.setText(R.string.label_symbol);

		TextView lblVolume = (TextView) view.findViewById(R.id.tv_label_volume);
		lblVolume.setText(R.string.label_volume);

		// When the pending-request entry for the market constant checked here is STREAMING, the
		// summary block, the volume label and the footer are hidden; otherwise the value label is
		// set and the summary shown.
		if (AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING) {

			view.findViewById(R.id.layout_summary).setVisibility(View.GONE);
			view.findViewById(R.id.tv_label_volume).setVisibility(View.GONE);
			view.findViewById(R.id.tv_footer).setVisibility(View.GONE);
		} 
		else {

			TextView lblValue = (TextView) view.findViewById(R.id.tv_label_value);
			lblValue.setText(R.string.label_value);

			view.findViewById(R.id.layout_summary).setVisibility(View.VISIBLE);
		}

		// footerText is assigned in both branches, even when the footer view was just hidden.
		footerText = (TextView) view.findViewById(R.id.tv_footer);
	}

	/*************************************************************************************************
	 * Prepares the periodic quote refresh task
	 *************************************************************************************************/
	@Override
	public void onStart() {
		super.onStart();

		// The executor and task exist only when one of these three feed conditions holds at start;
		// scheduling happens later, in startRefreshTask.
		if (AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
				|| AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG
				|| AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING) {

			refreshExecutor = Executors.newSingleThreadScheduledExecutor();
			refreshTask = new Runnable() {

				@Override
				public void run() {

					// The volatile field is read once into a local, so a swap by handleOrders
					// mid-run cannot mix two lists; runs on the executor thread and does nothing
					// before the first list is published.
					HashMap<Market, ArrayList<String>> symbols = symbolsByMarket;
					if (symbols != null) {
						subscribeStreaming(symbols);
					}
				}
			};
		}
	}

	/*************************************************************************************************
	 * Reloads the orders when the fragment is shown
	 *************************************************************************************************/
	@Override
	public void onResume() {
		super.onResume();

		// For the region named in this case the filter resets to all exchanges and the market to
		// MULTI_MARKET before every fetch, overriding any restored choice.
		switch (AppSettings.getInstance().getTradeRegion()) {
			case EBROKER:
				exchangeFilter = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
				market = Market.MULTI_MARKET;
				break;
			default:
				break;
		}

		refreshOrders();

		// The periodic refresh starts here only when the current market matches its feed condition
		// and the region is the one named below.
		if ((market.equals(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG)
				|| (market.equals(Market.SZ_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG)
				|| (market.equals(Market.USEX) && AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING)) {

			switch (AppSettings.getInstance().getTradeRegion()) {
				case AYERS:
					startRefreshTask();
					break;
				default:
					break;
			}
		}
	}

	/*************************************************************************************************
	 * Stops the periodic refresh when the fragment is hidden
	 *************************************************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		// Only the schedule is cancelled here; the executor survives so a later onResume can
		// reschedule.
		stopRefreshTask();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRefreshTask();
		// The executor is shut down and the fields cleared, so the next onStart builds a new
		// executor and task.
		if (refreshExecutor != null) {
			refreshExecutor.shutdownNow();
			refreshExecutor = null;
		}
		refreshTask = null;
	}

	/*************************************************************************************************
	 * refreshOrders
	 *************************************************************************************************/
	private void refreshOrders() {
		// The fetch uses the current date bounds, which are null when no DATE filter was set up;
		// the reply comes back through onResult.
		getParentActivity().showLoading();

		switch (AppSettings.getInstance().getTradeRegion()) {
			default:
				TradeDispatcher.getInstance().fetchHistory(AppSettings.getInstance().getTradeRegion(), startDate, endDate);
				break;
		}
	}

	private void notifyRefresh() {

		// On the main trade screen the DATA_REFRESH broadcast also reaches this fragment's own
		// receiver while registered, which refetches; on ticket screens the fetch is direct and a
		// buying-power refresh is broadcast too.
		switch (getParentActivity().getScreenName()) {
			case TRADE_MAIN:
				LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("DATA_REFRESH"));
				break;
			case TRADE_ORDER_TICKET:
			case TRADE_MODIFY_ORDER_TICKET:
				refreshOrders();
				LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(
						new Intent("TRADE_DATA_REFRESH_BUYING_POWER"));
				break;
			default:
				break;
		}
	}

	/*************************************************************************************************
	 * getFragmentId
	 *************************************************************************************************/
	@Override
	public FragmentId getFragmentId() {

		return FragmentId.TRADE_ORDER_HISTORY;
	}

	/*************************************************************************************************
	 * registerReceivers
	 *************************************************************************************************/
	@Override
	public void registerReceivers() {

		// Cancel reply and cancel check listeners are registered for the current trade region, so
		// unregistering must use the same region.
		TradeDispatcher.getInstance().addCancelOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addCancelOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);
		EventBus.getInstance().addListener((OnRetryListener) this);

		// The feed type of market at registration time picks the chart listener or the trade
		// listener; unregisterReceivers removes both without checking which one was added.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {

			ListenerHub.getInstance().registerChartListener(streamKey, this);
		} 
		else {
			EventBus.getInstance().addListener((OnTradeListener) this);
		}

		// refreshReceiver and receiverFilter come from onCreateView, so they must exist before
		// this runs.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(refreshReceiver, receiverFilter);
		TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	/*************************************************************************************************
	 * unregisterReceivers
	 *************************************************************************************************/
	@Override
	public void unregisterReceivers() {

		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeCancelOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeCancelOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);
		EventBus.getInstance().removeListener((OnRetryListener) this);
		ListenerHub.getInstance().unregisterChartListener(streamKey);
		EventBus.getInstance().removeListener((OnTradeListener) this);

		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(refreshReceiver);
		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void requestQuotes(HashMap<Market, ArrayList<String>> requestSymbols) {

		// One request per market with a non-empty list, each showing the loading view; the try
		// wraps the whole loop, so an exception logs and skips the remaining markets.
		if (requestSymbols != null && requestSymbols.size() > 0) {

			try {
				for (Market key : requestSymbols.keySet()) {
					if (requestSymbols.get(key) != null && requestSymbols.get(key).size() > 0) {

						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
																	Session.getInstance().getQuoteServiceUserId(),
																	Session.getInstance().getTgt(),
																	LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
																	requestSymbols.get(key),
																	MarketCodeConverter.getInstance().toExchangeCode(key));
						getParentActivity().showLoading();
					}
				}
			} 
			catch (LibraryNotLoadedException e) {

				e.printStackTrace();
			} 
			catch (AppException e) {

				e.printStackTrace();
			}
		}
	}

	private void subscribeStreaming(HashMap<Market, ArrayList<String>> symbols) {

		// When the current market's feed is STREAMING, each entry of the list stored under
		// Market.HKEX is sent as an integer with command byte 2 on streamKey, so entries must be
		// numeric strings; a lost connection starts a reconnect and the loop goes on.
		if (symbols.size() > 0) {
			if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {

				int iid;

				for (String symbol : symbols.get(Market.HKEX)) {

					try {
						iid = Integer.valueOf(symbol);
						CommandSender.getInstance().sendIntCommand((byte) 2, streamKey, iid);
					} 
					catch (ConnectionNotExistException e) {

						e.printStackTrace();
						reconnectStreaming();
					}
				}
			} 
			else {
				if (symbols != null && symbols.size() > 0) {

					try {
						for (Market key : symbols.keySet()) {
							if (symbols.get(key) != null && symbols.get(key).size() > 0) {

								// Other feeds get a request per non-empty market list with the
								// shared dataTypes and a false flag; as in requestQuotes, an
								// exception ends the loop.
								RequestDispatcher.getInstance()
													.sendRequest(Session.getInstance().getBrokerId(),
																	Session.getInstance().getQuoteServiceUserId(),
																	Session.getInstance().getTgt(),
																	LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
																	symbols.get(key),
																	dataTypes,
																	false,
																	MarketCodeConverter.getInstance().toExchangeCode(key));
							}
						}
					} 
					catch (LibraryNotLoadedException e) {

						e.printStackTrace();
					} 
					catch (AppException e) {

						e.printStackTrace();
					}
				}
			}
		}
	}

	private void startRefreshTask() {

		if (refreshExecutor != null && refreshFuture == null) {

			if (refreshTask != null) {

				// Runs at once, then every getRefreshInterval() milliseconds. It is a no-op unless
				// onStart() created the executor and task. The null check on refreshFuture keeps
				// repeated calls from stacking schedules.
				refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 0,
																			AppSettings.getInstance().getRefreshInterval(),
																			TimeUnit.MILLISECONDS);
			}
		}
	}

	private void stopRefreshTask() {

		if (refreshFuture != null && !refreshFuture.isCancelled()) {

			// cancel(true) also interrupts a run in progress; clearing the field lets
			// startRefreshTask schedule again.
			refreshFuture.cancel(true);
			refreshFuture = null;
		}
	}

	/*************************************************************************************************
	 * onChildFragmentSwitch
	 *************************************************************************************************/
	@Override
	public void onChildFragmentSwitch(FragmentId childFragmentName, Bundle bundle) {

	}

	/*************************************************************************************************
	 * onEvent
	 *************************************************************************************************/
	@Override
	public void onEvent(final QuoteUpdate update) {

		// Quote callbacks may arrive off the UI thread, so the adapter's maps are changed inside a
		// handler post; the nominal price is stored under the stock symbol.
		handler.post(new Runnable() {

			@Override
			public void run() {

				HashMap<String, Float> priceMap = orderAdapter.getFloatValues();

				if (update.getStocks() != null && update.getStocks().size() > 0) {

					for (StockQuote stock : update.getStocks()) {

						priceMap.put(stock.getSymbol(), stock.getNominalPrice());
					}
					orderAdapter.notifyDataChanged();
				}

				// Loading is hidden even when the update carries no stocks.
				hideLoading();
			}
		});
	}

	/*************************************************************************************************
	 * onStockNameReply
	 *************************************************************************************************/
	@Override
	public void onStockNameReply(final QuoteUpdate update) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// Each stock's name and access flag are stored under its symbol, then the table is
				// redrawn once.
				HashMap<String, String> nameMap = orderAdapter.getStockNames();

				if (update.getStocks() != null && update.getStocks().size() > 0) {

					for (StockQuote stock : update.getStocks()) {

						nameMap.put(stock.getSymbol(), stock.getName());
						orderAdapter.getStockFlags().put(stock.getSymbol(), stock.hasAccessRight());
					}
					orderAdapter.notifyDataChanged();
				}

				// Loading stays visible for the region named in this case and is hidden for every
				// other region.
				switch (AppSettings.getInstance().getTradeRegion()) {
					case AYERS:
						break;
					default:
						hideLoading();
						break;
				}
			}
		});
	}

	/***************************************************
	 * onMessage
	 ***************************************************/
	@Override
	public void onMessage(final com.evvevik.feed.message.QuoteUpdate feedUpdate) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// The feed code is formatted as a symbol string for the current market before it
				// is used as the key for the low value.
				orderAdapter.getFloatValues().put(
						NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL,
								String.valueOf(feedUpdate.getCode())), feedUpdate.getLow());
				orderAdapter.notifyDataChanged();
				hideLoading();
			}
		});
	}

	private void handleOrders(OrderRecordStore recordStore, com.evvevik.magictrader.cn.common.trade.types.Market receivedExchange) {

		// All work happens only when isEnabled() returns false; otherwise no rows, requests or
		// visibility change.
		if (!recordStore.isEnabled()) {

			HashMap<Market, ArrayList<String>> symbolsMap = new HashMap<Market, ArrayList<String>>();
			ArrayList<OrderRecord> allRecords = new ArrayList<OrderRecord>();

			// With ALL, every exchange in the store gets its own list under its converted market,
			// even when the list ends up empty.
			if (exchangeFilter == com.evvevik.magictrader.cn.common.trade.types.Market.ALL) {

				for (com.evvevik.magictrader.cn.common.trade.types.Market key : recordStore.getRecordsByExchange().keySet()) {

					ArrayList<String> symbols = new ArrayList<String>();

					if (recordStore.getRecordsByExchange().get(key) != null && recordStore.getRecordsByExchange().get(key).size() > 0) {
						for (OrderRecord record : recordStore.getRecordsByExchange().get(key)) {

							// Check whether we should put this record in the
							// list
							if (includeCancelled || !record.isFullyFilled()) {

								// Both date bounds are inclusive, so a value equal to startDate or
								// endDate is kept. With the date filter on, the value must
								// parse as yyyyMMddHHmmss, or the record is dropped.
								if (!isWithinDateRange(record.getPrice())) {

									continue;
								}

								if (!matchesFilter(record)) {

									continue;
								}

								// Only this branch checks for repeated records, using OrderRecord
								// equality, before adding.
								if (!allRecords.contains(record)) {

									allRecords.add(record);
								}

								if (!record.getPriceType().equals(OrderStatus.FULLY_EXECUTED) && !record.getPriceType().equals(OrderStatus.STATUS_FILLED)) {

								}

								// getTradeDate() values are gathered once each per list and form
								// the request list for that market.
								if (!symbols.contains(record.getTradeDate())) {

									symbols.add(record.getTradeDate());
								}
							}
						}
					}
					symbolsMap.put(MarketCodeConverter.getInstance().fromTradeMarket(key), symbols);
				}
			} 
			else {

				// With OTHERS, every exchange missing from excludedExchanges is pooled into one
				// list under the market converted from OTHERS; with exchanges A, B and C in the
				// store and A and B in the resource array, only C's records are kept.
				if (com.evvevik.magictrader.cn.common.trade.types.Market.OTHERS.equals(receivedExchange)) {

					for (com.evvevik.magictrader.cn.common.trade.types.Market key : recordStore.getRecordsByExchange().keySet()) {

						if (!excludedExchanges.contains(key)) {

							// The list is fetched back from the map so values from several
							// exchanges go into the same list.
							ArrayList<String> symbols = symbolsMap.get(MarketCodeConverter.getInstance().fromTradeMarket(receivedExchange));
							if (symbols == null) {
								symbols = new ArrayList<String>();
							}

							if (recordStore.getRecordsByExchange().get(key) != null && recordStore.getRecordsByExchange().get(key).size() > 0) {

								for (OrderRecord record : recordStore.getRecordsByExchange().get(key)) {

									// Check whether we should put this record
									// in the list
									if (includeCancelled || !record.isFullyFilled()) {

										if (!isWithinDateRange(record.getPrice())) {

											continue;
										}

										if (!matchesFilter(record)) {

											continue;
										}
										allRecords.add(record);

										if (!record.getPriceType().equals(OrderStatus.FULLY_EXECUTED)
												&& !record.getPriceType().equals(OrderStatus.STATUS_FILLED)) {

										}

										if (!symbols.contains(record.getTradeDate())) {

											symbols.add(record.getTradeDate());
										}
									}
								}
							}
							symbolsMap.put(MarketCodeConverter.getInstance().fromTradeMarket(receivedExchange), symbols);
						}
					}
				} 
				else {

					// Any other filter keeps only the records stored under that exact exchange.
					ArrayList<String> symbols = new ArrayList<String>();

					if (recordStore.getRecordsByExchange().get(receivedExchange) != null && recordStore.getRecordsByExchange().get(receivedExchange).size() > 0) {
						for (OrderRecord record : recordStore.getRecordsByExchange().get(receivedExchange)) {

							// Check whether we should put this record in the
							// list
							if (includeCancelled || !record.isFullyFilled()) {
								if (!isWithinDateRange(record.getPrice())) {

									continue;
								}

								if (!matchesFilter(record)) {

									continue;
								}
								allRecords.add(record);

								if (record.getPriceType() != null && !record.getPriceType().equals(OrderStatus.FULLY_EXECUTED)
										&& !record.getPriceType().equals(OrderStatus.STATUS_FILLED)) {

								}

								if (!symbols.contains(record.getTradeDate())) {

									symbols.add(record.getTradeDate());
								}
							}
						}
					}
					symbolsMap.put(MarketCodeConverter.getInstance().fromTradeMarket(receivedExchange), symbols);
				}
			}

			// Rows are replaced before quotes are requested, and the new list is published for the
			// refresh task.
			orderAdapter.setRecords(allRecords);
			symbolsByMarket = symbolsMap;

			requestQuotes(symbolsMap);

			// Checks whether any market list has entries; with none, no quote replies will come.
			boolean isSymbolsMapEmpty = true;
			for (ArrayList<String> list : symbolsMap.values()) {
				if (list != null && list.isEmpty() == false) {
					isSymbolsMapEmpty = false;
				}
			}
			if (isSymbolsMapEmpty) {
				hideLoading();
			}

			// For the region named in this case the three feed conditions use the timed refresh,
			// and every other feed subscribes once right away.
			switch (AppSettings.getInstance().getTradeRegion()) {
				case AYERS:
					if ((market.equals(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG)
							|| (market.equals(Market.SZ_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG)
							|| (market.equals(Market.USEX) && AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING)) {

						startRefreshTask();
					} 
					else {

						subscribeStreaming(symbolsMap);
					}
					break;
				default:
					break;
			}

			LinearLayout.LayoutParams tableParam = (LinearLayout.LayoutParams) orderTable.getLayoutParams();
			// More than 11 rows fix the table at 650dp, which is 1300 pixels at density 2, and
			// call onVisibleChanged(true); up to 11 rows wrap their content, and zero rows also
			// show the empty label.
			if (allRecords.size() > 0) {

				emptyText.setVisibility(View.GONE);

				if (allRecords.size() > 11) {

					tableParam.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650, getResources().getDisplayMetrics()));
					onVisibleChanged(true);
				} 
				else {

					tableParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					onVisibleChanged(false);
				}
			} 
			else {

				onVisibleChanged(false);

				emptyText.setVisibility(View.VISIBLE);
				tableParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			orderTable.setLayoutParams(tableParam);

			// On the detail quote screens the view-all label shows only above 8 rows; 9 rows show
			// it, 8 hide it.
			if (getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE)
					|| getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {

				if (viewAllText != null) {

					if (allRecords.size() > 8) {

						viewAllText.setVisibility(View.VISIBLE);
					} 
					else {

						viewAllText.setVisibility(View.GONE);
					}
				} 
				else {

					viewAllText.setVisibility(View.GONE);
				}
			}

			hideLoading();
		}
	}

	/*************************************************************************************************
	 * onResult
	 *************************************************************************************************/
	@Override
	public void onResult(final BrokerType brokerType, final OrderRecordStore recordStore) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				try {
					// A cached store is shown with its session and account ids; otherwise
					// handleOrders runs with the current exchangeFilter. Any exception only hides
					// loading, so the previous rows stay.
					if (recordStore.isCached()) {

						showResult(brokerType, recordStore.getSessionId(), recordStore.getAccountId());
						hideLoading();
					} else {

						switch (brokerType) {
							default:
								handleOrders(recordStore, exchangeFilter);
								break;
						}
					}
				} catch (Exception e) {

					hideLoading();
				}
			}
		});
	}

	/**
	 * Checks wether the order timestamp is in range
	 * 
	 * @param timestamp
	 *            String
	 * @return boolean
	 */
	private boolean isWithinDateRange(String timestamp) {
		// With the resource flag off, every record passes and no parsing is done.
		if (dateFilterEnabled) {

			try {

				Date orderDate = orderTimeFormat.parse(timestamp);
				if (!orderDate.before(startDate) && !orderDate.after(endDate)) {

					return true;
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
			return false;
		}

		return true;
	}

	/*************************************************************************************************
	 * onResult
	 *************************************************************************************************/
	@Override
	public void onResult(final BrokerType brokerType, final TradeInformation info) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// A confirmed reply shows the trade message; otherwise the adapter's selected
				// record fills the reply and a cancel confirmation dialog opens, so a record has
				// to be selected.
				hideLoading();

				if (info.getConfirmed()) {

					showTradeMessage(brokerType, getString(R.string.trade_message_title), info.getCounterparty(), info.getClearingRef());
				} 
				else {

					OrderRecord selectedRecord = orderAdapter.getSelectedRecord();

					// Each setter takes the getter value written beside it; the pairs are kept as
					// they stand.
					info.setStatusText(selectedRecord.getRemainingQty());
					info.setBuy(selectedRecord.getBuy());
					info.setStatus(selectedRecord.getCategory());
					info.setSubAccount(selectedRecord.getMarket());
					info.setBatchNo(selectedRecord.getTradeDate());
					info.setOrderType(selectedRecord.getOrderType());
					info.setTradeNo(selectedRecord.getCurrency());
					info.setClient(selectedRecord.getFilledQty());
					info.setAccount(selectedRecord.getAvgPrice());
					info.setPrice(selectedRecord.getRemark());
					info.setVolume(selectedRecord.getSymbol());
					info.setOrderId(selectedRecord.getOrderId());
					info.setStopPrice(selectedRecord.getSubmitTime());
					info.setTimeInForce(selectedRecord.getStatus());

					// A non-empty external reference is parsed as yyyyMMddHHmmss into the start
					// date; a parse failure leaves it unset.
					if (!EmptyChecks.isEmpty(selectedRecord.getExternalRef())) {

						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							info.setStartDate(dateFormat.parse(selectedRecord.getExternalRef()));
						} catch (Exception e) {

						}
					}

					new OrderConfirmDialog(getParentActivity(), info, OrderConfirmDialog.OrderConfirmAction.CANCEL).show();
					// Clearing the selection keeps a later reply from reusing this record.
					orderAdapter.setSelectedRecord((OrderRecord) null);
				}
			}
		});

	}

	/*************************************************************************************************
	 * onCancel
	 *************************************************************************************************/
	@Override
	public void onCancel(final BrokerType brokerType, final TradeInformation info) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// An unconfirmed cancel shows the confirmation with the reference and limit price,
				// then notifyRefresh reloads the orders; loading is hidden in both cases.
				if (info.getConfirmed()) {

					showTradeMessage(brokerType, getString(R.string.trade_message_title), info.getCounterparty(), info.getClearingRef());
				} 
				else {

					showOrderConfirm(brokerType, OrderAction.CANCEL, info.getReference(), info.getLimitPrice());
					notifyRefresh();
				}

				hideLoading();
			}
		});

	}

	/*************************************************************************************************
	 * onClick
	 *************************************************************************************************/
	@Override
	public void onClick(View v) {

		if (v.equals(viewAllText)) {

			// The current page goes on the back stack so back returns here, then the trade detail
			// screen opens on the today-order fragment.
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TODAY_ORDER);
			getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
		}
	}

	/*************************************************************************************************
	 * onItemSelected
	 *************************************************************************************************/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Only views tagged MARKET act; untagged views and other tags are ignored.
		if (view.getTag() != null) {

			switch ((FilterType) view.getTag()) {
				case MARKET:
					exchangeFilter = MarketCodeConverter.getInstance().toTradeMarket(marketListAdapter.getEntry(position));
					refreshOrders();
					break;
				default:
					break;
			}
		}
	}

	/*************************************************************************************************
	 * onNothingSelected
	 *************************************************************************************************/
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onStatusChanged(byte statusType, int index, String extra) {

		// Id 100 is the market dialog; the case-insensitive check against the label skips
		// refetching when the same market is picked again.
		if (statusType == 100) {

			TextView segmentName = (TextView) marketFilterView.findViewById(R.id.tv_filter_value);

			if (!segmentName.getText().toString().equalsIgnoreCase(extra)) {

				// The picked name becomes a market, exchangeFilter is derived from it, and the
				// adapter is told the new market before the fetch.
				market = TradeDisplayHelper.parseMarket(getParentActivity(), extra);
				exchangeFilter = MarketCodeConverter.getInstance().toTradeMarket(market);

				segmentName.setText(extra);
				orderAdapter.setMarket(market);
				refreshOrders();
			}
		} 
		else if (statusType == 101) {

			// Id 101 is the buy/sell dialog; the parsed choice takes effect when handleOrders
			// filters the reply.
			TextView filterType = (TextView) buySellFilterView.findViewById(R.id.tv_filter_value);

			if (!filterType.getText().toString().equalsIgnoreCase(extra)) {

				buySellFilter = TradeDisplayHelper.parseFilterType(getParentActivity(), extra);

				filterType.setText(extra);
				refreshOrders();
			}
		} 
		else if (statusType == 102) {

			// Id 102 is the date dialog; index 0 sets the start day, any other index sets the end
			// day, which is moved to 23:59:59.
			TextView dateRange = (TextView) dateFilterView.findViewById(R.id.tv_filter_value);

			if (!dateRange.getText().toString().equalsIgnoreCase(extra)) {

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

				try {

					if (index == 0) {

						startDate = dateFormat.parse(extra);
					} 
					else {

						endDate = dateFormat.parse(extra);
						endDate.setHours(23);
						endDate.setMinutes(59);
						endDate.setSeconds(59);
					}
				} 
				catch (ParseException e) {

				}
				dateRange.setText(String
						.format("%s-%s", dateFormat.format(startDate), dateFormat.format(endDate)));
				refreshOrders();
			}
		}

		// Runs for every status id, including ones not handled above, so the saved options always
		// match the fields.
		saveFilterOptions();
	}

	/**********************************************************************************************
	 * matchesFilter
	 **********************************************************************************************/
	private boolean matchesFilter(OrderRecord record) {

		// Rules: ALL keeps everything; BUY_SELL keeps records not fully filled; BUY and SELL keep
		// those split by getBuy(); WITHDRAWAL and DEPOSIT keep fully filled ones split the same
		// way. A fully filled buy passes only ALL and WITHDRAWAL, and when includeCancelled is
		// false such records never get here.
		switch (buySellFilter) {
			case ALL:
				return true;
			case BUY_SELL:
				return !record.isFullyFilled() ? true : false;
			case BUY:
				return !record.isFullyFilled() && record.getBuy() ? true : false;
			case SELL:
				return !record.isFullyFilled() && !record.getBuy() ? true : false;
			case WITHDRAWAL:
				return record.isFullyFilled() && record.getBuy() ? true : false;
			case DEPOSIT:
				return record.isFullyFilled() && !record.getBuy() ? true : false;
			default:
				break;
		}

		return false;
	}

	private void saveFilterOptions() {

		// Expects the activity intent to carry an ACTIVITY_ARGUMENT bundle; an existing filter
		// option in it is updated in place, otherwise a new one is made.
		Bundle bundle = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		int[] filterTypes = getResources().getIntArray(R.array.filter_types);

		if (filterTypes.length > 0) {

			FilterOptionParcelable filterRecord = null;

			if (bundle.getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION") != null) {

				filterRecord = (FilterOptionParcelable) bundle.getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION");
			} 
			else {

				filterRecord = new FilterOptionParcelable();
			}

			// Only filters listed in R.array.filter_types whose views exist are written, so unset
			// filters keep the saved option's previous values.
			for (int filterTypeCode : filterTypes) {

				FilterType filterType = FilterType.fromValue(filterTypeCode);

				switch (filterType) {
					case MARKET:
						if (marketFilterView != null) {

							TextView segmentName = (TextView) marketFilterView.findViewById(R.id.tv_filter_value);
							filterRecord.setMarketCode(market.getMarketCode());
						}
						break;
					case DATE:
						if (dateFilterView != null) {

							filterRecord.setStartDate(startDate);
							filterRecord.setEndDate(endDate);
						}
						break;
					case BUY_SELL:
						if (buySellFilterView != null) {

							filterRecord.setBuySellFilter(buySellFilter.getCode());
						}
						break;
					default:
						break;
				}
			}
			// The bundle is put back so the intent holds the latest choices under the key
			// setupFilterBar reads from its arguments.
			bundle.putParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION", filterRecord);
			getParentActivity().getIntent().putExtra("ACTIVITY_ARGUMENT", bundle);
		}
	}
}
