/*
 * Feeds a fixed-header table of executed trades, with one row per record. The constructor reads
 * column codes and pixel widths from resources. getCellView picks a layout per cell type and fills
 * it through fillCell and fillSubCell from the records list. Table column c maps to columnIds[c +
 * 1] and headers.get(c + 1), so column -1 is the fixed first column at index 0. Header clicks
 * reach onClick, which cycles the sort order of that column; each sort reorders records in place
 * and calls notifyChanged, and the redraw shows the arrow held in sortColumn and sortClicks.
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
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.cn.trade.field.TradeListColumn;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Acts as the click listener of every cell it creates; onClick tells header cells from data cells
 * by the sign of the view tag.
 */
public class ExecutedTradeTableAdapter extends ObservableTableAdapter implements View.OnClickListener {

    /**
     * Parses trade times stored as 14 digits; because the fields run from year down to second, two
     * such strings compare in text order the same way they compare in time.
     */
    protected SimpleDateFormat compactTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    protected SimpleDateFormat timeDayMonthFormat = new SimpleDateFormat("HH:mm:ss dd/MM");
    /**
     * Output pattern for the trade time column, which keeps only the clock part of a parsed trade
     * time.
     */
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Column titles; index 0 belongs to the fixed first column, so getColumnCount reports one
     * fewer than the list size.
     */
    private ArrayList<String> headers;
    /**
     * The rows shown and sorted; the sort methods reorder this list in place, so the caller's list
     * passed to setRecords changes order too.
     */
    private ArrayList<ExecutedTradeRecord> records;
    /**
     * Market used to format prices, market values and quantities, and used for symbols when a
     * row's own market code converts to UNKNOWN.
     */
    private Market market;
    /**
     * Maps a market to a map from stock code to display name; it starts empty and is filled by
     * callers through getStockNames.
     */
    private HashMap<Market, HashMap<String, String>> stockNames;

    /**
     * Pixel width per entry of columnIds, rebuilt by computeColumnWidths; getColumnWidth reads
     * entry c + 1 for table column c.
     */
    private ArrayList<Integer> columnWidths = new ArrayList<Integer>();

    private BaseActivity activity;

    /**
     * Column codes in display order, as read from resources; fillCell, fillSubCell and the header
     * tags all key off these codes.
     */
    protected int[] columnIds;
    protected int[] columnTitleIds;

    /**
     * A third of the screen width in pixels, returned by getColumnWidth when a width entry is
     * null.
     */
    private final int thirdScreenWidth;
    private final int rowHeight;
    private final int headerHeight;

    /**
     * Code of the column last sorted by a header click; it starts at -2, before any click.
     */
    private int sortColumn = -2;
    /**
     * 0 means unsorted, 1 ascending, 2 descending, the same values setSortIndicator maps to icons.
     */
    private int sortClicks = 0;

    protected boolean autoFitColumns = false;

    /**
     * Column codes and autoFitColumns must be read before computeColumnWidths runs, since it
     * branches on the flag and loops over the codes.
     */
    public ExecutedTradeTableAdapter(BaseActivity activity, ArrayList<String> headers, Market market) {
        super();
        this.activity = activity;
        this.headers = headers;
        this.market = market;

        records = new ArrayList<ExecutedTradeRecord>();
        stockNames = new HashMap<Market, HashMap<String, String>>();

        columnIds = activity.getResources().getIntArray(R.array.trade_column_ids);
        columnTitleIds = activity.getResources().getIntArray(R.array.trade_column_title_ids);

        Resources r = activity.getResources();
        thirdScreenWidth = r.getDisplayMetrics().widthPixels / 3;

        autoFitColumns = activity.getResources().getBoolean(R.bool.auto_fit_columns);

        // A failure here is only printed, which leaves columnWidths holding just the widths added
        // before the failing column.
        try {
            computeColumnWidths(r);
        } catch (AppException e) {
            e.printStackTrace();
        }

        rowHeight = (int) activity.getThemeResolver().getDimension(R.attr.table_row_height);
        headerHeight = (int) activity.getThemeResolver().getDimension(R.attr.table_header_height);
    }

    /**
     * Converts each column's width, given in dp, to pixels. With auto fit off, every column keeps
     * its own width. With it on, the first column keeps its width and a run of columns starting at
     * index 1 is widened.
     */
    private void computeColumnWidths(Resources r) throws AppException {
        // Cleared first so a second call does not append a second set of widths.
        columnWidths.clear();

        if (autoFitColumns == false) {
            for (int i = 0; i < columnIds.length; i++) {
                columnWidths.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        TradeListColumn.fromCode(columnIds[i]).getWidth(), r.getDisplayMetrics())));
            }
            return;
        }

        boolean isStretched = false;

        for (int i = 0; i < columnIds.length; i++) {
            // The else branch runs only once, at i == 1, because it sets isStretched; after that
            // every column gets its plain width again.
            if (i == 0 || (i > 0 && isStretched)) {
                columnWidths.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        TradeListColumn.fromCode(columnIds[i]).getWidth(), r.getDisplayMetrics())));
            } else {
                // Spread the screen width left of the first column over the following columns
                int stretchWidth = r.getDisplayMetrics().widthPixels - columnWidths.get(0);

                int sumWidth = 0;
                int columnNum = i;
                // Advances columnNum while the running sum plus the width of column i stays under
                // stretchWidth, so columnNum ends as the index just past the run. If not even one
                // width fits, the loop does not run and columnNum stays at i.
                while ((sumWidth + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        TradeListColumn.fromCode(columnIds[i]).getWidth(), r.getDisplayMetrics()))) < stretchWidth) {
                    sumWidth += Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TradeListColumn
                            .fromCode(columnIds[i]).getWidth(), r.getDisplayMetrics()));
                    columnNum++;
                }

                // columnNum is at least 1 here, because this branch only runs at i == 1, so the
                // division cannot divide by zero.
                int addWidth = (stretchWidth - sumWidth) / columnNum;
                for (int j = i; j < columnNum; j++) {
                    columnWidths.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TradeListColumn
                            .fromCode(columnIds[i]).getWidth(), r.getDisplayMetrics())) + addWidth);
                }

                // Moves i so that the for loop's i++ resumes at the first column after the run.
                i = columnNum - 1;
                isStretched = true;
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy; the sort methods later reorder it.
     */
    public void setRecords(ArrayList<ExecutedTradeRecord> records) {
        this.records = records;
        notifyChanged();
    }

    /**
     * Returns the live map, so names a caller puts into it show on the next redraw.
     */
    public HashMap<Market, HashMap<String, String>> getStockNames() {
        return stockNames;
    }

    @Override
    public void onClick(View v) {
        // Data cells carry their row number (0 or more) as the tag and are ignored; only header
        // tags are negative.
        if (v.getTag() != null) {
            int rowCol = Integer.parseInt(v.getTag().toString());
            // Header cells are tagged with the column code minus 9999
            if (rowCol <= -1) {
                // Example: a column with code 3 gets the tag 3 - 9999 = -9996, and -9996 + 9999
                // gives back 3. Codes with no case here leave the sort unchanged.
                switch (TradeListColumn.fromCode(rowCol + 9999)) {

                case UPPER_BUY_SELL:
                    // Clicking a different column than before restarts the count, so the first
                    // click on any column always sorts ascending.
                    if (sortColumn != TradeListColumn.UPPER_BUY_SELL.getCode()) {
                        sortColumn = TradeListColumn.UPPER_BUY_SELL.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    // Second click sorts descending, otherwise restart with ascending
                    if (sortClicks == 2) {
                        sortByType(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortByType(true);
                    }
                    break;

                case UPPER_STOCK_NAME:
                    if (sortColumn != TradeListColumn.UPPER_STOCK_NAME.getCode()) {
                        sortColumn = TradeListColumn.UPPER_STOCK_NAME.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    if (sortClicks == 2) {
                        sortBySymbol(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortBySymbol(true);
                    }
                    break;

                case UPPER_AVG_PRICE:
                    if (sortColumn != TradeListColumn.UPPER_AVG_PRICE.getCode()) {
                        sortColumn = TradeListColumn.UPPER_AVG_PRICE.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    if (sortClicks == 2) {
                        sortByAvgPrice(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortByAvgPrice(true);
                    }
                    break;

                case UPPER_MARKET_VALUE:
                    if (sortColumn != TradeListColumn.UPPER_MARKET_VALUE.getCode()) {
                        sortColumn = TradeListColumn.UPPER_MARKET_VALUE.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    if (sortClicks == 2) {
                        sortByMarketValue(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortByMarketValue(true);
                    }
                    break;

                case UPPER_TRADE_TIME:
                    if (sortColumn != TradeListColumn.UPPER_TRADE_TIME.getCode()) {
                        sortColumn = TradeListColumn.UPPER_TRADE_TIME.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    if (sortClicks == 2) {
                        sortByTradeTime(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortByTradeTime(true);
                    }
                    break;

                case UPPER_ORDER_ID:
                    if (sortColumn != TradeListColumn.UPPER_ORDER_ID.getCode()) {
                        sortColumn = TradeListColumn.UPPER_ORDER_ID.getCode();
                        sortClicks = 0;
                    }
                    sortClicks++;

                    if (sortClicks == 2) {
                        sortByOrderId(false);
                    } else if (sortClicks > 2 || sortClicks == 1) {
                        sortClicks = 1;
                        sortByOrderId(true);
                    }
                    break;

                }
            }
        }
    }

    /**
     * Orders rows by the code of the OrderFilterType from getRecordType. Descending is done by
     * sorting ascending and then reversing, so rows that compare equal also swap their relative
     * order.
     */
    public void sortByType(final boolean ascOrDesc) {
        // An empty or null list is left alone, and no change is signalled.
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    try {
                        OrderFilterType lObj = getRecordType(lhs);
                        OrderFilterType rObj = getRecordType(rhs);

                        if (lObj.getCode() > rObj.getCode()) {
                            return 1;
                        } else if (lObj.getCode() < rObj.getCode()) {
                            return -1;
                        }
                    } catch (Exception e) {
                    }
                    // Any exception inside the comparison makes the pair count as equal.
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    /**
     * Orders rows by stock code, ignoring case. This comparator catches no exception, so an
     * exception from the comparison leaves Collections.sort and reaches the caller.
     */
    public void sortBySymbol(final boolean ascOrDesc) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    if (lhs.getStockCode().compareToIgnoreCase(rhs.getStockCode()) > 0) {
                        return 1;
                    } else if (lhs.getStockCode().compareToIgnoreCase(rhs.getStockCode()) < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    public void sortByAvgPrice(final boolean ascOrDesc) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    // A null or non-numeric price sorts before every valid price.
                    BigDecimal lObj = toDecimal(lhs.getPrice());
                    BigDecimal rObj = toDecimal(rhs.getPrice());

                    if (compareDecimals(lObj, rObj) > 0) {
                        return 1;
                    } else if (compareDecimals(lObj, rObj) < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    /**
     * Orders rows by price times quantity. A value that cannot be computed becomes null and sorts
     * first when ascending.
     */
    public void sortByMarketValue(final boolean ascOrDesc) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    try {
                        BigDecimal lObj = toMarketValue(lhs);
                        BigDecimal rObj = toMarketValue(rhs);

                        if (compareDecimals(lObj, rObj) > 0) {
                            return 1;
                        } else if (compareDecimals(lObj, rObj) < 0) {
                            return -1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    /**
     * Compares the raw trade time strings; with the 14-digit format, text order is time order. A
     * null time throws inside the try and counts as equal to the other row.
     */
    public void sortByTradeTime(final boolean ascOrDesc) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    try {
                        if (lhs.getTradeTime().compareTo(rhs.getTradeTime()) > 0) {
                            return 1;
                        } else if (lhs.getTradeTime().compareTo(rhs.getTradeTime()) < 0) {
                            return -1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    /**
     * Order ids are compared as text, so "10" sorts before "9".
     */
    public void sortByOrderId(final boolean ascOrDesc) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord lhs, ExecutedTradeRecord rhs) {
                    try {
                        if (lhs.getOrderId().compareTo(rhs.getOrderId()) > 0) {
                            return 1;
                        } else if (lhs.getOrderId().compareTo(rhs.getOrderId()) < 0) {
                            return -1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
            if (!ascOrDesc) {
                Collections.reverse(records);
            }
            notifyChanged();
        }
    }

    /**
     * Returns null for a null or non-numeric string, so callers can order such values through
     * compareDecimals.
     */
    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when either price or quantity is missing or not numeric; the same product is what
     * fillCell shows in the market value column.
     */
    private static BigDecimal toMarketValue(ExecutedTradeRecord record) {
        try {
            return new BigDecimal(record.getPrice()).multiply(new BigDecimal(record.getQuantity()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts null below every number and treats two nulls as equal.
     */
    private static int compareDecimals(BigDecimal l, BigDecimal r) {
        if (l == null) {
            return r == null ? 0 : -1;
        }
        if (r == null) {
            return 1;
        }
        return l.compareTo(r);
    }

    /**
     * Cash transfers reuse the buy flag: set means withdrawal, clear means deposit. fillCell uses
     * the same mapping for its labels and styles.
     */
    private OrderFilterType getRecordType(ExecutedTradeRecord record) {
        OrderFilterType type;
        if (record.isCashTransfer()) {
            if (record.isBuy()) {
                type = OrderFilterType.WITHDRAWAL;
            } else {
                type = OrderFilterType.DEPOSIT;
            }
        } else {
            if (record.isBuy()) {
                type = OrderFilterType.BUY;
            } else {
                type = OrderFilterType.SELL;
            }
        }
        return type;
    }

    @Override
    public int getRowCount() {
        return records.size();
    }

    @Override
    public int getColumnCount() {
        // The first header belongs to the fixed column -1, so it is not counted.
        return headers.size() - 1;
    }

    @Override
    public View getCellView(int row, int column, View convertView, ViewGroup parent) {
        // The layout chosen here follows the same branches as getCellType, so a recycled view
        // always has the layout its position needs.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (row == -1 && column == -1) {
                view = inflater.inflate(R.layout.table_corner_cell, null);
            } else if (row == -1) {
                view = inflater.inflate(R.layout.table_header_cell, null);
            } else if (column == -1) {
                view = inflater.inflate(R.layout.table_row_header_cell, null);
            } else if (column == columnIds.length - 2) {
                view = inflater.inflate(R.layout.table_last_column_cell, null);
            } else {
                view = inflater.inflate(R.layout.table_cell, null);
            }
            // This tag is replaced below in every branch; the listener is attached only once, when
            // the view is first created.
            view.setTag(row);
            view.setOnClickListener(this);
        }

        // The corner cell is drawn like a header over the fixed first column, so it reads index 0
        // of headers and columnIds, and clicking it sorts by that column.
        if (row == -1 && column == -1) {
            TextView tv = (TextView) view.findViewById(R.id.cell_text);
            tv.setText(headers.get(column + 1));
            view.setTag(columnIds[column + 1] - 9999);
            
            // Only the sorted column's header shows the arrow for sortClicks; every other header
            // shows the unsorted icon.
            if (columnIds[column + 1] == sortColumn) {
            	setSortIndicator((ImageView) view.findViewById(R.id.sort_indicator), sortClicks);
        	} else {
        		setSortIndicator((ImageView) view.findViewById(R.id.sort_indicator), 0);
        	}
        } else if (row == -1) {
            TextView tv = (TextView) view.findViewById(R.id.cell_text);
            tv.setText(headers.get(column + 1));
            view.setTag(columnIds[column + 1] - 9999);

            if (columnIds[column + 1] == sortColumn) {
                setSortIndicator((ImageView) view.findViewById(R.id.sort_indicator), sortClicks);
            } else {
                setSortIndicator((ImageView) view.findViewById(R.id.sort_indicator), 0);
            }
        } else {
            // Both the row header (column -1) and the data cells land here and fill from
            // columnIds[column + 1]. Exceptions are swallowed, so a failing cell keeps whatever
            // text it already had.
            try {
                if (records.size() >= row) {
                    view = fillCell(view, columnIds[column + 1], row);
                    view = fillSubCell(view, columnIds[column + 1], row);
                }
            } catch (Exception e) {
            }

            // Resetting the tag to the row keeps onClick from reading a data cell as a header.
            view.setTag(row);
        }

        return view;
    }

    /**
     * Writes the main text of one data cell for a column code. It first applies the default text
     * style so a recycled view does not keep a buy, sell or transfer color.
     */
    private View fillCell(View view, int column, int row) {
        String text = "";

        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cell_text), activity,
                R.attr.table_text_style);

        try {

            // An exception escaping any case is caught at the end of this method and shows "--".
            switch (TradeListColumn.fromCode(column)) {

            case UPPER_BUY_SELL:
                ExecutedTradeRecord r = records.get(row);
                if (r.isCashTransfer()) {
                    ((TextView) view.findViewById(R.id.cell_text)).setText(r.isBuy() ? activity
                            .getString(R.string.withdrawal) : activity.getString(R.string.deposit));
                    if (r.isBuy()) {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cell_text), activity,
                                R.attr.withdrawal_text_style);
                    } else {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cell_text), activity,
                                R.attr.deposit_text_style);
                    }
                } else {
                    ((TextView) view.findViewById(R.id.cell_text)).setText(r.isBuy() ? activity
                            .getString(R.string.buy) : activity.getString(R.string.sell));
                    if (r.isBuy()) {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cell_text), activity,
                                R.attr.buy_text_style);
                    } else {
                        ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cell_text), activity,
                                R.attr.sell_text_style);
                    }
                }
                break;

            case UPPER_STOCK_NAME:
                // The region switch has only a default case, so every region takes the same
                // lookup.
                switch (AppSettings.getInstance().getTradeRegion()) {
                default:
                    try {
                        // Looks up the name map for the row's converted market code, then the name
                        // for the stock code; a missing map throws and shows "--", and an empty
                        // name also shows "--".
                        text = stockNames.get(MarketCodeConverter.getInstance().fromCode(records.get(row).getMarketCode())).get(
                                records.get(row).getStockCode());
                        ((TextView) view.findViewById(R.id.cell_text))
                                .setText(EmptyChecks.isEmpty(text) ? "--" : text);
                    } catch (Exception e) {
                        ((TextView) view.findViewById(R.id.cell_text)).setText("--");
                    }

                    break;
                }
                break;

            case UPPER_AVG_PRICE:
                r = records.get(row);
                // Prices are formatted with the adapter's market, not the row's.
                text = EmptyChecks.isEmpty(r.getPrice()) ? "" : NumberFormatter.getInstance().formatString(this.market,
                        MarketType.STOCK, DataField.PRICE, r.getPrice());
                ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText(text);
                break;

            case UPPER_MARKET_VALUE:
                try {
                    r = records.get(row);
                    // A missing or non-numeric price or quantity throws here and shows "--".
                    // toPlainString keeps the product out of exponent form, for example 1E+3
                    // becomes 1000.
                    BigDecimal a = new BigDecimal(r.getPrice());
                    BigDecimal b = new BigDecimal(r.getQuantity());
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText(NumberFormatter
                            .getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, a.multiply(b).toPlainString()));
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText("--");
                }
                break;
                
            case UPPER_TRADE_TIME:
                try {
                    r = records.get(row);
                    // Parses the stored 14-digit value and keeps only its clock part in HH:mm:ss;
                    // a value that does not parse shows "--".
                    text = EmptyChecks.isEmpty(r.getTradeTime()) ? "--" : timeFormat.format(compactTimestampFormat.parse(r
                            .getTradeTime()));
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText(text);
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText("--");
                }
                break;
                
            case UPPER_ORDER_ID:
                try {
                    r = records.get(row);
                    text = EmptyChecks.isEmpty(r.getOrderId()) ? "" : r.getOrderId();
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText(text);
                } catch (Exception e) {
                    ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText("--");
                }
                break;

            default:
                ((AutoResizeTextView) view.findViewById(R.id.cell_text)).setFittedText("");
                break;
            }
        } catch (Exception e1) {
            ((TextView) view.findViewById(R.id.cell_text)).setText("--");
        }

        return view;
    }

    /**
     * Writes the second line of a data cell. It makes that line visible on every call, and columns
     * with nothing to show get an empty string.
     */
    private View fillSubCell(View view, int column, int row) {
        String text = "";

        view.findViewById(R.id.cell_sub_text).setVisibility(View.VISIBLE);

        try {

            switch (TradeListColumn.fromCode(column)) {

            case UPPER_STOCK_NAME:
                try {
                    ExecutedTradeRecord r = records.get(row);
                    Market theRowMarket = MarketCodeConverter.getInstance().fromCode(r.getMarketCode());

                    // The symbol is formatted with the row's own market, or with the adapter's
                    // market when the code converts to UNKNOWN. The region code is then added
                    // after a colon when it is not empty.
                    text = NumberFormatter.getInstance().formatString(
                            theRowMarket != Market.UNKNOWN ? theRowMarket : this.market, MarketType.STOCK,
                            DataField.SYMBOL, r.getStockCode());
                    if (!EmptyChecks.isEmpty(theRowMarket.getRegionCode())) {
                        text += (":" + theRowMarket.getRegionCode());
                    }
                } catch (Exception e) {
                }

                ((TextView) view.findViewById(R.id.cell_sub_text)).setText(text);
                break;

            case UPPER_AVG_PRICE:
                // Under the price line, the quantity is shown, formatted as a quantity for the
                // adapter's market.
                ExecutedTradeRecord r = records.get(row);
                if (!EmptyChecks.isEmpty(r.getQuantity())) {
                    ((AutoResizeTextView) view.findViewById(R.id.cell_sub_text)).setFittedText(NumberFormatter
                            .getInstance().formatString(this.market, MarketType.STOCK, DataField.QTY, r.getQuantity()));
                } else {
                    ((AutoResizeTextView) view.findViewById(R.id.cell_sub_text)).setFittedText("");
                }
                break;

            default:
                ((AutoResizeTextView) view.findViewById(R.id.cell_sub_text)).setFittedText("");
                break;
            }

        } catch (Exception e) {
            ((AutoResizeTextView) view.findViewById(R.id.cell_sub_text)).setFittedText("");
        }
        return view;
    }

    @Override
    public int getColumnWidth(int column) {
        // Table column c reads width entry c + 1, so the fixed column -1 reads entry 0.
        return columnWidths.get(column + 1) == null ? thirdScreenWidth : columnWidths.get(column + 1);
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerHeight : rowHeight;
    }

    @Override
    public int getCellType(int row, int column) {
        // Types 0 to 4 stand for corner, header, row header, last data column and other data
        // cells. columnIds.length - 2 is the last table column, because of the +1 shift.
        int cellType = 0;

        if (row == -1 && column == -1) {
            cellType = 0;
        } else if (row == -1) {
            cellType = 1;
        } else if (column == -1) {
            cellType = 2;
        } else if (column == columnIds.length - 2) {
            cellType = 3;
        } else {
            cellType = 4;
        }

        return cellType;
    }

    /**
     * 1 shows the ascending icon, 2 the descending icon, and any other count the unsorted icon.
     */
    protected void setSortIndicator(ImageView iv, int clicks) {
        switch (clicks) {
        case 1:
            ViewStyler.setImageRes(iv, activity, R.attr.sort_ascending_icon);
            break;
        case 2:
            ViewStyler.setImageRes(iv, activity, R.attr.sort_descending_icon);
            break;
        default:
            ViewStyler.setImageRes(iv, activity, R.attr.sort_none_icon);
            break;
        }
    }

    @Override
    public int getHeaderRowCount() {
        return 5;
    }

}
