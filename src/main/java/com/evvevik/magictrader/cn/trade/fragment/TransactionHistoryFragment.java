/*
 * Shows a table of executed trades for one market, filtered by market, by buy/sell/transfer kind
 * and by an inclusive date range. onCreateView builds the adapter, the optional filter bar, the
 * total row and an exchange-change receiver. onResume, the receiver and each filter dialog call
 * refreshRecords, which asks the trade dispatcher for the date range. Each reply reaches onResult,
 * is filtered, and is handed to applyRecords, which fills the table and sends a quote request for
 * the distinct stock codes. onStockNameReply then fills in stock names and the total. The filter
 * fields are shared by the dialogs, the receiver and the filters, and saveFilterOptions stores
 * them under the same key that buildFilterViews reads back.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.magictrader.cn.common.dialog.DateRangeDialog;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.FilterType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.ExecutedTradeAdapter;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.ExecutionColumn;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The Transaction history fragment controller
 *
 */
public class TransactionHistoryFragment extends TradeMessageFragment implements View.OnClickListener, OnRetryListener, StatusListener, ItemResultListener {

    /**
     * Holds the market, date and buy/sell filter items with gap views between them; hidden
     * entirely outside the trade main and trade detail screens.
     */
    LinearLayout filterContainer;
    /**
     * The last filtered list passed to applyRecords, the same list the adapter is given.
     */
    private ArrayList<ExecutedTradeRecord> records;
    private ExecutedTradeAdapter adapter;
    /**
     * The filter's market in display form; exchange below is the same choice in trade form and is
     * the key into the store's records. Every place that changes one (receiver, restored options,
     * market dialog) converts it into the other through MarketCodeConverter so they stay in step.
     */
    private Market market = Market.HKEX;
    private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.HKEX;
    /**
     * Defaults to ALL, so every record passes matchesBuySell until buildFilterViews or the
     * buy/sell dialog sets another type.
     */
    private OrderFilterType buySell = OrderFilterType.ALL;
    /**
     * Both bounds are null until the DATE filter is built in buildFilterViews; they are sent to
     * queryByDateRange and compared in matchesDate.
     */
    private Date startDate = null;
    private Date endDate = null;

    private View marketView = null;
    private View buySellView = null;
    private View dateView = null;

    /**
     * Selects which record timestamp matchesDate compares, read from an integer resource in
     * onCreateView.
     */
    private ExecutionColumn orderTimeType = null;
    /**
     * When false, onResult drops every transfer record before the buy/sell filter is consulted.
     */
    private boolean includeCancelled = false;
    /**
     * Parses the record time strings, which are fourteen digits of year, month, day, hour, minute
     * and second with no separators.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private IntentFilter filter;
    private BroadcastReceiver receiver;

    /**
     * Shown only when applyRecords gets no records.
     */
    TextView emptyView;
    TextView totalView;
    /**
     * Shown only on the detail quote screens, and only when more than eight records are loaded.
     */
    AutoResizeTextView moreButton;

    TableFixHeaders tableView;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_TRANSACTION_HISTORY;
    }

    /**
     * The method called when the view is created
     *
     * @param inflater           The layout inflater
     * @param container          The view group container
     * @param savedInstanceState The saved instance state bundle
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        includeCancelled = getResources().getBoolean(R.bool.show_transfer_records);
        // The column code comes from resources, so which timestamp the date filter uses is set per
        // build, not per user.
        orderTimeType = ExecutionColumn.fromCode(getResources().getInteger(
                R.integer.transaction_time_column));

        // Must run before the screen check below, because it creates the adapter whose collapsed
        // state is set there.
        initTableHeaders(view);

        filterContainer = (LinearLayout) view
                .findViewById(R.id.filter_container);
        moreButton = (AutoResizeTextView) view
                .findViewById(R.id.more_button);
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        emptyView.setVisibility(View.GONE);

        // On the two detail quote screens the list is shown collapsed with a "more" button that
        // opens the full trade detail screen; on any other screen the full list is shown and the
        // button is hidden.
        if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
            moreButton.setText(R.string.more);
            moreButton.setOnClickListener(this);
            adapter.setCollapsed(true);
        } else {
            moreButton.setVisibility(View.GONE);
            adapter.setCollapsed(false);
        }

        // The receiver is only created here. It is registered and unregistered in
        // registerReceivers and unregisterReceivers.
        filter = new IntentFilter("TRADE_CHANGE_EXCHANGE");
        // Reacts to an exchange change sent elsewhere in the app while the receiver is registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("TRADE_CHANGE_EXCHANGE")) {
                    // The extra must hold the trade-form Market; the display market is derived
                    // from it so both fields agree.
                    exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
                    market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
                    // Existing rows are cleared at once so rows of the old market are not shown
                    // while the new query is pending.
                    if (adapter != null && adapter.getRecords() != null) {
                        adapter.getRecords().clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshRecords();
                }
            }
        };

        // Filter building runs last so startDate and endDate are set before onResume first calls
        // refreshRecords.
        initTotalViews(view);
        buildFilterViews();

        return view;
    }

    /**
     * Adds nothing to the superclass; queries start in onResume instead.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one filter item per id in the filters resource, restoring values from the fragment
     * arguments when present, sets the market, date and buy/sell fields, and then saves them. On
     * other screens the container is hidden and the fields keep their defaults.
     */
    private void buildFilterViews() {
        if (getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MAIN) || getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_DETAIL)) {
            Bundle bundle = getArguments();
            FilterOptionParcelable filterOption = null;

            // A missing bundle or missing option leaves filterOption null, so each filter falls
            // back to its default.
            if (bundle != null) {
                if (bundle.getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION") != null) {
                    filterOption = (FilterOptionParcelable) bundle.getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION");
                }
            }
            // The weights are summed into the container's weight sum and indexed by filter
            // position, so filter_weights needs at least as many entries as filters. For example,
            // weights {2,1,1} give a sum of 4, so the first filter takes half the width.
            int[] showWeights = getResources()
                    .getIntArray(R.array.filter_weights);
            int totalWeight = 0;
            for (int w : showWeights) {
                totalWeight += w;
            }

            int[] showFilters = getResources()
                    .getIntArray(R.array.filters);
            // An empty filters array builds nothing and skips saveFilterOptions.
            if (showFilters.length > 0) {
                LayoutInflater topFilterInflater = (LayoutInflater) getParentActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                filterContainer.setWeightSum(totalWeight);
                // Removing old children keeps a rebuild from adding a second set of items.
                filterContainer.removeAllViews();

                // Position of the current filter, used both to pick its weight and to decide
                // whether a gap follows it.
                int i = 0;
                for (int filterId : showFilters) {
                    switch (FilterType.fromValue(filterId)) {
                        case MARKET:
                            // The restored keyword holds a market code, and exchange is recomputed
                            // from it.
                            if (filterOption != null) {
                                market = Market.fromMarketCode(filterOption.getKeyword());
                                exchange = MarketCodeConverter.getInstance().toTradeMarket(market);
                            }

                            // Inflated without a parent, so the layout params are set explicitly
                            // before the view is added.
                            marketView = topFilterInflater.inflate(
                                    R.layout.filter_item, null);
                            marketView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The choices are the configured market codes plus
                                    // OTHER_MARKET appended last; for example, three codes give
                                    // four entries.
                                    String[] ids = getResources().getStringArray(R.array.market_codes);

                                    Market[] markets = new Market[ids.length + 1];
                                    for (int i = 0; i < ids.length; i++) {
                                        markets[i] = Market.fromMarketCode(ids[i]);
                                    }
                                    markets[ids.length] = Market.OTHER_MARKET;
                                    String[] markets_name = TradeDisplayHelper.getMarketNames(getParentActivity(), markets);

                                    // The dialog is placed at the item's screen position minus the
                                    // two offsets read from MenuConfig.
                                    int[] location = new int[2];
                                    marketView.getLocationOnScreen(location);
                                    int xCoor = location[0] - MenuConfig.getInstance().getSelectedItem();
                                    int yCoor = location[1] - MenuConfig.getInstance().getSelectedPage();

                                    // Byte id 100 routes the choice to the market branch of
                                    // onStatusChanged; the current market name is passed as the
                                    // selected entry.
                                    SelectionDialog selectionDialog = new SelectionDialog(getParentActivity(), (byte) 100, xCoor, yCoor,
                                            marketView.getMeasuredWidth(),
                                            marketView.getMeasuredHeight(),
                                            R.layout.popup_window,
                                            R.layout.selection_list_item,
                                            new ArrayList(Arrays.asList(markets_name)),
                                            TradeDisplayHelper.getMarketName(getParentActivity(), market),
                                            (StatusListener) TransactionHistoryFragment.this);
                                    selectionDialog.show();
                                }
                            });

                            // The item's label shows the current market name.
                            if (market != null) {
                                ((TextView) marketView.findViewById(R.id.filter_value))
                                        .setText(TradeDisplayHelper.getMarketName(getParentActivity(), market));
                            }

                            // Zero width with a weight makes the item's share of the row follow
                            // showWeights.
                            LinearLayout.LayoutParams marketParams = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, showWeights[i]);

                            marketView.setLayoutParams(marketParams);
                            filterContainer.addView(marketView);
                            break;
                        case DATE:
                            // The number of days offered in the date dialog, ending on the day of
                            // the session's last update time.
                            int dateRange = getResources().getInteger(
                                    R.integer.transaction_history_days);

                            final ArrayList<String> dates = new ArrayList<>();
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "dd/MM/yyyy");
                            Calendar endCal = Calendar.getInstance();
                            // The range is anchored to Session's last update time, not the device
                            // clock, and runs to 23:59:59 of that day.
                            endCal.setTimeInMillis(Session.getInstance().getLastUpdateTime());
                            endCal.set(Calendar.HOUR_OF_DAY, 23);
                            endCal.set(Calendar.MINUTE, 59);
                            endCal.set(Calendar.SECOND, 59);

                            // Starts at midnight and moves back dateRange - 1 days, so the span
                            // covers exactly dateRange calendar days. With dateRange 7, the loop
                            // emits seven dd/MM/yyyy strings, oldest first, ending on the anchor
                            // day.
                            Calendar startCal = Calendar.getInstance();
                            startCal.setTime(endCal.getTime());
                            startCal.set(Calendar.HOUR_OF_DAY, 0);
                            startCal.set(Calendar.MINUTE, 0);
                            startCal.set(Calendar.SECOND, 0);
                            startCal.add(Calendar.DAY_OF_MONTH, -dateRange + 1);
                            for (int j = 0; j < dateRange; j++) {
                                dates.add(dateFormat.format(startCal.getTime()));
                                startCal.add(Calendar.DAY_OF_MONTH, 1);
                            }

                            // Restored bounds are used as given, except that the end is pushed to
                            // 23:59:59 so the whole end day counts.
                            if (filterOption != null) {
                                startDate = filterOption.getStartDate();
                                endDate = filterOption.getEndDate();
                                endDate.setHours(23);
                                endDate.setMinutes(59);
                                endDate.setSeconds(59);
                            } else {
                                // With nothing restored, the range is the first to the last
                                // offered day; parsing dd/MM/yyyy gives midnight, so only the end
                                // needs its time pushed. A parse failure leaves the field
                                // unchanged.
                                try {
                                    startDate = dateFormat.parse(dates.get(0));
                                } catch (ParseException e) {
                                }
                                try {
                                    endDate = dateFormat.parse(dates.get(dates.size()-1));
                                    endDate.setHours(23);
                                    endDate.setMinutes(59);
                                    endDate.setSeconds(59);
                                } catch (ParseException e) {
                                }
                            }

                            dateView = topFilterInflater.inflate(
                                    R.layout.filter_item, null);

                            // Byte id 102 routes the chosen bound to onStatusChanged; the dialog
                            // gets the current bounds and the list of offered days.
                            dateView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int[] location = new int[2];
                                    dateView.getLocationOnScreen(location);
                                    int xCoor = location[0] - MenuConfig.getInstance().getSelectedItem();
                                    int yCoor = location[1] - MenuConfig.getInstance().getSelectedPage();

                                    DateRangeDialog dateRangeDialog = new DateRangeDialog(getParentActivity(), (byte) 102, xCoor, yCoor,
                                            dateView.getMeasuredWidth(),
                                            dateView.getMeasuredHeight(),
                                            R.layout.popup_window,
                                            R.layout.date_range_item,
                                            "dd/MM/yyyy",
                                            startDate,
                                            endDate,
                                            dates,
                                            (StatusListener) TransactionHistoryFragment.this);
                                    dateRangeDialog.show();

                                }
                            });

                            // The label shows the current bounds, or the first and last offered
                            // day when neither bound is set.
                            if (startDate != null || endDate != null) {
                                ((TextView) dateView
                                        .findViewById(R.id.filter_value))
                                        .setText(String.format("%s-%s", dateFormat.format(startDate), dateFormat.format(endDate)));
                            } else {
                                ((TextView) dateView
                                        .findViewById(R.id.filter_value))
                                        .setText(String.format("%s-%s", dates.get(0), dates.get(dates.size() - 1)));
                            }

                            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, showWeights[i]);

                            dateView.setLayoutParams(dateParams);
                            filterContainer.addView(dateView);
                            break;
                        case BUY_SELL:
                            // A restored status filter counts only when it is greater than -1;
                            // otherwise the first configured buy/sell type is used.
                            if (filterOption != null && filterOption.getStatusFilter() > -1) {
                                buySell = OrderFilterType.fromCode(filterOption.getStatusFilter());
                            } else {
                                // If the array cannot be read or is empty, the exception is
                                // swallowed and buySell keeps its earlier value.
                                try {
                                    int[] filterTypes = getResources().getIntArray(R.array.buy_sell_filter_types);
                                    buySell = OrderFilterType.fromCode(filterTypes[0]);
                                } catch (Exception e) {

                                }
                            }

                            buySellView = topFilterInflater.inflate(
                                    R.layout.filter_item, null);

                            ((TextView) buySellView
                                    .findViewById(R.id.filter_value))
                                    .setText(TradeDisplayHelper.getFilterTypeName(getParentActivity(), buySell));
                            buySellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The choices are rebuilt from resources on each click, in the
                                    // order the array lists them.
                                    int[] filterTypes = getResources().getIntArray(R.array.buy_sell_filter_types);

                                    OrderFilterType[] orderFilterTypes = new OrderFilterType[filterTypes.length];
                                    for (int i = 0; i < filterTypes.length; i++) {
                                        orderFilterTypes[i] = OrderFilterType.fromCode(filterTypes[i]);
                                    }

                                    String[] filter_name = TradeDisplayHelper.getFilterTypeNames(getParentActivity(), orderFilterTypes);

                                    int[] location = new int[2];
                                    buySellView.getLocationOnScreen(location);
                                    int xCoor = location[0] - MenuConfig.getInstance().getSelectedItem();
                                    int yCoor = location[1] - MenuConfig.getInstance().getSelectedPage();

                                    // Byte id 101 routes the choice to the buy/sell branch of
                                    // onStatusChanged.
                                    SelectionDialog selectionDialog = new SelectionDialog(getParentActivity(), (byte) 101, xCoor, yCoor,
                                            buySellView.getMeasuredWidth(),
                                            buySellView.getMeasuredHeight(),
                                            R.layout.popup_window,
                                            R.layout.selection_list_item,
                                            new ArrayList(Arrays.asList(filter_name)),
                                            TradeDisplayHelper.getFilterTypeName(getParentActivity(), buySell),
                                            (StatusListener) TransactionHistoryFragment.this);
                                    selectionDialog.show();
                                }
                            });

                            LinearLayout.LayoutParams buySellParams = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, showWeights[i]);
                            buySellView.setLayoutParams(buySellParams);
                            filterContainer.addView(buySellView);
                            break;
                    }

                    // add spacing gap view
                    if (i < showFilters.length - 1) {
                        View gapView = topFilterInflater.inflate(
                                R.layout.filter_gap, null);

                        // Converts 2 dp to whole pixels using the screen's display metrics.
                        int pixels = Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));

                        LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(
                                pixels,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        gapView.setLayoutParams(gapParams);
                        filterContainer.addView(gapView);
                    }
                    i++;
                }

                // Writes the values just chosen, so the stored options match what the filter bar
                // shows.
                saveFilterOptions();
            }
        } else {
            filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter with the configured column names and the market value held at that
     * moment. A market restored later by buildFilterViews is not passed through this call.
     */
    private void initTableHeaders(View view) {
        tableView = (TableFixHeaders) view.findViewById(R.id.table);

        ArrayList<String> headerNames = new ArrayList<>();
        String[] columns = getResources().getStringArray(R.array.transaction_history_columns);
        for (String c : columns) {
            headerNames.add(c);
        }

        adapter = new ExecutedTradeAdapter(getParentActivity(), headerNames, market);
        tableView.setAdapter(adapter);
    }

    /**
     * Sets the total and subtitle texts, and shows a remark row unless the HKEX entry of
     * AppState's pending requests is STREAMING.
     */
    private void initTotalViews(View v) {
        // totalView is assigned only when show_total_value is set. Otherwise it stays null and
        // onStockNameReply skips the total.
        if (getActivity().getResources().getBoolean(R.bool.show_total_value)) {
            ((TextView) v.findViewById(R.id.total_title))
                    .setText(R.string.total_title);
            ((TextView) v.findViewById(R.id.total_subtitle))
                    .setText(R.string.total_subtitle);

            if (AppState.getInstance().getPendingRequests().get(Market.HKEX) != QuoteFeedType.STREAMING) {
                ((TextView) v.findViewById(R.id.remark_text))
                        .setText(R.string.remark);
                v.findViewById(R.id.remark_row).setVisibility(
                        View.VISIBLE);
            } else {
                v.findViewById(R.id.remark_row).setVisibility(View.GONE);
            }
            totalView = (TextView) v.findViewById(R.id.total_value);
        } else {
            v.findViewById(R.id.total_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on each resume, so returning to the screen reloads the list for the
        // current filters.
        refreshRecords();
    }

    /**
     * Registers the trade, quote and exchange change listeners
     */
    @Override
    public void registerReceivers() {
        // These registrations must mirror unregisterReceivers with the same broker type. The
        // receiver and filter come from onCreateView, so that must have run first.
        TradeDispatcher.getInstance().addTradeNoticeListener(
                AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().addListener(this);

        LocalBroadcastManager.getInstance(getParentActivity())
                .registerReceiver(receiver, filter);
    }

    /**
     * Unregisters the trade, quote and exchange change listeners
     */
    @Override
    public void unregisterReceivers() {
        // Uses the same trade region as registerReceivers so the same listener entry is removed.
        TradeDispatcher.getInstance().removeTradeNoticeListener(
                AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getParentActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        // Adds nothing to the superclass; the receiver is detached in unregisterReceivers.
        super.onDestroyView();
    }

    /**
     * Requests the executed trades of the selected date range
     */
    public void refreshRecords() {
        // The loading indicator shown here is hidden when the reply reaches onResult.
        getParentActivity().showLoading();
        // Only the date range goes to the dispatcher; market and buy/sell filtering happen on the
        // reply in onResult.
        TradeDispatcher.getInstance().queryByDateRange(
                AppSettings.getInstance().getTradeRegion(), startDate, endDate);
    }

    /**
     * Subscribe the call back of the stock quote updates
     *
     * @param stockCodes The stock codes to subscribe
     */
    private void subscribeSymbols(ArrayList<String> stockCodes) {
        // Asks the quote service for the given codes in the current market, using the session's
        // credentials and the app's language code, so that names and a total come back in
        // onStockNameReply.
        try {
            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    stockCodes,
                    MarketCodeConverter.getInstance().toConnectCode(market));
            // This loading indicator is hidden when the next quote update arrives in onStockNameReply.
            getParentActivity().showLoading();
        } catch (LibraryNotLoadedException | AppException e) {
            // On failure, the stack trace is printed and no loading indicator is shown.
            e.printStackTrace();
        }
    }

    /**
     * The method called when quote update event is received from the event bus
     */
    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {
        // Posted through the inherited handler so the views change on that handler's thread and
        // not on the caller's.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hideLoading();

                // Updates the adapter's own name map in place, keyed by stock code; a later name
                // for the same code replaces the earlier one.
                HashMap<String, String> stockNames = adapter
                        .getStockNames();
                // The table is redrawn only when the update carries quotes.
                if (quoteUpdate.getStockQuotes() != null
                        && quoteUpdate.getStockQuotes().size() > 0) {
                    for (StockQuote sq : quoteUpdate.getStockQuotes()) {
                        stockNames.put(sq.getCode(),
                                sq.getName());
                    }
                    adapter.notifyDataSetChanged();
                }

                // Update Total value
                if (totalView != null) {
                    // The total is set even when the update carries no quotes, as long as the
                    // total row exists.
                    totalView.setText(quoteUpdate.getTotal());
                }
            }
        });
    }

    /**
     * Hands the list to the adapter, toggles the empty text, and requests names for the distinct
     * stock codes.
     */
    private void applyRecords(ArrayList<ExecutedTradeRecord> records) {
        this.records = records;
        adapter.setRecords(records);

        // Keeps each code once, in order of first appearance; for example, records for A, B, A
        // give [A, B].
        ArrayList<String> stockCodes = new ArrayList<String>();
        if (records != null && records.size() > 0) {
            emptyView.setVisibility(View.GONE);

            for (ExecutedTradeRecord record : records) {
                if (!stockCodes.contains(record.getStockCode())) {
                    stockCodes.add(record.getStockCode());
                }
            }

            // Quotes are requested only when there are records, so an empty result sends no quote
            // request.
            subscribeSymbols(stockCodes);
        } else {
            emptyView.setVisibility(View.VISIBLE);

        }

        // The threshold of 8 matches the collapsed list, so "more" appears only when rows are
        // hidden.
        if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
            if (moreButton != null && records.size() > 8) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * This fragment has no child fragments to switch.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    /**
     * Opens the trade detail screen on this fragment after pushing the current page, so going back
     * returns here.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(moreButton)) {
            Bundle bundle1 = BackPageStack.pushCurrentPage(getParentActivity());
            bundle1.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRANSACTION_HISTORY);

            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle1);
        }
    }

    /**
     * Receives the executed-trade store, keeps only records for the selected exchange that pass
     * the transfer, buy/sell and date checks, and applies them on the handler's thread.
     */
    @Override
    public void onResult(final BrokerType brokerType, final ExecutedTradeStore store) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                hideLoading();

                // IASIA needs no special handling at this point; its only difference is in
                // matchesDate.
                switch (brokerType) {
                    case IASIA:
                        break;
                }

                ArrayList<ExecutedTradeRecord> records = new ArrayList<>();
                // Records are grouped by exchange, and only the current one is used; a missing map
                // or key yields an empty list, so the empty text is shown.
                if (store.getRecordsByKey() != null && store.getRecordsByKey().get(exchange) != null) {
                    // A raw cast converts the stored group into a list of ExecutedTradeRecord.
                    for (ExecutedTradeRecord r : (ArrayList<ExecutedTradeRecord>) (ArrayList) store.getRecordsByKey().get(exchange)) {
                        // Transfers are removed first when they are not shown, so even a
                        // WITHDRAWAL or DEPOSIT filter then yields nothing.
                        if (!includeCancelled && r.isTransfer()) {
                            // Skip transfer records when they are not shown
                        } else if (matchesBuySell(r)) {
                            if (matchesDate(brokerType, r)) {
                                records.add(r);
                            }
                        }
                    }
                }

                applyRecords(records);
            }
        });
    }

    /**
     * Dispatches dialog choices by id: 100 for market, 101 for buy/sell, 102 for a date bound. A
     * choice equal to the current label, ignoring case, changes nothing and sends no query, but
     * the options are saved in every case.
     */
    @Override
    public void onStatusChanged(byte id, int selectedIndex, String status) {
        if (id == 100) {
            TextView filterValue = (TextView) marketView.findViewById(R.id.filter_value);
            if (!filterValue.getText().toString().equalsIgnoreCase(status)) {
                // The market is recovered from its display name, and exchange is recomputed so the
                // next onResult uses the new key.
                market = TradeDisplayHelper.parseMarket(getParentActivity(), status);
                exchange = MarketCodeConverter.getInstance().toTradeMarket(market);

                filterValue.setText(status);
                refreshRecords();
            }
        } else if (id == 101) {
            TextView filterValue = (TextView) buySellView.findViewById(R.id.filter_value);
            if (!filterValue.getText().toString().equalsIgnoreCase(status)) {
                buySell = TradeDisplayHelper.parseFilterType(getParentActivity(), status);

                filterValue.setText(status);
                refreshRecords();
            }
        } else if (id == 102) {
            TextView filterValue = (TextView) dateView.findViewById(R.id.filter_value);
            if (!filterValue.getText().toString().equalsIgnoreCase(status)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // Index 0 means the start bound, and any other index the end bound; each
                    // callback changes one bound only. The end is pushed to 23:59:59, and a parse
                    // failure keeps the old bound.
                    if (selectedIndex == 0) {
                        startDate = dateFormat.parse(status);
                    } else {
                        endDate = dateFormat.parse(status);
                        endDate.setHours(23);
                        endDate.setMinutes(59);
                        endDate.setSeconds(59);
                    }
                } catch (ParseException e) {

                }
                // The label is rebuilt from both bounds, not from the chosen string alone.
                filterValue.setText(String.format("%s-%s", dateFormat.format(startDate), dateFormat.format(endDate)));
                refreshRecords();
            }
        }

        saveFilterOptions();
    }

    /**
     * Maps the buy/sell filter onto the transfer and buy flags. BUY_SELL keeps every trade,
     * WITHDRAWAL is a transfer with the buy flag set, and DEPOSIT a transfer without it; any type
     * not listed returns false.
     */
    private boolean matchesBuySell(ExecutedTradeRecord r) {
        switch (buySell) {
            case ALL:
                return true;
            case BUY_SELL:
                return !r.isTransfer();
            case BUY:
                return !r.isTransfer() && r.isBuy();
            case SELL:
                return !r.isTransfer() && !r.isBuy();
            case WITHDRAWAL:
                return r.isTransfer() && r.isBuy();
            case DEPOSIT:
                return r.isTransfer() && !r.isBuy();
        }

        return false;
    }

    /**
     * IASIA records skip the date check. For other brokers, the timestamp chosen by orderTimeType
     * is parsed and must fall within startDate to endDate, and a string that fails to parse
     * excludes the record.
     */
    private boolean matchesDate(BrokerType brokerType, ExecutedTradeRecord r) {
        switch (brokerType) {
            case IASIA:
                return true;
        }

        String sCompareDate = null;
        // Only the order time and execution time columns are handled; any other column leaves the
        // string null.
        if (orderTimeType == ExecutionColumn.UPPER_ORDER_TIME) {
            sCompareDate = r.getOrderTime();
        } else if (orderTimeType == ExecutionColumn.UPPER_EXEC_TIME) {
            sCompareDate = r.getExecTime();
        }
        try {
            Date compareDate = dateTimeFormat.parse(sCompareDate);
            // Both bounds are inclusive. A record stamped exactly at startDate (00:00:00) or
            // exactly at endDate (23:59:59) is kept. That is why end dates are always pushed to
            // 23:59:59 rather than left at midnight.
            if (!compareDate.before(startDate) && !compareDate.after(endDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the current market code, date bounds and buy/sell code into the activity intent's
     * ACTIVITY_ARGUMENT bundle, reusing an existing option object so its other values are kept.
     */
    private void saveFilterOptions() {
        Bundle bundle = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");

        int[] showFilters = getResources()
                .getIntArray(R.array.filters);
        if (showFilters.length > 0) {
            FilterOptionParcelable filterOption = null;

            if (bundle.getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION") != null) {
                filterOption = (FilterOptionParcelable) bundle.getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION");
            } else {
                filterOption = new FilterOptionParcelable();
            }

            for (int filterId : showFilters) {
                switch (FilterType.fromValue(filterId)) {
                    case MARKET:
                        // A filter is written only if its view was built, so filters never shown
                        // on this screen leave their stored values as they were.
                        if (marketView != null) {
                            TextView filterValue = (TextView) marketView.findViewById(R.id.filter_value);
                            filterOption.setKeyword(market.getMarketCode());
                        }
                        break;
                    case DATE:
                        if (dateView != null) {
                            filterOption.setStartDate(startDate);
                            filterOption.setEndDate(endDate);
                        }
                        break;
                    case BUY_SELL:
                        if (buySellView != null) {
                            filterOption.setStatusFilter(buySell.getCode());
                        }
                        break;
                }
            }

            // The bundle is put back into the intent so the updated options stay with the
            // activity's intent.
            bundle.putParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION", filterOption);
            getParentActivity().getIntent().putExtra("ACTIVITY_ARGUMENT", bundle);
        }
    }
}
