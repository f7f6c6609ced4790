/*
 * Shows one watchlist's instruments in a drag-sort list, limited to the market group given by the
 * tag argument, and lets the user reorder them or delete the checked ones. onCreateView loads the
 * list from WatchlistManager2, filters it and sorts it by the stored positions into
 * settingAdapter, and onStart subscribes to quotes so that names can be filled in. Drops reorder
 * the adapter's list, and saveSortOrder turns that order into positions before calling
 * restoreInstruments. A delete broadcast sends the checked rows to updateInstruments, and the
 * manager's callbacks then hide the loading indicator and rebuild the rows. Throughout, the
 * backend source is used while WatchlistManager2.isLoading() is true, and the local source
 * otherwise.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistAdapter2;
import com.evvevik.magictrader.view.dslv.DragSortListView;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Edit screen for one watchlist, optionally narrowed to one market by the PageId read from getArguments()
 * under WATCHLIST_TAG_SETTING_SPECIFIC_TAG. Rows can be dragged to reorder, and checked rows can
 * be deleted. The on-screen order is written back into each entry's position fields when the
 * screen pauses or before a delete.
 */
public class WatchlistSettingSpecificListFragment
        extends BaseFragment
        implements
        AdapterView.OnItemClickListener,
        OnRetryListener,
        WatchlistEventListener,
        DragSortListView.DropListener {

    /**
     * Assigned by the generated view binding during ButterKnife.bind and set back to null by
     * unbinder.unbind(), so it is only usable between onCreateView and onDestroyView.
     */
    @BindView(R.id.dslv_watchlist_group_setting_list)
    DragSortListView dslvWatchlistGroupSettingList;
    /**
     * Created in setupList; its item list is the on-screen row order that drop edits and that
     * saveSortOrder numbers.
     */
    private WatchlistAdapter2 settingAdapter;
    Unbinder unbinder;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Set by loadWatchlist; applyTagFilter filters it and the delete receiver sends its id with
     * the removal request.
     */
    private Watchlist currentWatchlist;
    /**
     * Maps MarketSymbol.join(symbol, market) keys to display names; it is recreated here in
     * onCreateView and otherwise only grows, so names from earlier quote replies stay.
     */
    private HashMap<String, String> codeToName;
    /**
     * Stays UNKNOWN when no tag argument is given, and then applyTagFilter's default branch leaves
     * the adapter with an empty list.
     */
    private PageId specificTag = PageId.UNKNOWN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_watchlist_setting_list, container, false);

        // Binding must come first, because setupList reads dslvWatchlistGroupSettingList.
        unbinder = ButterKnife.bind(this, rootView);

        // Must run before applyTagFilter, which reads currentWatchlist; null means the manager's
        // items are left as they are.
        loadWatchlist(null);

        codeToName = new HashMap<>();

        // Creates settingAdapter and sets specificTag, both of which applyTagFilter needs, so this
        // call cannot move below it.
        setupList();

        applyTagFilter();

        intentFilter =  new IntentFilter();
        intentFilter.addAction("WATCHLIST_SETTING_COPY_SELECTED_LISTITEM");
        intentFilter.addAction("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM");

        // Only the delete action does anything here; the receiver takes effect once
        // registerReceivers hands it to LocalBroadcastManager together with intentFilter.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("WATCHLIST_SETTING_COPY_SELECTED_LISTITEM")) {

                } else if (intent.getAction().equals("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM")) {
                    try {
                        // Positions are written before the delete, so a reorder the user made just
                        // before pressing delete is not lost when the list is rebuilt.
                        saveSortOrder();
                        int entryCount = settingAdapter.getCount();
                        // Same rule as loadWatchlist: while the manager is loading, the backend
                        // list is the one being edited, so the request goes to the backend source.
                        WatchlistSource source = (WatchlistManager2.getInstance().isLoading()) ? WatchlistSource.BACKEND : WatchlistSource.LOCAL;
                        ArrayList<WatchlistEntry> items = settingAdapter.getItems();
                        ArrayList<MarketSymbol> marketSymbols = new ArrayList<MarketSymbol>();
                        // Walks from the last row to the first, so marketSymbols holds the checked
                        // rows in reverse order; with five rows and rows 1 and 3 checked, it holds
                        // row 3 and then row 1.
                        for (int i = entryCount - 1; i >= 0; i--) {
                            if (settingAdapter.getCheckedStates().get(i)) {
                                marketSymbols.add(new MarketSymbol(items.get(i).getSymbol(), items.get(i).getMarket()));
                            }
                        }

                        // If nothing is checked, no request is sent and no loading indicator
                        // appears.
                        if (!marketSymbols.isEmpty()) {
                            WatchlistManager2.getInstance().updateInstruments(source, currentWatchlist.getWatchlistId(), marketSymbols);

                            // The indicator is hidden in onWatchlistLoaded or onItemRemovedLegacy
                            // when the manager replies.
                            getParentActivity().showLoading();
                        }
                    } catch (Exception e) {
                        // Failures are only printed; if the throw happens before showLoading, the
                        // screen stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        };

        return rootView;
    }

    /**
     * Sets currentWatchlist to the local list whose id equals WATCHLIST_EDIT_LIST_ID. When items
     * is non-null, it replaces that list's contents in place, keeping its order. If no id matches,
     * or getArguments() returns null, currentWatchlist keeps its previous value.
     */
    private void loadWatchlist(ArrayList<WatchlistEntry> items) {
        if (getArguments() != null) {
            String watchlistId = getArguments().getString("WATCHLIST_EDIT_LIST_ID");
            // The id is matched only against local lists; while loading, the else branch picks a
            // backend list instead.
            if (!WatchlistManager2.getInstance().isLoading()) {
                for (LocalWatchlist list : WatchlistManager2.getInstance().getLocalWatchlists()) {
                    if (list.getWatchlistId().equals(watchlistId)) {
                        if (items != null) {
                            // Clears and refills the LocalWatchlist object the manager holds, so
                            // every other holder of that list sees the new contents.
                            list.getItems().clear();
                            for (WatchlistEntry entry : items) {
                                list.getItems().add(entry);
                            }
                        }

                        currentWatchlist = list;
                        break;
                    }
                }
            } else {
                // Takes the first backend watchlist without comparing it to watchlistId.
                currentWatchlist = (Watchlist) WatchlistManager2.getInstance().getBackendWatchlists().get(0);
            }

        }
    }

    private void setupList() {
        dslvWatchlistGroupSettingList.setDivider(null);
        dslvWatchlistGroupSettingList.setDropListener(this);
        dslvWatchlistGroupSettingList.setOnItemClickListener(this);
        settingAdapter = new WatchlistAdapter2(getParentActivity());
        dslvWatchlistGroupSettingList.setAdapter(settingAdapter);

        // Unlike loadWatchlist, this calls getArguments() without a null check, so the fragment
        // must be created with an arguments Bundle.
        if (getArguments().getSerializable("WATCHLIST_TAG_SETTING_SPECIFIC_TAG") != null) {
            specificTag = (PageId) getArguments().getSerializable("WATCHLIST_TAG_SETTING_SPECIFIC_TAG");
        }
    }

    private void applyTagFilter() {
        if (specificTag != null) {
            ArrayList<WatchlistEntry> filteredEntries = new ArrayList<>();

            // Each market tag keeps only its own entries and orders them by marketPos;
            // WATCHLIST_ALL keeps everything and orders it by allMarketPos.
            switch (specificTag) {
                case WATCHLIST_SH:
                    for (WatchlistEntry entry : currentWatchlist.getItems()) {
                        // Shanghai rows include both SH_N_CONNECT and SH_A entries; the SZ branch
                        // below works the same way with its two markets.
                        if (entry.getMarket() == Market.SH_N_CONNECT || entry.getMarket() == Market.SH_A) {
                            filteredEntries.add(entry);
                        }
                    }

                    sortList(filteredEntries, false);
                    break;
                case WATCHLIST_SZ:
                    for (WatchlistEntry entry : currentWatchlist.getItems()) {
                        if (entry.getMarket() == Market.SZ_N_CONNECT || entry.getMarket() == Market.SZ_A) {
                            filteredEntries.add(entry);
                        }
                    }

                    sortList(filteredEntries, false);
                    break;
                case WATCHLIST_HK:
                    for (WatchlistEntry entry : currentWatchlist.getItems()) {
                        // For enum constants, equals gives the same answer as == in the branches
                        // above.
                        if (entry.getMarket().equals(Market.HKEX)) {
                            filteredEntries.add(entry);
                        }
                    }

                    sortList(filteredEntries, false);
                    break;
                case WATCHLIST_US:
                    for (WatchlistEntry entry : currentWatchlist.getItems()) {
                        if (entry.getMarket().equals(Market.USEX)) {
                            filteredEntries.add(entry);
                        }
                    }

                    sortList(filteredEntries, false);
                    break;
                case WATCHLIST_ALL:
                    filteredEntries.addAll(currentWatchlist.getItems());

                    sortList(filteredEntries, true);

                    break;
                default:
                    break;
            }

            // The adapter gets a new list holding the same entry objects as currentWatchlist, so
            // reordering rows does not reorder currentWatchlist.getItems().
            settingAdapter.setItems(filteredEntries);
        }
    }

    @Override
    public void onStart() {
        // Subscribes to quotes for the rows now in the adapter; names arrive later through
        // onStockNameReply.
        super.onStart();

        requestSubscription();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SETTING_SPECIFIC_LIST_EDIT_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Registers three listeners: the manager callbacks, the local broadcasts and the EventBus;
        // unregisterReceivers removes the same three. This must run after onCreateView, which
        // creates receiver and intentFilter.
        WatchlistManager2.getInstance().addListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, intentFilter);

        EventBus.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);

        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving here means drag changes are kept whenever the screen leaves the foreground,
        // without a separate save action.
        saveSortOrder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the adapter while the bound field is still set; unbind below sets it to null.
        dslvWatchlistGroupSettingList.setAdapter(null);

        unbinder.unbind();
    }

    // Start subscribing to quote update
    private void requestSubscription() {
        ArrayList<WatchlistEntry> items = settingAdapter.getItems();
        HashMap<String, ArrayList<String>> subscriptionRequestData = new HashMap<>();
        // Groups symbols by exchange code, so entries sharing a code share one list; three entries
        // over two codes give a map with two keys.
        for (WatchlistEntry entry : items) {
            String exchangeCode = MarketCodeConverter.getInstance().toExchangeCode(entry.getMarket());
            if (!subscriptionRequestData.containsKey(exchangeCode)) {
                subscriptionRequestData.put(exchangeCode, new ArrayList<>());
            }

            subscriptionRequestData.get(exchangeCode).add(entry.getSymbol());
        }

        // An empty adapter sends no request.
        if (subscriptionRequestData.size() > 0) {
            try {
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        subscriptionRequestData
                );
            } catch (LibraryNotLoadedException e) {
                // Request failures are only printed; no retry is made and no error is shown.
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    // Moves the dragged item to its drop position
    @Override
    public void drop(int i, int j) {
        WatchlistEntry entry = settingAdapter.getItems().get(i);

        // The index j is taken after the removal; for [A, B, C, D], drop(0, 2) removes A to give
        // [B, C, D] and then inserts it to give [B, C, A, D]. No position is stored until
        // saveSortOrder runs.
        settingAdapter.getItems().remove(i);

        settingAdapter.getItems().add(j, entry);

        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWatchlistLoaded(
            final WatchlistSource source,
            String watchlistId,
            final WatchlistUpdateResult result
    ) {
        // Manager callbacks are handed to the handler, so the adapter and views are touched only
        // from inside the posted Runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hidden before the status check, so a failed result also clears the indicator
                // that the delete receiver showed.
                getParentActivity().hideLoading();

                if (result.getStatus() == WatchlistResultCode.SUCCESS) {

                    ArrayList<Market> markets = new ArrayList<Market>();

                    // Collects each distinct market named in the result's item keys, skipping keys
                    // for which marketOf returns null.
                    for (String instrument : result.getItemStatuses().keySet()) {
                        if (MarketSymbol.marketOf(instrument) != null && !markets.contains(MarketSymbol.marketOf(instrument))) {
                            markets.add(MarketSymbol.marketOf(instrument));
                        }
                    }

                    for (Market market : markets) {
                        // Called once per affected market, with 0 and 0 as the last two arguments.
                        WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);
                    }

                    // Rebuilds the rows from currentWatchlist as it already stands; unlike
                    // onItemRemoved, loadWatchlist is not called first.
                    applyTagFilter();
                }
            }
        });
    }

    @Override
    public void onItemRemoved(
            final WatchlistSource source,
            String watchlistId,
            final Market market,
            final String symbol
    ) {
        // Reloads without replacing items and reapplies the tag filter on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadWatchlist(null);
                applyTagFilter();
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode resultCode) {

    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode resultCode) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    // Removes the deleted instrument from the list
    @Override
    public void onItemRemovedLegacy(final WatchlistSource source, String watchlistId, final Market market, final String symbol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);

                // Loops over a copy so that removing from the adapter's own list inside the loop
                // does not change the list being iterated.
                ArrayList<WatchlistEntry> items = new ArrayList<>();
                items.addAll(settingAdapter.getItems());

                for (WatchlistEntry entry : items) {
                    if (entry.getSymbol().equals(symbol) && entry.getMarket().equals(market)) {
                        // Only the first row matching both symbol and market is removed.
                        settingAdapter.getItems().remove(entry);
                        break;
                    }
                }

                // Passes the adapter its own list back so that it refreshes after the in-place
                // removal.
                settingAdapter.setItems(settingAdapter.getItems());
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode status) {

    }

    // Set names of the instruments
    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<StockQuote> items = quoteUpdate.getQuotes();
                String key = "";
                if (items != null) {
                    int count = items.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            StockQuote item = items.get(i);
                            // Builds the same symbol-plus-market key form that codeToName uses,
                            // with the market recovered from the quote's symbol and exchange.
                            key = MarketSymbol.join(item.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(item.getSymbol(), item.getExchange()));
                            codeToName.put(key, item.getName());
                        }

                        // The labels are pushed only when the reply holds at least one quote; a
                        // null or empty quote list leaves them unchanged.
                        settingAdapter.setLabels(codeToName);
                    }
                }
            }
        });
    }

    // Stores the current list order in the entries' sort positions
    private void saveSortOrder() {
        // Reads the tag from getArguments() again rather than from specificTag. Without a tag, nothing is
        // stored or restored. Market tags write marketPos and WATCHLIST_ALL writes allMarketPos,
        // each numbered 0 to n-1 in row order.
        if (getArguments().getSerializable("WATCHLIST_TAG_SETTING_SPECIFIC_TAG") != null) {
            switch ((PageId) getArguments().getSerializable("WATCHLIST_TAG_SETTING_SPECIFIC_TAG")) {
                case WATCHLIST_HK:
                case WATCHLIST_SH:
                case WATCHLIST_SZ:
                case WATCHLIST_US:
                    setMarketSortIndexes();
                    break;
                case WATCHLIST_ALL:
                    setAllSortIndexes();
                    break;
                default:
                    break;
            }

            // Uses the same backend-or-local choice as loadWatchlist, so the positions are
            // restored into the list that is being edited.
            WatchlistSource source = (WatchlistManager2.getInstance().isLoading()) ? WatchlistSource.BACKEND : WatchlistSource.LOCAL;

            WatchlistManager2.getInstance().restoreInstruments(
                    source);
        }

    }

    private void setAllSortIndexes() {
        int i = 0;

        for (WatchlistEntry entry : settingAdapter.getItems()) {
            // These are the values sortList compares when the tag is WATCHLIST_ALL, so the next
            // applyTagFilter shows rows in this saved order.
            entry.setAllMarketPos(i);
            i++;
        }
    }

    private void setMarketSortIndexes() {
        int i = 0;

        for (WatchlistEntry entry : settingAdapter.getItems()) {
            // One marketPos field serves all four market tags; each screen numbers only its own
            // rows, so with three rows it writes 0, 1 and 2.
            entry.setMarketPos(i);
            i++;
        }
    }

    private void sortList(ArrayList<WatchlistEntry> input, final boolean isAllMarketEntries) {
        if (isAllMarketEntries) {
            // Collections.sort is stable, so entries with equal positions keep their watchlist
            // order; positions 1, 0, 1 on entries A, B, C sort to B, A, C.
            Collections.sort(input, new Comparator<WatchlistEntry>() {
                @Override
                public int compare(WatchlistEntry entry1, WatchlistEntry entry2) {
                    return entry1.getAllMarketPos() - entry2.getAllMarketPos();
                }
            });
        } else {
            Collections.sort(input, new Comparator<WatchlistEntry>() {
                @Override
                public int compare(WatchlistEntry entry1, WatchlistEntry entry2) {
                    return entry1.getMarketPos() - entry2.getMarketPos();
                }
            });
        }
    }
}
