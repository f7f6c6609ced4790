/*
 * List adapter that shows one row per label from a string-array resource and fills each row with
 * cells for the configured quote columns. The row's label is the key into a sorted map of quotes
 * given through setQuotes, which replaces the map and asks the list to redraw. Each cell's title
 * and value are chosen by matching the column id against three ids read from resources. A missing
 * or empty quote field is shown as a formatted zero.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class StockQuoteAdapter extends BaseAdapter {
	
	private BaseActivity activity;
	
	private TreeMap<String, TradeItemBase> quotesByLabel;
	
	/**
	 * The order of this list sets the left-to-right order of cells in every row.
	 */
	protected ArrayList<Integer> columnIds = new ArrayList<Integer>();
	
	private String[] rowLabels = null;
	
	private final int labelColumnId;
	private final int firstQuoteColumnId;
	private final int secondQuoteColumnId;
	
	
	public StockQuoteAdapter(BaseActivity activity) {
		this.activity = activity;
		this.quotesByLabel = new TreeMap<String, TradeItemBase>();
		this.rowLabels = activity.getResources().getStringArray(R.array.quoteRowLabels);
		labelColumnId = activity.getResources().getInteger(R.integer.labelColumnId);
		firstQuoteColumnId = activity.getResources().getInteger(R.integer.firstQuoteColumnId);
		secondQuoteColumnId = activity.getResources().getInteger(R.integer.secondQuoteColumnId);
		
		columnIds.clear();
		
		// Copied into the list in resource order.
		for(int columnId : activity.getResources().getIntArray(R.array.quoteColumnIds)) {
			columnIds.add(columnId);
		}
	}
	
	public void setQuotes(TreeMap<String, TradeItemBase> quotes) {
		this.quotesByLabel = quotes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count follows the label resource, not the quotes map, so rows appear even before
		// any quotes are set.
		if(rowLabels == null)
			return 0;
		
		return rowLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// ViewHolder keeps the layouts so a recycled row skips the view lookups.
		if(view == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.quoteRow, parent, false);
			
			holder.leftLayout = (LinearLayout)view.findViewById(R.id.quoteRowLeft);
			holder.rightLayout = (LinearLayout)view.findViewById(R.id.quoteRowRight);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}
		
		if(columnIds.size() > 0 && rowLabels != null && rowLabels.length > 0) {
			try {
				View divider = null;
				
				// Cells are rebuilt on every bind, so a recycled row never keeps cells from its
				// previous position.
				holder.rightLayout.removeAllViews();
				
				// A label that is absent from the map gives null, which setCellValue shows as zero
				// prices.
				TradeItemBase quote = quotesByLabel.get(rowLabels[position]);
				
				for(int columnIndex : columnIds) {
					View currentView = activity.getLayoutInflater().inflate(R.layout.quoteCell, null);
					
					setColumnTitle(columnIndex, (TextView)currentView.findViewById(R.id.quoteCellTitle));
					setCellValue(position, columnIndex, (TextView)currentView.findViewById(R.id.quoteCellValue), quote);
					
					// After the loop this holds only the last cell's divider.
					divider = currentView.findViewById(R.id.quoteCellDivider);
					
					holder.rightLayout.addView(currentView);
				}
				
				// the last cell has no divider
				if(divider != null) {
					divider.setVisibility(View.GONE);
				}
			}
			catch(Exception ex) {
				// Any failure while building cells is printed, and the row is still returned,
				// possibly with fewer cells.
				ex.printStackTrace();
			}
		}
		
		return view;
	}
	
	
	private void setColumnTitle(int columnIndex, TextView titleView) {
		// A column id that matches none of the three leaves the title as inflated.
		if(columnIndex == labelColumnId) {
			titleView.setText(R.string.labelColumnTitle);
		}
		else if(columnIndex == firstQuoteColumnId) {
			titleView.setText(R.string.firstQuoteColumnTitle);
		}
		else if(columnIndex == secondQuoteColumnId) {
			titleView.setText(R.string.secondQuoteColumnTitle);
		}	
	}
	
	
	private void setCellValue(int row, int columnIndex, TextView valueView, TradeItemBase quote) {
		// Cleared first so that a column id matching none of the three shows an empty value.
		valueView.setText("");
		
		if(columnIndex == labelColumnId) {
			if (rowLabels != null && rowLabels.length > row) {
				valueView.setText(rowLabels[row]);
			}
		}
		else if(columnIndex == firstQuoteColumnId) {
			if(quote == null || EmptyChecks.isEmpty(quote.getMarket())) {
				// Zero goes through the same price formatter as real values, so missing data keeps
				// the column's number style.
				String value = NumberFormatter.getInstance().formatUsingDefault(MarketType.STOCK, DataField.PRICE, "0");
				valueView.setText(value);
			}
			else {
				String value = NumberFormatter.getInstance().formatUsingDefault(MarketType.STOCK, DataField.PRICE, quote.getMarket());
				valueView.setText(value);				
			}
		}
		else if(columnIndex == secondQuoteColumnId) {
			if(quote == null || EmptyChecks.isEmpty(quote.getCurrency())) {
				String value = NumberFormatter.getInstance().formatUsingDefault(MarketType.STOCK, DataField.PRICE, "0");
				valueView.setText(value);
			}
			else {
				String value = NumberFormatter.getInstance().formatUsingDefault(MarketType.STOCK, DataField.PRICE, quote.getCurrency());
				valueView.setText(value);				
			}
		}
	}

	
	/**
	 * Holds the two row layouts found at inflation and is stored as the row view's tag.
	 */
	class ViewHolder {
		LinearLayout leftLayout;
		LinearLayout rightLayout;
	}
}
