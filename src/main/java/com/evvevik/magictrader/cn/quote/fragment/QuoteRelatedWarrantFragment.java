/*
 * Shows a paged table of warrants related to one underlying quote, 20 rows per page, sortable by
 * stock id, last price or change. onCreateView builds the sortable header and parses the quote
 * number from the arguments. onResume either starts a fixed-rate refresh, when onStart found the
 * HKEX feed streaming, or sends one page request. Responses reach onWarrantList through the
 * listener added in registerReceivers and are posted to the handler; appendWarrants then reuses or
 * inflates row views at the page's offset. Sort clicks clear the rows and request page 0 again,
 * the More button advances a page, and row clicks open a detail quote screen.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.WarrantListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the header, the More button and every row, and as the
 * warrant-list listener for search responses.
 */
public class QuoteRelatedWarrantFragment extends QuoteFragment implements View.OnClickListener, WarrantListListener {

    /**
     * Returned by getTitleResId.
     */
    private int titleResId = R.string.warrantTitle;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Container that addHeader appends the inflated column header into.
     */
    @BindView(R.id.ll_quote_related_shares_header)
    LinearLayout llQuoteRelatedSharesHeader;

    // more 分页按钮
    @BindView(R.id.tv_fragment_detail_quote_related_more)
    TextView tvFragmentDetailQuoteRelatedMore;

    /**
     * Shown when a page request is sent and hidden whenever a response is handled.
     */
    @BindView(R.id.pb_quote_related_detail)
    ProgressBar pbQuoteRelatedDetail;

    /**
     * Not bound by annotation; setupHeader looks it up from the inflated view.
     */
    TextView stockNumber;

    // 相关股票 表格 内容
    @BindView(R.id.ll_quote_related_shares_content)
    LinearLayout llQuoteRelatedSharesContent;

    /**
     * Zero-based index of the last page requested; More increments it, any sort click resets it to
     * 0, and the periodic update uses it to re-fetch every loaded row.
     */
    private int pageIndex = 0;
    /**
     * Total record count from the latest response; drives getLastPageIndex and the end-of-list
     * label.
     */
    private int totalRecords = 0;
    /**
     * Code of the underlying quote sent with each request; -1 when the argument could not be
     * parsed.
     */
    private int quoteNumber;
    /**
     * Fixed market used for number formatting, feed-type lookup and the request feed code.
     */
    private Market market = Market.HKEX;
    /**
     * One of "stock_id", "last", "pct_change" or "change", as set by onClick; sent with each
     * request and also decides which change value bindWarrant puts in which column.
     */
    private String sortField = "stock_id";
    private boolean sortDescending = false;

    /**
     * Runs before onStart, so refreshInterval is already read from resources when the refresh is
     * scheduled.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentQuoteRelatedWarrant, container, false);
        // Binding must come before addHeader and setupHeader, because both use bound views.
        this.unbinder = ButterKnife.bind(this, view);

        addHeader();
        setupHeader(view);

        // The quote number arrives as a string under this key; a missing value becomes "".
        String tempQuoteNumber = getArguments().getString("DETAILSQUOTE_NUM", "");

        try {
            // IndexCode.parseValue is tried first; a -1 result makes the code fall back to plain
            // decimal parsing, so "00700" becomes 700. An empty or non-numeric string throws and
            // ends at -1.
            this.quoteNumber = IndexCode.parseValue(tempQuoteNumber);
            if(quoteNumber == -1) {
                this.quoteNumber = Integer.valueOf(tempQuoteNumber);
            }
        } catch (Exception e) {
            this.quoteNumber = -1;
        }

        // Replaces the 5000 ms default with the resource value.
        refreshInterval = getResources().getInteger(R.integer.refreshInterval);

        return view;
    }

    private TextView stockIdLabel;
    private TextView lastLabel;
    private TextView changeLabel;
    private RelativeLayout sortStockIdLayout;
    private RelativeLayout sortLastLayout;
    private RelativeLayout sortChangeLayout;
    private ImageView hiddenIcon;
    private ImageView stockIdSortIcon;
    private ImageView lastSortIcon;
    private ImageView changeSortIcon;

    /**
     * Inflates the header row, sets the column labels, and wires the three sort areas and
     * hiddenIcon to onClick; the sort icons are kept for resetSortIcons and setSortIcon.
     */
    private void addHeader() {
        View header = View.inflate(getParentActivity(), R.layout.relatedWarrantHeader, null);

        // This is the same view later stored in hiddenIcon; it stays invisible but still gets a
        // click listener.
        header.findViewById(R.id.hiddenIcon).setVisibility(View.INVISIBLE);
        stockIdLabel = header.findViewById(R.id.stockIdLabel);
        lastLabel = header.findViewById(R.id.lastLabel);
        changeLabel = header.findViewById(R.id.changeLabel);
        stockIdLabel.setText(R.string.headerStockId);
        lastLabel.setText(R.string.headerLast);
        changeLabel.setText(R.string.headerPctChange);


        sortStockIdLayout = header.findViewById(R.id.sortStockIdLayout);
        sortLastLayout = header.findViewById(R.id.sortLastLayout);
        sortChangeLayout = header.findViewById(R.id.sortChangeLayout);
        sortStockIdLayout.setOnClickListener(this);
        sortLastLayout.setOnClickListener(this);
        sortChangeLayout.setOnClickListener(this);

        hiddenIcon = header.findViewById(R.id.hiddenIcon);
        hiddenIcon.setOnClickListener(this);

        stockIdSortIcon = header.findViewById(R.id.stockIdSortIcon);
        lastSortIcon = header.findViewById(R.id.lastSortIcon);
        changeSortIcon = header.findViewById(R.id.changeSortIcon);

        llQuoteRelatedSharesHeader.addView(header);
    }

    /**
     * Wires the More button to onClick and fills the title line.
     */
    private void setupHeader(View view) {
        this.tvFragmentDetailQuoteRelatedMore.setText(R.string.more);

        this.tvFragmentDetailQuoteRelatedMore.setOnClickListener(this);

        this.stockNumber = view.findViewById(R.id.stockNumber);

        // The title is shown only when the session reports auto-reconnect. English puts a space
        // between the two parts; other languages, or a failed language lookup, join them directly.
        if (Session.getInstance().isAutoReconnect()) {
            try {
                if (AppSettings.getInstance().getLanguage() == Language.ENGLISH) {
                    this.stockNumber.setText(this.getString(R.string.warrantTitle) + " " + this.getString(R.string.titleSuffix));
                } else {
                    this.stockNumber.setText(this.getString(R.string.warrantTitle) + this.getString(R.string.titleSuffix));
                }
            } catch (AppException e) {
                this.stockNumber.setText(this.getString(R.string.warrantTitle) + this.getString(R.string.titleSuffix));
            }
        } else {
            this.stockNumber.setText("");
        }
    }


    /**
     * Created in onStart only for a streaming HKEX feed and shut down in onStop.
     */
    private ScheduledExecutorService scheduler = null;
    private Runnable refreshTask = null;
    /**
     * Handle of the running periodic task; nulled in onPause so onResume can schedule again.
     */
    private ScheduledFuture<?> refreshFuture = null;
    private int refreshInterval = 5000;

    @Override
    public void onStart() {
        super.onStart();

        // Streaming feeds get a periodic refresh; snapshot feeds leave refreshTask null and load
        // one page per onResume.
        if(AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING) {
            scheduler = Executors.newSingleThreadScheduledExecutor();

            // Runs on the scheduler thread, not the main thread, so it only sends a request and
            // leaves view updates to onWarrantList.
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    requestWarrantUpdate();
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The zero initial delay makes the first streaming update run at once; that update also
        // supplies the first page, since it asks for (0 + 1) * 20 rows from page 0.
        if(refreshTask != null && refreshFuture == null) {
            refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0, refreshInterval, TimeUnit.MILLISECONDS);
        } else {
            requestWarrantList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(refreshFuture != null && !refreshFuture.isCancelled()) {
            // cancel(true) interrupts an update that is running.
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(scheduler != null) {
            // shutdownNow stops any queued run; onStart builds a new scheduler and task before the
            // next onResume.
            scheduler.shutdownNow();
            scheduler = null;
        }
        refreshTask = null;
    }

    /**
     * Asks for page pageIndex of 20 rows, tagged "ADD_WARRANT_LIST", with feed code "HK_RT" for
     * streaming and "HK_DL" otherwise; the loading label and progress bar are shown only if the
     * call does not throw.
     */
    private void requestWarrantList() {
        try {
            StockSearchRequester.getInstance().requestWarrantList(
                    String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    "",
                    "ADD_WARRANT_LIST",
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    AppState.getInstance().getPendingRequests().get(this.market) == QuoteFeedType.STREAMING ? "HK_RT" : "HK_DL",
                    this.pageIndex,
                    20,
                    this.quoteNumber,
                    this.sortField,
                    this.sortDescending);

            this.tvFragmentDetailQuoteRelatedMore.setText(R.string.loading);
            this.pbQuoteRelatedDetail.setVisibility(View.VISIBLE);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-fetches every row loaded so far as one page 0 tagged "UPDATE_WARRANT_LIST"; with
     * pageIndex 2 it asks for 60 rows. It leaves the loading label and progress bar alone because
     * it repeats in the background.
     */
    private void requestWarrantUpdate() {
        try {
            StockSearchRequester.getInstance().requestWarrantList(
                    String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    "",
                    "UPDATE_WARRANT_LIST",
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    AppState.getInstance().getPendingRequests().get(this.market) == QuoteFeedType.STREAMING ? "HK_RT" : "HK_DL",
                    0,
                    (pageIndex + 1) * 20,
                    this.quoteNumber,
                    sortField,
                    sortDescending);

        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Theme attribute ids and identifiers that the QuoteFragment base reads for styling and
     * navigation.
     */
    @Override
    public int getIndicatorColorAttr() {
        return R.attr.initReceiverRes;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.bidColumnRes;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.askColumnRes;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_WARRANT_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // After this, warrant-list responses are delivered to onWarrantList.
        SearchCallbackRegistry.getInstance().addWarrantListListener(this);
    }

    @Override
    public void unregisterReceivers() {
        SearchCallbackRegistry.getInstance().removeWarrantListListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    /**
     * Writes one response page into the table, starting at row i * j. Example: page 1, size 20,
     * with 25 rows shown (last index 24): rows 20 to 24 are rebound in place and rows 25 to 39 are
     * inflated and appended. An update response (page 0, size 60) rebinds every existing row.
     */
    private void appendWarrants(int i, int j, ArrayList<WarrantListResponse> data) {

        // 当前最后一个子 view 的下标
        int tempPageIndex = llQuoteRelatedSharesContent.getChildCount() - 1;
        // i*j 代表本页第一条记录的下标

        int mm = i * j;
        // 已有的行直接复用，不够的行才新建
        for (int l = 0; l < data.size(); l++) {
            int index = mm + l;
            View v;
            if (tempPageIndex < index) {
                v = View.inflate(getParentActivity(), R.layout.relatedWarrantRow, null);
                llQuoteRelatedSharesContent.addView(v);
            } else {
                v = llQuoteRelatedSharesContent.getChildAt(index);
            }
            bindWarrant(v, data.get(l));
            v.setOnClickListener(this);
        }
    }

    /**
     * Fills one row from a warrant and tags it with the formatted symbol, which onClick later
     * reads to open the detail screen.
     */
    private void bindWarrant(View v, WarrantListResponse warrant) {
        String stockId = NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(warrant.getStockId()));
        v.setTag(stockId);


        ((AutoResizeTextView) v.findViewById(R.id.rowName)).setFittedText(warrant.getStockDesp());

        // Snapshot data also shows the formatted last-update time after the symbol.
        if (AppState.getInstance().getPendingRequests().get(this.market) == QuoteFeedType.STREAMING) {
            ((AutoResizeTextView) v.findViewById(R.id.rowSymbol)).setFittedText(stockId + ":" + warrant.getMarketId().toUpperCase());
        } else {
            ((AutoResizeTextView) v.findViewById(R.id.rowSymbol)).setFittedText(stockId + ":" + warrant.getMarketId().toUpperCase() + " | " + formatLastUpdate(warrant.getLastUpdate()));
        }

        ((AutoResizeTextView) v.findViewById(R.id.rowLast)).setFittedText(warrant.getLast() > -1 ?
                NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(warrant.getLast())) : "");

        // When sorting by absolute change, the change column holds the absolute change and the tag
        // holds the percentage; otherwise the two are swapped. This matches the header label set
        // by updateSortLabel.
        if (this.sortField.equals("change")) {
            ((AutoResizeTextView) v.findViewById(R.id.rowChangeColumn)).setFittedText(!Double.isNaN(warrant.getChange()) ?
                    NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(warrant.getChange())) : "");
            ((AutoResizeTextView) v.findViewById(R.id.rowChangeTag)).setFittedText(!Double.isNaN(warrant.getPctChange()) ?
                    NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(warrant.getPctChange())) : "");
        } else {
            ((AutoResizeTextView) v.findViewById(R.id.rowChangeTag)).setFittedText(!Double.isNaN(warrant.getChange()) ?
                    NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(warrant.getChange())) : "");
            ((AutoResizeTextView) v.findViewById(R.id.rowChangeColumn)).setFittedText(!Double.isNaN(warrant.getPctChange()) ?
                    NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(warrant.getPctChange())) : "");
        }

        // The range is written only when both high and low are positive. Otherwise it is cleared,
        // so a reused row does not keep the previous warrant's range.
        if (warrant.getHigh() > 0.0 && warrant.getLow() > 0.0) {
            ((AutoResizeTextView) v.findViewById(R.id.rowRange))
                    .setFittedText((warrant.getLow() > 0.0 ? NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(warrant.getLow())) : "")
                            + "-" + (warrant.getHigh() > 0 ? NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(warrant.getHigh())) : ""));
        } else {
            ((AutoResizeTextView) v.findViewById(R.id.rowRange)).setFittedText("");
        }

        // Colour and tag style follow the sign of the absolute change, not the percentage.
        setChangeColor(v, warrant.getChange());
        setChangeIcon(v, warrant.getChange());


        // If callPut is neither "C" nor "P", the icon is shown with no image set here. A failed
        // language lookup also leaves the image unchanged.
        v.findViewById(R.id.rowCallPutIcon).setVisibility(View.VISIBLE);

        if (warrant.getCallPut().equals("C")) {
            try {
                switch (AppSettings.getInstance().getLanguage()) {
                case SIMP_CHINESE:
                    ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.callIconSimplified);
                    break;
                case TRAD_CHINESE:
                    ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.callIconTraditional);
                    break;
                default:
                    ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.callIconDefault);
                    break;
            }

            } catch (AppException e) {

            }
        } else if (warrant.getCallPut().equals("P")) {
            try {
                switch (AppSettings.getInstance().getLanguage()) {
                    case SIMP_CHINESE:
                        ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.putIconSimplified);
                        break;
                    case TRAD_CHINESE:
                        ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.putIconTraditional);
                        break;
                    default:
                        ViewStyler.setImageRes(v.findViewById(R.id.rowCallPutIcon), getParentActivity(), R.attr.putIconDefault);
                        break;
                }
            } catch (AppException e) {

            }
        }
    }

    /**
     * Zero and NaN both keep the unchanged style, because comparisons with NaN are false.
     */
    private void setChangeColor(View v, double change) {
        int color = R.attr.textUnchanged;

        if (change > 0) {
            color = R.attr.textUp;

        } else if (change < 0) {
            color = R.attr.textDown;
        }

        ViewStyler.setTextStyle(v.findViewById(R.id.rowLast), getParentActivity(), color);
        ViewStyler.setTextStyle(v.findViewById(R.id.rowChangeColumn), getParentActivity(), color);
    }

    /**
     * Same sign rule as setChangeColor, applied to the change tag's style.
     */
    private void setChangeIcon(View v, double change) {
        int id = R.attr.tagUnchanged;

        if (change > 0) {
            id = R.attr.tagUp;
        } else if (change < 0) {
            id = R.attr.tagDown;
        }

        ViewStyler.setTextStyle(v.findViewById(R.id.rowChangeTag), getParentActivity(), id);
    }

    @Override
    public void onWarrantList(final StockSearchResponse<WarrantListResponse> result) {
        // Posted to the handler so every view change happens on that handler's thread, whichever
        // thread delivers the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first sub-response is examined. A failed or null result ends the list.
                if (result != null && result.getStatus() == 1) {
                    if (result.getResponses().get(0).getStatus() == 1 &&
                            result.getResponses().get(0).getData().size() > 0 &&
                                    (result.getResponses().get(0).getMeta().equals("ADD_WARRANT_LIST") || result.getResponses().get(0).getMeta().equals("UPDATE_WARRANT_LIST"))) {
                        // Page and size come from the response, not the field, so add and update
                        // replies both land at their own offset.
                        int pageIndex = result.getResponses().get((0)).getPage();
                        int pageSize = result.getResponses().get(0).getPageSize();


                        totalRecords = result.getResponses().get(0).getTotalRecNum();

                        final ArrayList<WarrantListResponse> data = result.getResponses().get(0).getData();

                        appendWarrants(pageIndex, pageSize, data);

                        // Only add replies change the More/End label, so a periodic update does
                        // not overwrite it. Example: page 2, size 20, total 55 gives 60 >= 55, so
                        // the label shows End.
                        if (result.getResponses().get(0).getMeta() == null ||
                                (result.getResponses().get(0).getMeta() != null && !result.getResponses().get(0).getMeta().equals("UPDATE_WARRANT_LIST"))) {
                            if ((pageIndex + 1) * pageSize >= totalRecords) {
                                tvFragmentDetailQuoteRelatedMore.setText(R.string.end);
                            } else {
                                tvFragmentDetailQuoteRelatedMore.setText(R.string.more);
                            }
                        }
                    } else if (result.getResponses().get(0).getTotalRecNum() == 0) {
                            tvFragmentDetailQuoteRelatedMore.setText(R.string.end);
                    }
                } else {
                    tvFragmentDetailQuoteRelatedMore.setText(R.string.end);
                }

                // The progress bar is hidden for every outcome.
                pbQuoteRelatedDetail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ceiling of totalRecords / 20, minus 1. 55 records gives 2 + 1 - 1 = 2; 40 gives 1; 0 gives
     * -1, so More does nothing.
     */
    private int getLastPageIndex() {
        return ((totalRecords / 20) + ((totalRecords % 20) > 0 ? 1 : 0)) - 1;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.tvFragmentDetailQuoteRelatedMore)) {
            // More only requests a page that exists according to the last reported total.
            if (this.pageIndex + 1 <= getLastPageIndex()) {
                this.pageIndex++;
                requestWarrantList();
            }
        } else if (v.equals(sortStockIdLayout)) {
            // Choosing a new column resets the direction to ascending before the toggle at 501, so
            // the first click on a column sorts descending; later clicks on it flip the direction.
            if (!this.sortField.equals("stock_id")) {
                sortDescending = false;
                this.sortField = "stock_id";
            }
            this.pageIndex = 0;

            // The old rows are removed because the order changes; appendWarrants inflates fresh
            // rows for page 0.
            llQuoteRelatedSharesContent.removeAllViews();

            this.sortDescending = !this.sortDescending;

            resetSortIcons();
            updateSortLabel();
            setSortIcon(stockIdSortIcon, this.sortDescending);

            requestWarrantList();
        } else if (v.equals(sortLastLayout)) {
            if (!this.sortField.equals("last")) {
                sortDescending = false;
                this.sortField = "last";
            }
            this.pageIndex = 0;

            llQuoteRelatedSharesContent.removeAllViews();

            this.sortDescending = !this.sortDescending;

            resetSortIcons();
            updateSortLabel();
            setSortIcon(lastSortIcon, this.sortDescending);

            requestWarrantList();
        } else if (v.equals(sortChangeLayout)) {
            // The change column cycles through four states: pct_change descending, pct_change
            // ascending, change descending, change ascending, then back. Each click toggles the
            // direction, and the field switches only when leaving an ascending state.
            if (!this.sortField.equals("pct_change") && !this.sortField.equals("change")) {
                sortDescending = false;
                this.sortField = "pct_change";
            } else if (!sortDescending && this.sortField.equals("pct_change")) {
                this.sortField = "change";
            } else if (!sortDescending && this.sortField.equals("change")) {
                this.sortField = "pct_change";
            }

            this.pageIndex = 0;

            llQuoteRelatedSharesContent.removeAllViews();

            this.sortDescending = !this.sortDescending;

            resetSortIcons();
            updateSortLabel();
            setSortIcon(changeSortIcon, this.sortDescending);

            requestWarrantList();
        } else {
            // Rows carry their symbol as a tag; a clicked view without a tag is ignored.
            if(v.getTag() != null) {
                String symbol = String.valueOf(v.getTag());
                // The market is derived from the symbol itself and passed on as an exchange code.
                openDetail(symbol, MarketCodeConverter.getInstance().toExchangeCode(MarketCodeConverter.getInstance().fromNumericCode(symbol)));
            }
        }
    }

    /**
     * Opens the detail quote for a symbol, copying the back-page stack into the bundle. The
     * streaming or snapshot screen is chosen by the feed type of that symbol's market.
     */
    private void openDetail(String number, String marketCode) {
        if (!EmptyChecks.isEmpty(number)) {
            Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
            bundle.putString("DETAILSQUOTE_NUM", number);
            bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(marketCode));

            if(AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(marketCode)) == QuoteFeedType.STREAMING) {
                getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
            } else {
                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
            }
        }
    }

    /**
     * Parses with the input pattern in the default locale and re-formats with the display pattern
     * in Locale.US; empty or unparseable input is returned unchanged.
     */
    private String formatLastUpdate(String lastUpdate) {
        if (!EmptyChecks.isEmpty(lastUpdate)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    getParentActivity().getResources().getString(R.string.lastUpdateInputFormat));
            SimpleDateFormat sf = new SimpleDateFormat(
                    getParentActivity().getResources().getString(R.string.lastUpdateDisplayFormat), Locale.US);
            try {
                Date date = formatter.parse(lastUpdate);
                return sf.format(date);
            } catch (ParseException e) {
                return lastUpdate;

            }
        } else {
            return lastUpdate;
        }
    }

    /**
     * The header reads absolute change only when sorting by it, matching the column swap in
     * bindWarrant.
     */
    private void updateSortLabel() {
        if (this.sortField.equals("change")) {
            this.changeLabel.setText(R.string.headerChange);
        } else {
            this.changeLabel.setText(R.string.headerPctChange);
        }
    }

    private void resetSortIcons() {
        // All three icons are cleared before setSortIcon marks the active column.
        ViewStyler.setImageRes(stockIdSortIcon, getParentActivity(), R.attr.sortIconNone);
        ViewStyler.setImageRes(changeSortIcon, getParentActivity(), R.attr.sortIconNone);
        ViewStyler.setImageRes(lastSortIcon, getParentActivity(), R.attr.sortIconNone);
    }

    private void setSortIcon(ImageView targetIcon, boolean descending) {
        if (descending) {
            ViewStyler.setImageRes(targetIcon, getParentActivity(), R.attr.sortIconDescending);
        } else {
            ViewStyler.setImageRes(targetIcon, getParentActivity(), R.attr.sortIconAscending);
        }
    }

    /**
     * Intentionally empty; this fragment hosts no child fragments to react to.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId id, Bundle bundle) {
        
    }
}
