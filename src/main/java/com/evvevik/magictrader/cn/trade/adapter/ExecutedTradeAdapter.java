/*
 * Feeds a table of executed trades: it turns each ExecutedTradeRecord into cells, works out column
 * widths in pixels, and turns header taps into sorts. Table positions are shifted by one against
 * the data arrays. Column -1 and row -1 are the row-header column and the header row, so headers,
 * columnWidths and columnWidths5 are read at column+1. Each cell's tag holds either its row or,
 * for headers, its column code minus 100. onClick uses that sign to tell a body tap, which opens
 * an action dialog, from a header tap, which moves through the sort cycle. Stock names come from a
 * map the caller fills through getStockNames.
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
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.dialog.TradeActionDialog;
import com.evvevik.magictrader.cn.trade.field.ExecutionColumn;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every cell view it creates, so click handling depends on the tags
 * that getCellView sets.
 */
public class ExecutedTradeAdapter extends ExecutedTradeTable implements View.OnClickListener{
	
	// data
	private HashMap<String, Float> priceMap;
	/**
	 * Column labels indexed by column+1; entry 0 labels the top-left corner cell.
	 */
	private ArrayList<String> headers;
	private Market account;
	/**
	 * Stock code to display name; read when name cells are bound and when the action dialog is
	 * opened.
	 */
	private HashMap<String, String> stockNames;
	/**
	 * Stock code to pin flag passed to TradeActionDialog; a code that is absent counts as not
	 * pinned.
	 */
	private HashMap<String, Boolean> marked;
	private final int defaultColumnWidth, rowHeight, headerHeight;
	/**
	 * Pixel width per column, built by initColumnWidths and indexed like columnWidths at column+1.
	 */
	private ArrayList<Integer> columnWidths5 = new ArrayList<Integer>();
	/**
	 * Sort state: the code of the header tapped last, and its step in a two-step cycle (1 or 2
	 * after a tap); a header cell passes clickCount to setStatusIcon only when its code equals
	 * lastColumn.
	 */
	private int lastColumn = -2, clickCount = 0;
	private boolean collapsed = false, showIcons = true;
	
	public ExecutedTradeAdapter(BaseActivity activity, ArrayList<String> headers, Market account) {
		
		super(activity);
		this.headers = headers;
		
		this.account = account;
		priceMap = new HashMap<String, Float>();
		stockNames = new HashMap<String, String>();
		marked = new HashMap<String, Boolean>();
		records = new ArrayList<ExecutedTradeRecord>();
		
		// read layout parameters
		Resources r = activity.getResources();
		
		// Fallback width used by getColumnWidth, one third of the screen width.
		defaultColumnWidth = r.getDisplayMetrics().widthPixels/3;
		
		// If initColumnWidths throws, the trace is printed and construction goes on with whatever
		// widths were added before the failure.
		try {
			initColumnWidths(r);
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		rowHeight = (int) activity.getThemeResolver().getDimension(R.attr.tableRowHeight);
		headerHeight = (int) activity.getThemeResolver().getDimension(R.attr.tableHeaderHeight);
		
		showIcons = activity.getResources().getBoolean(R.bool.showSortIcon);
	
	}
	
	// set up column width according to columns width
	private void initColumnWidths(Resources r) throws AppException {
		
		columnWidths5.clear();
		
		// In compact mode the first column keeps its own width and column 1's width is repeated
		// across the leftover screen width; otherwise every code simply maps to its dp width in
		// pixels.
		if(compactRows) {
			
			int extendRange = 0;
			boolean exceedMax = false;
			
			for(int i=0; i< columnWidths.length; i++) {
				
				if(i == 0) {
					columnWidths5.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ExecutionColumn.fromCode(columnWidths[i]).getWidth(), r.getDisplayMetrics())));
					continue;
				}
				
				// widen this column over the following ones to fill the rest of the screen
				if(i > 0 && !exceedMax) {
					
					// Screen width left after the first column, shared out among the repeated
					// columns.
					int remainingSpace = r.getDisplayMetrics().widthPixels - columnWidths5.get(0);
					
					int idx = i;
					int v = 0;
					
					// count how often the width of this column fits into the remaining space
					while(true) {
						// On exit v is k times column i's width, the largest such multiple below
						// remainingSpace, and idx is i+k.
						int next = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ExecutionColumn.fromCode(columnWidths[i]).getWidth(), r.getDisplayMetrics())) + v;
						if(next >= remainingSpace) break;
						idx++;
						v = next;
					}
					
					// extendRange is k-1, so the loop below adds k columns.
					extendRange = idx-i-1; // extend the range
					// Example: a 1080px screen with a 300px first column leaves 780; a 200px
					// column fits at 200, 400 and 600 but not 800, so v=600, idx=4, extendRange=2,
					// additionalLength=(780-600)/4=45, and columns 1 to 3 become 245px each.
					int additionalLength = (remainingSpace-v)/idx;
					
					for(int j=i; j<=i+extendRange; j++) {
						// Each of these k columns gets column i's own width plus the share, not
						// the width of its own code.
						columnWidths5.add((Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ExecutionColumn.fromCode(columnWidths[i]).getWidth(), r.getDisplayMetrics())) + additionalLength));
					}
					
					// Keeps the widening to the first column after column 0; every later column
					// takes the else branch.
					exceedMax = true;
					
					// With the loop's i++ this resumes at i+k; if not even one copy fits, k is 0
					// and i steps back one, so column i is added by the else branch on the next
					// pass.
					i = i+extendRange;
					
				} else {
					columnWidths5.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ExecutionColumn.fromCode(columnWidths[i]).getWidth(), r.getDisplayMetrics())));
				}
			}
			
		} else {
			for(int i=0; i<columnWidths.length; i++) 
				columnWidths5.add(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ExecutionColumn.fromCode(columnWidths[i]).getWidth(), r.getDisplayMetrics())));
		}		
		
	}
	
	public void setCollapsed(boolean c) {
		// Only getRowCount reads this flag, capping the row count at 8; nothing is redrawn here.
		collapsed = c;
	}

	
	public HashMap<String, String> getStockNames() {
		// Returns the live map, so names a caller puts in are shown the next time cells are bound.
		return stockNames;
	}

	public ArrayList<ExecutedTradeRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<ExecutedTradeRecord> records) {
		// Keeps the caller's list itself rather than a copy, then calls refresh.
		this.records = records;
		refresh();
	}
	
	@Override
	public int getRowCount() {
		if(records == null) return 0;
		else if(collapsed) {
			return (records.size() <= 8 ) ? records.size() : 8;
		} else return records.size();
	}
	
	@Override
	public int getColumnCount() {
		// One less than the label count, because entry 0 labels the row-header column -1.
		return headers.size()-1;
	}
	
	@Override
	public View getCellView(int row, int column, View convertView, ViewGroup parent) {
		
		// A view is inflated only when none is offered for reuse; the choice of layout follows the
		// same tests as getCellType, so a reused view has the right layout.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// the cell on the top-left corner
			if(row == -1 && column == -1) {
				convertView = inflater.inflate(R.layout.tableCornerCell, null);
			} 
			// the top header
			else if(row == -1) {
				convertView = inflater.inflate(R.layout.tableHeaderCell, null);
			} 
			// the first column
			else if(column == -1) {
				convertView = inflater.inflate(R.layout.tableRowHeaderCell, null);
			} 
			// cells
			else if (columnWidths[column+1] == ExecutionColumn.UPPER_STOCK_NAME.getCode()){ // 2-line-column
				convertView = inflater.inflate(R.layout.tableTwoLineCell, null);
			} else if(column == columnWidths.length-2) { // last column
				convertView = inflater.inflate(R.layout.tableLastCell, null);
			} else { // 1-line-column
				convertView = inflater.inflate(R.layout.tableCell, null);
			}
			
			// Starting tag; header and body branches below overwrite it on every bind.
			convertView.setTag(row);
			convertView.setOnClickListener(this);
			
		}
		
		// 1st column and header
		if(row == -1 && (column == -1 || column == 0)) { // the cell on the top-left corner
			
			((AutoResizeTextView)convertView.findViewById(R.id.cellText)).setFittedText(headers.get(column+1));
			// Example: a header whose code is 5 gets tag -95; onClick sees a value not above -1
			// and adds 100 back. A code of 100 or more would give a tag of 0 or more and be read
			// as a row.
			convertView.setTag(columnWidths[column+1]-100);
			if(columnWidths[column+1] == lastColumn) {
				setStatusIcon((ImageView) convertView.findViewById(R.id.sortIcon), clickCount);
			} else {
				setStatusIcon((ImageView) convertView.findViewById(R.id.sortIcon), 0);
			}
			
		} else if(row == -1) { 
		
			((AutoResizeTextView)convertView.findViewById(R.id.cellText)).setFittedText(headers.get(column+1));
			convertView.setTag(columnWidths[column+1]-100);
			if(columnWidths[column+1] == lastColumn) {
				setStatusIcon((ImageView) convertView.findViewById(R.id.sortIcon), clickCount);
			} else {
				setStatusIcon((ImageView) convertView.findViewById(R.id.sortIcon), 0);
			}
			
		} else { // body 
				
			if (records != null && records.size() >= row) {
									
				// bind the data to the cell view
				convertView = bindExtraCell(bindCell(convertView, columnWidths[column+1], row), columnWidths[column+1], row);
				
			}

			// Tagged again with the row, because a reused view may still hold another row's index
			// or a header's negative tag.
			convertView.setTag(row);
		
		}
		
		// With icons turned off in resources, the sort icon is hidden for every cell type.
		if(!showIcons) convertView.findViewById(R.id.sortIcon).setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Sets the main text from the record field that the column code picks (passed as columnWidth);
	 * codes without a case leave the text as it was.
	 */
	private View bindCell(View convertView, int columnWidth, int row) {
		
		// The base style is applied first, so a buy or sell style left on a reused view is
		// cleared.
		ViewStyler.setTextStyle(((TextView)convertView.findViewById(R.id.cellText)), activity, R.attr.cellTextStyle);
		// main text of the cell
		switch(ExecutionColumn.fromCode(columnWidth)) {
		
		case UPPER_ORDER_ID:
			((TextView)convertView.findViewById(R.id.cellText)).setText(records.get(row).getOrderId());
			break;
			
		case UPPER_STOCK_NAME:
			// A stock code with no entry in stockNames shows as an empty string.
			String value = stockNames.get(records.get(row).getStockCode());
			((TextView)convertView.findViewById(R.id.cellText)).setText(EmptyChecks.isEmpty(value) ? "" : value);
			break;
		
		case UPPER_BUY_SELL:
			if (records != null && records.size() >= row) {
				((TextView)convertView.findViewById(R.id.cellText)).setText(records.get(row).isBuy() ? R.string.buy : R.string.sell);
	
				if(records.get(row).isBuy())
					ViewStyler.setTextStyle(((TextView)convertView.findViewById(R.id.cellText)), activity, R.attr.buyTextStyle);
				else
					ViewStyler.setTextStyle(((TextView)convertView.findViewById(R.id.cellText)), activity, R.attr.sellTextStyle);
			}
			break;
			
		case UPPER_ORDER_TIME:
			((TextView)convertView.findViewById(R.id.cellText)).setText(reformatDate(records.get(row).getOrderTime()));
			break;
			
		case UPPER_EXEC_TIME:
			((TextView)convertView.findViewById(R.id.cellText)).setText(reformatDate(records.get(row).getExecTime()));
			break;
			
		case UPPER_FILLED_PRICE:
			try{
				// An empty filled price leaves the text unchanged; a value the formatter throws on
				// is shown raw.
				if(!EmptyChecks.isEmpty(records.get(row).getFilledPrice()))
					((TextView)convertView.findViewById(R.id.cellText)).setText(NumberFormatter.getInstance().formatString(account, MarketType.STOCK, DataField.PRICE, records.get(row).getFilledPrice()));
			} catch (Exception e) {
				((TextView)convertView.findViewById(R.id.cellText)).setText(records.get(row).getFilledPrice());
			}
			break;

		case UPPER_AMOUNT:
			((TextView)convertView.findViewById(R.id.cellText)).setText(NumberFormatter.getInstance().formatString(account, MarketType.STOCK, DataField.PRICE, records.get(row).getAmount()));
			break;

		default:
			break;
		}
				
		return convertView;
	}
	
	private View bindExtraCell(View convertView, int columnWidth, int row) {
		
		// The second line is shown first and hidden again in the default case, so columns without
		// a sub text show none.
		convertView.findViewById(R.id.cellSubText).setVisibility(View.VISIBLE);
		
		// chosen by the ordinal of the column
		switch(ExecutionColumn.fromCode(columnWidth).ordinal()) {
		
		case 1:
			
			((TextView)convertView.findViewById(R.id.cellSubText)).setText(String.format("%s:%s", NumberFormatter.getInstance().formatString(account, MarketType.STOCK, DataField.SYMBOL, records.get(row).getStockCode()), MarketCodeConverter.getInstance().toCode(records.get(row).getMarket()).getRegionCode()));
		
			break;
		case 2:
			// Same rule as the filled price: empty leaves the text unchanged and a formatter
			// failure shows the raw quantity.
			try{
				if(!EmptyChecks.isEmpty(records.get(row).getFilledQty()))
					((TextView)convertView.findViewById(R.id.cellSubText)).setText(NumberFormatter.getInstance().formatString(account, MarketType.STOCK, DataField.QTY, records.get(row).getFilledQty()));
			} catch (Exception e) {
				((TextView)convertView.findViewById(R.id.cellSubText)).setText(records.get(row).getFilledQty());
			}
			break;
		case 3:			
			((TextView)convertView.findViewById(R.id.cellSubText)).setText(reformatDate(records.get(row).getExecTime()));
			break;
		
		default:
			convertView.findViewById(R.id.cellSubText).setVisibility(View.GONE);
			break;
		}
		
		return convertView;
	}
	

	@Override
	public int getColumnWidth(int column) { 
		// Read at column+1, so the row-header column -1 uses entry 0.
		return (columnWidths5.get(column+1) == null) ? defaultColumnWidth : columnWidths5.get(column+1); 
	}

	@Override
	public int getRowHeight(int row) { 
		if(row == -1) return headerHeight;
		else return rowHeight;
	}

	@Override
	public int getHeaderRowCount() {
		return 6;
	}

	@Override
	public int getCellType(int row, int column) {
		
		// Type numbers 0 to 5 follow the same tests, in the same order, as the layout choice in
		// getCellView, so views are only reused between cells with the same layout.
		if(row == -1 && column == -1) return 0;
		else if(row == -1) return 1;
		else if(column == -1) return 2;
		else if(columnWidths[column + 1] == ExecutionColumn.UPPER_STOCK_NAME.getCode()) return 3;
		else if(column == columnWidths.length-2) return 4;
		else return 5;
	}

	@Override
	public void onClick(View v) {
		
		// cell click listener
		if(v.getTag() != null) {
			
			// Tags are ints set by getCellView: the row for body cells and code-100 for headers.
			int index = Integer.parseInt(v.getTag().toString());
			
			if(index > -1 ) { // cell
				
				// show the action dialog for the trade record
				if(showHighlight) {
					
					ExecutedTradeRecord rec = records.get(index);
					// The name is copied from stockNames into the record before the dialog
					// receives it.
					rec.setStockName(stockNames.get(rec.getStockCode()));
					
					boolean isPin = false;
					
					if(marked.containsKey(rec.getStockCode()))
						isPin = marked.get(rec.getStockCode());
					
					new TradeActionDialog(activity, rec, isPin).show();							
				}
				
	
				
			} else { // header 
			
				// Undoes the minus 100 from getCellView to recover the column code.
				index += 100;
				
				// Each header alternates its sort. The first tap on a new header resets clickCount
				// to 0 and raises it to 1, sorting with false. The next tap makes it 2 and sorts
				// with true. A third makes it 3, which falls back to 1 and sorts with false again.
				switch (ExecutionColumn.fromCode(index)) {
				
				case UPPER_ORDER_ID:
					if(lastColumn != ExecutionColumn.UPPER_ORDER_ID.getCode()) {
						lastColumn = ExecutionColumn.UPPER_ORDER_ID.getCode();
						clickCount = 0;
					} 
					
					clickCount++;
					
					if(clickCount == 2) { 
	
						// A count of 2 means this header was tapped twice in a row.
						sortByVolume(true);
						
					} else if (clickCount > 2 || clickCount == 1) {
	
						clickCount = 1; 
						sortByVolume(false);	

					}
					break;
				
				case UPPER_STOCK_NAME:
					if(lastColumn != ExecutionColumn.UPPER_STOCK_NAME.getCode()) {
						lastColumn = ExecutionColumn.UPPER_STOCK_NAME.getCode();
						clickCount = 0;
					} 
					
					clickCount++;
					
					if(clickCount == 2) { 
						
						sortByCode(true);
						
					} else if(clickCount > 2 || clickCount == 1) {
							
						clickCount = 1;
						sortByCode(false);	

					}
	
					break;
				
				case UPPER_BUY_SELL:
	
					if(lastColumn != ExecutionColumn.UPPER_BUY_SELL.getCode()) {
						lastColumn = ExecutionColumn.UPPER_BUY_SELL.getCode();
						clickCount = 0;
					}
					
					clickCount++;
					
					if(clickCount == 2) {
						sortByDirection(true);
					} else if (clickCount > 2 || clickCount == 1) {
						clickCount = 1;
						sortByDirection(false);
					}

					break;
				
				case UPPER_ORDER_TIME:
	
					if(lastColumn != ExecutionColumn.UPPER_ORDER_TIME.getCode()) {
						lastColumn = ExecutionColumn.UPPER_ORDER_TIME.getCode();
						clickCount = 0;
					}
					
					clickCount++;
					
					if(clickCount == 2) { 
						sortByStatus(true);
					} else if (clickCount > 2 || clickCount == 1) {										
						clickCount = 1;
						sortByStatus(false);
					}
	
					break;
				
				
				case UPPER_EXEC_TIME:
	
					if(lastColumn != ExecutionColumn.UPPER_EXEC_TIME.getCode()) {
						lastColumn = ExecutionColumn.UPPER_EXEC_TIME.getCode();
						clickCount = 0;
					}
					
					clickCount++;
					
					if(clickCount == 2) { 
	
						sortByDateTime(true);
						
					} else if (clickCount > 2 || clickCount == 1) { 
						clickCount = 1;
						sortByDateTime(false);
					}

					break;
				
				case UPPER_FILLED_PRICE:
	
					if(lastColumn != ExecutionColumn.UPPER_FILLED_PRICE.getCode()) {
						lastColumn = ExecutionColumn.UPPER_FILLED_PRICE.getCode();
						clickCount = 0;
					}
					
					clickCount++;
					
					if(clickCount == 2) { 
						sortByPrice(true);
					} else if(clickCount > 2 || clickCount == 1) { 
						clickCount = 1;
						sortByPrice(false);
					}
	
					break;
					
				case UPPER_AMOUNT:
	
					if(lastColumn != ExecutionColumn.UPPER_AMOUNT.getCode()) {
						lastColumn = ExecutionColumn.UPPER_AMOUNT.getCode();
						clickCount = 0;
					}
					
					clickCount++;
					
					if(clickCount == 2) { 
						sortByValue(true);
					} else if(clickCount > 2 || clickCount == 1) { 
						clickCount = 1;
						sortByValue(false);
					}
	
					break;
					
				// Codes without a case leave lastColumn and clickCount unchanged.
				default:
					break;
				}
			}	
		}
	}
}
