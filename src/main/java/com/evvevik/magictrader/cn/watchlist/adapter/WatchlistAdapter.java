/*
 * Feeds a fixed-header table with watchlist quotes laid out in named groups, where each group
 * takes one section header row followed by one row per symbol code. Callers set group keys, then
 * groups, add row items and push quotes through updateQuote; updateQuote, setItems, setGroups and
 * the sort methods call notifyChanged so observers re-query the table. getCellView maps a row to
 * its group through ranges built in setGroups, inflates a layout per cell kind and hands the
 * header and data cells to bindRow for formatting. Clicks return through onClick, which uses view
 * tags to tell the filter button, sortable column headers and data rows apart, then re-sorts each
 * group's code list or opens a quote screen. Row -1 and column -1 are the fixed header row and
 * first column, so table column c reads headerTypes entry c+1.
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

import com.evvevik.quote.model.StockQuote;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.SectionRange;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangePercentComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangeComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.PriceComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.TurnoverComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.VolumeComparator;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistHorizontalActivity;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click listener: getCellView installs this object on the corner cell's filter
 * button, title and sort icon, on column headers and on every data cell, and onClick tells them
 * apart by tag.
 */
public class WatchlistAdapter extends ObservableTableAdapter implements View.OnClickListener {
    /**
     * Table-column position of each sortable header, computed by initHeaderIndexes as its
     * headerTypes index minus 1. Being static, they are shared by every instance and hold whatever
     * the most recently constructed adapter computed; a header missing from headerTypes yields -1
     * - 1 = -2.
     */
    private static int mainIndex = -1;     // 字符
    private static int lastIndex;          // 现价
    private static int changeIndex = 1;    // 涨跌额
    private static int pctChangeIndex = 2; //涨跌幅%
    private static int volumeIndex = 3;    //数量
    private static int turnoverIndex = 4;  //金额

    /**
     * Quote state per symbol, keyed by instrument key string; getCellView looks codes from
     * groupedCodes up here directly, onClick via MarketSymbol.parse(code).toKeyString(), and the
     * same map is handed to every sort comparator.
     */
    private HashMap<String, WatchlistRowItem> rowItems = new HashMap<>();
    /**
     * Only row 0 of this grid is read, giving the header PageId for each table column offset by
     * one, as in cells[0][column + 1].
     */
    private ColumnVisibility[][] cells;
    private final Context context;
    /**
     * Header PageIds in display order taken from input[0]; index 0 belongs to the fixed first
     * column, table column -1.
     */
    private ArrayList<PageId> headerTypes;
    /**
     * When true, the formatters receive a null market instead of priceContext.
     */
    private boolean delayed = false;
    /**
     * sortColumn is the table column whose header shows the active sort icon; -2 matches no header
     * cell, since those start at column -1. sortClicks is the icon state handed to setSortIcon: 1
     * descending, 2 ascending.
     */
    private int sortColumn = -2;
    private int sortClicks = 0;
    private Market priceContext;
    
    private final int columnWidth;
    private final int rowHeight;
    private final int sectionHeight;
    private final int headerHeight;
    private final int firstColumnWidth;
    private final int secondColumnWidth;

    /**
     * Non-null while the market-access dialog is showing, which keeps onClick from opening a
     * second one; the dismiss listener resets it.
     */
    private MessageDialog errorDialog = null;
    private String pendingKey = "";

    /**
     * Group key to ordered list of symbol codes; the sort methods reorder these lists in place, so
     * their order is the on-screen row order.
     */
    private HashMap<String, ArrayList<String>> groupedCodes;
    /**
     * Display order of groups; setGroups and getRowCount walk it, and entry i matches
     * groupStartRows entry i.
     */
    private ArrayList<String> groupKeys;
    /**
     * Row index of each group's section header, in groupKeys order; read by getCellType,
     * getRowHeight and onClick.
     */
    private ArrayList<Integer> groupStartRows;
	/**
	 * Row range per group key, inclusive at both ends, from its section header row to its last
	 * symbol row.
	 */
	private HashMap<String, SectionRange> groupRanges;
	/**
	 * Index into groupKeys of the group last found by getCellView, reused as a first guess so rows
	 * of the same group skip the scan.
	 */
	private int currentGroup = 0;

    private long lastUpdateTime = 0;

	/**
	 * The context must be a BaseActivity, since the theme resolver here and the image styling
	 * later cast it; input row 0 supplies header order and column count.
	 */
	public WatchlistAdapter(Context context, ColumnVisibility[][] input) {
		this.context = context;
		
		Resources resources = context.getResources();
		
		headerTypes = new ArrayList<>();
		// Copies header PageIds from the first grid row; input needs at least one row or input[0]
		// throws.
		for(int i = 0, s = input[0].length; i < s; i++) {
			headerTypes.add(input[0][i].getColumn());
		}
        // Must run after headerTypes is filled, because the static indexes are positions in it.
        initHeaderIndexes();

		// Row/cell dimensions 获取行、列、头部单元格的尺寸
        columnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                resources.getDisplayMetrics()));

		rowHeight = (int)((BaseActivity)context).getThemeResolver().getDimension(R.attr.watchlistRowHeight);
		sectionHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
						resources.getDisplayMetrics()));
		headerHeight = (int)((BaseActivity)context).getThemeResolver().getDimension(R.attr.watchlistHeaderHeight);
		// Dip sizes become pixels through the display density; at density 2.0 the 150dip first
		// column is 300px, the 130dip second 260px and the 110dip remaining ones 220px.
		firstColumnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				resources.getDisplayMetrics()));
        secondColumnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
                resources.getDisplayMetrics()));
		
		// Stores the same grid whose first row produced headerTypes; a later setCells call changes
		// titles and column count but not headerTypes or the static indexes.
		setCells(input);
        // Empty containers keep getRowCount at zero until setGroupKeys and setGroups are called.
        groupedCodes = new HashMap<>();
        groupKeys = new ArrayList<>();
        groupStartRows = new ArrayList<>();
        groupRanges = new HashMap<>();
	}

    //初始化headerTypes 对应的key
    private void initHeaderIndexes(){
        // Subtracting 1 converts a headerTypes position to a table column, where the fixed first
        // column is -1; with MAIN first, mainIndex is -1, the corner column.
        mainIndex =  headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN) - 1;
        lastIndex = headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1;
        changeIndex = headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1;
        pctChangeIndex = headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1;
        volumeIndex = headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME) - 1;
        turnoverIndex = headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER) - 1;
    }

    /**
     * Must be called before setGroups, which walks these keys to lay out rows; the list is kept by
     * reference.
     */
    public void setGroupKeys(ArrayList<String> groupKeys){
        this.groupKeys = groupKeys;
    }

	/**
	 * Rebuilds the row layout: each group gets a section header row followed by one row per code.
	 * currentGroup resets to 0 because the old index may point past the new groups.
	 */
	public void setGroups(HashMap<String, ArrayList<String>> groupedCodes){
		this.groupedCodes = groupedCodes;

        currentGroup = 0;
        groupStartRows.clear();
        groupRanges.clear();

        int start = 0;
		for(int i = 0, s = groupKeys.size(); i < s; i++) {
			String key = groupKeys.get(i);
            int prev = 0;
			if(i == 0)
				prev = 0;
			else
				prev = start + 1;

			// Example with A holding 2 codes and B holding 3: A gets range 0-2 with its header at
			// row 0 and codes at rows 1-2; B starts at 2 + 1 = 3 with range 3-6. A key with no
			// list counts as zero codes, so its range is a single header row.
			start = prev + (groupedCodes.get(key) == null ? 0 : groupedCodes.get(key).size());
			groupRanges.put(key, new SectionRange(prev, start));
			groupStartRows.add(prev);
		}
		
		// Observers are notified only after the ranges and start rows are complete.
		notifyChanged();
	}
	
	/**
	 * Stores an empty row under the instrument's toKeyString rather than the string passed in; an
	 * existing entry is replaced along with its quote data, and no notification is sent.
	 */
	public void addItem(String symbolKey){
		WatchlistRowItem row = new WatchlistRowItem(symbolKey);
		
		rowItems.put(row.getInstrument().toKeyString(), row);
	}
	
	/**
	 * Passing null leaves the stored stock-connect flag unchanged.
	 */
	public void updateQuote(String symbolKey, StockQuote quote, String code) {
        updateQuote(symbolKey, quote, code, null);
    }

    /**
     * symbolKey must already be in rowItems through addItem or setItems, otherwise the lookup
     * yields null and the first setter throws. The item is updated in place and observers are
     * notified once per quote.
     */
    public void updateQuote(String symbolKey, StockQuote quote, String code, Boolean isStockConnect) {
		// Update items
		WatchlistRowItem item = rowItems.get(symbolKey);

        String remark = quote.getRemark();

        item.setTradable(quote.isTradable());
        item.setDisplayName(quote.getName());
        item.setLastPrice(quote.getLastPrice());
        item.setChange(quote.getChange());
        item.setChangePercent(quote.getChangePercent());
        item.setHighPrice(quote.getHighPrice());
        item.setLowPrice(quote.getLowPrice());
        item.setVolume(quote.getVolume());
        item.setTurnover(quote.getTurnover());
		item.setRemark(remark);
        item.setMarginable(quote.isMarginable());
        item.setShortable(quote.isShortable());
        item.setSuspended(quote.isSuspended());
        // A row counts as restricted when the quote carries any restriction entries; bindRow shows
        // this only as a variant of the suspended icon.
        item.setRestricted(quote.getRestrictions().size() > 0);
        // When a flag is given the item stores its negation; null keeps the previous value.
        if(null != isStockConnect) item.setStockConnect(!isStockConnect);
		
		rowItems.put(symbolKey, item);
		
		notifyChanged();
	}
	
	/**
	 * Returns the live map, so callers' changes reach rendering without a notification.
	 */
	public HashMap<String, WatchlistRowItem> getItems() {
		return rowItems;
	}
	
	/**
	 * Replaces the map used for lookups and for comparators built by later sorts; the group layout
	 * is untouched.
	 */
	public void setItems(HashMap<String, WatchlistRowItem> items){
		this.rowItems = items;
		notifyChanged();
	}
	
	/**
	 * Takes effect at the next bind; no notification is sent.
	 */
	public void setDelayed(boolean isDelayed){
		this.delayed = isDelayed;
	}
	
	/**
	 * Market handed to the formatters when not delayed; until set, they receive null.
	 */
	public void setPriceContext(Market market){
		this.priceContext = market;
	}
	
	public void setCells(ColumnVisibility[][] cells) {
		this.cells = cells;
	}

    /********************************************************************************************************************
     * Abstract Methods
     ********************************************************************************************************************/
	@Override
	public int getRowCount() {
        // Rows are one section header per group plus one row per code; no keys means no rows.
        if(groupKeys == null)
            return 0;

		// With A holding 2 codes and B holding 3 this gives 2 + 5 = 7 rows, matching the last row
		// 6 of the ranges built by setGroups.
		int grpOffset = groupKeys.size();

		for(int i = 0, s = groupKeys.size(); i < s; i++){
			String key = groupKeys.get(i);
			
			ArrayList<String> list = groupedCodes.get(key);

			if(list != null)
				grpOffset += list.size();
		}
		
		// A single group keyed by the empty string with no codes reports zero rows instead of a
		// lone hidden header.
		if(grpOffset == 1 && groupKeys.contains("")){
			grpOffset = 0;
		}

		return grpOffset;
	}

	@Override
	public int getColumnCount() {
		// The first grid column becomes the fixed column -1 and is excluded; six headers give
		// columns 0 to 4 plus -1.
		return cells[0].length - 1;
	}
	
	/**
	 * Resolves the row's group, inflates a layout matching getCellType when no recycled view is
	 * given, refreshes tags and icons that recycling may have left stale, then hands header and
	 * data cells to bindRow; section header rows return before bindRow.
	 */
	@Override
	public View getCellView(int row, int column, View convertView, ViewGroup parent) {
		WatchlistRowItem item = null;
		String compositeKey = "";
		int sectionStartRow = -2; // header rows have no section start

		// Header row -1 skips the group lookup and keeps an empty key and sectionStartRow -2.
		if(row > -1){
            // Find the group that contains this row
			if(groupRanges.get(groupKeys.get(currentGroup)).getEnd() < row || row < groupRanges.get(groupKeys.get(currentGroup)).getStart()){
				currentGroup = 0;
                int currentGroupRange = groupRanges.size() ;
				for(int i = 0, s = currentGroupRange; i < s; i++){
                    //迭代
					currentGroup = i;
					if(groupRanges.get(groupKeys.get(currentGroup)).getEnd() >= row && row >= groupRanges.get(groupKeys.get(currentGroup)).getStart())
						break;
				}
			}
		
			// sectionStartRow is this group's header row; a data row's index in the group's list
			// is row - sectionStartRow - 1.
			compositeKey = groupKeys.get(currentGroup);
			sectionStartRow = groupRanges.get(compositeKey).getStart();
		}

        //第一次 == null
		if (convertView == null) {
			// Corner cell: filter button, title and sort icon each get this listener; the filter
			// button is told apart later by its null tag.
			if(row == -1 && column == -1) {//总头部 cp 分组过滤 kz 标题 co 排序
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.watchlistCornerHeader, null);
				//分组过滤
				convertView.findViewById(R.id.tagFilterButton).setOnClickListener(this);
				//标题
				convertView.findViewById(R.id.headerTitle).setOnClickListener(this);
                //排序
				convertView.findViewById(R.id.sortIcon).setOnClickListener(this);
			} else if(row == -1) {// 头部
				// Column header: the whole cell is clickable and later carries its column as tag.
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.watchlistColumnHeader, null);
                //头部
				convertView.setOnClickListener(this);
			} else if(row == sectionStartRow) {// 中间类型选择头部
				// The group with an empty key gets a bare placeholder view, which getRowHeight
				// sizes to zero.
				if(EmptyChecks.isEmpty(compositeKey)) {
					View emptyView = new View(context);
					emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					return emptyView;
				}
				
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Every column of a section header row uses the group header layout, though only
				// column -1 gets the title text.
				convertView = vi.inflate(R.layout.watchlistGroupHeader, null);
			} else if(column == -1) {//行中 第一列 基础列
				// Data cells: the symbol column, the last-price column and the other value columns
				// each get their own layout, matching cell types 5, 6 and 7.
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.watchlistSymbolCell, null);
                //基础列
                convertView.setOnClickListener(this);
			}else if(column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1) {// 盘价 面积较大
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.watchlistPriceCell, null);
                //某一交易项
                convertView.setOnClickListener(this);
            }else {//行同 盘价不同 面积较小
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.watchlistValueCell, null);
                //某一交易项
				convertView.setOnClickListener(this);
			}
		}

        //可能convertView 时复用机制，所以需要重新刷新
        if(row == -1 && column == -1) {
            // The null tag marks the filter button for onClick, while the title and sort icon
            // below carry the column -1, so clicks on them sort by the first header's type.
            convertView.findViewById(R.id.tagFilterButton).setTag(null);
            // Active filter icon when the watchlist manager reports local items, normal icon
            // otherwise.
            if (WatchlistManager.getInstance().hasLocalItems()) {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.tagFilterButton), (BaseActivity) context, R.attr.tagFilterIconActive);
            } else {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.tagFilterButton), (BaseActivity) context, R.attr.tagFilterIconNormal);
            }
            convertView.findViewById(R.id.headerTitle).setTag(column);
            convertView.findViewById(R.id.sortIcon).setTag(column);
            // Only the column currently sorted shows the sortClicks icon; all others get the
            // neutral icon, which also clears state left on recycled views.
            if(sortColumn == column){
                setSortIcon((ImageView) convertView.findViewById(R.id.sortIcon), sortClicks);
            }else {
                setSortIcon((ImageView) convertView.findViewById(R.id.sortIcon), 0);
            }
        }else if(row == -1){
            convertView.setTag(column);
            if(sortColumn == column){
                setSortIcon((ImageView) convertView.findViewById(R.id.sortIcon), sortClicks);
            }else {
                setSortIcon((ImageView) convertView.findViewById(R.id.sortIcon), 0);
            }
        }else if(row == sectionStartRow){
            // Title reads '#key (n)' with n the group's code count, e.g. '#Tech (3)'; only the
            // first column gets it.
            if(!EmptyChecks.isEmpty(compositeKey) && column == -1) {
                TextView groupText = (TextView) convertView.findViewById(R.id.groupTitle);
                String countStr = String.valueOf(groupedCodes.get(compositeKey) != null
                        ? groupedCodes.get(compositeKey).size() : 0);
                groupText.setText("#" + compositeKey + " (" + countStr + ")");
            }
            // Returns before bindRow, so section header rows never look up a row item.
            return convertView;
        }else if(column == -1){
            // Data cell tags are row + 100, keeping them apart from header tags, which are columns
            // below 100; row 5 is tagged 105 and onClick subtracts 100.
            convertView.setTag(row + 100);
        }else if(column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1){//现价
            convertView.setTag(row + 100);
        } else {
            convertView.setTag(row + 100);
        }

        //todo 待重构
		if(row > -1)
			item = !EmptyChecks.isEmpty(groupedCodes.containsKey(compositeKey) && groupedCodes.get(compositeKey).size() > 0 ?
                groupedCodes.get(compositeKey).get(row - sectionStartRow - 1) : null) ? rowItems.get(groupedCodes.get(compositeKey).get(row - sectionStartRow - 1)) : null;

		// bindRow fills the cell from the item found above and returns the same view.
		return bindRow(row, column, convertView, item);
	}

	/**
	 * Fills one cell: header titles for row -1, symbol, name and status icons for column -1, price
	 * and day range for the last-price column, and one formatted field for the others;
	 * non-tradable items get blank text.
	 */
	private View bindRow(int row, int column, View convertView, WatchlistRowItem item){
		if(row == -1) {// row -1,列头部
			// Row is -1 here, so the title comes from cells[0][column + 1]; the corner cell,
			// column -1, reads cells[0][0].
			TextView title = (TextView) convertView.findViewById(R.id.headerTitle);
            //用row和column取值
            int titleRes = getTitleRes(cells[row + 1][column + 1].getColumn());
            title.setText(titleRes);
		} else if(column == -1) { // 第一列 基础信息列
			
			// Items without an instrument or key string are skipped, leaving the view's previous
			// content.
			if(item != null && item.getInstrument() != null && !EmptyChecks.isEmpty(item.getInstrument().toKeyString()) ) {
				MarketSymbol keyMap = item.getInstrument();

				// Date + Stock code
				TextView dateStc = (TextView)convertView.findViewById(R.id.symbolText);
                // Symbol and region code first; tradable items below replace this with the same
                // text plus the formatted remark date.
                dateStc.setText(String.format("%s:%s", keyMap.getSymbol(), keyMap.getMarket().getRegionCode()));

                // labels
                convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                // SH_A and SH_N_CONNECT share one icon, SZ_A and SZ_N_CONNECT another; any other
                // market hides the icon.
                switch(keyMap.getMarket()){
                    case USEX:
                        ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.marketIcon), (BaseActivity)context, R.attr.marketIconUs);
                        break;
                    case HKEX:
                        ViewStyler.setImageRes((ImageView)convertView.findViewById(R.id.marketIcon), (BaseActivity)context, R.attr.marketIconHk);
                        break;
                    case SH_A:
                    case SH_N_CONNECT:
                        ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.marketIconSh);
                        break;
                    case SZ_A:
                    case SZ_N_CONNECT:
                        ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.marketIconSz);
                        break;
                    default:
                        convertView.findViewById(R.id.marketIcon).setVisibility(View.GONE);
                        break;
                }

				// isTradable is a Boolean, so null counts as not tradable, here and in the other
				// columns.
				if(item.isTradable() != null && item.isTradable()) {
					dateStc.setText(String.format("%s:%s | %s", item.getInstrument().getSymbol(),
                            item.getInstrument().getMarket().getRegionCode(), formatDate(item.getRemark())));

					AutoResizeTextView stockName = (AutoResizeTextView)convertView.findViewById(R.id.stockName);

                    stockName.setFittedText(item.getDisplayName());

                    // Stock-connect rows show only that icon; otherwise the margin and suspension
                    // icons are chosen independently.
                    if(item.isStockConnect() != null && item.isStockConnect()){
                        convertView.findViewById(R.id.marginIcon).setVisibility(View.GONE);
                        convertView.findViewById(R.id.suspendedIcon).setVisibility(View.GONE);
                        convertView.findViewById(R.id.stockConnectIcon).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.stockConnectIcon).setVisibility(View.GONE);
                        // The margin icon switches to its short-sell variant when the item is also
                        // shortable.
                        if( item.isMarginable() != null && item.isMarginable()){
                            convertView.findViewById(R.id.marginIcon).setVisibility(View.VISIBLE);
                            if( item.isShortable() != null && item.isShortable()) {
                                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marginIcon), (BaseActivity) context, R.attr.marginShortIcon);
                            } else {
                                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marginIcon), (BaseActivity) context, R.attr.marginOnlyIcon);
                            }
                        } else {
                            convertView.findViewById(R.id.marginIcon).setVisibility(View.GONE);
                        }

                        // The suspended icon switches to its restricted variant when restrictions
                        // exist.
                        if( item.isSuspended() != null && item.isSuspended()) {
                            convertView.findViewById(R.id.suspendedIcon).setVisibility(View.VISIBLE);
                            if( item.isRestricted() != null && item.isRestricted() ) {
                                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.suspendedIcon), (BaseActivity) context, R.attr.suspendedRestrictedIcon);
                            } else {
                                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.suspendedIcon), (BaseActivity) context, R.attr.suspendedOnlyIcon);
                            }
                        } else {
                            convertView.findViewById(R.id.suspendedIcon).setVisibility(View.GONE);
                        }
                    }

				} else {
					// Non-tradable rows keep their symbol text but lose the name and all status
					// icons.
					AutoResizeTextView stockName = (AutoResizeTextView)convertView.findViewById(R.id.stockName);
                    stockName.setFittedText("");
                    convertView.findViewById(R.id.marginIcon).setVisibility(View.GONE);
                    convertView.findViewById(R.id.suspendedIcon).setVisibility(View.GONE);
                    convertView.findViewById(R.id.stockConnectIcon).setVisibility(View.GONE);
				}
			}
			
		} else if(column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1){// 当前价格、涨跌幅
            // type becomes INDEX for codes SymbolValidator accepts; it formats the range, while
            // the last price below is always formatted as STOCK.
            MarketType type = MarketType.STOCK;

			if(item != null && item.getInstrument() != null && !EmptyChecks.isEmpty(item.getInstrument().toKeyString())) {
				MarketSymbol keyMap = item.getInstrument();
				
				if(item.isTradable() != null && item.isTradable()) {
					if(SymbolValidator.isValidCode(keyMap.getSymbol(), keyMap.getMarket()))
						type = MarketType.INDEX;
					
					// A delayed feed formats with a null market instead of priceContext.
					Market market = delayed ? null : priceContext;
					
					// Price
					TextView lastText = (TextView) convertView.findViewById(R.id.lastPriceText);
                    // A price of -1 or less shows empty; the text colour follows the sign of the
                    // change, not of the price.
                    String last = item.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(item.getLastPrice())) : "";
                    lastText.setText(last);
					colorByValue(lastText, item.getChange());

					// Range
					TextView rangeText = (TextView) convertView.findViewById(R.id.rangeText);

					String highString = "";
					String lowString = "";

                    float highPrice = item.getHighPrice();
					float lowPrice = item.getLowPrice();
					
					// Day range reads 'low-high'; a side that is not positive stays empty, so low
					// 0 and high 12.5 give '-' followed by the formatted high, and both
					// non-positive clear the text.
					if(highPrice > 0 || lowPrice > 0){
						if(lowPrice > 0)
							lowString = NumberFormatter.getInstance().formatString(market, type, DataField.PRICE, String.valueOf(lowPrice));
						if(highPrice > 0)
							highString = NumberFormatter.getInstance().formatString(market, type, DataField.PRICE, String.valueOf(highPrice));
						
						rangeText.setText(lowString + "-" + highString);
					}else {
						rangeText.setText("");
					}
				} else {
					TextView lastText = (TextView) convertView.findViewById(R.id.lastPriceText);
					lastText.setText("");
					
					TextView rangeText = (TextView) convertView.findViewById(R.id.rangeText);
					rangeText.setText("");
				}
			}
			
		} else {// 列中 数字列
            MarketType type = MarketType.STOCK;
			if(item != null && item.getInstrument() != null && !EmptyChecks.isEmpty(item.getInstrument().toKeyString()) ) {
				MarketSymbol keyMap = item.getInstrument();
				
				if(item.isTradable() != null && item.isTradable()) {
					if(SymbolValidator.isValidCode(keyMap.getSymbol(), keyMap.getMarket()))
						type = MarketType.INDEX;
					
					Market market = delayed ? null : priceContext;
					
					TextView cellText = (TextView) convertView.findViewById(R.id.cellText);
					String fieldString = formatCell(item, column, market, type);
                    cellText.setText(fieldString);
					// Change and percent-change columns are both coloured by the sign of the
					// absolute change; other columns pass 0 for the unchanged style.
					if (column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE) - 1 ||
							column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE) - 1) {
                        colorByValue(cellText, item.getChange());
					}else {
						colorByValue(cellText, 0);
					}
				} else {
					TextView cellText = (TextView) convertView.findViewById(R.id.cellText);
					cellText.setText("");
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Converts a remark from the remarkDateFormat pattern to displayDateFormat; empty input or a
	 * remark that fails to parse yields an empty string, so the symbol line then ends with '| '.
	 */
	private String formatDate(String remark){
		if(!EmptyChecks.isEmpty(remark)){
			// The parse pattern uses the default locale and the output pattern Locale.US; both
			// formats are rebuilt on every call.
			SimpleDateFormat remarkFormat = new SimpleDateFormat(context.getResources().getString(R.string.remarkDateFormat));
			SimpleDateFormat displayFormat = new SimpleDateFormat(context.getResources().getString(R.string.displayDateFormat), Locale.US);
			String displayStr = "";
			try {
				displayStr = displayFormat.format(remarkFormat.parse(remark));
			} catch (ParseException e) {
				return "";
			}
			
			return displayStr;
		}else {
			return "";
		}
	}

	/**
	 * Picks the quote field by the column's header type; price, volume and turnover of -1 or below
	 * count as missing, change fields use NaN, and MAIN or any other type yields empty text.
	 */
	private String formatCell(WatchlistRowItem quote, int column, Market market, MarketType type){
		String fieldString = "";
		// column + 1 converts the table column back to the headerTypes index.
		switch(headerTypes.get(column + 1)){
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
                fieldString = quote.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(market, type, DataField.PRICE, String.valueOf(quote.getLastPrice())) : "";
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
                //NaN，即非数字（Not a Number）
                fieldString = !Float.isNaN(quote.getChangePercent()) ? NumberFormatter.getInstance().formatString(market, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getChangePercent())) : "";
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
                fieldString = !Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(market, type, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "";
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
                fieldString = quote.getVolume() > -1 ? NumberFormatter.getInstance().formatString(market, type, DataField.VOLUME, String.valueOf(quote.getVolume())) : "";
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
                fieldString = quote.getTurnover() > -1 ? NumberFormatter.getInstance().formatString(market, type, DataField.TURNOVER, String.valueOf(quote.getTurnover())) : "";
                break;
		}
		
		return fieldString;
	}
	
	/********************************************************************************************************************
	 * Abstract Methods
	 ********************************************************************************************************************/
	@Override
	public int getRowHeight(int row) {
		// Header row gets the themed header height, section header rows the 20dip section height
		// and data rows the themed row height; when any group key is the empty string, every
		// section header row collapses to 0.
		if(row == -1)
			return headerHeight;
		
		if(groupStartRows.contains(row))
			if(groupRanges.containsKey(""))
				return 0;
			else
				return sectionHeight;
		else
			return rowHeight;
	}

	@Override
	public int getColumnWidth(int column) {
		// Column -1 is the fixed symbol column and column 0 the next one; every other column
		// shares columnWidth.
		if(column == -1)
			return firstColumnWidth;
		else if(column == 0)
			return secondColumnWidth;
		else
			return columnWidth;
	}

	@Override
	public int getHeaderRowCount() {
        // Equals the number of distinct values getCellType returns, 0 through 7.
        return 8;
	}

	@Override
	public int getCellType(int row, int column) {
		// Types: 0 corner, 1 column header, 2 to 4 section header in column -1, column 0 and the
		// rest, 5 symbol cell, 6 last-price cell, 7 other value cells; the inflation branches in
		// getCellView follow the same split, so recycled views fit their type.
		if(row == -1 && column == -1)
			return 0;
		else if(row == -1)
			return 1;
		else if(groupStartRows.contains(row))
			if(column == -1)
				return 2;
			else if(column == 0)
				return 3;
			else
				return 4;
		else if(column == -1)
			return 5;
		else if(column == headerTypes.indexOf(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST) - 1)
			return 6;
		else
			return 7;
	}

	/**
	 * Positive values use the up style, negative the down style, and zero or NaN the unchanged
	 * style, since NaN fails both comparisons.
	 */
	private void colorByValue(TextView view, float value){
        int style;
		if(value > 0)
			style = R.attr.textStyleUp;
		else if(value < 0)
			style = R.attr.textStyleDown;
		else
			style = R.attr.textStyleUnchanged;

		// Casts context to WatchlistHorizontalActivity, so coloured cells work only inside that
		// activity.
		ViewStyler.setTextStyle(view, (WatchlistHorizontalActivity)context, style);
	}
	
	/********************************************************************************************************************
	 * Click Actions
	 ********************************************************************************************************************/
	@Override
	public void onClick(View v) {
		// Only the filter button carries a null tag; it pushes the current page on the back stack
		// and opens the tag filter screen.
		if(v.getTag() == null){
			//关注列表分组过滤
			Bundle bundle = BackPageStack.pushCurrentPage((BaseActivity) context) ;
			((BaseActivity)context).switchScreen(ScreenName.WATCHLIST_TAG_FILTER, bundle);
			return;
		}

		// Tags of 100 and above are data rows, lower ones header columns; getCellView sets both as
		// Integers.
		int tag = (Integer)v.getTag();
		if(tag >= 100) {//到行情界面
			int position = tag - 100;
			MarketSymbol symbol = null;
			// Walks groups from the last and stops at the first header row below position, so
			// position 5 with start rows [0, 3] picks group 1 and code index 5 - 3 - 1 = 1.
			for(int i = groupStartRows.size() - 1; i >= 0; i--) {
				if(position > groupStartRows.get(i)) {
					String code = groupedCodes.get(groupKeys.get(i)).get(position - groupStartRows.get(i) - 1);
					symbol = MarketSymbol.parse(code);
					break;
				}
			}

            // Market access is checked before tradability; a tradable row pushes the current page
            // and passes symbol and market in the bundle to the quote screen.
            if(MarketAccessChecker.hasMarketAccess(symbol.getMarket())) {
				if (symbol != null && rowItems.get(symbol.toKeyString()).isTradable() != null && rowItems.get(symbol.toKeyString()).isTradable()) {
					Bundle bundle = BackPageStack.pushCurrentPage((BaseActivity) context) ;
                    bundle.putString("DETAILSQUOTE_NUM", symbol.getSymbol());
                    bundle.putSerializable("DETAILSQUOTE_MAKRET", symbol.getMarket());

					// Codes accepted by SymbolValidator open the index quote screen, others the
					// stock detail screen.
					if (SymbolValidator.isValidCode(symbol.getSymbol(), symbol.getMarket())) {//指数
						// Fragment Quote index
						((BaseActivity) context).switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
					} else {//股票
						// Fragment Quote Stock
                        ((BaseActivity) context).switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
					}
				}
			}else if (errorDialog == null){
				// Without market access a message dialog opens, at most one at a time.
				errorDialog = new MessageDialog(context, context.getString(R.string.marketAccessDialogTitle), context.getString(R.string.marketAccessDialogMessage));
				errorDialog.show();

				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						errorDialog = null;
					}
				});
			}
		}

		// Header click: tag + 1 gives the headerTypes entry, so the corner title and icon, tag -1,
		// select the first header's type.
		if(tag < 100) {//点击列头 处理 排序
			switch(headerTypes.get(tag + 1)){
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
					// Every branch runs the same cycle: switching to another column resets
					// sortClicks, then each click increments it; 1 sorts with false and shows the
					// descending icon, 2 sorts with true and shows the ascending icon, 3 wraps
					// back to 1. Repeated clicks alternate the two orders and never return to
					// unsorted.
					if(sortColumn != mainIndex){
						sortColumn = mainIndex;
						sortClicks = 0;
					}
					sortClicks++;
					if(sortClicks == 2)
						sortByCode(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByCode(false);
					}

					break;
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
					if(sortColumn != lastIndex){
						sortColumn = lastIndex;
						sortClicks = 0;
					}
					sortClicks++;

                    if(sortClicks == 2)
						sortByPrice(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByPrice(false);
					}

					break;
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
					if(sortColumn != changeIndex){
						sortColumn = changeIndex;
						sortClicks = 0;
					}
					sortClicks++;

					if(sortClicks == 2)
						sortByChange(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByChange(false);
					}

					break;
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
					if(sortColumn != pctChangeIndex){
						sortColumn = pctChangeIndex;
						sortClicks = 0;
					}
					sortClicks++;

					if(sortClicks == 2)
						sortByPctChange(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByPctChange(false);
					}

					break;
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
					if(sortColumn != volumeIndex){
						sortColumn = volumeIndex;
						sortClicks = 0;
					}
					sortClicks++;

					if(sortClicks == 2)
						sortByVolume(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByVolume(false);
					}
					break;
				case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
					if(sortColumn != turnoverIndex){
						sortColumn = turnoverIndex;
						sortClicks = 0;
					}
					sortClicks++;

					if(sortClicks == 2)
						sortByTurnover(true);
					else if(sortClicks > 2 || sortClicks == 1){
						sortClicks = 1;
						sortByTurnover(false);
					}
					break;
			}
		}
	}
	
	/**
	 * Sorts each group's codes in natural string order in place, reversing when order is false;
	 * list sizes stay the same, so the ranges from setGroups remain valid.
	 */
	public void sortByCode(boolean order){
		for(String sectionName: groupedCodes.keySet()){
			Collections.sort(groupedCodes.get(sectionName));
			if(!order)
				Collections.reverse(groupedCodes.get(sectionName));
		}
		
		notifyChanged();
	}
	
	/**
	 * Each group is sorted with a comparator built from the current rowItems; the meaning of order
	 * for each field lies in its comparator.
	 */
	private void sortByPrice(boolean order){
		for(String sectionName: groupedCodes.keySet()){
			Collections.sort(groupedCodes.get(sectionName), new PriceComparator(order, rowItems));
		}
		
		notifyChanged();
	}
	
	public void sortByPctChange(boolean order){
		for(String sectionName: groupedCodes.keySet()){
            //pctChange 正排序
			Collections.sort(groupedCodes.get(sectionName), new ChangePercentComparator(order, rowItems));
		}

		notifyChanged();
	}
	
	public void sortByChange(boolean order){
		for(String sectionName: groupedCodes.keySet()){
			Collections.sort(groupedCodes.get(sectionName), new ChangeComparator(order, rowItems));
		}
		
		notifyChanged();
	}
	
	public void sortByVolume(boolean order){
		for(String sectionName: groupedCodes.keySet()){
			Collections.sort(groupedCodes.get(sectionName), new VolumeComparator(order, rowItems));
		}
		
		notifyChanged();
	}
	
	public void sortByTurnover(boolean order){
		for(String sectionName: groupedCodes.keySet()){
			Collections.sort(groupedCodes.get(sectionName), new TurnoverComparator(order, rowItems));
		}
		
		notifyChanged();
	}
	
	/********************************************************************************************************************
	 * Headers
	 ********************************************************************************************************************/
	private int getTitleRes(PageId type){
		// Unknown header types return 0, which is not a string resource id.
		int str = 0;
		switch(type){
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
				str = R.string.headerLast;
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
				str = R.string.headerChange;
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
				str = R.string.headerPctChange;
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
				str = R.string.headerVolume;
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
				str = R.string.headerTurnover;
                break;
			case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
				str = R.string.headerMain;
                break;
		}

		return str;
	}

	/**
	 * State 1 shows the descending icon, 2 the ascending one, anything else, including 0, the
	 * neutral icon.
	 */
	private void setSortIcon(ImageView imgView, int state){
		switch(state){
			case 1:
				ViewStyler.setImageRes(imgView, (BaseActivity)context, R.attr.sortDescIcon);
				break;
			case 2:
				ViewStyler.setImageRes(imgView, (BaseActivity)context, R.attr.sortAscIcon);
				break;
			default:
				ViewStyler.setImageRes(imgView, (BaseActivity)context, R.attr.sortNoneIcon);
				break;
		}
	}
}
