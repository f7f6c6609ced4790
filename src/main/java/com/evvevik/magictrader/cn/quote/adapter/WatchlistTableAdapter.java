/*
 * Supplies a fixed-header scrolling table with one row per quote, where a quote may be an index
 * constituent, a CBBC or a warrant, keyed by its stock code. The column layout comes from the
 * first row of the ColumnVisibility grid: entry 0 is the fixed left column and each later entry is
 * a scrollable data column, so data column c reads headers[c + 1]. The table calls getCellType and
 * getCellView for every cell, with row -1 and column -1 marking the header row and the fixed
 * column. getCellView inflates or reuses a layout, tags it, and hands it to bindCell, which picks
 * per-type bind and format helpers by the quote's runtime class. Rows are added with addQuote, and
 * clicking a stock or data cell pushes the current page and opens a snapshot screen for that code.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.CBBCListResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexConstituentResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * T has no bound; only instances of the three response types are drawn, so a quote of any other
 * class leaves its row's cells unfilled.
 */
public class WatchlistTableAdapter <T> extends ObservableTableAdapter implements View.OnClickListener {
	
	private final Context context;
	private final int columnWidth;
	private final int nameColumnWidth;
	private final int headerColumnWidth;
	private final int rowHeight;
	private final int headerHeight;
	private final int gutterWidth;
	
	/**
	 * Only its first row is read here, through headers and through cells[row + 1] with row -1 when
	 * titles are bound.
	 */
	private ColumnVisibility[][] cells;
	/**
	 * Column ids copied from cells[0] in the constructor; index 0 is the fixed column, so a data
	 * column's header sits one slot later.
	 */
	private ArrayList<PageId> headers;
	/**
	 * Gives the row order: row r shows quoteCodes.get(r).
	 */
	private ArrayList<String> quoteCodes;
	/**
	 * Holds the quote data by code. A repeated code replaces the earlier entry here but adds
	 * another entry to quoteCodes.
	 */
	private HashMap<String, T> quotesByCode;
	/**
	 * Filled by addQuote, but the cells in this class take their name text from the quote object.
	 */
	private HashMap<String, String> quoteNames;
	/**
	 * When true, the formatter is given a null Market instead of priceSettings.
	 */
	private boolean settingsDisabled = false;
	private int defaultRowIndex = -2;
	private Market priceSettings;
	/**
	 * Offset added to a data row index when it is stored as a view tag, so onClick can tell data
	 * rows from header tags, which are column indexes.
	 */
	private final static int DETAILS_CONST = 100;
	
	private int scrollOffset = 0;
	
	/**
	 * Starts at -1; this class only stores and returns it.
	 */
	private int selectedRow = -1;
	
	private int unusedCounter = 0;
	
	public WatchlistTableAdapter(Context context, ColumnVisibility[][] cells) {
		//get context
		this.context = context;
		Resources r = context.getResources();
		
		//get headers
		headers = new ArrayList<PageId>();

  	  	// cells[0] must have at least one entry, because getColumnCount subtracts one for the
  	  	// fixed column.
  	  	for(int i = 0; i < cells[0].length; i++)
  	  		headers.add(cells[0][i].getColumn());
		
		//calculate scale
		columnWidth = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 110,  r.getDisplayMetrics()));             	
		
		// Each size is given in dp and turned into whole pixels for the current density, e.g. 50dp
		// at density 2.0 becomes 100px after Math.round.
		rowHeight = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 50,  r.getDisplayMetrics()));
		
		gutterWidth = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 20,  r.getDisplayMetrics()));
		
		headerHeight = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 30,  r.getDisplayMetrics()));
		
	 	headerColumnWidth = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 150,  r.getDisplayMetrics()));
	 	
	 	nameColumnWidth = Math.round(TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 130,  r.getDisplayMetrics()));
	 	
	 	//initialise cell display settings
	 	setCells(cells);
		
		//initialise lists
		quoteCodes = new ArrayList<String>();
		// Starting with empty collections means getRowCount is 0 until the first addQuote.
		quotesByCode = new HashMap<String, T>();
		quoteNames = new HashMap<String, String>();
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public void setSelectedRow(int row) {
		this.selectedRow = row;
	}
	
	/**
	 * Appends a row at the bottom; call it once per code, since a second call with the same code
	 * adds a row index but overwrites the stored quote.
	 */
	public void addQuote(String quoteCode, T quote, String name) {
		quoteCodes.add(quoteCode);
		quotesByCode.put(quoteCode, quote);
		quoteNames.put(quoteCode, name);
	}
	
	/**
	 * Replaces the grid only; headers is not rebuilt, so cell dispatch keeps the column order read
	 * in the constructor.
	 */
	public void setCells(ColumnVisibility[][] cells) {
		this.cells = cells;
	}
	
	@Override
	public int getRowCount() {
		// Counts map entries, so it equals the number of distinct codes added.
		return quotesByCode == null ? 0 : quotesByCode.size();
	}

	@Override
	public int getColumnCount() {
		// The first header entry is the fixed column, which the table addresses as -1, so it is
		// left out of the scrollable count.
		return cells[0].length - 1;
	}

	@Override
	public View getCellView(int row, int column, View view, ViewGroup parent) {
		// inflate view
		if (view == null) {
			// Views are inflated only when none is recycled; a reused view comes from a cell with
			// the same getCellType value, and that method splits cells with the same tests used
			// here, so the layout always fits.
			if(row == -1 && column == -1){
				view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
		                R.layout.watchlistTableCorner, null);
				view.setOnClickListener(this);
			}else {
				
				if(row == -1){
					view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
			                R.layout.watchlistTableColumnHeader, null);
					view.setOnClickListener(this);
				}else if (column == -1) {
					view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
			                R.layout.watchlistTableStockCell, null);
					view.setOnClickListener(this);
				}else {
					// The price column is found by where the LAST header sits in headers; the -1
					// turns that header index into a data column index.
					if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1) {
						view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
				                R.layout.watchlistTablePriceCell, null);
						view.setOnClickListener(this);
					}else {
						view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
				                R.layout.watchlistTableValueCell, null);
						view.setOnClickListener(this);
					}
				}
			}
		}
		
		// header cells keep the column index, data rows are offset so onClick can tell them apart
		if(row == -1 && column == -1) {
			// The corner gets tag -1 and column headers get 0 and up; both stay below
			// DETAILS_CONST, so onClick ignores them.
			view.setTag(column);
		} else if(row == -1) {
			view.setTag(column);
		}else if (column == -1) {
			view.setTag(row + DETAILS_CONST);
		}else {
			if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1) {
				view.setTag(row + DETAILS_CONST);
			}else {
				view.setTag(row + DETAILS_CONST);
			}
		}
		
		
		// Header cells have no quote, so they get an empty key.
		if (row > -1) {
			return bindCell(row, column, view, quoteCodes.get(row));
		} else {
			return bindCell(row, column, view, "");
		}
	}

	private View bindCell(int row, int column, View view, String key) {
		if (row == -1) {
			TextView title = (TextView) view.findViewById(R.id.headerTitle);
			// With row -1 this reads cells[0][column + 1], so the corner (column -1) shows the
			// title of the first header entry.
			title.setText(getHeaderTitleResId(cells[row + 1][column + 1].getColumn()));
		} else if (column == -1) {
			// An empty code leaves the view as it is and binds nothing.
			if(EmptyChecks.isEmpty(key)) {
				
			} else {
				T quote = quotesByCode.get(key);
					
				if (quote != null) {
					// The quote's runtime class picks the helper; a quote of none of these classes
					// leaves the cell untouched.
					if(quote instanceof IndexConstituentResponse) {
					 	// populate stock name + stock code	
						bindIndexStock(view, (IndexConstituentResponse) quote);	 
					} else if (quote instanceof CBBCListResponse) {
						bindCbbcStock(view, (CBBCListResponse) quote);
					} else if (quote instanceof WarrantListResponse) {
						bindWarrantStock(view, (WarrantListResponse) quote);
					}
				}
			}
			
		} else if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1) {
			// Same dispatch as the stock cell, but into the price-cell layout with last price and
			// range.
			if(EmptyChecks.isEmpty(key)) {
				
			} else {
				T quote = quotesByCode.get(key);
					
				if (quote != null) {
					if(quote instanceof IndexConstituentResponse) {
						// populate price + price range
						bindIndexPrices(view, (IndexConstituentResponse) quote);
					} else if (quote instanceof CBBCListResponse) {
						bindCbbcPrices(view, (CBBCListResponse) quote);
					} else if (quote instanceof WarrantListResponse) {
						bindWarrantPrices(view, (WarrantListResponse) quote);
					}	 	
				}	
			}	
		} else {
			if(EmptyChecks.isEmpty(key)) {
				
			} else {	
				T quote = quotesByCode.get(String.valueOf(key));
				if(quote != null) {
					if(quote instanceof IndexConstituentResponse) {
						bindIndexColumn(view, column, (IndexConstituentResponse) quote);
					} else if (quote instanceof CBBCListResponse) {
						bindCbbcColumn(view, column, (CBBCListResponse) quote);
					} else if (quote instanceof WarrantListResponse) {
						bindWarrantColumn(view, column, (WarrantListResponse) quote);
					}
				}
			}
		}
		
		return view;
	}
	
	private void bindIndexStock(View view, IndexConstituentResponse quote) {
		// populate stock name + stock code	
		AutoResizeTextView stockName = (AutoResizeTextView) view.findViewById(R.id.stockName);
		stockName.setFittedText(quote.getStockDesp());
		TextView stockNumber = (TextView) view.findViewById(R.id.stockCode);
		stockNumber.setText(String.valueOf(quote.getStockId()));
		// The market comes from the numeric code; any market other than these four hides the icon,
		// and every branch sets visibility because views are recycled.
		switch (MarketCodeConverter.getInstance().fromNumericCode(String.valueOf(quote.getStockId()))) { 
		case HKEX:
			view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.hkexIcon);
			break;
		case USEX:
			view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.usIcon);
			break;
		case SH_N_CONNECT:
			view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.shConnectIcon);
			break;
		case SZ_N_CONNECT:
			view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.szConnectIcon);
			break;
		default:
			view.findViewById(R.id.marketIcon).setVisibility(View.GONE);
			break;
		}
		// Both flags set visibility in each branch so a recycled row does not keep another stock's
		// icons.
		if (quote.isCas()) {
			view.findViewById(R.id.casIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.casIcon), (BaseActivity) context, R.attr.casIcon);
		} else {
			view.findViewById(R.id.casIcon).setVisibility(View.GONE);
		}
		if (quote.isVcm()) {
			view.findViewById(R.id.vcmIcon).setVisibility(View.VISIBLE);
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.vcmIcon), (BaseActivity) context, R.attr.vcmIcon);
		} else {
			view.findViewById(R.id.vcmIcon).setVisibility(View.GONE);
		}
	}
	
	private void bindCbbcStock(View view, CBBCListResponse quote) {
		// populate stock name + stock code	
		AutoResizeTextView stockName = (AutoResizeTextView) view.findViewById(R.id.stockName);
		stockName.setFittedText(quote.getStockDesp());
		TextView stockNumber = (TextView) view.findViewById(R.id.stockCode);
		stockNumber.setText(String.valueOf(quote.getStockId()));
		view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
		// "C" shows the call icon and "P" the put icon; any other value leaves the icon's current
		// image while it stays visible.
		if (quote.getCallPut().equals("C")) {
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.cbbcCallIcon);
		} else if (quote.getCallPut().equals("P")) {
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.cbbcPutIcon);
		}
	}
	
	private void bindWarrantStock(View view, WarrantListResponse quote) {
		// populate stock name + stock code	
		AutoResizeTextView stockName = (AutoResizeTextView) view.findViewById(R.id.stockName);
		stockName.setFittedText(quote.getStockDesp());
		TextView stockNumber = (TextView) view.findViewById(R.id.stockCode);
		stockNumber.setText(String.valueOf(quote.getStockId()));
		view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
		if (quote.getCallPut().equals("C")) {
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.warrantCallIcon);
		} else if (quote.getCallPut().equals("P")) {
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.warrantPutIcon);
		}
	}
	
	private void bindIndexPrices(View view, IndexConstituentResponse quote) {
		// populate price + price range
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		// A code that IndexCode parses to a value above 0 is formatted as an index, otherwise as a
		// stock.
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView price = (TextView) view.findViewById(R.id.lastPrice);
		price.setText(
				quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLast())) : "");
		// The last price is coloured by the sign of the change, not by the price itself.
		setChangeColor((TextView) view.findViewById(R.id.lastPrice), quote.getChange());
		double high = quote.getHigh();
		double low = quote.getLow();
		// Each end is shown only if above 0, so low 0 and high 12.5 give "-" plus the formatted
		// high; if both are 0 or below the range is cleared.
		if (high > 0 || low > 0) {
			TextView priceRange = (TextView) view.findViewById(R.id.priceRange);
			priceRange.setText((low > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(low)) : "") + "-" +
									(high > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(high)) : ""));
		} else {
			((TextView) view.findViewById(R.id.priceRange)).setText("");
		}
	}
	
	private void bindCbbcPrices(View view, CBBCListResponse quote) {
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView price = (TextView) view.findViewById(R.id.lastPrice);
		price.setText(
				quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLast())) : "");
		setChangeColor((TextView) view.findViewById(R.id.lastPrice), quote.getChange());
		double strike = quote.getStrike();
		double callLevel = quote.getCallLevel();
		// CBBC range puts the call level first and the strike second, each blank when 0 or below.
		if (strike > 0 || callLevel > 0) {
			TextView priceRange = (TextView) view.findViewById(R.id.priceRange);
			priceRange.setText((callLevel > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(callLevel)) : "") + "-" +
					(strike > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(strike)) : ""));
		} else {
			((TextView) view.findViewById(R.id.priceRange)).setText("");
		}
	}
	
	private void bindWarrantPrices(View view, WarrantListResponse quote) {
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView price = (TextView) view.findViewById(R.id.lastPrice);
		price.setText(
				quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLast())) : "");
		setChangeColor((TextView) view.findViewById(R.id.lastPrice), quote.getChange());
		double high = quote.getHigh();
		double low = quote.getLow();
		// Same low-high rule as the index price cell, using the warrant's own high and low.
		if (high > 0 || low > 0) {
			TextView priceRange = (TextView) view.findViewById(R.id.priceRange);
			priceRange.setText((low > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(low)) : "") + "-" +
					(high > 0? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(high)) : ""));
		} else {
			((TextView) view.findViewById(R.id.priceRange)).setText("");
		}
	}
	
	private void bindIndexColumn(View view, int column, IndexConstituentResponse quote) {
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView columnValue = (TextView) view.findViewById(R.id.cellValue);
		
		columnValue.setText(formatIndexValue(quote, column, marketSetting, market));
		
		// Only the change and percent-change columns take the up/down colour; the rest get the
		// unchanged colour through 0, which also clears a colour left on a recycled view.
		if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1 
				|| column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1 ) {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), quote.getChange());
		} else {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), 0);
		}
	}
	
	private void bindCbbcColumn(View view, int column, CBBCListResponse quote) {
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView columnValue = (TextView) view.findViewById(R.id.cellValue);
		
		columnValue.setText(formatCbbcValue(quote, column, marketSetting, market));
		
		if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1 
				|| column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1 ) {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), quote.getChange());
		} else {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), 0);
		}
	}
	
	private void bindWarrantColumn(View view, int column, WarrantListResponse quote) {
		MarketType market = 
			IndexCode.parseValue(String.valueOf(quote.getStockId())) > 0 ? MarketType.INDEX : MarketType.STOCK;
		Market marketSetting = settingsDisabled ? null : priceSettings;
		TextView columnValue = (TextView) view.findViewById(R.id.cellValue);
		
		columnValue.setText(formatWarrantValue(quote, column, marketSetting, market));
		
		if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1 
				|| column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1 ) {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), quote.getChange());
		} else {
			setChangeColor((TextView) view.findViewById(R.id.cellValue), 0);
		}
	}
	
	private String formatIndexValue(IndexConstituentResponse quote, int column, Market marketSetting, MarketType market) {
		switch (headers.get(column + 1)) { //headers[0] belongs to the fixed first column
		// A last price of 0 is still shown; only values of -1 or below give an empty cell.
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST: //price
			return quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(quote.getLast())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE: //pct change
			// The change fields use NaN, not a negative number, to mean no value, since a change
			// may be negative.
			return !Double.isNaN(quote.getPctChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPctChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE: //price change
			return !Double.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME: //volume
			return quote.getVolume() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.VOLUME, String.valueOf(quote.getVolume())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER: //turnover
			return quote.getTurnover() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.TURNOVER, String.valueOf(quote.getTurnover())) : "";
		// Any header without a case here, such as the main header, shows an empty cell.
		default:
			return "";
		}
	}
	
	private String formatCbbcValue(CBBCListResponse quote, int column, Market marketSetting, MarketType market) {
		switch (headers.get(column + 1)) {
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST: //price
			return quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(quote.getLast())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE: //pct change
			return !Double.isNaN(quote.getPctChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPctChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE: //price change
			return !Double.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME: //volume
			return quote.getVolume() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.VOLUME, String.valueOf(quote.getVolume())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER: //turnover
			return quote.getTurnover() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.TURNOVER, String.valueOf(quote.getTurnover())) : "";
		default:
			return "";
		}
	}
	
	private String formatWarrantValue(WarrantListResponse quote, int column, Market marketSetting, MarketType market) {
		switch (headers.get(column + 1)) {
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST: //price
			return quote.getLast() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE, String.valueOf(quote.getLast())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE: //pct change
			return !Double.isNaN(quote.getPctChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPctChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE: //price change
			return !Double.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME: //volume
			return quote.getVolume() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.VOLUME, String.valueOf(quote.getVolume())) : "";
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER: //turnover
			return quote.getTurnover() > -1? NumberFormatter.getInstance().formatString(marketSetting, market, DataField.TURNOVER, String.valueOf(quote.getTurnover())) : "";
		default:
			return "";
		}
	}
	
	@Override
	public int getRowHeight(int row) {
		// Row -1 is the header row; every data row has the same height.
		if (row == -1) {
			return headerHeight;
		} else {
			return rowHeight;
		}
	}

	@Override
	public int getColumnWidth(int column) {
		// Column -1 is the fixed column at 150dp, the first scrollable column is 130dp, and the
		// rest are 110dp.
		if (column == -1) {
			return headerColumnWidth;
		}else if(column == 0) {
			return nameColumnWidth;
		}else {
        	return columnWidth;
		}
	}
	
	@Override
	public int getCellType(int row, int column) {
		// These five ids match the five layouts inflated in getCellView, so the table reuses views
		// only within one layout.
		if(row == -1 && column == -1){
			return 0;
		}else if (row == -1){
			return 1;
		}else if (column == -1){
			return 2;
		}else{
			// If headers has no LAST entry, indexOf gives -1 and the test compares against -2, so
			// every data cell gets type 4.
			if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1) {
				return 3;
			}else{
				return 4;
			}
		}
	}
	
	private void setChangeColor(TextView change, double priceChange) {
		int color;
		// A NaN change fails both tests and gets the unchanged colour, as does 0.
		if (priceChange > 0) {
			color = R.attr.priceUpColor;
		} else if (priceChange < 0) {
			color = R.attr.priceDownColor;
		} else {
			color = R.attr.priceUnchangedColor;
		}
		ViewStyler.setTextStyle(change, (BaseActivity) context, color);
	}
	
	@Override
	public int getHeaderRowCount(){
		// Returns a constant that does not depend on the headers list or the row data.
		return 5;
	}
	
	private int getHeaderTitleResId(PageId key) {
		switch (key) {
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
				return R.string.headerLast;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
				return R.string.headerPctChange;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
				return R.string.headerChange;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
				return R.string.headerVolume;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
				return R.string.headerTurnover;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
				return R.string.headerMain;
			default:
				// Header ids without a title here give 0.
				return 0;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Every view given this listener is tagged in getCellView before it is shown, so the tag
		// is always an Integer.
		int index = ((Integer) view.getTag()).intValue();
		
		// Tags of 100 and up are data rows, e.g. tag 103 maps to quoteCodes.get(3).
		if (index >= DETAILS_CONST) {
			String key = quoteCodes.get(index - DETAILS_CONST);
			
			if(! EmptyChecks.isEmpty(key)) {
				// The current page is pushed first so the returned Bundle can carry the code and
				// market to the next screen.
				Bundle bundle = BackPageStack.pushCurrentPage((BaseActivity) context);
				int value = IndexCode.parseValue(key);
				bundle.putString("DETAILSQUOTE_NUM", key);
				bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromNumericCode(key));
				// Codes that IndexCode parses to a value above 0 open the index snapshot; all
				// others open the detail quote snapshot.
				if (value > 0) {
					((BaseActivity) context).switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE,
							bundle);
				} else {
					((BaseActivity) context).switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE,
							bundle);
				}
			}
		}
	}

}
