/*
 * Shows a full quote page for one symbol in one market. onCreateView normalises the symbol from
 * the arguments, fills the layout's frames with child fragments in one transaction, and sends an
 * initial snapshot request. Replies reach onEvent on the handler. The first named reply subscribes
 * to a field set picked by the stock's classification and, once per instance, adds the related
 * panel. Later replies replace the stored quote, push it into the child fragments and send local
 * broadcasts. For Connect markets, a scheduled task prepared in onStart polls requestSymbolQuote;
 * pause, stop and each loadQuote stop that polling, while scrolling swaps the page header.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import com.evvevik.magictrader.cn.quote.util.QuoteFetchFailureListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteDetailsFragment;
import com.evvevik.magictrader.cn.common.fragment.quote.snapshot.BidAskQueueFragment;
import com.evvevik.magictrader.cn.common.parcelable.quote.DetailQuoteParcelable;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.fragment.OrderHistoryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteBeforeLoginFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteMenuFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuotePositionDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteTradeInfoFragment;
import com.evvevik.magictrader.view.StickyNestScrollView;
import com.evvevik.nativechart.fragment.PriceChartFragment;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scroll changes drive the compact header, pull-to-refresh reloads the quote, and the instance is
 * added to EventBus as a listener so that onEvent receives each QuoteUpdate.
 */
public class SnapshotDetailQuoteFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener, OnTradeListener {
    /**
     * Field codes sent by loadQuote for the first snapshot request. These static lists are shared
     * by every instance of the class.
     */
    private static final ArrayList<String> snapshotFields = new ArrayList<>();
    /**
     * Field codes used by requestBmpSnapshot to fetch bid and ask again after a full update while
     * the market's feed is BMP.
     */
    private static final ArrayList<String> bmpFields = new ArrayList<>();
    /**
     * Used for class "S" outside the Connect markets and by requestSymbolQuote's polling.
     * requestQuote adds or removes "Q4" in the list it is given, so this list and the CBBC and
     * warrant lists can change at runtime for every instance.
     */
    private static final ArrayList<String> streamingFields = new ArrayList<>();
    /**
     * Field codes requested by requestQuote when the snapshot classification is "C".
     */
    private static final ArrayList<String> cbbcFields = new ArrayList<>();
    /**
     * Field codes requested by requestQuote when the snapshot classification is "W".
     */
    private static final ArrayList<String> warrantFields = new ArrayList<>();
    /**
     * Field codes used to subscribe to an underlying symbol. The reply to that request is handled
     * by the underlyingSymbol branch of onEvent.
     */
    private static final ArrayList<String> indexFields = new ArrayList<>();
    static {
        snapshotFields.add("A1");
        snapshotFields.add("A2");
        snapshotFields.add("Q19");
        snapshotFields.add("Q20");

        bmpFields.add("Q4");
        bmpFields.add("A2");

        streamingFields.add("Q3");
        streamingFields.add("Q4");
        streamingFields.add("Q11");
        streamingFields.add("Q12");
        streamingFields.add("Q7");
        streamingFields.add("Q8");
        streamingFields.add("Q5");
        streamingFields.add("Q6");
        streamingFields.add("Q9");
        streamingFields.add("Q10");
        streamingFields.add("S6");
        streamingFields.add("S3");
        streamingFields.add("A3");
        streamingFields.add("A7");
        streamingFields.add("Q13");
        streamingFields.add("S5");
        streamingFields.add("A4");
        streamingFields.add("A5");
        streamingFields.add("A2");
        streamingFields.add("Q19");
        streamingFields.add("Q20");
        streamingFields.add("A8");
        
        cbbcFields.add("Q3");
        cbbcFields.add("Q4");
        cbbcFields.add("Q11");
        cbbcFields.add("Q12");
        cbbcFields.add("Q7");
        cbbcFields.add("Q8");
        cbbcFields.add("Q5");
        cbbcFields.add("Q6");
        cbbcFields.add("Q9");
        cbbcFields.add("Q10");
        cbbcFields.add("Q13");
        cbbcFields.add("W1");
        cbbcFields.add("W4");
        cbbcFields.add("W7");
        cbbcFields.add("W8");
        cbbcFields.add("W14");
        cbbcFields.add("A4");
        cbbcFields.add("W3");
        cbbcFields.add("W6");
        cbbcFields.add("A3");
        cbbcFields.add("W9");
        cbbcFields.add("W13");
        cbbcFields.add("W2");
        cbbcFields.add("W15");
        cbbcFields.add("A5");
        cbbcFields.add("A2");
        cbbcFields.add("Q19");
        cbbcFields.add("Q20");
        cbbcFields.add("U1");
        cbbcFields.add("U2");
        cbbcFields.add("S5");
        cbbcFields.add("A8");

        warrantFields.add("Q3");
        warrantFields.add("Q4");
        warrantFields.add("Q11");
        warrantFields.add("Q12");
        warrantFields.add("Q7");
        warrantFields.add("Q8");
        warrantFields.add("Q5");
        warrantFields.add("Q6");
        warrantFields.add("Q9");
        warrantFields.add("Q10");
        warrantFields.add("Q13");
        warrantFields.add("W1");
        warrantFields.add("W12");
        warrantFields.add("W7");
        warrantFields.add("W8");
        warrantFields.add("W10");
        warrantFields.add("W11");
        warrantFields.add("W6");
        warrantFields.add("W3");
        warrantFields.add("A3");
        warrantFields.add("W9");
        warrantFields.add("A4");
        warrantFields.add("W2");
        warrantFields.add("W15");
        warrantFields.add("A5");
        warrantFields.add("A2");
        warrantFields.add("Q19");
        warrantFields.add("Q20");
        warrantFields.add("U1");
        warrantFields.add("U2");
        warrantFields.add("S5");
        warrantFields.add("A8");

        indexFields.add("Q3");
        indexFields.add("Q11");
        indexFields.add("Q12");
        indexFields.add("Q1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote, container, false);

        // Views are bound before setupChildFragments reads the frame ids. onDestroyView releases
        // the binding.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // The same argument keys are reused when building the child bundles below, so they
            // must stay the same on both sides.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            // A missing or empty symbol leaves symbol null. The child fragments are still set up,
            // but no request is made.
            if (!EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
                String symbolString = getArguments().getString("DETAILSQUOTE_NUM", "");
                try {
                    // HKEX codes are zero-padded to five digits, so "5" becomes "00005". Connect
                    // codes are padded to six, so "600" becomes "000600". onEvent compares replies
                    // against this padded form.
                    if (market.equals(Market.HKEX)) {
                        symbol = String.format("%05d", Integer.valueOf(symbolString));
                    } else if (market.equals(Market.SH_N_CONNECT)||market.equals(Market.SZ_N_CONNECT)) {
                        symbol = String.format("%06d", Integer.valueOf(symbolString));
                    } else if (market.equals(Market.USEX)){
                        // US symbols are URL-encoded as UTF-8, so "A&B" becomes "A%26B".
                        symbol = URLEncoder.encode(symbolString, "UTF-8");
                    } else {
                        symbol = symbolString;
                    }
                } catch(Exception e) {
                    symbol = symbolString;
                }
            }
        }
        // Runs after symbol and market are parsed, because the child bundles copy both values.
        setupChildFragments();
        svSnapshotDetailQuoteScroll.setOnScrollChangeListener(this);
        srlSwiperefresh.setOnRefreshListener(this);

        // For Connect markets pull-to-refresh is disabled, so onRefresh never fires for them.
        if (market == Market.SH_N_CONNECT||market == Market.SZ_N_CONNECT){
            srlSwiperefresh.setEnabled(false);
        }

        // The receiver is only created here; registerReceivers and unregisterReceivers add and
        // remove it with LocalBroadcastManager.
        scrollFilter = new IntentFilter("QUOTE_SCROLL_TO_TRADE");
        scrollReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver scrolls only on this action. It jumps the scroll view to the top of
                // the trade menu frame.
                if (intent.getAction().equals("QUOTE_SCROLL_TO_TRADE")) {
                    svSnapshotDetailQuoteScroll.scrollTo(0,flSnapshotTradeMenuFrame.getTop());
                }
            }
        };

        // Without a symbol the instance is not added to EventBus, so onEvent never runs and the
        // page stays empty.
        if (!EmptyChecks.isEmpty(symbol)) {
            doNothing();
            // The listener is added before loadQuote sends the request, so the reply has a
            // receiver when it arrives.
            EventBus.getInstance().addListener(this);
            // Registered before the first request, so a failed request still clears the loading
            // indicator.
            fetchFailureListener.register();
            loadQuote(symbol);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // && binds tighter than ||, so the condition is three market/feed pairs: SH_N_CONNECT with
        // CCOG, SZ_N_CONNECT with CCOG, and USEX with STREAMING. This only prepares the executor
        // and task. startRefreshTimer schedules them.
        if (market.equals(Market.SH_N_CONNECT)&&AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG||
                market.equals(Market.SZ_N_CONNECT)&&AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG||
                market.equals(Market.USEX)&&AppState.getInstance().getPendingRequests().get(Market.USEX) == QuoteFeedType.STREAMING) {
            // A new executor is created on every call. The task calls requestSymbolQuote on the
            // executor's own thread.
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    requestSymbolQuote();
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so a change to the trading settings takes effect when the
        // user returns to the page.
        updateTradeVisibility();
    }

    /**
     * The trade frames show when either live or demo trading is enabled. GONE, unlike INVISIBLE,
     * also frees their space in the layout.
     */
    private void updateTradeVisibility() {
        if (AppSettings.getInstance().isTradeEnabled() || AppSettings.getInstance().isDemoTradeEnabled()) {
            flSnapshotTradeFrame.setVisibility(View.VISIBLE);
            flSnapshotTradeMenuFrame.setVisibility(View.VISIBLE);
        } else {
            flSnapshotTradeFrame.setVisibility(View.GONE);
            flSnapshotTradeMenuFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a resource int array by market, and for HKEX also by classification, then reports
     * whether it has any entries. For example, an HKEX quote with classification "W" reads
     * related_tab_warrant. HKEX with a null quote, and any market not listed (such as USEX), gives
     * false.
     */
    private boolean hasRelatedTabs(StockQuote quote){
        int[] itemArray = null;
        switch (market) {
            case HKEX:
                if(quote != null){
                    if (quote.getClassification().equals("C")){
                        itemArray = getResources().getIntArray(R.array.related_tab_cbbc);
                    } else if (quote.getClassification().equals("W")){
                        itemArray = getResources().getIntArray(R.array.related_tab_warrant);
                    } else {
                        itemArray = getResources().getIntArray(R.array.related_tab_stock);
                    }
                }
                break;
            case SH_N_CONNECT:
            case SZ_N_CONNECT:
            case SH_A:
            case SZ_A:
                itemArray = getResources().getIntArray(R.array.related_tab_sh_sz_stock);
                break;
        }
        return itemArray != null && itemArray.length > 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops here and onResume does not restart it. It starts again only when onEvent
        // next handles a named snapshot for a Connect market.
        stopRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The future is cancelled before the executor is shut down. shutdownNow interrupts a
        // request that is running. Clearing refreshTask turns startRefreshTimer into a no-op until
        // onStart rebuilds both.
        stopRefreshTimer();
        if (refreshExecutor != null) {
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        refreshTask = null;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_FRAGMENT;
    }

    /** Hides the loading indicator and the pull-to-refresh spinner when a quote request fails. */
    private final QuoteFetchFailureListener fetchFailureListener = new QuoteFetchFailureListener(
            QuoteFetchFailureListener.SNAPSHOT_DETAIL, new Runnable() {
        @Override
        public void run() {
            // The work is posted through handler, and each view access is null-checked, because
            // the activity or the bound views may be gone by the time it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getParentActivity() != null) {
                        getParentActivity().hideLoading();
                    }
                    if (srlSwiperefresh != null) {
                        srlSwiperefresh.setRefreshing(false);
                    }
                }
            });
        }
    });

    @Override
    public void registerReceivers() {
        // scrollReceiver and scrollFilter are created in onCreateView, so this must run after it.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(scrollReceiver, scrollFilter);
        // A failed quote request gets no reply: stop waiting for it.
        fetchFailureListener.register();
    }

    @Override
    public void unregisterReceivers() {
        // Removes the EventBus listener added in onCreateView; registerReceivers does not add it
        // back.
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(scrollReceiver);
        fetchFailureListener.unregister();
    }

    /**
     * Child fragments request panel swaps by FragmentId. Each trade case acts only when the
     * account code for the current trade region is non-empty. Each trade case also hides the trade
     * info frame and its divider before replacing the trade frame.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
        switch (fragmentId) {

            case SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT:
                // Only Connect markets rebuild the detail panel here. Other markets ignore this
                // request.
                if (market == Market.SH_N_CONNECT||market == Market.SZ_N_CONNECT) {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                    // The field now points at the new instance, so later onEvent updates reach it
                    // rather than the replaced one.
                    detailFragment = new DetailsQuoteFragment();
                    detailFragment.setArguments(bundle);
                    fragmentTransaction.replace(flSnapshotDetailQuoteFrame.getId(), detailFragment, SnapshotDetailQuoteCASVCMInnerFragment.class.getName());

                    fragmentTransaction.commit();
                    // commit() is asynchronous, so the last update text and the quote are bound in
                    // a posted runnable, not directly on a fragment that is not yet attached.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            detailFragment.setInfoValue(lastUpdateText);
                            detailFragment.bindSnapshot(quote, market);
                        }
                    });
                }
                break;

            case TRADE_ORDER_TICKET_MAIN:
                if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
                    flSnapshotTradeInfoFrame.setVisibility(View.GONE);
                    vSnapshotTradeInfoDivider.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                    // An existing ticket fragment is reused, and its arguments are replaced with
                    // the current quote and symbol.
                    if (tradeOrderFragment == null) {
                        tradeOrderFragment = new TradeOrderTicketFragment();
                    }
                    // Starts from the quote parcel and market, then adds the order keys. A quote
                    // with nominal 12.5 gives TRADE_ORDER_NOMINAL "12.5".
                    Bundle orderDate = buildQuoteBundle();
                    orderDate.putSerializable("TRADE_ORDER_MARKET", market);
                    orderDate.putString("TRADE_ORDER_SYMBOL", symbol);
                    // Nominal, lot size and spread type are added only when a quote is known.
                    if (quote != null) {
                        orderDate.putString("TRADE_ORDER_NOMINAL", String.valueOf(quote.getNominal()));
                        orderDate.putString("TRADE_ORDER_LOT_SIZE", String.valueOf(quote.getLotSize()));
                        orderDate.putString("TRADE_ORDER_SPREADTYPE", quote.getSpreadType());
                    }
                    tradeOrderFragment.setArguments(orderDate);
                    tradeOrderFragment.setHasOptionsMenu(false);

                    fragmentTransaction.replace(flSnapshotTradeFrame.getId(), tradeOrderFragment, TradeOrderTicketFragment.class.getName());

                    fragmentTransaction.commit();

                    // Posted for the same reason as the detail binding: the replace is committed
                    // asynchronously.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tradeOrderFragment.setQuote(quote);
                        }
                    });

                }
                break;

            case TRADE_QUOTE_POSITION_DETAIL:
                if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
                    flSnapshotTradeInfoFrame.setVisibility(View.GONE);
                    vSnapshotTradeInfoDivider.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                    // A new position fragment is built on every switch. Nominal and yield are
                    // passed as floats only when a quote has arrived.
                    TradeQuotePositionDetailFragment tradeQuotePositionDetailFragment = new TradeQuotePositionDetailFragment();

                    Bundle data = new Bundle();
                    if(quote != null){
                        data.putFloat("DETAILSQUOTE_NOMINAL", quote.getNominal());
                        data.putFloat("DETAILSQUOTE_YIELD", quote.getYield());
                    }
                    data.putSerializable("DETAILSQUOTE_MAKRET", market);
                    data.putString("DETAILSQUOTE_NUM", symbol);
                    tradeQuotePositionDetailFragment.setArguments(data);

                    fragmentTransaction.replace(flSnapshotTradeFrame.getId(), tradeQuotePositionDetailFragment, TradeQuotePositionDetailFragment.class.getName());

                    fragmentTransaction.commit();
                }
                break;

            case TRADE_QUOTE_ORDER_HISTORY:
                if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
                    flSnapshotTradeInfoFrame.setVisibility(View.GONE);
                    vSnapshotTradeInfoDivider.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                    // Order history needs only market and symbol, so it does not wait for a quote.
                    OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();

                    Bundle data = new Bundle();
                    data.putSerializable("DETAILSQUOTE_MAKRET", market);
                    data.putString("DETAILSQUOTE_NUM", symbol);
                    orderHistoryFragment.setArguments(data);

                    fragmentTransaction.replace(flSnapshotTradeFrame.getId(), orderHistoryFragment, OrderHistoryFragment.class.getName());
                    fragmentTransaction.commit();
                }
                break;

            case TRADE_QUOTE_TRADE_INFO:
                // Each TRADE_QUOTE_TRADE_INFO request toggles the info frame and its divider
                // together. Unlike the trade cases above, it does not check the account code.
                if (flSnapshotTradeInfoFrame.getVisibility() == View.GONE) {
                    flSnapshotTradeInfoFrame.setVisibility(View.VISIBLE);
                    vSnapshotTradeInfoDivider.setVisibility(View.VISIBLE);
                    // refreshCurrentFragment is posted to the frame so it runs after this call
                    // returns. tradeInfoFragment is set only in the logged-in branch of
                    // setupChildFragments.
                    flSnapshotTradeInfoFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            tradeInfoFragment.refreshCurrentFragment();
                        }
                    });
                } else {
                    flSnapshotTradeInfoFrame.setVisibility(View.GONE);
                    vSnapshotTradeInfoDivider.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds every child panel except the related one in a single transaction, which onEvent adds
     * later. replace swaps out any fragment left in a frame, so rebuilding the view does not stack
     * duplicates.
     */
    private void setupChildFragments() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // The detail panel gets the normalised symbol. The chart menu and chart below receive the
        // fragment's own argument Bundle, which holds the symbol as originally passed.
        detailFragment = new DetailsQuoteFragment();
        Bundle data = new Bundle();
        data.putSerializable("DETAILSQUOTE_MAKRET", market);
        data.putString("DETAILSQUOTE_NUM", symbol);
        detailFragment.setArguments(data);
        fragmentTransaction.replace(flSnapshotDetailQuoteFrame.getId(), detailFragment,DetailsQuoteFragment.class.getName());

        chartMenuFragment = new ChartMenuFragment();
        chartMenuFragment.setArguments(getArguments());
        fragmentTransaction.replace(flSnapshotChartMenuFrame.getId(), chartMenuFragment, ChartMenuFragment.class.getName());

        PriceChartFragment chartFragment = new PriceChartFragment();
        chartFragment.setArguments(getArguments());
        fragmentTransaction.replace(flSnapshotChartFrame.getId(), chartFragment, PriceChartFragment.class.getName());

        fragmentTransaction.replace(flSnapshotTradeMenuFrame.getId(), new TradeQuoteMenuFragment(), TradeQuoteMenuFragment.class.getName());

        // A non-empty account code for the trade region marks the user as logged in. That branch
        // gets the order ticket and the trade info panel. Otherwise a before-login panel takes the
        // trade frame.
        if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
            tradeOrderFragment = new TradeOrderTicketFragment();
            Bundle orderDate = new Bundle();
            orderDate.putSerializable("TRADE_ORDER_MARKET", market);
            orderDate.putString("TRADE_ORDER_SYMBOL", symbol);
            tradeOrderFragment.setArguments(orderDate);
            tradeOrderFragment.setHasOptionsMenu(false);
            // quote is null on a first creation and holds the last quote when the view is rebuilt.
            tradeOrderFragment.setQuote(quote);
            fragmentTransaction.replace(flSnapshotTradeFrame.getId(), tradeOrderFragment, TradeOrderTicketFragment.class.getName());

            tradeInfoFragment = new TradeQuoteTradeInfoFragment();
            // The ticket and the info panel share the same Bundle instance.
            tradeInfoFragment.setArguments(orderDate);
            fragmentTransaction.replace(flSnapshotTradeInfoFrame.getId(), tradeInfoFragment, TradeQuoteTradeInfoFragment.class.getName());
            vSnapshotTradeInfoDivider.setVisibility(View.VISIBLE);
        } else {
            // tradeOrderFragment is not created in this branch. The TRADE_ORDER_TICKET_MAIN switch
            // creates it on demand once an account code exists.
            Bundle data1 = new Bundle();
            data1.putSerializable("TRADE_ORDER_MARKET", market);
            data1.putString("TRADE_ORDER_SYMBOL", symbol);
            TradeQuoteBeforeLoginFragment tradeQuoteBeforeLoginFragment = new TradeQuoteBeforeLoginFragment();
            tradeQuoteBeforeLoginFragment.setArguments(data1);
            fragmentTransaction.replace(flSnapshotTradeFrame.getId(), tradeQuoteBeforeLoginFragment, TradeQuoteBeforeLoginFragment.class.getName());
        }

        bidAskFragment = new BidAskQueueFragment();
        fragmentTransaction.replace(flSnapshotBidAskQueueFrame.getId(), bidAskFragment, BidAskQueueFragment.class.getName());

        flSnapshotBidAskQueueFrame.setVisibility(View.VISIBLE);

        // Always created, even when the footer uses QuoteDetailsFragment. onEvent calls
        // loadFundamentalItems on it only when the footer setting is off, which is when it is
        // added.
        disclaimerFragment = new QuoteDisclaimerFragment();
        disclaimerFragment.setArguments(getArguments());

        QuoteDetailsFragment quoteDetailsFragment = new QuoteDetailsFragment();
        quoteDetailsFragment.setArguments(getArguments());
        if (AppSettings.getInstance().useQuoteDetailsFooter()) {
            fragmentTransaction.replace(flSnapshotDisclaimer.getId(), quoteDetailsFragment, QuoteDetailsFragment.class.getName());
        } else {
            fragmentTransaction.replace(flSnapshotDisclaimer.getId(), disclaimerFragment, QuoteDisclaimerFragment.class.getName());
        }

        // One commit applies every replace above together.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields. Posted runnables therefore check srlSwiperefresh
        // for null.
        unbinder.unbind();
    }

    /**
     * Stops any polling, then asks for the small snapshotFields set. The reply that carries a
     * stock name takes the first branch of onEvent, which decides the fuller subscription.
     */
    public void loadQuote(final String symbol) {
        stopRefreshTimer();
        ArrayList<String> symbols = new ArrayList<>();
        symbols.add(symbol);
        try {
            // An AppException from the language lookup is printed, and no request is sent.
            requestSubscribe(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, snapshotFields);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses with the input-format resource and re-formats with the output-format resource. Both
     * Chinese languages use Locale.CHINESE and any other language uses Locale.US. HKEX and
     * mainland markets get the suffix appended; USEX does not. Null or empty input, or text that
     * fails to parse, is returned unchanged.
     */
    private String formatLastUpdate(String lastUpdate) {
        if(!EmptyChecks.isEmpty(lastUpdate)) {
            // The parser uses the default locale. Only the output format follows the app language.
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.last_update_input_format));
            Locale locale;
            try {
                locale = (AppSettings.getInstance().getLanguage() == Language.TRAD_CHINESE ? Locale.CHINESE : (AppSettings.getInstance().getLanguage() == Language.SIMP_CHINESE ? Locale.CHINESE : Locale.US));
            } catch (Exception e) {
                locale = Locale.US;
            }
            SimpleDateFormat dst_sdf = new SimpleDateFormat(getResources().getString(R.string.last_update_output_format), locale);
            try {
                String value = dst_sdf.format(sdf.parse(lastUpdate));
                if (market.equals(Market.HKEX) || market.equals(Market.SZ_N_CONNECT) || market.equals(Market.SH_N_CONNECT) || market.equals(Market.SH_A) || market.equals(Market.SZ_A)) {
                    value += " " + getResources().getString(R.string.last_update_suffix);
                }
                return value;
            } catch (ParseException e) {
                return lastUpdate;
            }
        }
        return lastUpdate;
    }

    /**
     * Sends nothing unless there is a symbol and the session has a non-empty TGT. This is the
     * credentialed overload with its boolean argument false. showLoading comes first, and onEvent
     * or the failure listener hides it.
     */
    private void requestSubscribe(final String language, ArrayList<String> symbols, ArrayList<String> fields) {
        if (symbols.size() > 0 && !EmptyChecks.isEmpty(Session.getInstance().getTgt())) {
            getParentActivity().showLoading();
            try {
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        language,
                        symbols,
                        fields,
                        false,
                        MarketCodeConverter.getInstance().toExchangeCode(market)
                );
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onEvent after each full update while the feed is BMP. A BMP feed uses the
     * overload without user id or TGT. Unlike requestSubscribe, it neither checks the TGT nor
     * shows loading. onEvent handles nameless, non-real-time replies under BMP by copying only bid
     * and ask.
     */
    private void requestBmpSnapshot() {
        ArrayList<String> symbols = new ArrayList<String>();
        symbols.add(symbol);
        try {
            if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP) {
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        false,
                        symbols,
                        bmpFields,
                        MarketCodeConverter.getInstance().toExchangeCode(market)
                );
            } else {
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        symbols,
                        bmpFields,
                        false,
                        MarketCodeConverter.getInstance().toExchangeCode(market)
                );
            }
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the call by the market's pending feed type. BMP uses the credential-free overload
     * with true and drops "Q4". DELAY_SNAPSHOT uses the credentialed overload with false. Any
     * other feed uses it with true. Both credentialed paths add "Q4" if it is missing.
     */
    private void requestQuote(final String language, ArrayList<String> symbols, ArrayList<String> fields) {
        if (symbols.size() > 0 && !EmptyChecks.isEmpty(Session.getInstance().getTgt())) {
            getParentActivity().showLoading();
            try {
                if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP) {
                    // remove(Object) mutates the caller's static list. streamingFields drops from
                    // 22 codes to 21 here, and a later non-BMP call appends "Q4" at the end rather
                    // than at its old position.
                    fields.remove("Q4");
                    RequestDispatcher.getInstance().sendRequest(
                            Session.getInstance().getBrokerId(),
                            language,
                            true,
                            symbols,
                            fields,
                            MarketCodeConverter.getInstance().toExchangeCode(market)
                    );
                } else if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT) {
                    // The contains check keeps "Q4" from being added twice when the same static
                    // list is passed again.
                    if (!fields.contains("Q4")){
                        fields.add("Q4");
                    }
                    RequestDispatcher.getInstance().sendRequest(
                            Session.getInstance().getBrokerId(),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            language,
                            symbols,
                            fields,
                            false,
                            MarketCodeConverter.getInstance().toExchangeCode(market)
                    );
                } else {
                    if (!fields.contains("Q4")) {
                        fields.add("Q4");
                    }
                    RequestDispatcher.getInstance().sendRequest(
                            Session.getInstance().getBrokerId(),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            language,
                            symbols,
                            fields,
                            true,
                            MarketCodeConverter.getInstance().toExchangeCode(market)
                    );
                }
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the refresh executor's thread when polling. Polls one symbol with streamingFields
     * and true through the single-symbol overload. It has no TGT check and does not show loading.
     * Exceptions are printed and the next tick tries again.
     */
    public void requestSymbolQuote() {
        try {
            RequestDispatcher.getInstance().sendRequest(
                    Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    symbol,
                    streamingFields,
                    true,
                    MarketCodeConverter.getInstance().toExchangeCode(market)
            );
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at a fixed rate with no initial delay: an interval of 5000 ms sends a request at once
     * and then every 5 s. A future that is still set makes repeat calls do nothing.
     * refreshExecutor is non-null whenever refreshTask is, because onStart sets both and onStop
     * clears both.
     */
    private void startRefreshTimer() {
        if (refreshFuture == null && refreshTask != null) {
            refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) may interrupt a request in progress. Nulling the future lets startRefreshTimer
     * schedule again.
     */
    private void stopRefreshTimer() {
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<StockQuote> quotes = quoteUpdate.getQuotes();
                    String lastUpdateStr = null;
                    if (quotes.size() > 0) {
                        StockQuote stockQuote = quotes.get(0);

                        // Compared against the normalised symbol, so an HKEX reply must read
                        // "00005", not "5", to match.
                        if (stockQuote.getSymbol() != null && stockQuote.getSymbol().length() > 0 && stockQuote.getSymbol().equals(symbol) && stockQuote.getClassification() != null) {

                            // A response carrying the stock name is the initial snapshot: subscribe to the fields of its classification
                            if (stockQuote != null && stockQuote.getName() != null && !EmptyChecks.isEmpty(stockQuote.getName())) {
                                lastUpdateKey = stockQuote.getName();
                                if (detailFragment != null && detailFragment.isAdded()) {
                                    detailFragment.setStockName(lastUpdateKey);
                                }
                                ArrayList<String> symbols = new ArrayList<>();
                                symbols.add(stockQuote.getSymbol());

                                // Connect stocks of class "S" subscribe to nothing here. CBBC
                                // ("C") and warrant ("W") quotes get their own field sets in every
                                // market.
                                if (stockQuote.getClassification().equals("S")) {
                                    if (market != Market.SH_N_CONNECT && market != Market.SZ_N_CONNECT) {
                                        try {
                                            requestQuote(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, streamingFields);
                                        } catch (AppException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // For SH_N_CONNECT and SZ_N_CONNECT stocks nothing is
                                        // requested here; the refresh timer calls requestSymbolQuote
                                        // instead. The timer only starts if the task was created,
                                        // that is when the pending feed for the market is CCOG.
                                        startRefreshTimer();
                                    }
                                } else if (stockQuote.getClassification().equals("C")) {
                                    try {
                                        requestQuote(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, cbbcFields);
                                    } catch (AppException e) {
                                        e.printStackTrace();
                                    }
                                } else if (stockQuote.getClassification().equals("W")) {
                                    try {
                                        requestQuote(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, warrantFields);
                                    } catch (AppException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any other classification triggers no follow-up request, so
                                    // the loading indicator is cleared now.
                                    getParentActivity().hideLoading();
                                }

                                // The related panel and fundamental items are set up once per
                                // instance. onRefresh does not reset firstLoad, so a refreshed
                                // snapshot skips this block.
                                if (firstLoad) {
                                    if (hasRelatedTabs(stockQuote)) {
                                        flSnapshotRelatedFrame.setVisibility(View.VISIBLE);
                                    } else {
                                        flSnapshotRelatedFrame.setVisibility(View.GONE);
                                    }

                                    // Each class gets its own related fragment. A classification
                                    // other than "S", "C" or "W" leaves the related frame empty.
                                    if (stockQuote.getClassification().equals("S")) {

                                        if (!AppSettings.getInstance().useQuoteDetailsFooter()) {
                                            if (market == Market.SZ_N_CONNECT || market == Market.SH_N_CONNECT) {
                                                disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_STOCK);
                                            } else {
                                                disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK);
                                            }
                                        }

                                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                                        RelatedQuoteFragment relatedQuoteFragment = new RelatedQuoteFragment();
                                        relatedQuoteFragment.setArguments(getArguments());
                                        fragmentTransaction.replace(flSnapshotRelatedFrame.getId(), relatedQuoteFragment, RelatedQuoteFragment.class.getName());

                                        fragmentTransaction.commit();
                                    } else if (stockQuote.getClassification().equals("C")) {

                                        if (!AppSettings.getInstance().useQuoteDetailsFooter()) {
                                            disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC);
                                        }

                                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                                        SnapshotDetailQuoteRelatedCbbcFragment cbbcFragment = new SnapshotDetailQuoteRelatedCbbcFragment();
                                        cbbcFragment.setArguments(getArguments());
                                        fragmentTransaction.replace(flSnapshotRelatedFrame.getId(), cbbcFragment, SnapshotDetailQuoteRelatedCbbcFragment.class.getName());

                                        fragmentTransaction.commit();
                                    } else if (stockQuote.getClassification().equals("W")) {
                                        if (!AppSettings.getInstance().useQuoteDetailsFooter()) {
                                            disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT);
                                        }

                                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                                        SnapshotDetailQuoteRelatedWarrantFragment warrantFragment = new SnapshotDetailQuoteRelatedWarrantFragment();
                                        warrantFragment.setArguments(getArguments());
                                        fragmentTransaction.replace(flSnapshotRelatedFrame.getId(), warrantFragment, SnapshotDetailQuoteRelatedWarrantFragment.class.getName());

                                        fragmentTransaction.commit();
                                    }

                                    firstLoad = false;
                                }
                            } else if (QuoteFeedType.BMP == AppState.getInstance().getPendingRequests().get(market) &&
                                    !quoteUpdate.isRealTime()) {
                                if (stockQuote.getSymbol() != null && stockQuote.getSymbol().length() > 0 && stockQuote.getSymbol().equals(symbol)) {

                                    // Only ask and bid are copied into the existing quote. The
                                    // rest of the stored quote keeps the values from the last full
                                    // update.
                                    quote.setAsk(stockQuote.getAsk());
                                    quote.setBid(stockQuote.getBid());

                                    if (bidAskFragment != null && bidAskFragment.isAdded()) {
                                        bidAskFragment.setAskPrice(market, quote.getAsk());
                                        bidAskFragment.setBidPrice(market, quote.getBid());
                                    }

                                    // The last-update broadcast still goes out, although no full
                                    // quote intents are sent.
                                    broadcastLastUpdate(quoteUpdate);
                                }
                            } else {
                                // A numeric underlying code, such as 700, is always subscribed
                                // with indexFields. A non-numeric one is subscribed only when the
                                // MT_LOCAL_INDEX2 flag is present and StreamingQuoteManager
                                // recognises it as a stock code. This runs on every full update,
                                // not once.
                                if (!EmptyChecks.isEmpty(stockQuote.getUnderlyingCode())) {
                                    underlyingSymbol = stockQuote.getUnderlyingCode();

                                    try {
                                        if (!NumberFormatter.getInstance().isNumeric(underlyingSymbol)) {
                                            if (FlagRegistry.getInstance().getFlags().contains("MT_LOCAL_INDEX2")) {
                                                if (StreamingQuoteManager.getInstance(getContext()).isStockCode(underlyingSymbol)) {
                                                    ArrayList<String> symbols = new ArrayList<>();
                                                    symbols.add(underlyingSymbol);

                                                    requestSubscribe(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                                                            symbols,
                                                            indexFields);
                                                }
                                            }
                                        } else {
                                            ArrayList<String> symbols = new ArrayList<>();
                                            symbols.add(underlyingSymbol);

                                            requestSubscribe(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                                                    symbols,
                                                    indexFields);
                                        }
                                    } catch (AppException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The third argument is false on the first chart load and true
                                // after that. onRefresh sets chartFirstLoad back to true, so the
                                // next load passes false again.
                                if (chartMenuFragment != null && chartMenuFragment.isAdded()) {
                                    chartMenuFragment.loadChart(quoteUpdate.isRealTime(),
                                            QuoteFeedType.BMP == AppState.getInstance().getPendingRequests().get(market),
                                            !chartFirstLoad);

                                    chartFirstLoad = false;
                                }

                                // The whole quote object is replaced, then given the name kept
                                // from the snapshot.
                                quote = stockQuote;
                                quote.setName(lastUpdateKey);

                                // Receivers must read the extras under the exact keys written
                                // here. Markets not listed in the switch get no last-update extra,
                                // leave lastUpdateStr null, and keep the previous lastUpdateText.
                                Intent lastQuoteIntent = new Intent();
                                lastQuoteIntent.setAction("SNAPSHOT_QUOTE_USER_INFO");
                                if (quoteUpdate.getQuoteCounter() != null) {
                                    lastQuoteIntent.putExtra("QUOTE_COUNT", quoteUpdate.getQuoteCounter().getCount());
                                }
                                lastQuoteIntent.putExtra("HAS_UNDERLYING", !EmptyChecks.isEmpty(quote.getUnderlyingName()));
                                lastQuoteIntent.putExtra("IS_REAL_TIME", quoteUpdate.isRealTime());
                                switch (market) {
                                    case HKEX:
                                        lastQuoteIntent.putExtra("LAST_UPDTAE",quoteUpdate.getHkLastUpdate());
                                        lastUpdateStr = quoteUpdate.getHkLastUpdate();
                                        lastUpdateText = formatLastUpdate(quoteUpdate.getHkLastUpdate());
                                        break;
                                    case USEX:
                                        lastQuoteIntent.putExtra("LAST_UPDTAE",quoteUpdate.getUsLastUpdate());
                                        lastUpdateStr = quoteUpdate.getUsLastUpdate();
                                        lastUpdateText = formatLastUpdate(quoteUpdate.getUsLastUpdate());
                                        break;
                                    case SH_N_CONNECT:
                                    case SZ_N_CONNECT:
                                    case SH_A:
                                    case SZ_A:
                                        lastQuoteIntent.putExtra("LAST_UPDTAE",quoteUpdate.getCnLastUpdate());
                                        lastUpdateStr = quoteUpdate.getCnLastUpdate();
                                        lastUpdateText = formatLastUpdate(quoteUpdate.getCnLastUpdate());
                                        break;
                                }
                                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(lastQuoteIntent);

                                broadcastLastUpdate(quoteUpdate);

                                Intent nominalIntent = new Intent("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
                                // NaN values are sent as 0, so a missing nominal arrives as 0.0.
                                nominalIntent.putExtra("DETAILSQUOTE_NOMINAL", Float.isNaN(quote.getNominal()) ? 0 : quote.getNominal());
                                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(nominalIntent);
                                Intent previousCloseIntent = new Intent("STREAMING_QUOTE_STOCK_PREVIOUS_CLOSE_UPDATE");
                                previousCloseIntent.putExtra("DETAILSQUOTE_PREVIOUS_CLOSE", !Float.isNaN(quote.getPreviousClose()) ? quote.getPreviousClose() : 0);
                                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(previousCloseIntent);

                                if (detailFragment != null && detailFragment.isAdded()) {
                                    detailFragment.setInfoValue(lastUpdateText);
                                    detailFragment.bindSnapshot(quote, market);
                                }
                                if (tradeOrderFragment != null && tradeOrderFragment.isAdded()) {
                                    tradeOrderFragment.setQuote(quote);
                                }
                                // Under BMP this update's bid and ask are not used. Labels are
                                // shown and requestBmpSnapshot fetches them, and the BMP branch
                                // above fills them in. Otherwise they are taken from this quote.
                                if (bidAskFragment != null && bidAskFragment.isAdded()) {
                                    bidAskFragment.setReferencePrice(quote.getPreviousClose());
                                    if (QuoteFeedType.BMP == AppState.getInstance().getPendingRequests().get(market)) {
                                        bidAskFragment.showLabels();
                                        requestBmpSnapshot();
                                    } else {
                                        bidAskFragment.setAskPrice(market, quote.getAsk());
                                        bidAskFragment.setBidPrice(market, quote.getBid());
                                    }
                                    bidAskFragment.setSpreadType(quote.getSpreadType());
                                }
                                // The compact header is refreshed only while it is shown, so it
                                // tracks the latest quote.
                                if (headerShown) {
                                    sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildQuoteBundle());
                                }

                                // The copy bundle has the quote parcel and market, the quote
                                // counter when present, the real-time flag, and the raw
                                // last-update string rather than the formatted one.
                                Intent quoteCopyIntent = new Intent("SNAPSHOT_QUOTE_COPY_INFO");
                                Bundle quoteCopyBundle = buildQuoteBundle();
                                if (quoteUpdate.getQuoteCounter() != null) {
                                    quoteCopyBundle.putLong("DETAILSQUOTE_QUOTE_COUNT", quoteUpdate.getQuoteCounter().getCount());
                                }
                                quoteCopyBundle.putBoolean("DETAILSQUOTE_REALTIME", quoteUpdate.isRealTime());
                                quoteCopyBundle.putString("DETAILSQUOTE_LASTUPDATE", lastUpdateStr);
                                quoteCopyIntent.putExtra("DETAILSQUOTE_QUOTE_BUNDLE", quoteCopyBundle);
                                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(quoteCopyIntent);
                            }
                        } else if (stockQuote.getSymbol() != null && stockQuote.getSymbol().length() > 0 && stockQuote.getSymbol().equals(underlyingSymbol)) {
                            // The underlying quote goes only to the detail panel, through
                            // bindQuote.
                            underlyingQuote = stockQuote;

                            if (detailFragment != null && detailFragment.isAdded()) {
                                detailFragment.bindQuote(stockQuote);
                            }
                        }
                        // Loading is hidden for any non-empty update, including one that matches
                        // neither symbol.
                        getParentActivity().hideLoading();
                    } else {
                        getParentActivity().hideLoading();
                        // An empty update clears quote, so later bundles carry a parcel with a
                        // null quote.
                        quote = null;
                    }
                    // The null check covers a runnable that runs after onDestroyView has unbound
                    // the views.
                    if (srlSwiperefresh != null) {
                        srlSwiperefresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a LastUpdateObject for the current market and sends it as QUOTE_LAST_UPDATE. Only
     * HKEX sets the enabled flag, which is true while its feed is BMP. USEX, HKEX and mainland
     * markets each take their own timestamp from the update.
     */
    private void broadcastLastUpdate(QuoteUpdate quoteUpdate){
        Intent intent = new Intent();
        intent.setAction("QUOTE_LAST_UPDATE");
        LastUpdateObject lastUpdateObject = new LastUpdateObject();
        lastUpdateObject.setMarket(market);
        lastUpdateObject.setDataType(LastUpdateObject.DataType.STOCK);
        lastUpdateObject.setRealTime(quoteUpdate.isRealTime());
        switch (market) {
            case HKEX:
                lastUpdateObject.setEnabled(QuoteFeedType.BMP == AppState.getInstance().getPendingRequests().get(market));
                lastUpdateObject.setLastUpdate(quoteUpdate.getHkLastUpdate());
                break;
            case SZ_N_CONNECT:
            case SH_N_CONNECT:
            case SH_A:
            case SZ_A:
                lastUpdateObject.setLastUpdate(quoteUpdate.getCnLastUpdate());
                break;
            case USEX:
                lastUpdateObject.setLastUpdate(quoteUpdate.getUsLastUpdate());
                break;
        }
        intent.putExtra("LAST_UPDATE_OBJECT",lastUpdateObject);
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
    }

    @Override
    public void onRefresh() {
        chartFirstLoad = true;
        loadQuote(symbol);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The header switches only when scrollY crosses 80 pixels, and headerShown stops repeat switches
        // on every scroll event. A scrollY of exactly 80 counts as not past.
        if (scrollY > 80) {
            if (!headerShown) {
                sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildQuoteBundle());
                headerShown = true;
            }
        } else if (headerShown) {
            // The title header needs no data, so no bundle is passed.
            sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT, null);
            headerShown = false;
        }
    }

    /**
     * Returns a new Bundle each call, so callers can add their own keys. The quote inside may be
     * null before the first reply or after an empty update.
     */
    private Bundle buildQuoteBundle() {
        Bundle bundle = new Bundle();

        DetailQuoteParcelable parcel = new DetailQuoteParcelable();
        parcel.setQuote(quote);
        bundle.putParcelable("DETAILSQUOTE_QUOTE", parcel);
        bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        return bundle;
    }

    /**
     * Records which header was last requested, so onScrollChange switches only on a crossing and
     * onEvent refreshes the full header only while it shows.
     */
    private boolean headerShown = false;
    /**
     * Cleared after the first named snapshot, once the related panel has been added.
     */
    private boolean firstLoad = true;
    /**
     * Passed inverted to loadChart, then cleared after the first load. onRefresh sets it again.
     */
    private boolean chartFirstLoad = true;

    /**
     * Exists only between an onStart whose condition held and the next onStop.
     */
    private ScheduledExecutorService refreshExecutor = null;
    private Runnable refreshTask = null;
    /**
     * Non-null only while polling is scheduled. stopRefreshTimer nulls it after cancelling.
     */
    private ScheduledFuture<?> refreshFuture = null;

    /**
     * Created in onCreateView. Added and removed by registerReceivers and unregisterReceivers.
     */
    private BroadcastReceiver scrollReceiver = null;
    private IntentFilter scrollFilter = null;

    /**
     * View fields bound by ButterKnife in onCreateView. They are cleared on unbind in
     * onDestroyView.
     */
    @BindView(R.id.sv_snapshot_detail_quote_scroll)
    StickyNestScrollView svSnapshotDetailQuoteScroll;
    @BindView(R.id.srl_swiperefresh)
    SwipeRefreshLayout srlSwiperefresh;
    @BindView(R.id.fl_snapshot_detail_quote_frame)
    FrameLayout flSnapshotDetailQuoteFrame;
    @BindView(R.id.fl_snapshot_chart_menu_frame)
    FrameLayout flSnapshotChartMenuFrame;
    @BindView(R.id.fl_snapshot_chart_frame)
    FrameLayout flSnapshotChartFrame;
    @BindView(R.id.fl_snapshot_trade_menu_frame)
    FrameLayout flSnapshotTradeMenuFrame;
    @BindView(R.id.fl_snapshot_trade_frame)
    FrameLayout flSnapshotTradeFrame;
    @BindView(R.id.fl_snapshot_trade_info_frame)
    FrameLayout flSnapshotTradeInfoFrame;
    @BindView(R.id.ll_content_main_measure)
    LinearLayout llContentMainMeasure;
    @BindView(R.id.fl_snapshot_related_frame)
    FrameLayout flSnapshotRelatedFrame;
    @BindView(R.id.v_snapshot_trade_info_divider)
    View vSnapshotTradeInfoDivider;
    @BindView(R.id.fl_snapshot_bid_ask_queue_frame)
    FrameLayout flSnapshotBidAskQueueFrame;
    @BindView(R.id.fl_snapshot_disclaimer)
    FrameLayout flSnapshotDisclaimer;
    @BindView(R.id.lv_fragment_snapshot_detail_quote)
    LinearLayout lvFragmentSnapshotDetailQuote;

    private Unbinder unbinder;
    /**
     * Holds the normalised form, such as "00005" for HKEX, and is compared against each reply's
     * symbol.
     */
    public String symbol;
    /**
     * Set from the last full update's underlying code. Replies for this code take the underlying
     * branch of onEvent.
     */
    public String underlyingSymbol;

    private QuoteDisclaimerFragment disclaimerFragment;
    private Market market;
    /**
     * Holds the stock name from the named snapshot. It is reapplied to each full update.
     */
    private String lastUpdateKey;
    /**
     * Formatted by formatLastUpdate on each full update. It is reused when the Connect detail
     * panel is rebuilt.
     */
    private String lastUpdateText;
    /**
     * The latest full quote. The BMP branch changes only its bid and ask, and an empty update sets
     * it to null.
     */
    private StockQuote quote;
    private StockQuote underlyingQuote;
    private ChartMenuFragment chartMenuFragment;
    private BidAskQueueFragment bidAskFragment;
    /**
     * Replaced when a Connect market rebuilds the detail panel. onEvent checks isAdded before each
     * use.
     */
    private DetailsQuoteFragment detailFragment;
    private TradeOrderTicketFragment tradeOrderFragment;
    private TradeQuoteTradeInfoFragment tradeInfoFragment;
    private void doNothing() {
    }
}
