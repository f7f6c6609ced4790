/*
 * Shows the day's orders in a fixed-header table for the chosen trade market, or for all of them,
 * with an optional filter bar of market, buy/sell side and status drop-downs. A refresh sends a
 * request to TradeDispatcher. When an OrderRecordStore arrives, loadOrders filters its records by
 * fill state, date range, status and side, hands them to TodayOrderListAdapter, broadcasts the
 * open/filled counts and subscribes quotes for the markets it saw. Quote and stream callbacks then
 * write prices and names into the adapter's maps, and cancel callbacks open a confirmation or a
 * result message. Filter choices are written into the activity intent by saveFilterOptions and
 * read from the fragment arguments by setupFilterBar. For some feeds, a single-thread scheduler
 * made in onStart resends order subscriptions periodically, and onPause and onStop stop it.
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
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FilterType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.OrderAction;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderResultListener;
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
import com.evvevik.magictrader.cn.trade.R;
import com.evvevik.magictrader.cn.trade.adapter.DropDownAdapter;
import com.evvevik.magictrader.cn.trade.adapter.TodayOrderListAdapter;
import com.evvevik.magictrader.cn.trade.callback.TradeCallback;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.dialog.StatusFilterDialog;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.cache2.ListenerHub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TodayOrderFragment extends TradeMessageFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnTradeListener, OnRetryListener, ChartListener, StatusListener, TradeInfoListener, TradeInfoRemovalListener, OrderResultListener, TradeCallback {

	//view
	AutoResizeTextView viewDetailText;
	/**
	 * Looked up in bindLabels, which hides it when the HKEX feed is streaming.
	 */
	TextView statusCountText;
	/**
	 * Made visible by loadOrders only when no record passes the filters; it starts hidden.
	 */
	private TextView emptyText;
	LinearLayout headerLayout, filterLayout;
	private LinearLayout contentLayout;
	/**
	 * Fed by orderAdapter. loadOrders switches its height between wrap-content and a fixed 650dp.
	 */
	TableFixHeaders orderTable;
	/**
	 * Names keyed by quote code, filled by onEvent. The cancel-reply onResult falls back to it
	 * when the selected record has empty getCurrency() text.
	 */
	HashMap<String, String> stockNames = new HashMap<String, String>();
	
	//data
	private TodayOrderListAdapter orderAdapter;
	/**
	 * Quote-side market. It defaults to HKEX and is replaced from the arguments, a restored filter
	 * option, the market dialog or a TRADE_CHANGE_EXCHANGE broadcast. Each of these also sets
	 * exchange to the matching trade market.
	 */
	private Market market = Market.HKEX;
	/**
	 * Trade-side market that loadOrders uses to pick records; ALL scans every key of the store.
	 */
	private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
	/**
	 * Trade markets built from trade_market_codes. The OTHERS case of loadOrders takes only store
	 * keys that are not in this list.
	 */
	private ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market> exchangeList = new ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market>();
	private DropDownAdapter exchangeAdapter;
	/**
	 * Per-market lists from the last loadOrders. refreshTask resends them on each tick, so it
	 * always subscribes what the latest load found. The field is null until the first load.
	 */
	private HashMap<Market, ArrayList<String>> pendingOrderMap = null;
	
	//receiver
	private IntentFilter refreshFilter;
	/**
	 * Handles DATA_REFRESH and TRADE_CHANGE_EXCHANGE. It is registered with the local broadcast
	 * manager in registerReceivers and removed in unregisterReceivers.
	 */
	private BroadcastReceiver refreshReceiver;
	
	/**
	 * Key under which registerReceivers adds this fragment to ListenerHub.
	 */
	private byte streamKey = 19;
	/**
	 * Records which listener registerReceivers chose, so unregisterReceivers removes that same one
	 * even if the feed type changes in between.
	 */
	private boolean streamListenerAdded = false;
	
	//scheduler
	private ScheduledExecutorService scheduler = null;
	/**
	 * Run by scheduler at the refresh interval to call subscribeOrders with pendingOrderMap. It is
	 * created with the scheduler in onStart and cleared in onStop.
	 */
	private Runnable refreshTask = null;
	/**
	 * Non-null while a periodic task is scheduled. startScheduledRefresh checks it before
	 * scheduling.
	 */
	private ScheduledFuture<?> refreshFuture = null;
	
	//filter
	private OrderFilterType sideFilter = OrderFilterType.ALL;
	/**
	 * Statuses that a record's getPriceType() must belong to when allStatusSelected is false.
	 * onTradesLoaded and a restored filter option replace the whole list.
	 */
	private ArrayList<OrderStatus> statusFilters = new ArrayList<OrderStatus>();
	/**
	 * When true, matchesStatus accepts every record without consulting statusFilters.
	 */
	private boolean allStatusSelected = true;
	
	/**
	 * Drop-down views added by setupFilterBar. Each stays null when its filter type is not in
	 * today_order_filter_types, and saveFilterOptions then skips that filter.
	 */
	private View marketView = null,
	             sideView = null,
	             statusView = null;
	
	//date range
	private Date dayStart = null,
	             dayEnd = null;
	
	/**
	 * Static list shared by every instance and sent with each order subscription in
	 * subscribeOrders.
	 */
	private static ArrayList<String> fixedCodes = new ArrayList<String>();
	
	/**
	 * The touch listener sets this true on move events and false on release.
	 */
	private boolean scrolling = false;
	
	/**
	 * Read from a boolean resource. When true, matchesFilter also keeps fully filled records.
	 */
	private boolean cancelMode = false;
	/**
	 * Read from a boolean resource. When false, isInDateRange accepts every record.
	 */
	private boolean dateFilterEnabled = false;

	static {
		fixedCodes.add("Q3");
		fixedCodes.add("A4");
	}

	/**
	 * Inflates the layout and wires the table, filter bar and receiver. Arguments are read before
	 * setupAdapter so the adapter is built with the passed market. setupAdapter runs before
	 * setupFilterBar because the status drop-down counts the adapter's records. initDateRange must
	 * run before any store is loaded, since isInDateRange compares against dayStart and dayEnd. On
	 * the two quote-detail screens the adapter uses compact mode and the view-detail link is
	 * enabled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_today_order, container, false);
		
		cancelMode = getResources().getBoolean(R.bool.today_order_cancel_mode);
		dateFilterEnabled = getResources().getBoolean(R.bool.today_order_date_filter);
		
		contentLayout = (LinearLayout)view.findViewById(R.id.fragment_today_order_content_layout);
		// On the trade and order-ticket screens the content area is at least half the display
		// height, e.g. 960px on a 1920px-tall screen.
		if (getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MAIN) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_DETAIL) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_ORDER_TICKET) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET))
			contentLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 2);
		
		emptyText = (TextView)view.findViewById(R.id.fragment_today_order_empty_text_view);
		emptyText.setVisibility(View.GONE);
		
		// Starts in the not-expanded state. loadOrders calls it again with true only when more
		// than 11 records pass the filters.
		onVisibleChanged(false);
		
		//view
		filterLayout = (LinearLayout) view.findViewById(R.id.fragment_today_order_filter_layout);
		orderTable = (TableFixHeaders)view.findViewById(R.id.fragment_today_orders_table);
		
		viewDetailText = (AutoResizeTextView) view.findViewById(R.id.fragment_today_order_view_detail);
        // Tracks drag state. On release with the table scrolled to its top, it broadcasts
        // TRADE_SCROLL_INTERCEPT_STATUS as true. Returning false leaves the event to the table, so
        // scrolling still works.
        orderTable.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrolling = false;
					
					if (orderTable.getScrollOffsetY() == 0) {
						Intent i = new Intent();
                		i.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
                		i.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
                		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
					}
				}
				
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrolling = true;
				}
				
				return false;
			}
		});
		
		orderTable.setOnScrollListener(new TableFixHeaders.OnScrollListener() {

			@Override
			public void onScroll(int x, int y) {
				
			}
		});
		
		headerLayout = (LinearLayout) view.findViewById(R.id.fragment_today_orders_header_layout);
		
        if (getActivity().getResources().getBoolean(R.bool.today_order_show_header)) {
        	headerLayout.setVisibility(View.VISIBLE);
        } else {
        	headerLayout.setVisibility(View.GONE);
        }
    
		// Arguments override the HKEX and ALL defaults.
		if (getArguments() != null) {
			market = (Market)getArguments().getSerializable("TRADE_MARKET");
			exchange = (com.evvevik.magictrader.cn.common.trade.types.Market)getArguments().getSerializable("TRADE_EXCHANGE");
		}
		
		//init
		initExchangeList();

		// init adapter
		setupAdapter();
		
		// init date range
		initDateRange();
		
		//init filter bar
		setupFilterBar();

		// bind labels
		bindLabels(view);

		//init receiver filter
		refreshFilter = new IntentFilter();
		refreshFilter.addAction("DATA_REFRESH");
		refreshFilter.addAction("TRADE_CHANGE_EXCHANGE");
		
		// A data refresh drops the adapter's cache before requesting again. An exchange change
		// maps the new trade market back to a quote market and empties the shown records at once,
		// so rows of the old market disappear before fresh orders are requested.
		refreshReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (intent.getAction().equals("DATA_REFRESH") || intent.getAction().equals("RECONNECT_SUCCESS")) {
					getParentActivity().showLoading();
					orderAdapter.clearCache();
					refreshTodayOrders();
				}
				
				else if (intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
					exchange = (com.evvevik.magictrader.cn.common.trade.types.Market)intent.getSerializableExtra("TRADE_EXCHANGE");
					market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
					
					if (orderAdapter != null && orderAdapter.getRecords() != null) {
						orderAdapter.getRecords().clear();
						orderAdapter.notifyChanged();
					}
					
					refreshTodayOrders();
				}
			}
		};
		
		// On quote-detail screens, the view-detail link opens the full list on TRADE_DETAIL
		// through onClick, and the adapter uses its compact layout.
		if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
			
			viewDetailText = (AutoResizeTextView) view.findViewById(R.id.fragment_today_order_view_detail);
			viewDetailText.setText(R.string.today_order_view_detail);
			viewDetailText.setOnClickListener(this);
			
			orderAdapter.setCompactMode(true);
		}
		
		else {
			orderAdapter.setCompactMode(false);
		}
		
		return view;
	}
	
	/**
	 * Converts each configured market code to its trade market and appends it to exchangeList in
	 * resource order.
	 */
	private void initExchangeList() {
		String[] codeArray = getResources().getStringArray(R.array.trade_market_codes);
		for (int i = 0; i < codeArray.length; i++) {
			exchangeList.add(MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(codeArray[i])));
		}
	}
	
	/**
	 * Builds the filter bar from today_order_filter_types: one weighted drop-down per entry, with
	 * a 2dp divider between neighbours, so three filters get two dividers. A filter option in the
	 * arguments restores market, side and status first. saveFilterOptions then writes the
	 * resulting state back. Screens outside the six listed get no filter bar.
	 */
	private void setupFilterBar() {
		
		if (getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MAIN) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_DETAIL) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_ORDER_TICKET) ||
			getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)
			) {
			
			FilterOptionParcelable filterOption = null;
			Bundle args = getArguments();
			
			if (args != null && args.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
				filterOption = (FilterOptionParcelable) args.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
			}
			
			// Weights are indexed by position in today_order_filter_types. Weights 2, 1 and 1 give
			// a weight sum of 4, so the drop-downs take a half, a quarter and a quarter of the
			// width.
			int[] weights = getResources().getIntArray(R.array.today_order_filter_weights);
			int weightSum = 0;
			for (int i : weights) weightSum += i;
			
			int[] filterArray = getResources().getIntArray(R.array.today_order_filter_types);
			if (filterArray.length > 0) {
				int index = 0;
				LayoutInflater inflater = (LayoutInflater)getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				filterLayout.setWeightSum(weightSum);
				
				for (int filterType : filterArray) {
					switch (FilterType.fromValue(filterType)) {
					
						case MARKET : 
							
							if (filterOption != null) {
								// A restored keyword replaces the market from the arguments, and
								// exchange follows it.
								market = Market.fromMarketCode(filterOption.getKeyword());
								exchange = MarketCodeConverter.getInstance().toTradeMarket(market);
							}
							
							marketView = inflater.inflate(R.layout.widget_label_with_drop_down_arrow, null);
							final TodayOrderFragment listener = this;
							
	    					marketView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
								
								// The choices are the configured markets plus OTHER_MARKET last,
								// so three codes give four entries.
								String[] codeArray = getResources().getStringArray(R.array.trade_market_codes);
								Market[] marketArray = new Market[codeArray.length + 1];
								
								for (int i = 0; i < codeArray.length; i++)
									marketArray[i] = Market.fromMarketCode(codeArray[i]);
								marketArray[codeArray.length] = Market.OTHER_MARKET;
	    						
								String[] nameArray = TradeDisplayHelper.getMarketNames(getParentActivity(), marketArray);

								int[] location = new int[2];
								marketView.getLocationOnScreen(location);

								// The dialog is placed at the anchor's screen position minus the
								// offsets held by MenuConfig, and takes the anchor's measured
								// size.
								int xOffset = location[0] - MenuConfig.getInstance().getSelectedItem();
								int yOffset = location[1] - MenuConfig.getInstance().getSelectedPage();
								
								// Id 100 tells onStatusChanged that the reply is a market choice.
								// The current market's name is passed as the selected entry.
								SelectionDialog dialog = new SelectionDialog(getParentActivity(),
										                                     (byte) 100,
										                                     xOffset,
										                                     yOffset,
										                                     marketView.getMeasuredWidth(),
										                                     marketView.getMeasuredHeight(),
										                                     R.layout.widget_dialog_filter_option_list,
										                                     R.layout.fragment_select_row,
										                                     new ArrayList<String>(Arrays.asList(nameArray)),
										                                     TradeDisplayHelper.getMarketName(getParentActivity(), market),
										                                     listener);
								dialog.show();
								
							}
	    					});
	    					
							if (market != null) {
		    					TextView marketText = (TextView)marketView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
								marketText.setText(TradeDisplayHelper.getMarketName(getParentActivity(), market));
							}
							
							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weights[index]);
							marketView.setLayoutParams(lp1);
							filterLayout.addView(marketView);
							break;
							
						case BUY_SELL :
							
							// A restored code above -1 wins. Otherwise the first configured side
							// filter is used; if that array is empty, the exception is swallowed
							// and the ALL default stays.
							if (filterOption != null && filterOption.getStatusFilter() > -1) {
								sideFilter = OrderFilterType.fromCode(filterOption.getStatusFilter());
							} else {
								try {
									sideFilter = OrderFilterType.fromCode(getResources().getIntArray(R.array.today_order_side_filters)[0]);
								} catch (Exception e) {}
							}
							
							sideView = inflater.inflate(R.layout.widget_label_with_drop_down_arrow, null);
							final TodayOrderFragment listener2 = this;
							
	    					sideView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
	    		    	    		
									int[] filterArray = getResources().getIntArray(R.array.today_order_side_filters);
									OrderFilterType[] typeArray = new OrderFilterType[filterArray.length];
									
									for (int i = 0; i < filterArray.length; i++) {
										typeArray[i] = OrderFilterType.fromCode(filterArray[i]);
									}
	    							
									String[] nameArray = TradeDisplayHelper.getFilterTypeNames(getParentActivity(), typeArray);

									int[] location = new int[2];
									sideView.getLocationOnScreen(location);

									int xOffset = location[0] - MenuConfig.getInstance().getSelectedItem();
									int yOffset = location[1] - MenuConfig.getInstance().getSelectedPage();
		    	    	    		
									// Id 101 marks the reply as a side choice in onStatusChanged.
									SelectionDialog dialog = new SelectionDialog(getParentActivity(),
											                                     (byte) 101,
											                                     xOffset,
											                                     yOffset,
											                                     sideView.getMeasuredWidth(),
											                                     sideView.getMeasuredHeight(),
											                                     R.layout.widget_dialog_filter_option_list,
											                                     R.layout.fragment_select_row,
											                                     new ArrayList<String>(Arrays.asList(nameArray)),
											                                     TradeDisplayHelper.getFilterTypeName(getParentActivity(), sideFilter),
											                                     listener2);
		    	    	    		
									dialog.show();
								}
	    					});
	    					
	    					TextView sideText = (TextView)sideView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
	    					sideText.setText(TradeDisplayHelper.getFilterTypeName(getParentActivity(), sideFilter));
	    					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weights[index]);
	    					sideView.setLayoutParams(lp2);
	    					filterLayout.addView(sideView);
	    					break;
	    					
	    				case ORDER_STATUS :
	    					
	    					// All statuses count as selected only when the restored list is as
	    					// long as the configured list, e.g. 5 of 5. With 4 of 5, filtering by
	    					// statusFilters is turned on.
	    					if (filterOption != null) {
	    						statusFilters = filterOption.getEntries();
	    						int[] statusArray = getResources().getIntArray(R.array.today_order_status_filters);
	    						allStatusSelected = statusFilters.size() == statusArray.length;
	    					}
	    					
	    					statusView = inflater.inflate(R.layout.widget_label_with_drop_down_arrow, null);
	    					final TodayOrderFragment listener3 = this;
	    					
	    					statusView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
	    		    	    		
									int[] statusArray = getResources().getIntArray(R.array.today_order_status_filters);
									ArrayList<OrderStatus> statusList = new ArrayList<OrderStatus>();
									
									for (int i : statusArray) {
										statusList.add(OrderStatus.fromCode(i));
									}
									
	    		    	    		// Counts the records now in the adapter by getPriceType(), so
	    		    	    		// two records sharing a value give 2 for it. These numbers are
	    		    	    		// passed to the dialog.
	    		    	    		HashMap<OrderStatus, Integer> numbers = new HashMap<OrderStatus, Integer>();
	    		    	    		
	    		    	    		for (OrderRecord r : orderAdapter.getRecords()) {
	    		    	    			
	    		    	    			if (numbers.get(r.getPriceType()) != null) {
	    		    	    				numbers.put(r.getPriceType(), numbers.get(r.getPriceType()) + 1);
	    		    	    			}
	    		    	    			
	    		    	    			else {
	    		    	    				numbers.put(r.getPriceType(), 1);
	    		    	    			}
	    		    	    		}

									int[] location = new int[2];
									statusView.getLocationOnScreen(location);

									int xOffset = location[0] - MenuConfig.getInstance().getSelectedItem();
									int yOffset = location[1] - MenuConfig.getInstance().getSelectedPage();
	    		    	    		
									// Id 102, with a width of 80% of the screen (864px on a 1080px
									// screen). The choice comes back through onTradesLoaded with
									// the chosen statuses and whether all were picked.
									StatusFilterDialog dialog = new StatusFilterDialog(getParentActivity(),
											                                    (byte) 102,
											                                    xOffset,
											                                    yOffset,
											                                    Math.round(getParentActivity().getResources().getDisplayMetrics().widthPixels * 0.8f),
											                                    statusView.getMeasuredHeight(),
											                                    R.layout.fragment_base_multi_selector,
											                                    getString(R.string.today_order_status),
											                                    numbers,
											                                    statusList,
											                                    statusFilters,
									    		    	    		            allStatusSelected,
													                            true, 
													                            getString(R.string.today_order_select_all),
													                            listener3);
									dialog.show();
        		    	    	}
	    					});
	    					
        		    	    TextView statusText = (TextView)statusView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
        		    	    statusText.setText(R.string.today_order_status);
        		    	    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weights[index]);
        		    	    statusView.setLayoutParams(lp3);
	    					filterLayout.addView(statusView);
        		    	    break;
	    				}
					
					// A divider follows every drop-down except the last.
					if (index < filterArray.length - 1) {
						View divider = inflater.inflate(R.layout.widget_divider, null);
						divider.setLayoutParams(new LinearLayout.LayoutParams(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())), LinearLayout.LayoutParams.MATCH_PARENT));
						filterLayout.addView(divider);
					}
					
					index ++;
				}
    			
				// Saves the state just restored or defaulted, so the activity intent holds it
				// before the user changes anything.
				saveFilterOptions();
			}
		}
		
		else {
			// Outside these screens, the filters keep their defaults: the ALL side and every
			// status.
			filterLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the column labels. When the HKEX quote feed is streaming, the filled-price column, the
	 * last label and the status count are hidden. Otherwise the filled label is set and its column
	 * shown. statusCountText is looked up in both cases.
	 */
	private void bindLabels(View view) {
		TextView fillPriceText = (TextView)view.findViewById(R.id.fragment_today_order_fill_price_text);
		fillPriceText.setText(R.string.today_order_fill_price);
		
		TextView lastText = (TextView)view.findViewById(R.id.fragment_today_order_last_text);
		lastText.setText(R.string.today_order_last);
		
		if (AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING) {
			view.findViewById(R.id.fragment_today_order_table_filled_price_layout).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_today_order_last_text).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_today_order_status_num_text).setVisibility(View.GONE);
		}
		
		else {
			TextView filledText = (TextView)view.findViewById(R.id.fragment_today_order_filled_text);
			filledText.setText(R.string.today_order_filled);
			view.findViewById(R.id.fragment_today_order_table_filled_price_layout).setVisibility(View.VISIBLE);
		}
		
		statusCountText = (TextView)view.findViewById(R.id.fragment_today_order_status_num_text);
	}


	/**
	 * Builds the adapter with the headers from today_order_table_headers and the current market,
	 * so it must run after market has been read from the arguments.
	 */
	private void setupAdapter() {
		
		ArrayList<String> headerList = new ArrayList<String>();
		String[] headerArray = getResources().getStringArray(R.array.today_order_table_headers);
		for (String s : headerArray)
			headerList.add(s);
			
		orderAdapter = new TodayOrderListAdapter(getParentActivity(), headerList, market);
		orderTable.setAdapter(orderAdapter);
	}

	/**
	 * Creates the single-thread scheduler and refreshTask only when an SH or SZ connect feed is
	 * CCOG or the USEX feed is streaming, whatever the current market is. onResume and loadOrders
	 * then narrow this to the current market before starting. Without these objects,
	 * startScheduledRefresh does nothing.
	 */
	@Override
	public void onStart() {

		super.onStart();

			if (
				AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG ||
				AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG ||
				AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING
			) {

				scheduler = Executors.newSingleThreadScheduledExecutor();
				refreshTask = new Runnable() {

					@Override
					public void run() {

						subscribeOrders(pendingOrderMap);
					}
				};
			}
		}
		
	/**
	 * Only issues the request for the configured trade region; nothing here updates the table.
	 */
	private void refreshTodayOrders() {

		TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
	}
	
	/**
	 * After a cancel, the main screen refreshes through a DATA_REFRESH broadcast, which this
	 * fragment's own receiver also handles. Order tickets request orders directly and broadcast a
	 * buying-power refresh. Other screens do nothing.
	 */
	private void sendRefreshBroadcast() {
		
		switch (getParentActivity().getCurrentScreen()) {
			
			case TRADE_MAIN :
				
				LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("DATA_REFRESH"));
				break;
				
			case TRADE_ORDER_TICKET:
			case TRADE_MODIFY_ORDER_TICKET:

				refreshTodayOrders();
				LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("TRADE_DATA_REFRESH_BUYING_POWER"));
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * Shows loading and requests orders on every resume. Periodic refresh starts only in the AYERS
	 * region and only when the current market is one whose feed qualifies, e.g. USEX with a
	 * streaming feed.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		getParentActivity().showLoading();
		refreshTodayOrders();
		
		if (
				market.equals(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG ||
				market.equals(Market.SZ_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG ||
				market.equals(Market.USEX) && AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING
			) {

			switch (AppSettings.getInstance().getTradeRegion()) {
			case AYERS :
				startScheduledRefresh();
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the periodic task but keeps the scheduler, so a later onResume can schedule again.
	 */
	@Override
	public void onPause() {

		super.onPause();
		stopScheduledRefresh();
	}

	/**
	 * Stops the task, shuts the executor down and drops it along with refreshTask. After this,
	 * startScheduledRefresh does nothing until onStart builds them again.
	 */
	@Override
	public void onStop() {

		super.onStop();
		stopScheduledRefresh();
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
		refreshTask = null;
	}

	@Override
	public FragmentId getFragmentId() {

		return FragmentId.TRADE_TODAY_ORDER;
	}

	/**
	 * Adds this fragment to the dispatcher's contract-info, cancel-reply and cancel-check lists
	 * for the current trade region, and to the retry listeners. It also adds itself either to the
	 * stream hub or as a trade event listener, depending on whether the current market's feed is
	 * streaming. The region is read again at removal, so it must not change while registered.
	 */
	@Override
	public void registerReceivers() {

		TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addCancelOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addCancelOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);

		EventBus.getInstance().addRetryListener(this);
		streamListenerAdded = AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING;
		if (streamListenerAdded) {
			ListenerHub.getInstance().addListener(streamKey, this);
		}

		else
			EventBus.getInstance().addTradeListener(this);
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(refreshReceiver, refreshFilter);
	}
	
	/**
	 * Removes each registration made by registerReceivers; the local receiver is removed last.
	 */
	@Override
	public void unregisterReceivers() {

		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeCancelOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeCancelOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);
		
		EventBus.getInstance().removeRetryListener(this);
		if (streamListenerAdded) {
			// Mirrors registerReceivers. The branch follows the choice recorded at registration,
			// so the listener that was added is the one removed.
			ListenerHub.getInstance().removeListener(this);
		}
		
		else
			EventBus.getInstance().removeTradeListener(this);
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}
	
	/**
	 * For each market whose list is non-empty, sends a quote request with the session ids, the
	 * language code, the list and the market's exchange code, and shows loading once per request.
	 * An exception ends the loop, so later markets are not sent, and it is only printed.
	 */
	private void subscribeQuotes(HashMap<Market, ArrayList<String>> pendingMap) {
		
		if (pendingMap != null && pendingMap.size() > 0) {
			
			try {
				
				Iterator<Market> iter = pendingMap.keySet().iterator();
				
				while (iter.hasNext()) {
					
					Market m = iter.next();
					if (pendingMap.get(m) != null && pendingMap.get(m).size() > 0) {
						
						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
	                                                                Session.getInstance().getQuoteServiceUserId(), 
	                                                                Session.getInstance().getTgt(),
	                                                                LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
	                                                                pendingMap.get(m),
	                                                                MarketCodeConverter.getInstance().toExchangeCode(m));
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
	
	/**
	 * Same loop as subscribeQuotes, but each request also carries fixedCodes and false. No loading
	 * indicator is shown, so periodic runs from refreshTask leave the screen as it is.
	 */
	private void subscribeOrders(HashMap<Market, ArrayList<String>> pendingMap) {
		
		if (pendingMap != null && pendingMap.size() > 0) {
			
			try {
				
				Iterator<Market> iter = pendingMap.keySet().iterator();
				
				while (iter.hasNext()) {
					
					Market m = iter.next();
					if (pendingMap.get(m) != null && pendingMap.get(m).size() > 0) {
						
						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
	                                                                Session.getInstance().getQuoteServiceUserId(), 
	                                                                Session.getInstance().getTgt(),
	                                                                LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
	                                                                pendingMap.get(m),
	                                                                fixedCodes,
	                                                                false,
	                                                                MarketCodeConverter.getInstance().toExchangeCode(m));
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
	
	/**
	 * Needs the scheduler and task created in onStart; without them nothing is scheduled.
	 */
	private void startScheduledRefresh() {
		
		// The refreshFuture check keeps repeated calls from onResume() and loadOrders from
		// scheduling a second task. The initial delay is 0 and the period is in milliseconds.
		if (scheduler != null && refreshFuture == null && refreshTask != null) {
			refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * Cancels with interruption and clears refreshFuture, so a later startScheduledRefresh can
	 * schedule again.
	 */
	private void stopScheduledRefresh() {
		
		if (refreshFuture != null && !refreshFuture.isCancelled()) {
			refreshFuture.cancel(true);
			refreshFuture = null;
		}
	}
	
	/**
	 * On the handler, copies each quote's float value into the adapter's float map and its name
	 * into stockNames, both under the quote code. The table is redrawn only when the update
	 * carries quotes.
	 */
	@Override
	public void onEvent(final QuoteUpdate msg) {
		
		handler.post(new Runnable() {

			@Override
			public void run() {

				HashMap<String, Float> priceMap = orderAdapter.getFloatValues();
				
				if (msg.getQuotes() != null && msg.getQuotes().size() > 0) {
					for (StockQuote q : msg.getQuotes()) {
						priceMap.put(q.getCode(), q.getFloatValue());
						stockNames.put(q.getCode(), q.getName());
					}
					
					orderAdapter.notifyChanged();
				}
			}
		});
	}
	
	/**
	 * Stores each quote's name and access flag by code in the adapter's string and boolean maps.
	 */
	@Override
	public void onStockNameReply(final QuoteUpdate msg) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				refreshActivity();
				
				HashMap<String, String> priceMap = orderAdapter.getStringValues();
				
				if (msg.getQuotes() != null && msg.getQuotes().size() > 0) {
					for (StockQuote q : msg.getQuotes()) {
						priceMap.put(q.getCode(), q.getName());
						orderAdapter.getBooleanValues().put(q.getCode(), q.hasAccessRight());
					}
					
					orderAdapter.notifyChanged();
				}
			}
		});
	}
	
	/**
	 * Formats the numeric code as a stock symbol for the current market and stores
	 * message.getLow() under it.
	 */
	@Override
	public void onMessage(final com.evvevik.feed.message.QuoteUpdate message) {

		handler.post(new Runnable()	{

			@Override
			public void run() {

				HashMap<String, Float> valueMap = orderAdapter.getFloatValues();
				valueMap.put(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(message.getCode())), message.getLow());
				orderAdapter.notifyChanged();
			}
		});
	}
	
	/**
	 * Rebuilds the table from a store. Records come from every key when exchange is ALL, from keys
	 * outside exchangeList when m is OTHERS, or from key m alone, and each must pass
	 * matchesFilter. Along the way it counts open and filled statuses. For each quote market it
	 * also collects the distinct getTradeDate() values of the matching records, and these lists
	 * are what gets subscribed.
	 */
	private void loadOrders(OrderRecordStore store, com.evvevik.magictrader.cn.common.trade.types.Market m) {

		// records of the exchange being scanned
		ArrayList<OrderRecord> records = new ArrayList<OrderRecord>();
		ArrayList<OrderRecord> result = new ArrayList<OrderRecord>();
		HashMap<Market, ArrayList<String>> pendingMap = new HashMap<Market, ArrayList<String>>();
		int openCount = 0;
		int filledCount = 0;
		
		// ALL is tested on the exchange field rather than on m. onResult passes exchange, so the
		// two agree there.
		if (exchange == com.evvevik.magictrader.cn.common.trade.types.Market.ALL) {
			
			for (com.evvevik.magictrader.cn.common.trade.types.Market key : store.getRecordsByKey().keySet()) {
				
				records = store.getRecordsByKey().get(key);
				
				ArrayList<String> tempList = new ArrayList<String>();
				
				if (records.size() > 0) {
					for (OrderRecord r : records) {
						
						if (matchesFilter(r)) {
							
							// This check keeps result free of repeats.
							if (!result.contains(r)) {
								result.add(r);
							}
							
							if (OrderTextFormatter.isFilled(r.getPriceType())) {
								filledCount ++;
							}

							if (OrderTextFormatter.isOpen(r.getPriceType())) {
								openCount ++;
							}
							
							if (!tempList.contains(r.getTradeDate()))
								tempList.add(r.getTradeDate());
						}
					}
				}
				
				// Every key gets an entry, possibly with an empty list; subscribeQuotes and
				// subscribeOrders skip empty lists.
				pendingMap.put(MarketCodeConverter.getInstance().fromTradeMarket(key),tempList);
			}
		}
		
		else if (com.evvevik.magictrader.cn.common.trade.types.Market.OTHERS.equals(m)) {
			
			for (com.evvevik.magictrader.cn.common.trade.types.Market key : store.getRecordsByKey().keySet()) {
				
				if (!exchangeList.contains(key)) {
					
					records = store.getRecordsByKey().get(key);
					
					ArrayList<String> tempList = new ArrayList<String>();
					if (records.size() > 0) {
						for (OrderRecord r : records) {
							
							if (matchesFilter(r)) {
								result.add(r);
								
								if (OrderTextFormatter.isFilled(r.getPriceType())) {
									filledCount ++;
								}

								if (OrderTextFormatter.isOpen(r.getPriceType())) {
									openCount ++;
								}
								
								if (!tempList.contains(r.getTradeDate()))
									tempList.add(r.getTradeDate());
							}
						}
					}
					
					pendingMap.put(MarketCodeConverter.getInstance().fromTradeMarket(key),tempList);
				}
			}
		}
		
		else {
			 // A key missing from the store gives null, and the check below then leaves the list
			 // empty.
			 records = store.getRecordsByKey().get(m);

			ArrayList<String> tempList = new ArrayList<String>();
			if (records != null && records.size() > 0) {
				for (OrderRecord r : records) {
					
					if (matchesFilter(r)) {
						result.add(r);
						
						if (OrderTextFormatter.isFilled(r.getPriceType())) {
							filledCount ++;
						}

						if (OrderTextFormatter.isOpen(r.getPriceType())) {
							openCount ++;
						}
						
						if (!tempList.contains(r.getTradeDate()))
							tempList.add(r.getTradeDate());
					}
				}
			}
			
			pendingMap.put(MarketCodeConverter.getInstance().fromTradeMarket(m),tempList);
		}
		
		orderAdapter.setRecords(result);
		
		// The counts are broadcast as open/filled: 3 open and 2 filled give "3/2".
		Intent i = new Intent("TRADE_TODAY_ORDER_FILLED_NUM");
		i.putExtra("TRADE_TODAY_ORDER_FILLED_NUM", String.format("%d/%d", openCount, filledCount));
		LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
		
		// Stored before any subscription is sent, so refreshTask reads this load's lists.
		pendingOrderMap = pendingMap;
		subscribeQuotes(pendingMap);
		
		// In AYERS, a qualifying market gets periodic subscriptions instead of a single one. Other
		// regions subscribe once per load.
		switch (AppSettings.getInstance().getTradeRegion()) {
			case AYERS :

				if (market.equals(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG ||
					market.equals(Market.SZ_N_CONNECT) && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG ||
					market.equals(Market.USEX) && AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING) {
						startScheduledRefresh();
				}
				
				else
					subscribeOrders(pendingMap);
				break;
			
			default :
				subscribeOrders(pendingMap);
				break;
		}
		
		if (result.size() > 0) {
			
			emptyText.setVisibility(View.GONE);
			
			// More than 11 rows fixes the table at 650dp so it scrolls inside: 12 rows get the
			// fixed height, while 11 wrap their content.
			if (result.size() > 11) {
				orderTable.getLayoutParams().height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650, getResources().getDisplayMetrics()));
				onVisibleChanged(true);
			}
			
			else {
				((LinearLayout.LayoutParams)orderTable.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
				onVisibleChanged(false);
			}
		}
		
		else {
			
			emptyText.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)orderTable.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
			onVisibleChanged(false);
		}
		
		//size control in compact mode
		if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
			
			// On quote-detail screens, the view-detail link appears only past 8 rows: 9 rows show
			// it and 8 hide it.
			if (viewDetailText != null && result.size() > 8) {
				viewDetailText.setVisibility(View.VISIBLE);
			}
			
			else {
				viewDetailText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles store replies on the handler. loadOrders uses the exchange field, not brokerId, to
	 * choose records.
	 */
	@Override
	public void onResult(final BrokerType brokerId, final OrderRecordStore store) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
				
					refreshActivity();
					
					// A cached store only shows its result message. A store that is not enabled is
					// ignored. Any exception here is logged.
					if (store.isCached()) {
						showResult(brokerId, store.getSessionId(), store.getAccountId());
					}
					
					else {
						if (store.isEnabled()) {
							loadOrders(store, exchange);
						}
					}
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Without cancelMode, fully filled records are always hidden. The other checks run in order
	 * (date range, status, side) and stop at the first failure.
	 */
	private boolean matchesFilter(OrderRecord record) {
		
		if (cancelMode) {
			return isInDateRange(record) && matchesStatus(record) && matchesSide(record);
		}
		
		return !record.isFullyFilled() && isInDateRange(record) && matchesStatus(record) && matchesSide(record);
	}
	
	/**
	 * With the date filter on, getChannel() is parsed as yyyyMMddHHmmss. If getExternalRef() is
	 * non-empty, it is parsed the same way and only has to fall after dayStart. Otherwise the
	 * parsed channel time must lie strictly between dayStart and dayEnd. A parse failure can only
	 * happen with the filter on, so such a record is rejected.
	 */
	private boolean isInDateRange(OrderRecord record) {
		
		try {
			
			if (dateFilterEnabled) {
				
				Date submitDate;
				dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date updateDate = dateFormat.parse(record.getChannel());
				
				if (!EmptyChecks.isEmpty(record.getExternalRef())) {
					submitDate = dateFormat.parse(record.getExternalRef());
					
					if (submitDate.after(dayStart)){
						return true;
					}
					
					return false;
				}
				
				return updateDate.after(dayStart) && updateDate.before(dayEnd);
			}
			
			return true;
		}
		
		catch (ParseException e) {
			e.printStackTrace();
			return !dateFilterEnabled;
		}
	}
	
	/**
	 * A confirmed reply shows the cancel result. Otherwise the adapter's selected record is copied
	 * into info, a cancel confirmation opens, and the selection is cleared. A record must already
	 * be selected when this reply arrives.
	 */
	@Override
	public void onResult(final BrokerType brokerId, final TradeInformation info) {
		
		handler.post(new Runnable() {

			@Override
			public void run() {

				refreshActivity();

				if (info.getConfirmed()) {
					showTradeMessage(brokerId, getString(R.string.trade_cancel_order_title), info.getCounterparty(), info.getClearingRef());
				}
				
				else {
					
					OrderRecord selectedOrder = orderAdapter.getSelectedRecord();
					info.setStatusText(selectedOrder.getRemainingQty());
					info.setBuy(selectedOrder.getBuy());
					info.setCategory(selectedOrder.getCategory());
					info.setSubAccount(selectedOrder.getMarket());
					info.setBatchNo(selectedOrder.getTradeDate());
					
					info.setOrderType(selectedOrder.getOrderType());
					
					// Uses the name that stockNames holds under the record's getTradeDate() value
					// when getCurrency() is empty.
					if (!EmptyChecks.isEmpty(selectedOrder.getCurrency()))
						info.setTradeNo(selectedOrder.getCurrency());
					else
						info.setTradeNo(stockNames.get(selectedOrder.getTradeDate()));
					
					info.setClient(selectedOrder.getFilledQty());
					info.setAccount(selectedOrder.getAvgPrice());
					info.setPrice(selectedOrder.getRemark());
					info.setVolume(selectedOrder.getSymbol());
					info.setOrderId(selectedOrder.getOrderId());
					info.setStopPrice(selectedOrder.getSubmitTime());
					info.setStatus(selectedOrder.getStatus());
					
					OrderConfirmDialog confirmDialog = new OrderConfirmDialog(getParentActivity(), info,
						OrderConfirmDialog.OrderConfirmAction.CANCEL);
					confirmDialog.show();
					
					orderAdapter.setSelectedRecord(null);
				}
			}
		});
	}

	/**
	 * A confirmed reply shows the result. Otherwise the cancel confirmation is shown and screens
	 * are told to refresh. refreshActivity runs in both cases, after the message.
	 */
	@Override
	public void onCancel(final BrokerType brokerId, final TradeInformation info) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				if (info.getConfirmed()) {
					showTradeMessage(brokerId, getString(R.string.trade_cancel_order_title), info.getCounterparty(), info.getClearingRef());
				}
				
				else {
					showOrderConfirm(brokerId, OrderAction.CANCEL, info.getReference(), info.getLimitPrice());
					sendRefreshBroadcast();
				}
				refreshActivity();
			}
		});
	}
	
	/**
	 * Handles only the view-detail link: it pushes the current page onto the back stack and opens
	 * TRADE_DETAIL with this fragment and the same market and exchange.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.equals(viewDetailText)) {
			
			Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
			b.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TODAY_ORDER);
			b.putSerializable("TRADE_MARKET", market);
			b.putSerializable("TRADE_EXCHANGE", exchange);
			getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, b);
		}
	}
	
	/**
	 * Views tagged MARKET switch exchange to the trade market of the chosen entry and re-request
	 * orders. Other tags and untagged views are ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		if (view.getTag() != null) {
			
			switch ((FilterType)view.getTag()) {
				case MARKET :
					
					exchange = MarketCodeConverter.getInstance().toTradeMarket(exchangeAdapter.getEntry(pos));
					
					refreshTodayOrders();			
					
					break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Handles replies from the market dialog (100) and the side dialog (101). Nothing is reloaded
	 * when the chosen text matches the label, compared ignoring case. A new market also updates
	 * exchange and the adapter's market before the request. The filter option is saved in every
	 * case.
	 */
	@Override
	public void onStatusChanged(byte id, int code, String text) {
		
		if (id == 100) {
			
			TextView markText = (TextView)marketView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
			
			if (!markText.getText().toString().equalsIgnoreCase(text)) {
				
				market = TradeDisplayHelper.parseMarket(getParentActivity(), text);
				exchange = MarketCodeConverter.getInstance().toTradeMarket(market);
				markText.setText(text);
				orderAdapter.setMarket(market);

				getParentActivity().showLoading();
				refreshTodayOrders();
			}
		}
		
		else if (id == 101) {
			
			TextView statusText = (TextView)sideView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
			
			if (!statusText.getText().toString().equalsIgnoreCase(text)) {
				
				sideFilter = TradeDisplayHelper.parseFilterType(getParentActivity(), text);
				statusText.setText(text);
				
				getParentActivity().showLoading();
				refreshTodayOrders();
			}
		}
		
		saveFilterOptions();
	}
	
	/**
	 * ALL and BUY_SELL_WD_DP accept everything. BUY_SELL, BUY and SELL need a record that is not
	 * fully filled, with BUY also needing getBuy() true and SELL needing it false. WITHDRAWAL and
	 * DEPOSIT need a fully filled record, with getBuy() true or false respectively. Any other
	 * value rejects.
	 */
	private boolean matchesSide(OrderRecord r) {
		
		switch (sideFilter) {
		
			case ALL :
			case BUY_SELL_WD_DP :
				return true;
				
			case BUY_SELL :
				return !r.isFullyFilled();
				
			case BUY :
				return !r.isFullyFilled() && r.getBuy();
				
			case SELL :
				return !r.isFullyFilled() && !r.getBuy();
				
			case WITHDRAWAL :
				return r.isFullyFilled() && r.getBuy();
				
			case DEPOSIT :
				return r.isFullyFilled() && !r.getBuy();
		}
		
		return false;
	}
	
	/**
	 * With only some statuses selected, a record whose getPriceType() is null is rejected.
	 */
	private boolean matchesStatus(OrderRecord r) {
		
		if (allStatusSelected)
			return true;
		
		if (r.getPriceType() != null)
			return statusFilters.contains(r.getPriceType());
		
		return false;
	}
	
	/**
	 * Takes the session's last update time and sets dayEnd to 23:59:59 and dayStart to 00:00:00 of
	 * that day in the default time zone. Milliseconds keep their value from the source time.
	 */
	private void initDateRange() {
		
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(Session.getInstance().getLastUpdateTime());
		
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		today.set(Calendar.SECOND, 59);
		dayEnd = today.getTime();
		
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(today.getTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		dayStart = cal.getTime();
	}

	/**
	 * Handles the status dialog's reply: stores the choice, re-requests orders so that loadOrders
	 * applies matchesStatus again, and saves the options.
	 */
	@Override
	public void onTradesLoaded(byte id, boolean all, ArrayList<OrderStatus> stats) {
		
		allStatusSelected = all;
		statusFilters = stats;
		
		getParentActivity().showLoading();
		refreshTodayOrders();
		
		saveFilterOptions();
	}
	
	/**
	 * Replaced with a new formatter on every isInDateRange call.
	 */
	private SimpleDateFormat dateFormat = null;
	
	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle args) {
		
	}
	
	/**
	 * Writes the current market code, status list and side code into a FilterOptionParcelable,
	 * reusing one already in the activity's ACTIVITY_ARGUMENT bundle, then puts the bundle back
	 * into the activity intent. The bundle must exist. Filters whose view was not built keep the
	 * values the parcelable already had.
	 */
	private void saveFilterOptions() {
		
		FilterOptionParcelable filterOption = null;
		Bundle args = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		
		int[] filterArray = getResources().getIntArray(R.array.today_order_filter_types);
		
		if (filterArray.length > 0) {
			
			if (args.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
				filterOption = (FilterOptionParcelable) args.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
			}
			
			else {
				filterOption = new FilterOptionParcelable();
			}
			
			for (int i : filterArray) {
				switch (FilterType.fromValue(i)) {
					case MARKET :
						
						if (marketView != null) {
							TextView markText = (TextView)marketView.findViewById(R.id.widget_label_with_drop_down_arrow_text_view);
							filterOption.setKeyword(market.getMarketCode());
						}
						
						break;
					
					case ORDER_STATUS :
						
						if (statusView != null) {
							if (allStatusSelected) {
								int[] statusArray = getResources().getIntArray(R.array.today_order_status_filters);
								
								// With all statuses selected, the list is refilled with every
								// configured status when the lengths differ, so a saved list of 3
								// of 5 becomes all 5.
								if (statusArray.length != statusFilters.size()) {
									statusFilters.clear();
									
									for (int k : statusArray) {
										statusFilters.add(OrderStatus.fromCode(k));
									}
								}
							}
							
							filterOption.setEntries(statusFilters);
						}
						
						break;
						
					case BUY_SELL :
						
						if (sideView != null) {
							filterOption.setStatusFilter(sideFilter.getCode());
						}
						
						break;
				}
			}
			
			args.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", filterOption);
			getParentActivity().getIntent().putExtra("ACTIVITY_ARGUMENT", args);
		}
	}
}
