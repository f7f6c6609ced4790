/*
 * Shows up to nine hot stocks for one market in a three-by-three grid of tappable cells, with each
 * stock's last price. onCreateView reads the market and trade flag from the arguments and builds
 * the grid. onResume asks HotStockRequestExecutor for hot stocks in the markets from
 * getSearchMarkets. onResponse rebuilds searchResults and calls populateResults, which labels the
 * cells, wires their clicks and asks RequestDispatcher for quotes. onEvent then writes last prices
 * into the same cells in the same order. Both callbacks do their work inside runnables posted to
 * the fragment's handler, and a tapped cell is routed by openSearchResult to a trade ticket or a
 * quote screen.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.listener.HotStocksListener;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.registry.HotStockRequestExecutor;
import com.evvevik.magictrader.cn.registry.ListenerRegistry;
import com.evvevik.magictrader.cn.response.ApiResponse;
import com.evvevik.magictrader.cn.response.HotStock;
import com.evvevik.magictrader.cn.response.HotStocksResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StockSearchTopSearchFragment extends BaseFragment implements OnTradeListener, HotStocksListener {

    /**
     * Field codes sent with every quote request in requestQuotes. They are shared by all instances
     * and filled once by the static block below.
     */
    private static final ArrayList<String> searchTags = new ArrayList<String>();
    @BindView(R.id.fragment_stock_search_top_search)
    LinearLayout fragmentStockSearchTopSearch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    static {
        searchTags.add("A1");
        searchTags.add("Q20");
        searchTags.add("Q19");
        searchTags.add("A16");

    }

    /**
     * Non-null only while the no-result dialog is open. This stops a second dialog from opening,
     * and the dialog's dismiss listener resets it.
     */
    private MessageDialog messageDialog = null;
    /**
     * Replaced by the SEARCH_MARKET argument whenever arguments exist, so it is null if that key
     * is absent. getSearchMarkets has a separate branch for that null case.
     */
    private Market market = Market.HKEX;
    /**
     * In trade mode, getSearchMarkets also adds the other Connect market.
     */
    private boolean searchForTrade = false;
    /**
     * Cells in creation order, strip by strip. Index k is the cell for result k in both
     * populateResults and onEvent.
     */
    private List<View> tagMenu = new ArrayList<>();
    /**
     * Cleared and refilled in place on each hot-stock reply, so onEvent always walks the list that
     * populateResults last used.
     */
    private ArrayList<MarketSymbol> searchResults = new ArrayList<>();

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STOCK_SEARCH_TOP_SEARCH_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_search_top_search, container, false);

        // Must run before buildGrid, which needs the bound llStockSearchTopSearch.
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            market = (Market) getArguments().getSerializable("SEARCH_MARKET");
            searchForTrade = getArguments().getBoolean("SEARCH_FOR_TRADE", false);
        }


        // Three by three gives nine cells, the same as the 9 passed to submitHotStocks in
        // requestHotStocks.
        int columns = 3;
        int rows = 3;
        buildGrid(columns, rows);

        return view;
    }



    @BindView(R.id.ll_stock_search_top_search)
    LinearLayout llStockSearchTopSearch;

    /**
     * The outer loop stacks `columns` horizontal strips, each with weight 1. The inner loop puts
     * `rows` equal-weight cells into each strip, so 3 and 3 give nine cells. Every cell is
     * appended to tagMenu in that order.
     */
    private void buildGrid(int columns, int rows) {
        llStockSearchTopSearch.setOrientation(LinearLayout.VERTICAL);
        llStockSearchTopSearch.setWeightSum(columns);

        for (int i = 0; i < columns; ++i) {
            LinearLayout layoutHorizontal = new LinearLayout(getParentActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            layoutHorizontal.setLayoutParams(layoutParams);
            layoutHorizontal.setWeightSum(rows);
            layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < rows; ++j) {
                View view = getParentActivity().getLayoutInflater().inflate(R.layout.cell_indices_top_index, null, false);
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                cellParams.weight = 1;
                view.setLayoutParams(cellParams);
                layoutHorizontal.addView(view);
                tagMenu.add(view);

                // A cell shows its vertical divider unless it is last in its strip, and its
                // horizontal divider unless its strip is last. For 3 by 3, the cell at i=2, j=2
                // shows neither. INVISIBLE keeps the divider's space, so all cells stay the same
                // size.
                if (rows - j > 1) {
                    view.findViewById(R.id.v_vertical_line).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.v_vertical_line).setVisibility(View.INVISIBLE);
                }

                if (columns - i > 1) {
                    view.findViewById(R.id.v_horizontal_line).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.v_horizontal_line).setVisibility(View.INVISIBLE);
                }
            }

            llStockSearchTopSearch.addView(layoutHorizontal);
        }
    }

    private void requestHotStocks() {
        // The market list comes from getSearchMarkets and may be empty. The session broker id,
        // user id and ticket go with the request.
        HotStockRequestExecutor.getInstance().submitHotStocks(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), "", getSearchMarkets(), 1, 9);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the grid is refreshed each time the fragment comes back.
        requestHotStocks();
    }

    /**
     * When a market is set, its code is added only if AppState's pending requests map has it as a
     * key. For SH_N_CONNECT with searchForTrade true and both keys present, the result is the SH
     * code then the SZ code. When market is null, HKEX is always added and the others depend on
     * their keys. The list can come back empty.
     */
    private ArrayList<String> getSearchMarkets() {
        ArrayList<String> markets = new ArrayList<>();
        if (this.market != null) {
            if (this.market == Market.HKEX) {
                if (AppState.getInstance().getPendingRequests().containsKey(Market.HKEX)) {
                    // HKEX is converted with toExchangeCode here, while the other markets use
                    // toCode.
                    markets.add(MarketCodeConverter.getInstance().toExchangeCode(Market.HKEX));
                }
            }
            if (this.market == Market.SH_N_CONNECT) {
                if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT)) {
                    markets.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
                    if (searchForTrade && AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT)) {
                        markets.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
                    }
                }
            }
            if (this.market == Market.SZ_N_CONNECT) {
                if (AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT)) {
                    markets.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
                    if (searchForTrade && AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT)) {
                        markets.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
                    }
                }
            }
            if (this.market == Market.USEX) {
                if (AppState.getInstance().getPendingRequests().containsKey(Market.USEX)) {
                    markets.add(MarketCodeConverter.getInstance().toCode(Market.USEX));
                }
            }
        } else {
            markets.add(MarketCodeConverter.getInstance().toExchangeCode(Market.HKEX));
            if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT)) {
                markets.add(MarketCodeConverter.getInstance().toCode(Market.SH_N_CONNECT));
            }
            if (AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT)) {
                markets.add(MarketCodeConverter.getInstance().toCode(Market.SZ_N_CONNECT));
            }
            if (AppState.getInstance().getPendingRequests().containsKey(Market.USEX)) {
                markets.add(MarketCodeConverter.getInstance().toCode(Market.USEX));
            }
        }

        return markets;
    }

    /**
     * Fills at most tagMenu.size() cells, one per result, in order. Cells past the last result
     * keep their earlier text and click listener. Symbols are grouped by exchange code so that
     * quotes are requested once per exchange.
     */
    private void populateResults(ArrayList<MarketSymbol> result) {
        Iterator<MarketSymbol> iterator = result.iterator();
        HashMap<String, ArrayList<String>> symbolMap = new HashMap<String, ArrayList<String>>();
        for (int index = 0; index < tagMenu.size() && iterator.hasNext(); index++) {

            final MarketSymbol marketSymbol = iterator.next();
            String exchangeCode = MarketCodeConverter.getInstance().toExchangeCode(marketSymbol.getMarket());
            if (!symbolMap.containsKey(exchangeCode)) {
                // For example, five HK results and four SH results give two map entries, and so
                // two quote requests.
                symbolMap.put(exchangeCode, new ArrayList<String>());
            }
            symbolMap.get(exchangeCode).add(marketSymbol.getSymbol());

            // A label that fails to format is logged and skipped, so the click listener below is
            // still set for that cell.
            try {
                ((AutoResizeTextView) tagMenu.get(index).findViewById(R.id.auto_text_view_name)).setFittedText(NumberFormatter.getInstance().formatString(marketSymbol.getMarket(), MarketType.STOCK, DataField.SYMBOL, marketSymbol.getSymbol()) + "." + exchangeCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tagMenu.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market-enabled check runs at tap time, not when the cell is filled.
                    if (AppSettings.getInstance().isMarketEnabled(marketSymbol.getMarket(), SymbolValidator.isValid(marketSymbol))) {
                        openSearchResult(marketSymbol);
                    }
                }
            });
        }
        // Sent after the loop, once every result shown in a cell is in symbolMap.
        requestQuotes(symbolMap);
    }

    /**
     * Sends one request per exchange code with its symbols and searchTags. An exception for one
     * exchange is printed, and the loop still goes on to the rest.
     */
    private void requestQuotes(HashMap<String, ArrayList<String>> symbolMap) {
        for(String exchangeCode : symbolMap.keySet()) {
            try {
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbolMap.get(exchangeCode), searchTags, false, exchangeCode);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In trade mode, the tap opens the trade order ticket. Otherwise it opens a quote screen, or
     * shows a no-result dialog when marketSymbol is null. Any exception, including missing
     * arguments, is printed and the tap does nothing.
     */
    private void openSearchResult(MarketSymbol marketSymbol) {
        try {
            if (getArguments().getBoolean("SEARCH_FOR_TRADE", false)) {
                // Removing the flag means only the first tap takes the trade path. Later taps fall
                // through to the quote screens, while the searchForTrade field keeps its value.
                getArguments().remove("SEARCH_FOR_TRADE");
                //Trade Order Ticket
                if (!SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket())) {
                    // Reached only for symbols that fail isValidCode. The current page is pushed
                    // so the ticket can return here.
                    Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                    bundle.putString("TRADE_ORDER_SYMBOL", marketSymbol.getSymbol());
                    bundle.putSerializable("TRADE_ORDER_MARKET", marketSymbol.getMarket());
                    getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
                }
            } else {
                if (marketSymbol != null) {
                    if (MarketAccessChecker.hasMarketAccess(marketSymbol.getMarket())) {
                        Bundle bundle;

                        // If the previous page is STOCK_SEARCH, the back pages are copied rather
                        // than pushed, so this page is not added to the back stack.
                        if (BackPageStack.peekPreviousPage(getParentActivity()).equals(ScreenName.STOCK_SEARCH)) {
                            bundle = BackPageStack.copyBackPages(getParentActivity());
                        } else {
                            bundle = BackPageStack.pushCurrentPage(getParentActivity());
                        }

                        bundle.putSerializable("DETAILSQUOTE_MAKRET", marketSymbol.getMarket());
                        bundle.putString("DETAILSQUOTE_NUM", marketSymbol.getSymbol());

                        // A STREAMING value in AppState picks the streaming screens, and anything
                        // else picks the snapshot screens. isValidCode then picks the index screen
                        // over the detail screen.
                        if (AppState.getInstance().getPendingRequests().get(marketSymbol.getMarket()) == QuoteFeedType.STREAMING) {
                            if (SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket())) {
                                getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, bundle);
                            } else {
                                getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
                            }
                        } else {
                            if (SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket())) {
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
                            } else {
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                            }
                        }
                    }
                } else {
                    if (messageDialog == null) {
                        // The dialog field is set before show, so taps made while the dialog is
                        // open find it non-null.
                        messageDialog = new MessageDialog(getParentActivity(), getString(R.string.info), getString(R.string.search_no_result));
                        messageDialog.show();
                        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                messageDialog = null;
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
    public void registerReceivers() {
        // Paired with unregisterReceivers; the same listener objects are added here and removed
        // there.
        EventBus.getInstance().addListener(this);
        ListenerRegistry.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        ListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId currentFragmentId, Bundle parameters) {

    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        // The lookup runs in a runnable posted to the handler, the same way onResponse changes
        // searchResults. Symbols missing from the update's quote map leave their cell's price
        // unchanged.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<MarketSymbol> iterator = searchResults.iterator();
                TextView lastPrice;
                StockQuote quote;
                MarketSymbol marketSymbol;
                // searchResults is the list given to populateResults, so index k here refers to
                // the same cell that showed result k. Quotes are looked up by getSymbol().
                for (int index = 0; index < tagMenu.size() && iterator.hasNext(); index++) {
                    marketSymbol = iterator.next();
                    quote = quoteUpdate.getQuoteMap().get(marketSymbol.getSymbol());

                    if (quote != null) {
                        try {
                            lastPrice = tagMenu.get(index).findViewById(R.id.text_view_last);
                            // Each failing cell is logged on its own, so the other cells still
                            // update.
                            lastPrice.setText(NumberFormatter.getInstance().formatString(marketSymbol.getMarket(), MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLastPrice())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(final HotStocksResponse hotStocksResponse) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The grid changes only when the outer status is 1, the response list is non-null
                // and its first entry has status 1. Otherwise the previous results and cells stay
                // as they are.
                if (1 == hotStocksResponse.getStatus()
                        && null != hotStocksResponse.getResponses()
                        && ((ApiResponse) hotStocksResponse.getResponses().get(0)).getStatus() == 1) {
                    ApiResponse response = (ApiResponse) hotStocksResponse.getResponses().get(0);
                    ArrayList<HotStock> hotStocks = response.getItems();

                    // The list is reused instead of replaced, so the reference used by onEvent
                    // stays the same.
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    } else {
                        searchResults.clear();
                    }

                    for (HotStock hs : hotStocks) {
                        // The validity check always resolves the market with fromCode. Symbols
                        // that pass are then built with fromCodeStrict, the rest with fromCode.
                        if (SymbolValidator.isValidCode(hs.getSymbol(), MarketCodeConverter.getInstance().fromCode(hs.getMarket()))) {
                            searchResults.add(new MarketSymbol(hs.getSymbol(), MarketCodeConverter.getInstance().fromCodeStrict(hs.getMarket())));
                        } else {
                            searchResults.add(new MarketSymbol(hs.getSymbol(), MarketCodeConverter.getInstance().fromCode(hs.getMarket())));
                        }
                    }

                    // Called with the field itself, which keeps cell k and searchResults entry k
                    // in step.
                    populateResults(searchResults);
                }
            }
        });
    }
}
