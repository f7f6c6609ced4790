/*
 * Shows the user's recent stock searches as a watchlist-style list, filtered to the market passed
 * in the arguments, and fills in quote details as they arrive. On each resume,
 * refreshRecentSearches rebuilds the adapter rows and groups the symbols by exchange code, and
 * sendQuoteRequests sends one quote request per exchange. Quote updates from the event bus are
 * then turned into name, access-right, alert and pin maps for the adapter. Row clicks open a trade
 * ticket or a quote screen depending on the search mode, access right and feed type. Watchlist
 * callbacks hide the loading indicator and refresh the list.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.ResolvedSymbol;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.quote.adapter.WatchlistAdapter;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class StockSearchRecentSearchFragment extends BaseFragment implements OnTradeListener, WatchlistEventListener {

    @BindView(R.id.aX)
    LinearLayout fragmentStockSearchPreview;
    @BindView(R.id.eu)
    ListView lvStockSearchRecent;
    @BindView(R.id.jH)
    TextView tvTitle;

    /**
     * Fixed list sent unchanged as the second code list in every quote request this fragment
     * makes.
     */
    private static final ArrayList<String> defaultCodes = new ArrayList<String>();
    static{
        defaultCodes.add("A1");
        defaultCodes.add("Q20");
        defaultCodes.add("Q19");
        defaultCodes.add("Q11");
    }
    /**
     * The access-warning dialog currently shown, or null when none is open; used to keep a single
     * dialog at a time.
     */
    private MessageDialog mdNumber = null;
    /**
     * Adapter that holds the rows, keyed by symbol and market, and the per-row quote details added
     * by onEvent.
     */
    private WatchlistAdapter tagsByPosition = null;
    /**
     * Stays null when no arguments are given, which makes matchesMarket accept every recent
     * search.
     */
    private Market searchMarket = null;
    private boolean searchForTrade = false;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STOCK_SEARCH_RECENT_SEARCH_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aE, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            searchMarket = (Market) getArguments().getSerializable("SEARCH_MARKET");
            searchForTrade = getArguments().getBoolean("SEARCH_FOR_TRADE", false);
        }

        // Built only after the arguments are read, with the default watchlist code from
        // preferences, which may be null.
        tagsByPosition = new WatchlistAdapter(getParentActivity(),getDefaultWatchlistCode());
        lvStockSearchRecent.setAdapter(tagsByPosition);
        lvStockSearchRecent.setDivider(null);

        return view;
    }

    /**
     * Reads from a private preferences file named by the SHA-256 hex of the package name; returns
     * null when the default watchlist key has never been written.
     */
    private String getDefaultWatchlistCode() {
        SharedPreferences sharedPreferences = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        return sharedPreferences.getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume so searches made elsewhere appear and quotes are requested
        // again.
        refreshRecentSearches();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Restores the watchlist manager's instruments from the backend while a load is still in
        // progress, otherwise from local storage.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }

    private void refreshRecentSearches() {
        // Clearing first means an empty or fully filtered history leaves the list empty, since
        // setItems is skipped below.
        tagsByPosition.clear();

        Vector<ResolvedSymbol> recentSearches = RecentSearchStore.getInstance().getRecentSearches();
        ArrayList<MarketSymbol> marketSymbols = new ArrayList<>();
        HashMap<String, ArrayList<String>> requestMap = new HashMap<String, ArrayList<String>>();

        for (ResolvedSymbol resolvedSymbol : recentSearches) {

            if (!matchesMarket(resolvedSymbol)){
                continue;
            }

            // Groups symbols by exchange code, so two recent searches in one market produce one
            // request carrying both symbols.
            String resolvedMarketCode = MarketCodeConverter.getInstance().toExchangeCode(resolvedSymbol.getMarket());
            if (!requestMap.containsKey(resolvedMarketCode)) {
                requestMap.put(resolvedMarketCode, new ArrayList<String>());
            }
            requestMap.get(resolvedMarketCode).add(resolvedSymbol.getSymbol());

            marketSymbols.add(new MarketSymbol(resolvedSymbol.getSymbol(), resolvedSymbol.getMarket()));
        }

        if(marketSymbols.size() > 0) {
            tagsByPosition.setItems(marketSymbols);
        }
        if(requestMap.size() > 0) {
            sendQuoteRequests(requestMap);
        }
    }

    /**
     * Accepts a symbol when no market filter is set or the markets are equal. For a trade search,
     * a filter of SH_N_CONNECT also accepts SZ_N_CONNECT symbols and the reverse. Without the
     * trade flag, those two markets are not mixed.
     */
    private boolean matchesMarket(ResolvedSymbol resolvedSymbol) {

        if(searchMarket != null && resolvedSymbol.getMarket() != searchMarket){

            if(searchForTrade && (searchMarket == Market.SH_N_CONNECT || searchMarket == Market.SZ_N_CONNECT )
                    && (resolvedSymbol.getMarket() == Market.SZ_N_CONNECT || resolvedSymbol.getMarket() == Market.SH_N_CONNECT)){
                return true;
            }

            return false;
        }

        if(searchMarket != null && (resolvedSymbol.getMarket() == searchMarket)){
            return true;
        }

        return searchMarket == null;
    }

    /**
     * Sends one request per exchange code, using the session's broker id, quote user id and ticket
     * plus the current language code. Any exception is printed and the loop moves on, so one
     * failed exchange does not block the others.
     */
    public void sendQuoteRequests(HashMap<String, ArrayList<String>> requestMap) {
        for (String exchangeCode : requestMap.keySet()) {
            try {
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        requestMap.get(exchangeCode),
                        defaultCodes,
                        false,
                        exchangeCode
                );

            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows whose name is still empty have had no quote name yet. For those rows this only warns
     * about missing market access and never navigates.
     */
    @OnItemClick(R.id.eu)
    public void onItemClick(int position) {
        try {

            if(EmptyChecks.isEmpty(tagsByPosition.getName(position))){

                if(!MarketAccessChecker.hasMarketAccess(tagsByPosition.getMarket(position))){
                    showMessageDialog();
                }

                return;
            }

            // Reads the trade flag again from the arguments. A missing bundle throws here, and the
            // catch at the end of the method absorbs it.
            if(getArguments().getBoolean("SEARCH_FOR_TRADE", false)){

                // Opens the trade ticket only when SymbolValidator rejects the code; a code that
                // passes the check is left on this screen.
                if (!SymbolValidator.isValidCode(tagsByPosition.getSymbol(position), tagsByPosition.getMarket(position))) {

                    // Pushes the current page so the trade ticket can return here.
                    Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());

                    bundle.putString("TRADE_ORDER_SYMBOL", tagsByPosition.getSymbol(position));
                    bundle.putSerializable("TRADE_ORDER_MARKET", tagsByPosition.getMarket(position));

                    getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);

                }

            } else {
                // The starred flag comes from the quote's access right in onEvent. Unstarred rows
                // only show the access warning when market access is also missing.
                if (tagsByPosition.getStarred(position)) {

                    if(MarketAccessChecker.hasMarketAccess(tagsByPosition.getMarket(position))){
                        Bundle bundles;
                        // When the page below is stock search, the existing back stack is copied
                        // rather than this page being pushed.
                        if(BackPageStack.peekPreviousPage(getParentActivity()).equals(ScreenName.STOCK_SEARCH)){
                            bundles = BackPageStack.copyBackPages(getParentActivity());
                        } else {
                            bundles = BackPageStack.pushCurrentPage(getParentActivity());
                        }

                        bundles.putSerializable("DETAILSQUOTE_MAKRET", tagsByPosition.getMarket(position));
                        bundles.putString("DETAILSQUOTE_NUM", tagsByPosition.getSymbol(position));

                        // Markets with a streaming feed open streaming screens, all others open
                        // snapshot screens. Within each feed type, a code that passes
                        // SymbolValidator opens the index screen and any other code opens the
                        // detail screen.
                        if (AppState.getInstance().getPendingRequests().get(tagsByPosition.getMarket(position)) == QuoteFeedType.STREAMING) {

                            if (SymbolValidator.isValidCode(tagsByPosition.getSymbol(position), tagsByPosition.getMarket(position))) {
                                getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, bundles);
                            } else {
                                getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundles);
                            }

                        } else {

                            if (SymbolValidator.isValidCode(tagsByPosition.getSymbol(position), tagsByPosition.getMarket(position))){
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundles);
                            }else{
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundles);
                            }


                        }
                    } else {
                        showMessageDialog();
                    }
                } else {
                    if(!MarketAccessChecker.hasMarketAccess(tagsByPosition.getMarket(position))){
                        showMessageDialog();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates and shows the dialog only when none is open. The dismiss listener clears the field
     * so a later click can show it again.
     */
    private void showMessageDialog() {
        if(mdNumber == null) {
            mdNumber = new MessageDialog(getParentActivity(), getString(R.string.aJ), getString(R.string.aI));
            mdNumber.show();
            mdNumber.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mdNumber = null;
                }
            });
        }
    }

    @Override
    public void registerReceivers() {
        // Subscribes to quote events and watchlist callbacks; the base class decides when these
        // two methods are called.
        EventBus.getInstance().addListener(this);
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        WatchlistManager2.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list so the list view no longer references it after the
        // view is destroyed.
        lvStockSearchRecent.setAdapter(null);
    }

    @Override
    public void onEvent(QuoteUpdate quoteUpdate) {
        // Work is posted to the base class handler before the adapter is touched. Each quote is
        // keyed by its formatted symbol and resolved market, then the four maps are merged into
        // the adapter in one pass. Any exception is silently dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> stockName = new HashMap<>();
                    HashMap<String, Boolean> priorityStock = new HashMap<>();
                    HashMap<String, Boolean> tickAlert = new HashMap<>();
                    HashMap<String, Boolean> pinned = new HashMap<>();

                    for (String marketSymbolId : quoteUpdate.getQuoteMap().keySet()) {

                        StockQuote stockQuote = quoteUpdate.getQuoteMap().get(marketSymbolId);

                        // Entries with a null quote are skipped, so they add nothing to any map.
                        if(stockQuote == null) {continue;}

                        Market market = MarketCodeConverter.getInstance().fromCodeAndExchange(stockQuote.getCode(), stockQuote.getExchange());
                        // The code is formatted as a stock symbol for its market so the key
                        // matches the symbols stored by refreshRecentSearches.
                        MarketSymbol key = new MarketSymbol(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(stockQuote.getCode())), market);

                        stockName.put(key.toKeyString(), stockQuote.getName());
                        priorityStock.put(key.toKeyString(), stockQuote.hasAccessRight());
                        // Alert and pin values are only recorded when the quote carries them,
                        // leaving the adapter's existing values for other rows untouched.
                        if (stockQuote.hasTickAlert()) tickAlert.put(key.toKeyString(), stockQuote.isTickAlert());
                        // A row counts as pinned when its pin list has at least one entry.
                        if (stockQuote.hasPinList()) pinned.put(key.toKeyString(), stockQuote.getPinList().size() > 0);
                    }

                    tagsByPosition.addNames(stockName);
                    tagsByPosition.addStarred(priorityStock);
                    tagsByPosition.addAlerted(tickAlert);
                    tagsByPosition.addPinned(pinned);

                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String requestId) {

    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String requestId, final WatchlistUpdateResult watchlistUpdateResult) {
        // On success, each distinct market among the result's item keys is reordered once with
        // zero indices, then the list is redrawn. Keys whose market cannot be resolved are
        // ignored. The loading indicator is hidden whatever the status.
        handler.post(new Runnable() {
            @Override
            public void run() {

                getParentActivity().hideLoading();

                if(watchlistUpdateResult.getStatus() == WatchlistResultCode.SUCCESS){

                    ArrayList<Market> markets = new ArrayList<Market>();
                    for (String key : watchlistUpdateResult.getItemStatuses().keySet()){
                        if(MarketSymbol.marketOf(key) != null) {
                            if (!markets.contains(MarketSymbol.marketOf(key))) {
                                markets.add(MarketSymbol.marketOf(key));
                            }
                        }
                    }

                    for (Market market : markets) {
                        WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);
                    }
                    tagsByPosition.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String methodName, WatchlistResultCode watchlistResultCode) {

    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String methodName, Market market, String requestId, WatchlistResultCode watchlistResultCode) {
        // Only hides the loading indicator; the add result code is not inspected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, String requestId, final Market market, String symbol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Redraws the rows so any watchlist state the adapter reads is shown again after
                // the removal.
                tagsByPosition.notifyDataSetChanged();
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemAddResult(WatchlistSource source, String requestId, Market market, String symbol, WatchlistResultCode watchlistResultCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String requestId, final Market market, String symbol) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Unlike onItemRemoved, this reorders the single affected market with zero indices
                // before redrawing.
                WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);
                tagsByPosition.notifyDataSetChanged();
                getParentActivity().hideLoading();

            }
        });
    }
}
