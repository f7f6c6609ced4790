/*
 * Supplies a sectioned watchlist to an Android list, where each header string takes one row and is
 * followed by one row per symbol string stored under it in subItems. setHeaders must be called
 * before setSubItems, because setSubItems computes each section's first and last row into
 * headerRanges. getCount and getView both rely on that layout, and getView caches the index of the
 * last section it found. Each symbol row is filled by one of two binders, chosen per market from
 * AppState: bindQuoteRow reads a StockQuote, while bindStreamingRow derives price, change and
 * percentage from separate price maps plus remark and flag maps. Both binders share the
 * market-icon choice and the sign-based styling of applyPriceColor and applyChangeColor, and the
 * sort methods reorder each section's list in place.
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
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Header views carry the tag SUB_HEADER, symbol rows carry their symbol key, and rows whose symbol
 * fails to parse carry an empty tag. getView uses the SUB_HEADER tag to avoid binding a symbol
 * into a recycled header view.
 */
public class WatchlistAdapter6 extends BaseAdapter {

    private Context context;

    /**
     * Note text per symbol key, shown as the row name in streaming rows.
     */
    private HashMap<String, String> remarks;
    /**
     * Full quotes per symbol key, read only by bindQuoteRow.
     */
    private HashMap<String, StockQuote> quotes;

    /**
     * Streaming values per symbol key. sortByPrice and sortByChangeRate unbox lastPrices and
     * previousCloses entries directly, so every symbol in subItems needs an entry in both before
     * those sorts run.
     */
    private HashMap<String, Float> lastPrices;
    private HashMap<String, Float> previousCloses;
    private HashMap<String, Float> dayHighs;
    private HashMap<String, Float> dayLows;

    private boolean expanded = false;
    /**
     * Per symbol key, whether the pending and alert icons of a streaming row show their on image;
     * a missing key shows the off image.
     */
    private HashMap<String, Boolean> pendingFlags = null;
    private HashMap<String, Boolean> alertFlags = null;

    /**
     * When true, both binders hide the alert and pending icons whatever the quote data says.
     */
    private boolean iconsHidden = false;

    /**
     * Passed to NumberFormatter with every price, change and percentage value.
     */
    private Market marketContext;

    /**
     * Symbol strings per header, in display order. The lists are held by reference, so sorting
     * also reorders the lists the caller passed in.
     */
    private HashMap<String, ArrayList<String>> subItems;
    private ArrayList<String> headers;
    /**
     * Per header, the row of the header itself (start) and the row of its last item (end), both
     * inclusive; filled in by setSubItems.
     */
    private HashMap<String, SectionRange> headerRanges;

    /**
     * Index into headers of the section getView last resolved. Consecutive positions usually fall
     * in the same section, so the search is skipped when the cached section still contains the
     * position.
     */
    private int currentHeaderIndex = 0;

    /**
     * Every map and list starts empty, so lookups and getCount work before any setter runs.
     */
    public WatchlistAdapter6(Context context) {
        this.context = context;
        this.remarks = new HashMap<String, String>();
        this.lastPrices = new HashMap<String, Float>();
        this.previousCloses = new HashMap<String, Float>();
        this.dayHighs = new HashMap<String, Float>();
        this.dayLows = new HashMap<String, Float>();
        this.pendingFlags = new HashMap<String, Boolean>();
        this.alertFlags = new HashMap<String, Boolean>();
        this.subItems = new HashMap<String, ArrayList<String>>();
        this.headers = new ArrayList<String>();
        this.headerRanges = new HashMap<String, SectionRange>();
        this.quotes = new HashMap<String, StockQuote>();
    }

    /**
     * Drops all sections so getCount returns zero; the quote, price, remark and flag maps are
     * kept.
     */
    public void clearAll() {
        subItems.clear();
        headers.clear();
        headerRanges.clear();
        notifyDataSetChanged();
    }

    public void setIconsHidden(boolean iconsHidden) {
        this.iconsHidden = iconsHidden;
    }

    /**
     * Reparses a quote time string from the input format resource into the display format,
     * formatting the output with Locale.US. A new formatter pair is built on each call, and empty
     * input or text that fails to parse yields an empty string.
     */
    private String formatDate(final String date) {
        if (!EmptyChecks.isEmpty(date)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(context.getResources().getString(R.string.quoteTimeInputFormat));
            SimpleDateFormat sdf2 = new SimpleDateFormat(context.getResources().getString(R.string.quoteTimeDisplayFormat), Locale.US);
            try {
                return sdf2.format(sdf1.parse(date));
            } catch (ParseException t) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Replaces the quote map by reference and redraws; quote-bound rows of symbols missing from it
     * show only symbol and region.
     */
    public void setQuotes(HashMap<String, StockQuote> quotes) {
        this.quotes = quotes;
        notifyDataSetChanged();
    }

    public HashMap<String, StockQuote> getQuotes() {
        return quotes;
    }

    /**
     * Neither redraws nor recomputes ranges; call setSubItems afterwards so headerRanges matches
     * the new headers.
     */
    public void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
    }

    /**
     * Stores the items, recomputes each header's section range from the current headers and resets
     * the cached section index before redrawing.
     */
    public void setSubItems(HashMap<String, ArrayList<String>> subItems) {
        this.subItems = subItems;
        this.currentHeaderIndex = 0;

        // Each header takes one row, followed by its items; record the row range of every section.
        int size = headers.size();
        // With headers A (2 items) and B (3 items), A gets start 0 and end 2, with its items at
        // rows 1 and 2. current then becomes 2, so B starts at 3 and ends at 6, which matches a
        // getCount of 7.
        int current = 0;
        for(int index = 0; index < size; index++) {
            String key = headers.get(index);
            if (index == 0) {
                current = 0;
            } else {
                // Steps past the previous section's last row onto this section's header row.
                current += 1;
            }

            // A header with no list, or an empty one, gets an end equal to its start, so its
            // section is only the header row.
            int count = (subItems.get(key) == null ? 0 : subItems.get(key).size()) + current;

            headerRanges.put(key, new SectionRange(current, count));
            current = count;
        }

        notifyDataSetChanged();
    }

    /**
     * The flag maps are replaced without a redraw; the next redraw picks them up.
     */
    public void setPendingFlags(HashMap<String, Boolean> pendingFlags) {
        this.pendingFlags = pendingFlags;
    }

    public void setAlertFlags(HashMap<String, Boolean> alertFlags) {
        this.alertFlags = alertFlags;
    }

    public void setRemarks(HashMap<String, String> remarks) {
        this.remarks = remarks;
        notifyDataSetChanged();
    }

    public HashMap<String, String> getRemarks() {
        return remarks;
    }

    public void setLastPrices(HashMap<String, Float> lastPrices) {
        this.lastPrices = lastPrices;
        notifyDataSetChanged();
    }

    public void setPreviousCloses(HashMap<String, Float> previousCloses) {
        this.previousCloses = previousCloses;
        notifyDataSetChanged();
    }

    public void setDayHighs(HashMap<String, Float> dayHighs) {
        this.dayHighs = dayHighs;
        notifyDataSetChanged();
    }

    public void setDayLows(HashMap<String, Float> dayLows) {
        this.dayLows = dayLows;
        notifyDataSetChanged();
    }

    /**
     * Sorts every section's symbol strings in natural String order, then reverses them for
     * descending order. Section sizes do not change, so headerRanges stays valid without
     * recomputing.
     */
    public void sortByCode(boolean ascending) {
        Set<String> keys = subItems.keySet();
        for (String key : keys) {
            Collections.sort(subItems.get(key));
            if (!ascending) {
                Collections.reverse(subItems.get(key));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Orders each section by the lastPrices value of each symbol string, unboxed inside the
     * comparator; descending order is the ascending order reversed.
     */
    public void sortByPrice(final boolean ascending) {
        Set<String> keys = subItems.keySet();
        for (String key : keys) {
            Collections.sort(subItems.get(key), new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return comparePrices(lhs, rhs);
                }

                public int comparePrices(String lhs, String rhs) {
                    return Float.compare(lastPrices.get(lhs), lastPrices.get(rhs));
                }
            });
            if (!ascending) {
                Collections.reverse(subItems.get(key));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Orders each section by change rate, computed as last price minus previous close, divided by
     * previous close; for a last price of 11 and a previous close of 10, the rate is 0.1.
     */
    public void sortByChangeRate(final boolean ascending) {
        Set<String> keys = subItems.keySet();
        for (String key : keys) {
            Collections.sort(subItems.get(key), new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareChangeRates(lhs, rhs);
                }

                public int compareChangeRates(String lhs, String rhs) {

                    // The rate stays NaN unless both the last price and the previous close are
                    // positive.
                    double d1 = Double.NaN;
                    if(lastPrices.get(lhs) > 0 && previousCloses.get(lhs) > 0) {
                        d1 = (lastPrices.get(lhs) - previousCloses.get(lhs)) / previousCloses.get(lhs);
                    }
                    double d2 = Double.NaN;
                    if(lastPrices.get(rhs) > 0 && previousCloses.get(rhs) > 0) {
                        d2 = (lastPrices.get(rhs) - previousCloses.get(rhs)) / previousCloses.get(rhs);
                    }

                    // Double.compare places NaN rates after every other rate.
                    return Double.compare(d1, d2);
                }
            });
            // Reversing the ascending order puts the NaN rates first when sorting descending.
            if (!ascending) {
                Collections.reverse(subItems.get(key));
            }
        }
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMarketContext(Market marketContext) {
        this.marketContext = marketContext;
    }

    /**
     * Counts one row per header plus every item. A header without a list contributes only its own
     * row, the same layout that setSubItems records.
     */
    @Override
    public int getCount() {
        int count = headers.size();
        int size = count;
        for(int index = 0; index < size; index++) {
            ArrayList<String> list = subItems.get(headers.get(index));
            if(list != null) {
                count += list.size();
            }
        }
        return count;
    }

    /**
     * Rows are built from the adapter's maps directly, so no item object is exposed; the id is
     * just the position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns a header row when the position is its section's start, and otherwise binds the
     * symbol at that offset within the section. When no sections exist, the recycled view is
     * returned as it came in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(headerRanges.size() > 0 && headers.size() > 0) {

            // Find the section that contains this position unless the cached one already does.
            if(headerRanges.get(headers.get(currentHeaderIndex)).getEnd() < position || position < headerRanges.get(headers.get(currentHeaderIndex)).getStart()) {

                // Linear search from the first section. If no section contains the position, the
                // index is left at the last header.
                currentHeaderIndex = 0;

                int size = headerRanges.size();

                for(int index = 0; index < size; index++) {
                    currentHeaderIndex = index;

                    if(headerRanges.get(headers.get(currentHeaderIndex)).getEnd() >= position && position >= headerRanges.get(headers.get(currentHeaderIndex)).getStart()) {
                        break;
                    }
                }
            }

            String key = headers.get(currentHeaderIndex);

            int headerPos = headerRanges.get(key).getStart();

            if(headerPos == position) {
                // An empty header string gets a blank placeholder view instead of a titled header
                // layout.
                if(EmptyChecks.isEmpty(key)) {
                    View emptyHeader = new View(context);
                    emptyHeader.setTag("SUB_HEADER");
                    emptyHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return emptyHeader;
                } else {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Header rows are always inflated fresh and never reuse the recycled view. The
                    // title is the header prefixed with '#', and the count text formats the
                    // section's item count, with zero for a missing list.
                    convertView = inflater.inflate(R.layout.watchlistSubHeader, null);

                    // Tagged so that a later call for a symbol row does not bind into this header
                    // view.
                    convertView.setTag("SUB_HEADER");

                    ((TextView) convertView.findViewById(R.id.subHeaderTitle)).setText("#" + key);
                    ((TextView) convertView.findViewById(R.id.subHeaderCount)).setText(context.getString(R.string.subHeaderCountFormat, Integer.valueOf(subItems.get(key) != null ? subItems.get(key).size() : 0)));
                }
            } else {
                // View.findViewWithTag also matches the view itself, so a recycled header view is
                // replaced by a fresh symbol row layout.
                if (convertView == null || convertView.findViewWithTag("SUB_HEADER") != null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.watchlistRow, null);
                }

                // Offset within the section: with B's header at row 3, position 5 gives 5-3-1 = 1,
                // the second symbol of B.
                int pos = position - headerPos - 1;
                MarketSymbol symbol = MarketSymbol.parse(subItems.get(key).get(pos));

                if (symbol != null) {
                    // Markets whose entry in AppState's request map is STREAMING are bound from
                    // the separate price maps; any other value, including a missing entry, uses
                    // the StockQuote map.
                    if (AppState.getInstance().getPendingRequests().get(symbol.getMarket()) == QuoteFeedType.STREAMING) {
                        convertView = bindStreamingRow(convertView, symbol);
                    } else {
                        convertView = bindQuoteRow(convertView, symbol);
                    }
                } else {
                    // A symbol string that fails to parse leaves the row's old content in place
                    // but clears its tag.
                    convertView.setTag("");
                }
            }
        }

        return convertView;
    }

    /**
     * Fills a row from the StockQuote stored under the symbol key; when there is no quote, it
     * shows symbol and region code and blanks the other fields. Nothing is bound when the key
     * string is empty.
     */
    private View bindQuoteRow(View convertView, MarketSymbol symbol) {

        if (!EmptyChecks.isEmpty(symbol.toKeyString())) {
            convertView.setTag(symbol.toKeyString());

            MarketType marketType;
            // isValidCode decides between INDEX and STOCK formatting in NumberFormatter.
            if (SymbolValidator.isValidCode(symbol.getSymbol(), symbol.getMarket())) {
                marketType = MarketType.INDEX;
            } else {
                marketType = MarketType.STOCK;
            }

            // Markets in the same family share one icon attribute, and markets not listed hide the
            // icon.
            switch(symbol.getMarket()) {
                case HKEX:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.hkMarketIcon);
                    break;

                case SH_A:
                case SH_N_CONNECT:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.shMarketIcon);
                    break;

                case SZ_A:
                case SZ_N_CONNECT:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.szMarketIcon);
                    break;

                case USEX:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.usMarketIcon);
                    break;

                default:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.GONE);
                    break;
            }

            StockQuote quote = quotes.get(symbol.toKeyString());

            // The price is shown only when above -1, and the change and percentage only when not
            // NaN; otherwise each field is blanked.
            if (quote != null) {
                ((AutoResizeTextView) convertView.findViewById(R.id.symbolText)).setFittedText(quote.getCode() + ":" + quote.getMarketCode() + " | " + formatDate(quote.getUpdateTime()));
                ((AutoResizeTextView) convertView.findViewById(R.id.nameText)).setFittedText(quote.getName());
                ((AutoResizeTextView) convertView.findViewById(R.id.priceText)).setFittedText(quote.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(
                        this.marketContext,
                        marketType,
                        DataField.PRICE,
                        String.valueOf(quote.getLastPrice())) : "");
                ((AutoResizeTextView) convertView.findViewById(R.id.priceChangeText)).setFittedText(!Float.isNaN(quote.getPriceChange()) ? NumberFormatter.getInstance().formatString(
                            this.marketContext,
                            marketType,
                            DataField.PRICE_CHANGE,
                            String.valueOf(quote.getPriceChange())) : "");
                ((AutoResizeTextView) convertView.findViewById(R.id.percentChangeText)).setFittedText(!Float.isNaN(quote.getPriceChangePercent()) ?  NumberFormatter.getInstance().formatString(
                            this.marketContext,
                            marketType,
                            DataField.PRICE_PERCENTAGE_CHANGE,
                            String.valueOf(quote.getPriceChangePercent())) : "");

                // Both styles follow the sign of the price change. A NaN change falls through to
                // the unchanged style because both comparisons are false.
                applyPriceColor(convertView, quote.getPriceChange());
                applyChangeColor(convertView, quote.getPriceChange());

                // The alert icon shows only when icons are not hidden and the quote has an alert;
                // isAlertOn picks the on or off image.
                if (!iconsHidden && quote.hasAlert() == true) {
                    convertView.findViewById(R.id.alertIcon).setVisibility(View.VISIBLE);
                    if (quote.isAlertOn() == true) {
                        ViewStyler.setImageRes(
                                (ImageView) convertView.findViewById(R.id.alertIcon),
                                (BaseActivity) context,
                                R.attr.alertIconOn);
                    } else {
                        ViewStyler.setImageRes(
                                (ImageView) convertView.findViewById(R.id.alertIcon),
                                (BaseActivity) context,
                                R.attr.alertIconOff);
                    }
                } else {
                    convertView.findViewById(R.id.alertIcon).setVisibility(View.GONE);
                }

                // The pending icon shows the on image when the quote has at least one pending
                // item, and the off image otherwise.
                if (!iconsHidden && quote.hasPending() == true) {
                    convertView.findViewById(R.id.pendingIcon).setVisibility(View.VISIBLE);
                    if (quote.getPendingItems().size() > 0) {
                        ViewStyler.setImageRes(
                                (ImageView) convertView.findViewById(R.id.pendingIcon),
                                (BaseActivity) context,
                                R.attr.pendingIconOn);
                    } else {
                        ViewStyler.setImageRes(
                                (ImageView) convertView.findViewById(R.id.pendingIcon),
                                (BaseActivity) context,
                                R.attr.pendingIconOff);
                    }
                } else {
                    convertView.findViewById(R.id.pendingIcon).setVisibility(View.GONE);
                }

            } else {
                ((AutoResizeTextView) convertView.findViewById(R.id.symbolText)).setFittedText(symbol.getSymbol() + ":" + symbol.getMarket().getRegionCode());
                ((AutoResizeTextView) convertView.findViewById(R.id.nameText)).setFittedText("");
                ((AutoResizeTextView) convertView.findViewById(R.id.priceText)).setFittedText("");
                ((AutoResizeTextView) convertView.findViewById(R.id.priceChangeText)).setFittedText("");
                ((AutoResizeTextView) convertView.findViewById(R.id.percentChangeText)).setFittedText("");
                // Both icons are hidden, so a recycled row does not keep the icons of its previous
                // symbol.
                convertView.findViewById(R.id.pendingIcon).setVisibility(View.GONE);
                convertView.findViewById(R.id.alertIcon).setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Fills a row from the streaming maps keyed by symbol.toKeyString(): remarks for the name,
     * lastPrices for the price, and getChangeValue and getChangePercent for the two change fields.
     */
    private View bindStreamingRow(View convertView, MarketSymbol symbol) {

        if (symbol != null) {
            convertView.setTag(symbol.toKeyString());

            String localCode;
            try {
                // For symbols that pass isValid, the symbol is read as an integer and replaced by
                // its IndexCode name. Any exception during that lookup keeps the raw symbol.
                if (SymbolValidator.isValid(symbol))
                    localCode = IndexCode.getNameByValue(Integer.valueOf(symbol.getSymbol()));
                else
                    localCode = symbol.getSymbol();
            } catch (Exception t) {
                localCode = symbol.getSymbol();
            }

            MarketType marketType;
            // The same isValid test chooses INDEX or STOCK formatting for NumberFormatter.
            if (SymbolValidator.isValid(symbol)) {
                marketType = MarketType.INDEX;
            } else {
                marketType = MarketType.STOCK;
            }

            ((AutoResizeTextView) convertView.findViewById(R.id.symbolText)).setFittedText(localCode + ":" + symbol.getMarket().getRegionCode());
            ((AutoResizeTextView) convertView.findViewById(R.id.nameText)).setFittedText(EmptyChecks.isEmpty(this.remarks.get(symbol.toKeyString())) ? "" : this.remarks.get(symbol.toKeyString()));
            ((AutoResizeTextView) convertView.findViewById(R.id.priceText)).setFittedText(this.lastPrices.get(symbol.toKeyString()) != null && this.lastPrices.get(symbol.toKeyString()) > -1 ? NumberFormatter.getInstance().formatString(
                        this.marketContext,
                        marketType,
                        DataField.PRICE,
                        String.valueOf(this.lastPrices.get(symbol.toKeyString()))) : "");

            String change = getChangeValue(symbol.toKeyString());
            ((AutoResizeTextView) convertView.findViewById(R.id.priceChangeText)).setFittedText(EmptyChecks.isEmpty(change) ? "" : NumberFormatter.getInstance().formatString(
                        this.marketContext,
                        marketType,
                        DataField.PRICE_CHANGE,
                        change));

            String percentage = getChangePercent(symbol.toKeyString());
            ((AutoResizeTextView) convertView.findViewById(R.id.percentChangeText)).setFittedText(EmptyChecks.isEmpty(percentage) ? "" : NumberFormatter.getInstance().formatString(
                        this.marketContext,
                        marketType,
                        DataField.PRICE_PERCENTAGE_CHANGE,
                        percentage));

            // The change string is parsed back to a float for styling, and an empty change styles
            // both fields as unchanged.
            if (!"".equals(change)) {
                applyPriceColor(convertView, Float.valueOf(change));
                applyChangeColor(convertView, Float.valueOf(change));
            } else {
                applyPriceColor(convertView, Float.valueOf(0));
                applyChangeColor(convertView, Float.valueOf(0));
            }

            switch(symbol.getMarket()) {
                case HKEX:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.hkMarketIcon);
                    break;

                case SH_A:
                case SH_N_CONNECT:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.shMarketIcon);
                    break;

                case SZ_A:
                case SZ_N_CONNECT:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.szMarketIcon);
                    break;

                case USEX:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.marketIcon),
                            (BaseActivity) context,
                            R.attr.usMarketIcon);
                    break;

                default:
                    convertView.findViewById(R.id.marketIcon).setVisibility(View.GONE);
                    break;
            }

            // ic is derived only for symbols that fail isValid, using IndexCode.parseValue. It
            // stays 0 for other symbols, or when parsing throws NumberFormatException.
            int ic = 0;
            if(!SymbolValidator.isValid(symbol)) {
                try {
                    ic = Integer.valueOf(IndexCode.parseValue(symbol.getSymbol()));
                } catch (NumberFormatException t) {
                    ic = 0;
                }
            }

            // matchAlert and matchPending test whether ic is among the market's alert codes and
            // pending codes.
            boolean matchAlert = false;
            // The quote detail is only consulted when isQuoteReady reports true for this market.
            // Otherwise neither icon is matched.
            if(StreamingQuoteManager.getInstance(context).isQuoteReady(symbol.getMarket())) {
                matchAlert = StreamingQuoteManager.getInstance(context).getQuoteDetail(symbol.getMarket()).getAlertCodes().contains(ic);
            }

            boolean matchPending = false;
            if(StreamingQuoteManager.getInstance(context).isQuoteReady(symbol.getMarket())) {
                matchPending = StreamingQuoteManager.getInstance(context).getQuoteDetail(symbol.getMarket()).getPendingCodes().contains(ic);
            }

            // A matched alert shows the on image only when alertFlags holds true for the key; a
            // missing or false entry shows the off image.
            if (!iconsHidden && matchAlert == true) {
                convertView.findViewById(R.id.alertIcon).setVisibility(View.VISIBLE);
                if (alertFlags.containsKey(symbol.toKeyString()) && alertFlags.get(symbol.toKeyString()) == true) {
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.alertIcon),
                            (BaseActivity) context,
                            R.attr.alertIconOn);
                } else {
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.alertIcon),
                            (BaseActivity) context,
                            R.attr.alertIconOff);
                }
            } else {
                convertView.findViewById(R.id.alertIcon).setVisibility(View.GONE);
            }

            // The pending icon follows the same rule, using pendingFlags.
            if (!iconsHidden && matchPending == true) {
                convertView.findViewById(R.id.pendingIcon).setVisibility(View.VISIBLE);
                if (pendingFlags.containsKey(symbol.toKeyString()) && pendingFlags.get(symbol.toKeyString()) == true) {
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.pendingIcon),
                            (BaseActivity) context,
                            R.attr.pendingIconOn);
                } else {
                    ViewStyler.setImageRes(
                            (ImageView) convertView.findViewById(R.id.pendingIcon),
                            (BaseActivity) context,
                            R.attr.pendingIconOff);
                }
            } else {
                convertView.findViewById(R.id.pendingIcon).setVisibility(View.GONE);
            }

        } else {
            // For a null symbol, this only clears the tag.
            convertView.setTag("");
        }

        return convertView;
    }

    /**
     * Returns last price minus previous close as text, or an empty string unless the previous
     * close is positive and the last price is above -1; a missing map entry counts as -1. For a
     * last price of 10.5 and a previous close of 10, it returns "0.5".
     */
    private String getChangeValue(final String mkItem) {
        float prev = previousCloses.get(mkItem) == null ? -1 : previousCloses.get(mkItem);
        float last = lastPrices.get(mkItem) == null ? -1 : lastPrices.get(mkItem);
        if (prev > 0 && last > -1) {
            return String.valueOf(last - prev);
        } else {
            return "";
        }
    }

    /**
     * Uses the same guard as getChangeValue, scaled to percent: a last price of 10.5 over a
     * previous close of 10 gives 5.0.
     */
    private String getChangePercent(final String mkItem) {
        float prev = previousCloses.get(mkItem) == null ? -1 : previousCloses.get(mkItem);
        float last = lastPrices.get(mkItem) == null ? -1 : lastPrices.get(mkItem);
        if (prev > 0 && last > -1) {
            return String.valueOf((last - prev) / prev * 100);
        } else {
            return "";
        }
    }

    /**
     * Chooses the price text style by the sign of pc: positive gives up, negative gives down, and
     * zero or NaN gives unchanged.
     */
    private void applyPriceColor(View convertView, float pc) {
        int resId = 0;
        if (pc > 0) {
            resId = R.attr.priceUpStyle;
        } else if (pc < 0) {
            resId = R.attr.priceDownStyle;
        } else {
            resId = R.attr.priceUnchangedStyle;
        }
        ViewStyler.setTextStyle(
                (TextView) convertView.findViewById(R.id.priceText),
                (BaseActivity) context,
                resId);
    }

    /**
     * Applies one sign-based style to both the change and the percentage text, so the two fields
     * always share a style.
     */
    private void applyChangeColor(View convertView, float pc) {
        int resId = 0;
        if (pc > 0) {
            resId = R.attr.changeUpStyle;
        } else if (pc < 0) {
            resId = R.attr.changeDownStyle;
        } else {
            resId = R.attr.changeUnchangedStyle;
        }
        ViewStyler.setTextStyle(
                (TextView) convertView.findViewById(R.id.priceChangeText),
                (BaseActivity) context,
                resId);
        ViewStyler.setTextStyle(
                (TextView) convertView.findViewById(R.id.percentChangeText),
                (BaseActivity) context,
                resId);
    }
}
