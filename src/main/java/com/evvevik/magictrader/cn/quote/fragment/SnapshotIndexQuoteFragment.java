/*
 * Shows the snapshot page for one market index: it builds a vertical stack of child-fragment
 * containers, loads the quote in two requests, and passes the results to the header, the chart
 * menu and app-wide broadcasts. onCreateView reads the quote number and market from the arguments,
 * builds the containers, adds the child fragments and starts loadQuote. Replies arrive on the
 * event bus in onEvent, and index status arrives in onIndexStatus; both post their work to handler
 * before touching views. The field quoteNumber, normalised by loadQuote, is the key that decides
 * which quote updates belong to this page. Scrolling past a threshold swaps the activity's header
 * between a title and a quote header.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import com.evvevik.magictrader.cn.quote.util.QuoteFetchFailureListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteDetailsFragment;
import com.evvevik.magictrader.cn.common.parcelable.quote.DetailQuoteParcelable;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexStatusListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexStatusResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.view.StickyNestScrollView;
import com.evvevik.nativechart.fragment.PriceChartFragment;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SnapshotIndexQuoteFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener, OnTradeListener, IndexStatusListener {

    /**
     * Field codes for the first request, which loadQuote sends; only the name and type from its
     * reply are used.
     */
    private static final ArrayList<String> snapshotFieldCodes = new ArrayList<>();
    /**
     * Field codes for the second request, which onEvent sends once the first reply's type is "S".
     * The list is static and shared by every instance.
     */
    private static final ArrayList<String> indexQuoteFieldCodes = new ArrayList<>();
    /**
     * Padded or encoded by loadQuote. Incoming quotes are matched against this value, so it must
     * be in the same form the server returns as the quote code.
     */
    public String quoteNumber;
    @BindView(R.id.srl_swiperefresh)
    SwipeRefreshLayout srlSwiperefresh;
    @BindView(R.id.sv_snapshot_detail_quote_scroll)
    StickyNestScrollView svSnapshotDetailQuoteScroll;
    @BindView(R.id.ll_content_main_measure)
    LinearLayout llContentMainMeasure;
    @BindView(R.id.lv_fragment_snapshot_detail_quote)
    LinearLayout lvFragmentSnapshotDetailQuote;
    private StockQuote quote;
    /**
     * Kept from the first reply, because the later full quote comes back without a name and is
     * given this one.
     */
    private String quoteName;
    private IndexStatusResponse indexStatus = null;
    private Market market;
    /**
     * True while the activity shows the quote header rather than the title; onScrollChange changes
     * it only when the threshold is crossed.
     */
    private boolean headerVisible = false;
    /**
     * Its height is set in onResume after layout.
     */
    private View spacerView;

    private SnapshotIndexQuoteFragment2 headerFragment;
    private ChartMenuFragment chartMenuFragment;
    private QuoteDisclaimerFragment disclaimerFragment;
    private String lastUpdateText;
    FrameLayout headerContainer;
    FrameLayout chartContainer;
    FrameLayout chartMenuContainer;
    FrameLayout disclaimerContainer;
    FrameLayout extraContainer;

    /**
     * Passed to the chart menu as the inverse of its last argument, so the first chart load after
     * creation or a refresh is told apart from later reloads.
     */
    private boolean firstLoad = true;

    static {
        snapshotFieldCodes.add("A1");
        snapshotFieldCodes.add("A2");

        indexQuoteFieldCodes.add("Q3");
        indexQuoteFieldCodes.add("Q4");
        indexQuoteFieldCodes.add("Q11");
        indexQuoteFieldCodes.add("Q12");
        indexQuoteFieldCodes.add("Q7");
        indexQuoteFieldCodes.add("Q8");
        indexQuoteFieldCodes.add("Q5");
        indexQuoteFieldCodes.add("Q6");
        indexQuoteFieldCodes.add("Q10");
        indexQuoteFieldCodes.add("Q13");
        indexQuoteFieldCodes.add("A2");
        indexQuoteFieldCodes.add("Q9");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_snapshot_index_quote, container, false);
        ButterKnife.bind(this, root);

        // The quote number is read only when non-empty. Without it, market stays unset and no
        // quote is loaded, but setupContainers still reads market right after.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            quoteNumber = getArguments().getString("DETAILSQUOTE_NUM", "");
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            onArgumentsLoaded();
        }

        // Must run before addChildFragments, which looks up the container ids set here.
        setupContainers();
        addChildFragments();

        svSnapshotDetailQuoteScroll.setOnScrollChangeListener(this);
        srlSwiperefresh.setOnRefreshListener(this);

        if (!EmptyChecks.isEmpty(quoteNumber)) {
            EventBus.getInstance().addListener(this);
            fetchFailureListener.register();
            // Registers for bus events before sending the request, so the reply cannot be missed.
            loadQuote(quoteNumber);
        }

        return root;
    }

    private void onArgumentsLoaded() {
    }

    /**
     * Builds the children in order: header, separator, chart menu, separator, chart, an optional
     * separator and extra section, spacer, disclaimer. Each container gets a fixed id so child
     * fragments can be placed into it. The chart is a fixed 210 dp, which is 420 px at a display
     * density of 2.0.
     */
    private void setupContainers() {
        // Clears any views left from an earlier onCreateView so the stack is not built twice.
        lvFragmentSnapshotDetailQuote.removeAllViews();

        LinearLayout.LayoutParams stretchOutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int chartHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, chartHeight);

        int separatorHeight = (int) getParentActivity().getThemeResolver().getDimension(R.attr.separator_height);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight);

        headerContainer = new FrameLayout(getParentActivity());
        headerContainer.setLayoutParams(stretchOutParams);
        headerContainer.setId(R.id.header_container);
        lvFragmentSnapshotDetailQuote.addView(headerContainer);

        View separator = new View(getParentActivity());
        separator.setLayoutParams(separatorParams);
        lvFragmentSnapshotDetailQuote.addView(separator);

        chartMenuContainer = new FrameLayout(getParentActivity());
        chartMenuContainer.setLayoutParams(stretchOutParams);
        chartMenuContainer.setId(R.id.chart_menu_container);
        lvFragmentSnapshotDetailQuote.addView(chartMenuContainer);

        separator = new View(getParentActivity());
        separator.setLayoutParams(separatorParams);
        lvFragmentSnapshotDetailQuote.addView(separator);

        chartContainer = new FrameLayout(getParentActivity());
        chartContainer.setLayoutParams(chartParams);
        chartContainer.setId(R.id.chart_container);
        lvFragmentSnapshotDetailQuote.addView(chartContainer);

        // extraContainer stays null when there are no extra sections; addChildFragments checks
        // that to skip the related fragment.
        if (hasExtraSections()) {
            separator = new View(getParentActivity());
            separator.setLayoutParams(separatorParams);
            lvFragmentSnapshotDetailQuote.addView(separator);

            extraContainer = new FrameLayout(getParentActivity());
            extraContainer.setLayoutParams(stretchOutParams);
            extraContainer.setId(R.id.related_container);
            lvFragmentSnapshotDetailQuote.addView(extraContainer);
        }

        spacerView = new View(getParentActivity());
        ViewStyler.setBackgroundColorRes(spacerView, getParentActivity(), R.attr.spacer_background);
        lvFragmentSnapshotDetailQuote.addView(spacerView);

        disclaimerContainer = new FrameLayout(getParentActivity());
        disclaimerContainer.setLayoutParams(stretchOutParams);
        disclaimerContainer.setId(R.id.disclaimer_container);
        lvFragmentSnapshotDetailQuote.addView(disclaimerContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the heights are read after the scroll view has been laid out; before layout
        // both would be zero.
        svSnapshotDetailQuoteScroll.post(new Runnable() {
            public void run() {
                // The spacer takes up whatever height the content is taller than the scroll view
                int spacerHeight = llContentMainMeasure.getHeight() - svSnapshotDetailQuoteScroll.getHeight();

                if (spacerHeight <= 0) {
                    spacerHeight = 0;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacerHeight);
                spacerView.setLayoutParams(params);
            }
        });
    }

    /**
     * True only for HKEX and the four China markets, and only when that market's resource array is
     * non-empty. Other markets leave the array null. market must already be read from the
     * arguments.
     */
    private boolean hasExtraSections() {
        int[] extraSections = null;

        switch (market) {
            case HKEX:
                extraSections = getResources().getIntArray(R.array.hkex_index_related_sections);
                break;
            case SH_N_CONNECT:
            case SH_A:
            case SZ_N_CONNECT:
            case SZ_A:
                extraSections = getResources().getIntArray(R.array.china_index_related_sections);
                break;
        }

        return extraSections != null && extraSections.length > 0;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_INDEX_QUOTE_FRAGMENT;
    }

    /** Hides the loading indicator and the pull-to-refresh spinner when a quote request fails. */
    private final QuoteFetchFailureListener fetchFailureListener = new QuoteFetchFailureListener(
            QuoteFetchFailureListener.SNAPSHOT_INDEX, new Runnable() {
        @Override
        public void run() {
            // Posts through handler so the loading indicator and spinner are changed on the
            // handler's thread, whatever thread reports the failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached or its view gone by the time the failure
                    // arrives, so both targets are null-checked.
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
        EventBus.getInstance().addListener(this);
        SearchCallbackRegistry.getInstance().addIndexStatusListener(this);
        // A failed quote request gets no reply: stop waiting for it.
        fetchFailureListener.register();
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        SearchCallbackRegistry.getInstance().removeIndexStatusListener(this);
        fetchFailureListener.unregister();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {
        switch (fragmentId) {
        }
    }

    private void addChildFragments() {
        // Each child receives this fragment's own argument bundle, so all of them see the same
        // quote number and market.
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        headerFragment = new SnapshotIndexQuoteFragment2();
        headerFragment.setArguments(getArguments());
        transaction.replace(headerContainer.getId(), headerFragment, SnapshotIndexQuoteFragment2.class.getName());

        chartMenuFragment = new ChartMenuFragment();
        chartMenuFragment.setArguments(getArguments());
        transaction.replace(chartMenuContainer.getId(), chartMenuFragment, ChartMenuFragment.class.getName());

        PriceChartFragment priceChartFragment = new PriceChartFragment();
        priceChartFragment.setArguments(getArguments());
        transaction.replace(chartContainer.getId(), priceChartFragment, PriceChartFragment.class.getName());

        if (extraContainer != null) {
            SnapshotIndexQuoteRelatedFragment snapshotDetailQuoteRelatedFragment = new SnapshotIndexQuoteRelatedFragment();
            snapshotDetailQuoteRelatedFragment.setArguments(getArguments());
            transaction.replace(extraContainer.getId(), snapshotDetailQuoteRelatedFragment, SnapshotIndexQuoteRelatedFragment.class.getName());
        }

        disclaimerFragment = new QuoteDisclaimerFragment();
        disclaimerFragment.setArguments(getArguments());

        // Both the disclaimer and the details fragment are created, but only one is placed in the
        // disclaimer container, depending on the fundamental setting.
        QuoteDetailsFragment fundamentalFragment = new QuoteDetailsFragment();
        fundamentalFragment.setArguments(getArguments());

        if (AppSettings.getInstance().isFundamentalEnabled()) {
            transaction.replace(disclaimerContainer.getId(), fundamentalFragment, QuoteDetailsFragment.class.getName());
        } else {
            transaction.replace(disclaimerContainer.getId(), disclaimerFragment, QuoteDisclaimerFragment.class.getName());
        }

        // commit is asynchronous, so the disclaimer fragment is not yet attached when this
        // returns.
        transaction.commit();

        // Deferred to a later handler turn so the committed transaction has run before the
        // disclaimer fragment loads its items. It runs only when that fragment is the one placed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AppSettings.getInstance().isFundamentalEnabled()) {
                    disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The request list holds the number exactly as given, while the field quoteNumber gets the
     * market's form. For example, HKEX "5" becomes "00005" and a China market "1" becomes
     * "000001". A US code is URL-encoded as UTF-8.
     */
    public void loadQuote(String _quoteNumber) {
        ArrayList<String> quoteNumbers = new ArrayList<>();
        quoteNumbers.add(_quoteNumber);

        try {
            if (market.equals(Market.HKEX)) {
                quoteNumber = String.format("%05d", Integer.valueOf(_quoteNumber));
            } else if (market.equals(Market.SH_N_CONNECT) || market.equals(Market.SZ_N_CONNECT)
                    || market.equals(Market.SH_A) || market.equals(Market.SZ_A)) {
                quoteNumber = String.format("%06d", Integer.valueOf(_quoteNumber));
            } else if (market.equals(Market.USEX)) {
                quoteNumber = URLEncoder.encode(_quoteNumber, "UTF-8");
            } else {
                quoteNumber = _quoteNumber;
            }
        } catch (Exception e) {
            quoteNumber = _quoteNumber;
        }

        try {
            requestSnapshot(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), quoteNumbers, snapshotFieldCodes);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps both SH markets to "SH" and both SZ markets to "SZ". Any market not listed falls back
     * to "HK".
     */
    private String marketCode(Market market) {
        switch (market) {
            case HKEX:
                return "HK";
            case SH_N_CONNECT:
            case SH_A:
                return "SH";
            case SZ_N_CONNECT:
            case SZ_A:
                return "SZ";
            case USEX:
                return "US";
        }
        return "HK";
    }

    /**
     * Parses the raw time with the source format and prints it with the display format. Both
     * Chinese languages use Locale.CHINESE; all others use Locale.US. For HKEX and the four China
     * markets a time-zone label is appended, but not for USEX. A null or empty value, or one that
     * fails to parse, is returned unchanged.
     */
    private String formatLastUpdate(String lastUpdate) {
        if (!EmptyChecks.isEmpty(lastUpdate)) {
            SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.last_update_source_format));
            Locale locale = Locale.US;

            try {
                locale = AppSettings.getInstance().getLanguage() == Language.TRAD_CHINESE ? Locale.CHINESE : (AppSettings.getInstance().getLanguage() == Language.SIMP_CHINESE ? Locale.CHINESE : Locale.US);
            } catch (Exception e) {
            }

            SimpleDateFormat format2 = new SimpleDateFormat(getResources().getString(R.string.last_update_display_format), locale);

            try {
                String dateString = format2.format(format.parse(lastUpdate));

                if (market.equals(Market.HKEX) || market.equals(Market.SZ_N_CONNECT)
                        || market.equals(Market.SH_N_CONNECT) || market.equals(Market.SH_A)
                        || market.equals(Market.SZ_A)) {
                    dateString = dateString + " " + getResources().getString(R.string.last_update_time_zone);
                }

                return dateString;
            } catch (ParseException ex) {
            }

            return lastUpdate;
        }

        return lastUpdate;
    }

    /**
     * Shows the loading indicator before anything is sent; the matching hide happens in onEvent or
     * the failure listener. At most one quote request is sent. If none of the three feed
     * conditions holds, no quote request goes out, but the index status request below is still
     * made.
     */
    private void requestSnapshot(String lang, ArrayList<String> quoteNumbers, ArrayList<String> fieldCodes) {
        getParentActivity().showLoading();

        try {
            // Hong Kong quotes use the realtime feed when the session holds the HSI realtime entitlement
            boolean realtime = Market.HKEX.equals(market)
                    && Session.getInstance().getPermissions().contains("MT_HSI_RT");

            if (realtime) {
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), lang, realtime, quoteNumbers, fieldCodes, MarketCodeConverter.getInstance().toExchangeCode(market));
            } else if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT
                    || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT
                    || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP) {

                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), lang, quoteNumbers, fieldCodes, realtime, marketCode(market));
            } else if (market == Market.SH_A && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG || market == Market.SZ_A && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {

                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), lang, quoteNumbers, fieldCodes, realtime, marketCode(market));
            }

            // The status request uses the first quote number in upper case as the index code. The
            // feed tag depends only on the realtime flag, so every non-realtime market gets the
            // "HK_DL" tag.
            StockSearchRequester.getInstance().requestIndexStatus(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), "", "", lang, realtime ? "HK_RT" : "HK_DL", 0, 1, IndexCode.parseValue(quoteNumbers.get(0).toUpperCase()));
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        // Work is posted to handler because views and child fragments are touched below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty list clears the stored quote. Quotes whose code differs from
                // quoteNumber are ignored, but the refresh spinner is still stopped for every
                // update.
                ArrayList<StockQuote> quotes = quoteUpdate.getQuotes();

                if (quotes.size() > 0) {
                    StockQuote q = quotes.get(0);

                    if (q.getCode() != null && q.getCode().length() > 0) {
                        if (q.getCode().equals(quoteNumber)) {
                            if ((q != null && q.getType() != null)) {
                                // A reply with a non-empty name is treated as the answer to the
                                // first request. It stores the name and, for type "S", requests
                                // the fuller field list; any other type just stops the loading
                                // indicator.
                                if (q != null && q.getName() != null && !q.getName().equals("")) {
                                    quoteName = q.getName();

                                    if (SnapshotIndexQuoteFragment.this.headerFragment != null && SnapshotIndexQuoteFragment.this.headerFragment.isAdded()) {
                                        SnapshotIndexQuoteFragment.this.headerFragment.setIndexName(quoteName);
                                    }

                                    ArrayList<String> quoteNumbers = new ArrayList<>();
                                    quoteNumbers.add(q.getCode());

                                    if (q.getType().equals("S")) {
                                        try {
                                            requestSnapshot(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), quoteNumbers, indexQuoteFieldCodes);
                                        } catch (AppException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        getParentActivity().hideLoading();
                                    }
                                } else {
                                    getParentActivity().hideLoading();

                                    if (chartMenuFragment != null && chartMenuFragment.isAdded()) {
                                        // The realtime flag repeats the condition used in
                                        // requestSnapshot, so the chart uses the same feed as the
                                        // quote.
                                        chartMenuFragment.loadChart(quoteUpdate.getMarketStatus(), Market.HKEX.equals(market) && Session.getInstance().getPermissions().contains("MT_HSI_RT"), !firstLoad);
                                        firstLoad = false;
                                    }
                                    quote = q;
                                    quote.setName(quoteName);

                                    Intent quotesUserInfoIntent = new Intent();
                                    quotesUserInfoIntent.setAction("SNAPSHOT_QUOTE_USER_INFO");

                                    if (quoteUpdate.getQuoteMeter() != null) {
                                        quotesUserInfoIntent.putExtra("QUOTE_COUNT", quoteUpdate.getQuoteMeter().getCount());
                                    }

                                    // Only the last-update time of the quote's own market is used,
                                    // both in the broadcast extra and in the header text.
                                    switch (market) {
                                        case HKEX:
                                            quotesUserInfoIntent.putExtra("LAST_UPDTAE", quoteUpdate.getHkLastUpdate());
                                            lastUpdateText = formatLastUpdate(quoteUpdate.getHkLastUpdate());
                                            break;
                                        case SH_N_CONNECT:
                                        case SH_A:
                                        case SZ_N_CONNECT:
                                        case SZ_A:
                                            quotesUserInfoIntent.putExtra("LAST_UPDTAE", quoteUpdate.getCnLastUpdate());
                                            lastUpdateText = formatLastUpdate(quoteUpdate.getCnLastUpdate());
                                            break;
                                        case USEX:
                                            quotesUserInfoIntent.putExtra("LAST_UPDTAE", quoteUpdate.getUsLastUpdate());
                                            lastUpdateText = formatLastUpdate(quoteUpdate.getUsLastUpdate());
                                            break;
                                    }

                                    android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(quotesUserInfoIntent);

                                    sendLastUpdateBroadcast(quoteUpdate);

                                    if (SnapshotIndexQuoteFragment.this.headerFragment != null && SnapshotIndexQuoteFragment.this.headerFragment.isAdded()) {
                                        SnapshotIndexQuoteFragment.this.headerFragment.setChangeInfo(lastUpdateText);
                                        SnapshotIndexQuoteFragment.this.headerFragment.setIndexQuote(quote, market);
                                    }

                                    // When the activity already shows the quote header, it is sent
                                    // again so it shows the new quote.
                                    if (headerVisible) {
                                        sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildHeaderArguments());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    quote = null;
                }

                if (srlSwiperefresh != null) {
                    srlSwiperefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Broadcasts a LastUpdateObject tagged as index data, with this market, the market status and
     * that market's own last-update time.
     */
    private void sendLastUpdateBroadcast(QuoteUpdate quoteUpdate) {
        Intent lastUpdateIntent = new Intent();
        lastUpdateIntent.setAction("QUOTE_LAST_UPDATE");

        LastUpdateObject lastUpdateObject = new LastUpdateObject();
        lastUpdateObject.setMarket(market);
        lastUpdateObject.setDataType(LastUpdateObject.DataType.INDEX);
        lastUpdateObject.setMarketStatus(quoteUpdate.getMarketStatus());

        switch (market) {
            case HKEX:
                lastUpdateObject.setLastUpdate(quoteUpdate.getHkLastUpdate());
                break;
            case SH_N_CONNECT:
            case SH_A:
            case SZ_N_CONNECT:
            case SZ_A:
                lastUpdateObject.setLastUpdate(quoteUpdate.getCnLastUpdate());
                break;
            case USEX:
                lastUpdateObject.setLastUpdate(quoteUpdate.getUsLastUpdate());
                break;
        }

        lastUpdateIntent.putExtra("LAST_UPDATE_OBJECT", lastUpdateObject);
        android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(lastUpdateIntent);
    }

    @Override
    public void onRefresh() {
        // Resetting firstLoad makes the next full quote load the chart as on first load.
        firstLoad = true;
        loadQuote(quoteNumber);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollY is in pixels. The header switch is sent only on the transition past 80 and back,
        // not on every scroll event.
        if (scrollY > 80) {
            if (!headerVisible) {
                sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildHeaderArguments());
                headerVisible = true;
            }
        } else {
            if (headerVisible) {
                sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT, null);
                headerVisible = false;
            }
        }
    }

    /**
     * quote may still be null if no full quote has arrived yet.
     */
    private Bundle buildHeaderArguments() {
        Bundle b = new Bundle();

        DetailQuoteParcelable detailsQuoteObj = new DetailQuoteParcelable();
        detailsQuoteObj.setQuote(quote);
        b.putParcelable("DETAILSQUOTE_QUOTE", detailsQuoteObj);
        b.putSerializable("DETAILSQUOTE_MAKRET", market);

        return b;
    }

    @Override
    public void onIndexStatus(final StockSearchResponse<IndexStatusResponse> statusResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a status of 1 with at least one data item counts; the first item of the
                // first response is stored and passed to the header.
                if (statusResponse != null && statusResponse.getStatus() == 1 && statusResponse.getResponses().get(0).getData().size() > 0) {
                    indexStatus = statusResponse.getResponses().get(0).getData().get(0);

                    if (SnapshotIndexQuoteFragment.this.headerFragment != null && SnapshotIndexQuoteFragment.this.headerFragment.isAdded()) {
                        SnapshotIndexQuoteFragment.this.headerFragment.setStatusResponse(indexStatus);
                    }
                }
            }
        });
    }
}
