/*
 * Shows the results of a stock name search in a list and opens a chart, quote screen or trade
 * ticket for the row the user taps. The search text and market come from fragment arguments, from
 * setSearchText, or from local broadcasts received while the fragment is resumed.
 * refreshSearchResults sends the search through RequestDispatcher. The matching
 * StockNameSearchResponse fills the WatchlistAdapter and sends one further request per exchange
 * through subscribeToSymbols. QuoteUpdate events add alert and pinned flags to the same adapter.
 * EventBus and WatchlistManager2 callbacks are registered in registerReceivers, and every callback
 * with a body posts its UI work to handler.
 */
package com.evvevik.magictrader.cn.common.fragment.watchlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.quote.adapter.WatchlistAdapter;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.net.api.stockresponse.StockNameSearchResponse;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnSearchResultListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Acts as its own list click listener and as the listener for search, trade and watchlist events,
 * so one instance is registered in several roles at once.
 */
public class StockSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnTradeListener, OnSearchResultListener, WatchlistEventListener {

    /**
     * Bound in onCreateView; onDestroyView detaches its adapter.
     */
    ListView resultList;
    /**
     * Made visible only when a current search returns no quotes, and hidden again when quotes
     * arrive.
     */
    TextView emptyView;

    /**
     * Static and filled once in the static block. The same list of three codes is passed unchanged
     * with every per-exchange request in subscribeToSymbols.
     */
    private static final ArrayList<String> marketCodes = new ArrayList<String>();

    static {
        marketCodes.add("A1");
        marketCodes.add("Q20");
        marketCodes.add("Q19");
    }

    /**
     * Non-null only while the no-market-access dialog is showing. Its dismiss listener resets it
     * to null, so repeated taps never stack a second dialog.
     */
    private MessageDialog messageDialog = null;
    private WatchlistAdapter resultAdapter = null;
    private IntentFilter intentFilter;
    /**
     * When null or empty, refreshSearchResults and onResume do nothing. It is also compared with
     * each response's meta so that results for older text are dropped.
     */
    private String searchText = null;
    /**
     * Starts as MULTI_MARKET but can become null if the arguments lack the market key;
     * refreshSearchResults treats null the same as MULTI_MARKET.
     */
    private Market market = Market.MULTI_MARKET;
    /**
     * When true, a search limited to one Connect market also includes the other Connect market,
     * provided that market is in the pending requests.
     */
    private boolean searchForTrade = false;
    /**
     * Created in onCreateView and registered only between onResume and onPause.
     */
    private BroadcastReceiver updateReceiver;


    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STOCK_SEARCH_RESULT_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_search_result, container, false);

        // getSerializable returns null when the key is absent, which replaces the MULTI_MARKET
        // default with null.
        if (getArguments() != null) {
            market = (Market) getArguments().getSerializable("SEARCH_MARKET");
            searchForTrade = getArguments().getBoolean("SEARCH_FOR_TRADE", false);
        }

        resultList = (ListView) view.findViewById(R.id.search_result_list);
        resultList.setOnItemClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.no_result_text);
        // The adapter is given the default watchlist name from preferences, which may be null if
        // none was saved.
        resultAdapter = new WatchlistAdapter(getParentActivity(), getDefaultWatchlistName());
        resultList.setAdapter(resultAdapter);
        // A null divider removes the separator line between result rows.
        resultList.setDivider(null);

        // The filter and receiver are built here and reused by every onResume and onPause pair, so
        // they must not be rebuilt elsewhere.
        intentFilter = new IntentFilter();
        intentFilter.addAction("STOCK_SEARCH_SYMBOL_UPDATE");
        intentFilter.addAction("CHART_CHANGE_SEARCH_MARKET");
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only two actions, so any action that does not match the symbol
                // update, compared without case, is handled as a market change.
                if (intent.getAction().equalsIgnoreCase("STOCK_SEARCH_SYMBOL_UPDATE")) {
                    // Senders must use this exact extra key, spelled as it stands. A missing extra
                    // sets searchText to null, and the refresh then does nothing.
                    searchText = intent.getStringExtra("STOCK_SEARCH_STMBOL");
                    refreshSearchResults();
                } else {
                    market = (Market) intent.getSerializableExtra("MARKET");
                    refreshSearchResults();
                }
            }
        };

        return view;
    }

    /**
     * This only stores the text. The search itself runs on the next onResume or symbol-update
     * broadcast.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    // Reads the default watchlist name from the app preferences.
    private String getDefaultWatchlistName() {
        // The preferences file is named by the SHA-256 hex digest of the package name bytes. The
        // stored key is read in its encoded form, so writers must use the same name and key.
        SharedPreferences appPreferences = getParentActivity().getSharedPreferences(
                Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        return appPreferences.getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration pairs with the unregister in onPause(). Both use the same receiver and
        // filter built in onCreateView, so onCreateView must run first.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, intentFilter);
        // Re-running the search on every resume keeps the results current after returning from a
        // chart or quote screen.
        if (searchText != null && !"".equalsIgnoreCase(searchText))
            refreshSearchResults();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
        // Instruments are restored from BACKEND while WatchlistManager2 is still loading, and from
        // LOCAL otherwise.
        if (WatchlistManager2.getInstance().isLoading()) {
            WatchlistManager2.getInstance().restoreInstruments(WatchlistSource.BACKEND);
        } else {
            WatchlistManager2.getInstance().restoreInstruments(WatchlistSource.LOCAL);
        }
    }

    /**
     * Handles a tap on a row. On the chart screen it broadcasts a chart request; elsewhere it
     * opens a trade ticket or a quote screen. Rows whose market is not enabled are ignored.
     */
    public void openResult(int position) {

        // isMarketEnabled receives both the market and whether the symbol is a valid code. If it
        // returns false, the tap has no effect at all.
        if (!AppSettings.getInstance().isMarketEnabled(
                resultAdapter.getMarket(position),
                SymbolValidator.isValidCode(resultAdapter.getSymbol(position), resultAdapter.getMarket(position)))) {
            return;
        }

        // Inside the chart activity a tap never switches screens. It sends a chart request
        // broadcast and then moves to the chart search fragment.
        if (getParentActivity().getCurrentScreen() == ScreenName.CHART_ACTIVITY) {
            boolean isCurrentMarket = false;
            if (MarketAccessChecker.hasMarketAccess(resultAdapter.getMarket(position))) {
                if (SymbolValidator.isValidCode(resultAdapter.getSymbol(position), resultAdapter.getMarket(position))) {
                    // For a valid code, real-time depends on a market flag in FlagRegistry. Only
                    // HKEX, SH_A and SZ_A are checked; any other market leaves isCurrentMarket
                    // false.
                    switch (resultAdapter.getMarket(position)) {
                        case HKEX:
                            isCurrentMarket = FlagRegistry.getInstance().getFlags().contains("MT_HSI_RT");
                            break;
                        case SH_A:
                            isCurrentMarket = FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC");
                            break;
                        case SZ_A:
                            isCurrentMarket = FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC");
                            break;
                        default:
                            break;
                    }
                } else {
                    // Otherwise the chart is real-time when the market's pending feed type is
                    // STREAMING or BMP. A market missing from the map yields null, which gives
                    // false.
                    isCurrentMarket = (AppState.getInstance().getPendingRequests().get(resultAdapter.getMarket(position)) == QuoteFeedType.STREAMING
                            || AppState.getInstance().getPendingRequests().get(resultAdapter.getMarket(position)) == QuoteFeedType.BMP);
                }

                // The tapped symbol is recorded and saved as a recent search before the chart
                // request is sent.
                RecentSearchStore.getInstance().addRecentSearch(resultAdapter.getMarket(position), resultAdapter.getSymbol(position));
                RecentSearchStore.getInstance().save(getParentActivity());

                // The chart screen listens for this action. The symbol, the market code and
                // real-time flag go in the extras, together with the tick frequency and duration
                // passed through from the arguments.
                Intent intent = new Intent();
                intent.setAction("REQUEST_NEW_PRICE_CHART");
                intent.putExtra("INSTRUMENT_SYMBOL", resultAdapter.getSymbol(position));
                intent.putExtra("MARKET", resultAdapter.getMarket(position).getMarketCode());
                // Tick frequency and duration are copied from getArguments() under their chart keys. Unlike
                // onCreateView, this path calls getArguments() with no null check.
                intent.putExtra("CHART_TICK_FREQUENCY", getArguments().getSerializable("CHART_TICKFREQUENCY"));
                intent.putExtra("CHART_DURATION", getArguments().getSerializable("CHART_DURATION"));
                intent.putExtra("IS_REAL_TIME", isCurrentMarket);
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

                // A null bundle is passed, so the chart search fragment receives no arguments from
                // here.
                sendFragmentSwitch(FragmentId.CHART_SEARCH_FRAGMENT, null);
            } else {
                // Reached when the user lacks access to the row's market. A dialog is shown only
                // if none is open.
                if (messageDialog == null) {
                    messageDialog = new MessageDialog(getParentActivity(), getString(R.string.no_market_access_title), getString(R.string.no_market_access_message));
                    messageDialog.show();
                    messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            messageDialog = null;
                        }
                    });
                }
            }
        } else {
            // Any exception in this branch, including ones thrown by screen switching, is printed,
            // and the tap is then dropped.
            try {
                // Here the flag is read from getArguments() again, not from the searchForTrade field. Only a
                // symbol for which isValidCode is false opens the trade ticket; other taps do
                // nothing.
                if (getArguments().getBoolean("SEARCH_FOR_TRADE", false)) {
                    if (!SymbolValidator.isValidCode(resultAdapter.getSymbol(position), resultAdapter.getMarket(position))) {
                        Bundle args = null;
                        // pushCurrentPage returns the bundle that carries the back stack; the
                        // trade symbol and market are added to that bundle.
                        args = BackPageStack.pushCurrentPage(getParentActivity());
                        args.putString("TRADE_ORDER_SYMBOL",
                                resultAdapter.getSymbol(position));
                        args.putSerializable("TRADE_ORDER_MARKET",
                                resultAdapter.getMarket(position));
                        getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET,
                                args);
                    }
                } else {

                    // A row with a null or empty symbol does nothing.
                    if (resultAdapter.getSymbol(position) != null && !"".equalsIgnoreCase(resultAdapter.getSymbol(position))) {

                        if (MarketAccessChecker.hasMarketAccess(resultAdapter.getMarket(position))) {
                            Bundle args = null;
                            // When the previous page is already the stock search screen, the
                            // current back pages are copied rather than pushing the current page
                            // again.
                            if (BackPageStack.peekPreviousPage(getParentActivity()).equals(
                                    ScreenName.STOCK_SEARCH)) {
                                args = BackPageStack.copyBackPages(getParentActivity());
                            } else {
                                args = BackPageStack.pushCurrentPage(getParentActivity());
                            }
                            // The quote screens read the market and symbol under these exact keys,
                            // spelled as they stand.
                            args.putSerializable(
                                    "DETAILSQUOTE_MAKRET",
                                    resultAdapter.getMarket(position));
                            args.putString(
                                    "DETAILSQUOTE_NUM",
                                    resultAdapter.getSymbol(position));

                            // The feed type and code validity select one of four screens. For
                            // example, a STREAMING feed with a valid code opens
                            // STREAMING_INDEX_QUOTE, and any other feed type with an invalid code
                            // opens SNAPSHOT_DETAIL_QUOTE.
                            if (AppState.getInstance().getPendingRequests()
                                    .get(resultAdapter.getMarket(position)) == QuoteFeedType.STREAMING) {
                                if (SymbolValidator.isValidCode(resultAdapter.getSymbol(position), resultAdapter.getMarket(position))) {
                                    getParentActivity().switchScreen(
                                            ScreenName.STREAMING_INDEX_QUOTE,
                                            args);
                                } else {
                                    getParentActivity().switchScreen(
                                            ScreenName.STREAMING_DETAIL_QUOTE,
                                            args);
                                }
                            } else {
                                if (SymbolValidator.isValidCode(resultAdapter.getSymbol(position), resultAdapter.getMarket(position))) {
                                    getParentActivity().switchScreen(
                                            ScreenName.SNAPSHOT_INDEX_QUOTE,
                                            args);
                                } else {
                                    getParentActivity().switchScreen(
                                            ScreenName.SNAPSHOT_DETAIL_QUOTE,
                                            args);
                                }
                            }
                        } else {
                            if (messageDialog == null) {
                                messageDialog = new MessageDialog(
                                        getParentActivity(), getString(R.string.no_market_access_title),
                                        getString(R.string.no_market_access_message));
                                messageDialog.show();
                                messageDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(
                                                    DialogInterface dialog) {
                                                messageDialog = null;
                                            }
                                        });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the list of market codes for the current market and sends one search request. The
     * results arrive later through onEvent(StockNameSearchResponse).
     */
    private void refreshSearchResults() {
        if (searchText != null && !"".equalsIgnoreCase(searchText)) {
            // Clearing first means old rows disappear while the new request is in flight. Rows
            // stay empty if the request throws.
            resultAdapter.clear();

            ArrayList<String> resultCodes = new ArrayList<String>();

            // A multi-market search always includes HKEX. SH and SZ Connect and USEX are added
            // only when their keys are in the pending requests, so with none of them present the
            // list is just the HKEX code.
            if (market == null || market == Market.MULTI_MARKET) {
                resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.HKEX));
                if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT))
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
                if (AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
                if (AppState.getInstance().getPendingRequests().containsKey(Market.USEX))
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.USEX));
            } else if (AppState.getInstance().getPendingRequests().containsKey(market)) {
                // For example, with market SH_N_CONNECT, searchForTrade true and SZ_N_CONNECT
                // present, the list is the SH Connect code followed by the SZ Connect code. With
                // searchForTrade false, it holds only the SH Connect code.
                if (market == Market.SH_N_CONNECT) {
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
                    if (searchForTrade && AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
                        resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
                } else if (market == Market.SZ_N_CONNECT) {
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
                    if (searchForTrade && AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT))
                        resultCodes.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
                } else {
                    resultCodes.add(MarketCodeConverter.getInstance().toCode(market));
                }
            }
            try {
                // The request carries the session's broker id as text, the quote user id and tgt,
                // and the app language code. It also carries the search text and the market codes
                // built above.
                RequestDispatcher.getInstance().sendRequest(String.valueOf(Session.getInstance().getBrokerId()),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(
                                AppSettings.getInstance().getLanguage()),
                        searchText,
                        "",
                        resultCodes, true, 1, 20);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The casts choose the listener type for each addListener call. Each registration here is
     * removed by the matching call in unregisterReceivers.
     */
    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener((OnSearchResultListener) this);
        EventBus.getInstance().addListener((OnTradeListener) this);
        WatchlistManager2.getInstance().addListener((WatchlistEventListener) this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener((OnSearchResultListener) this);
        EventBus.getInstance().removeListener((OnTradeListener) this);
        WatchlistManager2.getInstance().removeListener((WatchlistEventListener) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter stops the list from holding it after its view is destroyed.
        resultList.setAdapter(null);
    }

    /**
     * Sends one request for each exchange key, with that exchange's formatted symbols, the static
     * marketCodes and the first of the app's int values. An empty map sends nothing. Exceptions
     * are caught per key, so one failing exchange does not stop the others.
     */
    public void subscribeToSymbols(HashMap<String, ArrayList<String>> symbolsByCode) {
        for (String code : symbolsByCode.keySet()) {
            try {
                RequestDispatcher
                        .getInstance()
                        .sendRequest(AppSettings.getInstance().getIntValues().get(0),
                                LanguageMapper.getInstance().toCode(
                                        AppSettings.getInstance().getLanguage()),
                                symbolsByCode.get(code), marketCodes, code);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {


                // Each map holds only the keys whose quote carries that field, so quotes without
                // alert or pinned data leave the adapter's existing entries for them untouched by
                // this update.
                HashMap<String, Boolean> alerted = new HashMap<>();
                HashMap<String, Boolean> pinned = new HashMap<>();
                for (String key : quoteUpdate.getQuoteMap().keySet()) {
                    StockQuote stockQuote = quoteUpdate.getQuoteMap().get(key);
                    if (stockQuote.hasAlertStatus()) {
                        alerted.put(key, stockQuote.isAlerted());
                    }
                    if (stockQuote.hasPinnedList()) {
                        // A quote counts as pinned when its pinned list has at least one entry.
                        // For example, an empty list stores false.
                        pinned.put(key, stockQuote.getPinnedList().size() > 0);
                    }
                }
                resultAdapter.addAlerted(alerted);
                resultAdapter.addPinned(pinned);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openResult(position);

    }

    @Override
    public void onEvent(final StockNameSearchResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the response whose meta equals the current searchText is shown, so replies
                // to earlier text arriving late are ignored.
                if (searchText != null && searchText.equals(response.getMeta())) {


                    // A null or empty quote list only shows the empty view. The rows were already
                    // cleared when the search was sent.
                    if (response.getQuotes() != null && response.getQuotes().size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        ArrayList<MarketSymbol> symbolsList = new ArrayList<>();

                        HashMap<String, ArrayList<String>> symbolsByCode = new HashMap<>();
                        HashMap<String, String> nameByCode = new HashMap<>();
                        for (StockQuote quote : response.getQuotes()) {

                            // The market comes from the code and exchange together. The symbol
                            // string is formatted for that market, so the row, the grouping and
                            // the name key all use the same formatted text.
                            Market market = MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange());

                            MarketSymbol symbol = new MarketSymbol(
                                    NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(quote.getCode())),
                                    market);
                            symbolsList.add(symbol);

                            // Symbols are grouped by exchange so that subscribeToSymbols can send
                            // one request per exchange.
                            if (!symbolsByCode.containsKey(quote.getExchange()))
                                symbolsByCode.put(quote.getExchange(), new ArrayList<String>());
                            symbolsByCode.get(quote.getExchange()).add(NumberFormatter.getInstance().formatString(market, MarketType.STOCK,
                                    DataField.SYMBOL, String.valueOf(quote.getCode())));

                            // Names are keyed by the symbol's key string, the form the adapter
                            // uses to look them up.
                            nameByCode.put(symbol.toKeyString(), quote.getName());
                        }
                        // Items are set before names are added, and the follow-up requests are
                        // sent last, after the adapter already holds every row.
                        resultAdapter.setItems(symbolsList);
                        resultAdapter.addNames(nameByCode);
                        subscribeToSymbols(symbolsByCode);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onItemAddResult(WatchlistSource watchlistSourceFinal, String storeWatchList, Market marketFinal, String symbolFinal, WatchlistResultCode watchlistResultCodeFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Adding an item only ends the loading indicator; the list itself is not refreshed
                // here.
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource watchlistSourceFinal, String storeWatchList, Market marketFinal, String symbolFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is refreshed before the loading indicator is hidden, so the removed
                // item's state is redrawn.
                resultAdapter.notifyDataSetChanged();
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onWatchlistLoaded(final WatchlistSource watchlistSourceFinal, String storeWatchList, final WatchlistUpdateResult watchlistUpdateResultFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                // On success, each distinct market is collected from the item status keys,
                // skipping keys with no market, and reorderInstruments is called once per market.
                // For example, three keys from two markets give two calls.
                if (watchlistUpdateResultFinal.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> markets = new ArrayList<>();
                    for (String k : watchlistUpdateResultFinal.getItemStatuses().keySet()) {
                        if (MarketSymbol.marketOf(k) != null && !markets.contains(MarketSymbol.marketOf(k)))
                            markets.add(MarketSymbol.marketOf(k));
                    }
                    for (Market m : markets) {
                        WatchlistManager2.getInstance().reorderInstruments(watchlistSourceFinal, m, 0, 0);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource watchlistSourceFinal, String storeWatchList, Market marketFinal, String symbolFinal, WatchlistResultCode watchlistResultCodeFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Behaves exactly like onItemAddResult and only hides the loading indicator.
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(final WatchlistSource watchlistSourceFinal, String storeWatchList, final Market marketFinal, String symbolFinal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike onItemRemoved, the legacy path first reorders the instruments of the
                // removed item's market before refreshing the list.
                WatchlistManager2.getInstance().reorderInstruments(watchlistSourceFinal, marketFinal, 0, 0);
                resultAdapter.notifyDataSetChanged();
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Removing a whole watchlist needs no change to the search results.
     */
    @Override
    public void onWatchlistRemoved(WatchlistSource watchlistSourceFinal, String storeWatchList) {

    }

    /**
     * Operation results are not shown on this screen.
     */
    @Override
    public void onWatchlistOperationResult(WatchlistSource watchlistSourceFinal, String storeWatchList, WatchlistResultCode watchlistResultCodeFinal) {

    }

    /**
     * This fragment has no child fragments to switch.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

}
