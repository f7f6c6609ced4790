/*
 * Shows executed trades for the current trade region in a fixed-header table, filtered by market
 * and by buy/sell side, with stock names filled in from quote replies. onCreateView builds the
 * table and the filter buttons from resource arrays, and onResume asks TradeDispatcher for fresh
 * data. Each ExecutedTradeStore that arrives in onResult is filtered on the handler's thread and
 * handed to the adapter, and the distinct stock codes of the kept rows are sent as quote requests.
 * onStockNameReply merges the returned names into the adapter. The market and side fields are
 * written by the dialog results and read by the filtering, so a change affects every result
 * processed after it.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FilterType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.ExecutedTradeTableAdapter;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists executed trades in a table with market and buy/sell filter buttons. Selections from the
 * filter dialogs come back through onStatusChanged, and trade data and quotes arrive through
 * onResult and onStockNameReply.
 */
public class TradeSummaryFragment extends TradeMessageFragment implements View.OnClickListener, OnRetryListener, StatusListener, ItemListener {

	public TradeSummaryFragment() {
		super();		
	}
	
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	
	/**
	 * Quote-side market shown on the market button and passed to the table adapter; starts as
	 * MULTI_MARKET until a dialog choice replaces it.
	 */
	private Market market = Market.MULTI_MARKET;
	/**
	 * Trade-side market used to choose which store entries onResult reads; ALL means every key in
	 * the store, and any other value reads only that key.
	 */
	private com.evvevik.magictrader.cn.common.trade.types.Market statusFilter = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
	private ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market> marketFilters = new ArrayList<com.evvevik.magictrader.cn.common.trade.types.Market>();
	private HashMap<Market, ArrayList<String>> symbolsByMarket = null;
	
	/**
	 * Current side selection applied to each record by matchesSide; the side dialog's result
	 * handler replaces it.
	 */
	private OrderFilterType sideFilter = OrderFilterType.ALL;
	
	private LinearLayout summaryContainer;
	private LinearLayout buttonContainer;

	private TableFixHeaders tableView;
	private ExecutedTradeTableAdapter tradeAdapter;
	private AutoResizeTextView totalText;
	private View sideButton = null;
	private View marketButton = null;
	private LinearLayout extraContainer;
	private TextView hintText;
	private TextView emptyView;
	
	private boolean isLoaded = false;
	/**
	 * showExtended and showDetails decide which rows updateStreamingView shows.
	 */
	private boolean showExtended = false;
	private boolean showDetails = false;
	/**
	 * Loaded from a resource flag in onCreateView; when true, matchesFilter lets cash transfers
	 * through to the side check.
	 */
	private boolean excludeWithdrawn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		View view = inflater.inflate(R.layout.fragment_trade_summary, container, false);
		
		// The value of show_all_trade_records becomes excludeWithdrawn, so setting that resource
		// to true lets cash-transfer records appear.
		excludeWithdrawn = getResources().getBoolean(R.bool.show_all_trade_records);

		summaryContainer = (LinearLayout) view.findViewById(R.id.summary_container);
		
		buttonContainer = (LinearLayout) view.findViewById(R.id.button_container);
		
		tableView = (TableFixHeaders) view.findViewById(R.id.trade_table);
		
		totalText = (AutoResizeTextView) view.findViewById(R.id.total_text);
				
		extraContainer = (LinearLayout) view.findViewById(R.id.extra_container);	

		emptyView = (TextView) view.findViewById(R.id.empty_view);
		
		// Order matters: setupTable and setupButtons need tableView and buttonContainer found
		// above, and updateStreamingView uses extraContainer in its non-extended branch.
		initMarketFilters();
		setupTable();
		setupButtons();
		updateStreamingView(view);
		
		mIntentFilter = new IntentFilter();
	    mIntentFilter.addAction("DATA_REFRESH"); 
	    mIntentFilter.addAction("RECONNECT_SUCCESS"); 
		
	     mReceiver = new BroadcastReceiver() 
		    {
		        @Override
		        public void onReceive(Context context, Intent intent)
		        {
		        	if (intent.getAction().equals("DATA_REFRESH")){
		        	}
		        	else if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")){
		        		
		        	}
		        }
		    };
		
		return view;
	}
	
	private void initMarketFilters(){		
		String[] mFilter = getResources().getStringArray(R.array.market_filter_codes);
		for (int i = 0; i< mFilter.length; i++){
			// Each code in market_filter_codes becomes a quote-side Market, which is then
			// converted to its trade-side equivalent, appended in resource order.
			marketFilters.add(MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(mFilter[i])));		
		}

	}
	
	private void setupTable(){

		ArrayList<String> cols = new ArrayList<String>();
		String[] colResource = super.getParentActivity().getResources().getStringArray(R.array.trade_summary_columns);
		for (String colName : colResource){
			cols.add(colName);
		}
		
		// The adapter gets the market as it stands at creation, MULTI_MARKET unless it was changed
		// before.
		tradeAdapter = new ExecutedTradeTableAdapter(super.getParentActivity(), cols, market);
		tableView.setAdapter(tradeAdapter);
	}
	
	private void setupButtons(){
		
		// The filter buttons exist only on the four trade and detail-quote screens; elsewhere the
		// container is hidden, and marketButton and sideButton stay null.
		if (!(super.getParentActivity().getScreenName().equals(ScreenName.TRADE_MAIN) ||
				super.getParentActivity().getScreenName().equals(ScreenName.TRADE_DETAIL) ||
				super.getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE) ||
				super.getParentActivity().getScreenName().equals(ScreenName.STREAMING_DETAIL_QUOTE))){
			buttonContainer.setVisibility(View.GONE);
		}
		else {	
				
			// The weight sum is the total of all ratios, so with ratios {1, 2} the market and side
			// buttons take one third and two thirds of the width left after the fixed-width
			// spacers.
			int ratioTotal = 0;
			int[] ratio = getResources().getIntArray(R.array.filter_button_ratios);
			for (int ratioValue : ratio){
				ratioTotal += ratioValue;
			}
			
			int[] filters = getResources().getIntArray(R.array.filter_buttons);
			
			// filter_button_ratios needs at least as many entries as filter_buttons, because
			// ratio[i] is read for each button.
			if (filters.length > 0){
				LayoutInflater inflater = (LayoutInflater)super.getParentActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				
				buttonContainer.setWeightSum(ratioTotal);
				
				int i = 0;
				
				// A filter type other than MARKET or BUY_SELL adds no button, but i still advances
				// and a spacer can still follow it.
				for (int filter : filters){
					FilterType filterType = FilterType.fromValue(filter);
					switch(filterType){
						case MARKET:
							marketButton = inflater.inflate(R.layout.button_select, null);
						    marketButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String[] filterCodes = getResources().getStringArray(R.array.market_filter_codes);
									// The dialog list holds one entry per market filter code plus
									// OTHER_MARKET last; three codes give four choices.
									Market[] markets = new Market[filterCodes.length + 1];
									for (int i = 0; i < filterCodes.length; i++){
										markets[i] = Market.fromMarketCode(filterCodes[i]);
									}
									markets[filterCodes.length] = Market.OTHER_MARKET;
									
									String[] filterNames = TradeDisplayHelper.getMarketNames(getParentActivity(), markets);
									
									// Dialog position relative to the content area
									int[] coords = new int[2];
									marketButton.getLocationOnScreen(coords);
									// The screen coordinates are shifted by the MenuConfig values
									// so that the dialog is placed relative to the content area,
									// not the whole screen.
									int x = coords[0]-MenuConfig.getInstance().getSelectedItem();
									int y = coords[1] - MenuConfig.getInstance().getSelectedPage();

									(new SelectionDialog(getParentActivity(), 
											(byte)100, 
											x, 
											y,
											marketButton.getMeasuredWidth(),
											marketButton.getMeasuredHeight(),
											R.layout.selection_dialog,
											R.layout.selection_dialog_item,
											new ArrayList<String>(Arrays.asList(filterNames)),
											TradeDisplayHelper.getMarketName(getParentActivity(), market),
											TradeSummaryFragment.this)).show();
								}
							});

							// The button label shows the current market name; when market is null,
							// the label keeps its layout text.
							if (this.market != null){
								TextView marketText = (TextView) marketButton.findViewById(R.id.custom_button_text);
								marketText.setText(TradeDisplayHelper.getMarketName(super.getParentActivity(), this.market));
							}
							
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, ratio[i]);
							marketButton.setLayoutParams(params);
							
							buttonContainer.addView(marketButton);
						
							break;
						
						case BUY_SELL:
							
							sideButton = inflater.inflate(R.layout.button_select, null);
						    sideButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Side choices come from side_filter_codes in resource order,
									// one OrderFilterType per code.
									int[] filterCodes = getResources().getIntArray(R.array.side_filter_codes);
									OrderFilterType[] orderFilters = new OrderFilterType[filterCodes.length];
									for (int i = 0; i < filterCodes.length; i++){
										orderFilters[i] = OrderFilterType.fromCode(filterCodes[i]);
									}
									String[] filterNames = TradeDisplayHelper.getFilterTypeNames(getParentActivity(), orderFilters);
									
									// Dialog position relative to the content area
									int[] coords = new int[2];
									sideButton.getLocationOnScreen(coords);
									int x = coords[0]-MenuConfig.getInstance().getSelectedItem();
									int y = coords[1] - MenuConfig.getInstance().getSelectedPage();

									(new SelectionDialog(getParentActivity(), 
											(byte)101, 
											x, 
											y,
											sideButton.getMeasuredWidth(),
											sideButton.getMeasuredHeight(),
											R.layout.selection_dialog,
											R.layout.selection_dialog_item,
											new ArrayList<String>(Arrays.asList(filterNames)),
											TradeDisplayHelper.getFilterTypeName(getParentActivity(), sideFilter),
											TradeSummaryFragment.this)).show();
								}
							});
							
							TextView sideText = (TextView) sideButton.findViewById(R.id.custom_button_text);
							sideText.setText(TradeDisplayHelper.getFilterTypeName(super.getParentActivity(), this.sideFilter));
							
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, ratio[i]);
							sideButton.setLayoutParams(params1);
							
							buttonContainer.addView(sideButton);
						
							break;
						}		
					
					// 2dp spacer between buttons
					if (i < filters.length - 1){
						// Spacers sit only between buttons, not after the last one. The 2dp width
						// is converted to pixels and rounded, so 2dp at density 1.5 becomes 3px.
						// With no weight, a spacer is left out of the weight split.
						View spaceView = inflater.inflate(R.layout.global_vertical_spacer, null);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics())), LinearLayout.LayoutParams.MATCH_PARENT);
						spaceView.setLayoutParams(params1);
						buttonContainer.addView(spaceView);
					}
					
					// i counts filters, not added views, so it stays aligned with the ratio array
					// even though spacers are added to the same container.
					i++;
				}
			}
		}
		
	}
	
	/**
	 * Works on whatever view is passed, so calling it with extraContainer limits the row lookups
	 * to that container. The non-extended branch toggles the extraContainer field directly,
	 * whichever view is passed.
	 */
	private void updateStreamingView(View view){
		if (showExtended){
			view.findViewById(R.id.delay_row).setVisibility(View.VISIBLE);
			view.findViewById(R.id.extended_row).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.summary_title)).setText(R.string.title_extended_summary);
			((TextView) view.findViewById(R.id.extended_title)).setText(R.string.title_extended);
			// When the pending request for HKEX is STREAMING, the delayed row, the extended title
			// and the hint are hidden. Any other value, including no entry, shows the delayed row.
			if (AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING){
				view.findViewById(R.id.delay_row).setVisibility(View.GONE);
				view.findViewById(R.id.extended_title).setVisibility(View.GONE);
				view.findViewById(R.id.hint_text).setVisibility(View.GONE);
			}
			else {
				((TextView) view.findViewById(R.id.delay_title)).setText(R.string.title_delayed);
				view.findViewById(R.id.delay_row).setVisibility(View.VISIBLE);
			}
			
			hintText = (TextView) view.findViewById(R.id.hint_text);
			
			if (showDetails){
				view.findViewById(R.id.details_row).setVisibility(View.VISIBLE);
			}
			else {
				view.findViewById(R.id.details_row).setVisibility(View.GONE);
			}
		}
		else {
			AppSettings.getInstance().getTradeRegion().ordinal();
			
			// Without the extended mode, the delay and extended rows are always hidden, and
			// showDetails alone decides whether the extra container and the details row appear.
			view.findViewById(R.id.delay_row).setVisibility(View.GONE);
			view.findViewById(R.id.extended_row).setVisibility(View.GONE);
			( (TextView) view.findViewById(R.id.summary_title)).setText(R.string.title_summary);
			if (showDetails){
				extraContainer.setVisibility(View.VISIBLE);
				view.findViewById(R.id.details_row).setVisibility(View.VISIBLE);
			}
			else {
				extraContainer.setVisibility(View.GONE);
				view.findViewById(R.id.details_row).setVisibility(View.GONE);
			}		
		}
	}
	
	private void updateFilterView () {
		switch (statusFilter){
			// For the OTHERS trade market, the delayed and extended rows inside extraContainer are
			// hidden outright; every other market goes back to the normal streaming layout rules.
			case OTHERS:				
				extraContainer.findViewById(R.id.delay_row).setVisibility(View.GONE);
				extraContainer.findViewById(R.id.extended_row).setVisibility(View.GONE);				
				break;
				
			default:
				updateStreamingView(extraContainer);
				break;
		}
	}
	
	
	@Override
	public void onResume(){
		super.onResume();	
		
		// The loading indicator is raised before the request; the result callbacks then call
		// refreshActivity on the handler.
		getParentActivity().showLoading();
		
		refreshData();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle data) {

	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_TRADE_SUMMARY;
	}
	
	// Requests fresh executed-trade data for the current trade region
	private void refreshData(){
		TradeDispatcher.getInstance().refresh(AppSettings.getInstance().getTradeRegion());
	}
	
	@Override
	public void onClick(View v) {
			
	}

	@Override
	public void registerReceivers() {
		// Registration is keyed by the trade region read now; unregisterReceivers removes by the
		// region read at its own call, so both must see the same region for the listener to be
		// removed.
		TradeDispatcher.getInstance().addOrderUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
		EventBus.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removeOrderUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
		EventBus.getInstance().removeListener(this);
	}

	@Override
	public void onStatusChanged(byte id, int value, String status) {
		// Id 100 is the market dialog's result. A choice that matches the button text, ignoring
		// case, changes nothing and sends no request.
		if (id == 100){
			TextView text = (TextView) marketButton.findViewById(R.id.custom_button_text);
			if (!text.getText().toString().equalsIgnoreCase(status)){
				// The chosen display name is parsed back to a quote-side Market and converted to
				// the trade-side filter that onResult uses to choose records.
				this.market = TradeDisplayHelper.parseMarket(getParentActivity(), status);
				this.statusFilter = MarketCodeConverter.getInstance().toTradeMarket(market);
				text.setText(status);
				getParentActivity().showLoading();
				
				updateFilterView();
				
				// A market change requests the positions again for the region, while a side change
				// below only calls refreshData.
				TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
			}
		}
		
		else if (id == 101){
			// Id 101 is the side dialog's result; as with the market choice, picking the label
			// already shown does nothing.
			TextView text = (TextView) sideButton.findViewById(R.id.custom_button_text);
			if (!text.getText().toString().equalsIgnoreCase(status)){
			
				// The new side filter takes effect when the refreshed result reaches onResult,
				// since matchesSide reads sideFilter at that point.
				this.sideFilter = TradeDisplayHelper.parseFilterType(super.getParentActivity(), status);
				text.setText(status);
				
				getParentActivity().showLoading();
				refreshData();
			}
		}
		
	}

	@Override
	public void onResult(final ExecutedTradeStore store) {

		// Work is posted to the fragment's handler, so filtering and view updates run on that
		// handler's thread, not on the caller's.
		handler.post(new Runnable() { 
            public void run() {
				refreshActivity();
				
				if (store != null){
					try {
				
						ArrayList<ExecutedTradeRecord> recordList = new ArrayList<ExecutedTradeRecord>();
	                	HashMap<Market, ArrayList<String>> symbols = new HashMap<Market, ArrayList<String>>();
	                	
	                	// With the ALL filter, records from every store key are gathered in the
	                	// map's iteration order, and each key gets its own symbol list, even an
	                	// empty one.
	                	if (statusFilter == com.evvevik.magictrader.cn.common.trade.types.Market.ALL){
	                		for (com.evvevik.magictrader.cn.common.trade.types.Market key : store.getRecordsByKey().keySet()){
	                			ArrayList<String> marketSymbols = new ArrayList<String>();
	                			for (ExecutedTradeRecord record : store.getRecordsByKey().get(key)){
	        						if (matchesFilter(record)){
	        							recordList.add(record);
	        							// Symbols are kept distinct per market: trades AAA buy,
	        							// AAA sell and BBB yield the list [AAA, BBB], so each
	        							// stock is requested once.
	        							if (!marketSymbols.contains(record.getStockCode())){
	        								marketSymbols.add(record.getStockCode());
	        							}
	        						}
	        					}
	        					symbols.put(MarketCodeConverter.getInstance().fromTradeMarket(key), marketSymbols);
	                		}
	                	}
	                	else {
	                		ArrayList<String> marketSymbols = new ArrayList<String>();
	        				// A specific filter reads only that key. If the store has no entry for
	        				// it, the loop throws, the catch block below swallows it, and the
	        				// table keeps its previous rows.
	        				for (ExecutedTradeRecord record : store.getRecordsByKey().get(statusFilter)){
	        					if (matchesFilter(record)){
	        						recordList.add(record);
	        						if (!marketSymbols.contains(record.getStockCode())){
	        							marketSymbols.add(record.getStockCode());
	        						}
	        					}
	        				}
	        				symbols.put(MarketCodeConverter.getInstance().fromTradeMarket(statusFilter), marketSymbols);
	                	}
	                	
	                	// The empty-state text shows exactly when no record passed the filters,
	                	// including the case where the store held records that were all filtered
	                	// out.
	                	if (recordList.size() > 0){
							emptyView.setVisibility(View.GONE);
						}
						else {
							emptyView.setVisibility(View.VISIBLE);
						}
	                	
	                	tradeAdapter.setRecords(recordList);
	                	
	                	// Symbol subscription follows the table update, so rows appear first and
	                	// names fill in when onStockNameReply arrives.
	                	subscribeSymbols(symbols);
	                	
					} catch (Exception e) {
					}
				}
            }
        });
	}

	// Cash transfers are only listed when the resource flag is set
	private boolean matchesFilter(ExecutedTradeRecord record){
		
		if (excludeWithdrawn){
			return matchesSide(record);
		}
		// With the flag false, cash transfers are dropped before the side check, so the WITHDRAWAL
		// and DEPOSIT side filters then match nothing.
		return !record.isCashTransfer() && matchesSide(record);
	}
	
	/**
	 * isDebit means a buy for a trade and a withdrawal for a cash transfer; ALL passes everything,
	 * and BUY_SELL passes only non-cash records.
	 */
	private boolean matchesSide(ExecutedTradeRecord record){
		switch(sideFilter){
			case ALL:
				return true;
			case BUY_SELL:
				return !record.isCashTransfer();
			case BUY:
				return !record.isCashTransfer() && record.isDebit();
			case SELL:
				return !record.isCashTransfer() && !record.isDebit();
			case WITHDRAWAL:
				return record.isCashTransfer() && record.isDebit();
			case DEPOSIT:
				return record.isCashTransfer() && !record.isDebit();
			// An unrecognised side filter matches no record, which leaves the table empty.
			default:
				return false;
		}
	}
	
	// Requests quotes for the traded symbols so the table can show stock names
	private void subscribeSymbols(HashMap<Market, ArrayList<String>> symbols){
		
		// One quote request is sent per market that has at least one symbol; markets with empty
		// lists are skipped.
		if (symbols != null && symbols.size() > 0){
				try {
					for (Market key : symbols.keySet()){
						if (symbols.get(key) != null && symbols.get(key).size() > 0){
							// Each request carries the session's broker id, quote user id and
							// ticket, the language code for the current setting, that market's
							// symbols and its exchange code.
							RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), 
									Session.getInstance().getQuoteServiceUserId(), 
									Session.getInstance().getTgt(), 
									LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
									symbols.get(key), 
									MarketCodeConverter.getInstance().toExchangeCode(key));
							// The loading indicator is raised once for each request sent.
							super.getParentActivity().showLoading();
						}
					}
					
				
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
		}
	}
	

	@Override
	public void onStockNameReply(QuoteUpdate result) {
		handler.post(new Runnable() { 
            public void run() {
                refreshActivity();
                
                if (tradeAdapter != null){
                	// Names are stored by market, then by stock code; the market comes from each
                	// quote's code and exchange, so equal codes on different exchanges stay apart.
                	HashMap<Market, HashMap<String, String>> stockNames = tradeAdapter.getStockNames();
                	for (StockQuote quote : result.getQuotes()){
                		MarketSymbol ms = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));
                		// A market without a name map gets a new one; a code already present has
                		// its name replaced by the latest quote.
                		if (stockNames.get(ms.getMarket()) != null){
                			stockNames.get(ms.getMarket()).put(quote.getCode(), quote.getName());
                		}
                		else {
                			HashMap<String, String> names = new HashMap<String, String>();
                			names.put(quote.getCode(), quote.getName());
                			stockNames.put(ms.getMarket(), names);
                		}
                	}
                	
                	// notifyChanged is called once after all quotes are merged, so the table
                	// redraws once per reply, not once per quote.
                	tradeAdapter.notifyChanged();
                }
                
            }
        });
	}
	
}
