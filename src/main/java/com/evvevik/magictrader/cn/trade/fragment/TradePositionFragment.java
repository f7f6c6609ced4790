/*
 * Shows the user's trade positions in a fixed-header table and keeps their prices current with
 * quote requests. Positions arrive through onResult, which posts to the handler and calls
 * updatePositions. That method picks the rows for the chosen exchange, records each market's
 * symbols in marketSymbols, hands the rows to the table adapter, and then subscribes to quotes or
 * schedules periodic quote requests. Quote replies come back through onEvent, onStockNameReply and
 * onMessage, which write into the adapter's maps and redraw the table. The market selector and
 * local broadcasts change market and exchange, cancel the timers and request positions again.
 * refreshExecutor lives from onStart to onStop, and refreshFutures holds one scheduled task per
 * market.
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
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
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
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.PortfolioListAdapter;
import com.evvevik.magictrader.cn.trade.adapter.PositionSortAdapter;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.stream.listener.ChartListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, selection, trade, retry, chart, status and trade-result listener, so
 * registerReceivers and unregisterReceivers pass this same instance to the dispatcher and the
 * event bus.
 */
public class TradePositionFragment extends TradeMessageFragment 
	implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnTradeListener, OnRetryListener, ChartListener, StatusListener, TradeResultListener {
	
	/**
	 * Created in onCreateView before setupMarketSelector runs, because that method may set its
	 * market from a saved filter option.
	 */
	private LastUpdateView quoteHeader = null;
	private LinearLayout marketSelectorLayout;
	private LinearLayout topLayout;
	
	private TableFixHeaders tableView;
	private PositionSortAdapter tableAdapter;
	private AutoResizeTextView detailButton;
	/**
	 * Quote-side market, paired with the trade-side exchange below. Apart from the fragment
	 * arguments, each change sets one of the two and derives the other through
	 * MarketCodeConverter.
	 */
	private Market market = Market.MULTI_MARKET;
	private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
	/**
	 * Trade-side exchanges for the market codes in a string-array resource. updatePositions treats
	 * any group exchange missing from this list as part of OTHERS.
	 */
	private ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market> marketExchanges = new ArrayList<>();
	/**
	 * Static, so every instance shares the same flags; they are sent with each subscribeSymbols
	 * request.
	 */
	private static ArrayList<String> quoteFlags = new ArrayList<>();
	private HashMap<Market, ArrayList<String>> subscribedSymbols = new HashMap<>();
	/**
	 * Rebuilt on each updatePositions call. onEvent drops quotes whose market or symbol is not in
	 * it, so it must match the rows currently shown.
	 */
	private HashMap<Market, ArrayList<String>> marketSymbols = new HashMap<>();
	private byte defaultOffset = 19;
    /**
     * Created in onStart and shut down and nulled in onStop. Timers can only be scheduled between
     * those two calls.
     */
    private ScheduledExecutorService refreshExecutor = null;
	/**
	 * At most one scheduled refresh per market. startPeriodicRefresh skips markets already
	 * present, and stopPeriodicRefresh cancels and removes every entry.
	 */
	private HashMap<Market, ScheduledFuture<?>> refreshFutures = new HashMap<>();

	private View marketSelectorView = null;
	/**
	 * Handles the DATA_REFRESH and TRADE_CHANGE_EXCHANGE actions. It is created in onCreateView
	 * and registered only in registerReceivers.
	 */
	private BroadcastReceiver refreshReceiver;
	private IntentFilter refreshFilter;

	private boolean showFilter = false;
	private boolean showIndexValue = false;
	private boolean showDetail = false;
	/**
	 * Set to true while a move gesture runs on the table, and reset when the finger lifts.
	 */
	private boolean scrollIntercepted = false;
	
	private LinearLayout filterLayout;
	
	TextView indexValueText;
	TextView emptyText;
	
	static {
		// Filled once when the class loads, in this order.
		quoteFlags.add("Q3");
		quoteFlags.add("Q1");
	}
	
    /**
     * Each interval is -1 until onCreateView reads it from a resource. A value of zero or less
     * means no periodic polling, and updatePositions falls back to a single subscription for that
     * market.
     */
    private int hkexRefreshMs = -1;
	private int shConnectRefreshMs = -1;
	private int szConnectRefreshMs = -1;
	
	/**
	 * Holds the quote header view. It is visible only when the last-update footer setting is on.
	 */
	private LinearLayout listContainer;

	/**
	 * The order of steps matters here. Arguments are read before setupMarketSelector so that a
	 * saved filter option can override them. setupTable runs after both, because the adapter is
	 * built with the final market. The adapter must exist before the market-value switch at the
	 * end of this method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.u, container, false);
		
		hkexRefreshMs = getResources().getInteger(R.integer.g);
		shConnectRefreshMs = getResources().getInteger(R.integer.h);
		szConnectRefreshMs = getResources().getInteger(R.integer.i);
		
		topLayout = (LinearLayout) view.findViewById(R.id.bh);
		// On the four trade screens, the top area gets at least half the screen height. For
		// example, a display 1920 px tall gives a minimum of 960 px.
		if(getParentActivity().getScreenName().equals(ScreenName.TRADE_MAIN) 
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_DETAIL) 
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_ORDER_TICKET) 
				|| getParentActivity().getScreenName().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
			topLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels/2);
		}
		
		marketSelectorLayout = (LinearLayout) view.findViewById(R.id.be);
		
		tableView = (TableFixHeaders) view.findViewById(R.id.bw);
		// Tracks drag gestures on the table. On finger-up with the table scrolled to the top, it
		// broadcasts TRADE_SCROLL_INTERCEPT_STATUS with true. Returning false lets the table still
		// handle every touch itself.
		tableView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollIntercepted = false;
					if (tableView.getScrollOffsetY() == 0) {
						Intent intent = new Intent();
						intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
						intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
						LocalBroadcastManager.getInstance(getContext())
								.sendBroadcast(intent);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					scrollIntercepted = true;
				}
				return false;
			}
		});
		tableView.setOnScrollListener(new TableFixHeaders.OnScrollListener() {

			@Override
			public void onScroll(int x, int y) {
			}
		});
		detailButton = (AutoResizeTextView) view.findViewById(R.id.da);
		filterLayout = (LinearLayout) view.findViewById(R.id.av);
		listContainer = (LinearLayout) view.findViewById(R.id.aF);
		
		// The header starts with the default MULTI_MARKET and is updated again once arguments and
		// filter options are applied.
		quoteHeader = new LastUpdateView(getParentActivity(), inflater, container, false);
		quoteHeader.setMarket(market);
		quoteHeader.setHideRows(true);
		listContainer.addView(quoteHeader.getView());
		
		// These three boolean resources decide which status rows and filter parts appear.
		// updateStatusViews reads them again later.
		showFilter = getActivity().getResources().getBoolean(R.bool.o);
		showIndexValue = getActivity().getResources().getBoolean(R.bool.n);
		showDetail = getActivity().getResources().getBoolean(R.bool.p);
		
		quoteHeader.setShowReferenceOnly(showDetail);
		
		if(showFilter) {
			filterLayout.setVisibility(View.VISIBLE);
		} else {
			filterLayout.setVisibility(View.GONE);
		}
		
		emptyText = (TextView) view.findViewById(R.id.cw);
		emptyText.setVisibility(View.GONE);
		
		// Starts in the same state that updatePositions sets when 11 or fewer rows are shown.
		onVisibleChanged(false);

		// Without arguments, the defaults MULTI_MARKET and ALL stay in place.
		if(getArguments() != null) {
			market = (Market) getArguments().getSerializable("TRADE_MARKET");
			exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
		}
		
		initMarketExchanges();
		
		setupMarketSelector();
		
		updateStatusViews(view);
		
		setupTable();

		
		// The footer setting overrides the filter visibility chosen above. With the footer on, the
		// header list is shown and the filter hidden; with it off, the reverse.
		if(AppSettings.getInstance().isLastUpdateFooterEnabled()) {
			quoteHeader.setMarket(market);
			filterLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}
		
		refreshFilter = new IntentFilter();
		refreshFilter.addAction("DATA_REFRESH");
		refreshFilter.addAction("TRADE_CHANGE_EXCHANGE");
		

		// Runs on the main thread for each local broadcast that matches refreshFilter.
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A data refresh reloads the screen, clears the shown rows and requests the
				// positions again for the current region.
				if(intent.getAction().equals("DATA_REFRESH")) {
					getParentActivity().refreshContent();
					tableAdapter.clearPositions();
					TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
				}
				else if(intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
					exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
					market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
					quoteHeader.setMarket(market);
					if(tableAdapter != null && tableAdapter.getPositions()!=null) {
						tableAdapter.getPositions().clear();
						tableAdapter.notifyChanged();
					}
					stopPeriodicRefresh();
					subscribedSymbols.clear();
					TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
				}
			}
		};
		
		// Only the two detail-quote screens show the market-value column. Only those screens give
		// the detail button its label and click listener.
		if(!getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE) && !getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)){
			tableAdapter.setShowMarketValue(false);
		}else{
			detailButton.setText(R.string.eg);
			detailButton.setOnClickListener(this);
			tableAdapter.setShowMarketValue(true);
		}
		
		return view;
	}

	/**
	 * Converts each market code from the string-array resource into its trade-side exchange and
	 * appends it in resource order.
	 */
	private void initMarketExchanges(){
		
		String[] markets = getResources().getStringArray(R.array.k);
		for(int i = 0 ; i < markets.length ; i++){
			marketExchanges.add(MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(markets[i])));
		}
	}
	
	/**
	 * Runs only on the six listed screens; on any other screen the selector row is hidden. Each
	 * filter type gets one cell whose width comes from the weight at the same index. For example,
	 * weights {1, 1} give a weightSum of 2 and two half-width cells. Only the MARKET type produces
	 * a view.
	 */
	private void setupMarketSelector() {
		if(getParentActivity().getScreenName().equals(ScreenName.TRADE_MAIN) 
			|| getParentActivity().getScreenName().equals(ScreenName.TRADE_DETAIL) 
			|| getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE) 
			|| getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE) 
			|| getParentActivity().getScreenName().equals(ScreenName.TRADE_ORDER_TICKET) 
			|| getParentActivity().getScreenName().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
			
			// The saved option's keyword is a market code. If it parses, it replaces the market
			// and exchange taken from the arguments; if it fails, the exception is swallowed and
			// the earlier values stay.
			FilterOptionParcelable option = null;
			Bundle args = getArguments();
			if(args != null && args.getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
				option = (FilterOptionParcelable) args.getParcelable("TRADE_POSITION_FILTER_OPTION");
			}
			
			// filter layout
			int[] weights = getResources().getIntArray(R.array.z);
			int weightSum = 0;
			for(int w : weights) {
				weightSum += w;
			}
			int[] filterTypes = getResources().getIntArray(R.array.y);
			
			if(filterTypes.length > 0) {
				LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				marketSelectorLayout.setWeightSum(weightSum);
				// count indexes weights in step with filterTypes, so the weight array needs at
				// least as many entries as there are filter types.
				int count = 0;
				for(int id : filterTypes) {
					switch(FilterType.fromValue(id)) {
						case MARKET:
							if(option != null) {
								try {
									market = Market.fromMarketCode(option.getKeyword());
									exchange = MarketCodeConverter.getInstance().toTradeMarket(market);
									quoteHeader.setMarket(market);
								} catch(Exception e) {}
							}
							
							marketSelectorView = inflater.inflate(R.layout.ae, null);
							final TradePositionFragment fragment = this;
							// Offers the resource markets plus OTHER_MARKET as a last choice, so
							// three codes give four names. The choice returns through
							// onStatusChanged on this fragment.
							marketSelectorView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									String[] tempMarkets = getResources().getStringArray(R.array.k);
									Market[] markets = new Market[tempMarkets.length+1];

									for(int i = 0; i < tempMarkets.length; i++) {
										markets[i] = Market.fromMarketCode(tempMarkets[i]);
									}
									
									markets[tempMarkets.length] = Market.OTHER_MARKET;
									final String[] marketNames = TradeDisplayHelper.getMarketNames(getParentActivity(), markets);
									
									final int[] location = new int[2];
									marketSelectorView.getLocationOnScreen(location);
									final int popX = location[0] - MenuConfig.getInstance().getSelectedItem();
									final int popY = location[1] - MenuConfig.getInstance().getSelectedPage();
									
									// The callback type 100 must match the case in
									// onStatusChanged. The current market's name is passed as the
									// preselected entry.
									SelectionDialog dialog = new SelectionDialog(getParentActivity(), (byte)100, popX, popY,
											marketSelectorView.getMeasuredWidth(), marketSelectorView.getMeasuredHeight(),
											R.layout.H, R.layout.O, new ArrayList<>(Arrays.asList(marketNames)),
											TradeDisplayHelper.getMarketName(getParentActivity(), market), fragment);
									dialog.show();
								}
							});
							
							// Shows the current market name; the label stays empty when the market
							// is null.
							if(market != null) {
								TextView valueText = (TextView) marketSelectorView.findViewById(R.id.cx);
								valueText.setText(TradeDisplayHelper.getMarketName(getParentActivity(), market));
							}
							
							// A zero width with a weight lets the LinearLayout share its width out
							// by weight.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weights[count]);
							marketSelectorView.setLayoutParams(params);
							marketSelectorLayout.addView(marketSelectorView);
							
							break;
							
						default:
							break;
					}
					
					// separator
					if(count < filterTypes.length-1) {
						View separator = inflater.inflate(R.layout.aj, null);
						separator.setLayoutParams(new LinearLayout.LayoutParams(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())), LinearLayout.LayoutParams.MATCH_PARENT));
						marketSelectorLayout.addView(separator);
					}
					count++;
				}
				// Writes the market chosen here back into the activity's intent bundle.
				applyFilterOptions();
			}
		} else {
			marketSelectorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called with the fragment root from onCreateView and with filterLayout from
	 * updateDetailVisibility. It looks up the status rows inside whichever view it receives.
	 */
	private void updateStatusViews(View view) {					
		if(showIndexValue) {
			view.findViewById(R.id.aR).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aS).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.ct)).setText(R.string.K);
			((TextView) view.findViewById(R.id.cu)).setText(R.string.J);

				// The feed-status text is left empty only when HKEX is on a streaming feed and
				// HKEX polling is enabled. Otherwise a label is shown.
				if (AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING && hkexRefreshMs > 0) {
					((TextView) view.findViewById(R.id.cr)).setText("");
				} else {
					((TextView) view.findViewById(R.id.cr)).setText(R.string.I);
					view.findViewById(R.id.aR).setVisibility(View.VISIBLE);
				}
				
				// Kept so that onEvent can write the last-update time into it.
				indexValueText = (TextView) view.findViewById(R.id.cv);
						
			if(showDetail) {
				view.findViewById(R.id.aT).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.aT).setVisibility(View.GONE);
			}
		} else {
			AppSettings.getInstance().getTradeRegion().ordinal();
			view.findViewById(R.id.aR).setVisibility(View.GONE);
			view.findViewById(R.id.aS).setVisibility(View.GONE);
			
			((TextView) view.findViewById(R.id.ct)).setText(R.string.b);
			
			// When index values are hidden, showDetail also decides whether the filter layout
			// shows.
			if(showDetail) {
				filterLayout.setVisibility(View.VISIBLE);
				view.findViewById(R.id.aT).setVisibility(View.VISIBLE);
			} else {
				filterLayout.setVisibility(View.GONE);
				view.findViewById(R.id.aT).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Called after the market changes through the selector. OTHERS hides two status rows, and any
	 * other exchange reapplies the normal rules within filterLayout.
	 */
	private void updateDetailVisibility() {
		// depending on the market, the visibility of some views will change
		switch(exchange) {
			case OTHERS:
				filterLayout.findViewById(R.id.aR).setVisibility(View.GONE);
				filterLayout.findViewById(R.id.aS).setVisibility(View.GONE);
				break;
			default:
				updateStatusViews(filterLayout);
				break;
		}
	}
	
	/**
	 * Headers come from a string-array resource in its order. The adapter is a
	 * PortfolioListAdapter, which the quote handlers check with instanceof before writing prices.
	 */
	private void setupTable() {
		ArrayList<String> headers = new ArrayList<>();
		String[] headerArray = getParentActivity().getResources().getStringArray(R.array.A);
		for(String header : headerArray) {
			headers.add(header);
		}
		
		// The adapter receives the market only here. Later market changes reach it through
		// setQuoteProvider in onStatusChanged.
		tableAdapter = new PortfolioListAdapter(getParentActivity(), headers, market);
		tableView.setAdapter(tableAdapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The pool has one thread per enabled market, so each market's refresh can run on its own
		// thread.
		refreshExecutor = Executors.newScheduledThreadPool(AppSettings.getInstance().getEnabledMarkets().size());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Positions are requested again on every resume. onPause cancels the timers, and they start again
		// when positions next arrive.
		getParentActivity().refreshContent();
		TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
	}
	

	/**
	 * Only the timers stop here; the executor itself stays until onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		stopPeriodicRefresh();
	}
	
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_POSITION;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
		
	}

	/**
	 * unregisterReceivers must undo each of these calls using the same trade region.
	 */
	@Override
	public void registerReceivers() {
		TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
		
		EventBus.getInstance().addListener((OnRetryListener)this);
		EventBus.getInstance().addListener((OnTradeListener)this);
		
		LocalBroadcastManager.getInstance(getParentActivity())
			.registerReceiver(refreshReceiver, refreshFilter);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
	
		
		EventBus.getInstance().removeListener((OnRetryListener)this);
		EventBus.getInstance().removeListener((OnTradeListener)this);
		LocalBroadcastManager.getInstance(getParentActivity())
			.unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * shutdownNow interrupts refresh tasks that are still running. After this,
	 * startPeriodicRefresh schedules nothing until onStart creates a new executor, because the
	 * failure on the null executor is caught there.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopPeriodicRefresh();
		refreshExecutor.shutdownNow();
		refreshExecutor = null;
	}

	/**
	 * Sends one quote request per market with a non-empty symbol list, using session credentials
	 * and the current language code, then refreshes the screen. Because the try surrounds the
	 * loop, a LibraryNotLoadedException or AppException is printed and skips the remaining
	 * markets.
	 */
	private void subscribeMarkets(HashMap<Market, ArrayList<String>> marketSymbols) {
		if(marketSymbols != null && marketSymbols.size() > 0) {
			try {
				Set<Market> markets = marketSymbols.keySet();
				
				for(Market market : markets) {
					if(marketSymbols.get(market) != null && marketSymbols.get(market).size() > 0) {
						RequestDispatcher.getInstance().sendRequest(
								Session.getInstance().getBrokerId(), 
								Session.getInstance().getQuoteServiceUserId(), 
								Session.getInstance().getTgt(),
								LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
								marketSymbols.get(market),
								MarketCodeConverter.getInstance().toExchangeCode(market));
						
						getParentActivity().refreshContent();
					}
				}
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a single request with quoteFlags and the refresh flag. RefreshTask passes true and
	 * updatePositions passes false. A null or empty list sends nothing, and any exception is
	 * swallowed.
	 */
	private void subscribeSymbols(Market market, ArrayList<String> symbols, boolean refresh) {
		if(symbols != null && symbols.size() > 0) {
			try {
				RequestDispatcher.getInstance().sendRequest(
						Session.getInstance().getBrokerId(), 
						Session.getInstance().getQuoteServiceUserId(), 
						Session.getInstance().getTgt(), 
						LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
						symbols,
						quoteFlags,
						refresh,
						MarketCodeConverter.getInstance().toExchangeCode(market));
			} catch(Exception e) {}
		}
	}
	
	/**
	 * The first run starts at once and then repeats at the given interval; for example, 5000 ms
	 * runs at 0 s, 5 s, 10 s and so on. symbols must not be null, because its size is read outside
	 * the try. updatePositions always passes a non-null list.
	 */
	private void startPeriodicRefresh(Market market, int timeoutMillis, ArrayList<String> symbols) {
		if(!refreshFutures.containsKey(market) && symbols.size() > 0) {
			try {
				Thread task = new Thread(new RefreshTask(market, symbols));
	    	    ScheduledFuture<?> future = refreshExecutor.scheduleAtFixedRate(task, 0, timeoutMillis, TimeUnit.MILLISECONDS);
		    	refreshFutures.put(market, future);
			} catch(Exception e) {} 
		}
	}	
	
	/**
	 * cancel(true) interrupts a running task. Removing through the iterator avoids a
	 * ConcurrentModificationException. The map ends up empty, so every market can be scheduled
	 * again.
	 */
	private void stopPeriodicRefresh() {
		if(refreshFutures != null) {
			Iterator<Market> keys = refreshFutures.keySet().iterator();
			while(keys.hasNext()) {
				try {
					refreshFutures.get(keys.next()).cancel(true);
					keys.remove();
				} catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * The rows depend on the target exchange. ALL takes every group, OTHERS takes groups whose
	 * exchange is not in marketExchanges, and any other value takes that single group. Symbols
	 * come from getOrderId and are deduplicated per market. For example, under ALL, groups with 3
	 * and 1 rows, where two of the first group share an id, give 4 rows and 2 and 1 symbols.
	 */
	private void updatePositions(GroupedSet positions, com.evvevik.magictrader.cn.common.trade.types.Market targetExchange) {
		ArrayList<OrderRecordBase> data = new ArrayList<>();
		marketSymbols.clear();
		
		if(com.evvevik.magictrader.cn.common.trade.types.Market.ALL.equals(targetExchange)) {
			// Data keeps growing across passes, while each pass stores the symbols of its own
			// group under that group's market.
			for(com.evvevik.magictrader.cn.common.trade.types.Market eachExchange : positions.getGroups().keySet()) {
				data.addAll(positions.getGroups().get(eachExchange));
				ArrayList<String> symbols = new ArrayList<>();
				if(data.size() > 0) {
					for(OrderRecordBase each : positions.getGroups().get(eachExchange)) {
						if(!symbols.contains(each.getOrderId())) {
							symbols.add(each.getOrderId());
						}
					}
				}
				marketSymbols.put(MarketCodeConverter.getInstance().fromTradeMarket(eachExchange), symbols);
			}
		}
		else if(com.evvevik.magictrader.cn.common.trade.types.Market.OTHERS.equals(targetExchange)) {
			for(com.evvevik.magictrader.cn.common.trade.types.Market eachExchange : positions.getGroups().keySet()) {
				if(!marketExchanges.contains(eachExchange)) {
					data.addAll(positions.getGroups().get(eachExchange));
					ArrayList<String> symbols = new ArrayList<>();
					if(data.size() > 0) {
						for(OrderRecordBase each : positions.getGroups().get(eachExchange)) {
							if(!symbols.contains(each.getOrderId())) {
								symbols.add(each.getOrderId());
							}
						}
					}
					marketSymbols.put(MarketCodeConverter.getInstance().fromTradeMarket(eachExchange), symbols);
				}
			}
		}
		else {
			// No group for this exchange leaves data null, which broadcasts a count of 0 and shows
			// the empty text.
			data = positions.getGroups().get(targetExchange);
			ArrayList<String> symbols = new ArrayList<>();
			
			if(data != null && data.size() > 0) {
				for(OrderRecordBase each : data) {
					if(!symbols.contains(each.getOrderId())) {
						symbols.add(each.getOrderId());
					}
				}
			}
			marketSymbols.put(MarketCodeConverter.getInstance().fromTradeMarket(targetExchange), symbols);
		}
		
		// Broadcasts the number of rows shown.
		Intent intent = new Intent("TRADE_POSITION_NUM");
		if(data!=null) {
			intent.putExtra("TRADE_POSITION_NUM", data.size());
		} else {
			intent.putExtra("TRADE_POSITION_NUM", 0);
		}
		LocalBroadcastManager.getInstance(getParentActivity())
			.sendBroadcast(intent);
		
        tableAdapter.setPositions(data);

        // Every market with symbols gets a plain request first. The block below then adds polling
        // or a flagged subscription for certain markets.
        subscribeMarkets(marketSymbols);
			
		// With OTHERS selected, the per-market refresh rules and the detail-button check are
		// skipped.
		if(!com.evvevik.magictrader.cn.common.trade.types.Market.OTHERS.equals(exchange)) {
			AppSettings.getInstance().getTradeRegion().ordinal();
			// HKEX polls when its feed is STREAMING and its interval is above zero; otherwise it
			// gets one subscription. The two connect markets only take part when their feed is
			// CCOG, and then poll or subscribe by their interval. Other markets get only the plain
			// request above.
			for(Market market : marketSymbols.keySet()) {
				if(market == Market.HKEX) {
					if(AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING && hkexRefreshMs > 0) {
						startPeriodicRefresh(market, hkexRefreshMs, marketSymbols.get(market));
					} else {
						subscribeSymbols(market, marketSymbols.get(market), false);
					}
				}
				else if(market == Market.SH_N_CONNECT && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
					if(shConnectRefreshMs > 0) {
						startPeriodicRefresh(market, shConnectRefreshMs, marketSymbols.get(market));
					} else {
						subscribeSymbols(market, marketSymbols.get(market), false);
					}
				}
				else if(market == Market.SZ_N_CONNECT && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
					if(szConnectRefreshMs > 0) {
						startPeriodicRefresh(market, szConnectRefreshMs, marketSymbols.get(market));
					} else {
						subscribeSymbols(market, marketSymbols.get(market), false);
					}
				}
			}
			
			// set detail button visibility
			if(getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)){
				// the detail button is shown only when there are more than 8 positions
				if(detailButton!=null && data != null) {
					int positions2 = data.size();
					// For example, 9 rows show the detail button and 8 hide it.
					if(positions2>8) {
						detailButton.setVisibility(View.VISIBLE);
					} else {
						detailButton.setVisibility(View.GONE);
					}
				}
				else {
					detailButton.setVisibility(View.GONE);
				}
			}
		}
		
		if(data!=null && data.size() > 0) {
			emptyText.setVisibility(View.GONE);
			// Above 11 rows the table height is fixed at 650 dp. At a density of 2 that is 1300
			// px. For example, 12 rows get the fixed height and 11 rows wrap their content.
			if(data.size() > 11) {
				tableView.getLayoutParams().height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650, getResources().getDisplayMetrics()));
				onVisibleChanged(true);
			} else {
				((LinearLayout.LayoutParams)tableView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
				onVisibleChanged(false);
			}
		} else {
			onVisibleChanged(false);
			emptyText.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)tableView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Posts to the handler, so the table and views are changed on the handler's thread. Rows are
	 * chosen by the current exchange, not by the region passed in.
	 */
	@Override
	public void onResult(final BrokerType region, final GroupedSet groups) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshActivity();
				
				region.ordinal();
				
				updatePositions(groups, exchange);
			}
		});
	}
	
	/**
	 * Holds the list object that was in marketSymbols when the task was scheduled. updatePositions
	 * builds new lists, so a running task keeps its own list until it is cancelled.
	 */
	class RefreshTask implements Runnable {
		private final Market market;
		private final ArrayList<String> symbols;
		
		RefreshTask(Market market, ArrayList<String> symbols) {
			this.market = market;
			this.symbols = symbols;
		}
    	
        @Override
        public void run() {
			subscribeSymbols(market, symbols, true);
        }
	}

	/**
	 * For each quote that passes the marketSymbols filter, stores the last price under its code
	 * and adds a last-update entry, typed INDEX when SymbolValidator accepts the symbol and STOCK
	 * otherwise. The total is recomputed and the table redrawn once after the loop. A failing
	 * quote is printed and skipped alone.
	 */
	@Override
	public void onEvent(final QuoteUpdate message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(tableAdapter instanceof PortfolioListAdapter) {
					HashMap<String, Float> prices = ((PortfolioListAdapter)tableAdapter).getPrices();
					HashMap<String, String> displayCodes = ((PortfolioListAdapter)tableAdapter).getExtraValues();
					
					if(message.getQuotes()!= null && message.getQuotes().size() > 0) {
						for(StockQuote quote : message.getQuotes()) {
							MarketSymbol symbol = null;
							try {
								symbol = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));
								// Quotes for markets or symbols outside the current positions are
								// skipped, so they never reach the adapter's maps.
								if(!marketSymbols.containsKey(symbol.getMarket())) {
									continue;
								}
								if(!(marketSymbols.get(symbol.getMarket()).contains(symbol.getSymbol()))) {
									continue;
									
								}
								prices.put(quote.getCode(), quote.getLastPrice());
								displayCodes.put(quote.getCode(), quote.getCode());
								LastUpdateObject lastUpdate = new LastUpdateObject();
								lastUpdate.setMarket(symbol.getMarket());
								lastUpdate.setCode(quote.getLastUpdateTime());
								lastUpdate.setActive(message.isRealTime());
								if(SymbolValidator.isValid(symbol)) {
									lastUpdate.setDataType(LastUpdateObject.DataType.INDEX);
								} else {
									lastUpdate.setDataType(LastUpdateObject.DataType.STOCK);
								}
								quoteHeader.addLastUpdate(lastUpdate);
								
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						((PortfolioListAdapter) tableAdapter).updateTotalValue();
						tableAdapter.notifyChanged();
						
						if(indexValueText != null) {
							// HKEX and any unlisted market show the HK last-update time. The
							// connect and A-share markets show the CN time.
							switch(market) {
							case HKEX:
								indexValueText.setText(message.getHkLastUpdate());
								break;
							case SH_N_CONNECT:
							case SZ_N_CONNECT:
							case SH_A:
							case SZ_A:
								indexValueText.setText(message.getCnLastUpdate());
								break;
							default:
								indexValueText.setText(message.getHkLastUpdate());
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Stores the name and access-right flag for every quote code without filtering by
	 * marketSymbols, then redraws once.
	 */
	@Override
	public void onStockNameReply(final QuoteUpdate message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshActivity();
				
				if(tableAdapter instanceof PortfolioListAdapter) {
					HashMap<String, String> stockNames = ((PortfolioListAdapter) tableAdapter).getStockNames();
					if(message.getQuotes()!= null && message.getQuotes().size() > 0) {
						for(StockQuote quote : message.getQuotes()) {
							stockNames.put(quote.getCode(), quote.getName());
							((PortfolioListAdapter) tableAdapter).getCheckStates().put(quote.getCode(), quote.hasAccessRight());
						}
						tableAdapter.notifyChanged();
					}
				}
			}
		});
	}
	
	/**
	 * Keys the adapter's price map by the code formatted as a symbol for the current market, and
	 * stores the message's low value there before recomputing the total.
	 */
	@Override
	public void onMessage(final com.evvevik.feed.message.QuoteUpdate message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(tableAdapter instanceof PortfolioListAdapter) {
					HashMap<String, Float> prices = ((PortfolioListAdapter)tableAdapter).getPrices();
					
					prices.put(
							NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(message.getCode())), 
							message.getLow());
					((PortfolioListAdapter) tableAdapter).updateTotalValue();
					tableAdapter.notifyChanged();
				}
			}
		});
	}

	/**
	 * Pushes the current page onto the back stack and opens the trade detail screen with this
	 * fragment's id in the bundle.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(detailButton)) {
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_POSITION);
			getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
		}
	}

	/**
	 * Type 100 comes from the market dialog. Nothing changes when the chosen name equals the
	 * label, ignoring case. On a change, the timers are cancelled and positions requested again
	 * under the new market. applyFilterOptions runs for every callback type.
	 */
	@Override
	public void onStatusChanged(byte callbackType, int status, String content) {
		switch(callbackType) {
			case 100:
				// marketSelectorView is set only by the MARKET case of setupMarketSelector, and
				// type 100 only comes from its dialog, so it is present here.
				TextView valueText = (TextView) marketSelectorView.findViewById(R.id.cx);
				if(!valueText.getText().toString().equalsIgnoreCase(content)) {
					market = TradeDisplayHelper.parseMarket(getParentActivity(), content);
					exchange = MarketCodeConverter.getInstance().toTradeMarket(market);
					valueText.setText(content);
        	    	tableAdapter.setQuoteProvider(market);
        	    	quoteHeader.setMarket(market);
        	    	getParentActivity().refreshContent();
        	    	updateDetailVisibility();
        	    	stopPeriodicRefresh();
        	    	TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
        	    	quoteHeader.reset();
				}
				
				break;
		}
		applyFilterOptions();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	/**
	 * Reads the ACTIVITY_ARGUMENT bundle from the activity's intent, reuses its option or creates
	 * one, and stores the current market code as the keyword. The intent must carry that bundle,
	 * and market must be non-null when the selector exists.
	 */
	private void applyFilterOptions() {
		Bundle args = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		
		int[] filterTypes = getResources().getIntArray(R.array.y);
		if(filterTypes.length > 0) {
			FilterOptionParcelable option = null;
			
			if(args.getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
				option = (FilterOptionParcelable) args.getParcelable("TRADE_POSITION_FILTER_OPTION");
			}
			else {
				option = new FilterOptionParcelable();
			}
			
			for(int id : filterTypes) {
				switch(FilterType.fromValue(id)) {
					case MARKET:
						if(marketSelectorView != null) {
							TextView valueText = (TextView) marketSelectorView.findViewById(R.id.cx);
							option.setKeyword(market.getMarketCode());
						}
						break;
					default:
						break;
				}
			}
			
			// Putting the bundle back into the intent keeps the choice for the next
			// setupMarketSelector run.
			args.putParcelable("TRADE_POSITION_FILTER_OPTION", option);
			getParentActivity().getIntent().putExtra("ACTIVITY_ARGUMENT", args);
		}
	}
}
