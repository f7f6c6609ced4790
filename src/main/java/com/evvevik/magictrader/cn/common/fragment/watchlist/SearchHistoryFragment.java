/*
 * Shows the user's recent symbol searches as a quote list and opens a chart for a tapped row.
 * onResume groups the history by exchange code into symbolsByMarket, then requestHistoryQuotes
 * picks a path per market from its feed type in AppState: a scheduled snapshot refresh for CCOG
 * markets, streaming subscriptions over connectionId, or one-off RequestDispatcher requests.
 * Replies come back through onEvent and the onMessage listener callbacks, each posted to handler,
 * and they write names, prices, changes and flags into the adapter's maps keyed by MarketSymbol
 * key strings. registerReceivers must run for connectionId to be acquired and the callbacks wired,
 * and onDestroyView gives the id back. onPause drops the streams and stops the refresh, so each
 * resume rebuilds them from the stored history.
 */
package com.evvevik.magictrader.cn.common.fragment.watchlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.ResolvedSymbol;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.quote.adapter.StockListAdapter;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.SessionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The list screen for recent searches, also acting as the listener for streaming replies, snapshot
 * events and view clicks. The stream callbacks are set per connectionId in registerReceivers, and
 * the snapshot events arrive through EventBus.
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnTradeListener, LoginReplyListener, PriceListener, BalanceListener, ChartListener, SessionListener {

    /**
     * Field codes passed unchanged as the codes argument of every snapshot request made here. The
     * list is static and filled once by the class initializer, so all instances share it.
     */
    private static final ArrayList<String> SEARCH_CODES = new ArrayList<String>();

    static {
        SEARCH_CODES.add("A1");
        SEARCH_CODES.add("Q20");
        SEARCH_CODES.add("Q19");
        SEARCH_CODES.add("Q11");
        SEARCH_CODES.add("Q12");
        SEARCH_CODES.add("Q3");
        SEARCH_CODES.add("Q1");
    }

    /**
     * Bound to the disclaimer_button view in bindViews. It is visible only when the last-update
     * footer is disabled, and a click on it opens the web disclaimer dialog.
     */
    private View emptyView;

    /**
     * setPriceText writes the latest update time into one of these two views, picked by the feed
     * type of the current market.
     */
    private TextView priceView = null;
    private TextView bmpPriceView = null;
    /**
     * Receives one LastUpdateObject for each matching quote in onEvent. It is attached to the list
     * only when the footer setting is on.
     */
    private LastUpdateView footerView = null;

    private MessageDialog noticeDialog = null;
    /**
     * Holds -1 until registerReceivers takes an id from ByteIdPool, and onDestroyView sets it back
     * to -1. Every listener registration and every CommandSender subscribe or unsubscribe call
     * passes this value.
     */
    byte connectionId = -1;
    /**
     * Overwritten from the fragment arguments in onCreateView. It chooses the header labels in
     * bindViews and the target view in setPriceText.
     */
    private Market market = Market.HKEX;
    private StockListAdapter adapter = null;
    private WebDisclaimerDialog disclaimerDialog = null;
    private IntentFilter receiverFilter = null;
    private BroadcastReceiver quoteReceiver = null;
    /**
     * Latest PriceUpdate for each integer instrument code. A newer message for the same code
     * replaces the older one. tryAcquireStream reads the price from here.
     */
    private HashMap<Integer, PriceUpdate> quotesByCode;
    /**
     * Latest QuoteUpdate for each instrument code. tryAcquireStream reads its side and
     * updateChange reads its low value.
     */
    private HashMap<Integer, QuoteUpdate> priceInfoByCode;
    /**
     * Latest AmountUpdate for each instrument code, used by updateChange as the base amount.
     */
    private HashMap<Integer, AmountUpdate> tradeInfoByCode;
    private TwoButtonDialog confirmDialog = null;

    private ListView listView;
    private AutoResizeTextView clearButton;

    /**
     * The symbol passed in through the arguments. onPause skips unsubscribing it so that symbol's
     * stream is left running.
     */
    private MarketSymbol currentQuote;

    /**
     * Maps an exchange code to the symbols from the history. loadHistory rebuilds it, and both
     * requestHistoryQuotes and the refresh task read it.
     */
    private HashMap<String, ArrayList<String>> symbolsByMarket = new HashMap<String, ArrayList<String>>();

    /**
     * Single-thread scheduler for the snapshot refresh. It is made in the constructor and shut
     * down only in onDestroy.
     */
    private ScheduledExecutorService refreshScheduler = null;
    private Runnable refreshTask = null;
    /**
     * Non-null only while the refresh is scheduled. startRefreshTask uses it as the guard against
     * a second schedule, and stopRefreshTask resets it to null.
     */
    private ScheduledFuture<?> refreshFuture = null;

    /**
     * Both flags only go from false to true through compareAndSet in tryAcquireStream, and nothing
     * here sets them back to false. Each "first" outcome is therefore given at most once per
     * fragment instance.
     */
    private AtomicBoolean snapshotRequested = new AtomicBoolean(false);
    private AtomicBoolean streamRequested = new AtomicBoolean(false);

    /**
     * Flag strings gathered by loadMarkets and passed as the market list in the longer sendRequest
     * calls.
     */
    private ArrayList<String> markets;

    /**
     * The scheduler and task are built here rather than in onCreateView so they outlive view
     * re-creation. Their lifetime ends in onDestroy.
     */
    public SearchHistoryFragment() {
        refreshScheduler = Executors.newSingleThreadScheduledExecutor();
        refreshTask = new Runnable() {

            @Override
            public void run() {
                // Everything is caught inside run because an exception escaping a
                // scheduleAtFixedRate task cancels all of its later runs.
                try {
                    // Only the Shanghai and Shenzhen Connect groups are refreshed, and each only
                    // while its feed type is still CCOG. symbolsByMarket is read on every run, so
                    // a loadHistory between runs changes which symbols the next run asks for.
                    ArrayList<String> shSymbols = symbolsByMarket.get(MarketCodeConverter.getInstance().toExchangeCode(Market.SH_N_CONNECT));
                    if (shSymbols != null && shSymbols.size() > 0) {
                        if (AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG) {
                            requestSnapshot(symbolsByMarket.get(MarketCodeConverter.getInstance().toExchangeCode(Market.SH_N_CONNECT)), Market.SH_N_CONNECT);
                        }
                    }

                    // Same check as above, for the Shenzhen Connect group. A missing or empty
                    // group sends nothing.
                    ArrayList<String> szSymbols = symbolsByMarket.get(MarketCodeConverter.getInstance().toExchangeCode(Market.SZ_N_CONNECT));
                    if (szSymbols != null && szSymbols.size() > 0) {
                        if (AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {
                            requestSnapshot(symbolsByMarket.get(MarketCodeConverter.getInstance().toExchangeCode(Market.SZ_N_CONNECT)), Market.SZ_N_CONNECT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_STOCK_SEARCH_HISTORY_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, the header labels, the footer and the broadcast receiver, then loads
        // the market flags. The history itself is loaded later in onResume.
        View rootView = inflater.inflate(R.layout.fragment_search_history, container, false);

        // Any failure while reading the arguments is only logged. The fields not yet assigned keep
        // their previous values, and currentQuote may stay null.
        if (getArguments() != null) {
            try {
                market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                currentQuote = new MarketSymbol(getArguments().getString("DETAILSQUOTE_NUM"), market);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The stream maps are recreated with each view, which drops data held from an earlier view
        // of the same fragment.
        quotesByCode = new HashMap<Integer, PriceUpdate>();
        priceInfoByCode = new HashMap<Integer, QuoteUpdate>();
        tradeInfoByCode = new HashMap<Integer, AmountUpdate>();
        listView = (ListView) rootView.findViewById(R.id.history_list);
        clearButton = (AutoResizeTextView) rootView.findViewById(R.id.clear_history_button);
        // Underlines the clear-history label so it reads as a link.
        clearButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The adapter gets the default watchlist name from preferences. That name is null when the
        // key has never been stored.
        adapter = new StockListAdapter(getParentActivity(), getDefaultWatchlist());

        listView.setAdapter(adapter);
        listView.setDivider(null);

        // This must run before the footer block below, because that block sets the visibility of
        // emptyView and emptyView is only assigned inside bindViews.
        bindViews(rootView);

        footerView = new LastUpdateView(getParentActivity(), inflater, container, true);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.getView().setLayoutParams(layoutParams);
        // With the footer on, the footer is added to the list and the disclaimer view is hidden.
        // With it off, the disclaimer view is shown and the footer is never added.
        if (AppSettings.getInstance().isLastUpdateFooterEnabled()) {
            listView.addFooterView(footerView.getView());
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Builds quoteReceiver and receiverFilter, which registerReceivers and unregisterReceivers
        // later pass to LocalBroadcastManager.
        initReceiver();

        // Fills markets, which requestQuotes needs before the first quote request is sent from
        // onResume.
        loadMarkets();

        return rootView;
    }


    /**
     * The receiver is created here but only registered in registerReceivers, so dialog results are
     * seen only while the fragment is registered.
     */
    private void initReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("TWO_BUTTON_DIALOG_RESULT");
        receiverFilter.addAction("RECONNECT_SUCCESS");

        quoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A result with OPTION true empties the recent-search store, saves the empty store
                // and clears the visible list. A result with OPTION false or with no extra leaves
                // the history unchanged.
                if (intent.getAction().equals("TWO_BUTTON_DIALOG_RESULT")) {
                    if (intent.getBooleanExtra("OPTION", false)) {
                        RecentSearchStore.getInstance().clear();
                        RecentSearchStore.getInstance().save(getParentActivity());
                        adapter.clear();
                    }
                }
            }
        };
    }

    /**
     * The existing list is reused when present, so repeated calls do not pile up entries. It keeps
     * every special flag except MT_A_SHARE, plus any normal flag containing MT_US_ anywhere in its
     * text. A flag found in both sources is added twice.
     */
    private void loadMarkets() {
        if (markets == null) {
            markets = new ArrayList<String>();
        } else {
            markets.clear();
        }
        if (FlagRegistry.getInstance().getSpecialFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getSpecialFlags()) {
                if (!"MT_A_SHARE".equals(flag)) {
                    markets.add(flag);
                }
            }
        }
        if (FlagRegistry.getInstance().getFlags() != null) {
            for (String flag : FlagRegistry.getInstance().getFlags()) {
                if (flag.contains("MT_US_")) {
                    markets.add(flag);
                }
            }
        }
    }

    /**
     * The preferences file name is the SHA-256 hex digest of the package name bytes, and the key
     * is the encoded DEFAULT_WATCHLIST key. The result is null when the value is absent.
     */
    private String getDefaultWatchlist() {
        return getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
    }

    /**
     * Header labels are set only for non-streaming feeds. A streaming market keeps whatever header
     * text the layout defines.
     */
    private void bindViews(View rootView) {
        emptyView = rootView.findViewById(R.id.disclaimer_button);
        emptyView.setOnClickListener(this);
        TextView nameHeader = (TextView) rootView.findViewById(R.id.name_header);
        nameHeader.setText(R.string.header_name);
        // The feed type is looked up per market in AppState's pending-request map. A market
        // missing from that map gives null, which matches neither STREAMING nor BMP, so it takes
        // the price-and-change branch.
        if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
                AutoResizeTextView bmpPrice = (AutoResizeTextView) rootView.findViewById(R.id.bmp_change_header);
                bmpPrice.setText(R.string.header_change);
            } else {
                AutoResizeTextView priceHeader = (AutoResizeTextView) rootView.findViewById(R.id.price_header);
                priceHeader.setText(R.string.header_price);
                AutoResizeTextView changeHeader = (AutoResizeTextView) rootView.findViewById(R.id.change_header);
                changeHeader.setText(R.string.header_change);
            }
        }

        // bmpPriceView is the price header view itself, so BMP update times replace that header's
        // text.
        bmpPriceView = (TextView) rootView.findViewById(R.id.price_header);
        priceView = (TextView) rootView.findViewById(R.id.price_text);
    }

    /**
     * Uses the same feed-type branching as bindViews. For a streaming market the text is
     * discarded.
     */
    private void setPriceText(String text) {
        if (!QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
                bmpPriceView.setText(text);
            } else {
                priceView.setText(text);
            }
        }
    }

    /**
     * Reloading on every resume brings in history changes made while the fragment was hidden, and
     * it re-subscribes the streams that onPause dropped.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadHistory();
    }

    /**
     * Unsubscribes each streaming row except currentQuote, whose key string is compared without
     * regard to case. Rows on other feed types have no subscription to undo. It then stops the
     * refresh so no snapshot requests run while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (MarketSymbol item : adapter.getItems()) {
            if ((currentQuote != null && currentQuote.toKeyString().equalsIgnoreCase(item.toKeyString())) || !QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(item.getMarket()))) {
                continue;
            } else {
                unsubscribeStream(item.getSymbol());
            }
        }

        stopRefreshTask();
    }

    /**
     * Rebuilds the list and symbolsByMarket from RecentSearchStore. Symbols are grouped by
     * exchange code, keep history order within a group, and keep duplicates. For example, history
     * 700 HKEX, 5 HKEX, 600000 SH_A gives the HKEX exchange code mapped to [700, 5] and the SH_A
     * exchange code mapped to [600000].
     */
    private void loadHistory() {
        adapter.clear();

        Vector<ResolvedSymbol> history = RecentSearchStore.getInstance().getRecentSearches();

        ArrayList<MarketSymbol> items = new ArrayList<MarketSymbol>();

        symbolsByMarket.clear();
        for (ResolvedSymbol resolvedResult : history) {
            String exchangeCode = MarketCodeConverter.getInstance().toExchangeCode(resolvedResult.getMarket());
            if (!symbolsByMarket.containsKey(exchangeCode)) {
                symbolsByMarket.put(exchangeCode, new ArrayList<String>());
            }
            symbolsByMarket.get(exchangeCode).add(resolvedResult.getSymbol());

            items.add(new MarketSymbol(resolvedResult.getSymbol(), resolvedResult.getMarket()));
        }

        // An empty history leaves the adapter in its cleared state.
        if (items.size() > 0) {
            adapter.setItems(items);
        }

        // No quote requests are made for an empty history.
        if (symbolsByMarket.size() > 0) {
            requestHistoryQuotes();
        }
    }

    // Requests quotes for every market in the history, depending on the market's feed type
    public void requestHistoryQuotes() {
        // Groups are visited in HashMap order, which is unspecified, so the order of requests
        // across markets is not fixed.
        for (String exchangeCode : symbolsByMarket.keySet()) {
            try {
                if (symbolsByMarket.get(exchangeCode).size() > 0) {
                    // The market of a whole group is resolved from its first symbol plus the
                    // exchange code. Every symbol in the group is then handled under that market.
                    Market market = MarketCodeConverter.getInstance().fromCodeAndExchange(symbolsByMarket.get(exchangeCode).get(0), exchangeCode);
                    try {
                        // CCOG markets, and SH_A or SZ_A when their Connect counterpart is CCOG,
                        // get the shared periodic refresh instead of a direct request. The refresh
                        // task itself only looks up the Connect groups.
                        if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))
                                || (market == Market.SH_A
                                && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT)))
                                || (market == Market.SZ_A
                                && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT)))) {
                            startRefreshTask();
                        } else if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
                            // Streaming path: each code is converted to an integer and given a
                            // names request plus price, quote, close and session subscriptions on
                            // connectionId.
                            ArrayList<String> codes = symbolsByMarket.get(exchangeCode);
                            if (codes != null && codes.size() > 0) {
                                for (String code : codes) {
                                    int intCode;
                                    try {
                                        // Numeric symbols parse directly, for example "00700"
                                        // becomes 700. Any other text is resolved through
                                        // IndexCode.parseValue.
                                        intCode = Integer.valueOf(code);
                                    } catch (NumberFormatException e) {
                                        intCode = IndexCode.parseValue(code);
                                    }

                                    try {
                                        CommandSender.getInstance().requestNames((byte) 2, connectionId, LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), intCode, 1);
                                        CommandSender.getInstance().subscribePrice((byte) 2, connectionId, intCode);
                                        CommandSender.getInstance().subscribeQuote((byte) 2, connectionId, intCode);
                                        CommandSender.getInstance().subscribeClose((byte) 2, connectionId, intCode);
                                        CommandSender.getInstance().subscribeSession((byte) 2, connectionId, intCode);
                                    } catch (ConnectionNotExistException e) {
                                        e.printStackTrace();
                                        reconnectStreaming();
                                    } catch (AppException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT
                                || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT
                                || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP) {
                            requestQuotes(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                                    symbolsByMarket.get(exchangeCode),
                                    SEARCH_CODES, market);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty symbol list sends nothing. For HKEX, the MT_HSI_RT permission from Session
     * decides whether symbols are split. Valid codes go through the shorter sendRequest overload,
     * and the rest go through the full overload with session credentials and the market flags.
     */
    private void requestQuotes(String language, ArrayList<String> symbols, ArrayList<String> codes, Market market) {
        if (symbols != null && symbols.size() > 0) {
            try {
                switch (market) {
                    case HKEX:
                        if (Session.getInstance().getPermissions().contains("MT_HSI_RT")) {
                            final ArrayList<String> validInstruments = new ArrayList<String>();
                            final ArrayList<String> invalidInstruments = new ArrayList<String>();
                            // Starts with every symbol marked invalid and removes each valid one.
                            // For example, symbols [A, B, C] with only B valid give valid [B] and
                            // invalid [A, C].
                            invalidInstruments.addAll(symbols);
                            for (String symbol : symbols) {
                                if (SymbolValidator.isValidCode(symbol, market)) {
                                    validInstruments.add(symbol);
                                    invalidInstruments.remove(symbol);
                                }
                            }

                            // Each half is sent only when it is non-empty, so an all-valid list
                            // makes one request instead of two.
                            if (!validInstruments.isEmpty()) {
                                RequestDispatcher.getInstance().sendRequest(
                                        Session.getInstance().getBrokerId(),
                                        language,
                                        true,
                                        validInstruments,
                                        codes,
                                        MarketCodeConverter.getInstance().toExchangeCode(market));
                            }

                            if (!invalidInstruments.isEmpty()) {
                                RequestDispatcher.getInstance().sendRequest(
                                        Session.getInstance().getBrokerId(),
                                        Session.getInstance().getQuoteServiceUserId(),
                                        Session.getInstance().getTgt(),
                                        language,
                                        invalidInstruments,
                                        codes,
                                        false,
                                        markets,
                                        MarketCodeConverter.getInstance().toExchangeCode(market));
                            }
                        } else {
                            RequestDispatcher.getInstance().sendRequest(
                                    Session.getInstance().getBrokerId(),
                                    Session.getInstance().getQuoteServiceUserId(),
                                    Session.getInstance().getTgt(),
                                    language,
                                    symbols,
                                    codes,
                                    false,
                                    markets,
                                    MarketCodeConverter.getInstance().toExchangeCode(market));
                        }
                        break;
                    default:
                        // Markets other than HKEX always use the full overload with credentials
                        // and the market flags, with no split.
                        RequestDispatcher.getInstance().sendRequest(
                                Session.getInstance().getBrokerId(),
                                Session.getInstance().getQuoteServiceUserId(),
                                Session.getInstance().getTgt(),
                                language,
                                symbols,
                                codes,
                                false,
                                markets,
                                MarketCodeConverter.getInstance().toExchangeCode(market));
                }
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the refresh task on the scheduler thread. It sends the full credentials, the
     * language code and SEARCH_CODES with the flag set to true, and omits the market flags list.
     */
    private void requestSnapshot(ArrayList<String> symbols, Market market) {
        try {
            RequestDispatcher.getInstance().sendRequest(
                    Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    symbols,
                    SEARCH_CODES,
                    true,
                    MarketCodeConverter.getInstance().toExchangeCode(market));
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules only when no future is held, so several CCOG markets in one requestHistoryQuotes pass
     * still share a single task. The first run starts immediately, and later runs repeat every
     * getRefreshInterval() milliseconds. A zero or negative interval makes scheduleAtFixedRate
     * throw IllegalArgumentException, which the catch in requestHistoryQuotes absorbs.
     */
    private void startRefreshTask() {
        if (refreshFuture == null && refreshTask != null) {
            refreshFuture = refreshScheduler.scheduleAtFixedRate(refreshTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) also interrupts a run already in progress. Nulling the future lets a later
     * startRefreshTask schedule again, while the scheduler itself stays alive until onDestroy.
     */
    private void stopRefreshTask() {
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    /**
     * Converts the symbol the same way as the subscribe path so the same integer code is released.
     */
    private void unsubscribeStream(String symbol) {
        try {
            int intSymbol;
            try {
                intSymbol = Integer.valueOf(symbol);
            } catch (NumberFormatException e) {
                intSymbol = IndexCode.parseValue(symbol);
            }

            // Each unsubscribe has its own try block, so a missing connection on one call still
            // lets the others be attempted. This means one symbol can trigger up to four
            // reconnectStreaming calls.
            try {
                CommandSender.getInstance().unsubscribePrice((byte) 2, connectionId, intSymbol);
            } catch (ConnectionNotExistException e) {
                reconnectStreaming();
            }

            try {
                CommandSender.getInstance().unsubscribeQuote((byte) 2, connectionId, intSymbol);
            } catch (ConnectionNotExistException e) {
                reconnectStreaming();
            }

            try {
                CommandSender.getInstance().unsubscribeClose((byte) 2, connectionId, intSymbol);
            } catch (ConnectionNotExistException e) {
                reconnectStreaming();
            }

            try {
                CommandSender.getInstance().unsubscribeSession((byte) 2, connectionId, intSymbol);
            } catch (ConnectionNotExistException e) {
                reconnectStreaming();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row opens a chart only after its name has arrived from a quote update. A row whose market
     * is not accessible shows the notice dialog instead. The chart request goes out as a local
     * broadcast first, and then the screen switches to the chart search fragment.
     */
    public void openChart(int position) {
        try {
            KeyboardUtil.hideKeyboard(getParentActivity());

            if (!EmptyChecks.isEmpty(adapter.getName(position))) {
                // check watch list market access
                if (MarketAccessChecker.hasMarketAccess(adapter.getMarket(position))) {
                    if (adapter.getSymbol(position) != null && !"".equalsIgnoreCase(adapter.getSymbol(position))) {
                        boolean isRealTime = false;
                        // For a valid code, real-time depends on a per-market flag: MT_HSI_RT for
                        // HKEX, MT_WI_SSEC for SH_A and MT_WI_SZSEC for SZ_A. Any other market
                        // stays false.
                        if (SymbolValidator.isValidCode(adapter.getSymbol(position), adapter.getMarket(position))) {
                            switch (adapter.getMarket(position)) {
                                case HKEX:
                                    isRealTime = FlagRegistry.getInstance().getFlags().contains("MT_HSI_RT");
                                    break;
                                case SH_A:
                                    isRealTime = FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC");
                                    break;
                                case SZ_A:
                                    isRealTime = FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // For other codes, real-time holds only when the market's feed is
                            // STREAMING or BMP.
                            if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(adapter.getMarket(position)))
                                    || QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(adapter.getMarket(position)))) {
                                isRealTime = true;
                            }
                        }

                        Intent intent = new Intent();
                        intent.setAction("REQUEST_NEW_PRICE_CHART");
                        intent.putExtra("INSTRUMENT_SYMBOL", String.valueOf(adapter.getSymbol(position)));
                        intent.putExtra("MARKET", adapter.getMarket(position).getMarketCode());
                        // The chart frequency and duration are copied unchanged from this
                        // fragment's own arguments.
                        intent.putExtra("CHART_TICK_FREQUENCY", getArguments().getSerializable("CHART_TICKFREQUENCY"));
                        intent.putExtra("CHART_DURATION", getArguments().getSerializable("CHART_DURATION"));
                        intent.putExtra("IS_REAL_TIME", isRealTime);
                        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

                        sendFragmentSwitch(FragmentId.CHART_SEARCH_FRAGMENT, null);
                    }
                } else {
                    // The null check keeps a second notice dialog from opening. The dismiss
                    // listener clears the field so the next denied tap can show the dialog again.
                    if (noticeDialog == null) {
                        noticeDialog = new MessageDialog(getParentActivity(), getString(R.string.no_market_access_title), getString(R.string.no_market_access_message));
                        noticeDialog.show();
                        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                noticeDialog = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments) {

    }

    @Override
	public void registerReceivers() {
		// The id is taken from ByteIdPool only while it is still -1, so repeated registration
		// reuses the same id. onDestroyView releases it.
		if (connectionId == -1) {
			connectionId = ByteIdPool.getInstance().acquire();
		}
        // All five stream listener slots are keyed by connectionId, so they only work after the id
        // above is acquired.
        ListenerHub.getInstance().setLoginReplyListener(connectionId, this);
        ListenerHub.getInstance().setChartListener(connectionId, this);
        ListenerHub.getInstance().setBalanceListener(connectionId, this);
        ListenerHub.getInstance().setPriceListener(connectionId, this);
        ListenerHub.getInstance().setSessionListener(connectionId, this);
        // EventBus registration is what delivers the onEvent snapshot results.
        EventBus.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);
	}
	
	@Override
	public void unregisterReceivers() {
        ListenerHub.getInstance().removeLoginReplyListener(connectionId);
        ListenerHub.getInstance().removeChartListener(connectionId);
        ListenerHub.getInstance().removeBalanceListener(connectionId);
        ListenerHub.getInstance().removePriceListener(connectionId);
        ListenerHub.getInstance().removeSessionListener(connectionId);
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the id and resetting it to -1 makes the next registerReceivers take a fresh id
		// for the next view.
		ByteIdPool.getInstance().release(connectionId);
		connectionId = -1;
		// Detaches the adapter from the list view as the view is torn down.
		listView.setAdapter(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow stops the scheduler for good. Because it is only created in the constructor,
		// this instance cannot refresh again after onDestroy.
		refreshScheduler.shutdownNow();
	}

    @Override
    public void onEvent(final com.evvevik.quote.xml.QuoteUpdate update) {
        // The work is posted to handler, so adapter maps and views are changed where handler runs
        // rather than on the delivering thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String code : update.getQuoteMap().keySet()) {
                    StockQuote quote = update.getQuoteMap().get(code);
                    if (quote != null) {
                        Market market = MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getCode(), quote.getExchange());
                        // Quote codes are run through the same symbol formatting as the stored
                        // history so that the key strings match the adapter's rows.
                        MarketSymbol marketSymbol = new MarketSymbol(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(quote.getCode())),
                                market);
                        // Quotes for symbols not in the list are ignored.
                        if (adapter.contains(marketSymbol)) {
                            adapter.getNames().put(marketSymbol.toKeyString(), quote.getName());
                            adapter.getPrices().put(marketSymbol.toKeyString(), quote.getPrice());
                            adapter.getPriceChanges().put(marketSymbol.toKeyString(), quote.getPriceChange());
                            adapter.getPercentChanges().put(marketSymbol.toKeyString(), quote.getPercentChange());

                            // An empty remark leaves any earlier remark in place instead of
                            // clearing it.
                            if (!EmptyChecks.isEmpty(quote.getRemark())) {
                                adapter.getRemarks().put(marketSymbol.toKeyString(), quote.getRemark());
                            }

                            // The alert and pinned flags change only when the quote carries that
                            // information. A quote without it keeps the row's current flags.
                            if (quote.hasAlert()) {
                                adapter.setAlerted(marketSymbol.toKeyString(), quote.isAlerted());
                            }

                            if (quote.hasPinnedInfo()) {
                                adapter.setPinned(marketSymbol.toKeyString(), quote.getPinnedList().size() > 0);
                            }

                            LastUpdateObject lastUpdate = new LastUpdateObject();
                            lastUpdate.setMarket(marketSymbol.getMarket());
                            lastUpdate.setCode(update.getDefaultUpdateTime());
                            lastUpdate.setCode(quote.getRemark());
                            // The footer entry is typed INDEX when SymbolValidator accepts the
                            // symbol and STOCK otherwise.
                            lastUpdate.setDataType(SymbolValidator.isValid(marketSymbol) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);

                            footerView.addLastUpdate(lastUpdate);
                        }
                    }
                }

                // The update time and the list refresh are applied once, after all quotes in the
                // event are handled.
                setPriceText(update.getDefaultUpdateTime());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is passed on unchanged as the adapter index.
        openChart(position);
    }

    /**
     * Works from the side character of the latest QuoteUpdate. C or Y in either case lets the
     * first such call set snapshotRequested, and it still returns false. Otherwise it returns true
     * only once: the first time a positive, non-NaN price is seen while no snapshot was flagged.
     * For example, side 'B' with price 12.5 returns true, and the next call returns false. A code
     * with no QuoteUpdate yet returns false.
     */
    private boolean tryAcquireStream(int symbol) {
        if (priceInfoByCode.get(symbol) != null) {
            char status = priceInfoByCode.get(symbol).getSide();
            switch (status) {
                case 'C':
                case 'Y':
                case 'c':
                case 'y':
                    if (snapshotRequested.compareAndSet(false, true)) {
                        return false;
                    }
                    break;
                default:
                    if (quotesByCode.get(symbol) != null
                            && !Float.isNaN(quotesByCode.get(symbol).getPrice())
                            && quotesByCode.get(symbol).getPrice() > 0
                            && snapshotRequested.get() == false) {
                        if (streamRequested.compareAndSet(false, true)) {
                            return true;
                        }
                    }
            }
        }
        return false;
    }

    /**
     * Every code in the packet is treated as HKEX. Numeric codes that are valid HKEX numeric codes
     * use their IndexCode name, and the rest use the formatted stock symbol. Names are stored even
     * for symbols not in the list.
     */
    @Override
    public void onMessage(final ReferenceDataPacket packet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Integer code : packet.getNameMap()
                        .keySet()) {

                    String quoteCode = SymbolValidator.isValidNumericCode(code, Market.HKEX) ? IndexCode.getNameByValue(code) : NumberFormatter.getInstance()
                            .formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(code));
                    MarketSymbol market = new MarketSymbol(quoteCode, Market.HKEX);

                    adapter.getNames().put(market.toKeyString(), packet.getNameMap().get(code));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessage(final PriceUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The price is stored before tryAcquireStream reads it, so the check sees this
                // update.
                quotesByCode.put(update.getCode(), update);

                String quoteCode = (SymbolValidator.isValidNumericCode(update.getCode(), Market.HKEX)) ? IndexCode.getNameByValue(update.getCode()) : NumberFormatter.getInstance()
                        .formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(update.getCode()));
                MarketSymbol market = new MarketSymbol(quoteCode, Market.HKEX);

                // The row's alerted flag takes the result of tryAcquireStream. The adapter is not
                // notified here, so the row redraws on the next notify.
                adapter.setAlerted(market.toKeyString(), tryAcquireStream(update.getCode()));
            }
        });
    }

    @Override
    public void onMessage(final AmountUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Storing the amount first lets updateChange use it together with the latest
                // QuoteUpdate for the same code.
                tradeInfoByCode.put(update.getCode(), update);
                updateChange(update.getCode());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessage(final QuoteUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                priceInfoByCode.put(update.getInstrumentCode(), update);

                String quoteCode = (SymbolValidator.isValidNumericCode(update.getInstrumentCode(), Market.HKEX)) ? IndexCode.getNameByValue(update.getInstrumentCode()) : NumberFormatter.getInstance()
                        .formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(update.getInstrumentCode()));
                MarketSymbol market = new MarketSymbol(quoteCode, Market.HKEX);

                // The QuoteUpdate's low value is what fills the price column for this HKEX row.
                adapter.getPrices().put(market.toKeyString(), update.getLow());

                updateChange(update.getInstrumentCode());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessage(final SessionUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Valid HKEX numeric codes are keyed by their IndexCode name and others by the
                // formatted stock symbol. The pinned flag follows whether the session state is
                // active.
                if (SymbolValidator.isValidNumericCode(update.getCode(), Market.HKEX)) {
                    adapter.setPinned(new MarketSymbol(IndexCode.getNameByValue(update.getCode()), Market.HKEX).toKeyString(), update.getState().isActive());
                } else {
                    adapter.setPinned(new MarketSymbol(NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(update.getCode())), Market.HKEX).toKeyString(),
                            update.getState().isActive());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs only when both a QuoteUpdate and an AmountUpdate exist for the code and both values are
     * positive, which also avoids dividing by zero. The change is low minus amount, and the
     * percent is that change over amount times 100. For example, low 10.5 and amount 10.0 give 0.5
     * and 5.0.
     */
    private void updateChange(int symbol) {
        if (priceInfoByCode.get(symbol) != null && tradeInfoByCode.get(symbol) != null) {
            if (priceInfoByCode.get(symbol).getLow() > 0 && tradeInfoByCode.get(symbol).getAmount() > 0) {
                float priceChange = priceInfoByCode.get(symbol).getLow() - tradeInfoByCode.get(symbol).getAmount();
                float percentChange = (priceChange / tradeInfoByCode.get(symbol).getAmount()) * 100;

                // The row key is rebuilt from the stored QuoteUpdate's instrument code, using the
                // same HKEX naming rule as the other callbacks.
                String quoteCode = (SymbolValidator.isValidNumericCode(priceInfoByCode.get(symbol).getInstrumentCode(), Market.HKEX)) ? IndexCode.getNameByValue(priceInfoByCode.get(symbol).getInstrumentCode()) : NumberFormatter.getInstance()
                        .formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, String.valueOf(priceInfoByCode.get(symbol).getInstrumentCode()));
                MarketSymbol market = new MarketSymbol(quoteCode, Market.HKEX);

                adapter.getPriceChanges().put(market.toKeyString(), priceChange);
                adapter.getPercentChanges().put(market.toKeyString(), percentChange);
            }
        }
    }

    /**
     * Each dialog is guarded against a second instance, and its field is cleared on dismiss. The
     * clear itself is handled by the receiver built in initReceiver.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(clearButton)) {
            if (confirmDialog == null) {
                confirmDialog = new TwoButtonDialog(
                        getParentActivity(),
                        (byte) 1,
                        getString(R.string.clear_history_title),
                        "",
                        getString(R.string.clear_history_confirm),
                        getString(R.string.clear_history_cancel));
                confirmDialog.show();
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        confirmDialog = null;
                    }
                });
            }
        } else if (v.equals(emptyView)) {
            // The disclaimer view is only visible when the footer is off, so this branch only
            // fires in that layout.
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
}
