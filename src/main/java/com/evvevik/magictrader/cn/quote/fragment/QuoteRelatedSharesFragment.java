/*
 * Shows a pageable, sortable list of the shares behind one quote code, such as an index's
 * constituents, and keeps it current. The constituent code comes in through the arguments, and the
 * list is fetched with requestStockList one page at a time or re-fetched in full with
 * updateStockList; both go through StockSearchRequester. Results come back on onIndexConstituent,
 * which posts to the handler so that rows are created or reused in the content layout. The
 * pageIndex, totalRecords, sortField and sortDescending fields are shared by clicks, requests and
 * result handling. In streaming mode a scheduled task re-fetches all loaded rows. That task is
 * created in onStart, scheduled in onResume, cancelled in onPause and torn down in onStop.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexConstituentListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexConstituentResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchListDataResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class QuoteRelatedSharesFragment extends QuoteFragment implements View.OnClickListener, IndexConstituentListener {

    /**
     * Rows asked for per "load more" page; it also fixes the row offset of a page in the content
     * layout.
     */
    private final int PAGE_SIZE = 20;

    private int titleResId = R.string.related_shares;

    /**
     * Zero-based page last asked for; it is reset to 0 whenever the sort changes.
     */
    private int pageIndex = 0;
    /**
     * Total row count reported by the server in the last successful result; getMaxPageIndex
     * derives the last page from it.
     */
    private int totalRecords = 0;

    private TextView tvLabelStockId;
    private TextView tvLabelLast;
    private TextView tvLabelChange;

    private RelativeLayout rlSortStockId;
    private RelativeLayout rlSortLast;
    private RelativeLayout rlSortPctChange;
    private ImageView ivSortStockId;

    private ImageView ivArrowStockId;
    private ImageView ivArrowLast;

    private ImageView ivArrowPctChange;

    /**
     * Market used to format numbers and to pick the feed code for requests; it is not changed in
     * this class.
     */
    private Market market = Market.HKEX;
    /**
     * One of "stock_id", "last", "pct_change" or "change", sent as the sort key with every
     * request.
     */
    private String sortField = "stock_id";
    private boolean sortDescending = false;

    /**
     * The executor, task and future exist only while a streaming refresh is set up; null means no
     * periodic refresh.
     */
    private ScheduledExecutorService refreshExecutor = null;
    private Runnable refreshTask = null;
    private ScheduledFuture<?> refreshFuture = null;

    /**
     * Replaced in onCreateView by the refresh_interval integer resource.
     */
    private int refreshIntervalMs = 5000; // default fallback

    /**
     * Numeric constituent code sent in each request, or -1 when the argument could not be read.
     */
    private int stockNumber;

    TextView tvHeaderTitle;
    Unbinder unbinder;

////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_shares, container, false);

        // Binding must come before initHeaderView and initViews, because both use the injected
        // header, content and label fields.
        unbinder = ButterKnife.bind(this,view);

        initHeaderView();
        initViews(view);

        // A known index name maps through IndexCode; otherwise the argument is read as a plain
        // integer.
        String number = getArguments().getString("DETAILSQUOTE_NUM", "");
        try {
            stockNumber = IndexCode.parseValue(number);
            if (stockNumber == -1) {
                // A non-numeric string makes Integer.valueOf throw, and the catch then leaves
                // stockNumber at -1.
                stockNumber = Integer.valueOf(number);
            }
        } catch (Exception e) {
            stockNumber = -1;
        }

        refreshIntervalMs = getResources().getInteger(R.integer.refresh_interval);

        return view;
    }

    private void initHeaderView() {
        // The header is inflated without a parent and then added to the bound header layout at the
        // end of this method.
        View header = View.inflate(getParentActivity(), R.layout.quote_related_shares_header, null);
        View btn = header.findViewById(R.id.iv_header_sort);
        // The shared sort icon is hidden; sorting works through the three column areas below, each
        // with its own arrow.
        btn.setVisibility(View.INVISIBLE);
        tvLabelStockId = (TextView) header.findViewById(R.id.tv_label_stock_id);
        tvLabelLast = (TextView) header.findViewById(R.id.tv_label_last);
        tvLabelChange   = (TextView) header.findViewById(R.id.tv_label_change);

        tvLabelStockId.setText(R.string.label_stock_id);
        tvLabelLast.setText(R.string.label_last);
        tvLabelChange.setText(R.string.label_pct_change);

        rlSortStockId = (RelativeLayout) header.findViewById(R.id.rl_sort_stock_id);
        rlSortLast = (RelativeLayout) header.findViewById(R.id.rl_sort_last);
        rlSortPctChange = (RelativeLayout) header.findViewById(R.id.rl_sort_pct_change);

        rlSortStockId.setOnClickListener(this);
        rlSortLast.setOnClickListener(this);
        rlSortPctChange.setOnClickListener(this);

        ivSortStockId = (ImageView)header.findViewById(R.id.iv_header_sort);
        ivSortStockId.setOnClickListener(this);

        ivArrowStockId = (ImageView) header.findViewById(R.id.iv_arrow_stock_id);
        ivArrowLast = (ImageView) header.findViewById(R.id.iv_arrow_last);
        ivArrowPctChange = (ImageView) header.findViewById(R.id.iv_arrow_pct_change);

        llQuoteRelatedSharesHeader.addView(header);
    }

    private void initViews(View v) {
        tvFragmentDetailQuoteRelatedMore.setText(R.string.load_more);
        tvFragmentDetailQuoteRelatedMore.setOnClickListener(this);
        btnQuoteRealtedSharesOrientation.setOnClickListener(this);

        tvHeaderTitle = (TextView)v.findViewById(R.id.tv_header_title);
        // The title text is set only when the session reports auto-reconnect; otherwise the title
        // is left blank.
        if (Session.getInstance().isAutoReconnect()) {
            tvHeaderTitle.setText(getString(titleResId) + " " + getString(R.string.header_title_suffix));
        } else {
            tvHeaderTitle.setText("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Periodic refresh is set up only when the HKEX feed is streaming; snapshot mode relies on
        // the one-off requests from onResume and "load more".
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX))) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            refreshTask = new Runnable() {
                @Override
                public void run() {
                	// The executor thread never calls the request itself; it posts to the handler
                	// so the update runs where the handler's looper runs.
                	handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateStockList();
                        }
                    });
                }
            };
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // If a streaming task exists and nothing is scheduled yet, it is scheduled with zero
        // initial delay, so the first refresh happens at once. Otherwise, when there is no task or
        // one is already running, a single page request is sent.
        if (refreshTask != null && refreshFuture == null) {
            refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs, TimeUnit.MILLISECONDS);
        } else {
            requestStockList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interruption and clearing the future lets the next onResume schedule the
        // task again.
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The executor is shut down and the task dropped, so onStart has to build both again
        // before onResume can reschedule.
        if (refreshExecutor != null) {
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        refreshTask = null;
    }

    /**
     * Asks for the single page at pageIndex with the "ADD_INDEX_CONSTI" meta. The feed code is
     * "HK_RT" when the market's feed is streaming and "HK_DL" otherwise.
     */
    private void requestStockList() {

        try {
            StockSearchRequester.getInstance().requestIndexConstituent(String.valueOf(Session.getInstance().getBrokerId()),
            		 Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),"", "ADD_INDEX_CONSTI", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
                            pageIndex, PAGE_SIZE, stockNumber, sortField, sortDescending);
            // The label and progress bar change only after a request is sent; when AppException is
            // caught they are left as they were.
            tvFragmentDetailQuoteRelatedMore.setText(R.string.loading);
            pbQuoteRelatedDetail.setVisibility(View.VISIBLE);
        } catch (AppException e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-fetches everything loaded so far in one request from offset 0. With pageIndex 2 that is
     * 20 * 3 = 60 rows, so every existing row gets refreshed.
     */
    private void updateStockList() {
        try {
            StockSearchRequester.getInstance().requestIndexConstituent(String.valueOf(Session.getInstance().getBrokerId()),
            		 Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),"", "UPDATE_INDEX_CONSTI", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
                    0, PAGE_SIZE * ( pageIndex + 1 ), stockNumber, sortField, sortDescending);
        } catch (AppException e) {
            e.printStackTrace();
        }

    }

    /**
     * The three colour getters hand fixed theme attributes to the QuoteFragment base.
     */
    @Override
    public int getIndicatorColorAttr() {

        return R.attr.volume_column;

    }

    @Override
    public int getDividerColorAttr() {

        return R.attr.bid_column;

    }

    @Override
    public int getHighlightColorAttr() {

        return R.attr.ask_column;

    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_SHARES_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    /**
     * Adds this fragment to the registry so that results reach onIndexConstituent;
     * unregisterReceivers removes it again.
     */
    @Override
    public void registerReceivers() {
        SearchCallbackRegistry.getInstance().addIndexConstituentListener(this);

    }

    @Override
    public void unregisterReceivers() {
        SearchCallbackRegistry.getInstance().removeIndexConstituentListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Writes rows starting at page * pgSize in the content layout. A position already present is
     * rebound in place, and a position past the last child gets a new row appended. For example,
     * with 20 rows shown (lastChildIndex 19), page 1 of size 20 appends rows at 20 to 39. A
     * refresh from offset 0 only rebinds the existing rows.
     */
    private void addStockItems(int page, int pgSize, ArrayList<IndexConstituentResponse> response) {
        int lastChildIndex = llQuoteRelatedSharesContent.getChildCount() - 1;
        // The local pageIndex hides the field and holds the first row offset, not a page number.
        int pageIndex = page * pgSize;
        for (int i=0; i<response.size(); i++) {
            int index = pageIndex + i;
            View v = null;
            if (lastChildIndex < index) {
                v = View.inflate(getParentActivity(), R.layout.quote_related_shares_item, null);
                llQuoteRelatedSharesContent.addView(v);
            } else {
                v = llQuoteRelatedSharesContent.getChildAt(index);
            }
            bindStockItem(v, response.get(i));
            // Each row uses the fragment as its click handler, and the symbol in its tag drives
            // the detail screen.
            v.setOnClickListener(this);
        }
    }

    private void bindStockItem(View v, IndexConstituentResponse data) {
        // The formatted symbol goes into the row tag, and onClick reads it back to open the detail
        // quote.
        String stockNumber = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(data.getStockId()));
        v.setTag(stockNumber);
        ((AutoResizeTextView) v.findViewById(R.id.tv_stock_desp)).setFittedText(data.getStockDesp());
        // Streaming rows show only symbol and market; other rows add the formatted last-update
        // time.
        if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
            ((AutoResizeTextView) v.findViewById(R.id.tv_stock_code)).setFittedText(stockNumber + ":" + data.getMarketId().toUpperCase());
        }else{
            ((AutoResizeTextView) v.findViewById(R.id.tv_stock_code)).setFittedText(stockNumber + ":" + data.getMarketId().toUpperCase() + " | " + formatDate(data.getLastUpdate()));
        }
        ((AutoResizeTextView) v.findViewById(R.id.tv_last)).setFittedText(data.getLast() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(data.getLast())) : "");
        // Sorting by "change" puts the absolute change in tv_change and the percentage in
        // tv_change_alt; every other sort swaps the two. NaN values show as empty text.
        if(sortField.equals("change")){
            ((AutoResizeTextView) v.findViewById(R.id.tv_change)).setFittedText(!Double.isNaN(data.getChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(data.getChange())) : "");
            ((AutoResizeTextView) v.findViewById(R.id.tv_change_alt)).setFittedText(!Double.isNaN(data.getPctChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(data.getPctChange())) : "");
        }else {
            ((AutoResizeTextView) v.findViewById(R.id.tv_change_alt)).setFittedText(!Double.isNaN(data.getChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(data.getChange())) : "");
            ((AutoResizeTextView) v.findViewById(R.id.tv_change)).setFittedText(!Double.isNaN(data.getPctChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(data.getPctChange())) : "");
        }
        // The day range is written only when both high and low are positive; otherwise the field
        // keeps whatever text it already had.
        if (data.getHigh() > 0 && data.getLow() > 0) {
            ((AutoResizeTextView) v.findViewById(R.id.tv_day_range)).setFittedText((data.getLow() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(data.getLow())) : "") +
                                "-" +
                            (data.getHigh() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(data.getHigh())) : ""));
        }
        // Both colourings use the absolute change; a NaN change fails both comparisons and gets
        // the unchanged style.
        setPriceColor(v, data.getChange());
        setChangeColor(v, data.getChange());

        if (data.isCas()) {
            v.findViewById(R.id.iv_cas).setVisibility(View.VISIBLE);
            ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_cas), getParentActivity(), R.attr.ic_cas);
        } else {
            v.findViewById(R.id.iv_cas).setVisibility(View.GONE);
        }

        if (data.isVcm()) {
            v.findViewById(R.id.iv_vcm).setVisibility(View.VISIBLE);
            ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_vcm), getParentActivity(), R.attr.ic_vcm);
        } else {
            v.findViewById(R.id.iv_vcm).setVisibility(View.GONE);
        }

        // The market badge follows the exchange derived from the stock's numeric code; codes
        // matching none of the four cases hide the badge.
        switch (MarketCodeConverter.getInstance().fromNumericCode(String.valueOf(data.getStockId()))) {

            case HKEX:
                v.findViewById(R.id.iv_market).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_market), getParentActivity(), R.attr.ic_market_hkex);
                break;

            case SH_N_CONNECT:
                v.findViewById(R.id.iv_market).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_market), getParentActivity(), R.attr.ic_market_sh_connect);
                break;

            case SZ_N_CONNECT:
                v.findViewById(R.id.iv_market).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_market), getParentActivity(), R.attr.ic_market_sz_connect);
                break;
            case USEX:
                v.findViewById(R.id.iv_market).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView)v.findViewById(R.id.iv_market), getParentActivity(), R.attr.ic_market_usex);
                break;
            default:
                v.findViewById(R.id.iv_market).setVisibility(View.GONE);
        }
    }

    /**
     * Colours the last price and tv_change by the sign of the value, with the up, down or
     * unchanged theme attribute.
     */
    private void setPriceColor(View v, double value) {
        int colorId;
        if (value > 0) {
            colorId = R.attr.price_up;
        } else if (value < 0) {
            colorId = R.attr.price_down;
        } else {
            colorId = R.attr.price_unchanged;
        }
        ViewStyler.setTextStyle((TextView)v.findViewById(R.id.tv_last), getParentActivity(), colorId);
        ViewStyler.setTextStyle((TextView)v.findViewById(R.id.tv_change), getParentActivity(), colorId);
    }

    /**
     * Applies the same sign rule to tv_change_alt, using the separate change_* theme attributes.
     */
    private void setChangeColor(View v, double value) {
        int colorId;
        if (value > 0) {
            colorId = R.attr.change_up;
        } else if (value < 0) {
            colorId = R.attr.change_down;
        } else {
            colorId = R.attr.change_unchanged;
        }
        ViewStyler.setTextStyle((TextView)v.findViewById(R.id.tv_change_alt), getParentActivity(), colorId);
    }

    /**
     * Last valid zero-based page, rounding up for a partial page. With 45 records, 45/20 = 2 and
     * the remainder 5 adds 1, minus 1 gives 2. With 40 it gives 1, and with 0 it gives -1, so
     * "load more" never advances.
     */
    private int getMaxPageIndex() {
        return (totalRecords / PAGE_SIZE) + ( (totalRecords % PAGE_SIZE) > 0 ? 1 : 0 ) - 1;
    }

    @Override
    public void onIndexConstituent(final StockSearchResponse<IndexConstituentResponse> response) {

        // Everything below touches views, so it runs through the handler instead of on the
        // caller's thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (response != null && response.getStatus() == 1) {
                    // Only the first sub-response is checked. It must succeed, carry data, and
                    // have one of the two meta values this class sends.
                    if(response.getResponses().get(0).getStatus() == 1
                        && response.getResponses().get(0).getData().size() > 0 && (response.getResponses().get(0).getMeta().equals("ADD_INDEX_CONSTI") || response.getResponses().get(0).getMeta().equals("UPDATE_INDEX_CONSTI"))) {
                        int page = response.getResponses().get(0).getPage();
                        int pgSize = response.getResponses().get(0).getPageSize();
                        totalRecords = response.getResponses().get(0).getTotalRecNum();
                        ArrayList<IndexConstituentResponse> data = response.getResponses().get(0).getData();
                        addStockItems(page, pgSize, data);

                        // Periodic updates leave the "more" label untouched
                        if (response.getResponses().get(0).getId() == null || response.getResponses().get(0).getMeta() != null && !response.getResponses().get(0).getMeta().equals("UPDATE_INDEX_CONSTI")) {
                            if ( (page+1)*pgSize >= totalRecords ) {
                                tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
                            } else {
                                tvFragmentDetailQuoteRelatedMore.setText(R.string.load_more);
                            }
                        }


                    } else {
                        // An empty or rejected result changes the label only when the server
                        // reports zero records in total.
                        if (response.getResponses().get(0).getTotalRecNum() == 0) {
                            tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
                        }
                    }

                } else {
                    tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
                }

                // The progress bar is hidden after every result, whether it succeeded or not.
                pbQuoteRelatedDetail.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvFragmentDetailQuoteRelatedMore)) {
            // A page is asked for only when one remains; with getMaxPageIndex at 2, clicks stop
            // after pageIndex reaches 2.
            if ( pageIndex+1 <= getMaxPageIndex() ) {
                pageIndex++;
                requestStockList();
            }
        } else if (v.equals(rlSortStockId)) {
            // Switching to a new column first sets sortDescending to false, and the flip below
            // then makes the first click descending. A second click on the same column flips it
            // back to ascending.
            if (!sortField.equals("stock_id")) {
                sortDescending = false;
                sortField = "stock_id";
            }
            pageIndex = 0;
            // Rows are cleared and paging restarts at 0, because the new order invalidates every
            // loaded position.
            llQuoteRelatedSharesContent.removeAllViews();
            sortDescending = !(sortDescending);
            resetSortArrows();
            updateChangeLabel();
            // The arrow gets sortDescending: ic_sort_on when descending, ic_sort_off when
            // ascending.
            setSortArrow(ivArrowStockId, sortDescending);

            requestStockList();
        } else if (v.equals(rlSortLast)) {
            if (!sortField.equals("last")) {
                sortDescending = false;
                sortField = "last";
            }
            pageIndex = 0;
            llQuoteRelatedSharesContent.removeAllViews();
            sortDescending = !(sortDescending);
            resetSortArrows();
            updateChangeLabel();
            setSortArrow(ivArrowLast, sortDescending);

            requestStockList();
        } else if (v.equals(rlSortPctChange)) {

            // The change column cycles between percentage change and absolute change
            if (!sortField.equals("pct_change") && !sortField.equals("change")) {
                sortDescending = false;
                sortField = "pct_change";
            }else if(!sortDescending && sortField.equals("pct_change")) {
                sortDescending = false;
                sortField = "change";
            }else if(!sortDescending && sortField.equals("change")){
                sortDescending = false;
                sortField = "pct_change";
            }
            pageIndex = 0;
            llQuoteRelatedSharesContent.removeAllViews();
            sortDescending = !(sortDescending);
            resetSortArrows();

            updateChangeLabel();
            setSortArrow(ivArrowPctChange, sortDescending);

            requestStockList();
        } else if (v.equals(btnQuoteRealtedSharesOrientation)) {
            // The current page is pushed onto the back stack, and the horizontal screen gets the
            // same market and code arguments. The code is turned back into its index name.
            Bundle myBundle = BackPageStack.pushCurrentPage(getParentActivity());

            myBundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_SHARES);
            myBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            myBundle.putString("DETAILSQUOTE_NUM",  IndexCode.getNameByValue(stockNumber));
            getParentActivity().switchScreen( ScreenName.QUOTE_RELATED_HORIZONTAL, myBundle);

        } else {
            // Rows carry their symbol tag; views without a tag are ignored.
            if (v.getTag() != null) {
                String symbol = v.getTag().toString();
                // The symbol's numeric code gives the market, and openStockDetail turns its
                // exchange code back into a Market.
                Market market = MarketCodeConverter.getInstance().fromNumericCode(symbol);
                openStockDetail(symbol, MarketCodeConverter.getInstance().toExchangeCode(market));
            }
        }
    }

    /**
     * Opens the streaming or snapshot detail screen, depending on the feed type of the stock's
     * market. An empty symbol does nothing.
     */
    private void openStockDetail(String symbol, String market) {
        if (!EmptyChecks.isEmpty(symbol)) {

            Bundle extras = BackPageStack.copyBackPages(getParentActivity());
            extras.putString("DETAILSQUOTE_NUM", symbol);
            extras.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(market));

            if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(market)))) {
                getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, extras);
            } else {
                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, extras);
            }

        }
    }

    private String formatDate(String input) {
        String dateInFormat;
        if (!EmptyChecks.isEmpty(input)) {
            // The source pattern is parsed with the default locale, while the display pattern
            // always uses Locale.US.
            SimpleDateFormat inputFormat = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.source_date_format));
            SimpleDateFormat outputFormat = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.display_date_format), Locale.US);

            try {
                dateInFormat = outputFormat.format(inputFormat.parse(input));
            } catch (ParseException e) {
                // A string that does not parse is shown as received, and empty input is returned
                // unchanged as well.
                dateInFormat = input;
            }
        } else {
            dateInFormat = input;
        }

        return dateInFormat;
    }

    /**
     * Keeps the column label in step with the value shown in tv_change: "change" only when
     * sortField is "change", otherwise percentage change.
     */
    private void updateChangeLabel() {
        if (sortField.equals("change")) {
            tvLabelChange.setText(R.string.label_change);
        } else {
            tvLabelChange.setText(R.string.label_pct_change);
        }
    }

    /**
     * Clears all three arrows so that only the column just clicked shows a sort direction.
     */
    private void resetSortArrows() {
        ViewStyler.setImageRes(ivArrowStockId, getParentActivity() ,R.attr.ic_sort_none);
        ViewStyler.setImageRes(ivArrowPctChange, getParentActivity(), R.attr.ic_sort_none);
        ViewStyler.setImageRes(ivArrowLast, getParentActivity(), R.attr.ic_sort_none);

    }

    private void setSortArrow(ImageView iv, boolean ascending) {
        if (ascending) {
            ViewStyler.setImageRes(iv, getParentActivity(), R.attr.ic_sort_on);
        } else {
            ViewStyler.setImageRes(iv, getParentActivity(), R.attr.ic_sort_off);
        }
    }

    @Override
    public int getIconResId() {
        // No icon is supplied to the base class.
        return 0;
    }

    /**
     * These views are injected by ButterKnife.bind in onCreateView and released by unbind in
     * onDestroyView.
     */
    @BindView(R.id.btn_quote_related_shares_orientation)
    Button btnQuoteRealtedSharesOrientation;
    @BindView(R.id.ll_quote_related_shares_content)
    LinearLayout llQuoteRelatedSharesContent;
    @BindView(R.id.ll_quote_related_shares_header)
    LinearLayout llQuoteRelatedSharesHeader;
    @BindView(R.id.pb_quote_related_detail)
    ProgressBar pbQuoteRelatedDetail;
    @BindView(R.id.tv_fragment_detail_quote_related_more)
    TextView tvFragmentDetailQuoteRelatedMore;

}
