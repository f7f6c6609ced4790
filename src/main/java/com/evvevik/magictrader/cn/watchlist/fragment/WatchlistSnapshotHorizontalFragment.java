/*
 * Shows a watchlist as a table with fixed headers, fills it with quotes, and keeps a last-update
 * footer or status area current. On resume, buildFlagCodes and then refreshSymbols run:
 * refreshSymbols picks a watchlist, sorts its entries into per-market symbol lists and tag groups,
 * and hands them to the WatchlistAdapter. It then either restores table data passed in the
 * arguments or sends HK and US quote requests through RequestDispatcher, and starts a scheduled
 * task that re-requests SH and SZ snapshots. Quote replies reach onEvent, are posted to the
 * fragment's handler, and update both the adapter rows and the LastUpdateView. The symbol lists
 * are shared with the scheduler thread, so refreshSymbols and the refresh task both lock on the
 * fragment instance; onPause cancels the refresh and onDestroy shuts the scheduler down.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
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
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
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
 * Handles clicks and touches for its own views, and its overridden onEvent receives QuoteUpdate
 * objects once registerReceivers has added the fragment to the EventBus.
 */
public class WatchlistSnapshotHorizontalFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, OnTradeListener {

    private LinearLayout tagMenu;

    /**
     * Fixed list of field codes sent with every quote and snapshot request from this fragment; it
     * is static and filled once when the class loads, so all instances share the same list.
     */
    private static final ArrayList<String> QUOTE_FIELDS = new ArrayList<>();
    static {
        QUOTE_FIELDS.add("A1");
        QUOTE_FIELDS.add("Q3");
        QUOTE_FIELDS.add("Q11");
        QUOTE_FIELDS.add("Q12");
        QUOTE_FIELDS.add("Q7");
        QUOTE_FIELDS.add("Q8");
        QUOTE_FIELDS.add("Q9");
        QUOTE_FIELDS.add("Q10");
        QUOTE_FIELDS.add("Q19");
        QUOTE_FIELDS.add("Q20");
        QUOTE_FIELDS.add("Q1");
    }
    /**
     * Container for the update label, update time and delay text views that updateTimestamp looks
     * up on each quote event.
     */
    RelativeLayout unbinder;
    /**
     * Table view fed by adapter; its touch listener drives the fade-in and fade-out of the two
     * buttons.
     */
    TableFixHeaders stockNumber;

    /**
     * Button that switches to the WATCHLIST screen with the current table data; it fades in and
     * out together with market.
     */
    Button tagsByPosition;
    /**
     * Header-setting image button; onTouch checks whether it is GONE before fading both buttons
     * back in.
     */
    ImageView market;

    /**
     * Footer that collects LastUpdateObject entries; it is created in onCreateView, so onEvent and
     * restoreLastUpdates depend on the view having been built first.
     */
    private LastUpdateView lastUpdateView = null;
    private WatchlistAdapter adapter;

    /**
     * Symbols per group key: one entry per local tag in tag mode, or a single entry under the
     * empty string holding every symbol otherwise; refreshSymbols hands this map to the adapter.
     */
    private HashMap<String, ArrayList<String>> groups;
    /**
     * Per-market lists of display codes (symbol joined with market). SH and SZ are split into
     * index and stock lists by SymbolValidator.isValid. All six lists are cleared and refilled
     * under the fragment lock in refreshSymbols, and are read by refreshTask and onEvent.
     */
    private ArrayList<String> hkSymbols;
    private ArrayList<String> usSymbols;
    private ArrayList<String> shSymbols;
    private ArrayList<String> shIndexSymbols;
    private ArrayList<String> szSymbols;
    private ArrayList<String> szIndexSymbols;
    /**
     * Flag codes passed with the long-form quote requests; rebuilt on every onResume by
     * buildFlagCodes.
     */
    private ArrayList<String> flagCodes;

    /**
     * Watchlist id that refreshSymbols looks up; while it is empty, the first local watchlist is
     * used.
     */
    private String groupName = "";

    /**
     * Disclaimer dialog currently shown, or null; onClick uses it to avoid opening a second one.
     */
    private WebDisclaimerDialog disclaimerDialog = null;

    /**
     * Market chosen in initLists from the current watchlist group and given to the footer view.
     */
    private Market currentMarket = null;

    /**
     * Latest time seen so far across all quote updates. formatLastUpdate only moves it forward, so
     * the time shown never goes back even when a later update carries older times.
     */
    private Date latestDate = null;

    /**
     * Single-thread scheduler that runs refreshTask; after onDestroy shuts it down it cannot
     * schedule again.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    // Periodically re-requests snapshots for SH/SZ symbols while the feed type is CCOG
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Locks on the fragment, the same monitor refreshSymbols holds, so the symbol lists
            // are never read while they are being cleared and rebuilt.
            synchronized (WatchlistSnapshotHorizontalFragment.this) {
            if( WatchlistSnapshotHorizontalFragment.this.shSymbols.size() > 0
                    && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
                WatchlistSnapshotHorizontalFragment.this.requestQuoteSnapshot(
                        WatchlistSnapshotHorizontalFragment.this.toSymbolCodes(WatchlistSnapshotHorizontalFragment.this.shSymbols), Market.SH_N_CONNECT
                );
            }
            // Index symbols also need their flag present in FlagRegistry.getFlags(); without it,
            // index rows get no periodic snapshot even when stock rows of the same market do.
            if( WatchlistSnapshotHorizontalFragment.this.shIndexSymbols.size() > 0
                    && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
                    && FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC")) {
                WatchlistSnapshotHorizontalFragment.this.requestQuoteSnapshot(
                        WatchlistSnapshotHorizontalFragment.this.toSymbolCodes(WatchlistSnapshotHorizontalFragment.this.shIndexSymbols), Market.SH_N_CONNECT
                );
            }
            if( WatchlistSnapshotHorizontalFragment.this.szSymbols.size() > 0
                    && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
                WatchlistSnapshotHorizontalFragment.this.requestQuoteSnapshot(
                        WatchlistSnapshotHorizontalFragment.this.toSymbolCodes(WatchlistSnapshotHorizontalFragment.this.szSymbols), Market.SZ_N_CONNECT
                );
            }
            if( WatchlistSnapshotHorizontalFragment.this.szIndexSymbols.size() > 0
                    && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG
                    && FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC")) {
                WatchlistSnapshotHorizontalFragment.this.requestQuoteSnapshot(
                        WatchlistSnapshotHorizontalFragment.this.toSymbolCodes(WatchlistSnapshotHorizontalFragment.this.szIndexSymbols), Market.SZ_N_CONNECT
                );
            }
            }
        }
    };
    /**
     * Handle of the scheduled refresh. A non-null value means a refresh is running, and
     * startRefresh uses this to avoid scheduling a second copy.
     */
    private ScheduledFuture<?> refreshFuture = null;
    /**
     * Binds views, then runs initLists, then builds the footer. The order matters because
     * lastUpdateView.setMarket reads currentMarket, which initLists sets. With the footer setting
     * on, the tag menu is hidden and the footer is added to its container; otherwise the tag menu
     * shows and the footer container is hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_watchlist_snapshot_horizontal, null, false);
        bindViews(view);

        initLists();
        lastUpdateView = new LastUpdateView(getParentActivity(), inflater, null, false);
        LinearLayout llyQuoteLastUpdate = (LinearLayout) view.findViewById(R.id.lly_quote_last_update);
        if(AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            tagMenu.setVisibility(View.GONE);
            lastUpdateView.setMarket(currentMarket);
            llyQuoteLastUpdate.addView(lastUpdateView.getView());
        }else{
            tagMenu.setVisibility(View.VISIBLE);
            llyQuoteLastUpdate.setVisibility(View.GONE);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        buildFlagCodes();
        this.refreshSymbols();
        handler.removeCallbacks(hideButtonsTask);
        handler.postDelayed(hideButtonsTask, AppSettings.getInstance().getFabHideDelay());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopRefresh();
    }

    /**
     * Wires click and touch listeners, then builds the adapter header from the column selection
     * saved under LANDSCAPE_WATCHLIST_HEADER.
     */
    private void bindViews(View view) {
        tagMenu = (LinearLayout) view.findViewById(R.id.lly_tag_menu);
        tagMenu.setOnClickListener(this);

        unbinder = (RelativeLayout)view.findViewById(R.id.rl_last_update);
        stockNumber = (TableFixHeaders) view.findViewById(R.id.table_watchlist);
        stockNumber.setOnTouchListener(this);

        tagsByPosition = (Button)view.findViewById(R.id.btn_switch_vertical);
        tagsByPosition.setOnClickListener(this);
        market = (ImageView)view.findViewById(R.id.iv_header_setting);
        market.setOnClickListener(this);

        ArrayList<ColumnVisibility> selectedItems = TabItemStore.getSavedItems(getParentActivity(), PreferenceKey.LANDSCAPE_WATCHLIST_HEADER);
        // The header is a single row. For three saved columns the array is 1 by 3, with each
        // ColumnVisibility copied in saved order; an empty selection gives a row of length zero.
        ColumnVisibility[][] groupLabels = new ColumnVisibility[1][selectedItems.size()];
        int limit = selectedItems.size();
        for ( int index = 0; index < limit; index++ ) {
            groupLabels[0][index] = selectedItems.get(index);
        }
        this.adapter = new WatchlistAdapter(this.getParentActivity(), groupLabels);
        this.stockNumber.setAdapter(this.adapter);

        AutoResizeTextView version = (AutoResizeTextView)view.findViewById(R.id.tv_version);
        version.setText(R.string.version);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SPECIFIC_LIST_SNAPSHOT_HORIZONTAL_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId id, Bundle arguments) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdownNow();
    }

    @Override
    public void onClick(View view) {
        // Passes the adapter items and the last-update map under WATCHLIST_LIST_DATA and
        // WATCHLIST_LIST_LAST_UPDATE_MAP, the same keys restoreFromArguments and
        // restoreLastUpdates consume. Here the back pages are copied rather than the current page
        // being pushed.
        if ( view.equals(this.tagsByPosition) ) {
            Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
            bundle.putSerializable("WATCHLIST_LIST_DATA", this.adapter.getItems());
            bundle.putSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP", this.lastUpdateView.getLastUpdates());
            getParentActivity().switchScreen(ScreenName.WATCHLIST, bundle);
        } else if ( view.equals(this.market) ) {
            // The current page is pushed onto the back stack before switching to the header
            // setting screen, unlike the switch above.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING,bundle);
        }else if(view.equals(tagMenu)){
            // Allows only one dialog at a time: the dismiss listener clears the field, so the next
            // tap can open a new one.
            if(disclaimerDialog==null) {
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
     * Reuses the existing list if there is one, then collects each special flag except MT_A_SHARE
     * and each general flag containing MT_US_. A null source is skipped. For special flags
     * {MT_A_SHARE, X} and flags {MT_US_Y, Z}, the result is [X, MT_US_Y].
     */
    private void buildFlagCodes() {
        if (this.flagCodes == null) {
            this.flagCodes = new ArrayList<String>();
        } else {
            this.flagCodes.clear();
        }
        if (FlagRegistry.getInstance().getSpecialFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
                if (!"MT_A_SHARE".equals(flag)) {
                    this.flagCodes.add(flag);
                }
            }
        }
        if (FlagRegistry.getInstance().getFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getFlags()) {
                if (flag.contains("MT_US_")) {
                    this.flagCodes.add(flag);
                }
            }
        }
    }

    /**
     * Allocates fresh symbol lists and the group map, then maps the current watchlist group to a
     * market: HK, ALL and any unlisted group give HKEX, while SH, SZ and US give their own
     * markets. It must run before refreshSymbols, which only clears these lists and does not
     * create them.
     */
    private void initLists() {
        this.hkSymbols = new ArrayList<String>();
        this.szSymbols = new ArrayList<String>();
        this.szIndexSymbols = new ArrayList<String>();
        this.shSymbols = new ArrayList<String>();
        this.shIndexSymbols = new ArrayList<String>();
        this.usSymbols = new ArrayList<String>();
        this.groups = new HashMap<String, ArrayList<String>>();

        switch (WatchlistManager.getInstance().getCurrentGroup()) {
            case WATCHLIST_HK:
                currentMarket = Market.HKEX;
                break;
            case WATCHLIST_ALL:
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
    }

    /**
     * Rebuilds everything the table shows under the fragment lock, so refreshTask cannot run in
     * between. The steps are: pick a watchlist, check that the current group is enabled, sort each
     * entry into a market list and tag group, record sort positions, hand the groups to the
     * adapter, then request quotes and start the SH/SZ refresh.
     */
    private void refreshSymbols() {
        synchronized(this) {
            this.hkSymbols.clear();
            this.shSymbols.clear();
            this.shIndexSymbols.clear();
            this.szSymbols.clear();
            this.szIndexSymbols.clear();
            this.usSymbols.clear();
            this.groups.clear();

            ArrayList<Market> markets = new ArrayList<Market>();
            Watchlist watchlist = null;
            // While WatchlistManager2 is loading, the first backend watchlist is used. Otherwise,
            // with no groupName, the first local watchlist is used if one exists; with a
            // groupName, the local watchlist whose id matches is used, and the last match wins
            // because the loop does not stop. If none is found, watchlist stays null and no rows
            // are added.
            if(WatchlistManager2.getInstance().isLoading()){
                watchlist = (Watchlist) WatchlistManager2.getInstance().getBackendWatchlists().get(0);
            }else if (EmptyChecks.isEmpty(groupName)) {
                if(WatchlistManager2.getInstance().getLocalWatchlists().size()>0) {
                    watchlist = (Watchlist) WatchlistManager2.getInstance().getLocalWatchlists().get(0);
                }
            } else {
                for (LocalWatchlist list : WatchlistManager2.getInstance().getLocalWatchlists()) {
                    if (list.getWatchlistId().equals(groupName)) {
                        watchlist = list;
                    }
                }
            }
            // Nothing is built unless the default list is non-empty and the menu has an item for
            // the current group. If that item's encoded id is in the default list the table is
            // built; otherwise only a MENU_ITEM_RESET broadcast is sent.
            if (WatchlistManager.getInstance().getDefaultList().size() > 0
                    && MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()) != null) {
                if ( WatchlistManager.getInstance().getDefaultList().contains(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, WatchlistManager.getInstance().getCurrentGroup()).getColumn().getEncodedId()) ) {
                    boolean isAllGroup = (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL);

                    // Maps the raw symbol joined with its market to a sort position; the keys
                    // never use the index-name form that displayCode may take.
                    HashMap<String, Integer> sortPositions = new HashMap<String, Integer>();
                    if (watchlist != null) {
                        ArrayList<WatchlistEntry> entries = watchlist.getItems();
                        int position = 0;
                        for (int index = 0, limit = entries.size(); index < limit; index++) {
                            String displayCode;
                            // Entries whose market is outside the current group are skipped; in
                            // the ALL group every entry passes.
                            if (this.isMarketSelected(entries.get(index).getMarket())) {
                                boolean matchTagList = false;
                                // Tag mode: when local items exist, each entry is added to the
                                // group of every local tag it carries. An entry carrying none of
                                // those tags is skipped entirely, so it reaches no market list,
                                // position or adapter row.
                                if(WatchlistManager.getInstance().hasLocalItems()) {
                                    for (String tag : WatchlistManager.getInstance().getLocalList()) {
                                        if (entries.get(index).getTags().contains(tag)) {
                                            if (this.groups.get(tag) == null) {
                                                this.groups.put(tag, new ArrayList<String>());
                                            }
                                            // Symbols that pass isValidCode are tried as numeric
                                            // index codes and replaced by their IndexCode name. A
                                            // non-numeric symbol makes Integer.valueOf throw, and
                                            // the raw symbol is kept instead.
                                            if (!SymbolValidator.isValidCode(entries.get(index).getSymbol(),
                                                    entries.get(index).getMarket())) {
                                                this.groups.get(tag).add(MarketSymbol.join(entries.get(index).getSymbol(),
                                                        entries.get(index).getMarket()));
                                            } else {
                                                try {
                                                    this.groups.get(tag).add(MarketSymbol.join(
                                                                    IndexCode.getNameByValue(Integer.valueOf(entries.get(index).getSymbol())),
                                                                    entries.get(index).getMarket()
                                                            )
                                                    );
                                                } catch (Exception ex) {
                                                    this.groups.get(tag).add(MarketSymbol.join(entries.get(index).getSymbol(),
                                                            entries.get(index).getMarket()));
                                                }

                                            }
                                            matchTagList = true;
                                        }
                                    }
                                    if (!matchTagList) {
                                        continue;
                                    }
                                }

                                displayCode = MarketSymbol.join(entries.get(index).getSymbol(),
                                        entries.get(index).getMarket());
                                // SH and SZ codes that SymbolValidator.isValid accepts go to the
                                // index lists, and the rest to the stock lists. HK codes go to
                                // hkSymbols either way, with index codes renamed through IndexCode
                                // when the lookup succeeds. A market with no case here reaches no
                                // list but still gets a position and an adapter row.
                                switch(entries.get(index).getMarket()) {
                                    case HKEX:

                                        if(SymbolValidator.isValid(MarketSymbol.parse(displayCode))){
                                            try {
                                                displayCode = MarketSymbol.join(
                                                        IndexCode.getNameByValue(Integer.valueOf(entries.get(index).getSymbol())),
                                                        entries.get(index).getMarket()
                                                );
                                            } catch (Exception ex) {
                                                // leave unchanged
                                            }

                                            this.hkSymbols.add(displayCode);
                                        }else{
                                            this.hkSymbols.add(displayCode);
                                        }
                                        break;
                                    case SH_A:
                                    case SH_N_CONNECT:
                                        if (SymbolValidator.isValid(MarketSymbol.parse(displayCode))) {
                                            this.shIndexSymbols.add(displayCode);
                                        } else {
                                            this.shSymbols.add(displayCode);
                                        }
                                        break;
                                    case SZ_A:
                                    case SZ_N_CONNECT:
                                        if (SymbolValidator.isValid(MarketSymbol.parse(displayCode))) {
                                            this.szIndexSymbols.add(displayCode);
                                        } else {
                                            this.szSymbols.add(displayCode);
                                        }
                                        break;
                                    case USEX:
                                        this.usSymbols.add(displayCode);
                                        break;
                                }

                                // The position comes from allMarketPos in the ALL group and from
                                // marketPos otherwise. A value of -1 or lower falls back to the
                                // entry's index: the fourth entry with marketPos -1 gets position
                                // 3.
                                if (isAllGroup) {
                                    if (entries.get(index).getAllMarketPos() > -1) {
                                        position = entries.get(index).getAllMarketPos();
                                    } else {
                                        position = index;
                                    }
                                } else {
                                    if (entries.get(index).getMarketPos() > -1) {
                                        position = entries.get(index).getMarketPos();
                                    } else {
                                        position = index;
                                    }
                                }
                                sortPositions.put(MarketSymbol.join(
                                        entries.get(index).getSymbol(), entries.get(index).getMarket()),
                                        Integer.valueOf(position));
                                adapter.addItem(displayCode);
                            }
                        }
                    }
                    // Without tags, one combined list is built in the order HK, SH stocks, SH
                    // indexes, SZ stocks, SZ indexes, US, and markets records each market that
                    // added symbols. The list is then sorted by position and stored under the
                    // empty-string key.
                    if (!WatchlistManager.getInstance().hasLocalItems()) {
                        // construct symbol list
                        ArrayList<String> symbols = new ArrayList<String>();
                        if (this.hkSymbols.size() > 0) {
                            symbols.addAll(this.hkSymbols);
                            markets.add(Market.HKEX);
                        }
                        if (this.shSymbols.size() > 0 || this.shIndexSymbols.size() > 0) {
                            symbols.addAll(this.shSymbols);
                            symbols.addAll(this.shIndexSymbols);
                            markets.add(Market.SH_N_CONNECT);
                        }
                        if (this.szSymbols.size() > 0 || this.szIndexSymbols.size() > 0) {
                            symbols.addAll(this.szSymbols);
                            symbols.addAll(this.szIndexSymbols);
                            markets.add(Market.SZ_N_CONNECT);
                        }
                        if (this.usSymbols.size() > 0) {
                            symbols.addAll(this.usSymbols);
                            markets.add(Market.USEX);
                        }
                        this.sortSymbols(sortPositions, symbols, isAllGroup);

                        // symbols is a separate list, so sorting it leaves the per-market lists
                        // untouched; hkSymbols itself is reordered only when HKEX is in BMP mode.
                        if (this.hkSymbols != null && !this.hkSymbols.isEmpty()
                                && QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX))) {
                            this.sortSymbols(sortPositions, this.hkSymbols, isAllGroup);
                        }
                        this.groups.put("", symbols);
                        ArrayList<String> defaultKey = new ArrayList<String>();
                        defaultKey.add("");
                        adapter.setGroupKeys(defaultKey);
                    } else {
                        // In tag mode the group keys are the local tag list, and markets stays
                        // empty.
                        adapter.setGroupKeys(WatchlistManager.getInstance().getLocalList());
                    }
                    adapter.setGroups(this.groups);
                    // Exactly one market gives the adapter a price context and a non-delayed
                    // display. Zero markets (tag mode or an empty list) or several markets mark it
                    // delayed.
                    if (markets.size() == 1) {
                        adapter.setPriceContext(markets.get(0));
                        adapter.setDelayed(false);
                    } else {
                        adapter.setDelayed(true);
                    }

                    try {
                        // When table data came in the arguments, it is restored and the HK and US
                        // requests are skipped. SH and SZ refreshes start whenever those lists are
                        // non-empty, and the first run is immediate because the initial delay is
                        // zero.
                        if (!this.restoreFromArguments()) {
                            this.requestQuotes(
                                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                                    this.toSymbolCodes(this.hkSymbols), QUOTE_FIELDS, Market.HKEX
                            );
                            this.requestQuotes(
                                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                                    this.toSymbolCodes(this.usSymbols), QUOTE_FIELDS, Market.USEX
                            );
                        }
                        if( this.shSymbols.size() > 0
                                || this.szSymbols.size() > 0
                                || this.shIndexSymbols.size() > 0
                                || this.szIndexSymbols.size() > 0) {
                            this.startRefresh();
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For a group whose menu item is not in the default list, this broadcast is
                    // the only action taken, and the table is left as cleared above.
                    Intent intent = new Intent();
                    intent.setAction("MENU_ITEM_RESET");
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Turns display codes into bare symbols for requests. A code that symbolOf rejects is dropped
     * silently, so the result can be shorter than the input; an empty input gives an empty list.
     */
    private ArrayList<String> toSymbolCodes(ArrayList<String> displayCodes) {
        ArrayList<String> symbols = new ArrayList<String>();
        for ( String displayCode : displayCodes ) {
            try {
                symbols.add(MarketSymbol.symbolOf(displayCode));
            } catch (Exception ex) {

            }
        }
        return symbols;
    }

    /**
     * The ALL group accepts every market. Otherwise the market is mapped to its watchlist page,
     * with A-share and connect variants sharing SH or SZ, and it must equal the current group. A
     * market with no case maps to UNKNOWN.
     */
    private boolean isMarketSelected(Market market) {
        boolean result = true;

        if (WatchlistManager.getInstance().getCurrentGroup() == PageId.WATCHLIST_ALL) {
            return true;
        } else {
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
            result = (WatchlistManager.getInstance().getCurrentGroup() == group);
        }

        return result;
    }

    /**
     * Sends nothing for a null or empty list. HKEX requests are split by permission and feed type,
     * while every other market goes in one long-form request carrying the user id, ticket and
     * flagCodes.
     */
    private void requestQuotes(String language, ArrayList<String> symbols, ArrayList<String> fields, Market market) {
        if (symbols != null && symbols.size() > 0) {
            try {
                switch(market) {
                    case HKEX:
                        ArrayList<String> hsiSymbols = new ArrayList<String>();
                        ArrayList<String> otherSymbols = new ArrayList<String>();
                        otherSymbols.addAll(symbols);

                        // With the MT_HSI_RT permission, symbols passing isValidCode move from
                        // otherSymbols into a separate hsiSymbols request; without it, all symbols
                        // stay in otherSymbols.
                        if (Session.getInstance().getPermissions().contains("MT_HSI_RT")) {
                            for (String symbol : symbols) {
                                if (SymbolValidator.isValidCode(symbol, market)) {
                                    hsiSymbols.add(symbol);
                                    otherSymbols.remove(symbol);
                                }
                            }
                        }
                        if (!hsiSymbols.isEmpty()) {
                            RequestDispatcher.getInstance().sendRequest(
                                    Session.getInstance().getBrokerId(), language, true,
                                    hsiSymbols, fields, MarketCodeConverter.getInstance().toExchangeCode(market)
                            );
                        }
                        if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
                            if (!otherSymbols.isEmpty()) {
                                // In BMP mode, more than 20 symbols are split: the first 20 use
                                // the short request form and the rest the long form with
                                // flagCodes. For 25 symbols that means indexes 0 to 19, then 20 to
                                // 24. Copies are made because subList returns a view of
                                // otherSymbols.
                                if (otherSymbols.size() > 20) {
                                    // first 20 symbols
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(), language, true,
                                            new ArrayList<String>(otherSymbols.subList(0, 20)), fields,
                                            MarketCodeConverter.getInstance().toExchangeCode(market)
                                    );
                                    // remaining HKEX symbols
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(),
                                            Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                                            language, new ArrayList<String>(otherSymbols.subList(20, otherSymbols.size())),
                                            fields, false, flagCodes, MarketCodeConverter.getInstance().toExchangeCode(market)
                                    );
                                } else {
                                    RequestDispatcher.getInstance().sendRequest(
                                            Session.getInstance().getBrokerId(), language, true,
                                            otherSymbols, fields, MarketCodeConverter.getInstance().toExchangeCode(market)
                                    );
                                }
                            }
                            break;
                        } else {
                            // Outside BMP mode, the remaining HK symbols go in a single long-form
                            // request with flagCodes, whatever their count.
                            if (!otherSymbols.isEmpty()) {
                                RequestDispatcher.getInstance().sendRequest(
                                        Session.getInstance().getBrokerId(),
                                        Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                                        language, otherSymbols, fields, false, flagCodes, MarketCodeConverter.getInstance().toExchangeCode(market)
                                );
                            }
                        }
                        break;
                    default:

                        RequestDispatcher.getInstance().sendRequest(
                                Session.getInstance().getBrokerId(),
                                Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                                language, symbols, fields, false, flagCodes, MarketCodeConverter.getInstance().toExchangeCode(market)
                        );
                        break;
                }
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one request for the given bare symbols with QUOTE_FIELDS and the current language. It
     * is called only from refreshTask, so it runs on the scheduler thread. Failures are printed
     * and swallowed, so an exception never ends the fixed-rate schedule.
     */
    private void requestQuoteSnapshot(ArrayList<String> symbols, Market market) {
        try {
            RequestDispatcher.getInstance().sendRequest(
                    Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, QUOTE_FIELDS, true, MarketCodeConverter.getInstance().toExchangeCode(market)
            );
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules refreshTask at a fixed rate of the configured interval in milliseconds, with no
     * initial delay. It does nothing while a schedule is held, so repeated refreshSymbols calls do
     * not stack schedules.
     */
    private void startRefresh() {
        if (this.refreshFuture == null && this.refreshTask != null) {
            this.refreshFuture = scheduler.scheduleAtFixedRate(
                    this.refreshTask,
                    0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS
            );
        }
    }

    /**
     * cancel(true) may interrupt a run in progress; clearing the field lets a later startRefresh
     * schedule again.
     */
    private void stopRefresh() {
        if (this.refreshFuture != null && !this.refreshFuture.isCancelled()) {
            this.refreshFuture.cancel(true);
            this.refreshFuture = null;
        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {

            @Override
            public void run() {

                WatchlistSnapshotHorizontalFragment.this.updateTimestamp(
                        (quoteUpdate.getQuoteCounter() == null? -1 : quoteUpdate.getQuoteCounter().getCount()),
                        formatLastUpdate(quoteUpdate), Market.HKEX
                );

                boolean isHkBmpMode = QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX));

                ArrayList<StockQuote> quotes = quoteUpdate.getQuotes();
                int limit = quotes.size();

                for (int index = 0; index < limit; index++) {
                    MarketSymbol symbol;
                    StockQuote quote = quotes.get(index);

                    // Quotes without an exchange are skipped entirely. The market is derived from
                    // the code plus the exchange, and the key string is compared against all six
                    // symbol lists.
                    if ( !EmptyChecks.isEmpty(quote.getExchange()) ){
                        symbol = new MarketSymbol(quote.getCode(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange()));
                        if ( WatchlistSnapshotHorizontalFragment.this.hkSymbols.contains(symbol.toKeyString())
                                || WatchlistSnapshotHorizontalFragment.this.shSymbols.contains(symbol.toKeyString())
                                || WatchlistSnapshotHorizontalFragment.this.szSymbols.contains(symbol.toKeyString())
                                || WatchlistSnapshotHorizontalFragment.this.shIndexSymbols.contains(symbol.toKeyString())
                                || WatchlistSnapshotHorizontalFragment.this.szIndexSymbols.contains(symbol.toKeyString())
                                || WatchlistSnapshotHorizontalFragment.this.usSymbols.contains(symbol.toKeyString()) ) {

                            // Only HK rows in BMP mode receive the real-time flag; all other
                            // matching rows use the shorter update form.
                            if ( WatchlistSnapshotHorizontalFragment.this.hkSymbols.contains(symbol.toKeyString()) && isHkBmpMode ) {
                                WatchlistSnapshotHorizontalFragment.this.adapter.updateQuote(
                                        symbol.toKeyString(), quote, quote.getUpdateTime(), Boolean.valueOf(quoteUpdate.isRealTime())
                                );
                            } else {
                                WatchlistSnapshotHorizontalFragment.this.adapter.updateQuote(
                                        symbol.toKeyString(), quote, quote.getUpdateTime()
                                );
                            }
                        }

                        // A footer entry is added for every quote with an exchange, even one in
                        // none of the lists. It is enabled only for HKEX in BMP mode and is typed
                        // INDEX or STOCK by SymbolValidator.isValid.
                        LastUpdateObject lastUpdateObject = new LastUpdateObject();
                        lastUpdateObject.setMarket(symbol.getMarket());
                        lastUpdateObject.setEnabled(symbol.getMarket().equals(Market.HKEX) ? isHkBmpMode : false);
                        lastUpdateObject.setCode(quote.getUpdateTime());
                        lastUpdateObject.setActive(quoteUpdate.isRealTime());
                        lastUpdateObject.setDataType(SymbolValidator.isValid(symbol) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
                        lastUpdateView.addLastUpdate(lastUpdateObject);
                    }
                }
            }
        });
    }

    /**
     * Returns the latest of the HK, SH and SZ update times in this update and in all earlier ones,
     * formatted as yyyy-MM-dd HH:mm:ss; an empty time is replaced by a fixed placeholder before
     * parsing. Example on one day: previous latest 09:59:00, HK 10:00:05, SH 10:00:07, SZ 10:00:03
     * gives 10:00:07. A parse error prints the trace and returns an empty string; all three parses
     * come before any assignment, so latestDate is then unchanged.
     */
    private String formatLastUpdate(QuoteUpdate quoteUpdate)
    {
        try
        {
            String result = "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date quoteDate = format.parse(!EmptyChecks.isEmpty(quoteUpdate.getHkUpdateTime()) ? quoteUpdate.getHkUpdateTime() : "0000-00-00 00:00:00");
            Date tradeDate = format.parse(!EmptyChecks.isEmpty(quoteUpdate.getShUpdateTime()) ? quoteUpdate.getShUpdateTime() : "0000-00-00 00:00:00");
            Date systemDate = format.parse(!EmptyChecks.isEmpty(quoteUpdate.getSzUpdateTime()) ? quoteUpdate.getSzUpdateTime() : "0000-00-00 00:00:00");

            // On the first call the HK time seeds latestDate; after that, each of the three times
            // replaces it only if strictly later.
            if(latestDate == null) {
                latestDate = quoteDate;
            } else if(quoteDate.after(latestDate)) {
                latestDate = quoteDate;
            }

            if(tradeDate.after(latestDate)) {
                latestDate = tradeDate;
            }

            if(systemDate.after(latestDate)) {
                latestDate = systemDate;
            }

            result = format.format(latestDate);
            return result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * A STREAMING feed shows nothing here. BMP mode puts the last-update label and time in the
     * update fields. Any other feed type shows the delayed-quote text in the update time field and
     * the time in the delay fields.
     */
    private void updateTimestamp(long ts, String quoteTimestamp, Market market) {
        if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {

                ((AutoResizeTextView) this.unbinder.findViewById(R.id.tv_update_label)).setText(R.string.last_update);
                ((AutoResizeTextView) this.unbinder.findViewById(R.id.tv_update_time)).setFittedText(quoteTimestamp);

            } else {
                ((AutoResizeTextView) this.unbinder.findViewById(R.id.tv_update_time)).setText(R.string.delayed_quote);
                ((AutoResizeTextView) this.unbinder.findViewById(R.id.tv_delay_label)).setText(R.string.last_update);
                ((AutoResizeTextView) this.unbinder.findViewById(R.id.tv_delay_time)).setFittedText(quoteTimestamp);

            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.market.getVisibility() == View.GONE) {
                this.fadeIn(this.market);
                this.fadeIn(this.tagsByPosition);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.handler.removeCallbacks(this.hideButtonsTask);
            this.handler.postDelayed(this.hideButtonsTask, AppSettings.getInstance().getFabHideDelay());
        }
        return false;
    }


    /**
     * Makes the view visible first, then animates alpha from 0.3 to 1 over 200 ms.
     */
    private void fadeIn(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
            fadeIn.setDuration(200);
            fadeIn.start();
        }
    }
    /**
     * Animates alpha from 1 to 0.3 over 200 ms and sets the view GONE when the animation ends,
     * which is the state onTouch checks before fading it back in.
     */
    private void fadeOut(final View view) {
        if (view != null) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);
            fadeOut.setDuration(200);
            fadeOut.setCurrentPlayTime(0);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            fadeOut.start();
        }
    }

    /**
     * Posted after the configured delay by onResume and on each touch release; fades out both
     * buttons.
     */
    private Runnable hideButtonsTask = new Runnable() {

        @Override
        public void run() {
            fadeOut(market);
            fadeOut(tagsByPosition);
        }
    };

    /**
     * Sorts in place by the positions map; a null map leaves the list as it is. A symbol with no
     * position sorts before one that has a position, and two without positions compare equal. For
     * positions {A:2, B:0} and none for C, [A, B, C] becomes [C, B, A].
     */
    private void sortSymbols(final HashMap<String, Integer> positions, ArrayList<String> symbols, final boolean isAllGroup) {
        if (positions != null) {
            Collections.sort(symbols, new Comparator<String>() {
                @Override
                public int compare(String symbol0, String symbol1) {
                    return comparePositions(symbol0, symbol1);
                }

                public int comparePositions(String symbol0, String symbol1) {
                    if (positions.get(symbol0) == null || positions.get(symbol1) == null) {
                        return (positions.get(symbol0) != null) ? 1 : (positions.get(symbol1) != null ? -1 : 0);
                    }
                    return (positions.get(symbol0).intValue() - positions.get(symbol1).intValue());
                }
            });
        }
    }

    /**
     * Consumes table data passed under WATCHLIST_LIST_DATA: it sets the adapter items if they are
     * non-null, removes the key so a later resume requests fresh quotes, restores footer entries,
     * and returns true. Returns false when the key is absent.
     */
    private boolean restoreFromArguments() {
        if (getArguments().containsKey("WATCHLIST_LIST_DATA")) {
            HashMap data = (HashMap) getArguments().getSerializable("WATCHLIST_LIST_DATA");
            if ( data != null ) {
                this.adapter.setItems(data);
            }
            getArguments().remove("WATCHLIST_LIST_DATA");
            this.restoreLastUpdates();
            return true;
        }
        return false;
    }

    /**
     * Adds each passed LastUpdateObject to the footer except those typed DQB, then removes the key
     * so the entries are restored only once.
     */
    private void restoreLastUpdates() {
        if (getArguments().containsKey("WATCHLIST_LIST_LAST_UPDATE_MAP")) {
            HashMap<?, LastUpdateObject> data = (HashMap<?, LastUpdateObject>)
                    getArguments().getSerializable("WATCHLIST_LIST_LAST_UPDATE_MAP");
            if (!data.isEmpty()) {
                for (LastUpdateObject lastUpdate : data.values()) {
                    if (!lastUpdate.getDataType().equals(LastUpdateObject.DataType.DQB)) {
                        lastUpdateView.addLastUpdate(lastUpdate);
                    }
                }
            }
            getArguments().remove("WATCHLIST_LIST_LAST_UPDATE_MAP");
        }
    }
}
