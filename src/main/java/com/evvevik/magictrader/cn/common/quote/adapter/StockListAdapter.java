/*
 * Binds a list of market symbols to quote rows that show a name, the symbol with its region, an
 * optional remark date, a price and its signed changes. Row order comes from the items list. The
 * values come from parallel maps keyed by each symbol's toKeyString(), which callers fill through
 * the getters and through setPinned or setAlerted. getView reads those maps for every row and
 * caches the child views in a holder stored as the row tag. clear() empties the list and every map
 * together, so no entry survives for a row that is gone.
 */
package com.evvevik.magictrader.cn.common.quote.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StockListAdapter extends BaseAdapter {

    private BaseActivity activity = null;

    private String listId = null;

    /**
     * Source of rows for getCount and getView. setItems stores the caller's list by reference, so
     * clear() also empties that caller's list.
     */
    private ArrayList<MarketSymbol> items = null;
    /**
     * Display names keyed by MarketSymbol.toKeyString(). Every map below uses the same key, and a
     * row with no entry in a map shows that field empty.
     */
    private HashMap<String, String> names = null;
    /**
     * Last prices. getView shows a price only when it is non-null and greater than -1, so -1 or -2
     * leave the cell blank while 0 or -0.5 are shown.
     */
    private HashMap<String, Float> prices = null;
    private HashMap<String, Float> priceChanges = null;
    private HashMap<String, Float> percentChanges = null;
    private HashMap<String, Boolean> pinned = null;
    private HashMap<String, Boolean> alerted = null;
    /**
     * Remark strings in the source date pattern. When a row's key is present, getView appends the
     * reformatted date to the subtitle after " | ".
     */
    private HashMap<String, String> remarks = null;

    private MarketType market = MarketType.STOCK;

    /**
     * Child views of one row, kept in the row's tag so that a recycled row is bound without new
     * findViewById lookups.
     */
    class StockViewHolder {

        ImageView marketIcon;
        ImageView alertIcon;
        ImageView pinIcon;
        AutoResizeTextView symbolText;
        AutoResizeTextView nameText;
        AutoResizeTextView priceText;
        AutoResizeTextView changeText;
        AutoResizeTextView percentText;
    }

    public StockListAdapter(BaseActivity activity, String listId) {
        this.activity = activity;
        this.listId = listId;

        items = new ArrayList<>();
        names = new HashMap<>();
        prices = new HashMap<>();
        priceChanges = new HashMap<>();
        percentChanges = new HashMap<>();
        remarks = new HashMap<>();

        pinned = new HashMap<>();
        alerted = new HashMap<>();
    }

    /**
     * Only the list is replaced. The maps keep entries for symbols no longer listed until clear().
     */
    public void setItems(ArrayList<MarketSymbol> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Matches by toKeyString() rather than by object identity, so a different MarketSymbol
     * instance with the same key counts as present. Returns false for a null or empty list.
     */
    public boolean contains(MarketSymbol item) {

        if (items != null) {
            for (MarketSymbol marketSymbol : items) {
                if (marketSymbol.toKeyString().equals(item.toKeyString())) {
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList<MarketSymbol> getItems() {
        return items;
    }

    /**
     * Returns the live map, not a copy. Entries put through it appear on the next getView, but
     * this adapter does not call notifyDataSetChanged for them.
     */
    public HashMap<String, String> getNames() {
        return names;
    }

    /**
     * Stores the flag under the key and redraws. getView reads the flag but currently hides the
     * icon either way.
     */
    public void setAlerted(String key, boolean isActive) {
        if (alerted != null){
            alerted.put(key, isActive);
            notifyDataSetChanged();
        }
    }

    public void setPinned(String key, boolean isPinned) {
        if (pinned != null) {
            pinned.put(key, isPinned);
            notifyDataSetChanged();
        }
    }

    public HashMap<String, Float> getPrices() {
        return prices;
    }

    public HashMap<String, Float> getPriceChanges() {
        return priceChanges;
    }

    public HashMap<String, Float> getPercentChanges() {
        return percentChanges;
    }

    public HashMap<String, String> getRemarks() {
        return remarks;
    }

    /**
     * Redraws once, after every collection has been emptied.
     */
    public void clear() {
        items.clear();
        names.clear();
        prices.clear();
        priceChanges.clear();
        percentChanges.clear();
        remarks.clear();
        alerted.clear();
        pinned.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always null. Row data is read through getItems(), getSymbol(), getName() and getMarket()
     * instead.
     */
    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    /**
     * Formats the raw symbol as a stock symbol for its market. Any failure, such as a position
     * outside the list, is logged and yields null.
     */
    public String getSymbol(int position) {

        try {
            return NumberFormatter.getInstance().formatString(getMarket(position), MarketType.STOCK, DataField.SYMBOL, items.get(position).getSymbol());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception, for example a position past the end of the list, falls back to Market.HKEX
     * rather than null.
     */
    public Market getMarket(int position) {

        try {
            return items.get(position).getMarket();
        } catch (Exception e) {
            return Market.HKEX;
        }
    }

    /**
     * Returns null both for a missing name and for a bad position.
     */
    public String getName(int position) {

        try {
            return names.get(items.get(position).toKeyString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A market not listed hides the icon, so a recycled row never keeps the icon of the symbol it
     * showed before.
     */
    private void setMarketIcon(Market market, ImageView img) {
        switch (market) {

            case HKEX:
                img.setVisibility(View.VISIBLE);
                ViewStyler.setImageRes(img, activity, R.attr.iconMarketHk);
                break;

            case SH_N_CONNECT:
            case SH_A:
                img.setVisibility(View.VISIBLE);
                ViewStyler.setImageRes(img, activity, R.attr.iconMarketSh);
                break;

            case SZ_N_CONNECT:
            case SZ_A:
                img.setVisibility(View.VISIBLE);
                ViewStyler.setImageRes(img, activity, R.attr.iconMarketSz);
                break;

            case USEX:
                img.setVisibility(View.VISIBLE);
                ViewStyler.setImageRes(img, activity, R.attr.iconMarketUs);
                break;

            default:
                img.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides the icon whatever flags are passed.
     */
    private void hideAlertIcon(boolean alertEnabled, boolean alertActive, ImageView img) {

        img.setVisibility(View.GONE);
    }

    private void hidePinIcon(boolean pinEnabled, boolean pinned, ImageView img) {

        img.setVisibility(View.GONE);
    }

    /**
     * A positive value picks the up style, a negative one the down style and zero the unchanged
     * style. For example 0.35 gives textPriceUp.
     */
    private void setPriceChangeColor(TextView txt, float value) {

        int resId;

        if (value > 0) {
            resId = R.attr.textPriceUp;
        } else if (value < 0) {
            resId = R.attr.textPriceDown;
        } else {
            resId = R.attr.textPriceUnchanged;
        }

        ViewStyler.setTextStyle(txt, activity, resId);
    }

    /**
     * Uses the same three-way split as setPriceChangeColor, but with the change text styles.
     */
    private void setPercentChangeColor(TextView txt, float value) {

        int resId;

        if (value > 0) {
            resId = R.attr.textChangeUp;
        } else if (value < 0) {
            resId = R.attr.textChangeDown;
        } else {
            resId = R.attr.textChangeUnchanged;
        }

        ViewStyler.setTextStyle(txt, activity, resId);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        StockViewHolder holder;

        // A new row is inflated without being attached to the parent, since the list attaches it,
        // and its views are cached in the tag. A recycled row reuses the tag.
        if (row == null) {
            holder = new StockViewHolder();
            row = activity.getLayoutInflater().inflate(R.layout.stockListItem, parent, false);

            holder.marketIcon = row.findViewById(R.id.stockMarketIcon);
            holder.alertIcon = row.findViewById(R.id.stockAlertIcon);
            holder.pinIcon = row.findViewById(R.id.stockPinIcon);
            holder.symbolText = row.findViewById(R.id.stockTitle);
            holder.nameText = row.findViewById(R.id.stockSubtitle);
            holder.priceText = row.findViewById(R.id.stockPrice);
            holder.changeText = row.findViewById(R.id.stockChange);
            holder.percentText = row.findViewById(R.id.stockPercentChange);

            row.setTag(holder);
        }
        else {
            holder = (StockViewHolder) row.getTag();
        }

        MarketSymbol marketSymbolStock = items.get(position);

        // A null entry skips binding, so a recycled row keeps the texts it last showed.
        if (marketSymbolStock != null) {

            Market market = marketSymbolStock.getMarket();

            MarketType marketType = MarketType.STOCK;

            String symbol;
            // A symbol that SymbolValidator accepts for its market is treated as an index and kept
            // raw. Any other symbol is first formatted as a stock symbol. Either result is
            // formatted once more with the chosen type when the subtitle is built.
            if(SymbolValidator.isValidCode(marketSymbolStock.getSymbol(), market)){
                marketType = MarketType.INDEX;
                symbol = marketSymbolStock.getSymbol();
            }
            else{
                symbol = NumberFormatter.getInstance().formatString(market, marketType, DataField.SYMBOL, marketSymbolStock.getSymbol());
            }

            setMarketIcon(market, holder.marketIcon);

            hideAlertIcon(alerted.containsKey(marketSymbolStock.toKeyString()), (alerted.containsKey(marketSymbolStock.toKeyString()) ? alerted.get(marketSymbolStock.toKeyString()) : false), holder.alertIcon);
            hidePinIcon(pinned.containsKey(marketSymbolStock.toKeyString()), (pinned.containsKey(marketSymbolStock.toKeyString()) ? pinned.get(marketSymbolStock.toKeyString()) : false), holder.pinIcon);

            // The view held as symbolText shows the name, and nameText shows the symbol with its
            // region. A missing or empty name gives an empty string.
            holder.symbolText.setFittedText((EmptyChecks.isEmpty(names.get(marketSymbolStock.toKeyString())) ? "" : names.get(marketSymbolStock.toKeyString())));
            // Fills symbolWithRegionFormat with the formatted symbol and the market's region code.
            String subTitle = String.format(activity.getString(R.string.symbolWithRegionFormat), NumberFormatter.getInstance().formatString(market, marketType, DataField.SYMBOL, symbol), market.getRegionCode());

            if (remarks.containsKey(marketSymbolStock.toKeyString())) {
                subTitle += " | " + formatDate(remarks.get(marketSymbolStock.toKeyString()));
            }
            holder.nameText.setFittedText(subTitle);

            holder.priceText.setFittedText(((prices.get(marketSymbolStock.toKeyString()) != null) && (prices.get(marketSymbolStock.toKeyString()) > -1)? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE, String.valueOf(prices.get(marketSymbolStock.toKeyString()))) : ""));
            // A missing or NaN change leaves the cell blank instead of printing "NaN".
            holder.changeText.setFittedText(((priceChanges.get(marketSymbolStock.toKeyString()) != null) && (!Float.isNaN(priceChanges.get(marketSymbolStock.toKeyString()))) ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_CHANGE, String.valueOf(priceChanges.get(marketSymbolStock.toKeyString()))) : ""));
            holder.percentText.setFittedText(((percentChanges.get(marketSymbolStock.toKeyString()) != null) && (!Float.isNaN(percentChanges.get(marketSymbolStock.toKeyString()))) ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(percentChanges.get(marketSymbolStock.toKeyString()))) : ""));

            // A missing change counts as 0 and gives the unchanged colouring. All three texts are
            // coloured by the price change. The percentage text follows the price change, not its
            // own value.
            float change = priceChanges.get(marketSymbolStock.toKeyString()) == null ? 0 : priceChanges.get(marketSymbolStock.toKeyString());
            setPriceChangeColor(holder.priceText, change);
            setPercentChangeColor(holder.changeText, change);
            setPercentChangeColor(holder.percentText, change);
        }

        return row;
    }

    /**
     * Parses with the source pattern in the default locale and reprints with the display pattern
     * in Locale.US. Unparseable text is returned unchanged, and null or empty input is returned as
     * is.
     */
    private String formatDate(String str) {
        if (!EmptyChecks.isEmpty(str)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(activity.getResources().getString(R.string.remarkSourceDateFormat));
            SimpleDateFormat sdf2 = new SimpleDateFormat(activity.getResources().getString(R.string.remarkDisplayDateFormat), Locale.US);
            try {
                Date today = sdf1.parse(str);
                return sdf2.format(today);
            } catch (ParseException e) {
                return str;
            }
        }
        return str;
    }
}
