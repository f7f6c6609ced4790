/*
 * Shows one order as a table of label and value rows, followed by an optional list of its executed
 * trades that can be sorted by clicking the column headers. onCreateView reads the market,
 * exchange and order record from the fragment arguments. It then builds both parts at once or, for
 * the BOCI trade region, sends a statement request and waits. populateDetailRows walks the
 * order_detail_items resource array and calls addItem for each code, which fills the parallel
 * values and labels lists, then inflates one row per pair. onResult, the OrderRecordListener
 * callback registered through TradeDispatcher, posts a full rebuild through handler. onClick keeps
 * the sort in sortColumn and sortState and mirrors it in the header icons.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.ExecutedTradeSortAdapter;
import com.evvevik.magictrader.cn.trade.adapter.OrderSummaryAdapter;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderItemId;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TradeOrderDetailFragment extends TradeMessageFragment implements View.OnClickListener, OrderRecordListener {

    /**
     * Each view below is filled by ButterKnife.bind in onCreateView and set back to null by
     * unbinder.unbind in onDestroyView, so these fields may only be used between those two calls.
     */
    @BindView(R.id.ll_transaction_order)       LinearLayout llTransactionOrder;
    @BindView(R.id.tv_listitem_transacrion_fill_date_label)       AutoResizeTextView tvListitemTransacrionFillDateLabel;
    @BindView(R.id.iv_listitem_transacrion_fill_date_sort)       ImageView ivListitemTransacrionFillDateSort;
    @BindView(R.id.ll_listitem_transacrion_fill_date)       LinearLayout llListitemTransacrionFillDate;
    @BindView(R.id.tv_listitem_transacrion_fill_time_label)       AutoResizeTextView tvListitemTransacrionFillTimeLabel;
    @BindView(R.id.iv_listitem_transacrion_fill_time_sort)       ImageView ivListitemTransacrionFillTimeSort;
    @BindView(R.id.ll_listitem_transacrion_fill_time)       LinearLayout llListitemTransacrionFillTime;
    @BindView(R.id.tv_listitem_transacrion_fill_price_label)       AutoResizeTextView tvListitemTransacrionFillPriceLabel;
    @BindView(R.id.iv_listitem_transacrion_fill_price_sort)       ImageView ivListitemTransacrionFillPriceSort;
    @BindView(R.id.ll_listitem_transacrion_fill_price)       LinearLayout llListitemTransacrionFillPrice;
    @BindView(R.id.tv_listitem_transacrion_fill_qty_label)       AutoResizeTextView tvListitemTransacrionFillQtyLabel;
    @BindView(R.id.iv_listitem_transacrion_fill_qty_sort)       ImageView ivListitemTransacrionFillQtySort;
    @BindView(R.id.ll_listitem_transacrion_fill_qty)       LinearLayout llListitemTransacrionFillQty;
    @BindView(R.id.ll_listfooter_transaction)       LinearLayout llListfooterTransaction;
    @BindView(R.id.ll_listitem_transacrion_fill_header)       LinearLayout llListitemTransacrionFillHeader;
    @BindView(R.id.tv_listfooter_transaction_label)       AutoResizeTextView tvListfooterTransactionLabel;
    @BindView(R.id.iv_listfooter_icon)       ImageView ivListfooterIcon;
    @BindView(R.id.lv_transaction_table)       ListView lvTransactionTable;


    private OrderRecord orderRecord;
    private ExecutedTradeSortAdapter transactionAdapter;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it exactly once.
     */
    Unbinder unbinder;
    /**
     * -2 matches none of the column numbers 0, 1 and 2 used in onClick, so the first header click
     * always restarts sortState from 0.
     */
    private int sortColumn = -2;
    /**
     * 0 means unsorted, 1 ascending and 2 descending, the same numbers updateSortIcon maps to
     * icons.
     */
    private int sortState = 0;

    /**
     * These defaults apply only when the fragment has no arguments; otherwise onCreateView
     * overwrites them with whatever the bundle holds, which is null for a missing key.
     */
    private Market market = Market.MULTI_MARKET;
    private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;

    /**
     * values and labels are parallel lists: entry i of each forms row i. onResult clears them and
     * the inflated rows before populateDetailRows runs again, so rows do not repeat.
     */
    private ArrayList<String> values = new ArrayList<String>();
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * Position of the buy/sell row among the built rows, or -1 when that row was not added;
     * populateDetailRows uses it to colour just that row's value.
     */
    private int buySellIndex = -1;

    /**
     * Used only by formatDateTime, which turns a fourteen-digit timestamp string from the order
     * into the dashed and colon-separated display form.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_order_detail_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Keys read here must match the ones the opening code puts into the arguments bundle;
        // orderRecord stays null when there are no arguments.
        if (getArguments() != null) {
            market = (Market)getArguments().getSerializable("TRADE_MARKET");
            exchange = (com.evvevik.magictrader.cn.common.trade.types.Market)getArguments().getSerializable("TRADE_EXCHANGE");
            orderRecord = getArguments().getParcelable("TRADE_ORDER_RECORD");
        }

        // BOCI shows nothing until onResult delivers the record; every other region builds the
        // rows and trade list straight from the record in the arguments.
        switch (AppSettings.getInstance().getTradeRegion()) {
            case BOCI:
                // The details arrive later through onResult
                TradeDispatcher.getInstance().requestStatement(AppSettings.getInstance().getTradeRegion(), orderRecord.getQuantity());
                break;
            default:
                populateDetailRows(orderRecord);
                setupTransactionList(orderRecord);
                break;
        }

        return view;
    }

    /**
     * addItem reads the orderRecord field rather than this parameter, so the two must be the same
     * record, as they are at both call sites. The resource array fixes the order of the rows on
     * screen.
     */
    private void populateDetailRows(OrderRecord orderRecord){

        int[] rowList = getResources().getIntArray(R.array.order_detail_items);
        // Counts only rows actually added, so when the stop price row is skipped the later rows
        // still get the right buySellIndex.
        int index = 0;
        for(int itemCode : rowList){
            // The stop price row is only shown for stop-limit orders or when the order type is unknown
            if(OrderItemId.ITEM_ID_STOP_PRICE.getCode() == itemCode) {
                if (orderRecord == null || orderRecord.getOrderType() == null || orderRecord.getOrderType() == OrderType.STOP_LIMIT_ORDER) {
                    addItem(OrderItemId.fromCode(itemCode));
                    if (itemCode == OrderItemId.ITEM_ID_BUY_SELL.getCode()) {
                        buySellIndex = index;
                    }
                    index++;
                }
            } else{
                addItem(OrderItemId.fromCode(itemCode));
                if (itemCode == OrderItemId.ITEM_ID_BUY_SELL.getCode()) {
                    buySellIndex = index;
                }
                index++;
            }
        }

        // The footer icon is hidden each time the rows are built.
        ivListfooterIcon.setVisibility(View.GONE);

        // Rows are inflated with no parent and attached afterwards by addView.
        LayoutInflater inflater = (LayoutInflater)getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i = 0, len = values.size(); i < len; i++) {
            View child = inflater.inflate(R.layout.order_detail_row, null);
            ((TextView)child.findViewById(R.id.tv_order_detail_label)).setText(labels.get(i));
            ((TextView)child.findViewById(R.id.tv_order_detail_value)).setText(values.get(i));
            // Only the buy/sell value gets a style: the buy text style for a buy order, the sell
            // text style otherwise.
            if (i == buySellIndex) {
                if (orderRecord.getBuy()) {
                    ViewStyler.setTextStyle((TextView) child.findViewById(R.id.tv_order_detail_value), getParentActivity(), R.attr.buy_text_style);
                } else {
                    ViewStyler.setTextStyle((TextView) child.findViewById(R.id.tv_order_detail_value), getParentActivity(), R.attr.sell_text_style);
                }
            }
            llTransactionOrder.addView(child);
        }
    }

    /**
     * Each recognised code appends exactly one value and one label, which keeps the two lists the
     * same length; a code with no case adds nothing.
     */
    private void addItem(OrderItemId itemId) {
        switch (itemId) {
            case ITEM_ID_ORDER_ID:
                values.add(orderRecord.getQuantity());
                labels.add(getParentActivity().getString(R.string.order_detail_order_id));
                break;
            case ITEM_ID_STOCK_CODE:
                values.add(orderRecord.getTradeDate());
                labels.add(getParentActivity().getString(R.string.order_detail_stock_code));
                break;
            case ITEM_ID_ORDER_STATUS:
                values.add(formatOrderStatus(orderRecord.getPriceType()));
                labels.add(getParentActivity().getString(R.string.order_detail_order_status));
                break;
            case ITEM_ID_ORDER_PRICE:

                // The currency prefix is used only when the record has a currency and the trade
                // region is AYERS; for example currency "HKD" and formatted price "10.5" give "HKD
                // 10.5". The else branch formats with the market derived from the record's
                // category code rather than the market field.
                if (!EmptyChecks.isEmpty(orderRecord.getCurrency()) && BrokerType.AYERS.equals(AppSettings.getInstance().getTradeRegion())) {
                    try {
                        values.add(String.format("%s %s", orderRecord.getCurrency(), NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, orderRecord.getFilledQty())));
                    } catch (Exception e) {
                        // If formatting throws, the raw string is shown so the row is still added
                        // and the lists stay parallel.
                        values.add(String.format("%s %s", orderRecord.getCurrency(), orderRecord.getFilledQty()));
                    }
                } else {
                    try {
                        values.add(String.format("%s", NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()), MarketType.STOCK, DataField.PRICE, orderRecord.getFilledQty())));
                    } catch (Exception e) {
                        values.add(String.format("%s", orderRecord.getFilledQty()));
                    }
                }
                labels.add(getParentActivity().getString(R.string.order_detail_order_price));
                break;
            case ITEM_ID_ORDER_QTY:
                values.add(orderRecord.getAvgPrice());
                labels.add(getParentActivity().getString(R.string.order_detail_order_qty));
                break;
            case ITEM_ID_FILLED_PRICE:
                try {
                    // Falls back to the unformatted string when the formatter throws.
                    values.add(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, orderRecord.getAccountNo()));
                } catch (Exception e) {
                    values.add(orderRecord.getAccountNo());
                }
                labels.add(getParentActivity().getString(R.string.order_detail_filled_price));
                break;
            case ITEM_ID_FILLED_QTY:
                values.add(orderRecord.getSymbol());
                labels.add(getParentActivity().getString(R.string.order_detail_filled_qty));
                break;
            case ITEM_ID_OUTSTAND_QTY:
                values.add(orderRecord.getRemark());
                labels.add(getParentActivity().getString(R.string.order_detail_outstanding_qty));
                break;
            case ITEM_ID_ORDER_CHANNEL:
                values.add(orderRecord.getCustomerName());
                labels.add(getParentActivity().getString(R.string.order_detail_order_channel));
                break;
            case ITEM_ID_ACCOUNT_ID:
                values.add(orderRecord.getRemainingQty());
                labels.add(getParentActivity().getString(R.string.order_detail_account_id));
                break;
            case ITEM_ID_ORDER_TYPE:
                // A known order type is shown as text from OrderTextFormatter; with no order type
                // the record's validity string is shown instead.
                if (orderRecord.getOrderType() != null) {
                    values.add(OrderTextFormatter.getOrderTypeText(getParentActivity(), orderRecord.getOrderType()));
                } else {
                    values.add(orderRecord.getValidity());
                }
                labels.add(getParentActivity().getString(R.string.order_detail_order_type));
                break;
            case ITEM_ID_BUY_SELL:
                // Picks one of four strings: buy or sell, each in a filled form when the order is
                // fully filled.
                if(orderRecord.isFullyFilled()) {
                    values.add(getString(orderRecord.getBuy() ? R.string.order_side_buy_filled : R.string.order_side_sell_filled));
                } else {
                    values.add(getString(orderRecord.getBuy() ? R.string.order_side_buy : R.string.order_side_sell));
                }
                labels.add(getParentActivity().getString(R.string.order_detail_buy_sell));
                break;
            case ITEM_ID_STOCK_NAME:
                values.add(orderRecord.getMarket());
                labels.add(getParentActivity().getString(R.string.order_detail_stock_name));
                break;
            case ITEM_ID_MARKET:
                // An unrecognised category code gives an empty market name rather than failing the
                // whole table.
                try {
                    values.add(TradeDisplayHelper.getMarketName(getParentActivity(), MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory())));
                } catch (Exception e) {
                    values.add("");
                }
                labels.add(getParentActivity().getString(R.string.order_detail_market));
                break;
            case ITEM_ID_CURRENCY:
                values.add(orderRecord.getCurrency());
                labels.add(getParentActivity().getString(R.string.order_detail_currency));
                break;
            case ITEM_ID_REJECT_REASON:
                values.add(orderRecord.getTerminal());
                labels.add(getParentActivity().getString(R.string.order_detail_reject_reason));
                break;
            case ITEM_ID_ORDER_CREATE_TIME:
                // formatDateTime returns an empty string when the value does not parse.
                values.add(formatDateTime(orderRecord.getPrice()));
                labels.add(getParentActivity().getString(R.string.order_detail_create_time));
                break;
            case ITEM_ID_ORDER_UPDATE_TIME:
                values.add(formatDateTime(orderRecord.getChannel()));
                labels.add(getParentActivity().getString(R.string.order_detail_update_time));
                break;
            case ITEM_ID_STOP_PRICE:

                // Reached only when populateDetailRows lets the stop price row through; a
                // formatter failure falls back to the raw string.
                try {
                    values.add(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, orderRecord.getBroker()));
                } catch (Exception e) {
                    values.add(orderRecord.getBroker());
                }

                labels.add(getParentActivity().getString(R.string.order_detail_stop_price));
                break;
            default:
                break;
        }
    }

    /**
     * The show_order_transactions boolean resource decides whether the trade list is built or its
     * header, footer and list are hidden. The switch has only a default case, so every trade
     * region gets the same four-column header and a new OrderSummaryAdapter; onResult calls this
     * again and so replaces the adapter.
     */
    private void setupTransactionList(OrderRecord orderRecord) {
        if (getResources().getBoolean(R.bool.show_order_transactions)) {
            switch (AppSettings.getInstance().getTradeRegion()) {
                default:
                    // A weight sum of 4 splits the header evenly across the four visible columns.
                    llListitemTransacrionFillHeader.setWeightSum(4);

                    llListitemTransacrionFillDate.setVisibility(View.VISIBLE);
                    llListitemTransacrionFillTime.setVisibility(View.VISIBLE);
                    llListitemTransacrionFillPrice.setVisibility(View.VISIBLE);
                    llListitemTransacrionFillQty.setVisibility(View.VISIBLE);

                    tvListitemTransacrionFillDateLabel.setFittedText("");
                    tvListitemTransacrionFillTimeLabel.setFittedText("");
                    tvListitemTransacrionFillPriceLabel.setFittedText("");
                    tvListitemTransacrionFillQtyLabel.setFittedText("");

                    // All four headers send clicks to onClick, which tells them apart by identity.
                    tvListitemTransacrionFillDateLabel.setOnClickListener(this);
                    tvListitemTransacrionFillTimeLabel.setOnClickListener(this);
                    tvListitemTransacrionFillPriceLabel.setOnClickListener(this);
                    tvListitemTransacrionFillQtyLabel.setOnClickListener(this);

                    transactionAdapter = new OrderSummaryAdapter(getParentActivity());
                    break;
            }

            // transactionAdapter must be set in the switch above before this call.
            transactionAdapter.setRecords(orderRecord.getExecutedTrades());
            lvTransactionTable.setAdapter(transactionAdapter);
        } else {
            // With trades turned off, transactionAdapter stays null and the headers get no click
            // listener, so onClick is never reached.
            llListfooterTransaction.setVisibility(View.GONE);
            llListitemTransacrionFillHeader.setVisibility(View.GONE);
            lvTransactionTable.setVisibility(View.GONE);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_ORDER_DETAIL;
    }

    /**
     * Registers this fragment so TradeDispatcher can call onResult for the current trade region;
     * unregisterReceivers must be called with the same region to remove it.
     */
    @Override
    public void registerReceivers() {
        TradeDispatcher.getInstance().addExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    /**
     * The adapter is detached before unbind because unbind sets lvTransactionTable to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lvTransactionTable.setAdapter(null);
        unbinder.unbind();
    }

    /**
     * Parses with parseFormat and reformats with displayFormat; a ParseException is printed and an
     * empty string returned.
     */
    private String formatDateTime(String dateTime) {
        try {
            Date date = parseFormat.parse(dateTime);
            return displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each header click moves sortState 0→1 (ascending), then 1→2 (descending), then wraps 3→1, so
     * the list never returns to unsorted. For example the first price click sets column 1, state 1
     * and sorts ascending; the next sorts descending; the third ascends again.
     */
    @Override
    public void onClick(View v) {

        // Date and time headers share sort column 0; each click toggles between ascending and descending
        if (v.equals(tvListitemTransacrionFillDateLabel)) {

            // Switching from another column starts the count over, so the new column always begins
            // ascending.
            if (sortColumn != 0) {
                sortColumn = 0;
                sortState = 0;
            }

            sortState++;
            if (sortState == 2) {
                transactionAdapter.sortByCode(false);
            } else if (sortState > 2 || sortState == 1) {
                sortState = 1;
                transactionAdapter.sortByCode(true);
            }

            // All four icons are cleared first so that only the clicked header shows an arrow,
            // including when date and time hand column 0 to each other.
            resetSortIcons();
            updateSortIcon(ivListitemTransacrionFillDateSort, sortState);
            return;
        }

        if (v.equals(tvListitemTransacrionFillTimeLabel)) {
            if (sortColumn != 0) {
                sortColumn = 0;
                sortState = 0;
            }

            sortState++;
            if (sortState == 2) {
                transactionAdapter.sortByCode(false);
            } else if (sortState > 2 || sortState == 1) {
                sortState = 1;
                transactionAdapter.sortByCode(true);
            }

            resetSortIcons();
            updateSortIcon(ivListitemTransacrionFillTimeSort, sortState);
            return;
        }

        // Price uses column 1 and sorts through sortByPrice.
        if (v.equals(tvListitemTransacrionFillPriceLabel)) {

            if (sortColumn != 1) {
                sortColumn = 1;
                sortState = 0;
            }

            sortState++;
            if (sortState == 2) {
                transactionAdapter.sortByPrice(false);
            } else if (sortState > 2 || sortState == 1) {
                sortState = 1;
                transactionAdapter.sortByPrice(true);
            }

            resetSortIcons();
            updateSortIcon(ivListitemTransacrionFillPriceSort, sortState);
            return;
        }

        // Quantity uses column 2 and sorts through sortByQuantity.
        if (v.equals(tvListitemTransacrionFillQtyLabel)) {
            if (sortColumn != 2) {
                sortColumn = 2;
                sortState = 0;
            }

            sortState++;
            if (sortState == 2) {
                transactionAdapter.sortByQuantity(false);
            } else if (sortState > 2 || sortState == 1) {
                sortState = 1;
                transactionAdapter.sortByQuantity(true);
            }

            resetSortIcons();
            updateSortIcon(ivListitemTransacrionFillQtySort, sortState);
            return;
        }

    }

    /**
     * Sets every header icon to the unsorted image.
     */
    private void resetSortIcons() {
        updateSortIcon(ivListitemTransacrionFillDateSort, 0);
        updateSortIcon(ivListitemTransacrionFillTimeSort, 0);
        updateSortIcon(ivListitemTransacrionFillPriceSort, 0);
        updateSortIcon(ivListitemTransacrionFillQtySort, 0);
    }

    /**
     * State 1 shows the ascending icon, 2 the descending icon, and any other value, including 0,
     * the unsorted icon.
     */
    private void updateSortIcon(ImageView iv, int sortState) {
        switch (sortState) {
            case 1:
                ViewStyler.setImageRes(iv, this.getParentActivity(), R.attr.sort_icon_ascending);
                break;
            case 2:
                ViewStyler.setImageRes(iv, this.getParentActivity(), R.attr.sort_icon_descending);
                break;
            default:
                ViewStyler.setImageRes(iv, this.getParentActivity(), R.attr.sort_icon_none);
                break;
        }
    }

    /**
     * Delegates to OrderTextFormatter so the status text matches the text used elsewhere for the
     * same OrderStatus.
     */
    private String formatOrderStatus(OrderStatus orderStatus) {
        return OrderTextFormatter.getOrderStatusText(getParentActivity(), orderStatus);
    }

    /**
     * This fragment has no child fragments to switch, so the call does nothing.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    /**
     * The rebuild runs inside a Runnable posted to handler. A null result is ignored and the
     * current table stays. The field is replaced before populateDetailRows because addItem reads
     * the field, not the argument.
     */
    @Override
    public void onResult(OrderRecord result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(result != null){
                    orderRecord = result;
                    values.clear();
                    labels.clear();
                    buySellIndex = -1;
                    llTransactionOrder.removeAllViews();
                    populateDetailRows(orderRecord);
                    setupTransactionList(orderRecord);
                }
            }
        });
    }
}
