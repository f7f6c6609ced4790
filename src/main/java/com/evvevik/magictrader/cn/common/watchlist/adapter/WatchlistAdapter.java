/*
 * Feeds a sectioned watchlist into a list view as one flat run of positions, in which each section
 * contributes a header row followed by its instrument rows. Callers set the section order with
 * setSections, then the per-section key lists with setSectionItems, which computes each section's
 * position span. Rows are registered with addRow and filled from quotes with putQuote. getView
 * maps a position to its section and index, then either builds a header or binds that key's
 * WatchlistRowItem through bindRow, which formats numbers by market and type and chooses icons and
 * colours. Sorting reorders keys within each section only and refreshes the list.
 */
package com.evvevik.magictrader.cn.common.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.SectionRange;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangeComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangePercentComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.PriceComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.SymbolComparator;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class WatchlistAdapter extends BaseAdapter {

	/**
	 * Per-row cache of the row layout's child views, stored as the view tag so recycled rows skip
	 * findViewById. code holds the key of the instrument last bound to the row.
	 */
	public class RowViewHolder {	
		String code = null;
		AutoResizeTextView codeView = null;
		AutoResizeTextView priceView = null;
		AutoResizeTextView changeView = null;
		AutoResizeTextView percentChangeView = null;
		AutoResizeTextView volumeView = null;
		AutoResizeTextView rangeView = null;
		TextView subHeaderView = null;

		ImageView exchangeFlag = null;
		ImageView alertIcon = null;
		ImageView bellIcon = null;

		public String getCode() {
			return code;
		}
	}

	private Context context;

	/**
	 * Row data keyed by the instrument key string. The sectionItems lists hold these keys, and the
	 * comparators and getView look rows up here.
	 */
	private HashMap<String, WatchlistRowItem> rowItems = new HashMap<String, WatchlistRowItem>();
	private HashMap<String, ArrayList<String>> sectionItems;
	private ArrayList<String> sections;
	/**
	 * Section that matched the previous getView position, kept so sequential scrolling usually
	 * skips the linear search.
	 */
	private int currentSectionIndex = 0;
	/**
	 * Per section label, the inclusive span of flat positions: start is the header row and start+1
	 * through end are its items.
	 */
	private HashMap<String, SectionRange> sectionRanges;
	/**
	 * When true, number formatting receives a null market instead of priceSource.
	 */
	private boolean forceDelayed = false;
	/**
	 * After a sort, sortPending and stickyPosition follow one pass of getView calls; getView
	 * advances and clears them.
	 */
	private boolean sortPending = false;
	private int stickyPosition = -1;
	/**
	 * Swaps which of the two right-hand text views shows the absolute change and which shows the
	 * percentage change.
	 */
	private boolean swapChangeColumns = false;

	private Market priceSource;

	public WatchlistAdapter(Context context) {
		this.context = context;
		this.sectionItems = new HashMap<String, ArrayList<String>>();
		this.sections = new ArrayList<String>();
		this.sectionRanges = new HashMap<String, SectionRange>();
	}

	/**
	 * Clears section data only; rowItems is kept, so registered rows survive for a later
	 * setSectionItems.
	 */
	public void clear()
	{
		sectionItems.clear();
		sections.clear();
		sectionRanges.clear();

		notifyDataSetChanged();
	}

	public void setSwapChangeColumns(boolean swapChangeColumns) {
		this.swapChangeColumns = swapChangeColumns;
	}

	/**
	 * Must precede setSectionItems, which walks this list to build the ranges. The list is stored
	 * by reference.
	 */
	public void setSections(ArrayList<String> sectionList) {
		this.sections = sectionList;
	}

	/**
	 * Resets the cached section and rebuilds the spans in section order. Example: section A with 3
	 * keys and B with 2 give A = [0,3] (header 0, rows 1-3) and B = [4,6]. A section whose list is
	 * missing gets start == end, a header with no rows. This method does not notify the list.
	 */
	public void setSectionItems(HashMap<String, ArrayList<String>> list) {
		this.sectionItems = list;
		currentSectionIndex = 0;

		// Each section occupies its header row followed by its items
		int start = 0, end = 0, counter = 0;
		for (String key : this.sections) {
			if (counter == 0) {
				start = 0;
			} else {
				// Each later section's header sits right after the previous section's last row.
				start = end + 1;
			}

			end = start + (this.sectionItems.get(key) == null ? 0 : this.sectionItems.get(key).size());

			this.sectionRanges.put(key, new SectionRange(start, end));
			counter++;
		}
	}

	/**
	 * The row is stored under item.getInstrument().toKeyString(), and putQuote and the section
	 * lists must use that same key.
	 */
	public void addRow(String code) {
		WatchlistRowItem item = new WatchlistRowItem(code);
		rowItems.put(item.getInstrument().toKeyString(), item);
	}

	public void putQuote(String code, StockQuote data, String remark) {
		putQuoteWithVisibility(code, data, remark, null);
	}
	
	/**
	 * A row for code must already exist from addRow; otherwise item is null and this throws
	 * NullPointerException. Fields are updated in place without notifying the list. A null
	 * visibleFlag keeps the stock-connect state, true clears it and false sets it.
	 */
	public void putQuoteWithVisibility(String code, StockQuote data, String remark, Boolean visibleFlag) {
		WatchlistRowItem item = rowItems.get(code);
		item.setTradable(data.isTradable());
		item.setDisplayName((data.getName()));
		item.setLastPrice(data.getLastPrice());
		item.setChange(data.getChange());
		item.setChangePercent(data.getChangePercent());
		item.setHighPrice(data.getHighPrice());
		item.setLowPrice(data.getLowPrice());
		item.setVolume(data.getVolume());
		item.setTurnover(data.getTurnover());
		item.setRemark(remark);
		item.setMarginable(data.isMarginable());
		item.setShortable(data.isShortable());
		item.setSuspended(data.isSuspended());
		// Any non-empty restriction list marks the row restricted.
		item.setRestricted(data.getRestrictions().size() > 0);
		if (visibleFlag != null) {
			item.setStockConnect(!visibleFlag);
		}
		rowItems.put(code, item);
	}

	/**
	 * Returns the live map, so changes made by the caller show up in later getView calls.
	 */
	public HashMap<String, WatchlistRowItem> getRows() {
		return rowItems;
	}

	public void setRows(HashMap<String, WatchlistRowItem> items) {
		this.rowItems = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Sorts each section's key list in place, so rows never move between sections, then starts a
	 * new sort pass and refreshes.
	 */
	public void sortByName(boolean isAscending) {
		for (String key : sectionItems.keySet()) {
			Collections.sort(sectionItems.get(key), new SymbolComparator(isAscending, rowItems));
		}
		stickyPosition = -1;
		sortPending = true;
		this.notifyDataSetChanged();
	}

	public void sortByPrice(boolean isAscending) {
		for (String key : sectionItems.keySet()) {
			Collections.sort(sectionItems.get(key), new PriceComparator(isAscending, rowItems));
		}
		stickyPosition = -1;
		sortPending = true;
		this.notifyDataSetChanged();
	}

	public void sortByChange(boolean isAscending) {
		for (String key : sectionItems.keySet()) {
			Collections.sort(sectionItems.get(key), new ChangePercentComparator(isAscending, rowItems));
		}
		stickyPosition = -1;
		sortPending = true;
		this.notifyDataSetChanged();
	}

	/**
	 * The order comes from ChangeComparator; sortByChange uses ChangePercentComparator instead.
	 */
	public void sortByVolume(boolean isAscending) {
		for (String key : sectionItems.keySet()) {
			Collections.sort(sectionItems.get(key), new ChangeComparator(isAscending, rowItems));
		}
		stickyPosition = -1;
		sortPending = true;
		this.notifyDataSetChanged();
	}

	public void setForceDelayed(boolean isForceDelayed) {
		this.forceDelayed = isForceDelayed;
	}

	public void setMarket(Market source) {
		this.priceSource = source;
	}

	@Override
	public int getCount() {
		// One header row per section plus each section's items; a section with no list adds only
		// its header. With A (3) and B (2) this gives 2 + 5 = 7.
		int totalSize = this.sections.size();
		for (int i = 0; i < this.sections.size(); i++) {
			ArrayList<String> sectionData = this.sectionItems.get(this.sections.get(i));
			if (sectionData != null) {
				totalSize += sectionItems.get(this.sections.get(i)).size();
			}
		}
		return totalSize;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getItemId returns the position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Before any sections are computed, the recycled view comes back unchanged, which may be
		// null.
		if (this.sectionRanges.size() <= 0 || this.sections.size() <= 0)
			return convertView;

		// The first call after a sort sets stickyPosition to 0, each later call at a higher
		// position raises it, and the first call at or below it ends the pass. Example: positions
		// 0, 1, 2, then 0 give 0, 1, 2, and finally -1 with sortPending false.
		if (this.sortPending) {
			if (this.stickyPosition == -1) {
				this.stickyPosition = 0;
			} else if (position > this.stickyPosition) {
				this.stickyPosition = position;
			} else {
				this.stickyPosition = -1;
				this.sortPending = false;
			}

		}

		// Is the new position outside of current range?
		if ((this.sectionRanges.get(this.sections.get(this.currentSectionIndex)).getEnd() < position)
				|| (position < this.sectionRanges.get(this.sections.get(this.currentSectionIndex)).getStart())) {
			// Linear search from the first section with a range test inclusive at both ends. If
			// nothing matches, the index stays at the last section tried.
			this.currentSectionIndex = 0;
			for (int i = 0; i < this.sectionRanges.size(); i++) {
				this.currentSectionIndex = i;
				if ((this.sectionRanges.get(this.sections.get(this.currentSectionIndex)).getEnd() >= position)
						&& (position >= this.sectionRanges.get(this.sections.get(this.currentSectionIndex)).getStart())) {
					break;
				}
			}
		}

		String rangeLabel = this.sections.get(this.currentSectionIndex);
		int rangeStart = this.sectionRanges.get(rangeLabel).getStart();
		// Zero-based index into the section's key list, because start holds the header. Position 5
		// in a section starting at 4 gives index 0.
		int indexInSection = position - rangeStart - 1;

		if (rangeStart == position) {
			// An empty label gets a bare placeholder instead of a visible header, tagged so it is
			// never reused as a row.
			if (EmptyChecks.isEmpty(rangeLabel)) {
				convertView = new View(this.context);
				convertView.setTag("SUB_HEADER");
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				return convertView;
			} else {
				// Header views are inflated anew on each call instead of being recycled.
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_section_header, null);
				convertView.setTag("SUB_HEADER");

				((TextView) convertView.findViewById(R.id.section_header_title)).setText("#" + rangeLabel); //$NON-NLS-1$
				((TextView) convertView.findViewById(R.id.section_header_count)).setText(
						this.context.getString(R.string.section_item_count,
								(this.sectionItems.get(rangeLabel) == null ? 0 : this.sectionItems.get(rangeLabel).size())));
			}
		} else {
			// Header views cannot be reused as rows
			if ((convertView == null) || (convertView.findViewWithTag("SUB_HEADER") != null)) { //$NON-NLS-1$

				// findViewWithTag also matches the view itself, so a recycled header or
				// placeholder is replaced by a newly inflated row.
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watchlist_row, null);

				RowViewHolder holder = new RowViewHolder();
				// Holder fields do not follow the ids: priceView holds name_text, changeView
				// price_text, percentChangeView change_text and volumeView percent_text. bindRow
				// writes through these fields.
				holder.priceView = (AutoResizeTextView) convertView.findViewById(R.id.name_text);
				holder.codeView = (AutoResizeTextView) convertView.findViewById(R.id.code_label);
				holder.changeView = (AutoResizeTextView) convertView.findViewById(R.id.price_text);
				holder.percentChangeView = (AutoResizeTextView) convertView.findViewById(R.id.change_text);
				holder.volumeView = (AutoResizeTextView) convertView.findViewById(R.id.percent_text);
				holder.rangeView = (AutoResizeTextView) convertView.findViewById(R.id.range_text);
				holder.exchangeFlag = (ImageView) convertView.findViewById(R.id.market_icon);
				holder.bellIcon = (ImageView) convertView.findViewById(R.id.alert_icon);
				holder.alertIcon = (ImageView) convertView.findViewById(R.id.warning_icon);
				holder.subHeaderView = (TextView) convertView.findViewById(R.id.row_sub_header);


				convertView.setTag(holder);
			}

			// A key with no entry in rowItems yields null, and bindRow then leaves the view
			// unbound.
			String code = this.sectionItems.get(rangeLabel).get(indexInSection);
			WatchlistRowItem rowItem = this.rowItems.get(code);

			convertView = bindRow(convertView, rowItem);
		}

		return convertView;
	}

	private View bindRow(View convertView, WatchlistRowItem rowItem) {
		// Expects a view tagged with a RowViewHolder by getView. A null row or an empty key leaves
		// the recycled view's earlier contents in place.
		RowViewHolder holder = (RowViewHolder) convertView.getTag();
		if ((rowItem != null) && (!EmptyChecks.isEmpty(rowItem.getInstrument().toKeyString()))) {

			holder.code = rowItem.getInstrument().toKeyString();
			// With forceDelayed set, NumberFormatter gets a null market in place of priceSource.
			Market source = forceDelayed ? null : priceSource;
			MarketSymbol symbol = rowItem.getInstrument();
			// A code that SymbolValidator accepts is formatted as an index; any other code is
			// formatted as a stock.
			MarketType type = SymbolValidator.isValidCode(symbol.getSymbol(), symbol.getMarket()) ? MarketType.INDEX : MarketType.STOCK;

			// Base code label, replaced below with a date suffix when the row is tradable.
			holder.codeView.setFittedText(String.format("%s:%s", symbol.getSymbol(), symbol.getMarket().getRegionCode())); //$NON-NLS-1$
			// HK, US, Shanghai and Shenzhen markets show their theme flag, and every other market
			// hides it. ViewStyler gets context cast to BaseActivity, so the adapter must be built
			// with one.
			switch (symbol.getMarket()) {
				case HKEX:
					holder.exchangeFlag.setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(holder.exchangeFlag, (BaseActivity) this.context, R.attr.exchange_hk);
					break;
				case USEX:
					holder.exchangeFlag.setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(holder.exchangeFlag, (BaseActivity) this.context, R.attr.exchange_us);
					break;
				case SH_A:
				case SH_N_CONNECT:
					holder.exchangeFlag.setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(holder.exchangeFlag, (BaseActivity) this.context, R.attr.exchange_sh);
					break;
				case SZ_A:
				case SZ_N_CONNECT:
					holder.exchangeFlag.setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(holder.exchangeFlag, (BaseActivity) this.context, R.attr.exchange_sz);
					break;
				default:
					holder.exchangeFlag.setVisibility(View.GONE);
					break;
			}

			// Boolean fields are nullable: null counts as false here and in the flag checks below.
			if ((rowItem.isTradable() != null) && rowItem.isTradable()) {
				// formatDate returns an empty string for a missing or unparsable remark, so the
				// label then ends with the separator.
				holder.codeView.setFittedText(String.format("%s:%s | %s", symbol.getSymbol(), symbol.getMarket().getRegionCode(), formatDate(rowItem.getRemark()))); //$NON-NLS-1$
				holder.priceView.setFittedText(rowItem.getDisplayName());
				// Any price above -1, including 0, is formatted; -1 or lower blanks the cell.
				holder.changeView.setFittedText(rowItem.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE, String.valueOf(rowItem.getLastPrice())) :""); //$NON-NLS-1$
				// A NaN value blanks its cell rather than printing NaN.
				if (swapChangeColumns) {
					holder.percentChangeView.setFittedText(!Float.isNaN(rowItem.getChange()) ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE_CHANGE, String.valueOf(rowItem.getChange())) : ""); //$NON-NLS-1$
					holder.volumeView.setFittedText(!Float.isNaN(rowItem.getChangePercent()) ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(rowItem.getChangePercent())) : ""); //$NON-NLS-1$
				} else {
					holder.volumeView.setFittedText(!Float.isNaN(rowItem.getChange()) ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE_CHANGE, String.valueOf(rowItem.getChange())) : ""); //$NON-NLS-1$
					holder.percentChangeView.setFittedText(!Float.isNaN(rowItem.getChangePercent()) ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(rowItem.getChangePercent())) : ""); //$NON-NLS-1$
				}
				// The range appears as low-high only when both prices are positive; otherwise it
				// is blank.
				if ((rowItem.getHighPrice() > 0) && (rowItem.getLowPrice() > 0)) {
					holder.rangeView.setFittedText(String.format("%s-%s", //$NON-NLS-1$
							rowItem.getLowPrice() > 0 ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE, String.valueOf(rowItem.getLowPrice())) : "", //$NON-NLS-1$
									rowItem.getHighPrice() > 0 ? NumberFormatter.getInstance().formatString(source, type, DataField.PRICE, String.valueOf(rowItem.getHighPrice())) : "")); //$NON-NLS-1$
				} else {
					holder.rangeView.setFittedText(""); //$NON-NLS-1$
				}

				// Both colour helpers use the sign of the absolute change. A NaN change is neither
				// above nor below zero, so it gets the flat colour.
				applyChangeColor(convertView, rowItem.getChange());
				applyPercentColor(convertView, rowItem.getChange());

				// Stock-connect rows show the sub-header line and no icons. Other rows show the
				// bell when marginable and the alert when suspended, each with a variant image for
				// shortable or restricted.
				if ((rowItem.isStockConnect() != null) && rowItem.isStockConnect()) {
					holder.bellIcon.setVisibility(View.GONE);
					holder.alertIcon.setVisibility(View.GONE);
					holder.subHeaderView.setVisibility(View.VISIBLE);
				} else {
					holder.subHeaderView.setVisibility(View.GONE);
					if ((rowItem.isMarginable() != null) && rowItem.isMarginable()) {
						holder.bellIcon.setVisibility(View.VISIBLE);

						if ((rowItem.isShortable() != null) && rowItem.isShortable()) {
							ViewStyler.setImageRes(holder.bellIcon, (BaseActivity) this.context,
									R.attr.bell_shortable);
						} else {
							ViewStyler.setImageRes(holder.bellIcon, (BaseActivity) this.context,
									R.attr.bell_default);
						}
					} else {
						holder.bellIcon.setVisibility(View.GONE);
					}

					if ((rowItem.isSuspended() != null) && rowItem.isSuspended()) {
						holder.alertIcon.setVisibility(View.VISIBLE);

						if ((rowItem.isRestricted() != null) && rowItem.isRestricted()) {
							ViewStyler.setImageRes(holder.alertIcon, (BaseActivity) this.context,
									R.attr.alert_restricted);
						} else {
							ViewStyler.setImageRes(holder.alertIcon, (BaseActivity) this.context,
									R.attr.alert_default);
						}
					} else {
						holder.alertIcon.setVisibility(View.GONE);
					}
				}
			} else {
				// Non-tradable rows blank every text except the code label and hide every icon
				// except the exchange flag.
				holder.priceView.setFittedText(""); //$NON-NLS-1$
				holder.changeView.setFittedText(""); //$NON-NLS-1$
				holder.volumeView.setFittedText(""); //$NON-NLS-1$
				holder.percentChangeView.setFittedText(""); //$NON-NLS-1$
				holder.rangeView.setFittedText(""); //$NON-NLS-1$

				holder.alertIcon.setVisibility(View.GONE);
				holder.bellIcon.setVisibility(View.GONE);
				holder.subHeaderView.setVisibility(View.GONE);
			}
		}

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Parses with the input pattern in the default locale and reprints with the output pattern in
	 * Locale.US. Empty input and parse failures both give an empty string. New formatters are
	 * built on each call.
	 */
	private String formatDate(String rawDate) {
		if (!EmptyChecks.isEmpty(rawDate)) {
			SimpleDateFormat fmt1 = new SimpleDateFormat(this.context.getResources().getString(R.string.remark_date_input_format));
			SimpleDateFormat fmt2 = new SimpleDateFormat(this.context.getResources().getString(R.string.remark_date_output_format), Locale.US);

			try {
				return fmt2.format(fmt1.parse(rawDate));
			} catch (ParseException e) {
				return ""; //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Colours price_text and change_text by the sign of change: up above zero, down below zero,
	 * flat at zero.
	 */
	private void applyChangeColor(View container, float change) {
		int colorRes = 0;
		if (change > 0) 
		{
			colorRes = R.attr.change_up;		
		} 
		else if (change < 0) 
		{
			colorRes = R.attr.change_down;
		} 
		else 
		{
			colorRes = R.attr.change_flat;
		}

		ViewStyler.setTextStyle((TextView) container.findViewById(R.id.price_text), (BaseActivity) this.context, colorRes);
		ViewStyler.setTextStyle((TextView) container.findViewById(R.id.change_text), (BaseActivity) this.context, colorRes);
	}

	/**
	 * Colours percent_text by the same sign with the volume theme attributes. bindRow passes the
	 * absolute change here too.
	 */
	private void applyPercentColor(View container, float change) {
		int colorRes = 0;
		if (change > 0) {
			colorRes = R.attr.volume_up;
		} else if (change < 0) {
			colorRes = R.attr.volume_down;
		} else {
			colorRes = R.attr.volume_flat;
		}
		ViewStyler.setTextStyle((TextView) container.findViewById(R.id.percent_text), (BaseActivity) this.context, colorRes);
	}
}
