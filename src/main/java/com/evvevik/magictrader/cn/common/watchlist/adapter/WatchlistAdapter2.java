/*
 * Feeds a sectioned watchlist into an Android list, where each named section takes one header
 * position followed by one position per instrument key in that section. Callers set the section
 * order with setSectionNames, then the per-section key lists with setGroupedCodes, which works out
 * each section's position range. Row data lives in a key-to-WatchlistRowItem map that is filled by
 * addRow and updated by the setters or from a StockQuote. getView maps a list position to its
 * section and row, and bindRow formats the item into a recycled row through a ViewHolder. bindRow
 * also writes the values it shows back into spare item fields, so the next bind can pass old and
 * new text to the flash effect; the sort methods turn that effect off until the list has been
 * redrawn.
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

import com.evvevik.quote.model.StockQuote;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.SectionRange;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangeComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.ChangePercentComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.PriceComparator;
import com.evvevik.magictrader.cn.common.watchlist.sort.SymbolComparator;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class WatchlistAdapter2 extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * Maps a section name to the ordered list of row keys shown under it; list order is display
	 * order, and the sort methods reorder these lists in place.
	 */
	private HashMap<String, ArrayList<String>> groupedCodes;
	private ArrayList<String> sectionNames;
	/**
	 * Maps a section name to its position range: start is the header's position, and the rows sit
	 * at start+1 through end, as laid out by setGroupedCodes.
	 */
	private HashMap<String, SectionRange> sectionRanges;
	private Market priceType;
	/**
	 * When true, bindRow passes a null market to the number formatter instead of priceType.
	 */
	private boolean useRawPrice    = false;
	/**
	 * Set by each sort; getView clears it once a requested position is not greater than
	 * lastPosition, and while it is set setRowText shows no flash.
	 */
	private boolean sortPending  = false;
	/**
	 * Highest position requested since the last sort, or -1 before the first request after it.
	 */
	private int lastPosition     = -1;
	/**
	 * Index into sectionNames of the section getView matched last; it is checked first, so
	 * consecutive positions in one section skip the search.
	 */
	private int currentSectionIndex = 0;
	/**
	 * When false, the change column shows the percent change and the percent column shows the
	 * absolute change; when true, each column shows its own value.
	 */
	private boolean invertChangeColumns = false;

	/**
	 * Keyed by the instrument's toKeyString(); every key in groupedCodes needs an entry here,
	 * because getView dereferences the item it looks up.
	 */
	private HashMap<String, WatchlistRowItem> rowItems = new HashMap<String, WatchlistRowItem>();

	public WatchlistAdapter2(BaseActivity activity) {
		this.activity      = activity;
		this.groupedCodes  = new HashMap<String, ArrayList<String>>();
		this.sectionNames  = new ArrayList<String>();
		this.sectionRanges = new HashMap<String, SectionRange>();
	}

	/**
	 * Clears the collections in place, so lists handed in through setSectionNames or
	 * setGroupedCodes are emptied as well.
	 */
	public void clear() {
		rowItems.clear();
		groupedCodes.clear();
		sectionNames.clear();
		sectionRanges.clear();
		notifyDataSetChanged();
	}

	public void setInvertChangeColumns(boolean invertChangeColumns) {
		this.invertChangeColumns = invertChangeColumns;
	}

	/**
	 * Call this before setGroupedCodes, which reads these names to lay out the ranges; the list is
	 * kept by reference.
	 */
	public void setSectionNames(ArrayList<String> sectionNames) {
		this.sectionNames = sectionNames;
	}

	/**
	 * Ranges are laid out back to back, one header position per section plus one per code.
	 * Example: section A with 3 codes and section B with 2 give A = 0..3 (header 0, rows 1-3) and
	 * B = 4..6 (header 4, rows 5-6), which matches getCount's 7. A section missing from the map
	 * counts as empty and gets only its header.
	 */
	public void setGroupedCodes(HashMap<String, ArrayList<String>> groupedCodes) {
		this.groupedCodes      = groupedCodes;
		this.currentSectionIndex  = 0;
		int sectionCount       = sectionNames.size();
		int start              = 0;
		int end                = 0;

		for (int i = 0; i < sectionCount; i++) {
			String section = sectionNames.get(i);
			// Each later section starts right after the previous section's last row.
			start = (i==0) ? 0 : (end + 1);

			int groupSize = (groupedCodes.get(section) == null) ? 0 : groupedCodes.get(section).size();
			end = start + groupSize;

			sectionRanges.put(section, new SectionRange(start, end));
		}

		notifyDataSetChanged();
	}

	/**
	 * The map key comes from the item's instrument rather than from the argument, so the setters
	 * below must be given that key string.
	 */
	public void addRow(String code) {
		WatchlistRowItem item = new WatchlistRowItem(code);
		rowItems.put(item.getInstrument().toKeyString(), item);
	}

	/**
	 * Like each single-field setter below, this needs the code to be a key already in rowItems; it
	 * puts the item back and redraws.
	 */
	public void setRowFlagD(String code, Boolean restricted) {
		WatchlistRowItem item = rowItems.get(code);
		item.setRestricted(restricted);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	public void setRowFlagC(String code, Boolean shortable) {
		WatchlistRowItem item = rowItems.get(code);
		item.setShortable(shortable);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	/**
	 * Copies every quote field in one step but does not redraw, so the change shows at the next
	 * notifyDataSetChanged; a quote with any restrictions marks the row restricted.
	 */
	public void updateRowFromQuote(String code, StockQuote quote) {
		WatchlistRowItem item = rowItems.get(code);

		item.setTradable(quote.isTradable());
		item.setDisplayName(quote.getName());
		item.setLastPrice(quote.getLastPrice());
		item.setChange(quote.getChange());
		item.setChangePercent(quote.getChangePercent());
		item.setHighPrice(quote.getHighPrice());
		item.setLowPrice(quote.getLowPrice());
		item.setVolume(quote.getVolume());
		item.setTurnover(quote.getTurnover());
		item.setRemark(quote.getRemark());
		item.setMarginable(quote.isMarginable());
		item.setShortable(quote.isShortable());
		item.setSuspended(quote.isSuspended());
		item.setRestricted(quote.getRestrictions().size() > 0);
		rowItems.put(code, item);
	}

	public void setRowFlagA(String code, Boolean tradable) {
		WatchlistRowItem item = rowItems.get(code);
		item.setTradable(tradable);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	public void setRowName(String code, String name) {
		WatchlistRowItem item = rowItems.get(code);
		item.setDisplayName(name);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	public void setRowPrice(String code, Float price) {
		WatchlistRowItem item = rowItems.get(code);
		item.setLastPrice(price);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	/**
	 * The argument is stored through setPrevClose.
	 */
	public void setRowChange(String code, Float change) {
		WatchlistRowItem item = rowItems.get(code);
		item.setPrevClose(change);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	/**
	 * The argument is stored through setHighPrice.
	 */
	public void setRowPreviousPrice(String code, Float previousPrice) {
		WatchlistRowItem item = rowItems.get(code);
		item.setHighPrice(previousPrice);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	/**
	 * The argument is stored through setLowPrice.
	 */
	public void setRowPercentChange(String code, Float percentChange) {
		WatchlistRowItem item = rowItems.get(code);
		item.setLowPrice(percentChange);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	public void setRowVolume(String code, Long volume) {
		WatchlistRowItem item = rowItems.get(code);
		item.setVolume(volume);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	public void setRowTurnover(String code, double turnover) {
		WatchlistRowItem item = rowItems.get(code);
		item.setTurnover(turnover);
		rowItems.put(code, item);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the map by reference and does not redraw; getRowItems returns the live map in the
	 * same way.
	 */
	public void setRowItems(HashMap<String, WatchlistRowItem> rowItems) {
		this.rowItems = rowItems;
	}

	public HashMap<String, WatchlistRowItem> getRowItems() {
		return this.rowItems;
	}


	/**
	 * Sorts every section's key list in place with SymbolComparator over rowItems, then resets
	 * lastPosition and sets sortPending so the redraw that follows shows no flash.
	 */
	public void sortByPrice(boolean ascending) {
		for (String key : groupedCodes.keySet()) {
			Collections.sort(groupedCodes.get(key), new SymbolComparator(ascending, rowItems));
		}

		lastPosition = -1;
		sortPending  = true;
		notifyDataSetChanged();
	}

	/**
	 * Works like sortByPrice, but with PriceComparator.
	 */
	public void sortByChange(boolean ascending) {
		for (String key : groupedCodes.keySet()) {
			Collections.sort(groupedCodes.get(key), new PriceComparator(ascending, rowItems));
		}

		lastPosition = -1;
		sortPending  = true;
		notifyDataSetChanged();
	}

	/**
	 * Works like sortByPrice, but with ChangePercentComparator.
	 */
	public void sortByChangePercent(boolean ascending) {
		for (String key : groupedCodes.keySet()) {
			Collections.sort(groupedCodes.get(key), new ChangePercentComparator(ascending, rowItems));
		}

		lastPosition = -1;
		sortPending  = true;
		notifyDataSetChanged();
	}

	/**
	 * Works like sortByPrice, but with ChangeComparator.
	 */
	public void sortByVolume(boolean ascending) {
		for (String key : groupedCodes.keySet()) {
			Collections.sort(groupedCodes.get(key), new ChangeComparator(ascending, rowItems));
		}

		lastPosition = -1;
		sortPending  = true;
		notifyDataSetChanged();
	}

	public void setUseRawPrice(boolean useRawPrice) {
		this.useRawPrice = useRawPrice;
	}

	public void setPriceType(Market priceType) {
		this.priceType = priceType;
	}

	/**
	 * One header position per section plus one per key; a section with no list adds only its
	 * header.
	 */
	@Override
	public int getCount() {
		int totalCount = sectionNames.size();
		int groupCount = sectionNames.size();

		for (int i = 0; i < groupCount; i++) {
			ArrayList<String> list = groupedCodes.get(sectionNames.get(i));

			if (list != null) {
				totalCount += list.size();
			}
		}

		return totalCount;
	}


	/**
	 * Returns no item; rows are reached through groupedCodes and rowItems instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Returns a header view at each section's start position and a bound row anywhere else; header
	 * views are created anew on every call and are never recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// With no sections laid out, convertView is returned unchanged, and it may be null.
		if (sectionRanges.size() > 0 && sectionNames.size() > 0) {
			// After a sort, flash effects stay off until the positions stop increasing
			if (sortPending) {
				// Example: after a sort, requests for 0, 3, 4 and then 2 keep sortPending set
				// through 4 and clear it at 2; the first request sets lastPosition to 0 whatever
				// its position.
				if (lastPosition == -1) {
					lastPosition = 0;
				} else if (position > lastPosition) {
					lastPosition = position;
				} else {
					lastPosition = -1;
					sortPending  = false;
				}
			}

			// A linear search from the first section runs only when the position falls outside the
			// cached section's range.
			if (sectionRanges.get(sectionNames.get(currentSectionIndex)).getEnd() < position || position < sectionRanges.get(sectionNames.get(currentSectionIndex)).getStart()) {
				currentSectionIndex = 0;

				int size = sectionRanges.size();

				// If no range matches, the index stays on the last section checked.
				for (int i = 0; i < size; i++) {
					currentSectionIndex = i;

					if (sectionRanges.get(sectionNames.get(currentSectionIndex)).getEnd() >= position && position >= sectionRanges.get(sectionNames.get(currentSectionIndex)).getStart()) {
						break;
					}
				}
			}

			String section   = sectionNames.get(currentSectionIndex);
			int sectionStart = sectionRanges.get(section).getStart();

			if (sectionStart == position) {
				// An empty section name gives a blank wrap-content placeholder instead of a titled
				// header.
				if (!EmptyChecks.isEmpty(section)) {
					LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.watchlist_sub_header, null);
					// This tag marks header views so that the row branch inflates a new row rather
					// than reusing one.
					view.setTag("SUB_HEADER");
					((TextView) view.findViewById(R.id.sub_header_title)).setText("#" + section);
					((TextView) view.findViewById(R.id.sub_header_count)).setText(this.activity.getString(R.string.sub_header_count_format, (groupedCodes.get(section) == null) ? 0 : groupedCodes.get(section).size()));
				} else {
					view = new View(this.activity);
					view.setTag("SUB_HEADER");
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(params);
				}
			} else {
				// A new row is inflated when nothing is recycled or the recycled view is a header;
				// findViewWithTag also matches the view itself.
				if (null == convertView  ||  view.findViewWithTag("SUB_HEADER") != null) {
					LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.watchlist_row, null);

					final ViewHolder holder  = new ViewHolder();

					holder.nameText    = (AutoResizeTextView) view.findViewById(R.id.name_text);
					holder.codeLabel   = (AutoResizeTextView) view.findViewById(R.id.code_label);
					holder.priceText   = (AutoResizeTextView) view.findViewById(R.id.price_text);
					holder.changeText  = (AutoResizeTextView) view.findViewById(R.id.change_text);
					holder.percentText = (AutoResizeTextView) view.findViewById(R.id.percent_text);
					holder.rangeText   = (AutoResizeTextView) view.findViewById(R.id.range_text);
					holder.marketIcon  = (ImageView) view.findViewById(R.id.market_icon);
					holder.alertIcon   = (ImageView) view.findViewById(R.id.alert_icon);
					holder.warningIcon = (ImageView) view.findViewById(R.id.warning_icon);

					view.setTag(holder);
				}

				// Row i of a section sits at start + 1 + i; for example, position 5 in a section
				// starting at 4 gives index 0, the section's first key.
				String code         = groupedCodes.get(section).get(position - sectionStart - 1);
				WatchlistRowItem rowItem = rowItems.get(code);

				if (rowItem.getInstrument() != null) {
					// The row counts as streaming when the pending-request entry for its market is
					// STREAMING.
					boolean isStreaming = AppState.getInstance().getPendingRequests().get(rowItem.getInstrument().getMarket()) == QuoteFeedType.STREAMING;
					view                = bindRow(view, rowItem, isStreaming);
				} else {
					view.setTag("");
				}
			}
		}

		return view;
	}

	/**
	 * Rows whose tradable flag is null show only the code label, and all other texts and both flag
	 * icons are cleared.
	 */
	private View bindRow(View view, WatchlistRowItem rowItem, boolean isStreaming) {
		ViewHolder holder = (ViewHolder) view.getTag();

		if (rowItem == null || rowItem.getInstrument() == null) {
			return view;
		}

		// A null market goes to the formatter when raw prices are requested.
		Market priceType = this.useRawPrice ? null : this.priceType;
		MarketSymbol sym = rowItem.getInstrument();

		holder.code      = rowItem.getInstrument().toKeyString();
		// The type is INDEX when SymbolValidator accepts the symbol for its market and STOCK
		// otherwise; it selects the number formats and the code label form.
		MarketType type = SymbolValidator.isValidCode(sym.getSymbol(), sym.getMarket()) ? MarketType.INDEX : MarketType.STOCK;


		// Markets not listed here hide the market icon.
		switch (sym.getMarket()) {
			case HKEX:
				holder.marketIcon.setVisibility(View.VISIBLE);
				ViewStyler.setImageRes(holder.marketIcon, activity, R.attr.market_hkex_icon);
				break;
			case SH_A:
			case SH_N_CONNECT:
				holder.marketIcon.setVisibility(View.VISIBLE);
				ViewStyler.setImageRes(holder.marketIcon, activity, R.attr.market_sh_icon);
				break;
			case SZ_A:
			case SZ_N_CONNECT:
				holder.marketIcon.setVisibility(View.VISIBLE);
				ViewStyler.setImageRes(holder.marketIcon, activity, R.attr.market_sz_icon);
				break;
			case USEX:
				holder.marketIcon.setVisibility(View.VISIBLE);
				ViewStyler.setImageRes(holder.marketIcon, activity, R.attr.market_us_icon);
				break;
			default:
				holder.marketIcon.setVisibility(View.GONE);
		}

		if (rowItem.isTradable() != null) {
			// Streaming rows show symbol:region, and index rows map the numeric symbol to its
			// IndexCode name; other rows append the remark date as formatted by formatDate.
			if (isStreaming) {
				if (type.equals(MarketType.INDEX)) {
					holder.codeLabel.setFittedText(String.format("%s:%s", IndexCode.getNameByValue(Integer.valueOf(sym.getSymbol())), sym.getMarket().getRegionCode()));
				} else {
					holder.codeLabel.setFittedText(String.format("%s:%s", sym.getSymbol(), sym.getMarket().getRegionCode()));
				}
			} else {
				holder.codeLabel.setFittedText(String.format("%s:%s | %s", sym.getSymbol(), sym.getMarket().getRegionCode(), formatDate(rowItem.getRemark())));
			}

			holder.nameText.setFittedText(rowItem.getDisplayName());
			// The bid price field holds the last price shown at the previous bind, so bidText is
			// the old price text; NaN gives an empty string.
			String bidText    = Float.isNaN(rowItem.getBidPrice())                   ? ""   : NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE, String.valueOf(rowItem.getBidPrice()));
			// A last price of -1 or below shows as empty.
			String lastText   = rowItem.getLastPrice() > -1                          ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE, String.valueOf(rowItem.getLastPrice())) : "";

			holder.priceText.setFittedText(lastText);
			// The price column already holds the new text, and the old text goes to the flash
			// helper; nothing flashes while a sort is pending.
			setRowText(!sortPending, holder.priceText, bidText);


			// Saves the current last price for the next bind to compare against; this has to come
			// after bidText is built.
			rowItem.setBidPrice(rowItem.getLastPrice());

			// The ask and open price fields likewise hold the change and percent change shown at
			// the previous bind.
			String changeText  = Float.isNaN(rowItem.getAskPrice())                 ? "" : NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_CHANGE, String.valueOf(rowItem.getAskPrice()));
			String percentText = Float.isNaN(rowItem.getOpenPrice())                ? "" : NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(rowItem.getOpenPrice()));

			// In both branches, each column's flash gets the previous text of the same value that
			// column now shows.
			if (invertChangeColumns) {
				holder.changeText.setFittedText(!Float.isNaN(rowItem.getChange()) ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_CHANGE, String.valueOf(rowItem.getChange())) : "");
				holder.percentText.setFittedText(!Float.isNaN(rowItem.getChangePercent()) ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(rowItem.getChangePercent())) : "");

				setRowText(!sortPending, holder.changeText, changeText);
				setRowText(!sortPending, holder.percentText, percentText);
			} else {
				holder.percentText.setFittedText(!Float.isNaN(rowItem.getChange()) ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_CHANGE, String.valueOf(rowItem.getChange())) : "");
				holder.changeText.setFittedText(!Float.isNaN(rowItem.getChangePercent()) ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(rowItem.getChangePercent())) : "");

				setRowText(!sortPending, holder.changeText, percentText);
				setRowText(!sortPending, holder.percentText, changeText);
			}

			// These are saved only after the flash texts above are built, and the item is then
			// stored back under its instrument key.
			rowItem.setAskPrice(rowItem.getChange());
			rowItem.setOpenPrice(rowItem.getChangePercent());
			rowItems.put(rowItem.getInstrument().toKeyString(), rowItem);

			// The range appears only when both low and high are positive; for example, low 9.5 and
			// high 10.2 are each formatted and joined with a hyphen.
			if (rowItem.getHighPrice() > 0 &&  rowItem.getLowPrice() > 0) {
				String low  = rowItem.getLowPrice() > 0  ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE, String.valueOf(rowItem.getLowPrice())) : "";
				String high = rowItem.getHighPrice() > 0 ? NumberFormatter.getInstance().formatString(priceType, type, DataField.PRICE, String.valueOf(rowItem.getHighPrice())) : "";
				holder.rangeText.setFittedText(String.format("%s-%s", low, high));
			} else {
				holder.rangeText.setFittedText("");
			}

			// Both colorings follow the sign of the absolute change, the percent column included.
			applyPriceColor(view, rowItem.getChange());
			applyPercentColor(view, rowItem.getChange());

			// For streaming HKEX rows, the marginable and suspended flags are recomputed from the
			// manager's code lists, with the symbol parsed as an integer; until the quote is
			// ready, both are false.
			if (isStreaming  &&  sym.getMarket() == Market.HKEX) {
				rowItem.setMarginable(StreamingQuoteManager.getInstance(activity).isQuoteReady(sym.getMarket()) ? StreamingQuoteManager.getInstance(activity).getQuoteDetail(sym.getMarket()).getMarginableCodes().contains(Integer.valueOf(sym.getSymbol())) : false);
				rowItem.setSuspended(StreamingQuoteManager.getInstance(activity).isQuoteReady(sym.getMarket()) ? StreamingQuoteManager.getInstance(activity).getQuoteDetail(sym.getMarket()).getSecondaryFlagCodes().contains(Integer.valueOf(sym.getSymbol())) : false);
			}

			// The alert icon shows only when marginable is true, and shortable decides which image
			// it uses.
			if (rowItem.isMarginable() != null && rowItem.isMarginable()) {
				holder.alertIcon.setVisibility(View.VISIBLE);
				if (rowItem.isShortable() != null && rowItem.isShortable()) {
					ViewStyler.setImageRes(holder.alertIcon, activity, R.attr.marginable_shortable_icon);
				} else {
					ViewStyler.setImageRes(holder.alertIcon, activity, R.attr.marginable_icon);
				}
			} else {
				holder.alertIcon.setVisibility(View.GONE);
			}

			// The warning icon shows only when suspended is true, and restricted decides which
			// image it uses.
			if (rowItem.isSuspended() != null && rowItem.isSuspended()) {
				holder.warningIcon.setVisibility(View.VISIBLE);
				if (rowItem.isRestricted() != null && rowItem.isRestricted()) {
					ViewStyler.setImageRes(holder.warningIcon , activity, R.attr.suspended_restricted_icon);
				} else {
					ViewStyler.setImageRes(holder.warningIcon, activity, R.attr.suspended_icon);
				}
			} else {
				holder.warningIcon.setVisibility(View.GONE);
			}
		} else {
			holder.codeLabel.setFittedText(String.format("%s:%s", sym.getSymbol(), sym.getMarket().getRegionCode()));
			holder.nameText.setFittedText("");
			holder.priceText.setFittedText("");
			holder.percentText.setFittedText("");
			holder.changeText.setFittedText("");
			holder.rangeText.setFittedText("");
			holder.warningIcon.setVisibility(View.GONE);
			holder.alertIcon.setVisibility(View.GONE);
		}

		// Tags the view with the holder again so it can be recycled as a row.
		view.setTag(holder);
		return view;
	}

	/**
	 * Flashes the column with the drawable that PriceChangeDrawables picks for this column and
	 * text; when flashEffect is false, nothing happens.
	 */
	private void setRowText(boolean flashEffect, TextView column, String text) {
		if (flashEffect) {
			FlashBackground.flashWithDrawable(column, PriceChangeDrawables.getChangeDrawable(this.activity, column, text));
		}
	}

	/**
	 * Returns an empty string for empty input or a date that does not parse; both patterns come
	 * from string resources, with input read in the default locale and output written in
	 * Locale.US.
	 */
	private String formatDate(String date) {
		if (!EmptyChecks.isEmpty(date)) {
			SimpleDateFormat inputFmt  = new SimpleDateFormat(this.activity.getResources().getString(R.string.remark_date_input_format));
			SimpleDateFormat outputFmt = new SimpleDateFormat(this.activity.getResources().getString(R.string.remark_date_output_format), Locale.US);

			try {
				return outputFmt.format(inputFmt.parse(date));
			} catch (ParseException e) {
				return "";
			}
		}

		return "";
	}

	/**
	 * Example: a change of -0.5 selects price_down_style and 0 selects price_unchanged_style; the
	 * chosen style goes to both the price and change columns.
	 */
	private void applyPriceColor(View view, float value) {
		int resID;

		if (value > 0) {
			resID = R.attr.price_up_style;
		} else if (value < 0) {
			resID = R.attr.price_down_style;
		} else {
			resID = R.attr.price_unchanged_style;
		}

		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.price_text), this.activity, resID);
		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.change_text), this.activity, resID);
	}

	/**
	 * Styles only the percent column, using the same sign rule.
	 */
	private void applyPercentColor(View view, float value) {
		int resID;

		if (value > 0) {
			resID = R.attr.percent_up_style;
		} else if (value < 0) {
			resID = R.attr.percent_down_style;
		} else {
			resID = R.attr.percent_unchanged_style;
		}

		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.percent_text), this.activity, resID);
	}

	/**
	 * Holds one row's child views so bindRow does not look them up again; code records the key of
	 * the item bound last.
	 */
	public class ViewHolder {
		String  code                    = null;
		AutoResizeTextView codeLabel    = null;
		AutoResizeTextView nameText     = null;
		AutoResizeTextView priceText    = null;
		AutoResizeTextView changeText   = null;
		AutoResizeTextView percentText  = null;
		AutoResizeTextView rangeText    = null;
		ImageView marketIcon            = null;
		ImageView warningIcon           = null;
		ImageView alertIcon             = null;

		public String getCode() { return code; }
	}
}
