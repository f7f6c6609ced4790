/*
 * Feeds a scrollable order table: rows come from a list of OrderRecord objects, columns from the
 * parent's columnWidths array of column codes, and headers from a string list whose first entry
 * titles the left column. The overridden methods report row and column counts, sizes and cell
 * types, and getCellView inflates a layout for each cell type and fills its main and sub text
 * through fillCell and fillCellExtra. Every inflated cell uses this adapter as its click listener.
 * A row click opens an OrderHistoryMenuDialog for that record, while a header click cycles the
 * sort for that column and stores the state that header cells read back when they are drawn. The
 * stockNames and stockFlags maps are filled by callers and looked up by each record's trade date.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.dialog.OrderHistoryMenuDialog;
import com.evvevik.magictrader.cn.trade.field.OrderListColumn;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter extends OrderRecordSortAdapter implements View.OnClickListener {

    /**
     * Code of the column last sorted from a header click. It starts at -2 so that no header shows
     * a sort indicator before the first click, as long as no column code is -2.
     */
    private int sortColumn = -2;
    /**
     * Click count on sortColumn. It only ever holds 0, 1 or 2 after onClick returns, and it is
     * passed to setSortIndicator to draw that column's header.
     */
    private int clickCount = 0;
    /**
     * Screen width divided by three. On a 1080 px wide screen this is 360 px. It is the fallback
     * returned by getColumnWidth.
     */
    private final int defaultColumnWidth;
    private final int itemHeight, headerHeight;
    private HashMap<String, Float> floatValues;
    private boolean limited = false;
    private Market market;
    private ArrayList<String> headers;
    /**
     * Pixel widths matching the column codes in columnWidths, index for index. Index 0 is the left
     * column. Rebuilt by computeColumnWidths.
     */
    private ArrayList<Integer> columnWidths2 = new ArrayList<Integer>();
    /**
     * Display names keyed by a record's getTradeDate() value. The adapter returns this live map
     * from getStockNames, so entries a caller adds show on the next bind.
     */
    private HashMap<String, String> stockNames;
    private HashMap<String, Boolean> stockFlags;
    private OrderRecord selectedRecord = null;

    /**
     * Column widths are computed here, so compactLayout and columnWidths must already be set by
     * the parent constructor.
     */
    public OrderListAdapter(BaseActivity activity, ArrayList<String> headers, Market marketIn) {

        super(activity);

        this.activity = activity;
        this.headers = headers;
        this.market = marketIn;
        this.floatValues = new HashMap<String, Float>();
        this.stockNames = new HashMap<String, String>();
        this.stockFlags = new HashMap<String, Boolean>();
        Resources res = activity.getResources();
        defaultColumnWidth = res.getDisplayMetrics().widthPixels / 3;

        // An AppException is only printed. columnWidths2 then keeps whatever entries were added
        // before the failure.
        try {
            computeColumnWidths(res);
        } catch (AppException e) {
            e.printStackTrace();
        }
        this.itemHeight = (int) activity.getThemeResolver().getDimension(R.attr.listRowHeight);
        this.headerHeight = (int) activity.getThemeResolver().getDimension(R.attr.listHeaderHeight);


    }

    /**
     * Only changes how later binds format prices, quantities and symbol suffixes. Nothing is
     * redrawn here.
     */
    public void setMarket(Market market) {
        this.market = market;
    }

    /**
     * Converts each column's dip width from OrderListColumn to pixels with the screen density. The
     * normal layout takes every width as is. In the compact layout, column 0 keeps its width and
     * the first column after it is repeated over a range that fills the rest of the screen, with
     * any later columns added at their plain widths.
     */
    private void computeColumnWidths(Resources res) throws AppException {
        columnWidths2.clear();
        if (compactLayout) {
            boolean shrinkColumns = false;
            for (int i = 0; i < columnWidths.length; i++) {
                if (i != 0 && !(i > 0 && shrinkColumns)) {
                    // Room left after the left column. This relies on index 0 having been added in
                    // an earlier pass, which the else branch below does.
                    int total = res.getDisplayMetrics().widthPixels - columnWidths2.get(0);
                    int jump = i;
                    int accum = 0;
                    // Grow the stretched range until the screen width is reached
                    while (true) {
                        int next = Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(),
                                res.getDisplayMetrics())) + accum;
                        if (next >= total) {
                            break;
                        }
                        jump++;
                        accum = next;
                    }

                    // Spreads the leftover over jump. With total 960, accum 900 and jump 4, remain
                    // is (960 - 900) / 4 = 15.
                    int remain = (total - accum) / jump;
                    // Adds one entry for each index from i up to and including jump, each being
                    // column i's width plus remain.
                    for (int k = i; k <= jump; k++) {
                        columnWidths2.add(Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(),
                                res.getDisplayMetrics())) + remain);
                    }
                    // Skips the outer loop past the covered range. shrinkColumns then sends every
                    // later column to the plain-width branch.
                    i = jump;
                    shrinkColumns = true;
                } else {
                    columnWidths2.add(Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(),
                            res.getDisplayMetrics())));
                }
            }
        } else {
            for (int i = 0; i < columnWidths.length; i++) {
                columnWidths2.add(Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(),
                        res.getDisplayMetrics())));
            }
        }
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public void setLimitedMode(boolean limited) {
        setLimited(limited);
    }

    public HashMap<String, Float> getFloatValues() {
        return floatValues;
    }

    public HashMap<String, Boolean> getStockFlags() {
        return stockFlags;
    }

    public HashMap<String, String> getStockNames() {
        return stockNames;
    }


    /**
     * Returns the same list the adapter draws and that onClick may modify, not a copy.
     */
    public ArrayList<OrderRecord> getRecords() {
        return records;
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen on the next redraw.
     */
    public void setRecords(ArrayList<OrderRecord> records) {
        this.records = records;
        refresh();
    }

    public OrderRecord getSelectedRecord() {
        return this.selectedRecord;
    }

    public void setSelectedRecord(OrderRecord selectedRecord) {
        this.selectedRecord = selectedRecord;
    }

    /**
     * In limited mode at most 8 rows are reported. A list of 12 records shows 8, and one of 5
     * shows 5.
     */
    @Override
    public int getRowCount() {
        if (records == null) {
            return 0;
        }
        if (!limited) {
            return records.size();
        } else {
            return (records.size() <= 8) ? records.size() : 8;
        }
    }

    /**
     * Data column col reads headers.get(col + 1) and columnWidths[col + 1]. The left column, col
     * -1, reads index 0.
     */
    @Override
    public int getColumnCount() {
        //headers里面包含了行标题
        return headers.size() - 1;
    }

    /**
     * Row -1 is the header row and column -1 is the left column. The layout chosen here must
     * follow the same branches as getCellType, so that a recycled view always has the expected
     * children.
     */
    @Override
    public View getCellView(int row, int col, View convertView, ViewGroup parent) {

        // Layout and click listener are set only on first inflation. A recycled view keeps them
        // and only gets new text and a new tag below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (row == -1 && col == -1) {
                convertView = inflater.inflate(R.layout.cellTopLeft, null);
            } else if (row == -1) {
                convertView = inflater.inflate(R.layout.cellHeader, null);
            } else if (col == -1) {
                convertView = inflater.inflate(R.layout.cellLeftColumn, null);
            } else if (this.columnWidths[col + 1] == OrderListColumn.UPPER_STOCK_NAME.getCode()) {
                convertView = inflater.inflate(R.layout.cellStockName, null);
            } else if (col == this.columnWidths.length - 2) {
                convertView = inflater.inflate(R.layout.cellLastColumn, null);
            } else {
                convertView = inflater.inflate(R.layout.cellData, null);
            }

            convertView.setTag(row);
            convertView.setOnClickListener(this);
        }

        // Header cells are tagged with the column code minus 99999 so onClick can tell them from rows
        if (row == -1 && (col == -1 || col == 0)) {
            ((TextView) convertView.findViewById(R.id.cellText)).setText(headers.get(col + 1));
            // A header tag is negative only while every column code is below 99999. onClick treats
            // any tag above -1 as a row index.
            convertView.setTag(this.columnWidths[col + 1] - 99999);
            // The current sort column's header draws the stored click count, and every other
            // header draws 0.
            if (this.columnWidths[col + 1] == sortColumn) {
                setSortIndicator((ImageView) convertView.findViewById(R.id.sortIcon), clickCount);
            } else {
                setSortIndicator((ImageView) convertView.findViewById(R.id.sortIcon), 0);
            }
        } else if (row == -1) {

            ((TextView) convertView.findViewById(R.id.cellText)).setText(headers.get(col + 1));
            convertView.setTag(this.columnWidths[col + 1] - 99999);
            if (this.columnWidths[col + 1] == sortColumn) {
                setSortIndicator((ImageView) convertView.findViewById(R.id.sortIcon), clickCount);
            } else {
                setSortIndicator((ImageView) convertView.findViewById(R.id.sortIcon), 0);
            }

        } else {
            // Fills the text before the tag is reset. A recycled cell may still carry a header tag
            // or another row's tag.
            if (records != null && records.size() >= row) {
                convertView = fillCell(convertView, this.columnWidths[col + 1], row);
                convertView = fillCellExtra(convertView, this.columnWidths[col + 1], row);
            }
            // The row tag is what onClick uses to pick the record for the dialog.
            convertView.setTag(row);
        }

        return convertView;
    }

    /**
     * Resets the default text style first, because a recycled cell may still carry a buy or sell
     * style from an earlier row.
     */
    private View fillCell(View view, int column, int row) {
        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText),
                activity, R.attr.defaultTextStyle);
        switch (OrderListColumn.fromCode(column)) {
            case UPPER_STOCK_NAME:
                // In the BOCI trade region the name cell shows the record's market field. Every
                // other region looks up stockNames by trade date and shows "--" when nothing is
                // found or the name is empty.
                switch (AppSettings.getInstance().getTradeRegion()) {
                    case BOCI:
                        if (records != null && records.size() >= row) {
                            ((TextView) view.findViewById(R.id.cellText)).setText(records.get(row).getMarket());
                        }
                        break;
                    default:
                        String name = stockNames.get(records.get(row).getTradeDate());
                        ((TextView) view.findViewById(R.id.cellText)).setText(EmptyChecks.isEmpty(name) ? "--" : name);
                        break;
                }
                break;
            // Chooses one of four texts and styles: a fully filled buy or sell gets the filled
            // string and style, otherwise the plain buy or sell string and style.
            case UPPER_BUY_SELL:
                if (records == null || records.size() < row) {
                    break;
                }
                if (records.get(row).isFullyFilled()) {
                    ((TextView) view.findViewById(R.id.cellText)).setText(records.get(row).getBuy() ? activity.getString(R.string.buyFilled) : activity.getString(R.string.sellFilled));
                    if (records.get(row).getBuy()) {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText), activity, R.attr.buyFilledTextStyle);
                    } else {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText), activity, R.attr.sellFilledTextStyle);
                    }
                } else {
                    ((TextView) view.findViewById(R.id.cellText)).setText(records.get(row).getBuy() ? activity.getString(R.string.buy) : activity.getString(R.string.sell));
                    if (records.get(row).getBuy()) {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText), activity, R.attr.buyTextStyle);
                    } else {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText), activity, R.attr.sellTextStyle);
                    }
                }
                break;
            // Formats the value from getFilledQty as a PRICE for the current market. An empty
            // value shows blank. Any exception from formatting falls back to the raw string.
            case UPPER_ORDER_PRICE:
                try {
                    if (!EmptyChecks.isEmpty(records.get(row).getFilledQty())) {
                        ((AutoResizeTextView) view.findViewById(R.id.cellText))
                                .setFittedText(NumberFormatter.getInstance().formatString(market,
                                        MarketType.STOCK, DataField.PRICE, records.get(row).getFilledQty()));
                    } else {
                        ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
                    }
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R
                            .id.cellText)).setFittedText(records.get(row).getFilledQty());
                }
                break;
            // Same pattern as the price case, but formats getAvgPrice as LOT_SIZE.
            case UPPER_ORDER_QTY:
                try {
                    if (!EmptyChecks.isEmpty(records.get(row).getAvgPrice())) {
                        ((AutoResizeTextView) view.findViewById(R.id.cellText))
                                .setFittedText(NumberFormatter.getInstance().formatString(market,
                                        MarketType.STOCK, DataField.LOT_SIZE, records.get(row).getAvgPrice()));
                    } else {
                        ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
                    }
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(records.get(row).getAvgPrice());
                }
                break;
            // Shows the formatted order type when it is not empty, else the validity text, else
            // "--".
            case UPPER_ORDER_TYPE:
                if (!EmptyChecks.isEmpty(OrderTextFormatter.formatOrderType(activity, records.get(row).getOrderType()))) {
                    ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(OrderTextFormatter.formatOrderType(activity, records.get(row).getOrderType()));
                } else if (!EmptyChecks.isEmpty(records.get(row).getValidity())) {
                    ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(records.get(row).getValidity());
                } else {
                    ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
                }
                break;
            // Both time columns read getPrice(). This one uses formatTime and the next uses
            // formatTimeOnly.
            case UPPER_ORDER_TIME:
                ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(formatTime(records.get(row).getPrice()));
                break;
            case UPPER_ORDER_TIME_BY_TIME:
                ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(formatTimeOnly(records.get(row).getPrice()));

                break;
            // Shows the record's getQuantity() value unformatted.
            case UPPER_ORDER_ID:
                ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(records.get(row).getQuantity());
                break;
            // This cast, like the ones above, requires that the cellText view of these layouts is
            // an AutoResizeTextView.
            default:
                ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
                break;
        }
        return view;
    }

    /**
     * Makes the sub text visible up front. The default branch hides it again, so a recycled cell
     * never shows an earlier column's sub text.
     */
    private View fillCellExtra(View view, int column, int row) {
        view.findViewById(R.id.cellSubText).setVisibility(View.VISIBLE);
        switch (OrderListColumn.fromCode(column)) {
            case UPPER_ORDER_TIME:
                // The sub line of the order-time column shows formatDate on the same getPrice()
                // value that the main line shows through formatTime.
                String timeStringExtra = formatDate(records.get(row).getPrice());
                ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(timeStringExtra);
                break;
            case UPPER_ORDER_TIME_BY_TIME:
                // Shows formatTime(getOrderTime()) only when the record has a non-null price type,
                // otherwise a blank sub line.
                if (records != null && records.size() >= row && records.get(row).getPriceType() != null) {
                    String timeBYTime = formatTime(records.get(row).getOrderTime());
                    ((TextView) view.findViewById(R.id.cellSubText)).setText(timeBYTime);
                } else {
                    ((TextView) view.findViewById(R.id.cellSubText)).setText("");
                }
                break;
            // Builds a symbol label: getTradeDate() is formatted as a SYMBOL for the market
            // decoded from getCategory(). A suffix is then added: the region code when the
            // adapter's market is not OTHER_MARKET, else the reject reason. For example, symbol S
            // with region R gives "S:R".
            case UPPER_BUY_SELL: {
                String codeExtra = "";
                try {
                    Market result = MarketCodeConverter.getInstance().fromCode(records.get(row).getCategory());
                    codeExtra = NumberFormatter.getInstance().formatString(result, MarketType.STOCK, DataField.SYMBOL, records.get(row).getTradeDate());
                    if (market != Market.OTHER_MARKET) {
                        if (!EmptyChecks.isEmpty(MarketCodeConverter.getInstance().fromCode(records.get(row).getCategory()).getRegionCode())) {
                            codeExtra = codeExtra + ":" + MarketCodeConverter.getInstance().fromCode(records.get(row).getCategory()).getRegionCode();
                        }
                    } else {
                        if (!EmptyChecks.isEmpty(records.get(row).getRejectReason())) {
                            codeExtra = codeExtra + ":" + records.get(row).getRejectReason();
                        }
                    }
                } catch (Exception e) {
                }
                ((TextView) view.findViewById(R.id.cellSubText)).setText(codeExtra);
                break;
            }
            // Sub line of the price column: getAccountNo() formatted as a PRICE, blank when empty,
            // and the raw value if formatting throws.
            case UPPER_ORDER_PRICE:
                try {
                    if (!EmptyChecks.isEmpty(records.get(row).getAccountNo())) {
                        ((AutoResizeTextView) view.findViewById(R.id.cellSubText))
                                .setFittedText(NumberFormatter.getInstance()
                                        .formatString(market, MarketType.STOCK, DataField.PRICE, records.get(row).getAccountNo()));
                    } else {
                        ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText("");
                    }
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(records.get(row).getAccountNo());
                }
                break;
            // Sub line of the quantity column: getSymbol() formatted as a QTY, with the same empty
            // and exception fallbacks.
            case UPPER_ORDER_QTY:
                try {
                    if (!EmptyChecks.isEmpty(records.get(row).getSymbol())) {
                        ((AutoResizeTextView) view.findViewById(R
                                .id.cellSubText)).setFittedText(NumberFormatter.getInstance().formatString(market,
                                MarketType.STOCK, DataField.QTY, records.get(row).getSymbol()));
                    } else {
                        ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText("");
                    }
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(records.get(row).getSymbol());
                }
                break;
            default:
                view.findViewById(R.id.cellSubText).setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Shifted by one because columnWidths2 holds the left column at index 0, so column -1 reads
     * the left column's width.
     */
    @Override
    public int getColumnWidth(int column) {
        return this.columnWidths2.get(column + 1) == null ? defaultColumnWidth : this.columnWidths2.get(column + 1);
    }

    @Override
    public int getRowHeight(int row) {
        if (row == -1) {
            return this.headerHeight;
        }
        return this.itemHeight;
    }

    @Override
    public int getHeaderRowCount() {
        return 6;
    }

    // Cell types: 0 top-left, 1 header, 2 left column, 3 stock name, 4 last column, 5 data
    @Override
    public int getCellType(int row, int col) {
        if (row == -1 && col == -1) {
            return 0;
        } else if (row == -1) {
            return 1;
        } else if (col == -1) {
            return 2;
        } else if (this.columnWidths[col + 1] == OrderListColumn.UPPER_STOCK_NAME.getCode()) {
            return 3;
        } else if (col == this.columnWidths.length - 2) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Dispatches on the tag set in getCellView: a tag above -1 is a row index, and anything else
     * is a header's column code minus 99999.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() == null) {
            return;
        }

        // Tags are stored as Integer, and parsing their string form recovers the number.
        int tag = Integer.parseInt(v.getTag().toString());
        if (tag > -1) {
            OrderRecord record = this.records.get(tag);
            // Copies the looked-up stock name into a record whose market field is empty. The
            // change stays on the record, so in the BOCI region later binds of the name cell show
            // it.
            if (EmptyChecks.isEmpty(record.getMarket())) {
                record.setMarket(stockNames.get(record.getTradeDate()));
            }
            // The flag passed to the dialog comes from stockFlags by trade date and defaults to
            // false when there is no entry.
            new OrderHistoryMenuDialog(activity, record, stockFlags.containsKey(record.getTradeDate()) ? stockFlags.get(record.getTradeDate()) : false).show();
            this.selectedRecord = record;
        } else {
            // Adds back the 99999 taken off in getCellView to recover the column code.
            switch (OrderListColumn.fromCode(tag + 99999)) {
                // Every header case follows the same cycle. Clicking a different column resets the
                // count, so the first click sorts with false and the second with true. A third
                // click sets the count back to 1 and sorts with false. Clicks 1 to 4 on the same
                // header therefore call false, true, false, true.
                case UPPER_STOCK_NAME: {
                    if (sortColumn != OrderListColumn.UPPER_STOCK_NAME.getCode()) {
                        sortColumn = OrderListColumn.UPPER_STOCK_NAME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByCode(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByCode(false);
                    }
                    break;
                }
                // The buy/sell header sorts through sortByTime.
                case UPPER_BUY_SELL: {
                    if (sortColumn != OrderListColumn.UPPER_BUY_SELL.getCode()) {
                        sortColumn = OrderListColumn.UPPER_BUY_SELL.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByTime(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByTime(false);
                    }


                    break;
                }
                case UPPER_ORDER_PRICE: {

                    if (sortColumn != OrderListColumn.UPPER_ORDER_PRICE.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_PRICE.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByPrice(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByPrice(false);
                    }
                    break;
                }
                // The quantity header sorts through sortByAmount.
                case UPPER_ORDER_QTY: {
                    if (sortColumn != OrderListColumn.UPPER_ORDER_QTY.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_QTY.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByAmount(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByAmount(false);
                    }
                    break;
                }
                // The order-type header sorts through sortBySymbol.
                case UPPER_ORDER_TYPE: {

                    if (sortColumn != OrderListColumn.UPPER_ORDER_TYPE.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_TYPE.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortBySymbol(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortBySymbol(false);
                    }
                    break;
                }
                // Both time headers call sortByMarket, but each has its own code. Switching
                // between them therefore restarts the cycle with false.
                case UPPER_ORDER_TIME: {

                    if (sortColumn != OrderListColumn.UPPER_ORDER_TIME.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByMarket(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByMarket(false);
                    }
                    break;
                }
                case UPPER_ORDER_TIME_BY_TIME: {

                    if (sortColumn != OrderListColumn.UPPER_ORDER_TIME_BY_TIME.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_TIME_BY_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByMarket(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByMarket(false);
                    }
                    break;
                }
                // The order-id header sorts through sortByExchange.
                case UPPER_ORDER_ID: {

                    if (sortColumn != OrderListColumn.UPPER_ORDER_ID.getCode()) {
                        sortColumn = OrderListColumn.UPPER_ORDER_ID.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 2) {
                        sortByExchange(true);
                    } else if (clickCount > 2 || clickCount == 1) {
                        clickCount = 1;
                        sortByExchange(false);
                    }
                    break;
                }
                // A tag whose column code matches none of these cases, such as the top-left cell,
                // changes no sort state.
                default:
                    break;
            }


        }
    }
}
