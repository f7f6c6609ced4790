/*
 * Shows one watchlist as a sectioned, sortable quote list and keeps its prices current.
 * reloadWatchlist reads the selected watchlist and splits its entries into per-market code lists.
 * It fills the adapter's rows and sections, sends one-shot or streaming quote requests for HKEX
 * and US codes, and starts a scheduled poll for Shanghai and Shenzhen codes. onEvent merges each
 * incoming QuoteUpdate into the adapter and the last-update footer on the UI handler. Local
 * broadcasts switch the list or market group, and header clicks cycle the sort order. The code
 * lists are shared with the poll thread under the fragment's monitor, and polling is stopped
 * before every rebuild and on pause.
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
import com.evvevik.magictrader.cn.common.watchlist.adapter.WatchlistAdapter;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;
import com.evvevik.dispatch4.FlagRegistry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own listener for pull-to-refresh, clicks on the sort headers, footer, tag filter and
 * orientation button, list touches and row clicks. Once registerReceivers has run, it also
 * receives quote updates from EventBus (onEvent) and stock-list messages from EventDispatcher
 * (onMessage).
 */
public class WatchlistNewSnapshotSpecificListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnTradeListener, StockListVisitor {

    private RelativeLayout nameSortLayout;
    private TextView nameHeaderText;
    private ImageView nameSortIcon;

    private RelativeLayout nominalSortLayout;
    private TextView nominalHeaderText;
    private ImageView nominalSortIcon;

    private RelativeLayout changeSortLayout;
    private TextView changeHeaderText;
    private ImageView changeSortIcon;

    private ImageView tagFilterButton;

    private LastUpdateView lastUpdateFooter = null;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Index into WatchlistManager2's local watchlists, used only while selectedListId is empty.
     * The switch-list broadcast updates it.
     */
    private int selectedListIndex = 0;
    /**
     * When non-empty, reloadWatchlist picks the local watchlist with this id instead of using
     * selectedListIndex.
     */
    private String selectedListId = "";

    /**
     * Names the active sort column, such as "SORT_BY_NAME". An empty string means no sort is
     * active, and only then does reloadWatchlist call notifyDataSetChanged itself.
     */
    private String sortKey = "";
    /**
     * 0 means unsorted, 1 shows the ascending icon and passes false to the adapter sort, and 2
     * shows the descending icon and passes true. The sort methods keep it within 1 and 2.
     */
    private int sortState = 0;

    private WatchlistAdapter adapter;
    /**
     * Market the page is showing. It is MULTI_MARKET after the "all" menu action, and it decides
     * the footer texts and whether HKEX quotes are treated as BMP.
     */
    private Market currentMarket;

    private IntentFilter broadcastFilter;
    private BroadcastReceiver marketReceiver;

    /**
     * Newest of the HK, SH and SZ update times seen so far. formatLastUpdate only moves it
     * forward, and onRefresh clears it.
     */
    private Date latestUpdate = null;

    /**
     * Keys built by MarketSymbol.join from symbol and market. They are the row keys in the adapter
     * and the keys onEvent matches quotes against.
     */
    private ArrayList<String> hkexCodes;
    private ArrayList<String> shCodes;
    /**
     * Shanghai codes that pass SymbolValidator.isValid go here rather than into shCodes. The poll
     * requests them only while the "MT_WI_SSEC" flag is set.
     */
    private ArrayList<String> shSsecCodes;
    private ArrayList<String> szCodes;
    /**
     * Shenzhen counterpart of shSsecCodes; the poll requests it only while the "MT_WI_SZSEC" flag
     * is set.
     */
    private ArrayList<String> szSzsecCodes;
    private ArrayList<String> usCodes;
    /**
     * Section name mapped to its row keys. Tag mode uses one section per active tag; otherwise
     * there is a single section under the empty-string key.
     */
    private HashMap<String, ArrayList<String>> groupedCodes;

    /**
     * Fixed list passed as the indices argument of every quote request this fragment sends, both
     * the polling requests and the HKEX/US requests.
     */
    private static final ArrayList<String> indexCodes;
    /**
     * Subscription types sent with every streaming request. collectMarketFlags rebuilds it on each
     * resume, so it is null until the first onResume.
     */
    private ArrayList<String> subscriptionTypes;

    static {
        indexCodes = new ArrayList<String>();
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
        indexCodes.add("Q9");
        indexCodes.add("Q10");
    }

    /**
     * Non-null only while the disclaimer dialog is showing, so repeated footer clicks open a
     * single dialog.
     */
    private WebDisclaimerDialog footerDialog = null;
    /**
     * Non-null only while the market-access dialog is showing; its dismiss listener clears it.
     */
    private MessageDialog infoDialog;

    private View headerView = null;
    private View footerView;
    /**
     * Non-null while the fade-out runs, which stops hideFab from starting a second animation.
     */
    ObjectAnimator hideFabAnimator;


    /* Views */
    @BindView(R.id.fab_watchlist_watchorientation_button)
    Button fabWatchlistWaitchOrientationButton;

    @BindView(R.id.lv_watchlist_specific_list)
    ListView lvWatchlistSpecificList;


    private Unbinder unbinder;
    /**
     * A single shared instance, so refreshAdapter can drop an already-posted copy. A burst of
     * quote updates then ends in one notifyDataSetChanged.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * A single worker thread that runs pollTask. It is created with the fragment and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService scheduler = null;
    private Runnable pollTask = null;
    /**
     * Non-null while polling is scheduled. startPolling tests it so only one schedule runs at a
     * time.
     */
    private ScheduledFuture<?> pollFuture = null;

    /**
     * The scheduler and poll task exist from construction. Polling itself only starts when
     * reloadWatchlist finds Shanghai or Shenzhen codes.
     */
    public WatchlistNewSnapshotSpecificListFragment() {
        scheduler = Executors.newSingleThreadScheduledExecutor();

        pollTask = new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> sh, shSsec, sz, szSzsec;
                // Copies the lists under the fragment's monitor, the same lock reloadWatchlist
                // holds while it clears and refills them, so the poll thread never iterates a list
                // that is being rebuilt.
                synchronized (WatchlistNewSnapshotSpecificListFragment.this) {
                    sh = new ArrayList<String>(shCodes);
                    shSsec = new ArrayList<String>(shSsecCodes);
                    sz = new ArrayList<String>(szCodes);
                    szSzsec = new ArrayList<String>(szSzsecCodes);
                }

                // Each list is polled only while the market's pending request type is CCOG. Both
                // Shanghai lists go out under SH_N_CONNECT, and the SSEC list also needs its flag.
                // Market symbols are stripped by toDisplayCodes before sending.
                if (sh.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG)
                    requestQuotes(toDisplayCodes(sh), Market.SH_N_CONNECT);

                if (shSsec.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG && FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC"))
                    requestQuotes(toDisplayCodes(shSsec), Market.SH_N_CONNECT);

                if (sz.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG)
                    requestQuotes(toDisplayCodes(sz), Market.SZ_N_CONNECT);

                if (szSzsec.size() > 0 && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG && FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC"))
                    requestQuotes(toDisplayCodes(szSzsec), Market.SZ_N_CONNECT);

            }
        };
    }

    /**
     * Builds the list with its header, border and one footer, and prepares the broadcast receiver.
     * Registering that receiver is left to registerReceivers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_watchlist_specific_list, container, false);
        // Binding must come before any use of the bound button or list; initViews below relies on
        // lvWatchlistSpecificList already being set.
        unbinder = ButterKnife.bind(this, view);
        fabWatchlistWaitchOrientationButton.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_watchlist_specific_list);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        // initViews creates the adapter, headers, footerView and currentMarket, and initLists
        // creates the code lists. Both must run before the footer is chosen and before any reload
        // clears the lists.
        initViews();
        initLists();
        lastUpdateFooter = new LastUpdateView(getParentActivity(), inflater, container, false);

        lastUpdateFooter = new LastUpdateView(getParentActivity(), inflater, container, false);
        // ListView footer views need AbsListView.LayoutParams, so the footer gets full width and
        // wraps its content height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        lastUpdateFooter.getView().setLayoutParams(layoutParams);

        // Exactly one footer is added: the per-market last-update view when the setting is on,
        // otherwise the delay/disclaimer footer built in initViews.
        if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            lastUpdateFooter.setMarket(currentMarket);
            lvWatchlistSpecificList.addFooterView(lastUpdateFooter.getView());
        } else {
            lvWatchlistSpecificList.addFooterView(footerView);
        }

        // set up broadcast receivers
        broadcastFilter = new IntentFilter();
        // The three local actions the receiver below handles: switch the list, apply a market menu
        // action, and add a footer timestamp.
        broadcastFilter.addAction("WATCHLIST_SETTING_SWITCH_SELECTED_LIST");
        broadcastFilter.addAction("PERFORM_OTHER_ACTION_FROM_MENU");
        broadcastFilter.addAction("QUOTE_LAST_UPDATE");

        // Only created here. registerReceivers uses both this receiver and broadcastFilter, so it
        // must run after onCreateView.
        marketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("WATCHLIST_SETTING_SWITCH_SELECTED_LIST")) {
                    String listId = intent.getStringExtra("WATCHLIST_SWITCH_LIST_ID");
                    ArrayList<LocalWatchlist> list = WatchlistManager2.getInstance().getLocalWatchlists();

                    // Looks up the position of the broadcast list id. If no local watchlist
                    // matches, selectedListIndex keeps its previous value and the same list is
                    // reloaded.
                    int intListId = list.size();
                    for (int i = 0; i < intListId; i++) {
                        if (list.get(i).getWatchlistId().equals(listId)) {
                            selectedListIndex = i;
                            break;
                        }
                    }

                    reloadWatchlist();

                } else if (intent.getAction().equals("PERFORM_OTHER_ACTION_FROM_MENU")) {
                    // Clears the footer timestamps first, so times from the old market are not
                    // shown for the new one.
                    lastUpdateFooter.reset();
                    // Actions 0 to 4 select all, HK, SH, SZ or US. Any other value, including the
                    // default -1 when the extra is missing, leaves group and market unchanged, but
                    // the code below still rebroadcasts and reloads.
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

                    lastUpdateFooter.setMarket(currentMarket);

                    // Tells other local receivers which market is now shown, via
                    // CHANGE_QUOTE_MARKET carrying the Market as a serializable extra.
                    Intent broadcast = new Intent();
                    broadcast.setAction("CHANGE_QUOTE_MARKET");
                    broadcast.putExtra("MARKET", currentMarket);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);

                    // Drops the old market's rows and sort state before the reload builds rows for
                    // the new group.
                    adapter.clear();
                    resetSort();
                    reloadWatchlist();

                } else if (intent.getAction().equals("QUOTE_LAST_UPDATE")) {
                    // Timestamp objects from other senders go straight into the footer; a missing
                    // object is ignored.
                    LastUpdateObject object = (LastUpdateObject) intent.getExtras().getParcelable("LAST_UPDATE_OBJECT");

                    if (object != null)
                        lastUpdateFooter.addLastUpdate(object);
                }
            }
        };

        return view;
    }

    /**
     * Flags are collected before the reload because its streaming requests send subscriptionTypes.
     * The hide timer is restarted so the orientation button fades out after the configured delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        collectMarketFlags();
        reloadWatchlist();
        handler.removeCallbacks(hideFabTask);
        handler.postDelayed(hideFabTask, AppSettings.getInstance().getFabHideDelay());
    }

    /**
     * Stops the poll while the page is hidden; the reload in onResume starts it again if Shanghai
     * or Shenzhen codes exist.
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

    @Override
    public void onChildFragmentSwitch(FragmentId activeChildFragment, Bundle data) {

    }

    /**
     * Subscribes to quote updates, the three local broadcasts and stock-list messages.
     * unregisterReceivers removes the same three registrations.
     */
    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(marketReceiver, broadcastFilter);
        EventDispatcher.getInstance().addStockListVisitor(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(marketReceiver);
        EventDispatcher.getInstance().removeStockListVisitor(this);
    }

    /**
     * Detaches the adapter before unbinding, so the list no longer holds it once the views are
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lvWatchlistSpecificList.setAdapter(null);
        unbinder.unbind();
    }

    /**
     * shutdownNow interrupts a running poll. The executor cannot be restarted, so this fragment
     * instance can never poll again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdownNow();
    }

    /**
     * Rebuilds subscriptionTypes from all special flags except "MT_A_SHARE", plus every normal
     * flag containing "MT_US_". For example, special flags ["MT_A_SHARE","X"] and flags
     * ["MT_US_A","Y"] give ["X","MT_US_A"].
     */
    private void collectMarketFlags() {
        if (subscriptionTypes == null) {
            subscriptionTypes = new ArrayList<String>();
        } else {
            subscriptionTypes.clear();
        }

        if (FlagRegistry.getInstance().getSpecialFlags() != null) {
            for (String type : FlagRegistry.getInstance().getSpecialFlags()) {
                if ("MT_A_SHARE".equals(type))
                    continue;
                subscriptionTypes.add(type);
            }
        }

        if (FlagRegistry.getInstance().getFlags() != null) {
            for (String type : FlagRegistry.getInstance().getFlags()) {
                if (type.contains("MT_US_"))
                    subscriptionTypes.add(type);
            }
        }
    }

    /**
     * Creates the adapter and column header, wires the sort and filter clicks, attaches both
     * headers and the adapter to the list, and prepares the delay footer for the starting market.
     */
    private void initViews() {
        adapter = new WatchlistAdapter(getParentActivity());

        headerView = View.inflate(getParentActivity(), R.layout.watchlist_specific_list_header, null);
        nameHeaderText = (TextView) headerView.findViewById(R.id.tv_watchlist_name_header);
        nominalHeaderText = (TextView) headerView.findViewById(R.id.tv_watchlist_nominal_header);
        changeHeaderText = (TextView) headerView.findViewById(R.id.tv_watchlist_change_header);
        nameHeaderText.setText(R.string.watchlist_header_name);
        nominalHeaderText.setText(R.string.watchlist_header_nominal);
        changeHeaderText.setText(R.string.watchlist_header_change_default);

        nameSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_watchlist_name_sort);
        nominalSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_watchlist_nominal_sort);
        changeSortLayout = (RelativeLayout) headerView.findViewById(R.id.rl_watchlist_change_sort);

        nameSortLayout.setOnClickListener(this);
        nominalSortLayout.setOnClickListener(this);
        changeSortLayout.setOnClickListener(this);

        tagFilterButton = (ImageView) headerView.findViewById(R.id.iv_watchlist_tag_filter);
        tagFilterButton.setOnClickListener(this);

        nameSortIcon = (ImageView) headerView.findViewById(R.id.iv_watchlist_name_sort);
        nominalSortIcon = (ImageView) headerView.findViewById(R.id.iv_watchlist_nominal_sort);
        changeSortIcon = (ImageView) headerView.findViewById(R.id.iv_watchlist_change_sort);

        // The empty border view keeps the header height from the theme, so a gap appears between
        // the column header and the first row.
        int borderHeight = (int) getParentActivity().getThemeResolver().getDimension(R.attr.list_header_border_height);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, borderHeight);
        View borderView = new View(getParentActivity());
        borderView.setLayoutParams(layoutParams);

        // headerView takes list position 0 and borderView position 1. onItemClick ignores position
        // 0, and these headers are added before setAdapter.
        lvWatchlistSpecificList.addHeaderView(headerView);
        lvWatchlistSpecificList.addHeaderView(borderView);
        lvWatchlistSpecificList.setAdapter(adapter);
        lvWatchlistSpecificList.setOnItemClickListener(this);
        lvWatchlistSpecificList.setOnTouchListener(this);

        footerView = View.inflate(getParentActivity(), R.layout.quote_delay_footer, null);
        ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_title)).setText(R.string.quote_footer_title);

        // Starting market follows the watchlist group. The all group, the HK group and any
        // unlisted group start on HKEX.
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
        updateFooterForMarket(currentMarket);

        footerView.setOnClickListener(this);
    }

    /**
     * Leaves the footer untouched for streaming feeds. A BMP feed gets the BMP message; any other
     * non-streaming type, including no pending entry, gets the delay message plus the BMP text as
     * sub-message.
     */
    private void updateFooterForMarket(Market market) {
        if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
                ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_bmp_message)).setText(R.string.quote_footer_bmp_message);
            } else {
                ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_message)).setText(R.string.quote_footer_delay_message);
                ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_sub_message)).setText(R.string.quote_footer_bmp_message);
            }
        }
    }

    /**
     * Writes the formatted time into the footer: the message field under BMP, the update-time
     * field for other non-streaming feeds, and nothing while currentMarket streams.
     */
    private void updateIndexText(String date, long value) {
        if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(currentMarket))) {
            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(currentMarket))) {
                ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_message)).setFittedText(date);
            } else {
                ((AutoResizeTextView) footerView.findViewById(R.id.tv_footer_update_time)).setFittedText(date);
            }
        }
    }

    /**
     * Must run before reloadWatchlist, which clears these lists without checking for null.
     */
    private void initLists() {
        hkexCodes = new ArrayList<String>();
        szCodes = new ArrayList<String>();
        szSzsecCodes = new ArrayList<String>();
        shCodes = new ArrayList<String>();
        shSsecCodes = new ArrayList<String>();
        usCodes = new ArrayList<String>();
        groupedCodes = new HashMap<String, ArrayList<String>>();
    }

    /**
     * Rebuilds rows, sections and code lists from the chosen watchlist, then requests quotes.
     * Everything runs under the fragment's monitor, so the poll thread sees either the old lists
     * or the complete new ones.
     */
    private void reloadWatchlist() {
        synchronized (this) {
            // Polling stops before the lists are cleared; startPolling near the end restarts it
            // only if Shanghai or Shenzhen codes remain.
            stopPolling();

            hkexCodes.clear();
            shCodes.clear();
            shSsecCodes.clear();
            szCodes.clear();
            szSzsecCodes.clear();
            usCodes.clear();
            groupedCodes.clear();

            ArrayList<Market> requestMarkets = new ArrayList<Market>();

            Watchlist watchlist = null;
            // While WatchlistManager2 is still loading, the first backend watchlist is shown
            // instead of a local one.
            if (WatchlistManager2.getInstance().isLoading()) {
                watchlist = (Watchlist) WatchlistManager2.getInstance().getBackendWatchlists().get(0);
            } else {
                if (EmptyChecks.isEmpty(selectedListId)) {
                    if (WatchlistManager2.getInstance().getLocalWatchlists().size() > 0) {
                        watchlist = WatchlistManager2.getInstance().getLocalWatchlists().get(selectedListIndex);
                    }
                } else {
                    // Scans every local list and keeps the last one whose id matches; if none
                    // matches, watchlist stays null and no rows are added.
                    for (LocalWatchlist localWatchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {
                        if (localWatchlist.getWatchlistId().equals(selectedListId)) {
                            watchlist = localWatchlist;
                        }
                    }
                }
            }

            //disable the action when locallist is empty
            if (WatchlistManager.getInstance().getDefaultList().size()>0 && MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()) != null) {
                // If the current menu item's column is missing from the default list, it
                // broadcasts MENU_ITEM_RESET and builds nothing. The refresh indicator is still
                // stopped after this block.
                if (!WatchlistManager.getInstance().getDefaultList().contains(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()).getColumn().getEncodedId())) {
                    Intent intent = new Intent();
                    intent.setAction("MENU_ITEM_RESET");
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                } else {

                    // In the all-markets group, rows keep their all-market position instead of
                    // their per-market position.
                    boolean combineList = WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL;

                    // Row key mapped to display position; sortByMapOrder uses it to order the
                    // combined code list.
                    HashMap<String, Integer> displayPos = new HashMap<String, Integer>();
                    if (watchlist != null) {
                        ArrayList<WatchlistEntry> entries = watchlist.getItems();
                        int entriesC = entries.size();
                        for (int i = 0; i < entriesC; i++) {
                            // skip entries outside the current market
                            if (!isInCurrentMarket(entries.get(i).getMarket())) {
                                continue;
                            }

                            // In tag-filter mode, an entry goes into every active tag section
                            // whose tag it carries, so it can appear in several sections. An entry
                            // with none of the active tags is skipped completely.
                            if (WatchlistManager.getInstance().hasLocalItems()) {

                                boolean hasAvailableItem = false;
                                ViewStyler.setImageRes(tagFilterButton, getParentActivity(), R.attr.tag_filter_active_icon);
                                for (String tag : WatchlistManager.getInstance().getLocalList()) {
                                    if (entries.get(i).getTags().contains(tag)) {
                                        if (groupedCodes.get(tag) == null) {
                                            ArrayList<String> codeList = new ArrayList<String>();
                                            groupedCodes.put(tag, codeList);
                                        }
                                        // For codes that pass isValidCode, it tries to replace the
                                        // numeric symbol with its IndexCode name. A non-numeric
                                        // symbol or a failed lookup falls back to the raw symbol.
                                        if (SymbolValidator.isValidCode(entries.get(i).getSymbol(), entries.get(i).getMarket())) {
                                            try {
                                                groupedCodes.get(tag).add(MarketSymbol.join(IndexCode.getNameByValue(Integer.valueOf(entries.get(i).getSymbol())), entries.get(i).getMarket()));
                                            } catch (Exception e) {
                                                groupedCodes.get(tag).add(MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket()));
                                            }
                                        } else {
                                            groupedCodes.get(tag).add(MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket()));
                                        }
                                        hasAvailableItem = true;
                                    }
                                }
                                if (!hasAvailableItem) {
                                    continue;
                                }
                            } else {
                                ViewStyler.setImageRes(tagFilterButton, getParentActivity(), R.attr.tag_filter_icon);
                            }

                            // Row key for this entry; for HKEX it may be replaced by the
                            // index-name form below before it is stored.
                            String code = MarketSymbol.join(entries.get(i).getSymbol(), entries.get(i).getMarket());
                            int sectionPos;

                            // HKEX codes always go to hkexCodes, with the index-name form tried
                            // for valid symbols. Valid Shenzhen and Shanghai symbols go to the
                            // SZSEC/SSEC lists and the rest to the plain lists. Other markets get
                            // a row but join no list.
                            switch (entries.get(i).getMarket()) {
                                case HKEX:
                                    MarketSymbol symbol = MarketSymbol.parse(code);
                                    if (SymbolValidator.isValid(symbol)) {
                                        try {
                                            code = MarketSymbol.join(IndexCode.getNameByValue(Integer.valueOf(entries.get(i).getSymbol())), entries.get(i).getMarket());
                                        } catch (Exception e) {
                                        }
                                        hkexCodes.add(code);
                                    } else {
                                        hkexCodes.add(code);
                                    }
                                    break;

                                case SZ_A:
                                case SZ_N_CONNECT:
                                    MarketSymbol symbolSz = MarketSymbol.parse(code);
                                    if (SymbolValidator.isValid(symbolSz)) {
                                        szSzsecCodes.add(code);
                                    } else {
                                        szCodes.add(code);
                                    }
                                    break;

                                case SH_A:
                                case SH_N_CONNECT:
                                    MarketSymbol symbolSh = MarketSymbol.parse(code);
                                    if (SymbolValidator.isValid(symbolSh)) {
                                        shSsecCodes.add(code);
                                    } else {
                                        shCodes.add(code);
                                    }
                                    break;

                                case USEX:
                                    usCodes.add(code);
                                    break;
                            }

                            // A stored position of -1 or less means none was set, and the loop
                            // index is used instead. For example, the entry at index 3 with
                            // getMarketPos() == -1 gets position 3.
                            if (combineList) {
                                if (entries.get(i).getAllMarketPos() > -1)
                                    sectionPos = entries.get(i).getAllMarketPos();
                                else
                                    sectionPos = i;
                            } else {
                                if (entries.get(i).getMarketPos() > -1)
                                    sectionPos = entries.get(i).getMarketPos();
                                else
                                    sectionPos = i;
                            }

                            // handle map position
                            displayPos.put(code, sectionPos);

                            // Every entry that passed the market and tag filters gets an adapter
                            // row, even one whose market joined no code list.
                            adapter.addRow(code);
                        }
                    }

                    // Without tag filters, all codes form one section ordered HK, SH, SZ, then US,
                    // and each market with codes is recorded for the request step.
                    if (!WatchlistManager.getInstance().hasLocalItems()) {
                        ArrayList<String> codes = new ArrayList<String>();

                        if (hkexCodes.size() > 0) {
                            codes.addAll(hkexCodes);
                            requestMarkets.add(Market.HKEX);
                        }
                        if (shCodes.size() > 0 || shSsecCodes.size() > 0) {
                            codes.addAll(shCodes);
                            codes.addAll(shSsecCodes);
                            requestMarkets.add(Market.SH_N_CONNECT);
                        }
                        if (szCodes.size() > 0 || szSzsecCodes.size() > 0) {
                            codes.addAll(szCodes);
                            codes.addAll(szSzsecCodes);
                            requestMarkets.add(Market.SZ_N_CONNECT);
                        }
                        if (usCodes.size() > 0) {
                            codes.addAll(usCodes);
                            requestMarkets.add(Market.USEX);
                        }

                        // Orders the single section by the positions collected above instead of by
                        // market.
                        sortByMapOrder(displayPos, codes, combineList);
                        // temp is the same list object as hkexCodes, so this sorts hkexCodes in
                        // place. The first 20 codes that requestMarketQuotes sends one-shot under
                        // BMP then follow display order.
                        if ((currentMarket.equals(Market.HKEX) || currentMarket.equals(Market.MULTI_MARKET)) && QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX))) {
                            ArrayList<String> temp = hkexCodes;
                            sortByMapOrder(displayPos, temp, combineList);
                        }

                        // The untagged section is stored under the empty-string name, matching the
                        // single "" section set on the adapter just below.
                        groupedCodes.put("", codes);

                        ArrayList<String> sections = new ArrayList<String>();
                        sections.add("");
                        adapter.setSections(sections);
                    } else {
                        // In tag mode the sections are the active tags, and groupedCodes already
                        // holds one list per tag that had matching entries.
                        adapter.setSections(WatchlistManager.getInstance().getLocalList());
                    }
                    adapter.setSectionItems(groupedCodes);
                    // With a sort active the notify is skipped here.
                    if (EmptyChecks.isEmpty(sortKey))
                        adapter.notifyDataSetChanged();

                    // Exactly one market with codes fixes the adapter to that market without
                    // forced delay. Zero or several markets force delayed display. Tag mode never
                    // fills requestMarkets, so it is always forced delayed.
                    if (requestMarkets.size() == 1) {
                        adapter.setMarket(requestMarkets.get(0));
                        adapter.setForceDelayed(false);
                    }
                    else
                        adapter.setForceDelayed(true);

                    try {
                        // Rows handed back from the horizontal screen are reused once, and the
                        // HKEX and US requests are skipped for this reload. Shanghai and Shenzhen
                        // polling still starts below.
                        if (!restoreListData()) {
                            requestMarketQuotes(LanguageMapper.getInstance()
                                            .toCode(AppSettings.getInstance().getLanguage()),
                                    toDisplayCodes(hkexCodes), indexCodes, Market.HKEX);
                            requestMarketQuotes(LanguageMapper.getInstance()
                                            .toCode(AppSettings.getInstance().getLanguage()),
                                    toDisplayCodes(usCodes), indexCodes, Market.USEX);
                        }

                        // Polling is scheduled whenever any Shanghai or Shenzhen list has codes;
                        // pollTask decides per list whether a request is actually sent.
                        if (shCodes.size() > 0 || szCodes.size() > 0 || shSsecCodes.size() > 0 || szSzsecCodes.size() > 0)
                            startPolling();
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs on every path, including the early MENU_ITEM_RESET path, so the pull-to-refresh
            // spinner always stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Maps the entry's market to its watchlist group and compares it with the current group. For
     * example, SH_A maps to WATCHLIST_SH. Unlisted markets map to UNKNOWN and match only when the
     * current group is UNKNOWN.
     */
    private boolean isInCurrentMarket(Market market) {
        if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL)
            return true;

        // convert market to watchlist group
        // compare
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

        return WatchlistManager.getInstance().getCurrentGroup() == group;
    }

    /**
     * Strips the market part from each key with MarketSymbol.symbolOf, keeping order. A key that
     * throws is silently dropped, so the result can be shorter than the input.
     */
    private ArrayList<String> toDisplayCodes(ArrayList<String> codes) {
        ArrayList<String> displayCodes = new ArrayList<String>();
        for (String code : codes) {
            try {
                displayCodes.add(MarketSymbol.symbolOf(code));
            } catch (Exception e) {

            }
        }
        return displayCodes;
    }

    /**
     * Null or empty codes send nothing. Other markets stream every code in one request. HKEX first
     * splits off valid codes, given the "MT_HSI_RT" permission, into a one-shot request. Under
     * BMP, 25 remaining codes send the first 20 one-shot and stream 5, while 20 or fewer go
     * one-shot.
     */
    private void requestMarketQuotes(final String language, ArrayList<String> codes, ArrayList<String> indices, Market market) {
        if (codes != null && codes.size() > 0) {
            try {
                switch (market) {
                    case HKEX:
                        // separate HSI stock codes
                        ArrayList<String> hsiCodes = new ArrayList<String>();
                        ArrayList<String> notHsiCodes = new ArrayList<String>();
                        notHsiCodes.addAll(codes);

                        // Without the "MT_HSI_RT" permission nothing is split off, and every HKEX
                        // code follows the BMP or streaming path below.
                        if (Session.getInstance().getPermissions().contains("MT_HSI_RT")) {
                            for (String code : codes) {
                                if (SymbolValidator.isValidCode(code, market)) {
                                    hsiCodes.add(code);
                                    notHsiCodes.remove(code);
                                }
                            }
                        }

                        if (!hsiCodes.isEmpty()) {
                            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), language, true, hsiCodes, indices, MarketCodeConverter.getInstance().toExchangeCode(market));
                        }

                        if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
                            // BMP: the first 20 codes as a one-shot request, the rest streamed
                            if (!notHsiCodes.isEmpty()) {
                                if (notHsiCodes.size() > 20) {
                                    // one shot
                                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), language, true, new ArrayList<>(notHsiCodes.subList(0, 20)), indices, MarketCodeConverter.getInstance().toExchangeCode(market));
                                    // stream
                                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), language, new ArrayList<>(
                                            notHsiCodes.subList(20, notHsiCodes.size())
                                    ), indices, false, subscriptionTypes, MarketCodeConverter.getInstance().toExchangeCode(market));
                                } else {
                                    // one shot
                                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), language, true, notHsiCodes, indices, MarketCodeConverter.getInstance().toExchangeCode(market));
                                }
                            }
                        } else {
                            if (!notHsiCodes.isEmpty()) {
                                // stream all
                                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), language, notHsiCodes, indices, false, subscriptionTypes, MarketCodeConverter.getInstance().toExchangeCode(market));
                            }
                        }
                        break;

                    default:
                        RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), language, codes, indices, false, subscriptionTypes, MarketCodeConverter.getInstance().toExchangeCode(market));
                        break;
                }

            } catch (LibraryNotLoadedException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Poll request for one market: the codes plus indexCodes, in the current language. Errors are
     * printed and the next scheduled run simply tries again.
     */
    private void requestQuotes(ArrayList<String> codes, Market market) {
        try {
            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), codes, indexCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));
        } catch (LibraryNotLoadedException err) {
            err.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a schedule exists. The first run starts immediately, then repeats every
     * getRefreshInterval milliseconds; a non-positive interval makes scheduleAtFixedRate throw
     * IllegalArgumentException.
     */
    private void startPolling() {
        if (pollFuture == null && pollTask != null) {
            pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) may interrupt a poll in progress. Clearing pollFuture lets the next
     * startPolling schedule again.
     */
    private void stopPolling() {
        if (pollFuture != null && !pollFuture.isCancelled()) {
            pollFuture.cancel(true);
            pollFuture = null;
        }
    }

    /**
     * Position 0 is the column header and is ignored. Section rows are tagged "SUB_HEADER", and
     * stock rows carry a RowViewHolder whose code is the row key. Any exception from these steps
     * is caught and printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position > 0) {
                if (!view.getTag().equals("SUB_HEADER")) {

                    String code = ((WatchlistAdapter.RowViewHolder) view.getTag()).getCode();
                    MarketSymbol symbol = MarketSymbol.parse(code);

                    // Without market access only the dialog is shown. With access, the row must
                    // exist and report tradable as true; null counts as not tradable.
                    if (MarketAccessChecker.hasMarketAccess(symbol.getMarket())) {
                        if (adapter.getRows().containsKey(code) && ((WatchlistRowItem) adapter.getRows().get(code)).isTradable() != null && ((WatchlistRowItem) adapter.getRows().get(code)).isTradable()) {
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putString("DETAILSQUOTE_NUM", symbol.getSymbol());
                            bundle.putSerializable("DETAILSQUOTE_MAKRET", symbol.getMarket());

                            // Valid index codes open the index quote screen; every other code
                            // opens the stock detail screen with the same bundle.
                            if (SymbolValidator.isValidCode(symbol.getSymbol(), symbol.getMarket()))
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
                            else
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                        }
                    } else {
                        showInfoDialog();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens at most one access dialog at a time, because the field stays set until dismissal
     * clears it.
     */
    private void showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new MessageDialog(getParentActivity(), getString(R.string.market_access_dialog_title),
                    getString(R.string.market_access_dialog_message));
            infoDialog.show();
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    infoDialog = null;
                }

            });
        }
    }

    /**
     * Quote updates are handled on the handler's thread, because they touch the adapter, the
     * footer views and the code lists.
     */
    @Override
    public void onEvent(final QuoteUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (update.getQuoteCounter() != null)
                    updateIndexText(formatLastUpdate(update), update.getQuoteCounter().getCount());
                else
                    updateIndexText(formatLastUpdate(update), 0);

                // True only while HKEX or the all-markets view is shown and HKEX's pending type is
                // BMP. Only then do HKEX quotes carry the real-time flag and enable footer
                // entries.
                boolean isBmpHkex = (currentMarket.equals(Market.HKEX) || currentMarket.equals(Market.MULTI_MARKET)) && QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX));

                ArrayList<StockQuote> quotes = update.getQuotes();
                int quotesC = quotes.size();
                for (int i = 0; i < quotesC; i++) {
                    StockQuote quote = quotes.get(i);

                    // Quotes without an exchange are skipped, since the market for the key cannot
                    // be derived from them.
                    if (EmptyChecks.isEmpty(quote.getExchange()))
                        continue;
                    MarketSymbol symbol = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));

                    // Quotes for codes not in any current list, such as those from an earlier list
                    // or market, are ignored.
                    if (hkexCodes.contains(symbol.toKeyString())
                            || shCodes.contains(symbol.toKeyString())
                            || szCodes.contains(symbol.toKeyString())
                            || shSsecCodes.contains(symbol.toKeyString())
                            || szSzsecCodes.contains(symbol.toKeyString())
                            || usCodes.contains(symbol.toKeyString())) {

                        if (isBmpHkex && symbol.getMarket().equals(Market.HKEX)) {
                            adapter.putQuoteWithVisibility(symbol.toKeyString(), quote, quote.getLastUpdateTime(), update.isRealTime());
                        } else {
                            adapter.putQuote(symbol.toKeyString(), quote, quote.getLastUpdateTime());
                        }

                        // Each accepted quote also updates the footer's timestamp for its market.
                        // The entry is enabled only for HKEX under BMP and is marked as index or
                        // stock by SymbolValidator.isValid.
                        LastUpdateObject object = new LastUpdateObject();
                        object.setMarket(symbol.getMarket());
                        object.setEnabled((symbol.getMarket().equals(Market.HKEX) ? isBmpHkex : false));
                        object.setActive(update.isRealTime());
                        object.setCode(quote.getLastUpdateTime());
                        object.setDataType(SymbolValidator.isValid(symbol) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
                        lastUpdateFooter.addLastUpdate(object);

                    }
                }

                // One adapter refresh per update batch, coalesced further by refreshAdapter.
                refreshAdapter();
            }
        });
    }

    /**
     * Returns the newest of the stored time and this update's HK, SH and SZ times. For example,
     * with 10:00:05 stored, HK at 10:00:03 and SH at 10:00:07, the result shows 10:00:07. A parse
     * failure returns an empty string.
     */
    private String formatLastUpdate(QuoteUpdate update) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // An empty time is replaced with an all-zero timestamp. Lenient SimpleDateFormat
            // parses it as a date far in the past, so a missing time never becomes the newest.
            Date allDate = sdf.parse(!EmptyChecks.isEmpty(update.getHkUpdateTime()) ? update.getHkUpdateTime() : "0000-00-00 00:00:00");
            Date shDate = sdf.parse(!EmptyChecks.isEmpty(update.getShUpdateTime()) ? update.getShUpdateTime() : "0000-00-00 00:00:00");
            Date szDate = sdf.parse(!EmptyChecks.isEmpty(update.getSzUpdateTime()) ? update.getSzUpdateTime() : "0000-00-00 00:00:00");

            if (latestUpdate == null)
                latestUpdate = allDate;
            else {
                if (allDate.after(latestUpdate))
                    latestUpdate = allDate;
            }

            if (shDate.after(latestUpdate))
                latestUpdate = shDate;

            if (szDate.after(latestUpdate))
                latestUpdate = szDate;

            return sdf.format(latestUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Name and nominal clicks toggle ascending and descending. The change column cycles through
     * four states: % change ascending, % change descending, change ascending, change descending,
     * and back again, starting at % change ascending when no change sort is active.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(nameSortLayout)) {
            sortByName();
        } else if (view.equals(nominalSortLayout)) {
            sortByNominal();
        } else if (view.equals(changeSortLayout)) {
            if (sortState == 2 && sortKey.equals("SORT_BY_CHANGE"))
                sortByPctChange();
            else if (sortState == 2 && sortKey.equals("SORT_BY_PCT_CHANGE"))
                sortByChange();
            else if (sortKey.equals("SORT_BY_CHANGE"))
                sortByChange();
            else if (sortKey.equals("SORT_BY_PCT_CHANGE"))
                sortByPctChange();
            else // default
                sortByPctChange();
        } else if (view.equals(fabWatchlistWaitchOrientationButton)) {
            // The horizontal screen receives the current rows and footer timestamps;
            // restoreListData reads the same keys when they come back in this fragment's
            // arguments.
            Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
            bundle.putSerializable("WATCHLIST_LIST_DATA", adapter.getRows());
            bundle.putSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP", lastUpdateFooter.getLastUpdates());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL, bundle);
        } else if (view.equals(tagFilterButton)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_FILTER, bundle);
        } else if (view.equals(footerView)) {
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
     * Removing before posting keeps at most one refresh queued.
     */
    private void refreshAdapter() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }


    /**
     * Clears the key, state and icons, so the next column click starts ascending and
     * reloadWatchlist notifies the adapter itself again.
     */
    private void resetSort() {
        sortKey = "";
        sortState = 0;
        clearSortIcons();
    }

    /**
     * Switching to this column resets the state, so the first click gives 1 (ascending). Later
     * clicks go 1 to 2, then 2 to 3, which is folded back to 1, so it toggles.
     */
    private void sortByNominal() {
        if (!sortKey.equals("SORT_BY_NOMINAL")) {
            sortKey = "SORT_BY_NOMINAL";
            sortState = 0;
        }
        sortState++;

        if (sortState == 2)
            adapter.sortByPrice(true);
        else if (sortState > 2 || sortState == 1) {
            sortState = 1;
            adapter.sortByPrice(false);
        }
        updateSortIcons();
    }

    /**
     * Same toggle as sortByNominal, using the adapter's sortByChange. It also shows the % change
     * header and keeps the change columns unswapped.
     */
    private void sortByPctChange() {
        if (!sortKey.equals("SORT_BY_PCT_CHANGE")) {
            sortKey = "SORT_BY_PCT_CHANGE";
            sortState = 0;
        }
        sortState++;

        if (sortState == 2)
            adapter.sortByChange(true);
        else if (sortState > 2 || sortState == 1) {
            sortState = 1;
            adapter.sortByChange(false);
        }
        updateSortIcons();
        changeHeaderText.setText(R.string.watchlist_header_pct_change);
        adapter.setSwapChangeColumns(false);
    }

    /**
     * Same toggle, using the adapter's sortByVolume. It also shows the change header and swaps the
     * change columns, so onClick can alternate between this and sortByPctChange.
     */
    private void sortByChange() {
        if (!sortKey.equals("SORT_BY_CHANGE")) {
            sortKey = "SORT_BY_CHANGE";
            sortState = 0;
        }
        sortState++;

        if (sortState == 2)
            adapter.sortByVolume(true);
        else if (sortState > 2 || sortState == 1) {
            sortState = 1;
            adapter.sortByVolume(false);
        }
        updateSortIcons();
        changeHeaderText.setText(R.string.watchlist_header_change);
        adapter.setSwapChangeColumns(true);
    }

    /**
     * Same toggle as the other sort methods, using the adapter's name ordering.
     */
    private void sortByName() {
        if (!sortKey.equals("SORT_BY_NAME")) {
            sortKey = "SORT_BY_NAME";
            sortState = 0;
        }
        sortState++;

        if (sortState == 2)
            adapter.sortByName(true);
        else if (sortState > 2 || sortState == 1) {
            sortState = 1;
            adapter.sortByName(false);
        }
        updateSortIcons();
    }

    /**
     * Only the active column shows an arrow; both change keys share changeSortIcon.
     */
    private void updateSortIcons() {
        clearSortIcons();

        if (sortKey.equals("SORT_BY_NAME"))
            setSortIcon(nameSortIcon, sortState);
        else if (sortKey.equals("SORT_BY_NOMINAL"))
            setSortIcon(nominalSortIcon, sortState);
        else if (sortKey.equals("SORT_BY_PCT_CHANGE") || sortKey.equals("SORT_BY_CHANGE"))
            setSortIcon(changeSortIcon, sortState);
    }

    private void clearSortIcons() {
        ViewStyler.setImageRes(nameSortIcon, getParentActivity(), R.attr.sort_none_icon);
        ViewStyler.setImageRes(nominalSortIcon, getParentActivity(), R.attr.sort_none_icon);
        ViewStyler.setImageRes(changeSortIcon, getParentActivity(), R.attr.sort_none_icon);
    }

    /**
     * State 1 shows ascending, state 2 descending, and any other value the neutral icon.
     */
    private void setSortIcon(ImageView icon, int state) {
        switch (state) {
            case 1:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sort_ascending_icon);
                break;

            case 2:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sort_descending_icon);
                break;

            default:
                ViewStyler.setImageRes(icon, getParentActivity(), R.attr.sort_none_icon);
                break;
        }
    }

    /**
     * A drag shows the hidden button, and lifting the finger restarts the hide timer. Returning
     * false leaves scrolling and row clicks to the ListView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (fabWatchlistWaitchOrientationButton.getVisibility() == View.GONE) {
                showFab(fabWatchlistWaitchOrientationButton);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(hideFabTask);
            handler.postDelayed(hideFabTask, AppSettings.getInstance().getFabHideDelay());
        }
        return false;
    }

    /**
     * Posted on the same handler after each touch release and on resume; removeCallbacks before
     * each post keeps only the latest timer.
     */
    private Runnable hideFabTask = new Runnable() {
        @Override
        public void run() {
            hideFab(fabWatchlistWaitchOrientationButton);
        }

    };

    /**
     * Non-null during the fade-in, which stops repeated move events from restarting the animation.
     */
    ObjectAnimator showFabAnimator = null;

    /**
     * Makes the button visible at once, then fades alpha from 0.3 to 1 over 200 ms.
     */
    private void showFab(final View target) {
        if (showFabAnimator == null && target != null) {
            target.setVisibility(View.VISIBLE);
            showFabAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f);
            showFabAnimator.setDuration(200);
            showFabAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showFabAnimator = null;
                }

            });
            showFabAnimator.start();
        }
    }

    /**
     * Fades alpha from 1 to 0.3 over 200 ms and sets the view to GONE when the animation ends, so
     * onTouch can show it again.
     */
    private void hideFab(final View target) {
        if (hideFabAnimator == null && target != null) {
            hideFabAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.3f);
            hideFabAnimator.setCurrentPlayTime(0);
            hideFabAnimator.setDuration(200);
            hideFabAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideFabAnimator = null;
                    if (target != null)
                        target.setVisibility(View.GONE);
                }

            });
            hideFabAnimator.start();
        }
    }

    /**
     * Sorts codes in place by ascending position. A code without a position comes before one that
     * has it. For example, positions {A:2, B:0} turn [A, B] into [B, A].
     */
    private void sortByMapOrder(final HashMap<String, Integer> order, ArrayList<String> codes, boolean sortedByMap) {

        if (order != null) {
            Collections.sort(codes, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByMapOrder((String) lhs, (String) rhs);
                }

                public int compareByMapOrder(String a, String b) {
                    if (order.get(a) == null || order.get(b) == null) {
                        if (order.get(a) != null)
                            return 1;
                        else
                            return -1;
                    } else {
                        return order.get(a) - order.get(b);
                    }
                }
            });
        }
    }

    /**
     * Clears the rows, broadcasts DATA_REFRESH and resets the footer, keeping its HKEX index entry
     * across the reset. It stops polling, forgets latestUpdate so an older time can show again,
     * clears the sort icons and reloads. sortKey and sortState are not reset here.
     */
    @Override
    public void onRefresh() {
        if (adapter != null)
            adapter.clear();
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("DATA_REFRESH"));
        LastUpdateObject igs = (LastUpdateObject) lastUpdateFooter.getLastUpdates().get(LastUpdateView.UpdateType.HKEX_INDEX);
        lastUpdateFooter.reset();
        lastUpdateFooter.getLastUpdates().put(LastUpdateView.UpdateType.HKEX_INDEX, igs);
        stopPolling();
        latestUpdate = null;
        clearSortIcons();
        reloadWatchlist();
    }

    /**
     * Any stock-list message rebuilds the page on the handler's thread, because reloadWatchlist
     * touches views.
     */
    @Override
    public void onMessage(@SuppressWarnings("rawtypes") StockListParser message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadWatchlist();
            }
        });
    }

    /**
     * Needs the fragment arguments to be set. It consumes the passed rows once by removing the
     * key, so later reloads request quotes again. It returns true even when the stored rows are
     * null.
     */
    private boolean restoreListData() {
        if (getArguments().containsKey("WATCHLIST_LIST_DATA")) {
            HashMap<String, WatchlistRowItem> data = (HashMap<String, WatchlistRowItem>) getArguments().getSerializable("WATCHLIST_LIST_DATA");
            if (data != null)
                adapter.setRows(data);
            getArguments().remove("WATCHLIST_LIST_DATA");
            restoreLastUpdates();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds every passed footer timestamp back and then removes the key, so it is restored only
     * once.
     */
    private void restoreLastUpdates() {
        if (getArguments().containsKey("WATCHLIST_LIST_LAST_UPDATE_MAP")) {
            HashMap<String, LastUpdateObject> lastUpdates = (HashMap<String, LastUpdateObject>) getArguments().getSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP");

            if (!lastUpdates.isEmpty()) {
                Collection<LastUpdateObject> lastUpdatesCol = lastUpdates.values();
                for (LastUpdateObject object : lastUpdatesCol) {
                    lastUpdateFooter.addLastUpdate(object);
                }
            }

            getArguments().remove("WATCHLIST_LIST_LAST_UPDATE_MAP");
        }
    }

}
