/*
 * Feeds a fixed-header table of watchlist symbols that are split into titled groups, with a frozen
 * symbol column on the left and price, change, percent change, volume and turnover columns to its
 * right. Callers set the group keys, then the group-to-symbol-key lists, and keep the row-item map
 * current through the setters. getCellView maps each table row to a section header or an item, and
 * bindCell fills the view. Header taps sort every group's list in place, and row taps open a quote
 * screen. Each rendered value is stored on its item so that the next render can flash the cell
 * against it.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.SectionRange;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangeComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangePercentComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.PriceComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.TurnoverComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.VolumeComparator;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistHorizontalActivity;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;
import com.evvevik.quote.model.StockQuote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Listens to clicks on every clickable view it inflates, and onClick decodes the view's tag: null
 * means the filter button, below 100 is a header column index, and 100 or more is a data row.
 */
public class WatchlistTableAdapter extends ObservableTableAdapter implements View.OnClickListener
{	
	/**
	 * Must be a BaseActivity, which is cast for theme values and screen switching, and also a
	 * WatchlistHorizontalActivity, which setPriceColor casts to.
	 */
	private final Context context;
	/**
	 * Column ids taken from the first row of the data table. Index i here is table column i - 1,
	 * so index 0 is the frozen symbol column that the table addresses as -1.
	 */
	private ArrayList<PageId> headers;
	/**
	 * Pixel sizes computed once in the constructor from dp values or theme attributes.
	 */
	private final int columnWidth;
	private final int rowHeight;
	private final int sectionHeaderHeight;
	private final int headerHeight;
	private final int wideColumnWidth;
	private final int firstColumnWidth;
	/**
	 * Maps a group key to its ordered list of symbol key strings; the sort methods reorder these
	 * lists in place.
	 */
	private HashMap<String, ArrayList<String>> groups;
	/**
	 * Display order of the groups; setGroups walks this list, so it has to be set before setGroups
	 * is called.
	 */
	private ArrayList<String> groupKeys;
	/**
	 * Table row index of each group's section header, used by getRowHeight, getCellType and
	 * onClick.
	 */
	private ArrayList<Integer> groupStartIndexes;
	/**
	 * Per group, start is the section header row and end is the last item row, both inclusive;
	 * setGroups shows a worked example.
	 */
	private HashMap<String, SectionRange> groupRanges;
	/**
	 * Row items keyed by MarketSymbol key string, the same strings the group lists hold, so a
	 * group entry looks up its item directly.
	 */
	private HashMap<String, WatchlistRowItem> rowItems = new HashMap<String, WatchlistRowItem>();
    /**
     * Highest row reached in the current post-sort drawing pass; -1 means the pass has not drawn a
     * cell yet.
     */
    private int sortPosition = -1;
    /**
     * Set by each sort method and cleared by getCellView when the drawing pass stops moving
     * downward; while it is true, cells are not flashed.
     */
    private boolean sorting = false;
    /**
     * When true, values are formatted with a null market instead of the market field.
     */
    private boolean hideMarket = false;
	/**
	 * Static, so every adapter instance shares these indexes; each constructor call overwrites
	 * them from its own header row through initHeaderIndexes.
	 */
	private static int mainColumnIndex = -1;
	private static int lastColumnIndex = 0;
	private static int changeColumnIndex = 1;
	private static int pctChangeColumnIndex = 2;
	private static int volumeColumnIndex = 3;
	private static int turnoverColumnIndex = 4;
    /**
     * Table column currently sorted, compared against the column indexes above; it stays -2 until
     * a header is tapped.
     */
    private int sortColumn = -2;
    /**
     * 1 means descending, 2 means ascending and 0 means unsorted; after any tap it holds only 1 or
     * 2, and setTrendIcon turns it into the sort icon.
     */
    private int sortClickCount = 0;
    private Market market;
    /**
     * Non-null while the market-access dialog is showing, which stops a second tap from stacking
     * another dialog.
     */
    private MessageDialog dialog = null;
    /**
     * Index into groupKeys of the group getCellView last matched, so consecutive cells in the same
     * group skip the scan; setGroups resets it to 0.
     */
    private int groupIndex = 0;
    /**
     * Column visibility table whose first row supplies the column ids and header titles.
     */
    private ColumnVisibility [][] dataTable;
    
	public WatchlistTableAdapter(Context context, ColumnVisibility [][] dataTable)
	{
		this.context = context; 
		
		Resources r = context.getResources();
		
		this.headers = new ArrayList<PageId>();
		
		// Requires at least one row in dataTable; every entry of that row becomes a header,
		// including the frozen first column.
		for (int i = 0, size = dataTable[0].length; i < size; i++)
		{
			this.headers.add(dataTable[0][i].getColumn());
		}
		
		// Must run after headers is filled, because each index is looked up in it.
		initHeaderIndexes();
		
		// 110 dp converted to pixels for the current density, so at density 2 this is 220 px.
		this.columnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, r.getDisplayMetrics()));
		// Row and header heights come from theme attributes, so they follow the active theme.
		this.rowHeight = (int) ((BaseActivity) context).getThemeResolver().getDimension(R.attr.watchlist_row_height);
		this.sectionHeaderHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, r.getDisplayMetrics()));
		this.headerHeight = (int) ((BaseActivity) context).getThemeResolver().getDimension(R.attr.watchlist_header_height);
		this.wideColumnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, r.getDisplayMetrics()));
		this.firstColumnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130f, r.getDisplayMetrics()));
		
		this.setDataTable(dataTable);
		
		this.groups = new HashMap<String, ArrayList<String>>();
		this.groupKeys = new ArrayList<String>();
		this.groupStartIndexes = new ArrayList<Integer>();
		this.groupRanges = new HashMap<String, SectionRange>();
	}
	
	private void initHeaderIndexes()
	{
		// Subtracting 1 turns a header position into a table column. For headers [MAIN, LAST,
		// CHANGE, ...], main becomes -1, last 0 and change 1; a missing header gives -2.
		this.mainColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN) - 1;
		this.lastColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1;
		this.changeColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1;
		this.pctChangeColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1;
		this.volumeColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME) - 1;
		this.turnoverColumnIndex = headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER) - 1;
	}
	
	// 设置自选组别
	public void setGroupKeys(ArrayList<String> groupKeys)
	{
		// Only stores the list; the ranges are built later by setGroups, which reads this list.
		this.groupKeys = groupKeys;
	}
	
	// 设置自选组别的组别值
	public void setGroups(HashMap<String, ArrayList<String>> groups) 
	{
		// Keeps the caller's map itself, so later sorts reorder the caller's lists too.
		this.groups = groups;
        groupIndex = 0;
		// Cleared because the loop below rebuilds every start index and range from scratch.
		groupStartIndexes.clear();
		groupRanges.clear();

		int count = 0;
		
		// Example: with keys [A, B], A holding 3 symbols and B holding 2, A gets range 0-3 and
		// start 0, then B gets range 4-6 and start 4. Rows 0 and 4 are headers, rows 1-3 are A's
		// items and rows 5-6 are B's items.
		for (int i = 0, size = groupKeys.size(); i < size; i++) 
		{
			String key = groupKeys.get(i) ;
			
			// Every group after the first moves count forward by one for its own header row; the
			// first header sits at row 0.
			if (i == 0)
			{
				count = 0;
			}
			else 
			{
				count++;
			}
			
			// A key with no list in groups counts as an empty group whose range is just its header
			// row.
			int length = groups.get(key) == null ? 0 : groups.get(key).size();
			
			groupRanges.put(key, new SectionRange(count, count + length));
			
			groupStartIndexes.add(count);
			
			count += length;
		}
		
		// The observers redraw with the new row layout.
		notifyChanged();
	}
	
	public void addItem(String symbol) 
	{
		// The key comes from the item's parsed instrument, so two symbol strings that resolve to
		// the same key replace one another.
		WatchlistRowItem wri = new WatchlistRowItem(symbol);
        rowItems.put(wri.getInstrument().toKeyString(), wri);
	}

	public void setHighlighted(String key, Boolean highlighted) 
	{
		// Expects the key to be in rowItems already, as do the other single-field setters; an
		// absent key yields null, and the setter call on it throws NullPointerException.
		WatchlistRowItem wri = rowItems.get(key);
		
		wri.setRestricted(highlighted);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setPinned(String key, Boolean pinned) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setShortable(pinned);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void updateQuote(String key, StockQuote quote) 
	{
		// Requires an existing entry for the key, like the other setters.
		WatchlistRowItem wri = rowItems.get(key);
		
		wri.setTradable(quote.isTradable());
		wri.setDisplayName(quote.getName());
		wri.setLastPrice(quote.getLastPrice());
		wri.setChange(quote.getChange());
		wri.setChangePercent(quote.getChangePercent());
		wri.setHighPrice(quote.getHighPrice());
		wri.setLowPrice(quote.getLowPrice());
		wri.setVolume(quote.getVolume());
		wri.setTurnover(quote.getTurnover());
		wri.setRemark(quote.getRemark());
		wri.setMarginable(quote.isMarginable());
		wri.setShortable(quote.isShortable());
		wri.setSuspended(quote.isSuspended());
        // Restricted whenever the quote carries at least one restriction.
        wri.setRestricted(quote.getRestrictions().size() > 0 ? true : false);
		
		// Unlike the single-field setters, it does not call notifyChanged, so after a batch of
		// quote updates the caller has to trigger the redraw.
		rowItems.put(key, wri);
	}
	
	public void setVisible(String key, Boolean visible) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setTradable(visible);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setItemLabel(String key, String label) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setDisplayName(label);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setOpenPrice(String key, Float openPrice) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setLastPrice(openPrice);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setHighPrice(String key, Float highPrice) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setPrevClose(highPrice);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setLowPrice(String key, Float lowPrice) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setHighPrice(lowPrice);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setPrevClose(String key, Float prevClose) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setLowPrice(prevClose);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setVolume(String key, Long volume) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setVolume(volume);
        rowItems.put(key, wri);
		
		notifyChanged();
	}

	public void setTurnover(String key, double turnover) 
	{
		WatchlistRowItem wri = rowItems.get(key);
		wri.setTurnover(turnover);
        rowItems.put(key, wri);
		
		notifyChanged();
	}
	
	public HashMap<String, WatchlistRowItem> getRowItems()
	{
		// Returns the live map, not a copy, so changes by the caller show up on the next bind.
		return rowItems;
	}

	public void setRowItems(HashMap<String, WatchlistRowItem> rowItems) 
	{
		// Replaces the whole map; the group lists must hold keys that exist in it.
		this.rowItems = rowItems;
		
		notifyChanged();
	}

	public void setHideMarket(boolean hide) 
	{
		// Has no effect until the next bind, since it does not notify.
		this.hideMarket = hide;
	}

	public void setMarket(Market market) 
	{
		this.market = market;
	}

	public void setDataTable(ColumnVisibility [][] dataTable) 
	{		
		this.dataTable = dataTable;
	}

	@Override
	public int getRowCount() 
	{
		// With no keys set, the table shows no rows.
		if (groupKeys == null)
		{
			return 0;
		}
		
		// Starts with one row per group for its section header, then adds each group's items; for
		// the setGroups example, that is 2 + 3 + 2 = 7 rows.
		int count = groupKeys.size();
		
		for (int i = 0; i < groupKeys.size(); i++) 
		{
			ArrayList<String> set = groups.get(groupKeys.get(i));
			
			if (set != null)
			{
				count += set.size();
			}
		}
		
		// Workaround to avoid displaying empty watchlist displaying section header
		if (count == 1 && groupKeys.contains(""))
		{
			// For example, a single group keyed "" with no symbols would otherwise show one header
			// row with nothing under it.
			count = 0;
		}
		
		return count;
	}

	@Override
	public int getColumnCount() 
	{	
		// The frozen first column is not counted here; the table addresses it as column -1.
		return dataTable[0].length - 1;
	}

	@Override
	public View getCellView(int row, int column, View convertView, ViewGroup parent) 
	{		
        // Tracks the first drawing pass after a sort: the first cell sets the position to 0, and
        // each cell on a higher row moves it forward. For example, with the position at 3, a cell
        // on row 3 again, such as the next column, or on any lower row ends the pass and
        // re-enables flashing.
        if (sorting)
        {
            if (sortPosition == -1)
            {
                sortPosition = 0;
            }
            else if (row > sortPosition)
            {
                sortPosition = row;
            }
            else
            {
                sortPosition = -1;
                sorting = false;
            }
        }	
        
		String groupKey = "";
		int groupHeaderIndex = -2;
		
		// Row -1 is the header row and belongs to no group.
		if (row > -1)
		{
            // Reuses the cached group when the row lies within its inclusive start-end range. With
            // the setGroups example and group A cached, row 5 falls outside 0-3 and triggers the
            // scan.
            if (groupRanges.get(groupKeys.get(groupIndex)).getEnd() < row || row < groupRanges.get(groupKeys.get(groupIndex)).getStart())
            {
                groupIndex = 0;
                // Linear scan over the groups in display order; if no range contains the row,
                // groupIndex ends on the last group.
                for (int i = 0, size = groupRanges.size(); i < size; i++)
                {
                    groupIndex = i;

                    if (groupRanges.get(groupKeys.get(groupIndex)).getEnd() >= row && row >= groupRanges.get(groupKeys.get(groupIndex)).getStart())
                    {
                        break;
                    }
                }
            }

			groupKey = groupKeys.get(groupIndex);
            
            // The group's start is its section header row; rows after it index into the group's
            // list.
            groupHeaderIndex = groupRanges.get(groupKey).getStart();    
		}
		
		if (convertView == null)
		{
			// Row -1 with column -1 is the top-left corner cell, which holds the filter button and
			// the title and sort icon of the frozen column.
			if (row == -1 && column == -1)
			{
				 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 convertView = inflater.inflate(R.layout.watchlist_table_corner, null);
				 
				 convertView.findViewById(R.id.watchlist_filter_button).setOnClickListener(this);
				 convertView.findViewById(R.id.watchlist_header_title).setOnClickListener(this);
				 convertView.findViewById(R.id.watchlist_sort_icon).setOnClickListener(this);
			}
			else if (row == -1)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_table_column_header, null);	
				
				convertView.setOnClickListener(this);
			}
			else if (row == groupHeaderIndex)
			{
				// A group keyed "" gets a bare placeholder view in place of a header; getRowHeight
				// gives that row 0 height.
				if (EmptyChecks.isEmpty(groupKey))
				{
					// Empty placeholder view as workaround for empty state
					View placeHolder = new View(context);
					placeHolder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					return placeHolder;
				}
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_table_section_header, null); 
			}
			else if (column == -1)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_table_row_header, null);
										
				convertView.setOnClickListener(this);
			}
			else if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_table_last_cell, null);
				
				convertView.setOnClickListener(this);
			}
			else
			{				
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.watchlist_table_cell, null);
	
                convertView.setOnClickListener(this);
			}
		}
		
		// Tags and icons are set on every bind rather than only at inflation, because a recycled
		// view still carries the values from its earlier cell.
		if (row == -1 && column == -1)
		{
			// A null tag makes onClick open the tag filter
			convertView.findViewById(R.id.watchlist_filter_button).setTag(null);
			
			// Shows the active filter icon whenever the manager reports local items.
			if (WatchlistManager.getInstance().hasLocalItems())
			{
				ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_filter_button), (BaseActivity) context, R.attr.watchlist_filter_active_icon);
			}
			else
			{	
				ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_filter_button), (BaseActivity) context, R.attr.watchlist_filter_icon);
			}
		
			// The corner cell is tagged -1, so onClick reads headers.get(0), the main column, and
			// sorts by symbol.
			convertView.findViewById(R.id.watchlist_header_title).setTag(column);
			convertView.findViewById(R.id.watchlist_sort_icon).setTag(column);
			// Only the sorted column shows a direction icon; every other header shows the neutral
			// one.
			if (this.sortColumn == column)
			{
				this.setTrendIcon((ImageView) convertView.findViewById(R.id.watchlist_sort_icon), sortClickCount);
			}
			else
			{
				this.setTrendIcon((ImageView) convertView.findViewById(R.id.watchlist_sort_icon), 0);
			}
		}
		else if (row == -1)
		{			
			// Header cells carry their column index, always below 100, which onClick treats as a
			// sort request.
			convertView.setTag(column);
			if (this.sortColumn == column)
			{
				this.setTrendIcon((ImageView) convertView.findViewById(R.id.watchlist_sort_icon), sortClickCount);
			}
			else
			{
				this.setTrendIcon((ImageView) convertView.findViewById(R.id.watchlist_sort_icon), 0);
			}
		}
		else if (row == groupHeaderIndex)
		{	
			// Only the frozen column shows the title, for example "#Tech (3)"; the other cells of
			// the header row stay blank.
			if (EmptyChecks.isEmpty(groupKey) == false && column == -1)
			{
				TextView info = (TextView) convertView.findViewById(R.id.watchlist_section_title);
				info.setText("#" + groupKey + " (" + String.valueOf(groups.get(groupKey) != null ? groups.get(groupKey).size() : 0) + ")");
			}
			
			// Section header rows return here and are never passed to bindCell.
			return convertView;
		}
		else if (column == -1)
		{
			// Data-row tags are offset by 100 so onClick can tell them from column tags; row 5
			// becomes 105.
			convertView.setTag(row + 100);
		}
		else if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1)
		{				
			convertView.setTag(row + 100);
		}
		else
		{
			convertView.setTag(row + 100);
		}

		String itemKey = null;
		
		// The position in the list is the row minus the header row minus one, so with B's header
		// at 4, row 5 maps to B's first symbol.
		if (groups.containsKey(groupKey) && groups.get(groupKey).size() > 0)
		{
			itemKey = groups.get(groupKey).get(row - groupHeaderIndex - 1);
		}
		
		WatchlistRowItem item = null;
		// A key missing from rowItems leaves item null, and bindCell then binds no values for that
		// cell.
		if (!EmptyChecks.isEmpty(itemKey))
		{
			item = rowItems.get(itemKey);
		}
        
		// 绑定单元格内容
		convertView = bindCell(row, column, convertView, item);
				
		return convertView;
	}
	
	private View bindCell(int row, int column, View convertView, WatchlistRowItem item)
	{	
		if (row == -1)
		{
			((TextView) convertView.findViewById(R.id.watchlist_header_title)).setText(headerTitleRes(dataTable[row + 1][column + 1].getColumn()));
		}
		else if (column == -1) 
		{
			//左侧股票区域
			if (item != null && item.getInstrument() != null && EmptyChecks.isEmpty(item.getInstrument().toKeyString()) == false)
			{		
				MarketSymbol quoteMarketSymbol = item.getInstrument();		
                
				//设置股票图标类型和背景图片
				switch(quoteMarketSymbol.getMarket())
				{
					case HKEX:
						convertView.findViewById(R.id.watchlist_market_icon).setVisibility(View.VISIBLE);
						ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_market_icon), (BaseActivity)context, R.attr.market_icon_hk);	
						break;
					case SH_A:
					case SH_N_CONNECT:
						convertView.findViewById(R.id.watchlist_market_icon).setVisibility(View.VISIBLE);
						ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_market_icon), (BaseActivity)context, R.attr.market_icon_sh);
						break;
					case SZ_A:
					case SZ_N_CONNECT:
						convertView.findViewById(R.id.watchlist_market_icon).setVisibility(View.VISIBLE);
						ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_market_icon), (BaseActivity)context, R.attr.market_icon_sz);
						break;
					case USEX:
						convertView.findViewById(R.id.watchlist_market_icon).setVisibility(View.VISIBLE);
						ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.watchlist_market_icon), (BaseActivity)context, R.attr.market_icon_us);
						break;
					// Hides the icon for other markets, since a recycled view may still show an
					// icon from an earlier symbol.
					default:
						convertView.findViewById(R.id.watchlist_market_icon).setVisibility(View.GONE);
						break;
				}
    	 
				// Check for missing item
				if (item == null)
				{
					// Show subscribed symbol
					((TextView) convertView.findViewById(R.id.watchlist_stock_code)).setText(String.format("%s:%s", item.getInstrument().getSymbol(), item.getInstrument().getMarket().getRegionCode()));
					((AutoResizeTextView) convertView.findViewById(R.id.watchlist_stock_name)).setFittedText("");
					
					convertView.findViewById(R.id.watchlist_suspended_icon).setVisibility(View.GONE);
					convertView.findViewById(R.id.watchlist_margin_icon).setVisibility(View.GONE);
				}
				else
				{
					((AutoResizeTextView) convertView.findViewById(R.id.watchlist_stock_name)).setFittedText(item.getDisplayName());
					
					// HKEX rows show the code (or index name); other markets also show the remark time
					if (item.getInstrument().getMarket().equals(Market.HKEX))
					{
						// Codes that SymbolValidator accepts for the market are shown by their
						// IndexCode name instead of the raw symbol; this needs a numeric symbol
						// for Integer.valueOf.
						if (SymbolValidator.isValidCode(quoteMarketSymbol.getSymbol(), quoteMarketSymbol.getMarket()))
						{
							((TextView) convertView.findViewById(R.id.watchlist_stock_code)).setText(String.format("%s:%s", IndexCode.getNameByValue(Integer.valueOf(item.getInstrument().getSymbol()).intValue()), item.getInstrument().getMarket().getRegionCode()));
						}
						else
						{
							((TextView) convertView.findViewById(R.id.watchlist_stock_code)).setText(String.format("%s:%s", item.getInstrument().getSymbol(), item.getInstrument().getMarket().getRegionCode()));
						}
					}
					else
					{
						((TextView) convertView.findViewById(R.id.watchlist_stock_code)).setText(String.format("%s:%s | %s", item.getInstrument().getSymbol(), item.getInstrument().getMarket().getRegionCode(), formatTime(item.getRemark())));
					}
					
					// Set whether the stock is marginable/suspended
					if (item.getInstrument().getMarket().equals(Market.HKEX))
					{
						// For HKEX, these two flags are overwritten from the code sets held by
						// StreamingQuoteManager, matched on the numeric symbol; other markets keep
						// the values set by updateQuote.
						item.setMarginable(StreamingQuoteManager.getInstance(context).getQuoteDetail(quoteMarketSymbol.getMarket()).getMarginableCodes().contains(Integer.valueOf(quoteMarketSymbol.getSymbol())));
						item.setSuspended(StreamingQuoteManager.getInstance(context).getQuoteDetail(quoteMarketSymbol.getMarket()).getSecondaryFlagCodes().contains(Integer.valueOf(quoteMarketSymbol.getSymbol())));
					}
					
					// Shortable is nullable and counts only when explicitly true; restricted is
					// treated the same way below.
					if (item.isMarginable() == true) 
					{ 
						convertView.findViewById(R.id.watchlist_margin_icon).setVisibility(View.VISIBLE);
							
						if (item.isShortable() != null && item.isShortable() == true) 
						{
							ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.watchlist_margin_icon), (BaseActivity)context, R.attr.marginable_shortable_icon);
						}
						else 
						{
							ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.watchlist_margin_icon), (BaseActivity)context, R.attr.marginable_icon);
						}
					}
					else 
					{ 
						convertView.findViewById(R.id.watchlist_margin_icon).setVisibility(View.GONE);
					}
					
					if (item.isSuspended()) 
					{ 
						convertView.findViewById(R.id.watchlist_suspended_icon).setVisibility(View.VISIBLE);
						if (item.isRestricted() != null && item.isRestricted() == true) 
						{
							ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.watchlist_suspended_icon), (BaseActivity)context, R.attr.suspended_restricted_icon);
						}
						else 
						{
							ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.watchlist_suspended_icon), (BaseActivity)context, R.attr.suspended_icon);
						}
					}
					else 
					{ 
						convertView.findViewById(R.id.watchlist_suspended_icon).setVisibility(View.GONE);
					}
				}
			}
		} 
		//右侧股票区域
		else 
		{
			// Compares against the index that initHeaderIndexes also produces: header position
			// minus one.
			if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1)
			{
				if (item != null && item.getInstrument() != null && EmptyChecks.isEmpty(item.getInstrument().toKeyString()) == false)
				{		
					MarketSymbol quoteMarketSymbol = item.getInstrument();		
					// A null market is passed to NumberFormatter when the market is hidden.
					Market formatMarket = hideMarket ? null : market;
					// Symbols accepted by SymbolValidator.isValid are formatted as indexes, and
					// all others as stocks.
					MarketType marketType = SymbolValidator.isValid(quoteMarketSymbol) ? MarketType.INDEX : MarketType.STOCK;
					
					String changeValue = "";
					
					// bidPrice holds the last price shown on the previous bind, stored by
					// updateChangeValues; below -1 it gives an empty previous value.
					if (item.getBidPrice() > -1)
					{
						changeValue = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getBidPrice()));
					}
					
					// Update price
					((TextView) convertView.findViewById(R.id.watchlist_last_price)).setText(item.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getLastPrice())) : "");
					// The price colour follows the sign of the change: up, down or unchanged.
					setPriceColor(((TextView) convertView.findViewById(R.id.watchlist_last_price)), item.getChange());
						
					// Flash the price cell against the previous value
					setAnimatedText(!sorting, ((TextView) convertView.findViewById(R.id.watchlist_last_price)), changeValue);
					
					// Runs after the flash so that the flash still sees the old stored value;
					// updateChangeValues then stores the current price for the next bind.
					updateChangeValues(row, column, formatMarket, marketType, item);
					
					// Update high and low
					if (item.getHighPrice() > 0 || item.getLowPrice() > 0)
					{
						((TextView) convertView.findViewById(R.id.watchlist_day_range)).setText(String.format("%s-%s", (item.getLowPrice() > 0 ? NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getLowPrice())) : ""), (item.getHighPrice() > 0 ? NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getHighPrice())) : "")));
					}
					else
					{
						((TextView) convertView.findViewById(R.id.watchlist_day_range)).setText("");
					}
				}
			}
			else
			{			
				// Every non-price column shares the single-value cell layout.
				if (item != null && item.getInstrument() != null && EmptyChecks.isEmpty(item.getInstrument().toKeyString()) == false)
				{				
    	
					MarketSymbol quoteMarketSymbol = item.getInstrument();
					Market formatMarket = hideMarket ? null : market;
					// Uses the same market and type choice as the last-price column, so all
					// columns of a row format alike.
					MarketType marketType = SymbolValidator.isValid(quoteMarketSymbol) ? MarketType.INDEX : MarketType.STOCK;
	
					((TextView) convertView.findViewById(R.id.watchlist_cell_value)).setText(formatValueColumn(row, column, formatMarket, marketType, item));
					
					// The value stored on the previous bind; it is empty for volume and turnover,
					// which keep no stored value.
					String changeValue = formatChangeColumn(row, column, formatMarket, marketType, item);
					
					// The flash is passed the view with its new text and the old value; callers
					// pass the negation of sorting, so cells drawn during a sort pass are not
					// flashed.
					setAnimatedText(!sorting, ((TextView) convertView.findViewById(R.id.watchlist_cell_value)), changeValue);
					
					// Stores the just-shown value for this column, overwriting the previous one.
					updateChangeValues(row, column, formatMarket, marketType, item);
					
					// Only the change and percent-change columns take the up or down colour; the
					// others are forced to the unchanged colour by passing 0.
					if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1 || column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1)
					{
						setPriceColor(((TextView) convertView.findViewById(R.id.watchlist_cell_value)), item.getChange());
					}
					else
					{
						setPriceColor(((TextView) convertView.findViewById(R.id.watchlist_cell_value)), 0.0f);
					}
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Flashes only when the flag is true; the drawable is chosen from the text view and the
	 * previous value string.
	 */
	private void setAnimatedText(boolean isSorting, TextView textView, String value)
	{
		if (isSorting)
		{
			FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable((BaseActivity) context, textView, value));
		}
	}

	/**
	 * Turns a remark timestamp into the display form, or returns empty for an empty or unparsable
	 * remark.
	 */
	private String formatTime(String timeStr) 
	{		
		String remark  = "";
		
		if(EmptyChecks.isEmpty(timeStr) == false)
		{
			// The input pattern comes from a string resource and is parsed in the device's default
			// locale.
			SimpleDateFormat sdf= new SimpleDateFormat(context.getResources().getString(R.string.remark_time_input_format));
			// The output uses Locale.US, so month and day names do not change with the device
			// language.
			SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.remark_time_display_format), Locale.US);
			
			try {
				
				Date date = sdf.parse(timeStr);
				remark = dateFormat.format(date);
			} 
			catch (ParseException e) 
			{
				// On parsing error, just return an empty remark
			}
		}
		
		return remark;
	}

	/**
	 * Copies the value shown in this column into a spare price field on the item: last into bid,
	 * change into ask and percent change into open. formatChangeColumn reads these back as the
	 * previous values on the next bind.
	 */
	private void updateChangeValues(int row, int column, Market formatMarket, MarketType marketType, WatchlistRowItem item)
	{
		// headers is offset by one from table columns, so column 0 reads headers.get(1).
		switch (headers.get(column + 1))
		{
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
				item.setBidPrice(item.getLastPrice());
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
				item.setAskPrice(item.getChange());
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
				item.setOpenPrice(item.getChangePercent());
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
				break;
							
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
				break;
							
			default:
				break;
		}
		
		// Re-stored under the instrument key, which is the same key the item is looked up by.
		rowItems.put(item.getInstrument().toKeyString(), item);
	}
	
	/**
	 * Formats the stored previous value for the column, with NaN giving an empty string.
	 */
	private String formatChangeColumn(int row, int column, Market formatMarket, MarketType marketType, WatchlistRowItem item)
	{
		String value = "";
		
		switch (headers.get(column + 1))
		{
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
				if (Float.isNaN(item.getBidPrice()))
				{
					return "";
				}
				
				// A stored last price below -1 yields an empty string, as the displayed price
				// does.
				value = item.getBidPrice() > -1 ? NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getBidPrice())) : "";
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
				if (Float.isNaN(item.getAskPrice()))
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE_CHANGE, String.valueOf(item.getAskPrice()));
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
				if (Float.isNaN(item.getOpenPrice()))
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(item.getOpenPrice()));
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
				break;
							
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
				break;
							
			default:
				value = "";
				break;
		}
		
		return value;
	}
	
	/**
	 * Formats the current value for the column, giving an empty string for missing data: NaN
	 * prices and changes, prices below -1, and negative volume or turnover.
	 */
	private String formatValueColumn(int row, int column, Market formatMarket, MarketType marketType, WatchlistRowItem item)
	{
		String value = "";
		
		switch (headers.get(column + 1))
		{
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
				if (Float.isNaN(item.getLastPrice()))
				{
					return "";
				}
				
				value =  item.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE, String.valueOf(item.getLastPrice())) : "";
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
				if (Float.isNaN(item.getChange()))
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE_CHANGE, String.valueOf(item.getChange()));
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
				if (Float.isNaN(item.getChangePercent()))
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(item.getChangePercent()));
				break;
				
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
				// A negative volume means no data, so the cell stays blank instead of showing a
				// negative number.
				if (item.getVolume() < 0)
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.VOLUME, String.valueOf(item.getVolume()));
				break;
							
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
				if (item.getTurnover() < 0)
				{
					return "";
				}
				
				value = NumberFormatter.getInstance().formatString(formatMarket, marketType, DataField.TURNOVER, String.valueOf(item.getTurnover()));
				break;
							
			default:
				value = "";
				break;
		}
		
		return value;
	}

	@Override
	public int getRowHeight(int row) 
	{
		// Row -1 is the column header row.
		if (row == -1)
		{
			return headerHeight;
		}	
		
		// Section header rows get the section height, but all of them collapse to 0 when a group
		// keyed "" exists, matching the placeholder view from getCellView.
		if (groupStartIndexes.contains((Integer) row))
		{
			if (!groupRanges.containsKey(""))
			{
				return sectionHeaderHeight;
			}
			else 
			{			
				return 0;
			}
		}
		
		return rowHeight;
	}

	@Override
	public int getColumnWidth(int column) 
	{
		// The frozen column and table column 0 both use the 130 dp width, and every other column
		// uses 110 dp.
		if (column == -1)
		{
			return firstColumnWidth;
		}
		
		if (column == 0)
		{
			return firstColumnWidth;
		}
		
		return columnWidth;
	}

	@Override
	public int getHeaderRowCount() 
	{
		// 8 matches the number of distinct values getCellType returns, 0 through 7.
		return 8;
	}

	@Override
	public int getCellType(int row, int column) 
	{
		// 0 is the corner, 1 a column header, 2-4 section header cells, 5 a row header, 6 the
		// last-price cell and 7 any other value cell. Each type matches one layout inflated in
		// getCellView.
		if (row == -1 && column == -1)
		{
			return 0;
		}
		else if (row == -1)
		{
			return 1;
		}
		else if (groupStartIndexes.contains((Integer) row))
		{
			if (column == -1)
			{
				return 2;
			}
			else if (column == 0)
			{
				return 3;
			}
			else 
			{
				return 4;
			}
		}
		else if (column == -1)
		{
			return 5;
		}
		else if (column == headers.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1)
		{
			return 6;
		}
		else 
		{
			return 7;
		}
	}
	
	private void setPriceColor(TextView textView, float change) 
	{
		// Unchanged is the default, so a change of exactly 0 or NaN keeps the neutral colour.
		int res = R.attr.price_unchanged_color;
		if (change > 0)
		{
			res = R.attr.price_up_color;
		}
		else if (change < 0)
		{
			res = R.attr.price_down_color;
		}
		// Casts to WatchlistHorizontalActivity, so the adapter can only be used inside that
		// activity.
		ViewStyler.setTextStyle(textView, (WatchlistHorizontalActivity) context, res);
	}
	
	@Override
	public void onClick(View view)
	{	
		// Only the filter button has a null tag, since getCellView tags every other clickable
		// view.
		if (view.getTag() == null)
		{
	    	Bundle currentScreenBundle = BackPageStack.pushCurrentPage((BaseActivity)context);
			((BaseActivity)context).switchScreen(ScreenName.WATCHLIST_TAG_FILTER, currentScreenBundle);
		}
		else
		{
			// Every non-null tag set by getCellView is an Integer, so the cast holds.
			int rowViewIndex = (Integer) view.getTag();
			
			if (rowViewIndex >= 100) 
			{
				// Undoes the offset of 100, so a tag of 105 gives row 5.
				int rowIndex = rowViewIndex - 100;
				// A local count of groups, unrelated to the cached field with the same name.
				int groupIndex = groupStartIndexes.size();
				String selectedSymbol = null;
				Boolean isTradable = false;
				
				// Get the current group the symbol is in
				for (int i = groupIndex - 1; i >= 0; i--) 
				{
					if (rowIndex > groupStartIndexes.get(i)) 
					{
						// The list index is the row minus the header row minus one, so row 5 gives
						// B's index 0.
						selectedSymbol = groups.get(groupKeys.get(i)).get(rowIndex - groupStartIndexes.get(i) - 1);
						// Requires a row item for the key; the flag it reads may be null, which
						// the check below allows.
						isTradable = rowItems.get(selectedSymbol).isTradable();
						break;
					}
				}

				if (isTradable != null && isTradable)
				{
					// The group entry is a key string, and it is parsed back into market and
					// symbol.
					MarketSymbol selectSymbol = MarketSymbol.parse(selectedSymbol);
					
					// User has access for the selected market
					if (MarketAccessChecker.hasMarketAccess(selectSymbol.getMarket()))
					{
				    	Bundle currentScreenBundle = BackPageStack.pushCurrentPage((BaseActivity)context);
				    	// The next screen reads the market and number from these bundle keys, so
				    	// their spelling must stay as it is.
				    	currentScreenBundle.putSerializable("DETAILSQUOTE_MAKRET", selectSymbol.getMarket());
				    	
						// Index symbols open the index quote screen
						if (SymbolValidator.isValidCode(selectSymbol.getSymbol(), selectSymbol.getMarket()) == true)
						{
							// The pending request type for the market decides between the
							// streaming and snapshot screens.
							if (AppState.getInstance().getPendingRequests().get(selectSymbol.getMarket()) == QuoteFeedType.STREAMING)
							{
								// The streaming index screen is given the IndexCode name, while
								// the snapshot screen below gets the raw symbol.
								currentScreenBundle.putString("DETAILSQUOTE_NUM", IndexCode.getNameByValue(Integer.valueOf(selectSymbol.getSymbol())));
								((BaseActivity)context).switchScreen(ScreenName.STREAMING_INDEX_QUOTE, currentScreenBundle);
							}
							else
							{
								currentScreenBundle.putString("DETAILSQUOTE_NUM", selectSymbol.getSymbol());			
								((BaseActivity)context).switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, currentScreenBundle);
							}
						}
						else 
						{					   
							currentScreenBundle.putString("DETAILSQUOTE_NUM", selectSymbol.getSymbol());
							
							if (AppState.getInstance().getPendingRequests().get(selectSymbol.getMarket()) == QuoteFeedType.STREAMING)
							{	
								((BaseActivity)context).switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, currentScreenBundle);
							}
							else
							{
								((BaseActivity)context).switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, currentScreenBundle);
							}
						}
					}
		    		else if (dialog == null)
		    		{	    			
		    			dialog = new MessageDialog(context, context.getString(R.string.market_access_denied_title), context.getString(R.string.market_access_denied_message));
		    			dialog.show();
		    			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								// Clearing the field on dismiss lets a later tap show the dialog
								// again.
								WatchlistTableAdapter.this.dialog = null;
							}
						});
		    		}
				}
			}
			
			// Tags below 100 are header columns; the corner's -1 reads headers.get(0), the main
			// column.
			if (rowViewIndex < 100)
			{
				switch (headers.get(rowViewIndex + 1))
				{
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
						// Choosing a new column resets the count, so the first tap on any column
						// sorts descending.
						if (this.sortColumn != mainColumnIndex)
						{
			    		    this.sortColumn = mainColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
						this.sortClickCount++;
						
				    	// Odd counts are reset to 1 and sort descending, and count 2 sorts
				    	// ascending. Taps on one column therefore cycle 1, 2, 1, 2, giving
				    	// descending, ascending, descending, and so on.
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByMain(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByMain(true);
			    	    }
						break;
						
					// Uses the same cycle as the main column, with sorting done by last price.
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
						if (this.sortColumn != lastColumnIndex)
						{
			    		    this.sortColumn = lastColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
				    	this.sortClickCount++;
			    	
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByLast(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByLast(true);
			    	    }

						break;
						
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
						if (this.sortColumn != changeColumnIndex)
						{
			    		    this.sortColumn = changeColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
						this.sortClickCount++;
						
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByChange(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByChange(true);
			    	    }
						break;
						
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
						if (this.sortColumn != pctChangeColumnIndex)
						{
			    		    this.sortColumn = pctChangeColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
						this.sortClickCount++;
			    	
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByPctChange(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByPctChange(true);
			    	    }
						
						break;
						
					// The volume and turnover headers follow the same cycle with their own
					// comparators.
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
						if (this.sortColumn != volumeColumnIndex)
						{
			    		    this.sortColumn = volumeColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
						this.sortClickCount++;
			    	
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByVolume(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByVolume(true);
			    	    }
						
						break;
										
					case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
						if (this.sortColumn != turnoverColumnIndex)
						{
			    		    this.sortColumn = turnoverColumnIndex;
			    		    this.sortClickCount = 0;
						}
			    		
						this.sortClickCount++;
			    	
				    	if (this.sortClickCount == 1 || (this.sortClickCount > 2 && (this.sortClickCount % 2 == 1)))
			    	    {
			    		    this.sortClickCount = 1;
		       		        this.sortByTurnover(false);
			    	    }
			    	    else if (this.sortClickCount == 2 || ((this.sortClickCount % 2) == 0 && this.sortClickCount >= 2))
			    	    {
			    		    this.sortByTurnover(true);
			    	    }
						
						break;
						
					default:
						break;
				}
			}
		}
	}

	
	// Sorts each group by symbol key, descending unless isAsc
	public void sortByMain(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			// Natural String order of the key strings, reversed for descending; group sizes do not
			// change, so the group ranges stay valid.
			Collections.sort(groups.get(key));
			
			if (isAsc == false)
			{
				Collections.reverse(groups.get(key));
			}
		}
		// Starts a new drawing pass, so the cells redrawn after the sort are not flashed as price
		// changes.
		sortPosition = -1;
        sorting = true;

        this.notifyChanged();
	}

	private void sortByLast(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			// The comparators receive rowItems so they can look up each key's values while
			// sorting.
			Collections.sort(groups.get(key), new PriceComparator(isAsc, rowItems));
		}
		
		sortPosition = -1;
        sorting = true;

        this.notifyChanged();
	}
	
	public void sortByPctChange(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			Collections.sort(groups.get(key), new ChangePercentComparator(isAsc, rowItems));
		}
            
		sortPosition = -1;
        sorting = true;
        
		this.notifyChanged();
	}
	
	public void sortByChange(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			Collections.sort(groups.get(key), new ChangeComparator(isAsc, rowItems));
		}
            
		sortPosition = -1;
        sorting = true;
        
        this.notifyChanged();
	}
	
	public void sortByVolume(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			Collections.sort(groups.get(key), new VolumeComparator(isAsc, rowItems));
		}
            
		sortPosition = -1;
        sorting = true;
        
        this.notifyChanged();
	}
	
	public void sortByTurnover(boolean isAsc)
	{
		for (String key : groups.keySet())
		{
			Collections.sort(groups.get(key), new TurnoverComparator(isAsc, rowItems));
		}
            
		sortPosition = -1;
        sorting = true;
        
        this.notifyChanged();
	}
	
	/**
	 * Maps a column id to its title string resource, returning 0 for ids that have no title.
	 */
	private int headerTitleRes(PageId page)
    {
        switch (page)
        {
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
                return R.string.watchlist_header_main;
    
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
                return R.string.watchlist_header_last;
    
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
                return R.string.watchlist_header_pct_change;
    
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
                return R.string.watchlist_header_change;
    
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
                return R.string.watchlist_header_volume;
                
            case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
                return R.string.watchlist_header_turnover;
            default:
                return 0;
        }
    }
	
	/**
	 * 1 shows the descending icon, 2 the ascending icon, and any other value the neutral one,
	 * matching the values sortClickCount can hold.
	 */
	private void setTrendIcon(ImageView trendIcon, int trend)
    {
        switch (trend)
        {
            case 1:
                ViewStyler.setImageRes(trendIcon, (BaseActivity)context, R.attr.sort_descending_icon);
                break;
            case 2:
            	ViewStyler.setImageRes(trendIcon, (BaseActivity)context, R.attr.sort_ascending_icon);  
                break;
            default:
            	ViewStyler.setImageRes(trendIcon, (BaseActivity)context, R.attr.sort_none_icon);
                break;		
        }
    }
}
