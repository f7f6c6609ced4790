/*
 * Shows, in a fixed-header table, the order records for a single quote code, limited to the
 * current server day, with an account picker when the trade region has more than one account.
 * Creating the view reads the code and market from the arguments, builds the adapter and fixes the
 * day bounds. Each resume asks TradeDispatcher for today's orders, and its onResult callback
 * filters the returned store into the adapter. That filter also sends a quote request for the
 * code, whose name replies fill the adapter's cache. Picking an account in the selection dialog
 * sets it on the dispatcher and requests the orders again, and both callbacks post their work to
 * handler before touching views.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.OrderTableAdapter;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OrderHistoryFragment extends TradeMessageFragment implements View.OnClickListener, OnRetryListener, StatusListener, SResultListener {

    TableFixHeaders table;
    AutoResizeTextView moreButton;
    private OrderTableAdapter adapter;
    private TextView accountText;
    private TextView emptyView;
    private LinearLayout accountSelector;
    /**
     * Stays null when the arguments carry no non-empty code; updateOrders then compares records
     * against null and still sends it in the quote request list.
     */
    private String quoteCode;
    /**
     * Replaced only by the argument read in onCreateView, which must happen before initTable,
     * because the adapter is built with this value.
     */
    private Market market = Market.HKEX;
    private byte codeType = 19;

    private SimpleDateFormat dateFormat;
    /**
     * Fixed once in onCreateView from the server time and not recomputed on resume, so a view kept
     * past midnight still filters by the earlier day.
     */
    private Date dayStart = null, dayEnd = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        // The market is taken only together with a non-empty code; if that extra is absent,
        // getSerializable yields null and market loses its HKEX default.
        if (getArguments() != null && !EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
            quoteCode = getArguments().getString("DETAILSQUOTE_NUM");
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
        }

        emptyView = (TextView) view.findViewById(R.id.empty_text);
        emptyView.setVisibility(View.GONE);

        initAccountSelector(view);

        // Must follow the argument read, since it passes market to the adapter, and must precede
        // the setLimitRows calls below, which need the adapter.
        initTable(view);

        initDayRange();

        moreButton = (AutoResizeTextView) view.findViewById(R.id.more_button);
        // On the two detail-quote screens the table is row-limited and a More button links to the
        // full list; on any other screen every row is shown and the button is hidden.
        if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
            moreButton.setText(R.string.more);
            moreButton.setOnClickListener(this);
            adapter.setLimitRows(true);
        } else {
            moreButton.setVisibility(View.GONE);
            adapter.setLimitRows(false);
        }
        
        return view;
    }

    private void initAccountSelector(View view) {
        // Account Bar
        accountSelector = (LinearLayout) view.findViewById(R.id.account_bar);
        // The bar is clickable only with two or more accounts; with a null list, zero or one
        // account it is hidden.
        if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null && TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).size() > 1)
            accountSelector.setOnClickListener(this);
        else
            accountSelector.setVisibility(View.GONE);

        accountText = (TextView) accountSelector.findViewById(R.id.account_name);
        // If formatting the current account throws, the account code is shown instead.
        try {
            accountText.setText(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
        } catch (Exception e) {
            accountText.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    private void initTable(View view) {
        table = (TableFixHeaders) view.findViewById(R.id.order_table);

        ArrayList<String> headerTitles = new ArrayList<String>();
        headerTitles.add(getString(R.string.order_column_time));
        headerTitles.add(getString(R.string.order_column_price));
        headerTitles.add(getString(R.string.order_column_quantity));
        headerTitles.add(getString(R.string.order_column_status));

        adapter = new OrderTableAdapter(getParentActivity(), headerTitles, market);
        table.setAdapter(adapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Orders are requested again on every resume, and the reply arrives later through onResult
        // rather than here.
        getParentActivity().refreshContent();

        requestTodayOrders();
    }

    private void requestTodayOrders() {
        TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_QUOTE_ORDER_HISTORY;
    }

    @Override
    public void registerReceivers() {
        // Subscribes to the dispatcher for the trade region current at this moment;
        // unregisterReceivers removes the listener for the region current when it runs.
        TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().removeListener(this);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void subscribeQuotes(ArrayList<String> codes) {
        try {
            // The request combines the session's broker id, quote user id and ticket with the
            // mapped language code and the exchange code for market; a failure is only printed,
            // with no retry.
            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), codes,
                    MarketCodeConverter.getInstance().toExchangeCode(market));
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStockNameReply(final QuoteUpdate update) {
        // Posted to handler so the cache and views are changed on its thread. Each reply quote's
        // name is stored under its code, so a repeated code overwrites the earlier name; any
        // exception is swallowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshActivity();

                    HashMap<String, String> cache = adapter.getCache();

                    if (update.getQuotes() != null && update.getQuotes().size() > 0)
                        for (StockQuote quote : update.getQuotes()) {
                            cache.put(quote.getCode(), quote.getName());
                        }
                } catch (Exception e) {}
            }
        });
    }
    
    private void updateOrders(final OrderRecordStore store, final com.evvevik.magictrader.cn.common.trade.types.Market market) {
        // The store is keyed by the trade-side market type; a missing or empty list leaves
        // newRecords empty.
        ArrayList<OrderRecord> records = store.getRecordsByKey().get(market);
        ArrayList<OrderRecord> newRecords = new ArrayList<>();
        
        if (records != null && records.size() > 0) {
            for(OrderRecord record : records) {
                // A record is kept only when its getTradeDate value equals quoteCode and
                // isInDateRange accepts it; the store's order is preserved.
                if(record.getTradeDate().equals(quoteCode) && isInDateRange(record))
                    newRecords.add(record);
            }
            
        }
        
        // The adapter is given the list even when it is empty, so rows from an earlier result are
        // cleared.
        adapter.setRecords(newRecords);

        ArrayList<String> codes = new ArrayList<>();

        // The quote request is sent on every update, always for this single code.
        codes.add(quoteCode);
        
        subscribeQuotes(codes);

        if (newRecords.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        if (getParentActivity().getCurrentScreen().equals(ScreenName.STREAMING_DETAIL_QUOTE) || getParentActivity().getCurrentScreen().equals(ScreenName.SNAPSHOT_DETAIL_QUOTE)) {
            // More than eight kept records shows the button: with 9 it is visible, with 8 it is
            // hidden.
            if (moreButton != null && newRecords.size() > 8)
                moreButton.setVisibility(View.VISIBLE);
            else
                moreButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResult(final BrokerType brokerType, final OrderRecordStore store) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cached stores go to showResult with their session and account ids. Otherwise
                // every broker type falls to the default branch, which updates only enabled
                // stores, after converting market to its trade-side type.
                if(store.isCached())
                    showResult(brokerType, store.getSessionId(), store.getAccountId());
                else {
                    switch (brokerType) {
                    default:
                        if(store.isEnabled())
                            updateOrders(store,MarketCodeConverter.getInstance().toTradeMarket(market));
                        
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The bundle repeats the keys onCreateView reads, so the opened screen gets the same code
        // and market, after the current page is pushed onto the back stack.
        if(view.equals(moreButton)){
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_QUOTE_ORDER_HISTORY);
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", quoteCode);
            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
        } else {
            // Any other click comes from the account bar, the only other view given this listener.
            ArrayList<TradeOptions> accountList = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion());
            ArrayList<String> accountNameList = new ArrayList<>();
            // With no account list, the dialog offers only the current account.
            if (accountList == null) {
                accountNameList.add(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
            } else {
                for (int i = 0; i < accountList.size(); i++) {
                    accountNameList.add(OrderTextFormatter.format(getParentActivity(), accountList.get(i)));
                }
            }

            int[] accountBarPosition = new int[2];
            accountSelector.getLocationOnScreen(accountBarPosition);
            // The dialog's anchor is the bar's screen position shifted by the two MenuConfig
            // values.
            int positionX = accountBarPosition[0] - MenuConfig.getInstance().getSelectedItem();
            int positionY = accountBarPosition[1] - MenuConfig.getInstance().getSelectedPage();

            // The current account text is passed as the preselected entry, and this fragment
            // receives the choice through onStatusChanged.
            SelectionDialog dialog = new SelectionDialog(getParentActivity(), (byte) 100, positionX, positionY, accountSelector.getMeasuredWidth(), accountSelector.getMeasuredHeight(), R.layout.dialog_selection, R.layout.dialog_selection_item,
                    R.id.selection_list, accountNameList, accountText == null ? "" : accountText.getText().toString(), this);
            dialog.show();
        }
    }
    
    @Override
    public void onStatusChanged(byte command, int selection, String values) {
        try {
            TradeOptions option = null;
            // selection indexes the account list. An index out of range throws into the catch
            // below, which skips requestTodayOrders.
            if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null)
                option = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).get(selection);
            else
                option = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());

            // A null option leaves the account and label unchanged, though the orders are still
            // requested.
            if (option != null) {
                TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), option);
                TradeDispatcher.getInstance().setAccountCode(AppSettings.getInstance().getTradeRegion(), option.getCode());
                accountText.setText(OrderTextFormatter.format(getParentActivity(), option));
            }

            // Today's orders are requested again after an account change, as in onResume.
            requestTodayOrders();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDayRange() {
        Calendar calendar = Calendar.getInstance();

        // The day comes from the session's server time, but its fields are read in the device's
        // default time zone.
        calendar.setTimeInMillis(Session.getInstance().getServerTime());
        
        // Milliseconds are not set, so dayEnd keeps those of the server time.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        dayEnd = calendar.getTime();

        // dayStart is derived from dayEnd, so both bounds share the same calendar day and the same
        // milliseconds.
        calendar = Calendar.getInstance();
        calendar.setTime(dayEnd);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        dayStart = calendar.getTime();
    }

    // A record with an external reference time counts if that time is after the start of the day;
    // otherwise its own time must fall within the day.
    private boolean isInDateRange(OrderRecord record) {
        boolean isInDateRange = false;
        try {
            // A new formatter is built on each call and stored in the field, so each parse starts
            // without state from an earlier record.
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // getChannel is parsed even when the external reference is used; if it fails to parse,
            // the record is rejected. A channel time of 00:00:01 on the server day passes both
            // bounds, while 00:00:00.000 on that day is not after a dayStart carrying non-zero
            // milliseconds.
            Date tradeTime = dateFormat.parse(record.getChannel());
            if (!EmptyChecks.isEmpty(record.getExternalRef())) {
                tradeTime = dateFormat.parse(record.getExternalRef());
                // Only the lower bound applies here, so an external reference time on any later
                // day is also accepted.
                if (tradeTime.after(dayStart))
                    isInDateRange = true;
            } else {
                if (tradeTime.after(dayStart) && tradeTime.before(dayEnd))
                    isInDateRange = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isInDateRange;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

}
