/*
 * Feeds a scrollable order table in which each row is an OrderRecord from the orders list and each
 * column is a column code taken from columnWidths. Index 0 of both columnWidths and headerTexts
 * belongs to the row-header column, so table column c reads entry c + 1. The constructor turns
 * those codes into pixel widths once, and getCellType and getCellView pick matching layouts so a
 * recycled view fits its position. bindCell and bindSecondaryCell fill data cells from the record
 * and from lookup maps that callers fill through the getters, keyed by getTradeDate. Clicking a
 * data cell opens an order menu dialog, clicking a header toggles that column between two sort
 * directions, and setRecords reapplies the configured default sort each time the list is replaced.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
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
import com.evvevik.magictrader.cn.trade.dialog.OpenOrderMenuDialog;
import com.evvevik.magictrader.cn.trade.field.OrderListColumn;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the table's data source and as the click listener for every cell it inflates; each
 * cell's tag holds either its row number or its shifted column code, so a single onClick can tell
 * them apart.
 */
public class TodayOrderListAdapter  extends OrderSortAdapter implements View.OnClickListener {
    
    /**
     * Cell type ids returned by getCellType; getCellType returns 3 directly for the stock name
     * cell, so none of these may equal 3 or each other.
     */
    private static final int ROW_HEADER_CELL = 2;
    private static final int CORNER_CELL = 0;
    private static final int HEADER_CELL = 1;
    private static final int LAST_CELL = 4;
    private static final int DATA_CELL = 5;

    private ArrayList<String> headerTexts;
    
    /**
     * Pixel width for each column code, indexed like columnWidths with index 0 for the row-header
     * column; only computeColumnWidths fills it, and it runs from the constructor.
     */
    private ArrayList<Integer> columnWidths4 = new ArrayList<Integer>();
    /**
     * Code of the header last clicked, or of the default sort column; -2 means none, and each
     * header cell compares its code to this to decide whether it shows the click state.
     */
    private int selectedColumn = -2;
    /**
     * 1 after an odd click on the selected header and 2 after an even one; it is passed to
     * setSortIndicator and decides the flag given to the sort methods.
     */
    private int clickCount = 0;
    /**
     * Caps getRowCount at 8 rows; it has no effect on column widths, which follow compactLayout.
     */
    private boolean compactMode = false;
    /**
     * Record whose menu was opened last, or the record given to setSelectedRecord.
     */
    private OrderRecord selectedRecord = null;
    
    /**
     * Lookup maps keyed by an order's getTradeDate value: stringValues gives the name shown in the
     * stock name column and copied into an empty market, and booleanValues says whether the menu
     * dialog allows modify; floatValues is only cleared here.
     */
    private HashMap<String, Float> floatValues;
    private HashMap<String, String> stringValues;
    private HashMap<String, Boolean> booleanValues;
    
    /**
     * A third of the screen width in pixels, returned by getColumnWidth when a width entry is
     * null.
     */
    private final int defaultColumnWidth;
    /**
     * Theme dimensions that getRowHeight returns as the height of data rows and of the header row.
     */
    private final int rowViewType;
    private final int headerViewType;
    
    private boolean autoSortEnabled = false;
    private int defaultSortColumn = -1;
    private Market market;
    
    /**
     * Reads the sort settings and screen metrics, then builds the pixel widths; an AppException
     * from that step is only printed, and columnWidths4 keeps whatever widths were added before
     * the failure.
     */
    public TodayOrderListAdapter(BaseActivity activity, ArrayList<String> headerTexts, Market market) {
        super(activity);
        this.activity = activity;
        this.headerTexts = headerTexts;
        this.market = market;
        
        autoSortEnabled = activity
                .getResources()
                .getBoolean(R.bool.AUTO_SORT_ENABLED);
        defaultSortColumn = activity
                .getResources()
                .getInteger(R.integer.DEFAULT_SORT_COLUMN);
        floatValues = new HashMap<String, Float>();
        stringValues = new HashMap<String, String>();
        booleanValues = new HashMap<String, Boolean>();
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: a 1080 pixel wide screen gives 360.
        defaultColumnWidth = metrics.widthPixels/3;
        try {
            // Runs only here, so later changes to compactLayout or to the screen width do not
            // rebuild the widths.
            computeColumnWidths(resources);
        } catch (AppException e) {
            e.printStackTrace();
        }
        rowViewType = (int) activity.getThemeResolver().getDimension(R.attr.ROW_VIEW_TYPE);
        headerViewType = (int) activity.getThemeResolver().getDimension(R.attr.HEADER_VIEW_TYPE);
    }
    
    /**
     * Empties the lookup maps and the record list in place, then redraws; setRecords stores the
     * caller's list itself, so the caller's list is emptied as well.
     */
    public void clearCache() {
        if(floatValues!=null){
            floatValues.clear();
        }
        if(stringValues!=null){
            stringValues.clear();
        }
        if(booleanValues!=null){
            booleanValues.clear();
        }
        if(orders!=null){
            orders.clear();
        }
        refresh();
    }
    /**
     * Only stores the market; number formatting and the symbol line use it at the next bind, so
     * the caller must refresh to see the change.
     */
    public void setMarket(Market market){
        this.market = market;
    }
    
    /**
     * In the normal layout each code's dp width is converted to pixels. In compact layout column 0
     * keeps its own width; from column 1 on, column 1's width is repeated until it fills the
     * screen width minus column 0, and the leftover space is spread over the copies. All columns
     * after that keep their own widths.
     */
    private void computeColumnWidths(Resources resources) throws AppException {
        columnWidths4.clear();
        if(compactLayout){
            // In compact layout the columns after the first are widened to share the remaining screen width
            boolean charge = false;
            for(int i=0; i<columnWidths.length; i++){
            if(!(i==0 || (i>0&&charge))){
                int x = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(), resources.getDisplayMetrics()));
                int temp = x;
                int j = i;
                // Adds copies of column i's width until the total reaches the space to the right
                // of column 0, counting the copies in j.
                while (temp<(resources.getDisplayMetrics().widthPixels-columnWidths4.get(0))) {
                    j++;
                    x = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(), resources.getDisplayMetrics()));
                    temp+=x;
                }
                // Removes the copy that pushed the total past the available space.
                temp-=x;
                // Example: a 1080 px screen with column 0 at 300 px and column 1 at 200 px leaves
                // 780 px. temp grows 200, 400, 600, 800 while j reaches 4, drops back to 600, and
                // extra is 180 / 4 = 45, so entries 1 to 4 all become 245.
                int extra = ((resources.getDisplayMetrics().widthPixels-columnWidths4.get(0))-temp)/j;
                // Every entry added here uses column i's base width, not column k's.
                for(int k=i; k<=j; k++){
                    int wid = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(), resources.getDisplayMetrics()));
                    columnWidths4.add(wid + extra);
                }
                // Jumps past the entries just added; the loop's own increment then continues at j
                // + 1.
                i = j;
                charge = true;
            } else {
                columnWidths4.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(), resources.getDisplayMetrics())));
            }
            }
        }else{
            for(int i=0; i<columnWidths.length; i++){
               columnWidths4.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrderListColumn.fromCode(columnWidths[i]).getWidth(), resources.getDisplayMetrics())));
            }
        }
    }
    
    /**
     * Only changes the row cap in getRowCount; the caller must refresh for it to show.
     */
    public void setCompactMode(boolean enabled) {
        compactMode = enabled;
    }
    
    public HashMap<String, Float> getFloatValues() {
        return floatValues;
    }
    
    public HashMap<String, Boolean> getBooleanValues() {
        return booleanValues;
    }
    
    public HashMap<String, String> getStringValues() {
        return stringValues;
    }
    
    /**
     * Returns the list this adapter holds, not a copy.
     */
    public ArrayList<OrderRecord> getRecords() {
        return orders;
    }
    
    /**
     * Stores the given list itself and at once reapplies the configured default sort, which
     * replaces any header sort the user chose.
     */
    public void setRecords(ArrayList<OrderRecord> orders) {
        this.orders = orders;
        applyDefaultSort();
    }
    
    public OrderRecord getSelectedRecord() {
        return selectedRecord;
    }
    
    public void setSelectedRecord(OrderRecord record) {
        selectedRecord = record;
    }
    
    @Override
    public int getRowCount() {
        // With no records set the table has no rows; in compact mode, for example, 12 orders show
        // as 8 rows.
        if(orders==null){
            return 0;
        }
        if(compactMode){
            return orders.size() <= 8 ? orders.size() : 8;
        } else {
            return orders.size();
        }
        
    }
    
    @Override
    public int getColumnCount() {
        // Entry 0 of headerTexts is the row-header column, so a list of 7 header texts gives 6
        // data columns.
        return headerTexts.size() - 1;
    }
    
    @Override
    public View getCellView(int row, int column, View convertView, ViewGroup parent) {
        // A row or column of -1 marks the header row or the row-header column; every other column
        // index is shifted by one to read its code from columnWidths.
        View v = convertView;
        
        //Create new cell if convertView is null
        if (null == v) {
            LayoutInflater inflater =
                (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This layout choice must match getCellType so that a recycled view always has the
            // layout its position needs.
            if (row == -1 && column == -1) {
                v = inflater.inflate(R.layout.CORNER_CELL, null);
            } else if (row == -1) {
                v = inflater.inflate(R.layout.HEADER_CELL, null);
            } else if(column == -1){
                v = inflater.inflate(R.layout.ROW_HEADER_CELL, null);
            }  else if (columnWidths[column + 1] == OrderListColumn.UPPER_STOCK_NAME.getCode() ) {
                v = inflater.inflate(R.layout.STOCK_NAME_CELL, null);
            }else if(column == columnWidths.length -2) {
                v = inflater.inflate(R.layout.LAST_CELL, null);
            } else {
                v = inflater.inflate(R.layout.DATA_CELL, null);
            }
            // The tag and listener are set only when the view is created; the tag is set again on
            // every bind because views move between positions.
            v.setTag(row);
            v.setOnClickListener(this);
        }

        // Bind cell data to cell view
        if (row == -1) {
            ((TextView) v.findViewById(R.id.CELL_TEXT))
                    .setText(headerTexts.get(column + 1));
            // Header cells are tagged with the column code minus 100
            v.setTag(columnWidths[column + 1] - 100);
            // Only the selected column is passed the current click state; all other headers are
            // passed 0.
            if(columnWidths[column + 1]==selectedColumn){
                setSortIndicator(
                        (ImageView)v.findViewById(R.id.SORT_INDICATOR),
                        clickCount);
            }else{
                setSortIndicator(
                        (ImageView)v.findViewById(R.id.SORT_INDICATOR),
                        0);
            }
            // Returns before the final setTag so header cells keep the shifted code. onClick
            // treats any tag above -1 as a row, so headers are told apart only while column codes
            // stay below 100.
            return v;
        } else {
            // Binds only when records exist; otherwise the recycled view keeps whatever it showed
            // before.
            if(orders!=null && orders.size()>=row){
                // Both binders take the column code, not the column index: bindCell fills the main
                // text and bindSecondaryCell the second line.
                v = bindCell(v, columnWidths[column + 1], row);
                v = bindSecondaryCell(v, columnWidths[column + 1], row);
            }
        }
        // Sets the row number as the tag again so onClick opens the right record even if this view
        // last served as a header.
        v.setTag(row);
        return v;
    }
    
    /**
     * Resets the style and text first so nothing carries over from a recycled cell. Several cases
     * cast CELL_TEXT to AutoResizeTextView, so the layouts used for those columns must provide
     * that view type.
     */
    private View bindCell(View v, int column, int row) {
        ViewStyler.setTextStyle(
                (TextView) v.findViewById(R.id.CELL_TEXT),
                activity,
                R.attr.TEXT_STYLE_DEFAULT);
        ((TextView) v.findViewById(R.id.CELL_TEXT)).setText("");
         
        switch (OrderListColumn.fromCode(column)) {
        
        case UPPER_STOCK_NAME:
        	// In the BOCI trade region the record's own market value is shown; elsewhere the name
        	// comes from stringValues under the record's getTradeDate, and -- is shown when it is
        	// absent or empty.
        	switch (AppSettings.getInstance().getTradeRegion()){
        	case BOCI :
    			if(orders!=null && orders.size()>=row) {
    				((TextView) v.findViewById(R.id.CELL_TEXT)).setText(orders.get(row).getMarket());
    			}
    			break;
    			
        	default :
	            String name = stringValues.get(orders.get(row).getTradeDate());
	            ((TextView) v.findViewById(R.id.CELL_TEXT))
	                    .setText(EmptyChecks.isEmpty(name) ? "--" : name);
        	}
            break;
            
        case UPPER_BUY_SELL:
		    	// A fully filled order gets the filled buy or sell label and style; any other
		    	// order gets the plain label and style.
		    	if(orders!=null && orders.size()>=row) {
					if (orders.get(row).isFullyFilled()) {
						((TextView) v.findViewById(R.id.CELL_TEXT))
						.setText(orders.get(row).getBuy() ? activity
								.getString(R.string.BUY_FILLED_LABEL) : activity
								.getString(R.string.SELL_FILLED_LABEL));
						if (orders.get(row).getBuy()) {
							ViewStyler
									.setTextStyle(
											(TextView) v.findViewById(R.id.CELL_TEXT),
											activity,
											R.attr.TEXT_STYLE_BUY_FILLED);
						} else {
							ViewStyler
									.setTextStyle(
											(TextView) v.findViewById(R.id.CELL_TEXT),
											activity,
											R.attr.TEXT_STYLE_SELL_FILLED);
						}
					}
					else {
						((TextView) v.findViewById(R.id.CELL_TEXT))
						.setText(orders.get(row).getBuy() ? activity
								.getString(R.string.BUY_LABEL) : activity
								.getString(R.string.SELL_LABEL));
						if (orders.get(row).getBuy()) {
							ViewStyler
									.setTextStyle(
											(TextView) v.findViewById(R.id.CELL_TEXT),
											activity,
											R.attr.TEXT_STYLE_BUY);
						} else {
							ViewStyler
									.setTextStyle(
											(TextView) v.findViewById(R.id.CELL_TEXT),
											activity,
											R.attr.TEXT_STYLE_SELL);
						}
					}
		    	}
        break;
        
        case UPPER_ORDER_PRICE:
        	// Shows getFilledQty formatted with the PRICE rules for the current market; an empty
        	// value leaves the blank set above, and a formatting exception shows the raw string
        	// instead.
        	try {
        		if (!EmptyChecks.isEmpty((orders.get(row).getFilledQty()))){
                	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
                	.setFittedText(NumberFormatter.getInstance().formatString(
                			market,
                			MarketType.STOCK,
                			DataField.PRICE,
                            orders.get(row).getFilledQty()));}
        		} catch (Exception e) {
        			((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        			.setFittedText(orders.get(row).getFilledQty());
        		}
        break;
        
        case UPPER_ORDER_QTY:
        	// Same pattern for getAvgPrice, formatted with the LOT_SIZE rules.
        	try {
        		if (!EmptyChecks.isEmpty((orders.get(row).getAvgPrice()))){
                	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
                	.setFittedText(NumberFormatter.getInstance().formatString(
                			market,
                			MarketType.STOCK,
                			DataField.LOT_SIZE,
                            orders.get(row).getAvgPrice()));}
        		} catch (Exception e) {
        			((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        			.setFittedText(orders.get(row).getAvgPrice());
        		}
        break;
        
        case UPPER_ORDER_TYPE:
        	// Uses the formatted order type first, then the record's validity, then --.
        	if (!EmptyChecks.isEmpty(OrderTextFormatter.formatOrderType(activity, orders.get(row).getOrderType()))){
            	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
            	.setFittedText(OrderTextFormatter.formatOrderType(activity, orders.get(row).getOrderType()));
        	} else if (!EmptyChecks.isEmpty(orders.get(row).getValidity())){
        		((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
            	.setFittedText(orders.get(row).getValidity());
        	} else{
        		((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
            	.setFittedText("--");
        	}
        break;
        
        // The two time columns format getPrice and the two update time columns format getChannel,
        // as a full time or as the time only.
        case UPPER_ORDER_TIME:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        	.setFittedText(formatTime(orders.get(row).getPrice()));
        break;
        
        case UPPER_ORDER_TIME_BY_TIME:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        	.setFittedText(formatTimeOnly(orders.get(row).getPrice()));
        	break;
        	
        case UPPER_ORDER_UPDATE_TIME:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        	.setFittedText(formatTime(orders.get(row).getChannel()));
        break;
        
        case UPPER_ORDER_UPDATE_TIME_BY_TIME:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        	.setFittedText(formatTimeOnly(orders.get(row).getChannel()));
        	break;
        	
        // Any other code gets a blank main text.
        default:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_TEXT))
        	.setFittedText("");
            break;
        }
        
        return v;
    }
    
    /**
     * Shows and blanks the second line first, then fills it only for ordinals 0, 1, 2, 3 and 6;
     * any other column hides it. Because the cases are enum ordinals, reordering the
     * OrderListColumn constants changes which column gets which second line.
     */
    private View bindSecondaryCell(View v, int column, int row) {
        v.findViewById(R.id.CELL_SUB_TEXT).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.CELL_SUB_TEXT)).setText("");
        
        // Cases are the ordinals of the column
        switch (OrderListColumn.fromCode(column).ordinal()) {
        // Date part of the same getPrice value.
        case 6:
        	((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
            .setFittedText(formatDate(orders.get(row).getPrice()));
        break;
        case 1:
            String text = "";

            // Formats the getTradeDate symbol, then appends a colon and either the region code for
            // the record's getCategory or, for OTHER_MARKET, the reject reason. If any step
            // throws, the text built so far is still shown: the bare symbol when the region lookup
            // fails, or blank when formatting fails.
            try {
            	if (market != Market.OTHER_MARKET){
                text = NumberFormatter.getInstance().formatString(
            			market,
            			MarketType.STOCK,
            			DataField.SYMBOL,
                        orders.get(row).getTradeDate());
            	if(!EmptyChecks.isEmpty(MarketCodeConverter.getInstance().fromCode(orders.get(row).getCategory()).getRegionCode())){
            		text = text + ":" + MarketCodeConverter.getInstance().fromCode(orders.get(row).getCategory()).getRegionCode();
            	}
            	} else {
            		text = NumberFormatter.getInstance().formatString(
                			market,
                			MarketType.STOCK,
                			DataField.SYMBOL,
                            orders.get(row).getTradeDate());
            		if(!EmptyChecks.isEmpty(orders.get(row).getRejectReason())){
                		text = text + ":" + orders.get(row).getRejectReason();
            		}
            	}
            } catch (Exception e) {
            }
            
            ((TextView) v.findViewById(R.id.CELL_SUB_TEXT))
                    .setText(text);
        break;
        
        case 0:
        	// Shows the formatted getOrderTime only when the record has a price type, and --
        	// otherwise.
        	if(orders!=null&&orders.size()>=row&&orders.get(row).getPriceType()!=null){
        		((TextView) v.findViewById(R.id.CELL_SUB_TEXT))
        		.setText(formatTime(orders.get(row).getOrderTime()));
        	} else {
        		((TextView) v.findViewById(R.id.CELL_SUB_TEXT))
        		.setText("--");
        	}
        break;
        case 2:
        	// Shows getAccountNo formatted with the PRICE rules, -- when it is empty, and the raw
        	// value on a formatting exception.
        	try {
        		if (!EmptyChecks.isEmpty((orders.get(row).getAccountNo()))){
                ((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
                .setFittedText(NumberFormatter.getInstance().formatString(market,
                		MarketType.STOCK,
                		DataField.PRICE,
                		orders.get(row).getAccountNo()));} else {
                    ((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
                    .setFittedText("--");
                } 
        	} catch (Exception e) {
        		((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
        		.setFittedText(orders.get(row).getAccountNo());
            
        	}
        break;
        case 3:
        	// Shows getSymbol formatted with the QTY rules, blank when it is empty, and the raw
        	// value on a formatting exception.
        	try {
        		if (!EmptyChecks.isEmpty(orders.get(row).getSymbol())){
                ((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
                .setFittedText(NumberFormatter.getInstance().formatString(market,
                		MarketType.STOCK,
                		DataField.QTY,
                		orders.get(row).getSymbol()));}
        	} catch (Exception e) {
        		((AutoResizeTextView) v.findViewById(R.id.CELL_SUB_TEXT))
                .setFittedText(orders.get(row).getSymbol());
        	}
        break;
        default:
        	v.findViewById(R.id.CELL_SUB_TEXT)
            .setVisibility(View.GONE);
            break;
        }
        
        return v;

    }

    @Override
    public int getHeaderRowCount() {
        return 6;
    }

    @Override
    public int getColumnWidth(int column) {
        // Shifted by one like the codes, so column -1 reads the row-header width at index 0.
        return columnWidths4.get(column + 1) == null ? defaultColumnWidth : columnWidths4.get(column + 1);
    }

    @Override
    public int getRowHeight(int row) {
        // Row -1 is the header row.
        return row == -1 ? headerViewType : rowViewType;
    }
    
    @Override
    public int getCellType(int row, int column) {
        // Must mirror the layout choice in getCellView. The last data column is length - 2 because
        // of the one-place shift: 7 codes give columns -1 to 5.
        if (row == -1 && column == -1) {
            return CORNER_CELL;
        } else if(row == -1){
            return HEADER_CELL;
        } else if (column == -1) {
            return ROW_HEADER_CELL;
        } else if (columnWidths[column + 1] == OrderListColumn.UPPER_STOCK_NAME.getCode() ) {
        	return 3;
        } else if(column==columnWidths.length -2){
            return LAST_CELL;
        } else {
            return DATA_CELL;
        }
    }
    
    @Override
    public void onClick(View v) {if (v.getTag() != null) {
        int row = Integer.parseInt(v.getTag().toString());
        
        if (row > - 1) {
            // The row comes from the tag set at bind time and is looked up in the current list.
            OrderRecord order = orders.get(row);
            
            // Fills an empty market from stringValues before the record goes to the dialog, which
            // changes the stored record itself.
            if (EmptyChecks.isEmpty(order.getMarket())) {
                order.setMarket(stringValues.get(order.getTradeDate()));
            }
            
            // Modify stays off unless booleanValues has an entry for the record's getTradeDate.
            boolean enableModify = booleanValues.containsKey(order.getTradeDate()) ? 
                    booleanValues.get(order.getTradeDate()).booleanValue() : false;
            
            OpenOrderMenuDialog dialog = new OpenOrderMenuDialog(activity, order, enableModify);
            dialog.show();
            selectedRecord = order;

        } else{
        	// Header tag back to the column code
        	row = row + 100;
            // Each header has a fixed sort method, e.g. order type uses sortBySymbol and both time
            // columns use sortByMarket; applyDefaultSort uses the same pairs, so the two lists
            // must stay in step. A code with no case here does nothing.
            switch (OrderListColumn.fromCode(row)) {
                case UPPER_STOCK_NAME:
                    if(selectedColumn!=OrderListColumn.UPPER_STOCK_NAME.getCode()){
                        selectedColumn = OrderListColumn.UPPER_STOCK_NAME.getCode();
                        clickCount = 0;
                    }
                    // Repeated clicks on one header alternate the flag: clicks 1, 2 and 3 give
                    // counts 1, 2 and then 3, which is reset to 1, so the calls are false, true,
                    // false.
                    clickCount++;
                    if(clickCount==2){
                        sortByCode(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByCode(false);
                    }
                    break;
                    
                case UPPER_BUY_SELL:
                    if(selectedColumn!=OrderListColumn.UPPER_BUY_SELL.getCode()){
                        selectedColumn = OrderListColumn.UPPER_BUY_SELL.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByTime(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByTime(false);
                    }
                    break;
                    
                case UPPER_ORDER_PRICE:
                    if(selectedColumn!=OrderListColumn.UPPER_ORDER_PRICE.getCode()){
                        selectedColumn = OrderListColumn.UPPER_ORDER_PRICE.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByPrice(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByPrice(false);
                    }
                    break;
                    
                case UPPER_ORDER_QTY:
                    if(selectedColumn!=OrderListColumn.UPPER_ORDER_QTY.getCode()){
                        selectedColumn = OrderListColumn.UPPER_ORDER_QTY.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByAmount(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByAmount(false);
                    }
                    break;
                    
                case UPPER_ORDER_TYPE:
                    if(selectedColumn!=OrderListColumn.UPPER_ORDER_TYPE.getCode()){
                        selectedColumn = OrderListColumn.UPPER_ORDER_TYPE.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortBySymbol(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortBySymbol(false);
                    }
                    break;
                    
                case UPPER_ORDER_TIME:
                	if(selectedColumn!=OrderListColumn.UPPER_ORDER_TIME.getCode()){
                		selectedColumn = OrderListColumn.UPPER_ORDER_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByMarket(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByMarket(false);
                    }
                    break;
                    
                case UPPER_ORDER_TIME_BY_TIME:
                	if(selectedColumn!=OrderListColumn.UPPER_ORDER_TIME_BY_TIME.getCode()){
                		selectedColumn = OrderListColumn.UPPER_ORDER_TIME_BY_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByMarket(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByMarket(false);
                    }
                    break;
                    
                case UPPER_ORDER_UPDATE_TIME:
                	if(selectedColumn!=OrderListColumn.UPPER_ORDER_UPDATE_TIME.getCode()){
                		selectedColumn = OrderListColumn.UPPER_ORDER_UPDATE_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByExchange(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByExchange(false);
                    }
                    break;
                    
                case UPPER_ORDER_UPDATE_TIME_BY_TIME:
                	if(selectedColumn!=OrderListColumn.UPPER_ORDER_UPDATE_TIME_BY_TIME.getCode()){
                		selectedColumn = OrderListColumn.UPPER_ORDER_UPDATE_TIME_BY_TIME.getCode();
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount==2){
                        sortByExchange(true);
                    } else if(clickCount>2 || clickCount==1){
                        clickCount = 1;
                        sortByExchange(false);
                    }
                    break;
            }
        }
    }}
    
    /**
     * With auto sort on, this marks the configured column as selected with count 1, so the flag is
     * always false and the header shows state 1; a code with no case sets the selection but
     * neither sorts nor refreshes. With auto sort off it only redraws.
     */
    protected void applyDefaultSort() {
        if (autoSortEnabled) {
            clickCount = 1;
            selectedColumn = defaultSortColumn;
            switch (OrderListColumn.fromCode(selectedColumn)) {
                case UPPER_STOCK_NAME:
                    sortByCode(clickCount==2);
                    break;
                case UPPER_BUY_SELL:
                    sortByTime(clickCount==2);
                    break;
                case UPPER_ORDER_PRICE:
                    sortByPrice(clickCount==2);
                    break;
                case UPPER_ORDER_QTY:
                    sortByAmount(clickCount==2);
                    break;
                case UPPER_ORDER_TYPE:
                    sortBySymbol(clickCount==2);
                    break;
                case UPPER_ORDER_TIME:
                	sortByMarket(clickCount==2);
                    break;
                case UPPER_ORDER_TIME_BY_TIME:
                	sortByMarket(clickCount==2);
                    break;
                case UPPER_ORDER_UPDATE_TIME:
                	sortByExchange(clickCount==2);
                break;
                case UPPER_ORDER_UPDATE_TIME_BY_TIME:
                	sortByExchange(clickCount==2);
                break;
            }
        } else {
            refresh();
        }
    }
}
