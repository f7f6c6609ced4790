/*
 * Builds the cells of a table with fixed headers, an ObservableTableAdapter, from a list of order
 * records. Rows and columns use -1 for the header row and for the row-header column; columns 0 and
 * 1 are fixed, and column c takes its title from columnTitles entry c + 1. getCellType and
 * getCellView classify cells with the same row and column tests, so each type keeps one layout.
 * getRowCount and getColumnCount size the table from the record list and the titles, and
 * setRecords swaps the list and asks for a redraw. Raw yyyyMMddHHmmss timestamps become date, time
 * or date-time text.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OrderTableAdapter extends ObservableTableAdapter implements View.OnClickListener {
	private BaseActivity activity;
	/**
	 * Entry 0 titles the row-header column (column -1), so column c uses entry c + 1.
	 */
	private ArrayList<String> columnTitles;
	/**
	 * 70 dp is converted to pixels once for the device, e.g. 140 px at a display density of 2.0;
	 * every column uses this width.
	 */
	private final int columnWidth;
	/**
	 * Heights are resolved from theme attributes; headerHeight is used only for row -1.
	 */
	private final int rowHeight;
	private final int headerHeight;

	private ArrayList<OrderRecord> records;
	private int pendingRow = -2;
	private int initialOffset = 0;
	private HashMap<String, String> cache;
	/**
	 * The market passed to NumberFormatter for every numeric cell, so all rows are formatted for
	 * this one market.
	 */
	private Market stockInfo;

	/**
	 * Parses the 14-digit timestamps on the records; the three formats below render the parsed
	 * Date as a date, a time, or both.
	 */
	private SimpleDateFormat rawTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
	/**
	 * When true, getRowCount shows at most 8 records.
	 */
	private boolean limitRows = false;

	public OrderTableAdapter(BaseActivity activity, ArrayList<String> columnTitles, Market stockInfo) {
		this.activity = activity;
		this.columnTitles = columnTitles;
		this.stockInfo = stockInfo;
		
		cache = new HashMap<String, String>();
		records = new ArrayList<OrderRecord>();

		this.columnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources()
				.getDisplayMetrics()));
		this.rowHeight = (int) activity.getThemeResolver().getDimension(R.attr.tableRowHeight);
		this.headerHeight = (int) activity.getThemeResolver().getDimension(R.attr.tableHeaderRowHeight);
	}
	
	public void setLimitRows(boolean limitRows) {
		this.limitRows = limitRows;
	}
	
	public HashMap<String, String> getCache() {
		return this.cache;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and calls notifyChanged so the table redraws
	 * from it; null is accepted and gives zero rows.
	 */
	public void setRecords(ArrayList<OrderRecord> records) {
		this.records = records;
		notifyChanged();
	}

	/**
	 * For example, 12 records give 12 rows normally and 8 rows with limitRows set, while 5 records
	 * give 5 rows either way.
	 */
	@Override
	public int getRowCount() {
		
		if (records == null) {
			
			return 0;
		}
		
		if (limitRows) {
			
			if (records.size() <= 8) {
				
				return records.size();
			} else {
				
				return 8;
			}
		} else {
			
			return records.size();
		}
	}

	/**
	 * One title belongs to the row-header column, so 5 titles give columns 0 to 3, and the last
	 * column index equals columnTitles.size() - 2.
	 */
	@Override
	public int getColumnCount() {
		return this.columnTitles.size() - 1;
	}

	@Override
	public View getCellView(int row, int column, View convertView, ViewGroup parent) {

		// A layout is inflated only for a fresh view, chosen by the same tests as getCellType. Row
		// -1 is the header, column -1 is the row header, columns 0 and 1 are fixed, and the last
		// column gets its own layout.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (row == -1 && (column == -1 || column == 0 || column == 1)) {
				convertView = li.inflate(R.layout.tableFixedHeaderCell, null);
			} else if (row == -1) {
				convertView = li.inflate(R.layout.tableHeaderCell, null);
			} else if (column == -1) {
				convertView = li.inflate(R.layout.tableRowHeaderCell, null);
			} else if (column == 0 || column == 1) {
				convertView = li.inflate(R.layout.tableFixedColumnCell, null);
			} else if (column == this.columnTitles.size() - 2) {
				convertView = li.inflate(R.layout.tableLastColumnCell, null);
			} else {
				convertView = li.inflate(R.layout.tableCell, null);
			}
			
			// Body cells are tagged with their row index when inflated; onClick parses this tag
			// back into an int.
			convertView.setTag(Integer.valueOf(row));
			convertView.setOnClickListener(this);
		}
		
		if (row == -1 && (column == -1 || column == 0 || column == 1)) {
			((TextView) convertView.findViewById(R.id.cellPrimaryText)).setText(this.columnTitles.get(column + 1));
			// Header tags are column - 100, e.g. -98 for column 2, which keeps them negative and
			// apart from the row tags of body cells.
			convertView.setTag(Integer.valueOf(column - 100));
			
			(convertView.findViewById(R.id.headerAccessoryView)).setVisibility(View.GONE);
		} else if (row == -1) {
			((TextView) convertView.findViewById(R.id.cellPrimaryText)).setText(this.columnTitles.get(column + 1));
			convertView.setTag(Integer.valueOf(column - 100));
			
			(convertView.findViewById(R.id.headerAccessoryView)).setVisibility(View.GONE);
		} else if (column != -1 && column != 0 && column != 1 && records != null && records.size() >= row) {
			// Among the scrollable body columns, only column 2 is filled: the date-time formatted
			// from getChannel() goes in the secondary text and the computed amount in the primary
			// text.
			switch (column) {
			case 2:
				try {
					
					((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText(formatDateTime(this.records.get(row).getChannel()));
					
					// The amount is filledQty × avgPrice rounded away from zero to 2 places. For
					// example, 3 × 1.2345 = 3.7035 becomes 3.71. Non-numeric input throws, and
					// both texts are cleared.
					BigDecimal amount = (new BigDecimal(this.records.get(row).getFilledQty()).multiply(new BigDecimal(this.records.get(row).getAvgPrice()))).setScale(2,
							BigDecimal.ROUND_UP);
					((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText)).setFittedText(NumberFormatter.getInstance().formatString(this.stockInfo,
							MarketType.STOCK, DataField.AMOUNT, amount.toPlainString()));
					
				} catch (Exception e) {
					((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText)).setFittedText("");
					((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText("");
				}

				break;

			default:
				break;
			}

		} else {

			// Handles the row-header column and the fixed columns; any other column falls to
			// default and its view is left unchanged.
			switch (column) {
			// The row header splits one timestamp into a date (MM/dd) on top and a time (HH:mm:ss)
			// below; text that fails to parse shows empty.
			case -1:
				((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText)).setFittedText(formatDate(this.records.get(row).getPrice()));
				((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText(formatTime(this.records.get(row).getPrice()));
				
				ViewStyler.setTextStyle((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText),
						activity, R.attr.normalTextStyle);
				break;
			case 0:
				if (records != null && records.size() >= row) {

					((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText))
						.setText(this.records.get(row).getBuy().booleanValue() ? R.string.buyShortLabel : R.string.sellShortLabel);
					((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText(toStatusText(this.records.get(row).getPriceType()));

					// Only the buy/sell label takes the buy or sell text style; the status text
					// keeps its layout style.
					if (this.records.get(row).getBuy()) {
						ViewStyler.setTextStyle((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText),
								activity, R.attr.buyTextStyle);
					} else {
						ViewStyler.setTextStyle((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText),
								activity, R.attr.sellTextStyle);
					}
				}
				break;
			case 1:
				// The average price is formatted as LOT_SIZE and the filled quantity as PRICE for
				// stockInfo. An empty value leaves that text view as it was, and an exception from
				// the formatter shows the raw string.
				try {
					if (!EmptyChecks.isEmpty(this.records.get(row).getAvgPrice())) {
						((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText)).setFittedText(NumberFormatter.getInstance()
								.formatString(stockInfo, MarketType.STOCK, DataField.LOT_SIZE, this.records.get(row).getAvgPrice()));
					}
				} catch (Exception e) {
					((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText)).setFittedText(this.records.get(row).getAvgPrice());
				}

				try {
					if (!EmptyChecks.isEmpty(this.records.get(row).getFilledQty())) {
						((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText(NumberFormatter.getInstance()
								.formatString(stockInfo, MarketType.STOCK, DataField.PRICE, this.records.get(row).getFilledQty()));
					}
				} catch (Exception e) {
					((AutoResizeTextView) convertView.findViewById(R.id.cellSecondaryText)).setFittedText(this.records.get(row).getFilledQty());
				}

				// getCellType gives columns 0 and 1 the same type, so a recycled column-0 view
				// carrying a buy or sell style can land here; the style is reset to normal for
				// that case.
				ViewStyler.setTextStyle((AutoResizeTextView) convertView.findViewById(R.id.cellPrimaryText),
						activity, R.attr.normalTextStyle);
				break;
			default:
				break;
			}

		}

		return convertView;
	}

	@Override
	public int getHeaderRowCount() {
		return 6;
	}

	@Override
	public int getColumnWidth(int column) {
		return this.columnWidth;
	}

	/**
	 * Row -1 is the header row and uses the header height; all body rows share rowHeight.
	 */
	@Override
	public int getRowHeight(int row) {
		if (row == -1) {
			return this.headerHeight;
		}
		return this.rowHeight;
	}

	/**
	 * Type codes: 0 for header cells over columns -1 to 1, 1 for other header cells, 2 for the row
	 * header, 3 for fixed columns 0 and 1, 4 for the last column, and 5 for other body cells.
	 * These tests must match the layout choice in getCellView so that each code stands for one
	 * layout.
	 */
	@Override
	public int getCellType(int row, int column) {

		if (row == -1 && (column == -1 || column == 0 || column == 1)) {
			return 0;
		} else if (row == -1) {
			return 1;
		} else if (column == -1) {
			return 2;
		} else if (column == 0 || column == 1) {
			return 3;
		} else if (column == this.columnTitles.size() - 2) {
			return 4;
		} else {
			return 5;
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getTag() != null) {

			int rowIndex = Integer.parseInt(v.getTag().toString());

		}

	}

	/**
	 * Uses formatStatus, whereas the detail adapter uses formatStatusText.
	 */
	private String toStatusText(OrderStatus status) {

		return OrderTextFormatter.formatStatus(activity, status);
	}

	/**
	 * The three formatters parse the same yyyyMMddHHmmss input and differ only in the output
	 * pattern; a ParseException is printed and gives an empty string.
	 */
	private String formatDate(String timestamp) {
		try {
			Date dt = rawTimeFormat.parse(timestamp);
			return dateFormat.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	private String formatTime(String timestamp) {
		try {
			Date dt = rawTimeFormat.parse(timestamp);
			return timeFormat.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	private String formatDateTime(String timestamp) {
		try {
			Date dt = rawTimeFormat.parse(timestamp);
			return dateTimeFormat.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

}
