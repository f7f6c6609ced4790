/*
 * Binds watchlist rows that show a symbol's name, its symbol with region and its market icon, plus
 * a button that adds the symbol to or removes it from the list named by listId. Names, pins and
 * alerts arrive through add methods that merge into maps keyed by toKeyString(). getView reads
 * those maps, then asks WatchlistManager2 whether the symbol is already in the list to choose the
 * button image and its click action. The membership lookup and the add and remove calls all choose
 * the BACKEND source while the manager reports loading and LOCAL otherwise.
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
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistAdapter extends BaseAdapter {

    private BaseActivity activity = null;

    /**
     * Passed to WatchlistManager2 as the list name for both lookups and toggles.
     */
    private String listId = null;

    /**
     * setItems stores the caller's list by reference, so clear() also empties that caller's list.
     */
    private ArrayList<MarketSymbol> items = null;
    private HashMap<String, String> names = null;
    /**
     * Read only by getStarred. getView does not display it.
     */
    private HashMap<String, Boolean> starred = null;
    private HashMap<String, Boolean> pinned = null;
    private HashMap<String, Boolean> alerted = null;

    /**
     * Child views of one row, stored as the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class WatchlistViewHolder {

        ImageView marketIcon;
        ImageView alertIcon;
        ImageView pinIcon;
        ImageView watchIcon;
        ImageView starIcon;
        TextView nameText;
        TextView symbolText;
    }

    public WatchlistAdapter(BaseActivity activity, String listId) {

        this.activity = activity;
        this.listId = listId;

        items = new ArrayList<>();
        names = new HashMap<>();
        starred = new HashMap<>();

        pinned = new HashMap<>();
        alerted = new HashMap<>();
    }

    public void setItems(ArrayList<MarketSymbol> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Merges rather than replaces. Keys in the argument overwrite existing ones, and other keys
     * stay. The list then redraws.
     */
    public void addNames(HashMap<String, String> names) {

        this.names.putAll(names);
        notifyDataSetChanged();
    }

    public void addAlerted(HashMap<String, Boolean> alertedList) {

        this.alerted.putAll(alertedList);
        notifyDataSetChanged();
    }

    public void addPinned(HashMap<String, Boolean> pinnedList) {

        this.pinned.putAll(pinnedList);
        notifyDataSetChanged();
    }

    /**
     * Unlike the other add methods, it triggers no redraw. Starred state is only read back through
     * getStarred.
     */
    public void addStarred(HashMap<String, Boolean> starred) {

        this.starred.putAll(starred);
    }

    public void clear() {
        items.clear();
        names.clear();
        alerted.clear();
        starred.clear();
        pinned.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    public String getSymbol(int position) {

        try {
            return NumberFormatter.getInstance().formatString(getMarket(position), MarketType.STOCK, DataField.SYMBOL, items.get(position).getSymbol());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for any failure, including a position out of range.
     */
    public Market getMarket(int position) {

        try {
            return items.get(position).getMarket();
        } catch (Exception e) {
            return null;
        }
    }

    public String getName(int position) {

        try {
            return names.get(items.get(position).toKeyString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both when no entry exists and when the position is bad. Callers must check for
     * null before unboxing.
     */
    public Boolean getStarred(int position) {

        try {
            return starred.get(items.get(position).toKeyString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A market not listed hides the icon, so a recycled row drops the icon it showed before.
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

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        WatchlistViewHolder holder;

        if (row == null) {
            holder = new WatchlistViewHolder();
            row = activity.getLayoutInflater().inflate(R.layout.watchlistItem, parent, false);

            holder.marketIcon = row.findViewById(R.id.watchlistMarketIcon);
            holder.alertIcon = row.findViewById(R.id.watchlistAlertIcon);
            holder.pinIcon = row.findViewById(R.id.watchlistPinIcon);
            holder.nameText = row.findViewById(R.id.watchlistName);
            holder.symbolText = row.findViewById(R.id.watchlistSymbol);
            holder.watchIcon = row.findViewById(R.id.watchlistButton);
            holder.starIcon = row.findViewById(R.id.watchlistStarButton);

            row.setTag(holder);
        }
        else {
            holder = (WatchlistViewHolder) row.getTag();
        }

        // Declared final because the click listeners capture it.
        final MarketSymbol marketSymbolStock = items.get(position);

        if (marketSymbolStock != null) {

            // Any exception while binding is logged, and the row is returned with whatever was set
            // before the failure.
            try {

                final Market market = marketSymbolStock.getMarket();
                // The formatted symbol serves both as the displayed text and as the identity
                // passed to WatchlistManager2.
                final String symbol = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, marketSymbolStock.getSymbol());

                setMarketIcon(market, holder.marketIcon);

                hideAlertIcon(alerted.containsKey(marketSymbolStock.toKeyString()), (alerted.containsKey(marketSymbolStock.toKeyString()) ? alerted.get(marketSymbolStock.toKeyString()) : false), holder.alertIcon);
                hidePinIcon(pinned.containsKey(marketSymbolStock.toKeyString()), (pinned.containsKey(marketSymbolStock.toKeyString()) ? pinned.get(marketSymbolStock.toKeyString()) : false), holder.pinIcon);

                holder.symbolText.setText(String.format(activity.getString(R.string.symbolWithRegionFormat), symbol, market.getRegionCode()));
                holder.nameText.setText(EmptyChecks.isEmpty(names.get(marketSymbolStock.toKeyString())) ? "" : names.get(marketSymbolStock.toKeyString()));

                // The button is shown only when AppSettings enables the market, which is told
                // whether the symbol passes SymbolValidator, and EmptyChecks does not report the
                // name view as empty. Otherwise the button is hidden, so a recycled row loses it.
                if (AppSettings.getInstance().isMarketEnabled(market, SymbolValidator.isValidCode(symbol, market)) && (!EmptyChecks.isEmpty(holder.nameText))) {

                    holder.watchIcon.setVisibility(View.VISIBLE);

                    // The source is chosen by the same rule as in addToWatchlist and
                    // removeFromWatchlist.
                    boolean isWatchlistedInLocal = WatchlistManager2.getInstance().containsInstrument((WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL), listId, market, symbol);

                    if (isWatchlistedInLocal) {
                        ViewStyler.setImageRes(holder.watchIcon, activity, R.attr.iconWatchlistSelected);
                        // A new listener is set on every bind, so a recycled row's button acts on
                        // the current symbol. After the toggle, notifyDataSetChanged rebinds the
                        // row so that its image and action swap.
                        holder.watchIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                removeFromWatchlist(listId, market, symbol);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        ViewStyler.setImageRes(holder.watchIcon, activity, R.attr.iconWatchlistUnselected);
                        holder.watchIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                addToWatchlist(listId, market, symbol);
                                notifyDataSetChanged();
                            }
                        });
                    }

                } else {
                    holder.watchIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return row;
    }

    /**
     * Hides the loading indicator, then adds to BACKEND while the manager is loading and to LOCAL
     * otherwise.
     */
    protected void addToWatchlist(String listName, Market market, String symbol) {

        activity.hideLoading();

        if (WatchlistManager2.getInstance().isLoading()) {
            WatchlistManager2.getInstance().addInstrument(WatchlistSource.BACKEND, listName, market, symbol);
        } else {
            WatchlistManager2.getInstance().addInstrument(WatchlistSource.LOCAL, listName, market, symbol);
        }
    }

    /**
     * Mirrors addToWatchlist: it hides the loading indicator, then removes from BACKEND while the
     * manager is loading and from LOCAL otherwise.
     */
    protected void removeFromWatchlist(String listName, Market market, String symbol) {

        activity.hideLoading();

        if (WatchlistManager2.getInstance().isLoading()) {
            WatchlistManager2.getInstance().removeInstrument(WatchlistSource.BACKEND, listName, market, symbol);
        } else {
            WatchlistManager2.getInstance().removeInstrument(WatchlistSource.LOCAL, listName, market, symbol);
        }
    }
}
