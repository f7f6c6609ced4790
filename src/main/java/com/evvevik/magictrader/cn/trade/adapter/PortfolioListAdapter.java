/*
 * Drives a scrollable grid of portfolio positions, where each row is one OrderRecordBase from the
 * inherited positions list and each column is a PortfolioColumn code taken from the inherited
 * columnWidths array. Row or column -1 addresses the header row and the row-header column. Cell
 * text comes from the record, from priceMap and stockNames keyed by order id, and, for some
 * columns, from a region-specific record type chosen by the trade region in AppSettings. Header
 * taps go through onClick, which updates sortedColumn and sortClickCount, re-sorts positions and
 * calls notifyChanged. Data taps open a symbol menu or broadcast a chart request. updateTotalValue
 * must run after prices change, or the percentage column and its sort use a stale total.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersStatus;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociDetail;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerEntry;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountTradeDetail;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.dialog.SymbolMenuDialog;
import com.evvevik.magictrader.cn.trade.field.PortfolioColumn;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Every inflated cell gets this adapter as its click listener, so onClick receives taps on headers
 * and data rows alike and tells them apart by the view tag.
 */
public class PortfolioListAdapter extends PositionSortAdapter implements View.OnClickListener {

	/**
	 * Header titles; index 0 belongs to the row-header column, so grid column c reads index c + 1.
	 */
	private ArrayList<String> columnTitles2;

	/**
	 * Pixel widths in the same order as columnWidths, filled by loadColumnWidths; index 0 is the
	 * row-header column.
	 */
	private ArrayList<Integer> columnWidths3 		= new ArrayList<Integer>();
	/**
	 * Per order id flag handed to SymbolMenuDialog on a data-row tap; callers fill it through
	 * getCheckStates, and an id missing from the map counts as false.
	 */
	private HashMap<String, Boolean> checkStates;
	/**
	 * Display names per order id, filled by callers and read by the name column; a missing or
	 * empty name shows as "--".
	 */
	private HashMap<String, String> stockNames;
	private HashMap<String, String> extraValues;

	/**
	 * Pixel height of the header row, read from the theme; getRowHeight returns it for row -1.
	 */
	private final int headerViewType;
	/**
	 * Pixel height of every data row, read from the theme and returned by getRowHeight for any row
	 * other than -1.
	 */
	private final int dataViewType;

	/**
	 * Fallback width of a third of the screen width in pixels, returned by getColumnWidth when the
	 * stored entry is null.
	 */
	private final int columnWidth;
	
	/**
	 * Code of the column currently sorted; getCellView compares each header's code with it to
	 * decide which header shows sortClickCount.
	 */
	private int sortedColumn = -2;
	/**
	 * 0 before any sort on the current column, 1 after a tap that sorted it descending, 2 after
	 * one that sorted it ascending; passed to setSortIndicator when the header is bound.
	 */
	private int sortClickCount = 0;
	
	/**
	 * Sum of quantity × price over the positions that have a known price, recomputed only by
	 * updateTotalValue; the percentage column and sortByPortfolioPct divide by it and give 0 while
	 * it is not positive.
	 */
	private double portfolioTotal = 0.0d;
	
	/**
	 * Starts with empty maps and an empty positions list, so the grid shows no rows until a caller
	 * fills positions and the price map.
	 */
	public PortfolioListAdapter(BaseActivity activity, ArrayList<String> columnTitles, Market quoteProvider)
	{
		super(activity);

		this.activity = activity;
		this.columnTitles2 = columnTitles;
		this.quoteProvider = quoteProvider;

		priceMap = new HashMap<String, Float>();
		checkStates = new HashMap<String, Boolean>();
		stockNames = new HashMap<String, String>();
		extraValues = new HashMap<String, String>();
		positions = new ArrayList<OrderRecordBase>();

		Resources resources = activity.getResources();

		// Set before loadColumnWidths so getColumnWidth has its fallback even if width loading
		// fails.
		columnWidth = resources.getDisplayMetrics().widthPixels / 3;
		// A failure is only printed, and columnWidths3 keeps whatever widths were added before it.
		try {
			loadColumnWidths(resources);
		} catch (AppException e) {
			e.printStackTrace();
		}

		dataViewType = (int) activity.getThemeResolver().getDimension(R.attr.rowHeight);
		headerViewType = (int) activity.getThemeResolver().getDimension(R.attr.headerRowHeight);
	}

	/**
	 * Converts each column's dp width from PortfolioColumn into pixels. Without compact layout,
	 * every column keeps its own width. With it, a run of columns right after the first is widened
	 * so that, together with the first column, the run fills the screen; columns after the run
	 * keep their own width. Either way one width is added for each entry of columnWidths.
	 */
	private void loadColumnWidths(Resources resources) throws AppException {
		// Cleared first so a repeated call replaces the widths instead of appending a second set.
		columnWidths3.clear();

		// In compact layout the first unexpanded columns are stretched to fill the rest of the screen width
		if (compactLayout) {
			boolean isExpanded = false;
			for (int i = 0; i < columnWidths.length; i++ ) {
				// Column 0 and every column after the widened run take their natural width; the
				// first column after 0 starts the run.
				if (i == 0 || (i > 0 && isExpanded)) {
					columnWidths3.add(Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						PortfolioColumn.fromCode(columnWidths[i]).getWidth(),
						resources.getDisplayMetrics())));
				} else {
					isExpanded = true;
					// The space left after the first column goes to the run of columns starting at
					// i. Take a width of 1080 px, a first column of 300 px and column i at 200 px.
					// That leaves 780. The loop fits 600 px before 800 would reach 780, so entries
					// ends at 4, one past the last column that fits. Then additional = 180 / 3 = 60,
					// and columns i..3 each get 260 px.
					int currentLength = resources.getDisplayMetrics().widthPixels - columnWidths3.get(0);
					// Marks one past the last column of the run and starts at i, so the run may
					// turn out empty.
					int entries = i;
					int combinedLength = 0;
					// The loop ends once the running sum reaches the remaining space or the
					// columns run out. Every step adds the width of column i,
					// not of the later columns.
					while (entries < columnWidths.length) {
						int nextLength = Math.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							PortfolioColumn.fromCode(columnWidths[i]).getWidth(), 
							resources.getDisplayMetrics())) + combinedLength;
						if (nextLength >= currentLength) {
							break;
						}
						entries++;
						combinedLength = nextLength;
					}

					// Integer division drops the remainder, so the run may stop up to entries - i
					// - 1 pixels short of the screen edge. When column i alone is at least as wide
					// as the space left, entries stays at i, nothing is added here and additional
					// is 0.
					int additional = (entries > i) ? (currentLength - combinedLength) / (entries - i) : 0;
					for (int j = i; j < entries; j++) {
						columnWidths3.add(Math.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							PortfolioColumn.fromCode(columnWidths[i]).getWidth(),
							resources.getDisplayMetrics())) + additional);
					}
					// Skips past the run, and the loop's i++ then lands on entries. If the run was
					// empty, i revisits the same column, which now takes its natural width because
					// isExpanded is set.
					i = entries - 1;
				}
			}
		} else {
			// Outside compact layout each column simply gets its dp width in pixels, with nothing
			// stretched.
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths3.add(Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						PortfolioColumn.fromCode(columnWidths[i]).getWidth(),
						resources.getDisplayMetrics())));
			}
		}
	}

	/******** Methods for convenience *********/
	public void updateTotalValue() {
		// Example: 100 units priced 2.5 and 200 units priced 1.0 give 250 + 200 = 450, and a
		// position with no price adds nothing. Double.valueOf throws NumberFormatException for a
		// quantity that is not a number, leaving the total partly summed.
		this.portfolioTotal = 0.0d;
		if (positions != null && positions.size() > 0) {
			for (OrderRecordBase record : positions) {
				if(priceMap.get(record.getOrderId()) != null){
					this.portfolioTotal += Double.valueOf(record.getQuantity()) * priceMap.get(record.getOrderId());
				}
			}
	   }
	}

	/**
	 * Returns the live map rather than a copy, so a caller that puts prices here changes what the
	 * next bind and the next updateTotalValue use.
	 */
	public HashMap<String, Float> getPrices() {
		return priceMap;
	}

	/**
	 * Live map; changes made by callers are what onClick passes to the symbol menu.
	 */
	public HashMap<String, Boolean> getCheckStates() {
		return checkStates;
	}

	/**
	 * Live map; changes made by callers appear the next time the name column is bound.
	 */
	public HashMap<String, String> getStockNames() {
		return stockNames;
	}

	public HashMap<String, String> getExtraValues() {
		return extraValues;
	}

	/******** View methods *********/

	@Override
	public int getRowCount() {
		if (this.positions == null) {
			return 0;
		}
		// With showMarketValue set the grid shows at most the first 8 positions; otherwise it
		// shows every position.
		if(this.showMarketValue){
			if(this.positions.size() <= 8){
				return this.positions.size();
			}else{
				return 8;
			}
		}	
		return this.positions.size();
	}

	@Override
	public int getColumnCount() {
		// One title belongs to the row-header column at index -1, so the count of scrollable
		// columns is one less than the number of titles.
		return columnTitles2.size() - 1;
	}

	/**
	 * Builds or recycles the view for one cell. Row -1 is the header row, column -1 the row-header
	 * column, and both -1 is the corner, which is why columnTitles2 and columnWidths are indexed
	 * at column + 1.
	 */
	@Override
	public View getCellView(int row, int column, View view, ViewGroup parent)
	{
		LayoutInflater inflater;
		if (view == null) {
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// The layout picked here has to match getCellType for the same coordinates; otherwise
			// a recycled view of one layout would be handed to a cell expecting another.
			if (row == -1 && column == -1) {
				view = inflater.inflate(R.layout.cornerHeaderCell, null);
			} else if (row == -1) {
				view = inflater.inflate(R.layout.headerCell, null);
			} else if (column == -1) {
				view = inflater.inflate(R.layout.rowHeaderCell, null);
			}else if(column == columnWidths.length - 2){
				view = inflater.inflate(R.layout.lastColumnCell, null);
			} else {
				view = inflater.inflate(R.layout.dataCell, null);
			}

			// The tag is set only when the view is first inflated; the header and data branches
			// below overwrite it on every bind.
			view.setTag(row);
			view.setOnClickListener(this);
		}

		// Header view
		if (row == -1 && column == -1) {
			((TextView) view.findViewById(R.id.cellText)).setText(columnTitles2.get(column + 1));
			// Header tags are the column code minus 9999, which is negative for any code below
			// 9999, so onClick can tell them from row indexes and add 9999 back to recover the
			// code.
			view.setTag(columnWidths[column + 1] - 9999);

			// Only the header of the sorted column shows the current sortClickCount; every other
			// header gets 0, which also clears an indicator left on a recycled header view.
			if(columnWidths[column + 1] == sortedColumn){
				ImageView sortIndicator = (ImageView) view.findViewById(R.id.sortIndicator);
				setSortIndicator(sortIndicator, sortClickCount);
			}  else{
				ImageView sortIndicator = (ImageView) view.findViewById(R.id.sortIndicator);
				setSortIndicator(sortIndicator, 0);
			} 
		} else if (row == -1) {
			((TextView) view.findViewById(R.id.cellText)).setText(columnTitles2.get(column + 1));
			view.setTag(columnWidths[column + 1] - 9999);

			if(columnWidths[column + 1] == sortedColumn){
				ImageView sortIndicator = (ImageView) view.findViewById(R.id.sortIndicator);
				setSortIndicator(sortIndicator, sortClickCount);
			}  else{
				ImageView sortIndicator = (ImageView) view.findViewById(R.id.sortIndicator);
				setSortIndicator(sortIndicator, 0);
			}
		} else {
			if (positions != null && positions.size() >= row) {
				// Both binders run for each data cell: bindCell fills the main text and
				// bindDetailCell the sub-text beneath it.
				view = bindCell(view, columnWidths[column + 1], row);
				view = bindDetailCell(view, columnWidths[column + 1], row);
			}
			// Reset on every bind because a recycled view keeps the tag of the row it last showed,
			// and onClick uses the tag as the position index.
			view.setTag(row);
		}

		return view;
	}

	/**
	 * Fills the main text of a data cell from the record at row and the column code.
	 * Region-specific columns choose their source by trade region, and missing data gives "--" or
	 * an empty string depending on the column.
	 */
	private View bindCell(View view, int columnIdentifier, int row)
	{
		// The style is reset first because applyChangeColor may have left a positive or negative
		// style on a recycled view.
		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.cellText), activity,
				R.attr.cellTextStyle);
		
		final String code = positions.get(row).getOrderId();
		// NaN marks a missing price; the price-based cases below test for it.
		double value = Double.NaN;
		switch (PortfolioColumn.fromCode(columnIdentifier)) {
			case UPPER_STOCK_NAME:
				switch(AppSettings.getInstance().getTradeRegion()) {
					// For BOCI the record is cast to BociDetail and its getTicketNo value is
					// shown.
					case BOCI:
						if(positions.get(row) != null){
							((TextView) view.findViewById(R.id.cellText)).setText(((BociDetail)positions.get(row)).getTicketNo());	
						}else{
							((TextView) view.findViewById(R.id.cellText)).setText("");
						}

						break;
					default:
					   String name = stockNames.get(positions.get(row).getOrderId());				
			           ((TextView) view.findViewById(R.id.cellText)).setText(EmptyChecks.isEmpty(name) ? "--" : name);
			           break;
			    }
				break;
			case UPPER_PRICE:
				if(priceMap.get(code)!=null){
				  value = priceMap.get(code);
				}
				// A missing price or a price of 0 or below shows "--".
				if(!Double.isNaN(value)){
				  ((AutoResizeTextView)view.findViewById(R.id.cellText)).setFittedText((value > 0) ?
					  NumberFormatter.getInstance().formatString(quoteProvider,
					  MarketType.STOCK, DataField.PRICE, String.valueOf(value)) : "--");
				}else{
					((AutoResizeTextView)view.findViewById(R.id.cellText)).setFittedText("--");

				}
				break;
			case UPPER_MARKET_CAPITAL:
				switch(AppSettings.getInstance().getTradeRegion()) {
				// BOCI shows getSellableQuantity formatted as an amount; an empty value is set
				// unformatted.
				case BOCI:
					if(positions.get(row) != null){
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((BociDetail)positions.get(row)).getSellableQuantity())){
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(NumberFormatter.getInstance().formatString(quoteProvider, MarketType.STOCK, DataField.AMOUNT, ((BociDetail)positions.get(row)).getSellableQuantity()));
						} else {
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(((BociDetail)positions.get(row)).getSellableQuantity());
						}
					} else {
						((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
					}

					break;
				default:
					if(priceMap.get(code) != null){
						value = priceMap.get(code);
					}
					final String qty = positions.get(row).getQuantity();

					// The price is formatted and its commas stripped before multiplying, so the
					// product uses the price as displayed rather than the raw float. Example: a
					// formatted price of "1,234.50" becomes 1234.50, and 200 units give 246900. A
					// missing price leaves value as NaN and shows "--".
					if(!EmptyChecks.isEmpty(qty) && !Double.isNaN(value)){
						String price = NumberFormatter.getInstance().formatString(quoteProvider, MarketType.STOCK, DataField.PRICE, String.valueOf(value));						
						double product =  Double.valueOf(NumberFormatter.getInstance().stripCommas(price)) * Double.valueOf(qty);

						((AutoResizeTextView) view.findViewById(R.id.cellText)).
						setFittedText(NumberFormatter.getInstance().formatString(quoteProvider,
								MarketType.STOCK, DataField.MARKET_CAP, String.valueOf(product)));
					}else{
						((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
					}

					break;
				}
				break;
			case UPPER_PORFOLIO_PCT:
				if(priceMap.get(code) != null){
					value = priceMap.get(code);
				}
				final String qty2 = positions.get(row).getQuantity();
				// Share of portfolioTotal in percent. Example: 100 units at 2.5 with a total of
				// 450 give 250 / 450 × 100 ≈ 55.56. A missing price leaves value as NaN, so t is
				// NaN and fails the t > 0 test, leaving the cell blank; a zero total gives 0,
				// which is blank too.
				double t = (!EmptyChecks.isEmpty(qty2) && this.portfolioTotal > 0) ? ((Double.valueOf(qty2) * value / this.portfolioTotal) * 100) : 0.0d;


				if(!EmptyChecks.isEmpty(qty2) && t > 0){
					((AutoResizeTextView) view.findViewById(R.id.cellText)).
					setFittedText(NumberFormatter.getInstance().formatString(quoteProvider, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(t)));
				} else {	
					((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
				}
				break;
			case UPPER_PREV_CLOSE:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case BOCI:
					   // BOCI shows the record's getSymbol value formatted as a price, IASIA shows
					   // getPrevClose, and every other region shows a blank.
					   if(positions.get(row) != null && !EmptyChecks.isEmpty(((BociDetail)positions.get(row)).getSymbol())){
						   ((AutoResizeTextView) view.findViewById(R.id.cellText)).
						   setFittedText(NumberFormatter.getInstance().formatString(quoteProvider, 
							   MarketType.STOCK, DataField.PRICE,((BociDetail)positions.get(row)).getSymbol()));
						}  else{
					      ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					case IASIA:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getPrevClose())){	
							  ((AutoResizeTextView) view.findViewById(R.id.cellText))
							  .setFittedText(
							  NumberFormatter.getInstance().formatString(
							  quoteProvider,
							  MarketType.STOCK, DataField.PRICE, ((AccountTradeDetail)positions.get(row)).getPrevClose())); 							
						} else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						} 
						break;
					default:
						((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						break;
				}
				break;
			case UPPER_AVG_COST:
				// Only BOCI and AYERS set text here; in other regions the view keeps whatever text
				// it held.
				switch(AppSettings.getInstance().getTradeRegion()) {
					case BOCI:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((BociDetail)positions.get(row)).getAvgCost())){
							  ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
							  NumberFormatter.getInstance().formatString(
							  quoteProvider,
							  MarketType.STOCK, DataField.PRICE, ((BociDetail)positions.get(row)).getAvgCost()));							
						}  else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					case AYERS:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AyersStatus)positions.get(row)).getAvgCost())){
							  ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
								NumberFormatter.getInstance().formatString(
								quoteProvider,
								MarketType.STOCK, DataField.PRICE, ((AyersStatus)positions.get(row)).getAvgCost()));							
						}  else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
		        }
				break;
			case UPPER_AVG_BUY_PRICE:
				// Only BOCI, which reads getPrice2, and IASIA, which reads getAvgBuyPrice, set
				// text here; in other regions the view keeps its previous text.
				switch(AppSettings.getInstance().getTradeRegion()) {
					case BOCI:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((BociDetail)positions.get(row)).getPrice2())){			
						   ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
							 NumberFormatter.getInstance().formatString(
							 quoteProvider,
							 MarketType.STOCK, DataField.PRICE, ((BociDetail)positions.get(row)).getPrice2()));
						} else {
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					case IASIA:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getAvgBuyPrice())){
							  ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
							  NumberFormatter.getInstance().formatString(
							  quoteProvider,
							  MarketType.STOCK, DataField.PRICE, ((AccountTradeDetail)positions.get(row)).getAvgBuyPrice()));							
						} else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
		        }
				break;
			case UPPER_FLOATING_PROFIT:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case BOCI:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((BociDetail)positions.get(row)).getProfitLoss())){
						   // The colour is chosen from the sign of the profit before the text is
						   // set; Double.valueOf throws for a value that is not a plain number.
						   applyChangeColor(((AutoResizeTextView) view.findViewById(R.id.cellText)), Double.valueOf(((BociDetail)positions.get(row)).getProfitLoss()));											
						   ((AutoResizeTextView) view.findViewById(R.id.cellText))
						   .setFittedText(NumberFormatter.getInstance().formatString(quoteProvider, MarketType.STOCK, DataField.PRICE, String.valueOf(((BociDetail)positions.get(row)).getProfitLoss())));	
						} else {
						   ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					default:
						break;
		        }
				break;
			case UPPER_AMOUNT_QUOTE_PRICE:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case IASIA:
						// IASIA needs both a non-empty previous close and a known price before it
						// computes anything.
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getPrevClose())
						   && priceMap.get(code) != null){
							double quantity = 0.0d;
							value = 0.0d;
							if(priceMap.get(code) != null){
								value = priceMap.get(code);
							}
							quantity = Double.valueOf(positions.get(row).getQuantity());
							if(!Double.isNaN(value)){	
								// Strip the commas of the formatted price so it can be parsed back to a number
								double price = Double.valueOf(NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(
									 	quoteProvider,
										MarketType.STOCK, DataField.PRICE, String.valueOf(value))));
								// As in the market value column, the product uses the price as
								// displayed, then is formatted as a price.
								double amountPrevClose = price * quantity;
								 ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
								 						 NumberFormatter.getInstance().formatString(
								 						 quoteProvider,
								 						 MarketType.STOCK, DataField.PRICE, String.valueOf(amountPrevClose)));
								
							}  else {
								((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
							}
						}  else {
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					default:
						if(positions.get(row) != null && priceMap.get(code) != null){
							try{
							  // The float is turned into a string first, so BigDecimal takes its
							  // short decimal form rather than the float's exact binary value. A
							  // quantity that BigDecimal cannot parse ends in the catch and shows
							  // "--".
							  BigDecimal decimalPrice = new BigDecimal(String.valueOf(priceMap.get(code)));
							  BigDecimal multiply = new BigDecimal(positions.get(row).getQuantity()).multiply(decimalPrice);
							  ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(NumberFormatter.getInstance().formatString(
							  quoteProvider,
							  MarketType.STOCK, DataField.PRICE, multiply.toPlainString()));
							} catch(Exception e){
							  ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
							}	
						} else {
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
						}
						break;
		        }
		        break;
			case UPPER_PROFIT_LOSS:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case IASIA:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getProfitLoss())){	
						    ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
								 NumberFormatter.getInstance().formatString(
								 quoteProvider,
								 MarketType.STOCK, DataField.PRICE, ((AccountTradeDetail)positions.get(row)).getProfitLoss()));	
							// Commas are stripped before parsing because Double.valueOf cannot
							// read a grouped number such as "1,234.5".
							applyChangeColor(((TextView) view.findViewById(R.id.cellText)), Double.valueOf(NumberFormatter.getInstance().stripCommas(((AccountTradeDetail)positions.get(row)).getProfitLoss())));

						} else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					default:
						break;
		        }
				break;
			case UPPER_AMOUNT_PREV_CLOSE:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case IASIA:
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getPrevClose())){
							// Example: a previous close of "1,020.5" and a quantity of "300" give
							// 306150, which is then formatted as a price.
							double prevClose = Double.valueOf(NumberFormatter.getInstance().stripCommas(((AccountTradeDetail)positions.get(row)).getPrevClose()));
							double quantity = Double.valueOf(NumberFormatter.getInstance().stripCommas(((AccountTradeDetail)positions.get(row)).getQuantity()));
							double amountPrevClose = prevClose * quantity;
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
								 NumberFormatter.getInstance().formatString(
								 quoteProvider,
								 MarketType.STOCK, DataField.PRICE, String.valueOf(amountPrevClose)));							
						}  else {
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
						}
						break;
					default:
						break;
		        }
				break;
			case UPPER_AVAIL_QTY:
				// Shows the record's getStatus value formatted as a lot size, for any region.
				if(positions.get(row) != null  && !EmptyChecks.isEmpty(positions.get(row).getStatus())){
					((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
						NumberFormatter.getInstance().formatString(
						quoteProvider,
						MarketType.STOCK, DataField.LOT_SIZE, positions.get(row).getStatus()));	
					
	            } else {
				   ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
				}
				break;
			case UPPER_AVAIL_SELL_QTY:
				// This case casts to AyersStatus without checking the region, so it relies on the
				// positions being AyersStatus records whenever this column is set up.
				if(positions.get(row) != null && !EmptyChecks.isEmpty(((AyersStatus)positions.get(row)).getStatusText())){
					   ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(
					   NumberFormatter.getInstance().formatString(
					   quoteProvider,
					   MarketType.STOCK, DataField.LOT_SIZE, ((AyersStatus)positions.get(row)).getStatusText()));							
	            } else{
				   ((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
				}
				break;
			case UPPER_MARGIN_RATIO:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case EBROKER:
						// Shows the rate only when the current account for the region reports not
						// connected; the rate is multiplied by 100, so 0.125 becomes 12.5. A NaN
						// or negative rate shows "--", and other regions set no text.
						if(!TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isConnected()){
							if(positions.get(row) != null && !Float.isNaN(((EBrokerEntry)positions.get(row)).getRate()) && ((EBrokerEntry)positions.get(row)).getRate() >= 0){
								((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText(NumberFormatter.getInstance().formatString(
										quoteProvider, MarketType.TRADE, DataField.MARGIN_RATIO, String.valueOf((((EBrokerEntry)positions.get(row)).getRate() * 100))));
	
							} else{
								((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
							}
						} else{
							((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("--");
						}
						break;
				}
				break;
			default:
				((AutoResizeTextView) view.findViewById(R.id.cellText)).setFittedText("");
				break;
		}
		return view;
	}

	/**
	 * Fills the sub-text under the main text for the few columns that have one, and hides it for
	 * all others.
	 */
	private View bindDetailCell(View view, int columnIdentifier, int row) {
		// Made visible here and hidden in the default case, so every bind sets visibility and a
		// recycled view never keeps a stale state.
		view.findViewById(R.id.cellSubText).setVisibility(View.VISIBLE);

		final String code = positions.get(row).getOrderId();

		// Columns are matched by their position in PortfolioColumn
		int columnOrdinal = PortfolioColumn.fromCode(columnIdentifier).ordinal();
		switch (columnOrdinal) {
			case 0:
				if(positions.get(row) != null){
					String codeLabel = "";
					try{
						OrderRecordBase record = positions.get(row);
						// Outside OTHER_MARKET the label is the formatted symbol, followed by ":"
						// and the region code of the market converted from getSide when that code
						// is non-empty. For OTHER_MARKET it is the raw order id, followed by ":"
						// and getPrice when that is present.
						if(quoteProvider != Market.OTHER_MARKET){
						  codeLabel = NumberFormatter.getInstance().formatString(quoteProvider,
							MarketType.STOCK, DataField.SYMBOL, record.getOrderId());
						  if (!EmptyChecks.isEmpty(MarketCodeConverter.getInstance().fromCode(record.getSide()).getRegionCode())) {
									codeLabel += ":" + MarketCodeConverter.getInstance().fromCode(record.getSide()).getRegionCode();
						  }
						}else{
							codeLabel = record.getOrderId();
							if(!EmptyChecks.isEmpty(record.getPrice())){
								codeLabel += ":" + record.getPrice();
							}
						}
			        } catch(Exception e){
						// Keep the label built so far
					}
			       ((TextView) view.findViewById(R.id.cellSubText)).setText(codeLabel);					   
        		} else {
					((TextView) view.findViewById(R.id.cellSubText)).
						setText(NumberFormatter.getInstance().formatString(quoteProvider,
						MarketType.STOCK, DataField.SYMBOL, code));
				}
				break;
			case 8:
			case 10:
				    // Shows the quantity formatted as QTY, or the raw quantity when formatting
				    // throws.
				    String qtypctchg = positions.get(row).getQuantity();
	
					if(!EmptyChecks.isEmpty(qtypctchg) ){
						try{
						  ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(
							  NumberFormatter.getInstance().formatString(
							  quoteProvider,
							  MarketType.STOCK, DataField.QTY,qtypctchg));
						} catch(Exception e){
						  ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(qtypctchg);
						}
	
					} else{
					  ((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText("");
					}
				break;
			case 9:
				switch(AppSettings.getInstance().getTradeRegion()) {
					case IASIA:
						// IASIA shows the change percentage and colours it by sign after stripping
						// commas; other regions leave the sub-text as it was.
						if(positions.get(row) != null && !EmptyChecks.isEmpty(((AccountTradeDetail)positions.get(row)).getChangePct())){			
							((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText(
								NumberFormatter.getInstance().formatString(
									 quoteProvider,
									 MarketType.STOCK, DataField.TRADE_PRICE_PERCENTAGE_CHANGE, ((AccountTradeDetail)positions.get(row)).getChangePct()));							
							applyChangeColor(((TextView) view.findViewById(R.id.cellSubText)), Double.valueOf(NumberFormatter.getInstance().stripCommas(((AccountTradeDetail)positions.get(row)).getChangePct())));
						} else {
							((AutoResizeTextView) view.findViewById(R.id.cellSubText)).setFittedText("");
						}
						break;
					default:
						break;
		        }
				break;
			default:
				view.findViewById(R.id.cellSubText).setVisibility(View.GONE);
				break;
		}
		return view;
	}

	/**
	 * Looks up index column + 1, so column -1 gets the row-header width; a null entry falls back
	 * to a third of the screen width.
	 */
	@Override
	public int getColumnWidth(int column)
	{
		if(columnWidths3.get(column + 1) == null){
			return columnWidth;
		}
		    
		return columnWidths3.get(column + 1);
	}

	/**
	 * Every data row has the same height; only row -1 differs.
	 */
	@Override
	public int getRowHeight(int row)
	{
		if (row == -1) {
			return headerViewType;
		}
		return dataViewType;
	}

	/**
	 * Returns 0 for the corner, 1 for header cells, 2 for row-header cells, 3 for the last data
	 * column and 4 for other data cells. This is the same split getCellView uses to choose a
	 * layout, so views are recycled only within one layout.
	 */
	@Override
	public int getCellType(int row, int column)
	{
		if (row == -1 && column == -1) { // Identifies header cell
			return 0;
		} else if (row == -1) {
			return 1;
		} else if (column == -1) {
			return 2;
		} else if(column == columnWidths.length - 2) {
			return 3;
		} else {
			return 4;
		}
	}

	/**
	 * Treats a tag of 0 or more as a position index and a negative tag as a header whose column
	 * code is tag + 9999.
	 */
	@Override
	public void onClick(View view) {
		if (view.getTag() != null) {
			try {
				// The tag is parsed from its string form; a tag that is not an integer raises
				// NumberFormatException, which is caught below and ignored.
				int tag = Integer.parseInt(view.getTag().toString());
				if (tag > -1) {
                    // On the chart screen a tap asks for a new chart through a local broadcast; on
                    // any other screen it opens the symbol menu.
                    if(activity.getScreenName() == ScreenName.CHART_ACTIVITY){
					   boolean isReal = false;
					   // The pending-request map is keyed by the market converted from the
					   // record's getSide; only a STREAMING value marks the request as real time,
					   // and a missing entry gives false.
					   Object quoteFeedType = AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(positions.get(tag).getSide()));
					   if(QuoteFeedType.STREAMING.equals(quoteFeedType)){
						  isReal = true;
					   } 
					   
                	   // request for the selected ID
                	   Intent intent = new Intent();
                	   // The action and extra keys are plain strings that the receiver has to
                	   // match exactly; the market extra is the market code of the converted
                	   // getSide value.
                	   intent.setAction("REQUEST_NEW_PRICE_CHART");
                	   intent.putExtra("INSTRUMENT_SYMBOL", positions.get(tag).getOrderId());
                	   intent.putExtra("MARKET", MarketCodeConverter.getInstance().fromCode(positions.get(tag).getSide()).getMarketCode());
                	   intent.putExtra("IS_REAL_TIME", isReal);
                	   LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
					
					   // Trigger portfolio detail pop up
					   boolean isChecked = false;
					   // An order id missing from checkStates counts as unchecked.
					   if(checkStates.containsKey(positions.get(tag).getOrderId())) {
						   isChecked = checkStates.get(positions.get(tag).getOrderId());
					   }
					   // The dialog receives the record itself together with the check state
					   // looked up above.
					   new SymbolMenuDialog(activity, positions.get(tag), isChecked).show();
                    }
				} else {
					tag = tag + 9999;
					switch (PortfolioColumn.fromCode(tag)) {
						case UPPER_STOCK_NAME:
							// Tapping a new column resets the count, so its first tap gives 1 and
							// a descending sort and the next tap gives 2 and an ascending sort. A
							// third tap would give 3 and is folded back to 1, so taps keep
							// alternating between descending and ascending. Every case below
							// repeats this pattern for its own column.
							if(sortedColumn != PortfolioColumn.UPPER_STOCK_NAME.getCode()){
								sortedColumn = PortfolioColumn.UPPER_STOCK_NAME.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByName(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByName(false);
							}
							
							break;
						case UPPER_PRICE:
							if(sortedColumn != PortfolioColumn.UPPER_PRICE.getCode()){
								sortedColumn = PortfolioColumn.UPPER_PRICE.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByLastPrice(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByLastPrice(false);
							}
							
							break;
						case UPPER_MARKET_CAPITAL:
							if(sortedColumn != PortfolioColumn.UPPER_MARKET_CAPITAL.getCode()){
								sortedColumn = PortfolioColumn.UPPER_MARKET_CAPITAL.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByMarketValue(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByMarketValue(false);
							}
							break;
						case UPPER_PORFOLIO_PCT:
							if(sortedColumn != PortfolioColumn.UPPER_PORFOLIO_PCT.getCode()){
								sortedColumn = PortfolioColumn.UPPER_PORFOLIO_PCT.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByPortfolioPct(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByPortfolioPct(false);
							}
							break;
						case UPPER_PREV_CLOSE:
							if(sortedColumn != PortfolioColumn.UPPER_PREV_CLOSE.getCode()){
								sortedColumn = PortfolioColumn.UPPER_PREV_CLOSE.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByPrevClose(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByPrevClose(false);
							}

							break;
						case UPPER_AVG_COST:
							if(sortedColumn != PortfolioColumn.UPPER_AVG_COST.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AVG_COST.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAvgCost(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAvgCost(false);
							}
							break;
						case UPPER_AVG_BUY_PRICE:
							if(sortedColumn != PortfolioColumn.UPPER_AVG_BUY_PRICE.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AVG_BUY_PRICE.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAvgBuyPrice(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAvgBuyPrice(false);
							}
							break;
						case UPPER_FLOATING_PROFIT:
							if(sortedColumn != PortfolioColumn.UPPER_FLOATING_PROFIT.getCode()){
								sortedColumn = PortfolioColumn.UPPER_FLOATING_PROFIT.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByFloatingProfit(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByFloatingProfit(false);
							}
							break;
						case UPPER_AMOUNT_QUOTE_PRICE:
							if(sortedColumn != PortfolioColumn.UPPER_AMOUNT_QUOTE_PRICE.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AMOUNT_QUOTE_PRICE.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAmountQuotePrice(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAmountQuotePrice(false);
							}
							break;
						case UPPER_PROFIT_LOSS:
							if(sortedColumn != PortfolioColumn.UPPER_PROFIT_LOSS.getCode()){
								sortedColumn = PortfolioColumn.UPPER_PROFIT_LOSS.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByProfitLoss(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByProfitLoss(false);
							}
							break;
						case UPPER_AMOUNT_PREV_CLOSE:
							if(sortedColumn != PortfolioColumn.UPPER_AMOUNT_PREV_CLOSE.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AMOUNT_PREV_CLOSE.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAmountPrevClose(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAmountPrevClose(false);
							}
							break;
						case UPPER_AVAIL_QTY:
							if(sortedColumn != PortfolioColumn.UPPER_AVAIL_QTY.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AVAIL_QTY.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAvailQty(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAvailQty(false);
							}
							break;
						case UPPER_AVAIL_SELL_QTY:
							if(sortedColumn != PortfolioColumn.UPPER_AVAIL_SELL_QTY.getCode()){
								sortedColumn = PortfolioColumn.UPPER_AVAIL_SELL_QTY.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByAvailSellQty(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByAvailSellQty(false);
							}
							break;
						case UPPER_MARGIN_RATIO:
							if(sortedColumn != PortfolioColumn.UPPER_MARGIN_RATIO.getCode()){
								sortedColumn = PortfolioColumn.UPPER_MARGIN_RATIO.getCode();
								sortClickCount = 0;
							}
							sortClickCount++;
							if(sortClickCount == 2){
								sortByMarginRatio(true);
							} else if(sortClickCount > 2 || sortClickCount == 1){
								sortClickCount = 1;
								sortByMarginRatio(false);
							}
						default:
							break;
					}
				}
			} catch (NumberFormatException e) {
				// Do nothing
			}
		}
	}

	@Override
	public int getHeaderRowCount() {
		return 5;
	}

	/********  Sort Methods  *********/
	private void sortByPortfolioPct(final boolean isAsc) {
		// Each sort method has the same shape: sort positions ascending with its comparator,
		// reverse the list for descending order, then call notifyChanged so the grid rebinds.
		// Collections.sort is stable, so records the comparator treats as equal keep their
		// previous relative order.
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					// Computes the same percentage as the percentage column. A missing price gives
					// NaN, which is mapped to negative infinity, so such records come first
					// ascending and last descending. A zero total makes every value 0 and leaves
					// the order unchanged.
					double value1 = (priceMap.get(record1.getOrderId()) == null) ? Double.NaN : priceMap.get(record1.getOrderId());
					double pct1 = portfolioTotal > 0 ? ((Double.valueOf(record1.getQuantity()) * value1 / portfolioTotal) * 100) : 0.0d;
					double value2 = (priceMap.get(record2.getOrderId()) == null) ? Double.NaN : priceMap.get(record2.getOrderId());
					double pct2 = portfolioTotal > 0 ? ((Double.valueOf(record2.getQuantity()) * value2 / portfolioTotal) * 100) : 0.0d;
					return Double.compare(Double.isNaN(pct1) ? Double.NEGATIVE_INFINITY : pct1,
							Double.isNaN(pct2) ? Double.NEGATIVE_INFINITY : pct2);
				}
			});

			if(!isAsc){
				Collections.reverse(positions);
			}

			notifyChanged();
		}
	}
	
	private void sortByPrevClose(final boolean isAsc) {
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}


				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					double value1 = 0.0D;
					double value2 = 0.0D;
					// Only IASIA records are parsed; in other regions both values stay 0 and every
					// pair compares equal. An empty or non-numeric previous close throws
					// NumberFormatException, which propagates to the catch in onClick, so
					// notifyChanged is not called.
					switch(AppSettings.getInstance().getTradeRegion()) {
						case IASIA:
							value1 = Double.valueOf(((AccountTradeDetail) record1).getPrevClose());
							value2 = Double.valueOf(((AccountTradeDetail) record2).getPrevClose());
							break;
						default:
							break;
					}
									
					// NaN comes only from the string "NaN"; when value1 is a number and value2 is
					// NaN the result is 1, and every other NaN case returns -1.
					if(!Double.isNaN(value1) && !Double.isNaN(value2)){
						if(value1 > value2){
							return 1;
						}else if(value1 < value2){
							return -1;
						}else{
							return 0;
						}
					} else if(!Double.isNaN(value1)){
						return 1;
					}else{
						return -1;
					}			
				}
			});
			
			if(!isAsc){
				Collections.reverse(positions);
			}		
			notifyChanged();
		}

	}

	private void sortByAvgCost(final boolean isAsc) {
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					// An average cost that BigDecimal cannot parse leaves the value null; null
					// sorts before any number, and two nulls compare equal. This sort reads
					// getAvgCost from the base type in every region, without a region switch.
					BigDecimal value1 = null;
					try {
						value1 = new BigDecimal(record1.getAvgCost());
				    }catch(Exception e){
				    }
					BigDecimal value2 = null;
					try {
						value2 = new BigDecimal(record2.getAvgCost());
					}catch(Exception e){
					}

				    if(value1 != null && value2 != null){
				    	return value1.compareTo(value2);
				    } else if(value1 != null && value2 == null){
				    	return 1;
				    }else if(value1 == null && value2 != null){
				    	return -1;
				    }else{
				    	return 0;
				    }
			    }
			});

             if(!isAsc){
		        Collections.reverse(positions);
	         }

			notifyChanged();
		}
	}

	private void sortByAvgBuyPrice(final boolean isAsc) {
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					double value1 = 0.0D;
					double value2 = 0.0D;
					// Only IASIA parses the average buy price; in other regions both values stay
					// 0.
					switch(AppSettings.getInstance().getTradeRegion()) {
						case IASIA:
							value1 = Double.valueOf(((AccountTradeDetail) record1).getAvgBuyPrice());
							value2 = Double.valueOf(((AccountTradeDetail) record2).getAvgBuyPrice());
							break;
						default:
							break;
					}

					if(!Double.isNaN(value1) && !Double.isNaN(value2)){
						if(value1 > value2){
							return 1;
						}else{
							return -1;
						}
					} else if(!Double.isNaN(value1)){
						return 1;
					}else{
						return -1;
					}
				}
			});

			if(!isAsc){
				Collections.reverse(positions);
			}
			
			notifyChanged();
		}
	}

	private void sortByFloatingProfit(final boolean isAsc) {
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					// Casts every record to BociDetail whatever the region and parses its profit
					// or loss as a double.
					double value1 = Double.valueOf(((BociDetail) record1).getProfitLoss());
					double value2 = Double.valueOf(((BociDetail) record2).getProfitLoss());

					if(!Double.isNaN(value1) && !Double.isNaN(value2)){
						if(value1 > value2){
							return 1;
						}else{
							return -1;
						}
					} else if(!Double.isNaN(value1)){
						return 1;
					}else{
						return -1;
					}
				}
			});

			if(!isAsc){
				Collections.reverse(positions);
			}
			
			notifyChanged();
		}
	}

	private void sortByAmountQuotePrice(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					AppSettings.getInstance().getTradeRegion().ordinal();
					BigDecimal value1 = null;
					BigDecimal value2 = null;
					// A missing price makes String.valueOf produce "null", which BigDecimal
					// rejects, so the value stays null and the record sorts before priced ones.
					// Example: 300 units at 1.5 compare as 450.0.
					try {
					   value1 = new BigDecimal(record1.getQuantity()).multiply(new BigDecimal(String.valueOf(priceMap.get(record1.getOrderId()))));
					} catch(Exception e){
					}
					try {
					   value2 = new BigDecimal(record2.getQuantity()).multiply(new BigDecimal(String.valueOf(priceMap.get(record2.getOrderId()))));
					} catch(Exception e){
					}
								
					if(value1 != null && value2 != null){
						return value1.compareTo(value2);
					} else if(value1 != null && value2 == null){
						return 1;
					}else if(value1 == null && value2 != null){
						return -1;
					}else{
						return 0;
					}
				}
			});

			if(!isAsc){
				Collections.reverse(positions);
			}	
			notifyChanged();
		}
	}

	private void sortByProfitLoss(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					double value1 = 0.0D;
					double value2 = 0.0D;
					switch(AppSettings.getInstance().getTradeRegion()) {
					   case IASIA:
						   // Only IASIA parses the profit or loss; in other regions both values
						   // stay 0.
						   value1 = Double.valueOf(((AccountTradeDetail) record1).getProfitLoss());
						   value2 = Double.valueOf(((AccountTradeDetail) record2).getProfitLoss());
						   break;
					   default:
						   break;
					}
									
					if(!Double.isNaN(value1) && !Double.isNaN(value2)){
						if(value1 > value2){
							return 1;
						}else{
							return -1;
						}
					} else if(!Double.isNaN(value1)){
						return 1;
					}else{
						return -1;
					}		
				}
			});

			if(!isAsc){
				Collections.reverse(positions);
			}
	
			notifyChanged();
		}
	}

	private void sortByAmountPrevClose(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					double value1 = 0.0D;
					double value2 = 0.0D;
					switch(AppSettings.getInstance().getTradeRegion()) {
						case IASIA:
							// Sorts by quantity × previous close, the same product the
							// amount-at-previous-close column shows; other regions compare all
							// records as equal.
							value1 = Double.valueOf(record1.getQuantity()) * Double.valueOf(((AccountTradeDetail) record1).getPrevClose());
							value2 = Double.valueOf(record2.getQuantity()) * Double.valueOf(((AccountTradeDetail) record2).getPrevClose());
							break;
						default:
							break;
					}

					if(!Double.isNaN(value1) && !Double.isNaN(value2)){
						if(value1 == value2){
							return 0;
						}else if(value1 > value2){
							return 1;
						}else{
							return -1;
						}
	
					} else if(!Double.isNaN(value1)){
						return 1;
					}else{
						return -1;
					}
				}
			});
			
			if(!isAsc){
			   Collections.reverse(positions);
			}
				
			notifyChanged();
		}
	}
	
	private void sortByAvailQty(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					try{
					   // Compares getStatus values as decimals; if either one does not parse, the
					   // pair counts as equal.
					   return new BigDecimal(record1.getStatus()).compareTo(new BigDecimal(record2.getStatus()));
					} catch(Exception e){
					   return 0;
				    }		
				}	
			});

			if(!isAsc){
			  Collections.reverse(positions);
			}
				
			notifyChanged();
		}
	}

	private void sortByAvailSellQty(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					// Only AYERS compares its status text as decimals; every other region, and any
					// text that fails to parse, compares equal, which leaves the order unchanged.
					switch(AppSettings.getInstance().getTradeRegion()) {
						case AYERS:
							try{
							   return new BigDecimal(((AyersStatus) record1).getStatusText()).compareTo(new BigDecimal(((AyersStatus) record2).getStatusText()));
							} catch(Exception e){
							   return 0;
						    }
						default:
					}
					
					return 0;
				}
			});

			if(!isAsc){
			   Collections.reverse(positions);
			}
						
			notifyChanged();
		}
	}

	private void sortByMarginRatio(final boolean isAsc)
	{
		if (positions != null && positions.size() > 0) {
			Collections.sort(this.positions, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRecords((OrderRecordBase) o1, (OrderRecordBase) o2);
				}

				public int compareRecords(OrderRecordBase record1, OrderRecordBase record2) {
					try{
						
						BigDecimal marginRatio1 = BigDecimal.ZERO;
						BigDecimal marginRatio2 = BigDecimal.ZERO;
						
						switch(AppSettings.getInstance().getTradeRegion()) {
						  case EBROKER:
							// new BigDecimal of the float rate takes its exact binary value, which
							// still orders rates correctly. A NaN or infinite rate throws
							// NumberFormatException and the pair counts as equal; other regions
							// compare two zeros.
							marginRatio1 = new BigDecimal(((EBrokerEntry) record1).getRate());
							marginRatio2 = new BigDecimal(((EBrokerEntry) record2).getRate());
							break;
						  default:
							
						}
						
						return  marginRatio1.compareTo(marginRatio2);
					} catch(Exception e){
						return 0;
					}
				}
			});

			if(!isAsc)	{  
				Collections.reverse(positions);
			}
			notifyChanged();
		}
	}

	/**
	 * Applies the positive style above 0, the negative style below 0 and the plain cell style at
	 * exactly 0; a NaN value fails both tests and also gets the plain style.
	 */
	private void applyChangeColor(TextView view, double value) {
		if (value > 0) {
			ViewStyler.setTextStyle(view, activity, R.attr.positiveTextStyle);
		} else if (value < 0) {
			ViewStyler.setTextStyle(view, activity, R.attr.negativeTextStyle);
		} else {
			ViewStyler.setTextStyle(view, activity, R.attr.cellTextStyle);
		}
	}
}
