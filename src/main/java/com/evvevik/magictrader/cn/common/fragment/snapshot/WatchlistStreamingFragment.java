/*
 * Shows one watchlist as a grouped list and keeps its prices live from two sources. Hong Kong
 * entries use push streams keyed by numeric code, which are opened and closed through
 * CommandSender under this fragment's listener id. Shanghai and Shenzhen entries are polled on a
 * background scheduler, and the answers arrive as XML quote events. refreshList rebuilds the
 * per-market symbol lists, the adapter groups, the HK subscriptions and the poll schedule on
 * resume, on list or group switches and after reconnects. onPause undoes the subscriptions and
 * polling. Each feed callback posts its work to handler, updates the per-key maps and pushes them
 * to the adapter.
 */
package com.evvevik.magictrader.cn.common.fragment.snapshot;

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

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.Candle;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.session5.Session;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.NewsListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.SessionListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter6;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as listener for the streaming hub, the event bus, list taps and sort or footer clicks,
 * so registration and teardown must cover each interface registered below.
 */
public class WatchlistStreamingFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener,OnTradeListener,LoginReplyListener,ReplyListener,PriceListener,BalanceListener,ChartListener,SessionListener,NewsListener{

	ListView listView;
	private WatchlistAdapter6 adapter;

	private BroadcastReceiver updateReceiver;
	private IntentFilter updateFilter;

	/**
	 * Lists of market-qualified keys built by MarketSymbol.join or toKeyString, rebuilt together
	 * by refreshList; the feed handlers match incoming codes against them.
	 */
	private ArrayList<String> hkSymbols, szSymbols,szConnectSymbols, shSymbols,shConnectSymbols;
	private HashMap<String, String> hkNames;
	/**
	 * Per-key values pushed to the adapter; priceChanges is filled with the previous close from
	 * AmountUpdate messages.
	 */
	private HashMap<String,Float> lastPrices,priceChanges,dayHighs,dayLows;
	/**
	 * Adapter groups: a tag name maps to its keys, or the single empty-string header holds every
	 * key when no tag filter is active.
	 */
	private HashMap<String, ArrayList<String>> groupedSymbols;
	private HashMap<String, StockQuote> quotes;
	
	/**
	 * Completeness of the latest session snapshot or candle per HK key, sent to the adapter as
	 * pending flags.
	 */
	private HashMap<String, Boolean> priceFlags = new HashMap<String, Boolean>();
	/**
	 * Per HK key: true once a positive last price arrives, false once a quote carries side C or Y;
	 * a key already present is never set back to true.
	 */
	private HashMap<String, Boolean> streamingFlags = new HashMap<String, Boolean>();
	
	private LastUpdateView lastUpdateView = null;

	/**
	 * -1 means no id is held; registerReceivers acquires one from ByteIdPool and onDestroyView
	 * releases it and restores -1.
	 */
	private byte listenerId = -1;
	/**
	 * Index into the local watchlists, used only while selectedListId is empty; it must stay
	 * within that list's bounds.
	 */
	private int selectedListIndex = 0;
	private String selectedListId = "";
	/**
	 * Current sort column and how many times it has been clicked in a row (1 ascending, 2
	 * descending); see onClick.
	 */
	private String sortField = "";
	private int sortClicks = 0;
	private View emptyFooterView = null;
	private ImageView filterIcon;
	private RelativeLayout sortNameLayout,sortNominalLayout,sortChangeLayout;
	private ImageView sortNameIcon,sortNominalIcon,sortChangeIcon;
	private WebDisclaimerDialog disclaimerDialog = null;
	private MessageDialog confirmDialog = null;
	
	/**
	 * One scheduler thread per fragment instance, made in the constructor and shut down in
	 * onDestroy.
	 */
	private ScheduledExecutorService refreshExecutor = null;
	private Runnable refreshTask;
	private ScheduledFuture<?> refreshFuture;
	
	/**
	 * Fixed field codes sent with every SH/SZ quote request; static, so all instances share the
	 * same list.
	 */
	private static final ArrayList<String> requestCodes = new ArrayList<String>();
	/**
	 * Symbol passed in by the caller's arguments; unsubscribeAll leaves its HK streams open.
	 */
	private MarketSymbol detailsQuote = null;
	private Runnable emptyTask = new Runnable() {
		
		@Override
		public void run() {
			// Nothing to do
		}
	};

	static {
		// Filled once when the class loads, before any instance can call requestQuotes.
		requestCodes.add("A1");
		requestCodes.add("A16");
		requestCodes.add("Q3");
		requestCodes.add("Q11");
		requestCodes.add("Q12");
		requestCodes.add("Q7");
		requestCodes.add("Q8");
		requestCodes.add("Q19");
		requestCodes.add("Q20");
		requestCodes.add("Q1");
	}

	public WatchlistStreamingFragment(){
		refreshExecutor = Executors.newSingleThreadScheduledExecutor();
		refreshTask = new Runnable() {

			@Override
			public void run() {
				// The lists are copied to plain codes while holding the fragment's monitor, which
				// refreshList also holds while it clears and refills them, so a poll never walks a
				// half-built list.
				ArrayList<String> shCodes, shConnectCodes, szCodes, szConnectCodes;
				synchronized (WatchlistStreamingFragment.this) {
					shCodes = toCodes(shSymbols);
					shConnectCodes = toCodes(shConnectSymbols);
					szCodes = toCodes(szSymbols);
					szConnectCodes = toCodes(szConnectSymbols);
				}
				// Plain SH codes are polled whenever the SH feed type is CCOG; SH entries that
				// SymbolValidator.isValid accepts also need the MT_WI_SSEC flag.
				if(shCodes.size()>0){
					if(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG){
						requestQuotes(shCodes, Market.SH_N_CONNECT);
					}
				}
				
				if(shConnectCodes.size()>0){		
					if(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG){
						if(FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC")){
							requestQuotes(shConnectCodes, Market.SH_N_CONNECT);
						}
					}
				}
				// Same rule for Shenzhen: plain codes need a CCOG feed type, accepted codes also
				// need MT_WI_SZSEC.
				if(szCodes.size()>0){
					if(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG){	
						requestQuotes(szCodes, Market.SZ_N_CONNECT);
					}	
				}
				
				if(szConnectCodes.size()>0){
					if(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG){
						if(FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC")){
							requestQuotes(szConnectCodes, Market.SZ_N_CONNECT);
						}
					}
				}
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// If the arguments can't be read into a MarketSymbol, the exception is printed and
		// detailsQuote stays null.
		View view = inflater.inflate(R.layout.fragmentWatchlistStreaming, container, false);
		try {
			if(this.getArguments() != null){
				detailsQuote = new MarketSymbol(this.getArguments().getString("DETAILSQUOTE_NUM"), (Market)this.getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listView = (ListView) view.findViewById(R.id.listViewId);
		// setupList must run before the footer is chosen, because it inflates emptyFooterView.
		setupList();
		initLists();
		lastUpdateView = new LastUpdateView(getParentActivity(), inflater, container, true);
		AbsListView.LayoutParams dddd = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		lastUpdateView.getView().setLayoutParams(dddd);
		// Only one footer is added: the last-update footer when the setting is on, otherwise the
		// add-stock prompt.
		if(AppSettings.getInstance().isLastUpdateFooterEnabled()){
			listView.addFooterView(lastUpdateView.getView());
		}else{
			listView.addFooterView(emptyFooterView);
		}

		// The receiver is only built here; registerReceivers attaches it with this filter.
		updateFilter = new IntentFilter();
		updateFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
		updateFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");
		updateFilter.addAction("RECONNECT_SUCCESS");
		updateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")){
					
					// Looks up the broadcast list id among the local watchlists; if none matches,
					// selectedListIndex keeps its old value and the same list is redrawn.
					String listId = intent.getStringExtra("WATCHLIST_SWITCH_LIST_ID");
					ArrayList<LocalWatchlist> localLists = WatchlistManager2.getInstance().getLocalWatchlists();
					for(int i=0, count = localLists.size(); i < count; i++){
						if(localLists.get(i).getWatchlistId().equals(listId)){
							selectedListIndex = i;
							break;
						}
					}
					refreshList();
				}else if(intent.getAction().equals("PERFORM_OTHER_ACTION_FROM_MENU")){
					// Menu actions 0 to 4 choose the group all, HK, SH, SZ or US; any other value
					// keeps the group but still clears the adapter and refreshes.
					switch(intent.getIntExtra("MENU_ACTION", -1)){
						case 0:
							WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_ALL);
							break;
						case 1:
							WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_HK);
							break;
						case 2:
							WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SH);
							break;
						case 3:
							WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SZ);
							break;
						case 4:
							WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_US);
							break;							
						default:
							break;
					}
					adapter.clearAll();
					refreshList();
				}else if(intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")){
					refreshList();
				}
			}
		};

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recollect flags and rebuild subscriptions and polling, which onPause tore down.
		collectMarketFlags();
		refreshList();
		handler.removeCallbacks(emptyTask);
		handler.postDelayed(emptyTask, AppSettings.getInstance().getStatusCheckDelay());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the HK streams and stops SH/SZ polling while the fragment is not visible.
		unsubscribeAll();
	}

	@Override
	public FragmentId getFragmentId() {

		return FragmentId.WATCHLIST_CHART_LIST_STREAMING_FRAGMENT;
	}

	/* Receiver registration callback */

	@Override
	public void registerReceivers() {
		// Reuses the held id if registration runs again, so the pool never hands out a second id
		// for one fragment.
		if(listenerId == -1) {
			listenerId = ByteIdPool.getInstance().acquire();
		}
		// The same id is registered under each listener interface and is also the id used on every
		// subscribe and unsubscribe command.
		ListenerHub.getInstance().addListener(listenerId, (ChartListener) this);
		ListenerHub.getInstance().addListener(listenerId, (BalanceListener) this);
		ListenerHub.getInstance().addListener(listenerId, (LoginReplyListener) this);
		ListenerHub.getInstance().addListener(listenerId, (ReplyListener) this);
		ListenerHub.getInstance().addListener(listenerId, (NewsListener) this);
		ListenerHub.getInstance().addListener(listenerId, (SessionListener) this);
		ListenerHub.getInstance().addListener(listenerId, (PriceListener) this);
		EventBus.getInstance().addListener(this);
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, updateFilter);
	}

	@Override
	public void unregisterReceivers() {

		// Removes by id, so this must run before onDestroyView releases the id and resets it to
		// -1.
		ListenerHub.getInstance().removeChartListener(listenerId);
		ListenerHub.getInstance().removeBalanceListener(listenerId);
		ListenerHub.getInstance().removeLoginReplyListener(listenerId);		
		ListenerHub.getInstance().removeReplyListener(listenerId);
		ListenerHub.getInstance().removeNewsListener(listenerId);
		ListenerHub.getInstance().removeSessionListener(listenerId);
		ListenerHub.getInstance().removePriceListener(listenerId);
		EventBus.getInstance().removeListener(this);
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		listView.setAdapter(null);
		// Returns the listener id to the pool; a later registerReceivers will take a new one.
		ByteIdPool.getInstance().release(listenerId);
		listenerId = -1;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Interrupts any running poll and stops further scheduling on this executor.
		refreshExecutor.shutdownNow();
	}

	/**
	 * Rebuilds watchlistCodes from the registry: every special flag except MT_A_SHARE, plus every
	 * normal flag whose text contains MT_US_.
	 */
	private void collectMarketFlags(){
		// The list is created lazily and reused, so repeated resumes don't add duplicates.
		if(watchlistCodes == null){
			watchlistCodes = new ArrayList<String>();
		}else{
			watchlistCodes.clear();
		}

		if(FlagRegistry.getInstance().getSpecialFlags() != null){
			for(String token : FlagRegistry.getInstance().getSpecialFlags()){
				if(!"MT_A_SHARE".equals(token)){
					watchlistCodes.add(token);
				}
			}
		}

		if(FlagRegistry.getInstance().getFlags() != null){
			for(String token : FlagRegistry.getInstance().getFlags()){
				if(token.contains("MT_US_")){
					watchlistCodes.add(token);
				}
			}
		}
	}
	
	private ArrayList<String> watchlistCodes;

	private void setupList(){

		adapter = new WatchlistAdapter6(getParentActivity());

		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		// The chart screen hides the adapter icons and uses the chart footer layout; every other
		// screen uses the default footer.
		if(getParentActivity().getScreenName() != ScreenName.CHART_ACTIVITY){
			emptyFooterView = View.inflate(getParentActivity(), R.layout.footerDefault, null);
		}else{
			adapter.setIconsHidden(true);
			emptyFooterView = View.inflate(getParentActivity(), R.layout.footerChart, null);
		}
		AutoResizeTextView emptyFooterText = (AutoResizeTextView) emptyFooterView.findViewById(R.id.emptyFooterText);
		emptyFooterText.setText(R.string.addStockPrompt);
		// A tap on the empty footer opens the disclaimer dialog in onClick.
		emptyFooterView.setOnClickListener(this);
	}

	private void initLists(){
		hkSymbols = new ArrayList<String>();
		szSymbols = new ArrayList<String>();
		szConnectSymbols = new ArrayList<String>();
		shSymbols = new ArrayList<String>();
		shConnectSymbols = new ArrayList<String>();

		hkNames = new HashMap<String, String>();
		lastPrices = new HashMap<String, Float> ();
		priceChanges = new HashMap<String, Float> ();
		dayLows = new HashMap<String, Float> ();
		dayHighs = new HashMap<String, Float> ();

		groupedSymbols = new HashMap<String, ArrayList<String>>();
		quotes = new HashMap<String, StockQuote>();

	}

	/**
	 * Holds the fragment's monitor so the polling thread copies the symbol lists only between
	 * rebuilds.
	 */
	private synchronized void refreshList(){
		hkSymbols.clear();
		shSymbols.clear();
		shConnectSymbols.clear();
		szSymbols.clear();
		szConnectSymbols.clear();
		groupedSymbols.clear();
		

		Watchlist currentWatchlist = null;
		
		ArrayList<Market> marketSet = new ArrayList<Market>();

		//retrieve selected watchlist
		if(WatchlistManager2.getInstance().isLoading()){
			currentWatchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0);
		}else{

			if(EmptyChecks.isEmpty(selectedListId)){
				if(WatchlistManager2.getInstance().getLocalWatchlists().size() > 0){
					currentWatchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(selectedListIndex);
				}
			}else{
				// No break, so if ids repeat, the last matching watchlist wins.
				for(LocalWatchlist watchlist:WatchlistManager2.getInstance().getLocalWatchlists()){
					if(watchlist.getWatchlistId().equals(selectedListId)){
						currentWatchlist = watchlist;
					}
				}
			}
		}

		if(currentWatchlist != null){
			ArrayList<WatchlistEntry> items = currentWatchlist.getItems();

			int count = items.size();
			for(int i=0;i<count;i++){
				// Entries outside the current market group are dropped before tag filtering.
				if(!matchesMarket(items.get(i).getMarket())){
					continue;
				}

				// With a tag filter, an entry is added to the group of every tag it carries, so
				// one symbol can appear under several headers; entries with no matching tag are
				// skipped entirely.
				if(WatchlistManager.getInstance().hasLocalItems()){
					ViewStyler.setImageRes(filterIcon, getParentActivity(), R.attr.filterActive);
					boolean matched = false;
					for(String tag:WatchlistManager.getInstance().getLocalList()){
						if(items.get(i).getTags().contains(tag)){
							matched = true;
							if(groupedSymbols.get(tag) == null){
								ArrayList<String> list = new ArrayList<String>();
								groupedSymbols.put(tag, list);
							}
							groupedSymbols.get(tag).add(MarketSymbol.join(items.get(i).getSymbol(), items.get(i).getMarket()));
						}
					}
					if(!matched){
						continue;
					}
				}else{
					ViewStyler.setImageRes(filterIcon, getParentActivity(), R.attr.filterInactive);
				}

				switch(items.get(i).getMarket()){
				case HKEX:
					// A valid HK code is stored as the number IndexCode.parseValue returns, so the
					// key is numeric and matches what the stream handlers rebuild from message
					// codes.
					if(SymbolValidator.isValidCode(items.get(i).getSymbol(), Market.HKEX)){
						int stockCode = IndexCode.parseValue(items.get(i).getSymbol());
						hkSymbols.add(MarketSymbol.join(String.valueOf(stockCode), items.get(i).getMarket()));
					}else{
						hkSymbols.add(MarketSymbol.join(items.get(i).getSymbol(), items.get(i).getMarket()));	
					}

					break;
				// Both SH markets are split by SymbolValidator.isValid: accepted symbols go to the
				// connect list, the rest to the plain list; Shenzhen is split the same way below.
				case SH_N_CONNECT:
				case SH_A:
					MarketSymbol shQuote = new MarketSymbol(items.get(i).getSymbol(), items.get(i).getMarket());
					if(SymbolValidator.isValid(shQuote)){
						shConnectSymbols.add(shQuote.toKeyString());
					}else{
						shSymbols.add(shQuote.toKeyString());
					}
					break;
				case SZ_N_CONNECT:
				case SZ_A:
					MarketSymbol szQuote = new MarketSymbol(items.get(i).getSymbol(), items.get(i).getMarket());
					if(SymbolValidator.isValid(szQuote)){
						szConnectSymbols.add(szQuote.toKeyString());
					}else{
						szSymbols.add(szQuote.toKeyString());
					}
					break;
				
				default:
					break;
				}
			}
		}

		// Without a filter, all keys go under one empty header in the order HK, SH, SZ, and each
		// non-empty market is noted once in marketSet.
		if(!WatchlistManager.getInstance().hasLocalItems()){
			
			ArrayList<String> subList = new ArrayList<String>();
			if(hkSymbols.size()>0){
				subList.addAll(hkSymbols);
				marketSet.add(Market.HKEX);
			}
			
			if(shSymbols.size()>0 || shConnectSymbols.size()>0){
				subList.addAll(shSymbols);
				subList.addAll(shConnectSymbols);
				marketSet.add(Market.SH_N_CONNECT);
			}
			
			if(szSymbols.size()>0 || szConnectSymbols.size()>0){
				subList.addAll(szSymbols);
				subList.addAll(szConnectSymbols);
				marketSet.add(Market.SZ_N_CONNECT);
			}
			
			groupedSymbols.put("", subList);
			ArrayList<String> headerList = new ArrayList<String>();
			headerList.add("");
			adapter.setHeaders(headerList);
		}else{
			adapter.setHeaders(WatchlistManager.getInstance().getLocalList());
		}

		adapter.setSubItems(groupedSymbols);
		
		// marketSet is filled only without a filter; one market, e.g. only HK entries, sets that
		// market on the adapter and collapses it, while zero or several leave it expanded.
		if(marketSet.size()==1){
			adapter.setMarketContext(marketSet.get(0));
			adapter.setExpanded(false);
		}else{
			adapter.setExpanded(true);
		}

		try {
			// HK streams are opened here on every rebuild; SH/SZ use polling instead.
			subscribeQuotes(LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), toCodes(hkSymbols));
		} catch (AppException e) {
			e.printStackTrace();
		}

		// Polling starts only when some SH or SZ entry exists; startRefresh ignores the call if a
		// schedule is already running.
		if((shSymbols.size()>0)||(szSymbols.size()>0)||(shConnectSymbols.size()>0)||(szConnectSymbols.size()>0)){
			startRefresh();
		}
	}
	
	/**
	 * Turns each key back into its bare symbol; keys that MarketSymbol.symbolOf rejects are
	 * dropped without notice, so the result can be shorter than the input.
	 */
	private ArrayList<String> toCodes(ArrayList<String> list){
		ArrayList<String> codes = new ArrayList<String>();
		for(String line:list){
			try {
				codes.add(MarketSymbol.symbolOf(line));
			} catch (Exception e) {
			}
		}
		
		return codes;
	}

	/**
	 * With the all group, every market matches; otherwise the market is mapped to its group, and
	 * markets with no case map to UNKNOWN, which matches only an UNKNOWN group.
	 */
	private boolean matchesMarket(Market market){
		if(WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL){
			return true;
		}
		
		PageId group = PageId.UNKNOWN;
		switch(market){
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
		default:
			break;
		}
		
		return WatchlistManager.getInstance().getCurrentGroup() != group ? false : true;
	}

	/**
	 * A null or empty list sends nothing; codes that are not integers are skipped, so one list
	 * command carries only the numeric ones.
	 */
	private void subscribeQuotes(Byte lang,ArrayList<String> codes) {
		if(codes == null){
			return;
		}

		if(codes.size() > 0){
			try {
				ArrayList<Integer> instruments = new ArrayList<Integer>();
				for(String code:codes){
					try {
						instruments.add(Integer.valueOf(code));
					} catch (NumberFormatException e) {}
				}
				CommandSender.getInstance().sendListCommand((byte)0x02, listenerId, lang, instruments, 1);
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
				// A missing connection is passed to reconnectStreaming; a RECONNECT_SUCCESS
				// broadcast later makes the receiver call refreshList.
				reconnectStreaming();
			}
		}
	}

	/**
	 * Called for each HK code named in reference data, adding its quote and previous close streams.
	 */
	private void subscribeItem(int code){
		// Both subscriptions share one try, so if the quote subscription throws, the
		// previous-close subscription is not sent.
		try {
			CommandSender.getInstance().subscribeQuote((byte)0x02, listenerId, code);
			CommandSender.getInstance().subscribePreviousClose((byte)0x02, listenerId, code);
		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
			reconnectStreaming();
		}
	}

	private void requestQuotes(ArrayList<String> symbols,Market market){
		try {
			// Uses the session's broker, user and ticket with the current language and the
			// market's exchange code; any failure is only printed, and the next poll tries again.
			RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
					Session.getInstance().getQuoteServiceUserId(), 
					Session.getInstance().getTgt(),
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
					symbols, requestCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first poll runs at once (delay 0), then repeats every getRefreshInterval()
	 * milliseconds. Because refreshFuture is checked first, repeated refreshList calls never stack
	 * a second schedule. With scheduleAtFixedRate, an exception escaping refreshTask cancels all
	 * later polls.
	 */
	private void startRefresh(){
		if(refreshFuture == null){
			if(refreshTask != null){
				refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * cancel(true) interrupts a poll that is running; clearing the future lets a later
	 * startRefresh schedule again.
	 */
	private void stopRefresh(){
		if(refreshFuture != null){
			if(!refreshFuture.isCancelled()){
				refreshFuture.cancel(true);
				refreshFuture = null;
			}
		}
	}

	/**
	 * Each stream type is closed in its own try, so a missing connection on one still lets the
	 * others run; keys that don't parse as integers are skipped.
	 */
	private void unsubscribeAll(){		
		if(hkSymbols.size()>0){
			for(String quote:hkSymbols){
				try {
					String code = MarketSymbol.symbolOf(quote);
					// The symbol shown in detail keeps its streams so that screen still receives
					// updates.
					if(detailsQuote != null && detailsQuote.getSymbol().equalsIgnoreCase(code))
						continue;
					int stockCode = Integer.valueOf(code);
					try {
						CommandSender.getInstance().unsubscribeQuote((byte)0x02, listenerId, stockCode);
					} catch (ConnectionNotExistException e) {
						e.printStackTrace();
						reconnectStreaming();
					}
					try {
						CommandSender.getInstance().unsubscribePreviousClose((byte)0x02, listenerId, stockCode);
					} catch (ConnectionNotExistException e) {
						e.printStackTrace();
						reconnectStreaming();
					}
					try {
						CommandSender.getInstance().unsubscribeDepth((byte)0x02, listenerId, stockCode);
					} catch (ConnectionNotExistException e) {
						e.printStackTrace();
						reconnectStreaming();
					}
					try {
						CommandSender.getInstance().unsubscribeTrades((byte)0x02, listenerId, stockCode);
					} catch (ConnectionNotExistException e) {
						e.printStackTrace();
						reconnectStreaming();
					}
				} catch (NumberFormatException e) {}
			}
		}
		stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 and rows tagged SUB_HEADER open nothing.
		if(position > 0){
			if(!view.getTag().equals("SUB_HEADER")){
				MarketSymbol info = MarketSymbol.parse(String.valueOf(view.getTag()));
				// Without access to the market, a confirm dialog is shown once; the null check and
				// the dismiss listener stop a second dialog from stacking.
				if(!MarketAccessChecker.hasMarketAccess(info.getMarket())){
					if(confirmDialog == null){
						confirmDialog = new MessageDialog(getParentActivity(), getString(R.string.confirmTitle), getString(R.string.confirmMessage));
						confirmDialog.show();
						confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								confirmDialog = null;
							}
						});
					}
					return;
				}

				// The remark comes from the adapter's HK names first, then from the polled quote;
				// a row with neither opens no chart.
				String remark = null;
				if(adapter.getRemarks().containsKey(info.toKeyString())){
					remark = adapter.getRemarks().get(info.toKeyString());
				}else if(adapter.getQuotes().containsKey(info.toKeyString())){
					remark = adapter.getQuotes().get(info.toKeyString()).getRemark();
				}

				if(!EmptyChecks.isEmpty(remark)){
					
					boolean isReal = false;
					// For symbols that isValidCode accepts, real-time depends on a flag picked by
					// the market's ordinal; for the rest, it depends on the market's feed type
					// being STREAMING or BMP.
					if(SymbolValidator.isValidCode(info.getSymbol(), info.getMarket())){
						switch(info.getMarket().ordinal()){
						case 0:
							isReal = FlagRegistry.getInstance().getFlags().contains("MT_HSI_RT");
							break;
						case 4:
							isReal = FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC");
							break;
						case 5:
							isReal = FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC");
							break;
						default:
							break;
						}
					}else{
						if((QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(info.getMarket())))
								||(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(info.getMarket())))){
							isReal = true;
						}
					}
					
					Intent requestNewPriceChartIntent = new Intent();
					requestNewPriceChartIntent.setAction("REQUEST_NEW_PRICE_CHART");
					// An accepted symbol on a STREAMING market is sent by the name IndexCode gives
					// its numeric code; the symbol has to parse as an integer here.
					if(SymbolValidator.isValid(info) && AppState.getInstance().getPendingRequests().get(info.getMarket()) == QuoteFeedType.STREAMING){
						requestNewPriceChartIntent.putExtra("INSTRUMENT_SYMBOL",IndexCode.getNameByValue(Integer.valueOf(info.getSymbol())));
					}else{
						requestNewPriceChartIntent.putExtra("INSTRUMENT_SYMBOL",info.getSymbol());
					}
					requestNewPriceChartIntent.putExtra("MARKET", info.getMarket().getMarketCode());
					// Chart frequency and duration are read from the arguments without a null
					// check, so the fragment needs arguments whenever a row can open a chart.
					requestNewPriceChartIntent.putExtra("CHART_TICK_FREQUENCY", this.getArguments().getSerializable("CHART_TICKFREQUENCY"));
					requestNewPriceChartIntent.putExtra("CHART_DURATION", this.getArguments().getSerializable("CHART_DURATION"));
					requestNewPriceChartIntent.putExtra("IS_REAL_TIME", isReal);
					
					LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(requestNewPriceChartIntent);
					sendFragmentSwitch(FragmentId.CHART_SEARCH_FRAGMENT, null);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Sorting cycles per column: the first click sorts ascending, the second descending, the
		// third returns to ascending with the count reset to 1. Picking a new column restarts at
		// ascending.
		if(v.equals(sortNameLayout)){		
			if(!sortField.equals("SORT_BY_NAME")){
				sortField = "SORT_BY_NAME";
				sortClicks = 0;
			}
			sortClicks++;
			if(sortClicks == 2){
				adapter.sortByCode(false);
			}else if(sortClicks > 2 || sortClicks == 1){
				sortClicks = 1;
				adapter.sortByCode(true);
			}
			updateSortIndicators();
		}else if(v.equals(sortNominalLayout)){
			if(!sortField.equals("SORT_BY_NOMINAL")){
				sortField = "SORT_BY_NOMINAL";
				sortClicks = 0;
			}
			sortClicks++;
			if(sortClicks == 2){
				adapter.sortByPrice(false);
			}else if(sortClicks > 2 || sortClicks == 1){
				sortClicks = 1;
				adapter.sortByPrice(true);
			}
			updateSortIndicators();
		}else if(v.equals(sortChangeLayout)){
			if(!sortField.equals("SORT_BY_PCT_CHANGE")){
				sortField = "SORT_BY_PCT_CHANGE";
				sortClicks = 0;
			}
			sortClicks++;
			if(sortClicks == 2){
				adapter.sortByChangeRate(false);
			}else if(sortClicks > 2 || sortClicks == 1){
				sortClicks = 1;
				adapter.sortByChangeRate(true);
			}
			updateSortIndicators();
		}else if(v.equals(filterIcon)){
			// Saves the current page so the filter screen can return here.
			Bundle extras = BackPageStack.pushCurrentPage(getParentActivity());
			getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_FILTER, extras);
		}else if(v.equals(emptyFooterView)){
			// The null check stops a second disclaimer from opening while one is showing; the
			// dismiss listener clears it.
			if(disclaimerDialog == null){
				disclaimerDialog = new WebDisclaimerDialog(getParentActivity());
				disclaimerDialog.show();
				disclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						disclaimerDialog = null;
					}
				});
			}
		}
	}

	private void updateSortIndicators() {
		// All three icons are reset first, so only the active column shows a direction.
		resetSortIcons();
		if(sortField.equals("SORT_BY_NAME")){
			setSortIcon(sortNameIcon, sortClicks);
		}else if(sortField.equals("SORT_BY_NOMINAL")){
			setSortIcon(sortNominalIcon, sortClicks);
		}else if(sortField.equals("SORT_BY_PCT_CHANGE")){
			setSortIcon(sortChangeIcon, sortClicks);
		}
	}

	private void resetSortIcons(){
		ViewStyler.setImageRes(sortNameIcon, getParentActivity(), R.attr.sortNone);
		ViewStyler.setImageRes(sortNominalIcon, getParentActivity(), R.attr.sortNone);
		ViewStyler.setImageRes(sortChangeIcon, getParentActivity(), R.attr.sortNone);
	}

	/**
	 * A count of 1 shows ascending and 2 shows descending; any other count shows no direction.
	 */
	private void setSortIcon(ImageView icon,int clicks){
		switch(clicks){
		case 1:
			ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortAscending);
			break;
		case 2:
			ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortDescending);
			break;
		default:
			ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortNone);
			break;
		}
	}

	@Override
	public void onChildFragmentSwitch(FragmentId target, Bundle extras) {

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onMessage(ReferenceDataPacket message) {
		final ReferenceDataPacket msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Reference data ends the loading state even when it carries no names.
				getParentActivity().hideLoading();
				if(msg.getNames() != null){
					int count = hkSymbols.size();
					for(int i=0;i<count;i++){
						// If IndexCode.parseValue returns -1, the key's symbol is parsed as a
						// plain integer; a symbol that is neither throws inside this posted task.
						int stockCode = IndexCode.parseValue(MarketSymbol.symbolOf(hkSymbols.get(i)));
						if(stockCode == -1){
							stockCode = Integer.valueOf(MarketSymbol.symbolOf(hkSymbols.get(i)));
						}
						if(msg.getNames().containsKey(stockCode)){
							// The key is rebuilt with the same formatter the stream handlers use,
							// so names, prices and flags share one key per HK code.
							String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(stockCode)),Market.HKEX);
							hkNames.put(key, msg.getNames().get(stockCode));
							// Streams are opened per code only after its name arrives, so codes
							// missing from the names map never get quote or previous-close
							// streams.
							subscribeItem(stockCode);
						}
					}
					adapter.setRemarks(hkNames);
				}
			}
		});
	}

	@Override
	public void onMessage(AmountUpdate message) {
		final AmountUpdate msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(msg.getCode())),Market.HKEX);
				// Every stream handler ignores codes that are no longer in hkSymbols, such as
				// updates arriving after a list switch.
				if(hkSymbols.contains(key)){
					priceChanges.put(key, msg.getPreviousClose());
					adapter.setPreviousCloses(priceChanges);
				}
			}
		});
	}

	@Override
	public void onMessage(QuoteUpdate message) {
		final QuoteUpdate msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(msg.getCode())),Market.HKEX);
					if(hkSymbols.contains(key)){
						lastPrices.put(key, msg.getLow());
						dayHighs.put(key, msg.getOpen());
						dayLows.put(key, msg.getHigh());
						adapter.setLastPrices(lastPrices);
						adapter.setDayHighs(dayHighs);
						adapter.setDayLows(dayLows);
						char side = msg.getSide();
						// A side of C or Y in either case marks the key false, and PriceUpdate
						// will not set it back to true.
						if((side == 'C')|| (side == 'Y')||(side == 'c')||(side == 'y')){
							streamingFlags.put(key, false);
							adapter.setAlertFlags(streamingFlags);
						}

						// Only the first message for a code, the one not flagged as an update,
						// opens depth and trade streams, and only for codes the streaming manager
						// lists for HKEX.
						if(!msg.isUpdate()){
							if(StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getDepthCodes().contains(msg.getCode())){
								try {
									CommandSender.getInstance().subscribeDepth((byte)0x02, listenerId, msg.getCode(),
											MarketCodeConverter.getInstance().hkexFlag(Market.HKEX));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(Market.HKEX).getTradeCodes().contains(msg.getCode())){
								try {
									CommandSender.getInstance().subscribeTrades((byte)0x02, listenerId, msg.getCode());
								} catch (ConnectionNotExistException e) {
									e.printStackTrace();
									reconnectStreaming();
								}
							}
						} 
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onMessage(PriceUpdate message) {
		final PriceUpdate msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(msg.getCode())),Market.HKEX);
				if(hkSymbols.contains(key)){
					// Only a last price that is a number and above zero marks the key as
					// streaming, and only the first time; a key marked false by QuoteUpdate stays
					// false.
					if(!Float.isNaN(msg.getLast())){
						if(msg.getLast()> 0){
							if(!streamingFlags.containsKey(key)){
								streamingFlags.put(key, true);
								adapter.setAlertFlags(streamingFlags);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onMessage(SessionUpdate message) {
		final SessionUpdate msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(msg.getCode())),Market.HKEX);
				if(hkSymbols.contains(key)){
					// The pending flag is the completeness of the session snapshot in this
					// message.
					priceFlags.put(key, msg.getSnapshot().isComplete());
					adapter.setPendingFlags(priceFlags);
				}
			}
		});
	}

	@Override
	public void onMessage(HistoryResponse message) {
		final HistoryResponse msg = message;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String key = MarketSymbol.join(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(msg.getCode())),Market.HKEX);
				if(hkSymbols.contains(key)){
					if(msg.getRecords().size()>0){
						// The records are walked from the highest key down, so the first key is
						// the latest candle; its completeness becomes the pending flag.
						Iterator iterator = msg.getRecords().descendingKeySet().iterator();
						Candle c = (Candle) msg.getRecords().get(iterator.next());
						priceFlags.put(key, c.isComplete());
						adapter.setPendingFlags(priceFlags);
					}
				}
			}
		});
	}

	@Override
	public void onEvent(com.evvevik.quote.xml.QuoteUpdate event) {
		final com.evvevik.quote.xml.QuoteUpdate evt = event;
		handler.post(new Runnable() {

			@Override
			public void run() {
				boolean hasData = false;
				for(String code:evt.getQuoteMap().keySet()){
					StockQuote quote = evt.getQuoteMap().get(code);
					
					// The market is derived from symbol and exchange so the key matches the one
					// refreshList built; quotes for symbols not in any SH/SZ list are ignored.
					MarketSymbol id = new MarketSymbol(quote.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(),quote.getExchange()));
					if(shSymbols.contains(id.toKeyString())||szSymbols.contains(id.toKeyString())||shConnectSymbols.contains(id.toKeyString())||szConnectSymbols.contains(id.toKeyString())){
						hasData = true;
						quotes.put(id.toKeyString(), quote);
						LastUpdateObject item = new LastUpdateObject();
						item.setMarket(id.getMarket());
						item.setCode(quote.getLastUpdateTime());
						// Each accepted quote adds a footer entry carrying its update time and
						// market, typed INDEX when SymbolValidator.isValid accepts the symbol,
						// otherwise STOCK.
						item.setDataType(SymbolValidator.isValid(id) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
						lastUpdateView.addLastUpdate(item);
					}
				}

				// The adapter is refreshed once per event, and only when at least one quote
				// matched.
				if(hasData){
					adapter.setQuotes(quotes);
				}
			}
		});
	}

	@Override
	public void onMessage(ByteReply message) {

	}
}
