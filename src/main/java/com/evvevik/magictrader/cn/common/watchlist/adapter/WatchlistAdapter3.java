/*
 * Flattens sectioned watchlists into one list adapter in which each section contributes a header
 * row followed by one row per composite code. Item rows are filled from a cache of quotes keyed by
 * that code. Callers set the section keys first, then the per-section code lists through
 * setSectionItems. That call turns the current keys into position ranges that getCount and getView
 * rely on. Quotes and per-code visibility flags are stored separately and looked up only while
 * binding, so they can be updated independently of the sections. The sort methods reorder codes
 * inside each section without changing section sizes, which keeps the computed ranges valid, and
 * then refresh the list.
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
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Sorting settings (e.g. by code) are managed by this Adapter.
 */
@Deprecated
public class WatchlistAdapter3 extends BaseAdapter {

    // Composite codes of each section, in display order
    private HashMap<String, ArrayList<String>> sectionItems;
    // Adapter positions spanned by each section: the header at the start, its items after it
    private HashMap<String, SectionRange> sectionRanges;

    // Section keys in display order
    private ArrayList<String> sectionKeys;

    // Caches
    private HashMap<String, StockQuote> quotes;
    /**
     * Per-code flag: an explicit false makes bindItem hide both badges and show the disabled mark,
     * while a missing entry behaves like true.
     */
    private HashMap<String, Boolean> visibilityFlags;

    // Options
    private Market displaySettings;
    /**
     * Index into sectionKeys of the section last matched in getView, kept so consecutive positions
     * in the same section skip the linear search; reset to 0 whenever ranges are rebuilt.
     */
    private int currentSectionIndex = 0;
    /**
     * When true, bindItem passes a null Market to the number formatter instead of displaySettings.
     */
    private boolean hidePrice = false;
    /**
     * When true, bindItem swaps the two change columns: the absolute change goes into the percent
     * view and the percentage into the change view.
     */
    private boolean changeFirst = false;

    private Context context;

    /**
     * Starts with empty collections, so getCount returns 0 and getView hands back convertView
     * untouched until sections are supplied.
     */
    public WatchlistAdapter3(Context context) {
        this.context = context;
        sectionItems = new HashMap<>();
        sectionKeys = new ArrayList<>();
        sectionRanges = new HashMap<>();
        quotes = new HashMap<>();
        visibilityFlags = new HashMap<>();
    }

    /**
     * Empties sections, ranges and quotes so the list shows nothing, while visibility flags and
     * the cached section index are kept. setSectionKeys and setSectionItems store the caller's
     * collections directly, so clearing here also empties those caller-owned collections.
     */
    public void clearQuotes() {
        sectionItems.clear();
        sectionKeys.clear();
        sectionRanges.clear();
        quotes.clear();
        notifyDataSetChanged();
    }


    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setChangeFirst(boolean escort) {
        this.changeFirst = escort;
    }

    /**
     * Must be called before setSectionItems, because ranges are computed only from the keys
     * present at that moment; the list is held by reference.
     */
    public void setSectionKeys(ArrayList<String> sections) {
        this.sectionKeys = sections;
    }

    /**
     * Gives each key in sectionKeys a start and an end adapter position: the start is the header
     * row and the end is the last item, so a section of n codes spans n + 1 positions. Example:
     * keys A (2 codes) and B (3 codes) give A = 0..2 and B = 3..6, matching getCount of 2 + 5 = 7.
     * Existing ranges are overwritten per key rather than cleared.
     */
    public void setSectionItems(HashMap<String, ArrayList<String>> items) {
        sectionItems = items;
        currentSectionIndex = 0;

        int lastItemIndex = 0;
        int sectionIndex = 0;
        int itemIndex = 0;
        for (String section : sectionKeys) {

            // The first section starts at position 0, and every later one starts right after the
            // previous section's end.
            if (sectionIndex == 0) {
                lastItemIndex = 0;
            } else {
                lastItemIndex = itemIndex + 1;
            }

            // itemIndex becomes this section's end, which is its start plus its code count; a key
            // with no list counts as zero, so start == end and only the header row exists.
            itemIndex = (items.get(section) == null ? 0 : items.get(section).size()) + lastItemIndex;

            sectionRanges.put(section, new SectionRange(lastItemIndex, itemIndex));

            sectionIndex = sectionIndex + 1;
        }
    }


    /**
     * Stores a quote without touching any existing visibility flag for the code.
     */
    public void putQuote(String compositeCode, StockQuote quote, String type) {
        putQuoteWithVisibility(compositeCode, quote, type, null);
    }

    /**
     * A null changeable leaves any earlier flag for the code in place. Neither put method calls
     * notifyDataSetChanged, so callers refresh the list after a batch of updates.
     */
    public void putQuoteWithVisibility(String compositeCode, StockQuote quote, String type, Boolean changeable) {
        try {
            quotes.put(compositeCode, quote);

            if (changeable != null) {
                visibilityFlags.put(compositeCode, changeable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the live cache map, so changes made through it affect later binds.
     */
    public HashMap<String, StockQuote> getQuotes() {
        return quotes;
    }

    /**
     * Sorts each section's codes in natural String order and reverses them for descending; the
     * lists are sorted in place, so section sizes and ranges stay valid.
     */
    public void sortByCode(boolean ascending) {

        for (String section : sectionItems.keySet()) {
            Collections.sort(sectionItems.get(section));

            if (!ascending) {
                Collections.reverse(sectionItems.get(section));
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Orders each section by the last price of the cached quotes. For each section, all cached
     * quotes are sorted and walked in order, and each quote whose code is in the section moves
     * that code into the new list; codes without a quote keep their previous relative order at the
     * tail. Example: section [A, B, C, D] with A = 5, B = NaN, C = 3 and no quote for D gives [B,
     * C, A, D] ascending and [A, C, B, D] descending.
     */
    public void sortByPrice(boolean ascending) {

        for (String section : sectionItems.keySet()) {

            List<StockQuote> sorted = new ArrayList(quotes.values());

            Collections.sort(sorted, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return comparePrice((StockQuote) lhs, (StockQuote) rhs);
                }

                // A NaN price ranks below any real price, so ascending order lists unpriced quotes
                // first; two NaNs or two numbers fall through to Float.compare.
                public int comparePrice(StockQuote o1, StockQuote o2) {
                    if (!Float.isNaN(o1.getLastPrice()) && Float.isNaN(o2.getLastPrice()))
                        return 1;
                    if (Float.isNaN(o1.getLastPrice()) && !Float.isNaN(o2.getLastPrice()))
                        return -1;

                    return Float.compare(o1.getLastPrice(), o2.getLastPrice());

                }
            });


            // Descending reverses the whole ascending order, so NaN prices end up after every
            // priced code that was matched.
            if (!ascending) {
                Collections.reverse(sorted);
            }

            ArrayList<String> sortedValues = new ArrayList<>();
            for (int i = 0; i < sorted.size(); i++) {
                try {
                    String code = MarketSymbol.fromQuote(sorted.get(i));
                    // Each match is removed from the old list, so what remains afterwards is
                    // exactly the codes that no quote claimed.
                    if (sectionItems.get(section).contains(code)) {
                        sortedValues.add(code);
                        sectionItems.get(section).remove(code);
                    }
                } catch (Exception e) {
                    // A quote whose code cannot be built is skipped, so its code, if present in
                    // the section, stays among the leftovers.
                    e.printStackTrace();
                }
            }

            sortedValues.addAll(sectionItems.get(section));

            // Replacing the value under an existing key is not a structural change to the HashMap,
            // so the keySet iteration continues without a ConcurrentModificationException.
            sectionItems.get(section).clear();
            sectionItems.put(section, sortedValues);
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the same move-matched-codes scheme as sortByPrice, keyed on change percent; NaN ranks
     * lowest in ascending order, and a failed code conversion is ignored without logging.
     */
    public void sortByChangePercent(boolean ascending) {

        for (String section : sectionItems.keySet()) {
            List<StockQuote> sorted = new ArrayList(quotes.values());

            Collections.sort(sorted, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareChangePercent((StockQuote) lhs, (StockQuote) rhs);
                }

                public int compareChangePercent(StockQuote o1, StockQuote o2) {
                    if (!Float.isNaN(o1.getChangePercent()) && Float.isNaN(o2.getChangePercent()))
                        return 1;
                    if (Float.isNaN(o1.getChangePercent()) && !Float.isNaN(o2.getChangePercent()))
                        return -1;

                    return Float.compare(o1.getChangePercent(), o2.getChangePercent());
                }
            });

            if (!ascending) {
                Collections.reverse(sorted);
            }

            ArrayList<String> sortedValues = new ArrayList<>();
            for (int i = 0; i < sorted.size(); i++) {
                try {
                    String code = MarketSymbol.fromQuote(sorted.get(i));
                    if (sectionItems.get(section).contains(code)) {
                        sortedValues.add(code);
                        sectionItems.get(section).remove(code);
                    }
                } catch (Exception e) {

                }
            }

            sortedValues.addAll(sectionItems.get(section));

            sectionItems.get(section).clear();
            sectionItems.put(section, sortedValues);
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the same scheme as sortByPrice, keyed on absolute change; NaN ranks lowest in ascending
     * order, and conversion failures are ignored without logging.
     */
    public void sortByChange(boolean ascending) {

        for (String section : sectionItems.keySet()) {
            List<StockQuote> sorted = new ArrayList(quotes.values());

            Collections.sort(sorted, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareChange((StockQuote) lhs, (StockQuote) rhs);
                }

                public int compareChange(StockQuote o1, StockQuote o2) {
                    if (!Float.isNaN(o1.getChange()) && Float.isNaN(o2.getChange()))
                        return 1;
                    if (Float.isNaN(o1.getChange()) && !Float.isNaN(o2.getChange()))
                        return -1;

                    return Float.compare(o1.getChange(), o2.getChange());
                }
            });

            if (!ascending) {
                Collections.reverse(sorted);
            }

            ArrayList<String> sortedValues = new ArrayList<>();
            for (int i = 0; i < sorted.size(); i++) {
                try {
                    String code = MarketSymbol.fromQuote(sorted.get(i));
                    if (sectionItems.get(section).contains(code)) {
                        sortedValues.add(code);
                        sectionItems.get(section).remove(code);
                    }
                } catch (Exception e) {

                }
            }

            sortedValues.addAll(sectionItems.get(section));

            sectionItems.get(section).clear();
            sectionItems.put(section, sortedValues);
        }

        notifyDataSetChanged();
    }

    public void setHidePrice(boolean hide) {
        hidePrice = hide;
    }

    /**
     * Market passed to the number formatter unless hidePrice is set.
     */
    public void setMarket(Market settings) {
        this.displaySettings = settings;
    }

    /**
     * Counts one header row per section key plus each section's code count; keys without a list
     * add only their header, matching the ranges from setSectionItems.
     */
    @Override
    public int getCount() {
        int count = sectionKeys.size();
        for (String section : sectionKeys) {

            ArrayList<String> sectionItemList = sectionItems.get(section);
            if (sectionItemList != null) {
                count = count + sectionItemList.size();
            }
        }
        return count;
    }

    /**
     * Rows are not backed by item objects; a bound item row carries its composite code in its tag
     * instead.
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
     * Maps a flat position to a section and a row through sectionRanges: the section's start
     * position is its header, and later positions index its code list. Example with A = 0..2 and B
     * = 3..6: position 3 is B's header, and position 5 binds B's code at 5 - 3 - 1 = 1. With no
     * ranges or no keys, convertView is returned unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        if (sectionRanges.size() > 0 && sectionKeys.size() > 0) {
            // Look up the section again only when the position left the cached one
            if (sectionRanges.get(sectionKeys.get(currentSectionIndex)).getEnd() < position
                    || position < sectionRanges.get(sectionKeys.get(currentSectionIndex)).getStart()) {
                currentSectionIndex = 0;
                // Linear scan from the first section; if no range contains the position, the index
                // is left on the last section checked.
                for (int i = 0; i < sectionRanges.size(); i++) {
                    currentSectionIndex = i;
                    if (sectionRanges.get(sectionKeys.get(currentSectionIndex)).getEnd() >= position
                            && position >= sectionRanges.get(sectionKeys.get(currentSectionIndex)).getStart()) {
                        break;
                    }
                }
            }

            String itemSectionKey = (sectionKeys.get(currentSectionIndex));
            int sectionPosition = sectionRanges.get(itemSectionKey).getStart();

            if (sectionPosition == position) {

                // An empty section key gets a blank, height-wrapping placeholder instead of a
                // titled header; it is still tagged as a header so it is never reused for an item
                // row.
                if (EmptyChecks.isEmpty(itemSectionKey)) {
                    View other = new View(context);
                    other.setTag("SUB_HEADER");
                    other.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));

                    return other;
                }

                // Headers are inflated fresh on every call rather than reusing convertView.
                itemView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.watchlist_section_header, null);
                itemView.setTag("SUB_HEADER");

                ((TextView) itemView.findViewById(R.id.section_title)).setText("#" + itemSectionKey);
                ((TextView) itemView.findViewById(R.id.section_count)).setText(
                        context.getString(R.string.section_item_count, (sectionItems.get(itemSectionKey) == null ? 0 : sectionItems.get(itemSectionKey).size())));

            } else {
                // A recycled view is reused only if it is not a header; findViewWithTag also
                // matches the view itself, so a tagged header or placeholder forces a new item
                // layout.
                if (convertView == null
                        || convertView.findViewWithTag("SUB_HEADER") != null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.watchlist_item, null);
                }
                itemView = bindItem(convertView, sectionItems.get(itemSectionKey).get(position - sectionPosition - 1));
            }
        }

        return itemView;
    }

    /**
     * Fills an item layout for one composite code from the quote cache and the current options,
     * and tags the view with that code. An empty code sets an empty tag and returns the view
     * without touching its children.
     */
    private View bindItem(View convertView, String compositeCode) {
        View itemView = convertView;

        if (EmptyChecks.isEmpty(compositeCode)) {
            itemView.setTag("");
            return itemView;
        }

        itemView.setTag(compositeCode);

        // Local copy, so hidePrice can null the Market for this bind without changing the field.
        Market displaySettings = this.displaySettings;
        if (hidePrice) {
            displaySettings = null;
        }

        MarketSymbol marketSymbol = MarketSymbol.parse(compositeCode);
        StockQuote quote = quotes.get(compositeCode);

        // Codes that SymbolValidator accepts for their market are formatted as INDEX, and all
        // others as STOCK.
        MarketType marketType;
        if (SymbolValidator.isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket())) {
            marketType = MarketType.INDEX;
        } else {
            marketType = MarketType.STOCK;
        }

        ((AutoResizeTextView) itemView.findViewById(R.id.item_code)).setFittedText(marketSymbol.getSymbol() + ":" + marketSymbol.getMarket().getRegionCode());
        // Shows a flag for the listed markets and hides it for any other market; this runs even
        // when no quote is cached.
        switch (marketSymbol.getMarket()) {
            case HKEX:
                itemView.findViewById(R.id.market_flag).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.market_flag), (BaseActivity) context, R.attr.flag_hkex);
                break;
            case SH_A:
            case SH_N_CONNECT:
                itemView.findViewById(R.id.market_flag).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.market_flag), (BaseActivity) context, R.attr.flag_shanghai);
                break;
            case SZ_A:
            case SZ_N_CONNECT:
                itemView.findViewById(R.id.market_flag).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.market_flag), (BaseActivity) context, R.attr.flag_shenzhen);
                break;
            case USEX:
                itemView.findViewById(R.id.market_flag).setVisibility(View.VISIBLE);
                ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.market_flag), (BaseActivity) context, R.attr.flag_us);
                break;
            default:
                itemView.findViewById(R.id.market_flag).setVisibility(View.GONE);
        }

        // The code label set above gets the formatted update time appended as "symbol:region |
        // time"; formatDate yields an empty string for a missing or unparsable time.
        if (quote != null) {
            ((AutoResizeTextView) itemView.findViewById(R.id.item_code)).setFittedText(((AutoResizeTextView) itemView.findViewById(R.id.item_code)).getText().toString() + " | " + formatDate(quote.getUpdateTime()));

            ((AutoResizeTextView) itemView.findViewById(R.id.item_name)).setFittedText(quote.getName());

            ((AutoResizeTextView) itemView.findViewById(R.id.item_price)).setFittedText((quote.getLastPrice() > -1f ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE, String.valueOf(quote.getLastPrice())) : ""));

            // NaN change values render as empty text, as do prices not above -1.
            if (changeFirst) {
                ((AutoResizeTextView) itemView.findViewById(R.id.item_change_percent)).setFittedText((!Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : ""));
                ((AutoResizeTextView) itemView.findViewById(R.id.item_change)).setFittedText((!Float.isNaN(quote.getChangePercent()) ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getChangePercent())) : ""));

            } else {
                ((AutoResizeTextView) itemView.findViewById(R.id.item_change)).setFittedText((!Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : ""));
                ((AutoResizeTextView) itemView.findViewById(R.id.item_change_percent)).setFittedText((!Float.isNaN(quote.getChangePercent()) ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getChangePercent())) : ""));
            }

            // The range is shown as "low-high" only when both bounds are positive; otherwise it is
            // blanked.
            if (quote.getHigh() > 0
                    && quote.getLow() > 0) {
                ((AutoResizeTextView) itemView.findViewById(R.id.item_range))
                        .setFittedText(
                                (quote.getLow() > 0 ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE, String.valueOf(quote.getLow())) : "")
                                        + "-"
                                        + (quote.getHigh() > 0 ? NumberFormatter.getInstance().formatString(displaySettings, marketType, DataField.PRICE, String.valueOf(quote.getHigh())) : "")
                        );
            } else {
                ((AutoResizeTextView) itemView.findViewById(R.id.item_range)).setFittedText("");
            }

            // Both color helpers key on the absolute change. Price and the percent view follow
            // applyPriceColor, and the change view follows applyChangeColor; with changeFirst the
            // views swap content but not colors.
            applyPriceColor(itemView, quote.getChange());
            applyChangeColor(itemView, quote.getChange());

            // An explicit false flag replaces both badges with the disabled mark; otherwise the
            // mark is hidden and each badge follows the quote.
            if (visibilityFlags.containsKey(compositeCode) && !visibilityFlags.get(compositeCode)) {
                itemView.findViewById(R.id.item_badge).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_list_badge).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_disabled_mark).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.item_disabled_mark).setVisibility(View.GONE);

                if (quote.isBadgeShown()) {
                    itemView.findViewById(R.id.item_badge).setVisibility(View.VISIBLE);
                    if (quote.isBadgeActive()) {
                        ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.item_badge), (BaseActivity) context, R.attr.badge_active);
                    } else {
                        ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.item_badge), (BaseActivity) context, R.attr.badge_inactive);
                    }
                } else {
                    itemView.findViewById(R.id.item_badge).setVisibility(View.GONE);
                }

                if (quote.isListBadgeShown()) {
                    itemView.findViewById(R.id.item_list_badge).setVisibility(View.VISIBLE);
                    // The list badge shows filled or empty depending on whether the quote has any
                    // badge items.
                    if (quote.getBadgeItems().size() > 0) {
                        ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.item_list_badge), (BaseActivity) context, R.attr.list_badge_filled);
                    } else {
                        ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.item_list_badge), (BaseActivity) context, R.attr.list_badge_empty);
                    }
                } else {
                    itemView.findViewById(R.id.item_list_badge).setVisibility(View.GONE);
                }
            }
        } else {
            ((AutoResizeTextView) itemView.findViewById(R.id.item_name)).setFittedText("");
            ((AutoResizeTextView) itemView.findViewById(R.id.item_price)).setFittedText("");
            ((AutoResizeTextView) itemView.findViewById(R.id.item_change)).setFittedText("");
            ((AutoResizeTextView) itemView.findViewById(R.id.item_change_percent)).setFittedText("");
            ((AutoResizeTextView) itemView.findViewById(R.id.item_range)).setFittedText("");

            // Without a quote, every text except the code label is blanked and all three markers
            // are hidden, so a recycled row shows nothing from its previous code.
            itemView.findViewById(R.id.item_list_badge).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_badge).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_disabled_mark).setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Parses the quote time with the input pattern from resources (default locale) and reformats
     * it with the display pattern in Locale.US; empty input or a ParseException yields an empty
     * string.
     */
    private String formatDate(String timestampString) {

        if (!EmptyChecks.isEmpty(timestampString)) {
            SimpleDateFormat inDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.quote_time_input_format));
            SimpleDateFormat outDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.quote_time_display_format), Locale.US);
            try {
                return outDateFormat.format(inDateFormat.parse(timestampString));
            } catch (ParseException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Chooses a style attribute by the sign of diff: positive is up, negative is down, and zero or
     * NaN is unchanged, because NaN fails both comparisons. The style is applied to the price and
     * change-percent views.
     */
    private void applyPriceColor(View itemView, float diff) {
        int background = R.attr.text_price_unchanged;
        if (diff > 0) {
            background = R.attr.text_price_up;
        } else if (diff < 0) {
            background = R.attr.text_price_down;
        }

        ViewStyler.setTextStyle((TextView) itemView.findViewById(R.id.item_price), (BaseActivity) context, background);
        ViewStyler.setTextStyle((TextView) itemView.findViewById(R.id.item_change_percent), (BaseActivity) context, background);
    }

    /**
     * Same sign rule as applyPriceColor, but using the change-specific styles, and applied to the
     * change view only.
     */
    private void applyChangeColor(View itemView, float diff) {
        int background = R.attr.text_change_unchanged;
        if (diff > 0) {
            background = R.attr.text_change_up;
        } else if (diff < 0) {
            background = R.attr.text_change_down;
        }

        ViewStyler.setTextStyle((TextView) itemView.findViewById(R.id.item_change), (BaseActivity) context, background);
    }
}
