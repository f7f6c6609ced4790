/*
 * Shows one watchlist as a sortable quote table, with a header row and a footer for update times,
 * and keeps its prices current. refreshList picks the watchlist, splits its entries into HKEX, SH,
 * SZ and US key lists and tag sections, and hands them to the adapter. It then requests quotes:
 * HKEX and US codes once, and SH and SZ codes again on each run of a scheduled poll task. Quote
 * events and stock-list messages come back through onEvent and onMessage, both posted to the
 * handler, and the broadcast receiver switches the list or the market and rebuilds. onCreateView
 * must run before registerReceivers and onResume, because the receiver, the footer and the code
 * lists it creates are used without null checks.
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
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.evvevik.session5.Session;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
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
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter3;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the refresh, click, touch and item-click listener interfaces plus OnTradeListener and
 * StockListVisitor, so the fragment itself receives every callback; registerReceivers hooks it
 * into EventBus and EventDispatcher.
 */
@Deprecated
public class WatchlistSnapshotSpecificListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnTradeListener, StockListVisitor {

    /**
     * Pull-to-refresh container; onRefresh rebuilds the list, and refreshList turns the spinner
     * off at its end on every path.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stays null until onCreateView, yet the receiver, onEvent and onRefresh call it directly, so
     * they depend on the view having been created first.
     */
    private LastUpdateView quoteFooter = null;

    /**
     * Holds the section keys, the per-section code lists and the quotes, all keyed by the joined
     * MarketSymbol key string; created in setupViews.
     */
    private WatchlistAdapter3 watchlistAdapter;

    /**
     * Joined MarketSymbol keys per market for the list on screen; refreshList clears and refills
     * them, onEvent uses them to drop quotes for codes not in the list, and pollTask reads shCodes
     * and szCodes from the scheduler thread.
     */
    private ArrayList<String> hkexCodes;
    private ArrayList<String> shCodes;
    private ArrayList<String> szCodes;
    private ArrayList<String> usCodes;
    /**
     * Section key to codes: one entry per matching tag while a tag filter is active, otherwise a
     * single entry under "" holding every code in stored order.
     */
    private HashMap<String, ArrayList<String>> codeGroups;

    /**
     * Index codes sent as the indices argument with every quote request from this class; filled
     * once by the static block and not changed afterwards.
     */
    private static final ArrayList<String> indexCodes = new ArrayList<>();

    /**
     * Table header views; the three layouts are the sort targets and the icons show the current
     * sort direction.
     */
    private View headerView;
    private RelativeLayout sortNameLayout;
    private RelativeLayout sortNominalLayout;
    private RelativeLayout sortChangeLayout;
    private TextView nameLabel;
    private TextView nominalLabel;
    private TextView changeLabel;
    private ImageView filterButton;
    private ImageView sortNameIcon;
    private ImageView sortNominalIcon;
    private ImageView sortChangeIcon;

    /**
     * Empty when no sort is chosen, otherwise one of "SORT_BY_NAME", "SORT_BY_NOMINAL",
     * "SORT_BY_CHANGE" or "SORT_BY_PCT_CHANGE"; refreshList only notifies the adapter itself while
     * this is empty.
     */
    private String sortMode = "";
    /**
     * 1 means ascending and 2 descending for the column in sortMode; 0 only right after resetSort
     * or when a column change restarts the count.
     */
    private int sortClickCount = 0;

    /**
     * Floating button that opens the horizontal watchlist; fadeOutView dims and hides it after the
     * configured delay, and a list scroll brings it back.
     */
    @BindView(R.id.fab_watchlist_wathclist_orientation_button)
    Button fabWatchlistWaitchOrientationButton;

    /**
     * Latest update time seen by formatLastUpdate; it only moves forward, until onRefresh sets it
     * back to null.
     */
    private Date latestUpdate = null;

    /**
     * Single-thread scheduler created in the constructor, so it survives view recreation;
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler = null;
    private Runnable pollTask = null;
    /**
     * Non-null while the poll task is scheduled; startPolling checks it so a second schedule is
     * not added on top.
     */
    private ScheduledFuture<?> pollFuture = null;

    private View footerView;
    /**
     * Non-null while the disclaimer is showing, which stops repeated footer taps from stacking
     * dialogs; the dismiss listener clears it.
     */
    private WebDisclaimerDialog disclaimerDialog = null;
    /**
     * Despite its name, this holds the market-access message shown from onItemClick; it is cleared
     * on dismiss, so only one is open at a time.
     */
    private MessageDialog sortDialog;

    @BindView(R.id.lv_watchlist_specific_list)
    ListView lvWatchlistSpecificList;

    /**
     * Both are built in onCreateView and only take effect once registerReceivers registers them
     * with LocalBroadcastManager.
     */
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Chosen from the current group in setupViews and changed by the menu broadcast; it picks the
     * feed type that the footer texts follow and whether HKEX quotes get the BMP handling.
     */
    private Market selectedMarket;

    private Unbinder unbinder;

    static {
        // Fixed index list copied into no other field; each request passes this same list.
        indexCodes.add("A1");
        indexCodes.add("Q3");
        indexCodes.add("Q11");
        indexCodes.add("Q12");
        indexCodes.add("Q7");
        indexCodes.add("Q8");
        indexCodes.add("Q19");
        indexCodes.add("Q20");
        indexCodes.add("Q1");
        indexCodes.add("A16");
    }

    /**
     * The scheduler and poll task are made here rather than in onCreateView, so one executor
     * serves the fragment's whole life across pauses.
     */
    public WatchlistSnapshotSpecificListFragment() {
        super();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs on the scheduler thread. On each run it re-sends the SH codes and the SZ codes,
        // each market only while AppState's pending feed type for it is CCOG; a market with any
        // other feed type is skipped on that run and checked again on the next.
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (shCodes.size() > 0
                        && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests()
                        .get(Market.SH_N_CONNECT))) {
                    // The lists hold joined keys, so toQuoteCodes turns them back into bare
                    // symbols before the request.
                    ArrayList<String> quoteCodes = toQuoteCodes(shCodes);
                    subscribeCodes(quoteCodes, Market.SH_N_CONNECT);
                }
                if (szCodes.size() > 0
                        && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests()
                        .get(Market.SZ_N_CONNECT))) {
                    ArrayList<String> quoteCodes = toQuoteCodes(szCodes);
                    subscribeCodes(quoteCodes, Market.SZ_N_CONNECT);
                }
            }
        };
    }

    /**
     * Order matters: ButterKnife must bind the list and button before setupViews uses them, and
     * initLists must create the code lists before any refreshList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchlist_snapshot_specific_list, container, false);
        // The unbinder is released in onDestroyView, after which the bound fields must not be
        // used.
        unbinder = ButterKnife.bind(this, view);
        fabWatchlistWaitchOrientationButton.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        setupViews();
        initLists();

        quoteFooter = new LastUpdateView(getParentActivity(), inflater, container, false);
        quoteFooter = new LastUpdateView(getParentActivity(), inflater, container, false);
        // AbsListView.LayoutParams are used because the footer lives inside the ListView; full
        // width, height from its content.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        quoteFooter.getView().setLayoutParams(params);

        // Only one footer is attached; when the static footerView is used instead, quoteFooter
        // still receives last-update objects but is not on screen.
        if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            quoteFooter.setMarket(selectedMarket);
            lvWatchlistSpecificList.addFooterView(quoteFooter.getView());
        } else {
            lvWatchlistSpecificList.addFooterView(footerView);
        }

        // Three actions: switch the shown list, switch the market from the menu, and pass a
        // last-update object to the footer.
        intentFilter = new IntentFilter();
        intentFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
        intentFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");
        intentFilter.addAction("QUOTE_LAST_UPDATE");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Looks up the local watchlist whose id matches the extra and keeps its index; if
                // none matches, selectedListIndex is left as it was and the list is rebuilt
                // anyway.
                if (intent.getAction().equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")) {
                    String swithListId = intent.getStringExtra("WATCHLIST_SWITCH_LIST_ID");
                    ArrayList<LocalWatchlist> localWatchlists = WatchlistManager2.getInstance()
                            .getLocalWatchlists();
                    for (int i = 0, size = localWatchlists.size(); i < size; i++) {
                        if (localWatchlists.get(i).getWatchlistId().equals(swithListId)) {
                            // refreshList reads this index only while watchlistId is empty.
                            selectedListIndex = i;
                            break;
                        }
                    }
                    refreshList();
                } else if (intent.getAction().equals("PERFORM_OTHER_ACTION_FROM_MENU")) {
                    // Clears the footer first so update times from the previous market do not stay
                    // on screen.
                    quoteFooter.reset();
                    // Menu actions 0 to 4 map to the All, HK, SH, SZ and US groups; any other
                    // value, including the default -1, keeps the current group and market, but the
                    // broadcast, quote clearing and rebuild below still run.
                    switch (intent.getIntExtra("MENU_ACTION", -1)) {
                        case 0:
                            WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_ALL);
                            // The All tab uses MULTI_MARKET here, while setupViews maps the same
                            // group to HKEX.
                            selectedMarket = Market.MULTI_MARKET;
                            break;
                        case 1:
                            WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_HK);
                            selectedMarket = Market.HKEX;
                            break;
                        case 2:
                            WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SH);
                            selectedMarket = Market.SH_N_CONNECT;
                            break;
                        case 3:
                            WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_SZ);
                            selectedMarket = Market.SZ_N_CONNECT;
                            break;
                        case 4:
                            WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_US);
                            selectedMarket = Market.USEX;
                            break;
                    }
                    quoteFooter.setMarket(selectedMarket);
                    // Tells other listeners about the new market; the Market value travels as an
                    // extra under "MARKET".
                    Intent marketIntent = new Intent();
                    marketIntent.setAction("CHANGE_QUOTE_MARKET");
                    marketIntent.putExtra("MARKET", selectedMarket);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(marketIntent);
                    // Drops quotes of the old market, and resetSort empties sortMode so that
                    // refreshList notifies the adapter directly.
                    watchlistAdapter.clearQuotes();
                    resetSort();
                    refreshList();
                } else if (intent.getAction().equals("QUOTE_LAST_UPDATE")) {
                    // Null objects are ignored; a present one is merged into the footer's per-type
                    // update times.
                    LastUpdateObject lastUpdateObject = intent.getExtras().getParcelable("LAST_UPDATE_OBJECT");
                    if (lastUpdateObject != null) {
                        quoteFooter.addLastUpdate(lastUpdateObject);
                    }
                }
            }
        };
        return view;
    }
    /**
     * collectMarketFlags runs before refreshList because the long-form requests pass marketCodes,
     * and the FAB hide timer is restarted so the button fades after the configured delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        collectMarketFlags();
        refreshList();
        handler.removeCallbacks(fabHider);
        handler.postDelayed(fabHider, AppSettings.getInstance().getFabHideDelay());
    }

    /**
     * Stops the SH/SZ poll while hidden; the scheduler stays alive and onResume's refreshList
     * restarts polling when needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SPECIFIC_LIST_SNAPSHOT_FRAGMENT;
    }

    /**
     * Three registrations, each undone in the same order by unregisterReceivers.
     */
    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(broadcastReceiver, intentFilter);
        EventDispatcher.getInstance().addStockListVisitor(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(broadcastReceiver);
        EventDispatcher.getInstance().removeStockListVisitor(this);
    }

    /**
     * Detaches the adapter before unbinding so the ListView no longer refers to it once the views
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lvWatchlistSpecificList.setAdapter(null);
        unbinder.unbind();
    }

    /**
     * shutdownNow also interrupts a poll run in progress; the scheduler cannot be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
        scheduler.shutdownNow();
    }

    /**
     * Flag list passed as an argument to the long-form quote requests; null until the first
     * onResume.
     */
    private ArrayList<String> marketCodes;
    /**
     * Reuses the same list on each call. It takes every special flag except "MT_A_SHARE" and every
     * ordinary flag containing "MT_US_". For example, special flags ["MT_A_SHARE", "X"] and flags
     * ["MT_US_A", "Y"] give ["X", "MT_US_A"]. Duplicates are kept and null sources are skipped.
     */
    private void collectMarketFlags() {
        if (marketCodes == null) {
            marketCodes = new ArrayList<String>();
        } else {
            marketCodes.clear();
        }
        if (FlagRegistry.getInstance().getSpecialFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
                if (!"MT_A_SHARE".equals(flag)) {
                    marketCodes.add(flag);
                }
            }
        }
        if (FlagRegistry.getInstance().getFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getFlags()) {
                if (flag.contains("MT_US_")) {
                    marketCodes.add(flag);
                }
            }
        }
    }

    /**
     * Builds the adapter, the header with its sort targets, a spacer, and the static footer, then
     * picks selectedMarket from the current group and sets the footer hint for it.
     */
    private void setupViews() {
        watchlistAdapter = new WatchlistAdapter3(getParentActivity());

        headerView = View.inflate(getParentActivity(), R.layout.watchlist_snapshot_header, null);
        nameLabel = (TextView) headerView.findViewById(R.id.tv_header_code);
        nominalLabel = (TextView) headerView.findViewById(R.id.tv_header_nominal);
        changeLabel = (TextView) headerView.findViewById(R.id.tv_header_change);
        nameLabel.setText(R.string.snapshot_table_header_code);
        nominalLabel.setText(R.string.snapshot_table_header_nominal);
        changeLabel.setText(R.string.snapshot_table_header_change_column);

        sortNameLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_code);
        sortNominalLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_nominal);
        sortChangeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sort_change);
        sortNameLayout.setOnClickListener(this);
        sortNominalLayout.setOnClickListener(this);
        sortChangeLayout.setOnClickListener(this);

        filterButton = (ImageView) headerView.findViewById(R.id.iv_tag_filter);
        filterButton.setOnClickListener(this);
        sortNameIcon = (ImageView) headerView.findViewById(R.id.iv_sort_code);
        sortNominalIcon = (ImageView) headerView.findViewById(R.id.iv_sort_nominal);
        sortChangeIcon = (ImageView) headerView.findViewById(R.id.iv_sort_change);

        // The spacer takes its height from a theme attribute. The header and spacer are added
        // before the adapter, so the first two list positions are not data rows.
        int height = (int) getParentActivity().getThemeResolver().getDimension(R.attr.header_spacer_height);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        View placeholderTop = new View(getParentActivity());
        placeholderTop.setLayoutParams(layoutParams);

        lvWatchlistSpecificList.addHeaderView(headerView);
        lvWatchlistSpecificList.addHeaderView(placeholderTop);
        lvWatchlistSpecificList.setAdapter(watchlistAdapter);
        lvWatchlistSpecificList.setOnItemClickListener(this);
        lvWatchlistSpecificList.setOnTouchListener(this);

        // Static footer used when the last-update footer is off; tapping it opens the web
        // disclaimer through onClick.
        footerView = View.inflate(getParentActivity(), R.layout.quote_footer, null);
        ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_tap_to_learn))
                .setText(R.string.watchlist_tap_to_learn);

        // Each group maps to its own market, with HKEX used for the All tab and for any unlisted
        // group.
        switch (WatchlistManager.getInstance().getCurrentGroup()) {
            case WATCHLIST_ALL:
                selectedMarket = Market.HKEX;
                break;
            case WATCHLIST_HK:
                selectedMarket = Market.HKEX;
                break;
            case WATCHLIST_SH:
                selectedMarket = Market.SH_N_CONNECT;
                break;
            case WATCHLIST_SZ:
                selectedMarket = Market.SZ_N_CONNECT;
                break;
            case WATCHLIST_US:
                selectedMarket = Market.USEX;
                break;
            default:
                selectedMarket = Market.HKEX;
                break;
        }

        updateMarketHint(selectedMarket);
        footerView.setOnClickListener(this);
    }

    /**
     * Sets the footer hint from AppState's pending feed type for the market: nothing for
     * STREAMING, the market_bmp hint for BMP, and the bmp_local time text plus the delay hint for
     * anything else, including no entry.
     */
    private void updateMarketHint(Market market) {
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            // Do nothing
        } else if (QuoteFeedType.BMP.equals(
                AppState.getInstance().getPendingRequests().get(market))) {
            ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_market_hint))
                    .setText(R.string.market_bmp);
        } else {
            ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_update_time))
                    .setText(R.string.bmp_local);
            ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_delay_hint))
                    .setText(R.string.market_bmp);
        }
    }

    /**
     * Writes the formatted time into the footer field that matches the selected market's feed
     * type: the update-time field for BMP, the delay-time field for any other type except
     * STREAMING, which writes nothing.
     */
    private void updateMarketPrice(String ts, long updatePrice) {
        if (QuoteFeedType.STREAMING
                .equals(AppState.getInstance().getPendingRequests().get(selectedMarket))) {
            // Do nothing
        } else if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests()
                .get(selectedMarket))) {
            ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_update_time)).setFittedText(ts);
        } else {
            ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_delay_time)).setFittedText(ts);
        }
    }

    /**
     * Creates the containers once; refreshList only clears them, so these instances last as long
     * as the view.
     */
    private void initLists() {
        hkexCodes = new ArrayList<>();
        szCodes = new ArrayList<>();
        shCodes = new ArrayList<>();
        usCodes = new ArrayList<>();
        codeGroups = new HashMap<>();
    }

    private String watchlistId = "";
    private int selectedListIndex = 0;
    /**
     * Rebuilds everything under the fragment's lock. Polling is stopped first so the poll task can
     * start again only after the new lists are in place. The watchlist is the first backend one
     * while WatchlistManager2 is loading, the local one at selectedListIndex when watchlistId is
     * empty, and otherwise the local one with that id.
     */
    private void refreshList() {
        synchronized (this) {
            stopPolling();

            hkexCodes.clear();
            shCodes.clear();
            szCodes.clear();
            usCodes.clear();

            codeGroups.clear();

            ArrayList<Market> codeMarkets = new ArrayList<>();

            Watchlist watchlist = null;
            // During loading the first backend watchlist is shown whatever list was selected.
            if (WatchlistManager2.getInstance().isLoading()) {
                watchlist = (Watchlist) WatchlistManager2.getInstance().getBackendWatchlists().get(0);
            } else if (EmptyChecks.isEmpty(watchlistId)) {
                if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0) {
                    // Requires selectedListIndex to be within the local list size.
                    watchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(selectedListIndex);
                }
            } else {
                // The loop does not break, so if two local lists share the id, the last one wins.
                for (LocalWatchlist aWatchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {
                    if (aWatchlist.getWatchlistId().equals(watchlistId)) {
                        watchlist = aWatchlist;
                    }
                }
            }

            // Nothing is rebuilt unless the default list is non-empty and the menu has an item for
            // the current group; the code lists stay cleared in that case.
            if (WatchlistManager.getInstance().getDefaultList().size() > 0
                    && MenuConfig.getInstance().getItem(
                    MenuId.WATCHLIST_MENU,
                    WatchlistManager.getInstance().getCurrentGroup()) != null) {
                // If the current group's menu column is not in the default list, the menu is asked
                // to reset and this pass shows and subscribes nothing.
                if (!WatchlistManager.getInstance().getDefaultList()
                        .contains(
                                MenuConfig.getInstance()
                                        .getItem(MenuId.WATCHLIST_MENU,
                                                WatchlistManager.getInstance().getCurrentGroup()).getColumn()
                                        .getEncodedId())) {
                    Intent intent = new Intent();
                    intent.setAction("MENU_ITEM_RESET");
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                } else {
                    // On the All tab items are ordered by their all-market position, on a market
                    // tab by their per-market position.
                    boolean usePrimaryMarketPosition = (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL);

                    // Joined key to display position, filled for every item that survives the
                    // filters and read by sortByMap.
                    HashMap<String, Integer> marketCodesPos = new HashMap<>();
                    if (watchlist != null) {
                        ArrayList<WatchlistEntry> watchlistItems = watchlist.getItems();
                        int i = 0;
                        for (int size = watchlistItems.size(); i < size; i++) {
                            // Entries whose market does not belong to the current tab are skipped
                            // before any list or position is touched.
                            if (!matchesSelectedWatchlist(watchlistItems.get(i).getMarket())) {
                                continue;
                            }

                            // An active tag filter sets the active filter icon and adds the entry
                            // to the section of every tag it carries.
                            if (WatchlistManager.getInstance().hasLocalItems()) {
                                ViewStyler.setImageRes(filterButton, getParentActivity(),
                                        R.attr.ic_tag_filter_active);
                                // Becomes true if at least one tag matched; entries with no
                                // matching tag are left out of the market lists, the positions and
                                // the quote requests.
                                boolean include = false;
                                for (String tag : WatchlistManager.getInstance().getLocalList()) {
                                    if (watchlistItems.get(i).getTags().contains(tag)) {
                                        if (codeGroups.get(tag) == null) {
                                            ArrayList<String> tagCodes = new ArrayList<>();
                                            codeGroups.put(tag, tagCodes);
                                        }

                                        // For codes SymbolValidator accepts, the numeric symbol is
                                        // turned into an IndexCode name before joining. If
                                        // Integer.valueOf or the lookup throws, the raw symbol is
                                        // used; a symbol such as "ABC" takes that path. The market
                                        // lists below always use the raw symbol.
                                        if (SymbolValidator.isValidCode(watchlistItems.get(i).getSymbol(), watchlistItems.get(i).getMarket())) {
                                            try {
                                                codeGroups
                                                        .get(tag)
                                                        .add(
                                                                MarketSymbol
                                                                        .join(IndexCode.getNameByValue(Integer
                                                                                        .valueOf(watchlistItems.get(i).getSymbol())),
                                                                                watchlistItems.get(i)
                                                                                        .getMarket())
                                                        );
                                            } catch (Exception e) {
                                                codeGroups.get(tag)
                                                        .add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                                                watchlistItems.get(i).getMarket()));
                                            }
                                        } else {
                                            codeGroups
                                                    .get(tag)
                                                    .add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                                            watchlistItems.get(i).getMarket()));
                                        }

                                        include = true;
                                    }
                                }
                                if (!include) {
                                    continue;
                                }
                            } else {
                                ViewStyler.setImageRes(filterButton, getParentActivity(), R.attr.ic_tag_filter);
                            }
                            // SH_A shares a list with SH_N_CONNECT and SZ_A with SZ_N_CONNECT;
                            // markets not listed here get no list but still get a position.
                            switch (watchlistItems.get(i).getMarket()) {
                                case HKEX:
                                    hkexCodes.add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                            watchlistItems.get(i).getMarket()));
                                    break;
                                case SH_A:
                                case SH_N_CONNECT:
                                    shCodes.add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                            watchlistItems.get(i).getMarket()));
                                    break;
                                case SZ_A:
                                case SZ_N_CONNECT:
                                    szCodes.add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                            watchlistItems.get(i).getMarket()));
                                    break;
                                case USEX:
                                    usCodes.add(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                            watchlistItems.get(i).getMarket()));
                                    break;
                            }

                            // A stored position of -1 or less falls back to the item's index. For
                            // example, item index 3 with market position 0 gets 0, and with -1 it
                            // gets 3.
                            int pos = i;
                            if (usePrimaryMarketPosition) {
                                pos = watchlistItems.get(i).getAllMarketPos()
                                        > -1 ? watchlistItems.get(i).getAllMarketPos() : i;
                            } else {
                                pos = watchlistItems.get(i).getMarketPos() > -1 ? watchlistItems.get(i).getMarketPos() : i;
                            }
                            marketCodesPos.put(MarketSymbol.join(watchlistItems.get(i).getSymbol(),
                                    watchlistItems.get(i).getMarket()), pos);
                        }
                    }

                    // Without a tag filter all codes go in one section, concatenated in HK, SH,
                    // SZ, US order, and each market that has codes is recorded.
                    if (!WatchlistManager.getInstance().hasLocalItems()) {
                        ArrayList<String> codes = new ArrayList<>();
                        if (hkexCodes.size() > 0) {
                            codes.addAll(hkexCodes);
                            codeMarkets.add(Market.HKEX);
                        }
                        if (shCodes.size() > 0) {
                            codes.addAll(shCodes);
                            codeMarkets.add(Market.SH_N_CONNECT);
                        }
                        if (szCodes.size() > 0) {
                            codes.addAll(szCodes);
                            codeMarkets.add(Market.SZ_N_CONNECT);
                        }
                        if (usCodes.size() > 0) {
                            codes.addAll(usCodes);
                            codeMarkets.add(Market.USEX);
                        }
                        // Reorders the combined list by stored position, so the concatenation
                        // order above only matters for codes without a position.
                        sortByMap(marketCodesPos, codes, usePrimaryMarketPosition);
                        // The HKEX list itself is also reordered when HKEX runs on BMP and the
                        // HKEX or multi-market view is selected.
                        if (selectedMarket.equals(Market.HKEX) || selectedMarket.equals(Market.MULTI_MARKET)) {
                            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests()
                                    .get(Market.HKEX))) {
                                sortByMap(marketCodesPos, hkexCodes, usePrimaryMarketPosition);
                            }
                        }

                        // The empty key is the single section label set just below.
                        codeGroups.put("", codes);

                        ArrayList<String> labels = new ArrayList<>();
                        labels.add("");
                        watchlistAdapter.setSectionKeys(labels);
                    } else {
                        // With a tag filter the section keys are the tags themselves; a tag that
                        // matched no entry has no codeGroups entry.
                        watchlistAdapter.setSectionKeys(WatchlistManager.getInstance().getLocalList());
                    }
                    watchlistAdapter.setSectionItems(codeGroups);

                    if (EmptyChecks.isEmpty(sortMode)) {
                        watchlistAdapter.notifyDataSetChanged();
                    }

                    // The price column is shown only when exactly one market has codes. With a tag
                    // filter codeMarkets stays empty, so prices are hidden.
                    if (codeMarkets.size() == 1) {
                        watchlistAdapter.setMarket(codeMarkets.get(0));
                        watchlistAdapter.setHidePrice(false);
                    } else {
                        watchlistAdapter.setHidePrice(true);
                    }

                    // HKEX and US codes are requested once here, while SH and SZ go through
                    // polling, whose first run starts at once. If the first call throws, the US
                    // request and the polling start are skipped.
                    try {
                        subscribeQuotes(LanguageMapper.getInstance().toCode(
                                AppSettings.getInstance().getLanguage()), toQuoteCodes(hkexCodes),
                                indexCodes, Market.HKEX);
                        subscribeQuotes(LanguageMapper.getInstance().toCode(
                                AppSettings.getInstance().getLanguage()), toQuoteCodes(usCodes),
                                indexCodes, Market.USEX);
                        if (shCodes.size() > 0 || szCodes.size() > 0) {
                            startPolling();
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs on every path, including the reset branch, so the refresh spinner stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Maps the entry's market to the tab it belongs to and compares it with the current group. For
     * example, SZ_A on the SZ tab gives true and HKEX on the SZ tab gives false. A market not
     * listed maps to UNKNOWN and matches only when the group is UNKNOWN.
     */
    private boolean matchesSelectedWatchlist(Market market) {
        if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
            // "All" tab includes watchlist items of all markets
            return true;
        }

        PageId currentPage = PageId.UNKNOWN;
        switch (market) {
            case HKEX:
                currentPage = PageId.WATCHLIST_HK;
                break;
            case SH_A:
            case SH_N_CONNECT:
                currentPage = PageId.WATCHLIST_SH;
                break;
            case SZ_A:
            case SZ_N_CONNECT:
                currentPage = PageId.WATCHLIST_SZ;
                break;
            case USEX:
                currentPage = PageId.WATCHLIST_US;
                break;
            default:
                break;
        }
        if (WatchlistManager.getInstance().getCurrentGroup() != currentPage) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps input order; any code for which MarketSymbol.symbolOf throws is dropped silently, so
     * the result can be shorter than the input.
     */
    private ArrayList<String> toQuoteCodes(ArrayList<String> codes) {
        ArrayList<String> result = new ArrayList<>();
        for (String code : codes) {
            try {
                result.add(MarketSymbol.symbolOf(code));
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Does nothing for a null or empty list. HKEX codes are split into real-time and remaining
     * codes; every other market goes out as one long-form request with false and the market flags.
     */
    private void subscribeQuotes(String language, ArrayList<String> codes,
                                 ArrayList<String> indices, Market market) {
        if (codes != null && codes.size() > 0) {
            try {
                switch (market) {
                    case HKEX:
                        ArrayList<String> realTimeCodes = new ArrayList<>();
                        ArrayList<String> remainingCodes = new ArrayList<>();
                        remainingCodes.addAll(codes);
                        // With the "MT_HSI_RT" permission, codes that SymbolValidator accepts are
                        // moved out of remainingCodes into realTimeCodes. They go out as their own short-form
                        // request, and only what is left in remainingCodes follows the feed-type rules
                        // below.
                        if (Session.getInstance().getPermissions()
                                .contains("MT_HSI_RT")) {
                            for (String code : codes) {
                                if (SymbolValidator.isValidCode(code, market)) {
                                    realTimeCodes.add(code);
                                    // remove takes out the first equal entry, so a code listed
                                    // twice leaves one copy behind in remainingCodes.
                                    remainingCodes.remove(code);
                                }
                            }
                        }
                        if (!realTimeCodes.isEmpty()) {
                            RequestDispatcher.getInstance().sendRequest(
                                    Session.getInstance().getBrokerId(), language, true, realTimeCodes,
                                    indices, MarketCodeConverter.getInstance().toExchangeCode(market));
                        }
                        // Under BMP, at most 20 remaining codes go in the short-form request and
                        // the rest go long-form. For example, 25 codes send the first 20 short and
                        // the last 5 long.
                        if (QuoteFeedType.BMP.equals(AppState.getInstance()
                                .getPendingRequests().get(market))) {
                            if (!remainingCodes.isEmpty()) {
                                if (remainingCodes.size() > 20) {
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(), language, true,
                                            new ArrayList<>(remainingCodes.subList(0, 20)), indices,
                                            MarketCodeConverter.getInstance().toExchangeCode(market));
                                    // subList is copied into a new list so the request does not
                                    // hold a view into remainingCodes.
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(),
                                            Session.getInstance().getQuoteServiceUserId(),
                                            Session.getInstance().getTgt(), language,
                                            new ArrayList<>(remainingCodes.subList(20, remainingCodes.size())),
                                            indices, false, this.marketCodes,
                                            MarketCodeConverter.getInstance().toExchangeCode(market));
                                } else {
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(), language, true,
                                            remainingCodes, indices,
                                            MarketCodeConverter.getInstance().toExchangeCode(market));
                                }
                            }
                        } else {
                            // Any feed type other than BMP, including none, sends all remaining
                            // codes long-form.
                            if (!remainingCodes.isEmpty()) {
                                RequestDispatcher.getInstance().sendRequest(
                                        Session.getInstance().getBrokerId(),
                                        Session.getInstance().getQuoteServiceUserId(),
                                        Session.getInstance().getTgt(), language, remainingCodes, indices,
                                        false, this.marketCodes,
                                        MarketCodeConverter.getInstance().toExchangeCode(market));
                            }
                        }
                        break;
                    default:
                        RequestDispatcher.getInstance().sendRequest(
                                Session.getInstance().getBrokerId(),
                                Session.getInstance().getQuoteServiceUserId(),
                                Session.getInstance().getTgt(), language, codes, indices, false,
                                this.marketCodes,
                                MarketCodeConverter.getInstance().toExchangeCode(market));
                        break;
                }
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used only by the poll task. It sends the long-form request with true and without the market
     * flags list, and prints both exceptions instead of passing them on.
     */
    private void subscribeCodes(ArrayList<String> codes, Market market) {
        try {
            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    codes, indexCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the poll with no initial delay and the configured interval in milliseconds;
     * scheduleAtFixedRate needs the interval to be positive. Skipped when already polling or when
     * there is no task.
     */
    private void startPolling() {
        if (pollFuture == null && pollTask != null) {
            pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, AppSettings.getInstance()
                    .getRefreshInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) interrupts a run in progress, and clearing the future lets startPolling
     * schedule again.
     */
    private void stopPolling() {
        if (pollFuture != null && !pollFuture.isCancelled()) {
            pollFuture.cancel(true);
            pollFuture = null;
        }
    }

    /**
     * Position 0 is the header and rows tagged "SUB_HEADER" are section labels; every other row
     * carries its joined key as its tag. Any exception here is printed and the click is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position > 0 && !view.getTag().equals("SUB_HEADER")) {
                String valueString = String.valueOf(view.getTag());
                MarketSymbol marketSymbol = MarketSymbol.parse(valueString);

                // Without access to the row's market, the access dialog is shown instead, only if
                // one is not already open.
                if (MarketAccessChecker.hasMarketAccess(marketSymbol.getMarket())) {
                    String stockName = null;
                    // A screen opens only once a quote with a non-empty name has arrived for the
                    // row; before that the tap does nothing.
                    if (watchlistAdapter.getQuotes().containsKey(valueString)) {
                        StockQuote quote = (StockQuote) watchlistAdapter.getQuotes().get(valueString);
                        stockName = quote.getName();
                    }
                    if (!EmptyChecks.isEmpty(marketSymbol.getSymbol())
                            && !EmptyChecks.isEmpty(stockName)) {
                        Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                        bundle.putString("DETAILSQUOTE_NUM", marketSymbol.getSymbol());
                        bundle.putSerializable("DETAILSQUOTE_MAKRET",
                                marketSymbol.getMarket());
                        // Codes SymbolValidator accepts open the index quote screen, all others
                        // the stock detail screen; both get the symbol and market in the bundle.
                        if (SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket())) {
                            getParentActivity().switchScreen(
                                    ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
                        } else {
                            getParentActivity().switchScreen(
                                    ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                        }
                    }
                } else {
                    if (sortDialog == null) {
                        sortDialog = new MessageDialog(getParentActivity(),
                                getString(R.string.market_access_dialog_title),
                                getString(R.string.market_access_dialog_message));
                        sortDialog.show();
                        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                sortDialog = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work is posted to the handler so adapter and footer changes happen on the handler's thread.
     * It first updates the footer time, then stores each quote whose key is in a current market
     * list, and finally coalesces one adapter refresh.
     */
    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (quoteUpdate.getQuoteCounter() != null) {
                    updateMarketPrice(formatLastUpdate(quoteUpdate),
                            quoteUpdate.getQuoteCounter().getCount());
                } else {
                    updateMarketPrice(formatLastUpdate(quoteUpdate), 0l);
                }

                // BMP handling applies only to HKEX quotes while HKEX or multi-market is selected
                // and HKEX's pending feed type is BMP.
                boolean hasBMP = false;
                if (selectedMarket.equals(Market.HKEX) || selectedMarket.equals(Market.MULTI_MARKET)) {
                    if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests()
                            .get(Market.HKEX))) {
                        hasBMP = true;
                    }
                }

                ArrayList<StockQuote> quotes = quoteUpdate.getQuotes();
                for (int i = 0, size = quotes.size(); i < size; i++) {
                    StockQuote quote = quotes.get(i);
                    // Quotes without an exchange are ignored. The market comes from symbol plus
                    // exchange, so the rebuilt key matches the keys joined in refreshList.
                    if (!EmptyChecks.isEmpty(quote.getExchange())) {
                        MarketSymbol marketSymbol = new MarketSymbol(quote.getSymbol(),
                                MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(), quote.getExchange()));
                        if (hkexCodes.contains(marketSymbol.toKeyString())
                                || shCodes.contains(marketSymbol.toKeyString())
                                || szCodes.contains(marketSymbol.toKeyString())
                                || usCodes.contains(marketSymbol.toKeyString())
                                ) {
                            // Under BMP, HKEX quotes go through the visibility-aware put, which
                            // also receives the real-time flag.
                            if (hasBMP && marketSymbol.getMarket().equals(Market.HKEX)) {
                                watchlistAdapter.putQuoteWithVisibility(marketSymbol.toKeyString(),
                                        quote, quote.getLastUpdate(), quoteUpdate.isRealTime());
                            } else {
                                watchlistAdapter.putQuote(marketSymbol.toKeyString(), quote,
                                        quote.getLastUpdate());
                            }

                            // Update last update
                            LastUpdateObject lastUpdateObject = new LastUpdateObject();
                            lastUpdateObject.setMarket(marketSymbol.getMarket());
                            lastUpdateObject.setActive(quoteUpdate.isRealTime());
                            lastUpdateObject.setCode(quote.getLastUpdate());
                            lastUpdateObject.setDataType(SymbolValidator.isValid(marketSymbol)
                                    ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
                            quoteFooter.addLastUpdate(lastUpdateObject);
                        }
                    }
                }
                // One coalesced refresh after the whole batch rather than one per quote.
                refreshAdapter();
            }
        });
    }

    /**
     * Parses the HK, SH and SZ times and returns the latest of them and latestUpdate, in the same
     * pattern. Empty fields parse as a fixed placeholder so only real times can win. If any parse
     * fails, "" is returned and latestUpdate is left as it was, since all assignments come after
     * the parses.
     */
    private String formatLastUpdate(QuoteUpdate quoteUpdate) {
        try {
            // A new formatter per call, using the default locale and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date quoteTime = dateFormat
                    .parse(EmptyChecks.isEmpty(quoteUpdate.getHkUpdateTime()) ? "0000-00-00 00:00:00"
                            : quoteUpdate.getHkUpdateTime());
            Date indexTime = dateFormat
                    .parse(EmptyChecks.isEmpty(quoteUpdate.getShUpdateTime()) ? "0000-00-00 00:00:00"
                            : quoteUpdate.getShUpdateTime());
            Date nomsTime = dateFormat
                    .parse(EmptyChecks.isEmpty(quoteUpdate.getSzUpdateTime()) ? "0000-00-00 00:00:00"
                            : quoteUpdate.getSzUpdateTime());
            // On the first call the HK time becomes the baseline; after that each time replaces it
            // only if strictly later.
            if (latestUpdate == null) {
                latestUpdate = quoteTime;
            } else {
                if (quoteTime.after(latestUpdate)) {
                    latestUpdate = quoteTime;
                }
            }
            if (indexTime.after(latestUpdate)) {
                latestUpdate = indexTime;
            }
            if (nomsTime.after(latestUpdate)) {
                latestUpdate = nomsTime;
            }
            return dateFormat.format(latestUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any stock-list message rebuilds the whole list on the handler's thread, which also restarts
     * the subscriptions.
     */
    @Override
    public void onMessage(StockListParser messageStockList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Name and nominal columns each toggle between ascending and descending themselves.
        if (view.equals(sortNameLayout)) {
            sortByName();
        } else if (view.equals(sortNominalLayout)) {
            sortByNominal();
        } else if (view.equals(sortChangeLayout)) {
            // The change column cycles through four states: pct ascending, pct descending, change
            // ascending, change descending, then back to pct ascending. From "" or another column,
            // the first tap gives pct ascending.
            if (sortClickCount == 2 && sortMode.equals("SORT_BY_CHANGE")) {
                sortByPctChange();
            } else if (sortClickCount == 2 && sortMode.equals("SORT_BY_PCT_CHANGE")) {
                sortByChange();
            } else {
                if (sortMode.equals("SORT_BY_CHANGE")) {
                    sortByChange();
                } else if (sortMode.equals("SORT_BY_PCT_CHANGE")) {
                    sortByPctChange();
                } else {
                    sortByPctChange();
                }
            }
        } else if (view.equals(fabWatchlistWaitchOrientationButton)) {
            // The horizontal screen gets a copy of the back stack, while the tag filter pushes
            // this page onto it so back returns here.
            Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL, bundle);
        } else if (view.equals(filterButton)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_FILTER, bundle);
        } else if (view.equals(footerView)) {
            // The null check keeps a single disclaimer open; the dismiss listener clears the field
            // so the next tap can open it again.
            if (disclaimerDialog == null) {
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
    }

    /**
     * Single shared runnable so refreshAdapter can drop a pending refresh before posting a new
     * one.
     */
    Runnable adapterRefresher = new Runnable() {
        @Override
        public void run() {
            watchlistAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Removing first means a burst of calls leaves at most one pending notify in the queue.
     */
    private void refreshAdapter() {
        handler.removeCallbacks(adapterRefresher);
        handler.post(adapterRefresher);
    }

    /**
     * Clears quotes, announces DATA_REFRESH, resets the footer and rebuilds. Only the sort icons
     * are cleared; sortMode and sortClickCount stay, so the next header tap carries on from the
     * old state.
     */
    @Override
    public void onRefresh() {
        if (watchlistAdapter != null) {
            watchlistAdapter.clearQuotes();
        }
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(
                new Intent("DATA_REFRESH"));

        // Keep the HKEX index last update across the footer reset
        LastUpdateObject hkexIndexLastUpdate = (LastUpdateObject) quoteFooter.getLastUpdates()
                .get(LastUpdateView.UpdateType.HKEX_INDEX);
        quoteFooter.reset();
        quoteFooter.getLastUpdates().put(LastUpdateView.UpdateType.HKEX_INDEX, hkexIndexLastUpdate);

        // Stops polling and clears latestUpdate so times from the new data are not held back by
        // older values.
        stopPolling();
        latestUpdate = null;
        clearSortIcons();
        refreshList();
    }

    /**
     * Posted with the configured delay from onResume and after a touch ends; fades the FAB out.
     */
    private Runnable fabHider = new Runnable() {
        @Override
        public void run() {
            fadeOutView(fabWatchlistWaitchOrientationButton);
        }
    };

    /**
     * Back to no sort: empty mode, zero count and all icons neutral.
     */
    private void resetSort() {
        sortMode = "";
        sortClickCount = 0;
        clearSortIcons();
    }

    /**
     * The first tap on this column sorts ascending (count 1), the second descending (count 2), and
     * a third goes back to ascending because the count above 2 is reset to 1; moving here from
     * another column restarts at ascending.
     */
    private void sortByNominal() {
        if (!sortMode.equals("SORT_BY_NOMINAL")) {
            sortMode = "SORT_BY_NOMINAL";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByPrice(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByPrice(true);
        }
        updateSortIcons();
    }

    /**
     * Same toggle as sortByNominal, and it also switches the header text to percent change and
     * tells the adapter to show percent first.
     */
    private void sortByPctChange() {
        if (!sortMode.equals("SORT_BY_PCT_CHANGE")) {
            sortMode = "SORT_BY_PCT_CHANGE";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByChangePercent(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByChangePercent(true);
        }
        updateSortIcons();
        changeLabel.setText(R.string.snapshot_table_header_pct_change);
        watchlistAdapter.setChangeFirst(false);
    }

    /**
     * Same toggle; it sets the header to absolute change and has the adapter show change first.
     */
    private void sortByChange() {
        if (!sortMode.equals("SORT_BY_CHANGE")) {
            sortMode = "SORT_BY_CHANGE";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByChange(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByChange(true);
        }
        updateSortIcons();
        changeLabel.setText(R.string.snapshot_table_header_change);
        watchlistAdapter.setChangeFirst(true);
    }

    /**
     * Same toggle as the others, sorting the adapter by code.
     */
    private void sortByName() {
        if (!sortMode.equals("SORT_BY_NAME")) {
            sortMode = "SORT_BY_NAME";
            sortClickCount = 0;
        }
        sortClickCount++;
        if (sortClickCount == 2) {
            watchlistAdapter.sortByCode(false);
        } else if (sortClickCount > 2 || sortClickCount == 1) {
            sortClickCount = 1;
            watchlistAdapter.sortByCode(true);
        }
        updateSortIcons();
    }

    /**
     * Resets all three icons, then marks only the active column; both change modes share the
     * change icon.
     */
    private void updateSortIcons() {
        clearSortIcons();
        if (sortMode.equals("SORT_BY_NAME")) {
            setSortIcon(sortNameIcon, sortClickCount);
        } else if (sortMode.equals("SORT_BY_NOMINAL")) {
            setSortIcon(sortNominalIcon, sortClickCount);
        } else if (sortMode.equals("SORT_BY_PCT_CHANGE") || sortMode.equals("SORT_BY_CHANGE")) {
            setSortIcon(sortChangeIcon, sortClickCount);
        }
    }

    private void clearSortIcons() {
        ViewStyler.setImageRes(sortNameIcon, getParentActivity(), R.attr.ic_sort_none);
        ViewStyler.setImageRes(sortNominalIcon, getParentActivity(), R.attr.ic_sort_none);
        ViewStyler.setImageRes(sortChangeIcon, getParentActivity(), R.attr.ic_sort_none);
    }

    /**
     * Count 1 shows ascending, 2 descending, and any other value the neutral icon.
     */
    private void setSortIcon(ImageView icon, int clicks) {
        switch (clicks) {
            case 1:
                ViewStyler
                        .setImageRes(icon, getParentActivity(), R.attr.ic_sort_ascending);
                break;
            case 2:
                ViewStyler.setImageRes(icon, getParentActivity(),
                        R.attr.ic_sort_descending);
                break;
            default:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.ic_sort_none);
                break;
        }
    }

    /**
     * A move shows the FAB again only if it is fully gone, and lifting the finger restarts the
     * hide timer. Returning false leaves scrolling and item clicks to the ListView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (fabWatchlistWaitchOrientationButton.getVisibility() == View.GONE) {
                fadeInView(fabWatchlistWaitchOrientationButton);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(fabHider);
            handler.postDelayed(fabHider, AppSettings.getInstance().getFabHideDelay());
        }
        return false;
    }

    /**
     * Each animator is non-null only while it runs, which stops a second fade of the same kind
     * from starting on top.
     */
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator = null;
    /**
     * Makes the view visible, then animates alpha from 0.3 to 1.0 over 200 ms.
     */
    private void fadeInView(final View v) {
        if (showAnimator == null && v != null) {
            v.setVisibility(View.VISIBLE);
            showAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
            showAnimator.setDuration(200);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showAnimator = null;
                }
            });
            showAnimator.start();
        }
    }

    /**
     * Animates alpha from 1.0 down to 0.3 over 200 ms and sets the view to GONE at the end, which
     * is the state onTouch checks before fading back in.
     */
    private void fadeOutView(final View v) {
        if (hideAnimator == null && v != null) {
            hideAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f);
            hideAnimator.setCurrentPlayTime(0);
            hideAnimator.setDuration(200);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideAnimator = null;
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
            });
            hideAnimator.start();
        }
    }

    /**
     * Sorts the list in place by stored position, lowest first. When both codes have a position
     * the difference decides, for example positions 2 and 5 give -3, so the first comes first.
     * Positions are never negative, so the subtraction cannot overflow. When only the first code
     * has a position the result is 1, otherwise -1.
     */
    private void sortByMap(final HashMap<String, Integer> hashMap,
                           ArrayList<String> list, boolean structured) {
        if (hashMap != null) {
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareCodes((String) o1, (String) o2);
                }

                public int compareCodes(String p1, String p2) {
                    if (hashMap.get(p1) != null && hashMap.get(p2) != null)
                        return hashMap.get(p1) - hashMap.get(p2);
                    else if (hashMap.get(p1) != null)
                        return 1;
                    else
                        return -1;
                }
            });
        }
    }

    /**
     * No child fragments are switched here, so the callback does nothing.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fid, Bundle bundle) {
    }
}
