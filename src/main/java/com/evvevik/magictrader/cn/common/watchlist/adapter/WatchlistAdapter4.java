/*
 * Feeds a sectioned watchlist to an Android list view, flattening group keys and stock codes into
 * one position range where each group contributes a header row followed by one row per code.
 * setGroupKeys must run before setGroupedCodes, which derives each group's header and last-row
 * positions into groupRanges. getView maps a position to its group, caching the last group found,
 * and then either builds a header or binds a quote row. Quotes and timestamps arrive separately
 * through putQuote and are looked up by code at bind time. The two sorts reorder codes inside each
 * group without changing group sizes, so the computed ranges stay valid.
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
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WatchlistAdapter4 extends BaseAdapter {

	/**
	 * Codes per group key. The map passed to setGroupedCodes is stored by reference, and the sorts
	 * replace its lists with new ones.
	 */
	private HashMap<String, ArrayList<String>> groupedCodes;

	private ArrayList<String> groupKeys;
	/**
	 * Per group, start is the header position and end is the position of its last code row,
	 * inclusive.
	 */
	private HashMap<String, SectionRange> groupRanges;
	/**
	 * Keyed by the same code strings held in groupedCodes. clear() leaves this and timestamps
	 * intact, so rows bound after a reload still find earlier quotes.
	 */
	private HashMap<String, StockQuote> quotes;
	private HashMap<String, String> timestamps;
	private Market priceSettings;

	private Context context;
	/**
	 * Index into groupKeys of the group that served the previous getView call; getView checks it
	 * first before scanning.
	 */
	private int currentGroupIndex = 0;
	/**
	 * When true, rows are formatted with null market settings instead of priceSettings.
	 */
	private boolean disableSettings = false;
	private boolean hideIndicators = false;

    public WatchlistAdapter4(Context context){
    	super();
    	this.context = context;
    	this.groupedCodes = new HashMap<String, ArrayList<String>>();
    	this.groupKeys = new ArrayList<String>();
    	this.groupRanges = new HashMap<String, SectionRange>();
    	this.quotes = new HashMap<String, StockQuote>();
    	this.timestamps = new HashMap<String, String>();
    }

    public void setHideIndicators(boolean hideIndicators) {
		this.hideIndicators = hideIndicators;
	}
    
    /**
     * Only the grouping is dropped; cached quotes and timestamps remain.
     */
    public void clear(){

    	this.groupedCodes.clear();
    	this.groupKeys.clear();
    	this.groupRanges.clear();

    	this.notifyDataSetChanged();
    }

	/**
	 * Neither recomputes ranges nor notifies the view, so it has to be followed by
	 * setGroupedCodes.
	 */
	public void setGroupKeys(ArrayList<String> groupKeys) {
		this.groupKeys = groupKeys;
	}

    public void setGroupedCodes(HashMap<String, ArrayList<String>> groupedCodes) {

    	this.groupedCodes = groupedCodes;
    	// The cached group index is reset because the new key list may be shorter than the old
    	// one.
    	this.currentGroupIndex = 0;

    	// Ranges come from groupKeys order, so keys set earlier decide the layout.
    	int groupCount = groupKeys.size();
    	int sectionEnd = 0;

    	for(int i = 0; i < groupCount; i++){
    		String groupKey = groupKeys.get(i);

    		int i_start = 0;
    		if(i == 0){
    			i_start = sectionEnd;
    		}else{
    			i_start = sectionEnd + 1;
    		}

    		// For example, sizes 2 and 3 give ranges 0–2 and 3–6: header 0 with rows 1–2, then
    		// header 3 with rows 4–6. A null list counts as zero codes, leaving a header-only
    		// section.
    		sectionEnd = i_start + ((groupedCodes.get(groupKey) == null)? 0: groupedCodes.get(groupKey).size());
    		SectionRange sectionRangeEntry = new SectionRange(i_start, sectionEnd);
    		groupRanges.put(groupKey, sectionRangeEntry);
    	}

    	this.notifyDataSetChanged();
    }

	/**
	 * A later call for the same code replaces its quote and timestamp. Each call notifies the
	 * view, so a batch of quotes triggers one refresh per quote.
	 */
	public void putQuote(String code, StockQuote stockQuote, String timestamp) {

		quotes.put(code, stockQuote);
		timestamps.put(code, timestamp);

		this.notifyDataSetChanged();
	}

    /**
     * For each group, sorts all known quotes by last price rather than only the group's own. It
     * keeps those whose symbol appears in the group, then appends the group's codes with no
     * matching quote in their original order.
     */
    public void sortByLastPrice(final boolean isAscending){

    	for (String key : this.groupedCodes.keySet()) {

    		List<StockQuote> sortedEntries = new ArrayList<StockQuote>(quotes.values());
    		Collections.sort(sortedEntries,	new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {

					return this.compareByLastPrice((StockQuote) o1, (StockQuote) o2);
				}

				public int compareByLastPrice(StockQuote val1, StockQuote val2) {
					return Double.compare(val1.getLastPrice(), val2.getLastPrice());
				}
			});

    		// Descending order is made by reversing the ascending result, which also reverses the
    		// order of equal prices.
    		if(!isAscending){
    			Collections.reverse(sortedEntries);
    		}

    		ArrayList<String> listCodes = new ArrayList<String>();
    		for (int i = 0, s = sortedEntries.size(); i < s; i++) {
    		    // Codes are matched against the quote's symbol, and remove() drops only the first
    		    // equal entry, so a duplicated code is placed once per matching quote.
    		    if (this.groupedCodes.get(key).contains(sortedEntries.get(i).getSymbol())) {
    		    	listCodes.add(sortedEntries.get(i).getSymbol());
    		    	this.groupedCodes.get(key).remove(sortedEntries.get(i).getSymbol());
    		    }
    		}
    		listCodes.addAll(this.groupedCodes.get(key));

    		this.groupedCodes.get(key).clear();
    		// The new list holds the same number of codes, so groupRanges needs no recomputation.
    		this.groupedCodes.put(key, listCodes);
		}
    	this.notifyDataSetChanged();
    }

    /**
     * Works like sortByLastPrice but orders by change percent. Double.compare ranks NaN above
     * every number, so NaN percents end up last ascending and first descending.
     */
    public void sortByChangePercent(final boolean isAscending){

    	for (String key : this.groupedCodes.keySet()) {

    		List<StockQuote> sortedEntries = new ArrayList<StockQuote>(quotes.values());
    		Collections.sort(sortedEntries,	new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return this.compareByChangePercent((StockQuote) o1, (StockQuote) o2);
				}

				public int compareByChangePercent(StockQuote val1, StockQuote val2) {
					return Double.compare(val1.getChangePercent(), val2.getChangePercent());
				}

			});

    		if(!isAscending){
    			Collections.reverse(sortedEntries);
    		}

    		ArrayList<String> listCodes = new ArrayList<String>();
    		for (int i = 0, s = sortedEntries.size(); i < s; i++) {
    		    if (this.groupedCodes.get(key).contains(sortedEntries.get(i).getSymbol())) {
    		    	listCodes.add(sortedEntries.get(i).getSymbol());
    		    	this.groupedCodes.get(key).remove(sortedEntries.get(i).getSymbol());
    		    }
    		}
    		listCodes.addAll(this.groupedCodes.get(key));

    		this.groupedCodes.get(key).clear();
    		this.groupedCodes.put(key, listCodes);
		}
    	this.notifyDataSetChanged();
    }

    public void setDisableSettings(boolean disableSettings) {
		this.disableSettings = disableSettings;
	}

    public void setPriceSettings(Market priceSettings) {
		this.priceSettings = priceSettings;
	}

	/**
	 * One row per group header plus one per code. For example, two groups holding 2 and 3 codes
	 * give 7. A group whose list is null adds only its header.
	 */
	@Override
	public int getCount() {

		int totalSize = 0;
		int groupSize = this.groupKeys.size();

		totalSize += groupSize;
		for(int i = 0; i < groupSize; i++){
			String groupKey = this.groupKeys.get(i);
			ArrayList<String> codesInGroup = groupedCodes.get(groupKey);
			if(codesInGroup != null){
				totalSize += codesInGroup.size();
			}
		}

		return totalSize;
	}

	/**
	 * No item is exposed by position; a bound row carries its code in the view tag instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no keys or ranges, the given convertView is returned untouched.
		if(this.groupRanges.size() > 0 && this.groupKeys.size() > 0){

			//detect the correct group
			if(this.groupRanges.get(this.groupKeys.get(this.currentGroupIndex)).getEnd() < position ||
					position < this.groupRanges.get(this.groupKeys.get(this.currentGroupIndex)).getStart()){

				this.currentGroupIndex = 0;
				// The loop stops at the first range containing the position. If none matches, the
				// index is left at the last group scanned.
				for(int i = 0, l = this.groupRanges.size(); i < l; i++){
					this.currentGroupIndex = i;
					if(this.groupRanges.get(this.groupKeys.get(this.currentGroupIndex)).getEnd() >= position &&
							position >= this.groupRanges.get(this.groupKeys.get(this.currentGroupIndex)).getStart()){
						break;
					}
				}
			}

			String groupKeyAtPosition = this.groupKeys.get(this.currentGroupIndex);
			int firstRow = this.groupRanges.get(groupKeyAtPosition).getStart();
			int count = 0;

			// The start of a range is always its header row.
			if(firstRow == position){
				// An empty group key gets a bare placeholder view with no text in place of the
				// inflated header.
				if(EmptyChecks.isEmpty(groupKeyAtPosition)){
					// blank section header
					View v = new View(this.context);

					v.setTag("SUB_HEADER");

					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					return v;
				}else{

					// show section header text
					final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.groupHeader, null);
					// This tag lets the reuse check below recognise a header view.
					convertView.setTag("SUB_HEADER");

					TextView txtGroupTitle = (TextView) convertView.findViewById(R.id.groupTitle);
					// For example, key "Tech" shows as "#Tech".
					txtGroupTitle.setText("#" + groupKeyAtPosition);

					TextView txtGroupCount = (TextView) convertView.findViewById(R.id.groupCount);

					count = (this.groupedCodes.get(groupKeyAtPosition) == null)? 0: this.groupedCodes.get(groupKeyAtPosition).size();

					txtGroupCount.setText(context.getString(R.string.groupCountFormat, count));
				}
			}else{

				// findViewWithTag also matches the view's own tag, so a recycled header is
				// replaced by a freshly inflated row.
				if(convertView == null || convertView.findViewWithTag("SUB_HEADER") != null){
					// a header view cannot be reused as a row
					final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.quoteRow, null);
				}
				// Rows are offset by the header. For example, position 5 in a group starting at 3
				// reads index 1, the group's second code.
				convertView = this.bindRow(convertView, this.groupedCodes.get(groupKeyAtPosition).get(position - firstRow - 1));
			}
		}
		return convertView;
	}

	/**
	 * Fills a recycled or new row for one code. Every field and icon is set or hidden on each
	 * call, so nothing from the row's previous code remains. The context is cast to BaseActivity
	 * throughout, so this adapter needs one.
	 */
	private View bindRow(View view, String code){

		if(!EmptyChecks.isEmpty(code)){
			view.setTag(code);

			MarketSymbol marketSymbol = MarketSymbol.parse(code);
			MarketType marketType = (SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket()))? MarketType.INDEX: MarketType.STOCK;
			Market settings = disableSettings? null: priceSettings;

    		((AutoResizeTextView)view.findViewById(R.id.symbolText)).setFittedText(
				marketSymbol.getSymbol() + ":" + marketSymbol.getMarket().getRegionCode());

    		// Markets without a case here hide the icon, which also clears an icon left by reuse.
    		switch (marketSymbol.getMarket()) {
	            case HKEX:
	            	view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.marketIcon)), ((BaseActivity)context), R.attr.hkexIcon);
	                break;
	            case SH_A:
	            case SH_N_CONNECT:
	            	view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.marketIcon)), ((BaseActivity)context), R.attr.shanghaiIcon);
	                break;
	            case SZ_A:
	            case SZ_N_CONNECT:
	            	view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.marketIcon)), ((BaseActivity)context), R.attr.shenzhenIcon);
	                break;
	            case USEX:
	            	view.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.marketIcon)), ((BaseActivity)context), R.attr.usIcon);
	                break;
	            default:
	            	view.findViewById(R.id.marketIcon).setVisibility(View.GONE);
    		}

    		StockQuote quote = this.quotes.get(code);
    		// A last price of -1 or below, or a NaN change or percent, leaves that field blank.
    		// Without a quote, the else branch blanks all texts and hides both indicators, while
    		// the symbol text keeps the parsed symbol and region code. With a quote, the symbol
    		// text is rewritten as symbol, market code and formatted timestamp.
    		if(quote != null){

    			((AutoResizeTextView)view.findViewById(R.id.nameText)).setFittedText(quote.getName());
    			((AutoResizeTextView)view.findViewById(R.id.symbolText)).setFittedText(
    					quote.getSymbol() + ":" + quote.getMarketCode() + " | " +
    					this.formatTimestamp(this.timestamps.get(code)));

    			((AutoResizeTextView)view.findViewById(R.id.lastPriceText)).setFittedText(
    					(quote.getLastPrice() > -1)? NumberFormatter.getInstance().formatString(
    							settings, marketType, DataField.PRICE, String.valueOf(quote.getLastPrice())): "");
    			((AutoResizeTextView)view.findViewById(R.id.changeText)).setFittedText(
    					(!Float.isNaN(quote.getChange()))? NumberFormatter.getInstance().formatString(
    							settings, marketType, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())): "");
    			((AutoResizeTextView)view.findViewById(R.id.changePercentText)).setFittedText(
    					(!Float.isNaN(quote.getChangePercent()))? NumberFormatter.getInstance().formatString(
    							settings, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getChangePercent())): "");

    			// Colours follow the sign of the change, not the price. Zero and NaN are neither
    			// above nor below zero, so both get the unchanged styles.
    			this.colorLastPrice(view, quote.getChange());
    			this.colorChange(view, quote.getChange());

    			// hideIndicators overrides the quote, so both indicators stay hidden whatever it
    			// reports.
    			if(!hideIndicators && quote.hasPrimaryIndicator()){
					view.findViewById(R.id.primaryIndicator).setVisibility(View.VISIBLE);

					if(quote.isPrimaryIndicatorOn()){
						ViewStyler.setImageRes(((ImageView)view.findViewById(R.id.primaryIndicator)), ((BaseActivity)context), R.attr.primaryIndicatorOn);
					}else{
						ViewStyler.setImageRes(((ImageView)view.findViewById(R.id.primaryIndicator)), ((BaseActivity)context), R.attr.primaryIndicatorOff);
					}
     			}else{
     				view.findViewById(R.id.primaryIndicator).setVisibility(View.GONE);
     			}

    			if(!hideIndicators && quote.hasSecondaryIndicator()){

    				view.findViewById(R.id.secondaryIndicator).setVisibility(View.VISIBLE);

    				// The secondary icon shows as filled when the quote lists at least one item,
    				// and as empty otherwise.
    				if(quote.getSecondaryIndicatorItems().size() > 0){
						ViewStyler.setImageRes(((ImageView)view.findViewById(R.id.secondaryIndicator)), ((BaseActivity)context), R.attr.secondaryIndicatorFilled);
    				}else{
						ViewStyler.setImageRes(((ImageView)view.findViewById(R.id.secondaryIndicator)), ((BaseActivity)context), R.attr.secondaryIndicatorEmpty);
    				}
    			}else{
     				view.findViewById(R.id.secondaryIndicator).setVisibility(View.GONE);
     			}

    		}else{
    			((AutoResizeTextView)view.findViewById(R.id.nameText)).setFittedText("");
    			((AutoResizeTextView)view.findViewById(R.id.lastPriceText)).setFittedText("");
    			((AutoResizeTextView)view.findViewById(R.id.changeText)).setFittedText("");
    			((AutoResizeTextView)view.findViewById(R.id.changePercentText)).setFittedText("");
 				view.findViewById(R.id.secondaryIndicator).setVisibility(View.GONE);
 				view.findViewById(R.id.primaryIndicator).setVisibility(View.GONE);
    		}
		}else{
			// For an empty code only the tag is reset; texts and icons are left as they were.
			view.setTag(""); //ensure blank rows are empty
		}
		return view;
	}

	/**
	 * Parses with the resource source pattern in the default locale and re-formats with the
	 * display pattern in Locale.US. Unparseable input is returned as received, and null or empty
	 * input is passed back unchanged.
	 */
	private String formatTimestamp(String rawTimestamp){

		if(!EmptyChecks.isEmpty(rawTimestamp)){

			SimpleDateFormat sdf = new SimpleDateFormat(
					context.getResources().getString(R.string.timestampSourceFormat));

			SimpleDateFormat formattedSdf = new SimpleDateFormat(
					context.getResources().getString(R.string.timestampDisplayFormat), Locale.US);

			String formattedTimestamp = rawTimestamp;
			try {
				Date date = sdf.parse(rawTimestamp);
				formattedTimestamp = formattedSdf.format(date);
			} catch (ParseException e) {
				//use raw timestamp default
			}

			return formattedTimestamp;
		}else{
			return rawTimestamp;
		}
	}

	/**
	 * The attribute is applied through ViewStyler to the last-price text only.
	 */
	private void colorLastPrice(View convertView, float change){

		int resourceId = 0;
		if(change > 0){
			resourceId = R.attr.lastPriceUp;
		}else if(change < 0){
			resourceId = R.attr.lastPriceDown;
		}else{
			resourceId = R.attr.lastPriceUnchanged;
		}
		ViewStyler.setTextStyle(((TextView) convertView.findViewById(R.id.lastPriceText)), ((BaseActivity)context), resourceId);
	}

	/**
	 * The change and percent texts get the same attribute, so both always share one colour.
	 */
	private void colorChange(View convertView, float change){

		int resourceId = 0;
		if(change > 0){
			resourceId = R.attr.changeUp;
		}else if(change < 0){
			resourceId = R.attr.changeDown;
		}else{
			resourceId = R.attr.changeUnchanged;
		}
		ViewStyler.setTextStyle(((TextView) convertView.findViewById(R.id.changeText)), ((BaseActivity)context), resourceId);
		ViewStyler.setTextStyle(((TextView) convertView.findViewById(R.id.changePercentText)), ((BaseActivity)context), resourceId);
	}
}
