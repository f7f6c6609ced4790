/*
 * Counts the orders that pass the current filter for a market selection and writes them into a
 * label as open/filled. A single shared instance must first be set up by init. init reads the
 * withdrawal/deposit and date-filter switches, fixes a one-day window from the session's last
 * update time and converts the supported_markets codes into trade markets. updateCountText then
 * gathers record groups from the store for ALL, OTHERS or one market and passes each record
 * through matchesFilter. matchesFilter combines a fund-transfer exclusion, the date window, the
 * status list and the order type. Records that pass are counted as filled, open, both or neither
 * by OrderTextFormatter.
 */
package com.evvevik.magictrader.cn.trade.filter;

import android.content.Context;
import android.widget.TextView;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderCountFilter {

    /**
     * Start and end of the day containing the session's last update; set by init and only read
     * while date filtering is on.
     */
    private Date startDate;
    private Date endDate;
    private static OrderCountFilter instance = new OrderCountFilter();
    /**
     * Held only for the duration of init and reset to null afterwards.
     */
    private Context context = null;
    /**
     * When false, fund transfers are excluded outright and the default type filter is BUY_SELL
     * instead of BUY_SELL_WD_DP.
     */
    private boolean wdDpEnabled = false;
    private boolean dateFilterEnabled = false;

    /**
     * Trade markets converted from supported_markets; null until init, and the OTHERS branch reads
     * it.
     */
    private ArrayList<Market> knownMarkets = null;

    public static OrderCountFilter getInstance() {

        return instance;
    }

    public void init(Context context) {

        // The application context is kept rather than the caller's; both flags are read before the
        // helpers that still need the context.
        this.context = context.getApplicationContext();
        this.wdDpEnabled = this.context.getResources().getBoolean(R.bool.show_withdrawal_deposit);
        this.dateFilterEnabled = this.context.getResources().getBoolean(R.bool.filter_orders_by_date);

        this.initDateRange();

        this.loadKnownMarkets();

        // Both helpers above run while the context is set; clearing it afterwards means no context
        // reference outlives init.
        this.context = null;
    }

    private void loadKnownMarkets() {

        String[] knownMarketCodeSet = this.context.getResources().getStringArray(R.array.supported_markets);

        this.knownMarkets = new ArrayList<Market>();
        for (int i = 0; i < knownMarketCodeSet.length; i++) {
            knownMarkets.add(MarketCodeConverter.getInstance().toTradeMarket(com.evvevik.magictrader.cn.common.enums.Market.fromMarketCode(knownMarketCodeSet[i])));
        }
    }

    private void initDateRange() {

        Calendar calendar = Calendar.getInstance();

        // Milliseconds are not reset, so both bounds keep the millisecond part of the last update
        // time. For example, an update at 14:30 gives a window from 00:00:00 to 23:59:59 of that
        // day.
        calendar.setTimeInMillis(Session.getInstance().getLastUpdateTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        this.endDate = calendar.getTime();

        calendar = Calendar.getInstance();
        // The start is derived from the end, so both fall on the same calendar day.
        calendar.setTime(this.endDate);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        this.startDate = calendar.getTime();
    }

    private boolean isInDateRange(OrderRecord record) {

        try {
            // With filtering off, every record passes and no time string is parsed.
            if (this.dateFilterEnabled) {

                // Times are compact strings in the form yyyyMMddHHmmss; a new formatter per call
                // means no formatter is shared between calls.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = format.parse(record.getOrderTime());
                // A non-empty update time replaces the order time and only has to be after the
                // day's start, so a record updated on a later day still passes.
                if (!EmptyChecks.isEmpty(record.getUpdateTime())) {
                    date = format.parse(record.getUpdateTime());

                    if (date.after(this.startDate)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }

                // Otherwise the order time must fall strictly inside the window; a time equal to
                // either bound fails.
                if (date.after(this.startDate) && date.before(this.endDate)) {

                    return true;
                }
            }
            else {
                return true;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
            // Parsing only happens with filtering on, so in practice a malformed time excludes the
            // record.
            return dateFilterEnabled ? false : true;
        }

        return false;
    }

    private boolean matchesType(OrderRecord record, FilterOptionParcelable filterOption) {

        // A null option falls back to BUY_SELL_WD_DP when withdrawals and deposits are shown, and
        // to BUY_SELL otherwise.
        OrderFilterType filterType = filterOption != null ? OrderFilterType.fromCode(filterOption.getFilterTypeCode()) : this.wdDpEnabled ? OrderFilterType.BUY_SELL_WD_DP : OrderFilterType.BUY_SELL;

        switch (filterType) {
            // isBuyOrWithdrawal splits both kinds: for trades, true selects BUY and false SELL;
            // for fund transfers, true selects WITHDRAWAL and false DEPOSIT.
            case BUY:
                return (record.isFundTransfer() || !record.isBuyOrWithdrawal() ? false : true);

            case SELL:
                return (record.isFundTransfer() || record.isBuyOrWithdrawal() ? false : true);

            case BUY_SELL:
                return record.isFundTransfer() ? false : true;

            case BUY_SELL_WD_DP:
                return true;

            case WITHDRAWAL:
                return (!record.isFundTransfer() || !record.isBuyOrWithdrawal() ? false : true);

            case DEPOSIT:
                return (!record.isFundTransfer() || record.isBuyOrWithdrawal() ? false : true);

            case ALL:
                return true;
        }

        // Reached only for a filter type with no case above.
        return false;
    }

    private boolean matchesCode(OrderRecord record, FilterOptionParcelable filterOption) {

        // No option means no status restriction; with an option, a record whose price type is null
        // never matches.
        if (filterOption == null) {
            return true;
        }
        else if (record.getPriceType() != null) {
            return filterOption.getStatusList().contains(record.getPriceType());
        }

        return false;
    }

    private boolean matchesFilter(OrderRecord record, FilterOptionParcelable filterOption) {

        // When withdrawals and deposits are not shown, fund transfers are dropped before any other
        // check; each && chain stops at the first failing test.
        if (this.wdDpEnabled) {
            return (this.isInDateRange(record) && this.matchesCode(record, filterOption) && this.matchesType(record, filterOption));
        }
        else {
            return (!record.isFundTransfer() && this.isInDateRange(record) && this.matchesCode(record, filterOption) && this.matchesType(record, filterOption));
        }
    }

    /**
     * market selects the groups: ALL takes every key in the store, OTHERS only keys not in
     * knownMarkets, and any other value the single group under that key, which may be absent.
     */
    public void updateCountText(Context context, TextView countText, OrderRecordStore store, Market market, FilterOptionParcelable filterOption) {

        ArrayList<OrderRecord> marketRecordSet = new ArrayList<OrderRecord>();
        ArrayList<OrderRecord> uniqueRecordSet = new ArrayList<OrderRecord>();

        int buyCount = 0;
        int sellCount = 0;

        if (market == Market.ALL) {
            for (Market tempMarket : store.getRecordsByKey().keySet()) {
                ArrayList<OrderRecord> currentRecordSet = store.getRecordsByKey().get(tempMarket);
                // marketRecordSet accumulates across markets, while the loop below counts only the
                // current market's records.
                marketRecordSet.addAll(currentRecordSet);

                ArrayList<String> dateSet = new ArrayList<String>();
                if (marketRecordSet.size() > 0) {

                    // Only this market's records, so each record is counted once
                    for (OrderRecord record : currentRecordSet) {
                        if (this.matchesFilter(record, filterOption)) {

                            // contains relies on OrderRecord equality, so a record equal to one
                            // already gathered is stored once, though it is still counted below.
                            if (!uniqueRecordSet.contains(record)) {
                                uniqueRecordSet.add(record);
                            }

                            if (OrderTextFormatter.isFilled(record.getPriceType())) {
                                buyCount++;
                            }
                            if (OrderTextFormatter.isOpen(record.getPriceType())) {
                                sellCount++;
                            }

                            if (!dateSet.contains(record.getOrderDate())) {
                                dateSet.add(record.getOrderDate());
                            }
                        }
                    }
                }
            }
        }
        else if (Market.OTHERS.equals(market)) {
            for (Market tempMarket : store.getRecordsByKey().keySet()) {
                // OTHERS gathers markets the app does not list as supported, that is, any store
                // key whose market is absent from supported_markets.
                if (!this.knownMarkets.contains(tempMarket)) {

                    ArrayList<OrderRecord> currentRecordSet = store.getRecordsByKey().get(tempMarket);
                    marketRecordSet.addAll(currentRecordSet);

                    ArrayList<String> dateSet = new ArrayList<String>();
                    if (marketRecordSet.size() > 0) {

                        for (OrderRecord record : currentRecordSet) {
                            if (this.matchesFilter(record, filterOption)) {

                                uniqueRecordSet.add(record);

                                if (OrderTextFormatter.isFilled(record.getPriceType())) {
                                    buyCount++;
                                }
                                if (OrderTextFormatter.isOpen(record.getPriceType())) {
                                    sellCount++;
                                }

                                if (!dateSet.contains(record.getOrderDate())) {
                                    dateSet.add(record.getOrderDate());
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // May be null when the store has no group for this market, which leaves both counts at
            // zero.
            marketRecordSet = store.getRecordsByKey().get(market);

            ArrayList<String> dateSet = new ArrayList<String>();
            if (marketRecordSet != null) {
                if (marketRecordSet.size() > 0) {

                    for (OrderRecord record : marketRecordSet) {
                        if (this.matchesFilter(record, filterOption)) {

                            uniqueRecordSet.add(record);

                            if (OrderTextFormatter.isFilled(record.getPriceType())) {
                                buyCount++;
                            }
                            if (OrderTextFormatter.isOpen(record.getPriceType())) {
                                sellCount++;
                            }

                            if (!dateSet.contains(record.getOrderDate())) {
                                dateSet.add(record.getOrderDate());
                            }
                        }
                    }
                }
            }
        }

        // Shows the open count, then the filled count. For example, 3 passing records with 2
        // filled and 1 open give the title followed by (1/2).
        countText.setText(context.getString(R.string.order_count_title) + String.format("(%s/%s)", String.valueOf(sellCount), String.valueOf(buyCount)));
    }
}
