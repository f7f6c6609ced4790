/*
 * Shows one watchlist as a sectioned, sortable list and keeps its prices current from two feeds.
 * refreshWatchlist picks the source list, keeps the entries for the current market page and tag
 * filter, splits their codes into HKEX, SH and SZ lists, and gives the sections to
 * WatchlistAdapter5. HKEX rows are fed by streaming callbacks: a names request, then per-code
 * quote and ticker subscriptions, with price, close, session and history messages merged into
 * per-code maps. SH and SZ rows are polled on a fixed-rate timer, and the replies arrive through
 * onEvent. Local broadcasts switch the list or the market and trigger a rebuild, and the header
 * columns cycle the sort order.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.dispatch4.FlagRegistry;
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
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter5;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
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
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.p.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own listener for every streaming message type. registerReceivers adds it to
 * ListenerHub under streamType, to EventBus, to a local broadcast receiver and to EventDispatcher,
 * and unregisterReceivers removes it from each. Every callback that changes data posts its work to
 * handler, so the per-code maps and the adapter are only touched on handler's thread. The SH/SZ
 * polling runs on the scheduler thread under the fragment's own lock.
 */
@Deprecated
public class WatchlistStreamingSpecificListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnTradeListener, LoginReplyListener, ReplyListener, PriceListener, BalanceListener,
        ChartListener, SessionListener, NewsListener, StockListVisitor {

    /**
     * The list holds two header views, the column header and a padding view, ahead of the adapter
     * rows, plus one footer.
     */
    @BindView(R.id.lv_watchlist_specific_list)
    ListView lvWatchlistSpecificList;
    /**
     * Opens the horizontal watchlist. delayedRefreshTask hides it, and onTouch fades it back in
     * when the list is dragged.
     */
    @BindView(R.id.fab_watchlist_waitch_orientation_button)
    Button fabWatchlistWaitchOrientationButton;
    private TextView codeLabel;
    private TextView priceLabel;
    /**
     * Its text switches between the percent-change and change titles as the last column cycles
     * between its two sort modes.
     */
    private TextView pctLabel;
    private RelativeLayout nameSortLayout, nominalSortLayout, pctSortLayout;
    /**
     * tagFilterIcon shows the active icon while tag filtering is on; the three sort icons show
     * none, ascending or descending for the column that sortType names.
     */
    private ImageView nameSortIcon, nominalSortIcon, pctSortIcon, tagFilterIcon;
    /**
     * Empty when unsorted, otherwise SORT_BY_NAME, SORT_BY_NOMINAL, SORT_BY_PCT_CHANGE or
     * SORT_BY_CHANGE. Together with sortClickCount (1 for the ascending icon, 2 for the descending
     * icon) it drives both the adapter order and the header icons.
     */
    private String sortType = "";
    /**
     * selectedIndex is the position among the local watchlists. It is set by the switch-list
     * broadcast and read by refreshWatchlist only while selectedListId is empty.
     */
    private int sortClickCount, selectedIndex;
    //view vars
    private LastUpdateView footerAdapter;
    /**
     * The disclaimer footer is used when the last-update footer is off; clicking it opens the
     * disclaimer dialog.
     */
    private View footerView;
    private WatchlistAdapter5 watchlistAdapter;
    /**
     * The market passed to the footer and sent in the CHANGE_QUOTE_MARKET broadcast.
     */
    private Market currentMarket;
    private WebDisclaimerDialog disclaimerDialog;
    /**
     * Each dialog field stays non-null while its dialog is showing, so repeated clicks never open
     * a second one; the dismiss listeners set them back to null.
     */
    private MessageDialog optionsDialog;
    private Unbinder unbinder;
    //data vars
    private HashMap<String, String> stockNames;
    private HashMap<String, Float> lastPrices, closePrices, lowPrices, highPrices;
    private HashMap<String, Boolean> updateFlags, colorFlags;
    /**
     * Codes for the current page in joined market-symbol form, rebuilt on each refresh.
     * marketCodes is filled by loadMarketCodes.
     */
    private ArrayList<String> hkexCodes, szCodes, shCodes, marketCodes;
    /**
     * The latest snapshot quote for each SH or SZ row, keyed by MarketSymbol.toKeyString.
     */
    private HashMap<String, StockQuote> quoteItems;
    /**
     * -1 means unset. registerReceivers turns it into 11 before registering, and the same value is
     * the key for every ListenerHub registration and every CommandSender call.
     */
    private byte streamType = -1;
    /**
     * Maps a section title to its codes. When no tag filter is on, the only section has the empty
     * title.
     */
    private HashMap<String, ArrayList<String>> groupedCodes;
    private BroadcastReceiver actionReceiver;
    /**
     * Both are built in onCreateView and are registered and unregistered together with the other
     * receivers.
     */
    private IntentFilter actionFilter;

    /**
     * A single thread, so two polls never overlap. It is shut down in onDestroy and never
     * recreated, so the timer cannot run again on this instance after that.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Runnable refreshTask = new Runnable() {
        // Runs on the scheduler thread and asks the snapshot server for the SH and SZ rows; the
        // quotes come back through onEvent(QuoteUpdate).
        @Override
        public void run() {
            // This is the same lock that refreshWatchlist holds, so a poll never reads shCodes or
            // szCodes halfway through a rebuild.
            synchronized (WatchlistStreamingSpecificListFragment.this) {
                requestQuotes(shCodes, Market.SH_N_CONNECT);
                requestQuotes(szCodes, Market.SZ_N_CONNECT);
            }
        }
    }, delayedRefreshTask = new Runnable() {
        // Hides the orientation button once the list has been left alone for the delay.
        @Override
        public void run() {
            // A delayed post can fire after onDestroyView, when ButterKnife's unbind has set the
            // bound field to null; the check keeps that case from failing.
            if (fabWatchlistWaitchOrientationButton != null) {
                fabWatchlistWaitchOrientationButton.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Non-null only while the polling timer is scheduled. startRefreshTimer and stopRefreshTimer
     * use it as their guard.
     */
    private ScheduledFuture<?> refreshFuture;
    /**
     * When non-empty, refreshWatchlist picks the local watchlist with this id instead of using
     * selectedIndex.
     */
    private String selectedListId;
    /**
     * The field list sent with every snapshot request in requestQuotes.
     */
    private static final ArrayList<String> presetCodes = new ArrayList<String>() {{
        add("A1");
        add("A16");
        add("Q3");
        add("Q11");
        add("Q12");
        add("Q7");
        add("Q8");
        add("Q19");
        add("Q20");
        add("Q1");
    }};

    /**
     * Builds the list, its header, padding and footer, and the broadcast receiver. It does not
     * register the receiver; registerReceivers does that with actionReceiver and actionFilter, so
     * it relies on this method having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_watchlist_specific_list, container, false);
        // Binding has to come before anything touches the bound list or button.
        unbinder = ButterKnife.bind(this, view);
        fabWatchlistWaitchOrientationButton.setOnClickListener(this);
        // initViews runs before the footer is set up because it sets currentMarket, which
        // setMarket reads below. initLists creates the code lists and maps before any refresh can
        // use them.
        initViews();
        initLists();
        footerAdapter = new LastUpdateView(getParentActivity(), inflater, container, false);

        footerAdapter = new LastUpdateView(getParentActivity(), inflater, container, false);
        // Gives the footer the full list width and its natural height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerAdapter.getView().setLayoutParams(layoutParams);
        // Exactly one footer is added: the last-update view or the disclaimer view.
        if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            footerAdapter.setMarket(currentMarket);
            lvWatchlistSpecificList.addFooterView(footerAdapter.getView());
        } else {
            lvWatchlistSpecificList.addFooterView(footerView);
        }
        // Three actions are handled: switch the selected list, change the market page from the
        // menu, and rebuild after a reconnect.
        actionFilter = new IntentFilter();
        actionFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
        actionFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");
        actionFilter.addAction("RECONNECT_SUCCESS");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Searches the local watchlists for the broadcast id. If none matches,
                // selectedIndex keeps its old value.
                if (intent.getAction().equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")) {
                    String selectedId = intent.getStringExtra("WATCHLIST_SWITCH_LIST_ID");
                    ArrayList<LocalWatchlist> lists = WatchlistManager2.getInstance().getLocalWatchlists();
                    int size = lists.size();
                    for (int i = 0; i < size; i++) {
                        if (lists.get(i).getWatchlistId().equals(selectedId)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    refreshWatchlist();
                } else if (intent.getAction().equals("PERFORM_OTHER_ACTION_FROM_MENU")) {
                    // The footer is reset before the market changes, so update times from the old
                    // market do not linger.
                    footerAdapter.reset();
                    // Menu actions 0 to 4 map to the all, HK, SH, SZ and US pages. Any other
                    // value, including the -1 default, leaves the group and the market unchanged,
                    // but the broadcast, the sort reset and the rebuild still run.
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
                    footerAdapter.setMarket(currentMarket);
                    // Broadcast the newly selected quote market
                    Intent changeQuoteMarketIntent = new Intent();
                    changeQuoteMarketIntent.setAction("CHANGE_QUOTE_MARKET");
                    changeQuoteMarketIntent.putExtra("MARKET", currentMarket);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(changeQuoteMarketIntent);
                    // The sort state and the adapter data are cleared before the rebuild, so the
                    // old page's rows and order are not carried over.
                    resetSortState();
                    watchlistAdapter.clearData();
                    refreshWatchlist();
                } else if (intent.getAction().equals("RECONNECT_SUCCESS")) {
                    // Drops the subscriptions made over the old connection, then rebuilds and
                    // subscribes again.
                    unsubscribeHkexStreams();
                    refreshWatchlist();
                }
            }
        };
        return view;

    }


    /**
     * Each resume reloads the market codes, rebuilds the list and its subscriptions, and restarts
     * the countdown that hides the button. removeCallbacks leaves at most one hide pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMarketCodes();
        refreshWatchlist();
        handler.removeCallbacks(delayedRefreshTask);

        handler.postDelayed(delayedRefreshTask, AppSettings.getInstance().getFabHideDelay());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the HKEX streams and the SH/SZ timer while the fragment is paused; onResume starts
        // both again.
        unsubscribeHkexStreams();
    }


    // Unsubscribes every HKEX stream of the list and stops the refresh timer
    private void unsubscribeHkexStreams() {


        // The market part is stripped first. Each unsubscribe sits in its own try, so a failure
        // such as a non-numeric symbol or a missing connection does not skip the other three calls
        // or the timer stop.
        for (String symbol : toQuoteCodes(hkexCodes)) {
            try {
                CommandSender.getInstance().unsubscribeQuote((byte) 2, streamType, Integer.valueOf(symbol).intValue());
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribeTicker((byte) 2, streamType, Integer.valueOf(symbol));
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribeTrend((byte) 2, streamType, Integer.valueOf(symbol));
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribeHistory((byte) 2, streamType, Integer.valueOf(symbol));
            } catch (Exception e) {
            }
        }
        // Runs even when hkexCodes is empty, so every rebuild and every pause stops the SH/SZ
        // polling.
        stopRefreshTimer();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SPECIFIC_LIST_STREAMING_FRAGMENT;
    }


    /**
     * Every listener role is registered under the same streamType key, and data callbacks that do
     * not belong to the current list are filtered later by hkexCodes.contains.
     */
    @Override
    public void registerReceivers() {
        // Makes the key concrete before it is used for registration.
        if (streamType == -1) {
            streamType = 11;
        }
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (ChartListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (BalanceListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (LoginReplyListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (ReplyListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (NewsListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (SessionListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(streamType), (PriceListener) this);
        EventBus.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(actionReceiver, actionFilter);
        EventDispatcher.getInstance().addStockListVisitor(this);
    }

    @Override
    public void unregisterReceivers() {
        // Listeners are removed by streamType key, not by instance.
        ListenerHub.getInstance().removeChartListener(Byte.valueOf(streamType));
        ListenerHub.getInstance().removeBalanceListener(streamType);
        ListenerHub.getInstance().removeLoginReplyListener(streamType);
        ListenerHub.getInstance().removeReplyListener(streamType);
        ListenerHub.getInstance().removeNewsListener(streamType);
        ListenerHub.getInstance().removeSessionListener(streamType);
        ListenerHub.getInstance().removePriceListener(streamType);
        EventBus.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(actionReceiver);
        EventDispatcher.getInstance().removeStockListVisitor(this);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The adapter is detached before unbind clears the bound view fields.
        lvWatchlistSpecificList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running poll and drops queued runs; the scheduler cannot be
        // used again after this.
        scheduler.shutdownNow();
    }

    /**
     * Reuses the list and refills it on each resume. It takes the special flags except MT_A_SHARE,
     * plus the ordinary flags that contain MT_US_. A null source is skipped.
     */
    private void loadMarketCodes() {
        if (marketCodes == null) {
            marketCodes = new ArrayList<>();
        } else {
            marketCodes.clear();
        }
        if (FlagRegistry.getInstance().getSpecialFlags() != null) {
            for (String code : FlagRegistry.getInstance().getSpecialFlags()) {
                if (!"MT_A_SHARE".equals(code)) {
                    marketCodes.add(code);
                }
            }
        }
        if (FlagRegistry.getInstance().getFlags() != null) {
            for (String code : FlagRegistry.getInstance().getFlags()) {
                if (code.contains("MT_US_")) {
                    marketCodes.add(code);
                }
            }
        }

    }

    private void initViews() {
        // The adapter is created before the headers are added and before setAdapter below.
        watchlistAdapter = new WatchlistAdapter5(getParentActivity());
        View headerView = View.inflate(getParentActivity(), R.layout.watchlist_specific_list_header, null);
        codeLabel = (TextView) headerView.findViewById(R.id.tv_header_code);
        priceLabel = (TextView) headerView.findViewById(R.id.tv_header_price);
        pctLabel = (TextView) headerView.findViewById(R.id.tv_header_pct);
        codeLabel.setText(R.string.watchlist_header_code);
        priceLabel.setText(R.string.watchlist_header_price);
        pctLabel.setText(R.string.watchlist_header_pct_default);

        nameSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_name);
        nominalSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_nominal);
        pctSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_change);
        nameSortLayout.setOnClickListener(this);
        nominalSortLayout.setOnClickListener(this);
        pctSortLayout.setOnClickListener(this);
        tagFilterIcon = (ImageView) headerView.findViewById(R.id.iv_tag_filter);
        tagFilterIcon.setOnClickListener(this);
        nameSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_name);
        nominalSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_nominal);
        pctSortIcon = (ImageView) headerView.findViewById(R.id.iv_sort_change);
        // The padding row takes its height from the theme's listHeaderHeight attribute.
        int height = (int) getParentActivity().getThemeResolver().getDimension(R.attr.listHeaderHeight);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        View paddingView = new View(getParentActivity());
        paddingView.setLayoutParams(layoutParams);
        // Headers are added before setAdapter; on older Android versions addHeaderView was not
        // allowed after an adapter was set.
        lvWatchlistSpecificList.addHeaderView(headerView);
        lvWatchlistSpecificList.addHeaderView(paddingView);
        lvWatchlistSpecificList.setAdapter(watchlistAdapter);
        lvWatchlistSpecificList.setOnItemClickListener(this);
        lvWatchlistSpecificList.setOnTouchListener(this);

        // Picks the starting market from the current page group. The all page and any unlisted
        // group start on HKEX.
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
        }
        // Built even when the last-update footer is used instead, because onCreateView chooses
        // between the two afterwards.
        footerView = View.inflate(getParentActivity(), R.layout.watchlist_disclaimer_footer, null);
        AutoResizeTextView t = (AutoResizeTextView) footerView.findViewById(R.id.tv_disclaimer);
        t.setText(R.string.disclaimer_footer_text);
        footerView.setOnClickListener(this);
    }

    /**
     * Creates every code list and per-code map. It is called once per view creation, so data from
     * an earlier view is dropped.
     */
    private void initLists() {
        hkexCodes = new ArrayList<String>();
        szCodes = new ArrayList<String>();
        shCodes = new ArrayList<String>();
        stockNames = new HashMap<String, String>();
        lastPrices = new HashMap<String, Float>();
        closePrices = new HashMap<String, Float>();
        lowPrices = new HashMap<String, Float>();
        highPrices = new HashMap<String, Float>();
        groupedCodes = new HashMap<String, ArrayList<String>>();
        quoteItems = new HashMap<>();
        updateFlags = new HashMap<String, Boolean>();
        colorFlags = new HashMap<String, Boolean>();
    }


    /**
     * Rebuilds the code lists, sections and subscriptions for the current page while holding the
     * lock that refreshTask also uses. It is called on resume, on broadcasts and after a stock
     * list update.
     */
    private void refreshWatchlist() {
        synchronized (this) {
            // Unsubscribing must come before hkexCodes is cleared, because it walks that list to
            // find the streams to drop.
            unsubscribeHkexStreams();
            hkexCodes.clear();
            shCodes.clear();
            szCodes.clear();
            groupedCodes.clear();
            ArrayList<Market> availableMarkets = new ArrayList<Market>();

            Watchlist backendWatchlist = null;
            // Source list: while the manager is loading, the first backend list. With no selected
            // id, the local list at selectedIndex if any local lists exist. Otherwise the local
            // list whose id matches, where the last match wins and no match leaves it null.
            if (WatchlistManager2.getInstance().isLoading()) {
                backendWatchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0);
            } else if (EmptyChecks.isEmpty(selectedListId)) {
                if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0) {
                    backendWatchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(selectedIndex);
                }
            } else {
                for (LocalWatchlist localWatchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {
                    if (localWatchlist.getWatchlistId().equals(selectedListId)) {
                        backendWatchlist = localWatchlist;
                    }
                }
            }
            // Both returns happen after the code lists were cleared and the streams dropped, and
            // before the adapter gets new sections.
            if (WatchlistManager.getInstance().getDefaultList().size() > 0
                    && MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()) != null) {
                // If the current page's menu column id is not in the default list, MENU_ITEM_RESET
                // asks the menu to reset and this rebuild stops.
                if (!WatchlistManager.getInstance().getDefaultList().contains(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()).getColumn().getEncodedId())) {
                    Intent switchDefaultListIntent = new Intent();
                    switchDefaultListIntent.setAction("MENU_ITEM_RESET");
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(switchDefaultListIntent);
                    return;
                }
            } else {
                return;
            }
            // isAll chooses which stored position ranks each row.
            boolean isAll = (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL);
            HashMap<String, Integer> sortCodes = new HashMap<String, Integer>();
            if (backendWatchlist != null) {
                ArrayList<WatchlistEntry> list = backendWatchlist.getItems();
                for (int i = 0, size = list.size(); i < size; i++) {
                    // Entries from markets that do not belong to the current page are skipped.
                    if (!matchesMarket(list.get(i).getMarket())) {
                        continue;
                    }

                    // With tag filtering on, an entry is added under every local tag it carries,
                    // so it can appear in more than one section. An entry with none of those tags
                    // is skipped entirely.
                    if (WatchlistManager.getInstance().hasLocalItems()) {
                        ViewStyler.setImageRes(tagFilterIcon, getParentActivity(), R.attr.tagFilterActiveIcon);
                        boolean mapped = false;

                        for (String tag : WatchlistManager.getInstance().getLocalList()) {
                            if (list.get(i).getTags().contains(tag)) {

                                if (groupedCodes.get(tag) == null) {
                                    ArrayList<String> temp = new ArrayList<String>();
                                    groupedCodes.put(tag, temp);
                                }
                                groupedCodes.get(tag).add(MarketSymbol.join(list.get(i).getSymbol(), list.get(i).getMarket()));
                                mapped = true;
                            }
                        }
                        if (!mapped) {
                            continue;
                        }
                    } else {
                        ViewStyler.setImageRes(tagFilterIcon, getParentActivity(), R.attr.tagFilterIcon);
                    }

                    // Stays null for markets other than HKEX, SH and SZ, so such an entry is
                    // ranked under a null key.
                    String code = null;
                    switch ((list.get(i).getMarket())) {
                        case HKEX:
                            // An HKEX symbol that passes isValidCode is stored by the numeric
                            // value IndexCode.parseValue gives for it; any other symbol is stored
                            // as it is.
                            if (SymbolValidator.isValidCode(list.get(i).getSymbol(), Market.HKEX)) {
                                code = MarketSymbol.join(String.valueOf(IndexCode.parseValue(list.get(i).getSymbol())), list.get(i).getMarket());
                                hkexCodes.add(code);
                            } else {
                                code = MarketSymbol.join(list.get(i).getSymbol(), list.get(i).getMarket());
                                hkexCodes.add(code);
                            }
                            break;
                        // Both SH markets share shCodes, and both SZ markets share szCodes, so one
                        // poll covers each exchange.
                        case SH_A:
                        case SH_N_CONNECT:
                            code = MarketSymbol.join(list.get(i).getSymbol(), list.get(i).getMarket());
                            shCodes.add(code);
                            break;
                        case SZ_A:
                        case SZ_N_CONNECT:
                            code = MarketSymbol.join(list.get(i).getSymbol(), list.get(i).getMarket());
                            szCodes.add(code);
                            break;
                    }
                    // The rank is the list index unless a stored position of -1 or more is set.
                    // For example, an entry at index 4 with getMarketPos 1 on the HK page gets
                    // rank 1; on the all page getAllMarketPos is used instead.
                    int pos = i;
                    if (isAll) {
                        if (list.get(i).getAllMarketPos() > -1) {
                            pos = list.get(i).getAllMarketPos();
                        }
                    } else {
                        if (list.get(i).getMarketPos() > -1) {
                            pos = list.get(i).getMarketPos();
                        }
                    }

                    // A code that appears twice keeps the rank of its later entry.
                    sortCodes.put(code, pos);
                }
            }

            // Without tags the page has one untitled section holding HKEX, then SH, then SZ codes,
            // which are then re-sorted by rank. availableMarkets is only filled in this branch.
            if (!WatchlistManager.getInstance().hasLocalItems()) {
                ArrayList<String> stocksWithMarketCode = new ArrayList<>();
                if (hkexCodes.size() > 0) {
                    stocksWithMarketCode.addAll(hkexCodes);
                    availableMarkets.add(Market.HKEX);
                }
                if (shCodes.size() > 0) {
                    stocksWithMarketCode.addAll(shCodes);
                    availableMarkets.add(Market.SH_N_CONNECT);
                }
                if (szCodes.size() > 0) {
                    stocksWithMarketCode.addAll(szCodes);
                    availableMarkets.add(Market.SZ_N_CONNECT);
                }
                sortCodesByRank(sortCodes, stocksWithMarketCode, isAll);
                groupedCodes.put("", stocksWithMarketCode);
                ArrayList<String> s = new ArrayList<String>();
                s.add("");
                watchlistAdapter.setSections(s);
            } else {
                // With tags the sections are the tag names, and availableMarkets stays empty, so
                // the adapter is always put in multi-market mode.
                watchlistAdapter.setSections(WatchlistManager.getInstance().getLocalList());
            }

            watchlistAdapter.setStocksBySection(groupedCodes);
            // A single market lets the adapter treat every row as that market; zero or several
            // markets make it multi-market.
            if (availableMarkets.size() == 1) {
                watchlistAdapter.setMarket(availableMarkets.get(0));
                watchlistAdapter.setMultiMarket(false);
            } else {
                watchlistAdapter.setMultiMarket(true);
            }

            // Requests names for the numeric HKEX symbols in the user's language. An AppException
            // from the language lookup is only printed, and the timer step below still runs.
            try {
                subscribeQuotes(Byte.valueOf(LanguageMapper.getInstance()
                        .toServerId(AppSettings.getInstance().getLanguage())), toQuoteCodes(hkexCodes));
            } catch (AppException e) {
                e.printStackTrace();
            }
            // The timer runs only while SH or SZ codes exist. unsubscribeHkexStreams stops it on every
            // rebuild, so an HKEX-only list leaves it off.
            if (shCodes.size() > 0 || szCodes.size() > 0) {
                startRefreshTimer();
            }
        }
    }

    /**
     * Returns a new list of bare symbols. The input is left unchanged, and entries that
     * MarketSymbol.symbolOf rejects are dropped.
     */
    private ArrayList<String> toQuoteCodes(ArrayList<String> orgList) {
        ArrayList<String> output = new ArrayList<String>();
        for (String c : orgList) {
            try {
                output.add(MarketSymbol.symbolOf(c));
            } catch (Exception e) {
            }
        }
        return output;
    }

    /**
     * The all page accepts every market. Otherwise the entry's market is mapped to its page: both
     * SH markets to the SH page and both SZ markets to the SZ page. A market not in the switch
     * maps to UNKNOWN and matches only when the current group is UNKNOWN.
     */
    private boolean matchesMarket(Market market) {
        if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
            return true;
        }

        PageId id = PageId.UNKNOWN;
        switch (market) {
            case HKEX:
                id = PageId.WATCHLIST_HK;
                break;
            case SH_A:
            case SH_N_CONNECT:
                id = PageId.WATCHLIST_SH;
                break;
            case SZ_A:
            case SZ_N_CONNECT:
                id = PageId.WATCHLIST_SZ;
                break;
            case USEX:
                id = PageId.WATCHLIST_US;
                break;
        }
        return WatchlistManager.getInstance().getCurrentGroup() == id;
    }


    /**
     * Does nothing for a null or empty list. Non-numeric codes are dropped, and the rest go out in
     * one names request. onMessage(ReferenceDataPacket) matches returned names against hkexCodes
     * and only then subscribes each code.
     */
    private void subscribeQuotes(Byte language, ArrayList<String> subscribeHkeCode) {
        if (subscribeHkeCode != null && subscribeHkeCode.size() > 0) {
            try {
                ArrayList<Integer> symbols = new ArrayList<Integer>();
                for (String c : subscribeHkeCode) {
                    try {
                        symbols.add(Integer.valueOf(c));
                    } catch (NumberFormatException e) {
                    }
                }
                CommandSender.getInstance().requestNames(
                        (byte) 2,
                        streamType,
                        language.byteValue(),
                        symbols,
                        1);
            } catch (ConnectionNotExistException e) {
                // A missing connection triggers reconnectStreaming, which the RECONNECT_SUCCESS
                // broadcast handler answers with a full rebuild.
                e.printStackTrace();
                reconnectStreaming();
            }
        }
    }

    /**
     * Subscribes one HKEX code to both its quote and its ticker stream. If the connection is
     * missing, the ticker call is not made and a reconnect is started.
     */
    private void subscribeSingleQuote(int code) {
        try {
            CommandSender.getInstance().subscribeQuote((byte) 2, streamType, code);
            CommandSender.getInstance().subscribeTicker((byte) 2, streamType, code);
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            reconnectStreaming();
        }
    }

    /**
     * The null check stops a second schedule while one is running. The initial delay of 0 sends
     * the first poll at once, then one every getRefreshInterval milliseconds.
     */
    private void startRefreshTimer() {
        if (refreshFuture == null && refreshTask != null) {
            refreshFuture = scheduler.scheduleAtFixedRate(
                    refreshTask,
                    0L,
                    AppSettings.getInstance().getRefreshInterval(),
                    TimeUnit.MILLISECONDS);
        }

    }

    /**
     * A market is asked only while it has codes in the list and its feed is the snapshot (CCOG)
     * one, with the fields of presetCodes.
     */
    private void requestQuotes(ArrayList<String> codes, Market market) {
        if (codes.size() > 0 && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG) {
            try {
                // Failures are only printed, so that tick is skipped and the next tick tries
                // again.
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        toQuoteCodes(codes), presetCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cancel(true) may interrupt a poll in progress. Setting the field to null lets
     * startRefreshTimer schedule again.
     */
    private void stopRefreshTimer() {
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    /**
     * Position 0 is the column header, and rows tagged SUB_HEADER are section titles. Other rows
     * carry their market-symbol string as the tag. Every exception is swallowed, so a failure
     * leaves the click with no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position > 0 && !view.getTag().equals("SUB_HEADER")) {
                MarketSymbol marketSymbol = MarketSymbol.parse(String.valueOf(view.getTag()));
                // Without access to the row's market, a message dialog is shown instead of the
                // detail screen.
                if (MarketAccessChecker.hasMarketAccess(marketSymbol.getMarket())) {
                    Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
                    bundle.putSerializable("DETAILSQUOTE_MAKRET", marketSymbol.getMarket());
                    // The name comes from the streamed HKEX display names, or else from the
                    // snapshot quote. A row with no name yet is ignored, so rows that have not
                    // loaded do not open.
                    String stockName = null;
                    if (watchlistAdapter.getDisplayNames().containsKey(marketSymbol.toKeyString())) {
                        stockName = watchlistAdapter.getDisplayNames().get(marketSymbol.toKeyString());
                    } else if (watchlistAdapter.getQuotes().containsKey(marketSymbol.toKeyString())) {
                        stockName = watchlistAdapter.getQuotes().get(marketSymbol.toKeyString()).getName();
                    }
                    if (!EmptyChecks.isEmpty(stockName)) {
                        // Index symbols open an index screen. On the streaming feed the numeric
                        // symbol is turned into its index name through IndexCode. Other symbols
                        // open the streaming or snapshot detail screen, depending on that market's
                        // feed type.
                        if (SymbolValidator.isValid(marketSymbol)) {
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
                } else {
                    if (optionsDialog == null) {
                        optionsDialog = new MessageDialog(getParentActivity(), getString(R.string.no_market_access_title), getString(R.string.no_market_access_message));
                        optionsDialog.show();
                        optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                optionsDialog = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * The three column layouts sort, the button and tag icon switch screens, and the disclaimer
     * footer opens its dialog only when none is showing.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(nameSortLayout)) {
            sortByName();
        } else if (v.equals(nominalSortLayout)) {
            sortByNominal();
        } else if (v.equals(pctSortLayout)) {
            // The last column cycles through four states. Starting unsorted: percent change
            // ascending, then percent change descending, then change ascending, then change
            // descending, then back to percent change ascending. Each call to the other sort
            // method resets the count to 1 for the new type.
            if (sortClickCount == 2 && sortType.equals("SORT_BY_CHANGE")) {
                sortByPctChange();
            } else if (sortClickCount == 2 && sortType.equals("SORT_BY_PCT_CHANGE")) {
                sortByPctChangeReversed();
            } else if (sortType.equals("SORT_BY_CHANGE")) {
                sortByPctChangeReversed();
            } else if (sortType.equals("SORT_BY_PCT_CHANGE")) {
                sortByPctChange();
            } else {
                sortByPctChange();
            }
        } else if (v.equals(fabWatchlistWaitchOrientationButton)) {
            Bundle backPages = BackPageStack.copyBackPages(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL, backPages);

        } else if (v.equals(tagFilterIcon)) {
            Bundle backPages = BackPageStack.copyBackPages(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_FILTER, backPages);
        } else if (v.equals(footerView) && disclaimerDialog == null) {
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
     * Clears the sort type and count and shows the neutral icon on every column; the adapter's
     * current order is left as it is.
     */
    private void resetSortState() {
        sortType = "";
        sortClickCount = 0;
        resetSortIcons();
    }

    /**
     * The same toggle runs in all four sort methods. A new type resets the count, so the first
     * click gives 1 and sorts with true (ascending icon), the second gives 2 and sorts with false
     * (descending icon), and the third gives 3, which falls back to 1 and sorts ascending again.
     */
    private void sortByName() {
        if (!sortType.equals("SORT_BY_NAME")) {
            sortType = "SORT_BY_NAME";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByName(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByName(true);
        }
        refreshSortIcons();
    }

    private void sortByNominal() {
        if (!sortType.equals("SORT_BY_NOMINAL")) {
            sortType = "SORT_BY_NOMINAL";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByNominal(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByNominal(true);
        }
        refreshSortIcons();
    }

    /**
     * Besides sorting, it switches the column title to percent change and tells the adapter to
     * show percent change rather than change.
     */
    private void sortByPctChange() {
        if (!sortType.equals("SORT_BY_PCT_CHANGE")) {
            sortType = "SORT_BY_PCT_CHANGE";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByPctChange(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByPctChange(true);
        }
        refreshSortIcons();
        pctLabel.setText(R.string.watchlist_header_pct_change);
        watchlistAdapter.setShowChange(false);
    }

    /**
     * The change-value twin of sortByPctChange: it sorts by change and tells the adapter to show
     * change values.
     */
    private void sortByPctChangeReversed() {
        if (!sortType.equals("SORT_BY_CHANGE")) {
            sortType = "SORT_BY_CHANGE";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByChange(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByChange(true);
        }
        refreshSortIcons();
        pctLabel.setText(R.string.watchlist_header_change);
        watchlistAdapter.setShowChange(true);
    }

    /**
     * Clears all three icons first, then marks only the column that sortType names; both change
     * modes mark the same last-column icon.
     */
    private void refreshSortIcons() {

        resetSortIcons();
        if (sortType.equals("SORT_BY_NAME")) {
            setSortIcon(nameSortIcon, sortClickCount);
        } else if (sortType.equals("SORT_BY_NOMINAL")) {
            setSortIcon(nominalSortIcon, sortClickCount);
        } else if (sortType.equals("SORT_BY_PCT_CHANGE") || sortType.equals("SORT_BY_CHANGE")) {
            setSortIcon(pctSortIcon, sortClickCount);
        }
    }

    private void resetSortIcons() {
        ViewStyler.setImageRes(nameSortIcon, getParentActivity(), R.attr.sortNoneIcon);
        ViewStyler.setImageRes(nominalSortIcon, getParentActivity(), R.attr.sortNoneIcon);
        ViewStyler.setImageRes(pctSortIcon, getParentActivity(), R.attr.sortNoneIcon);
    }

    /**
     * Count 1 shows ascending, count 2 shows descending, and anything else, such as 0 after a
     * reset, shows none.
     */
    private void setSortIcon(ImageView icon, int sortTimes) {
        switch (sortTimes) {
            case 1:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortAscendingIcon);
                break;
            case 2:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortDescendingIcon);
                break;
            default:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sortNoneIcon);

        }
    }


    /**
     * For each HKEX code, parseValue returning -1 means the symbol is not an index code, so the
     * symbol itself is parsed as the integer. A code found in the names map gets its name stored
     * and is subscribed to quote and ticker streams. Codes the reply does not name stay
     * unsubscribed.
     */
    @Override
    public void onMessage(final ReferenceDataPacket packet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                if (packet.getNames() != null) {
                    int listSize = hkexCodes.size();
                    for (int i = 0; i < listSize; i++) {
                        int code = IndexCode.parseValue(MarketSymbol.symbolOf(hkexCodes.get(i)));
                        if (code == -1) {
                            code = Integer.valueOf(MarketSymbol.symbolOf(hkexCodes.get(i)));
                        }
                        if (packet.getNames().containsKey(code)) {
                            // The key is rebuilt by formatting the numeric code as an HKEX stock
                            // symbol and joining it with HKEX, the same way every streaming
                            // handler below builds its key.
                            String hkeCode = MarketSymbol.join(
                                    NumberFormatter.getInstance().formatString(
                                            Market.HKEX,
                                            MarketType.STOCK,
                                            DataField.SYMBOL,
                                            String.valueOf(code)),
                                    Market.HKEX);
                            stockNames.put(hkeCode, packet.getNames().get(code));
                            subscribeSingleQuote(code);
                        }
                    }
                    watchlistAdapter.setDisplayNames(stockNames);
                }

            }
        });
    }


    /**
     * Stores the previous close for codes in the current list; updates for other codes are
     * ignored.
     */
    @Override
    public void onMessage(final AmountUpdate amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String hkeCode = MarketSymbol.join(
                        NumberFormatter.getInstance().formatString(
                                Market.HKEX,
                                MarketType.STOCK,
                                DataField.SYMBOL,
                                String.valueOf(amount.getCode())),
                        Market.HKEX);
                if (hkexCodes.contains(hkeCode)) {
                    closePrices.put(hkeCode, amount.getPreviousClose());
                    watchlistAdapter.setClosePrices(closePrices);
                }
            }
        });
    }

    /**
     * Updates the price maps for codes in the current list. On the first full quote, not an
     * update, for a code in the ready HKEX history set, it also subscribes that code's trend and
     * history streams.
     */
    @Override
    public void onMessage(final com.evvevik.feed.message.QuoteUpdate quote) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String hkeCode = MarketSymbol.join(
                        NumberFormatter.getInstance().formatString(
                                Market.HKEX,
                                MarketType.STOCK,
                                DataField.SYMBOL,
                                String.valueOf(quote.getCode())),
                        Market.HKEX);
                if (hkexCodes.contains(hkeCode)) {
                    lastPrices.put(hkeCode, quote.getNominal());
                    highPrices.put(hkeCode, quote.getOpen());
                    lowPrices.put(hkeCode, quote.getHigh());
                    watchlistAdapter.setLastPrices(lastPrices);
                    watchlistAdapter.setHighPrices(highPrices);
                    watchlistAdapter.setLowPrices(lowPrices);
                    // A side of C or Y, in either case, sets the code's flag to false. That false
                    // remains, because onMessage(PriceUpdate) only adds flags for codes that have
                    // none yet.
                    char status = quote.getSide();
                    if (status == 'C' || status == 'Y' || status == 'c' || status == 'y') {
                        updateFlags.put(hkeCode, false);
                        watchlistAdapter.setUpdateFlags(updateFlags);
                    }
                    // Trend failures are only printed, while a missing connection on the history
                    // subscription starts a reconnect.
                    if (!quote.isUpdate()
                            && StreamingQuoteManager.getInstance(getParentActivity()).isQuoteReady(Market.HKEX)) {
                        if (StreamingQuoteManager.getInstance(getParentActivity())
                                .getQuoteDetail(Market.HKEX).getHistoryCodes().contains(quote.getCode())) {
                            try {
                                CommandSender.getInstance().subscribeTrend((byte) 2, streamType, quote.getCode(),
                                        MarketCodeConverter.getInstance().hkexFlag(Market.HKEX));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (StreamingQuoteManager.getInstance(getParentActivity())
                                .getQuoteDetail(Market.HKEX).getHistoryCodes().contains(quote.getCode())) {
                            try {
                                CommandSender.getInstance().subscribeHistory((byte) 2, streamType, quote.getCode());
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

    /**
     * Handles snapshot replies from the SH/SZ poll. Quotes without an exchange code are skipped.
     * The market is derived from symbol and exchange, and only keys in shCodes or szCodes are
     * kept. Each kept quote also adds a footer record marked index or stock, and the adapter is
     * refreshed once per batch, only if something matched.
     */
    @Override
    public void onEvent(final QuoteUpdate quotePair) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean fileUpdated = false;
                for (String key : quotePair.getQuoteMap().keySet()) {
                    StockQuote quote = quotePair.getQuoteMap().get(key);
                    if (!EmptyChecks.isEmpty(quote.getExchangeCode())) {
                        MarketSymbol ms = new MarketSymbol(quote.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(), quote.getExchangeCode()));
                        if (shCodes.contains(ms.toKeyString()) || szCodes.contains(ms.toKeyString())) {
                            fileUpdated = true;
                            quoteItems.put(ms.toKeyString(), quote);
                            LastUpdateObject obj = new LastUpdateObject();
                            obj.setMarket(ms.getMarket());
                            obj.setCode(quote.getLastUpdateTime());
                            obj.setDataType(SymbolValidator.isValid(ms) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
                            footerAdapter.addLastUpdate(obj);
                        }
                    }
                }
                if (fileUpdated) {
                    watchlistAdapter.setQuotes(quoteItems);
                }
            }
        });
    }

    /**
     * The first last price above zero that is not NaN sets the code's flag to true. Later prices
     * do not change it, because a flag already present is left alone.
     */
    @Override
    public void onMessage(final PriceUpdate last) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String hkeCode = MarketSymbol.join(
                        NumberFormatter.getInstance().formatString(
                                Market.HKEX,
                                MarketType.STOCK,
                                DataField.SYMBOL,
                                String.valueOf(last.getCode())),
                        Market.HKEX);
                if (hkexCodes.contains(hkeCode)) {
                    if (!Float.isNaN(last.getLast()) && last.getLast() > 0) {
                        if (!updateFlags.containsKey(hkeCode)) {
                            updateFlags.put(hkeCode, true);
                            watchlistAdapter.setUpdateFlags(updateFlags);
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks the row by whether the session snapshot is complete.
     */
    @Override
    public void onMessage(final SessionUpdate session) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String hkeCode = MarketSymbol.join(
                        NumberFormatter.getInstance().formatString(
                                Market.HKEX,
                                MarketType.STOCK,
                                DataField.SYMBOL,
                                String.valueOf(session.getCode())),
                        Market.HKEX);
                if (hkexCodes.contains(hkeCode)) {
                    colorFlags.put(hkeCode, session.getSnapshot().isComplete());
                    watchlistAdapter.setColorFlags(colorFlags);
                }
            }
        });
    }

    /**
     * descendingKeySet makes the first key the highest one, so the row is marked by whether its
     * latest candle is complete. Empty histories are ignored.
     */
    @Override
    public void onMessage(final HistoryResponse history) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String hkeCode = MarketSymbol.join(
                        NumberFormatter.getInstance().formatString(
                                Market.HKEX,
                                MarketType.STOCK,
                                DataField.SYMBOL,
                                String.valueOf(history.getCode())),
                        Market.HKEX);
                if (hkexCodes.contains(hkeCode) && history.getRecords().size() > 0) {
                    Iterator iterator = history.getRecords().descendingKeySet().iterator();
                    Candle candle = (Candle) history.getRecords().get(iterator.next());
                    colorFlags.put(hkeCode, candle.isComplete());
                    watchlistAdapter.setColorFlags(colorFlags);
                }
            }
        });
    }


    /**
     * Dragging shows the hidden button, and lifting the finger restarts the hide countdown.
     * Returning false lets the list still scroll and handle row clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (fabWatchlistWaitchOrientationButton.getVisibility() == View.GONE) {
                fadeInView(fabWatchlistWaitchOrientationButton);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(delayedRefreshTask);
            handler.postDelayed(delayedRefreshTask, AppSettings.getInstance().getFabHideDelay());
        }
        return false;
    }

    /**
     * Makes the view visible and fades it from 0.3 to full opacity over 200 ms.
     */
    private void fadeInView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", .3f, 1f);
            fadeIn.setDuration(200);

            fadeIn.start();
        }
    }

    /**
     * Orders codes by ascending rank. For ranks 3 and 1 the result is 3 minus 1, which is 2, so
     * the rank-1 code comes first. When only the left key has a rank the result is 1, which places
     * ranked codes after unranked ones.
     */
    private void sortCodesByRank(final HashMap<String, Integer> sortRules, ArrayList<String> codes, boolean allMarketOrder) {
        if (sortRules != null) {
            Collections.sort(codes, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareKeys(o1, o2);
                }

                public int compareKeys(String leftKey, String rightKey) {
                    if (sortRules.get(leftKey) != null && sortRules.get(rightKey) != null) {
                        return sortRules.get(leftKey) - sortRules.get(rightKey);
                    } else if (sortRules.get(leftKey) != null) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }


    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    @Override
    public void onMessage(ByteReply byteReply) {
    }

    /**
     * A stock list update from EventDispatcher rebuilds the whole list on handler's thread.
     */
    @Override
    public void onMessage(StockListParser stockListParser) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshWatchlist();
            }
        });
    }
}
