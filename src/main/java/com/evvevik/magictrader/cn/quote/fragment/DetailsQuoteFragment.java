/*
 * Drives a detail quote panel for one instrument: a header with name, symbol, price and change, a
 * grid of labelled quote fields, a trade list and a watchlist/menu bar. Data comes either as a
 * whole StockQuote through bindSnapshot or as separate streaming packets kept in fields.
 * refreshCell pushes most packets into grid cells, while the latest tick and previous close drive
 * the header. selectGroupLayout picks a string-array layout from the market and instrument type,
 * and rebuildGroups recreates every cell, so values must be rebound afterwards, as onClick does
 * from the stored data. Watchlist callbacks are posted to the handler before they touch views.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.enums.QuoteField;
import com.evvevik.magictrader.cn.quote.obj.QuoteListHolder;
import com.evvevik.magictrader.cn.quote.util.MarketResources;
import com.evvevik.magictrader.cn.quote.view.TradeListView;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.chart.model2.Candle;
import com.evvevik.chart.model2.ChartStyle;
import com.evvevik.chart.model2.SeriesBase;
import com.evvevik.chart.model2.SeriesProperties;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.DerivativeQuote;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.model.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on its own header views and on the settings menu item, watchlist manager events
 * while registered through registerReceivers, and popup item clicks through call. The bind and set
 * methods write to the view fields without null checks, apart from setInfoValue. They must
 * therefore run after onCreateView has inflated the layout and looked the views up.
 */
public class DetailsQuoteFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {
    private ImageView marketLogo = null;
    private TextView symbolLabel = null;
    private TextView delayedLabel = null;
    private TextView infoText = null;
    private ImageView watchlistIcon = null;
    private ImageView watchlistButton = null;
    private ImageView moreButton = null;
    private ImageView expandButton = null;
    private LinearLayout groupContainer = null;
    private LinearLayout extraContainer = null;

    private AutoResizeTextView nameText = null;
    private AutoResizeTextView remarkText = null;
    private AutoResizeTextView dateText = null;

    private AutoResizeTextView priceText = null;
    private AutoResizeTextView changeText = null;
    private AutoResizeTextView changePercentText = null;

    private TradeListView tradeListView = null;

    /**
     * stockCode and stockName start as empty strings rather than null, so EmptyChecks and equals
     * work before any data arrives. stockCode is also passed to Integer.valueOf wherever it keys
     * the feed packets' maps. Those lookups therefore need a code made only of digits; anything
     * else throws NumberFormatException.
     */
    private String stockCode = "";
    private String stockName = "";
    private String infoValue = "";
    /**
     * Stays null until the fragment arguments or bindSnapshot supply it. selectGroupLayout does
     * nothing while it is null.
     */
    private Market market;
    private StockQuote snapshotQuote;
    private StockQuote streamingQuote;

    private String[] groupDefs = null;
    /**
     * Instrument flag found by selectGroupLayout: 1 selects the stock layout, 2 the warrant layout
     * and 3 the CBBC layout, with -1 meaning not yet known. onClick shows extraContainer only for
     * values above 1. The snapshot branch for a plain stock leaves the previous value in place.
     */
    private byte marketType = -1;
    /**
     * Set by bindInstrumentInfo only for flags 2 and 3, and read by bindUnderlyingName as the
     * integer key into its names map. It stays null until then.
     */
    private String underlyingId = null;

    /**
     * Last streaming packets, kept so that onClick can replay them into newly rebuilt cells.
     * refreshCell reads tickQuote, closeQuote, derivativeQuote and instrumentInfo from these
     * fields, not from arguments, so each bind method stores its packet before refreshing.
     */
    private ReferenceDataPacket priceHistory = null;
    private QuoteUpdate tickQuote = null;
    private AmountUpdate closeQuote = null;
    private DerivativeQuote derivativeQuote = null;
    private InstrumentSnapshot instrumentInfo = null;
    private ReferenceDataPacket underlyingNames = null;
    /**
     * Feed only updateChangeCells, which needs both of them before it writes the header change
     * texts.
     */
    private QuoteUpdate latestTick = null;
    private AmountUpdate prevCloseQuote = null;

    /**
     * Resource id of the group array currently loaded. It starts at -1 so that the first positive
     * id always triggers loadGroups, and a later call that picks the same id skips the rebuild.
     */
    private int groupArrayId = -1;
    private ArrayList<Boolean> groupExpanded = new ArrayList<Boolean>();
    private ArrayList<QuoteListHolder> groups = new ArrayList<QuoteListHolder>();
    /**
     * Maps each displayed field to its inflated view. rebuildGroups refills it, and refreshCell
     * and updateSnapshotCells only touch fields present here. If a field appears twice in a
     * layout, the later put replaces the earlier one, so only the last cell of that field is
     * updated.
     */
    private HashMap<QuoteField, View> cellViews = new HashMap<QuoteField, View>();

    /**
     * When false, rebuildGroups skips every group marked expandable in its JSON definition.
     * onClick flips it.
     */
    private boolean expanded = false;

    /**
     * updateMenu replaces both of these on every call. onClick compares the clicked view with the
     * current settingsItem by identity, so only the item from the newest menu opens the tag
     * settings.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder popupMenu;
    private View settingsItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_quote, container, false);

        // The market and code are read only when the code argument is present and non-empty.
        // Otherwise market stays null and stockCode stays empty.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockCode = getArguments().getString("DETAILSQUOTE_NUM");
        }
        marketLogo = (ImageView) view.findViewById(R.id.market_logo);
        symbolLabel = (TextView) view.findViewById(R.id.symbol_label);

        nameText = (AutoResizeTextView) view.findViewById(R.id.name_text);
        delayedLabel = (TextView) view.findViewById(R.id.delayed_label);
        infoText = (TextView) view.findViewById(R.id.info_text);
        watchlistIcon = (ImageView) view.findViewById(R.id.watchlist_icon);
        watchlistButton = (ImageView) view.findViewById(R.id.watchlist_button);
        moreButton = (ImageView) view.findViewById(R.id.more_button);
        expandButton = (ImageView) view.findViewById(R.id.expand_button);
        groupContainer = (LinearLayout) view.findViewById(R.id.group_container);

        extraContainer = (LinearLayout) view.findViewById(R.id.extra_container);

        remarkText = (AutoResizeTextView) view.findViewById(R.id.remark_text);
        dateText = (AutoResizeTextView) view.findViewById(R.id.date_text);

        priceText = (AutoResizeTextView) view.findViewById(R.id.price_text);
        changeText = (AutoResizeTextView) view.findViewById(R.id.change_text);
        changePercentText = (AutoResizeTextView) view.findViewById(R.id.change_percent_text);

        // The trade list receives the market and code exactly as they stand at this moment.
        // Without arguments, that means a null market and an empty code.
        tradeListView = new TradeListView(getParentActivity(), view, market, stockCode);

        // Both groupContainer and expandButton lead to the same expand and collapse branch of
        // onClick.
        groupContainer.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        watchlistButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Only market comes from the arguments here. For HKEX, unless the type fields still hold
        // earlier data, the stock layout is chosen; bindInstrumentInfo or bindSnapshot can switch
        // the layout later.
        selectGroupLayout();

        return view;
    }

    /**
     * Chooses the group array for the current market and, for HKEX, for the instrument type. Only
     * the two connect markets and HKEX set an id. For any other market groupId stays -1, and the
     * current layout and cells are left as they are.
     */
    private void selectGroupLayout() {
        if (market != null) {
            int groupId = -1;

            switch (market) {
                case SH_N_CONNECT:
                case SZ_N_CONNECT:
                    groupId = R.array.quote_groups_connect;
                    break;
                case HKEX:
                    if (instrumentInfo != null) {
                        // Instrument info takes precedence over the snapshot. Its tick record
                        // keyed by the numeric code supplies flags 1, 3 or 2. Any other flag
                        // leaves groupId at -1, so the layout does not change. A missing record or
                        // a non-numeric code throws here, outside any catch.
                        marketType = instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode)).getFlags();
                        if (marketType == 1) {
                            groupId = R.array.quote_groups_stock;
                        } else if (marketType == 3) {
                            groupId = R.array.quote_groups_cbbc;
                        } else if (marketType == 2) {
                            groupId = R.array.quote_groups_warrant;
                        }
                    } else if (snapshotQuote != null) {
                        StockQuote quote = snapshotQuote;
                        if (quote.getInstrumentType().equals("C")) {
                            marketType = 3;
                            groupId = R.array.quote_groups_cbbc;
                        } else if (quote.getInstrumentType().equals("W")) {
                            marketType = 2;
                            groupId = R.array.quote_groups_warrant;
                        } else {
                            groupId = R.array.quote_groups_stock;
                        }
                    } else {
                        groupId = R.array.quote_groups_stock;
                    }
                    break;
            }

            // Reloads only on a real change of layout. Calling this again with the same type keeps
            // the existing cell views and the values already shown in them.
            if (groupId > 0 && groupId != groupArrayId) {
                groupArrayId = groupId;
                groupDefs = getActivity().getResources().getStringArray(groupArrayId);
                loadGroups(groupDefs);
            }
        }
    }

    /**
     * Parses each string of the array into a QuoteListHolder and then rebuilds the views. The old
     * groups are dropped first, so the result reflects only the new array.
     */
    private void loadGroups(String[] defs) {
        groups.clear();
        groupExpanded.clear();

        for (String groupItemCodes : defs) {
            try {
                ArrayList<QuoteField> items = new ArrayList<>();
                // Each array entry is a JSON object with an "item" array of field codes and an
                // optional "expand" boolean that defaults to false. Codes that QuoteField.fromCode
                // does not recognise are skipped. For example, an entry with three codes, one of
                // them unknown, yields a group of two fields.
                JSONObject json = new JSONObject(groupItemCodes);
                JSONArray itemArray = json.getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    String code = itemArray.getString(i);
                    if (QuoteField.fromCode(code) != null) {
                        items.add(QuoteField.fromCode(code));
                    }
                }

                QuoteListHolder quoteListHolder = new QuoteListHolder();
                quoteListHolder.setExpandable(json.optBoolean("expand", false));
                quoteListHolder.setItems(items);
                groups.add(quoteListHolder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        rebuildGroups();
    }

    /**
     * Recreates every row from groups. Because every cell view is new and empty, the caller must
     * bind values again afterwards. Each group becomes one LinearLayout in the default horizontal
     * orientation, and its cells get zero width plus a weight.
     */
    private void rebuildGroups() {
        groupContainer.removeAllViews();
        cellViews.clear();

        for (QuoteListHolder group : groups) {
            if (!expanded && group.isExpandable()) {
                continue;
            }

            // The weight sum equals the item count, including placeholders, so every item counts
            // as one unit of width.
            float totalWeight = group.getItems().size();

            // Layout
            LinearLayout groupLayout = new LinearLayout(getContext());
            groupLayout.setWeightSum(totalWeight);

            // weight grows by 1 for each item and is reset to 0 after any view is added. A
            // placeholder therefore lends its unit to the next real view. For example, items
            // ADD_TO_NEXT, VOLUME, TURNOVER give weight sum 3, with VOLUME at weight 2 and
            // TURNOVER at 1.
            float weight = 0;
            for (QuoteField item : group.getItems()) {
                weight += 1;
                LinearLayout.LayoutParams hLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

                // Adds no view and keeps the accumulated weight, so the next cell's width absorbs
                // it.
                if (item == QuoteField.ADD_TO_NEXT) {
                    // its weight is carried over to the next cell
                } else if (item == QuoteField.EMPTY) {
                    View cell = getActivity().getLayoutInflater().inflate(R.layout.item_quote_cell, null, false);
                    cell.setLayoutParams(hLayoutParam);
                    // indexOf returns the first occurrence. If the field's first position is the
                    // last index, the separator is hidden. A field that also appears earlier in
                    // the same group keeps its separator even in the last position.
                    if (group.getItems().indexOf(item) >= group.getItems().size() - 1)
                        cell.findViewById(R.id.cell_separator).setVisibility(View.GONE);
                    groupLayout.addView(cell);

                    weight = 0;
                } else if (item == QuoteField.DIVIDER) {
                    View divider = getActivity().getLayoutInflater().inflate(R.layout.item_quote_divider, null, false);
                    divider.setLayoutParams(hLayoutParam);
                    groupLayout.addView(divider);

                    weight = 0;
                } else if (item == QuoteField.PRICE_CHANGE_GROUP) {
                    // Special group - price change
                    View priceChangeGroup = getActivity().getLayoutInflater().inflate(R.layout.item_quote_price_change, null, false);
                    priceChangeGroup.setLayoutParams(hLayoutParam);

                    groupLayout.addView(priceChangeGroup);
                    // The price-change group uses its own layout, with several text views and a
                    // trend icon instead of cell_value. That is why refreshCell and clearValues
                    // treat this key specially.
                    cellViews.put(item, priceChangeGroup);

                    weight = 0;
                } else {
                    View cell = getActivity().getLayoutInflater().inflate(R.layout.item_quote_cell, null, false);
                    hLayoutParam.gravity = Gravity.BOTTOM;
                    cell.setLayoutParams(hLayoutParam);

                    TextView titleText = (TextView) cell.findViewById(R.id.cell_title);
                    titleText.setText(labelFor(item));
                    if (group.getItems().indexOf(item) >= group.getItems().size() - 1)
                        cell.findViewById(R.id.cell_separator).setVisibility(View.GONE);
                    groupLayout.addView(cell);
                    // Only real data cells and the price-change group are registered. EMPTY,
                    // DIVIDER and ADD_TO_NEXT never enter cellViews and are never refreshed.
                    cellViews.put(item, cell);

                    weight = 0;
                }
            }
            groupContainer.addView(groupLayout);
        }
    }

    /**
     * Maps a field to its label string. Any field without a case, such as the layout placeholders,
     * gets an empty label.
     */
    private String labelFor(QuoteField item) {
        switch (item) {
            case AVG_PRICE:
                return getString(R.string.label_avg_price);
            case HIGH:
                return getString(R.string.label_high);
            case OPEN:
                return getString(R.string.label_open);
            case VOLUME:
                return getString(R.string.label_volume);
            case LOW:
                return getString(R.string.label_low);
            case CLOSE:
                return getString(R.string.label_close);
            case TURNOVER:
                return getString(R.string.label_turnover);
            case MARKET_CAP:
                return getString(R.string.label_market_cap);
            case CURRENCY:
                return getString(R.string.label_currency);
            case LOT_SIZE:
                return getString(R.string.label_lot_size);
            case YEAR_HIGH:
                return getString(R.string.label_year_high);
            case YEAR_LOW:
                return getString(R.string.label_year_low);
            case PE:
                return getString(R.string.label_pe);
            case OUTSTANDING:
                return getString(R.string.label_outstanding);
            case PREMIUM:
                return getString(R.string.label_premium);
            case EFF_GEARING:
                return getString(R.string.label_eff_gearing);
            case DELTA:
                return getString(R.string.label_delta);
            case GEARING:
                return getString(R.string.label_gearing);
            case IMP_VOLATILITY:
                return getString(R.string.label_imp_volatility);
            case STRIKE:
                return getString(R.string.label_strike);
            case ENTITLEMENT:
                return getString(R.string.label_entitlement);
            case MATURITY:
                return getString(R.string.label_maturity);
            case LAST_TRADE_DATE:
                return getString(R.string.label_last_trade_date);
            case CALL_LEVEL:
                return getString(R.string.label_call_level);
            case MONEYNESS:
                return getString(R.string.label_moneyness);
        }
        return "";
    }


    @Override
    public void onResume() {
        super.onResume();
        // The menu and watchlist icon depend on the current watchlist membership, so they are
        // rebuilt on every resume once a code is known.
        if (!EmptyChecks.isEmpty(stockCode)) {
            updateMenu();
        }

    }


    /**
     * hasQuote from the base class picks the branch. A true result is treated as the instrument
     * being in the watchlist: the menu gets tag items, the icon shows as added, and onClick
     * removes instead of adding. Both branches replace popupMenu and settingsItem with new
     * instances.
     */
    private void updateMenu() {
        if (hasQuote(market, stockCode)) {

            popupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), moreButton);

            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Watchlist receiver = getDefaultWatchlist();
            // Unlike onClick, this path does not check getDefaultWatchlist for null.
            for (WatchlistEntry item : receiver.getItems()) {
                // Entries match on symbol only, without the market. The first match supplies at
                // most its first three tags, and the outer loop then stops.
                if (item.getSymbol().equals(stockCode)) {
                    ArrayList<String> tags = item.getTags();
                    int tagNum = tags.size();
                    for (int i = 0; i < tagNum; i++) {
                        if (i < 3) {
                            View customView1 = inflater.inflate(R.layout.item_menu_tag, null);
                            TextView tag = ((TextView) customView1.findViewById(R.id.menu_tag_text));
                            tag.setText(tags.get(i));
                            com.shehabic.droppy.DroppyMenuCustomItem tagDroppyItem = new com.shehabic.droppy.DroppyMenuCustomItem(customView1);
                            popupMenu.addMenuItem(tagDroppyItem);
                        } else {
                            break;
                        }
                    }
                    break;
                }
            }
            // Clicks on the settings item reach onClick through this listener. The popup's own
            // item callback goes to call, which ignores them.
            settingsItem = inflater.inflate(R.layout.item_menu_setting, null);
            ((TextView) settingsItem.findViewById(R.id.menu_setting_text)).setText(getParentActivity().getString(R.string.menu_setting));
            settingsItem.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem settingDroppyItem = new com.shehabic.droppy.DroppyMenuCustomItem(settingsItem);

            popupMenu.addMenuItem(settingDroppyItem);
            popupMenu.setOnClick(this);
            // The popup is offset 10 units down from the more button on both paths.
            popupMenu.setYOffset(10);

            // The watchlist button icon is set here, so it only refreshes when updateMenu runs,
            // for example on resume or after a removal callback.
            ViewStyler.setImageRes(watchlistButton, getParentActivity(), R.attr.ic_watchlist_added);
        } else {
            popupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), moreButton);

            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            settingsItem = inflater.inflate(R.layout.item_menu_setting, null);
            ((TextView) settingsItem.findViewById(R.id.menu_setting_text)).setText(getParentActivity().getString(R.string.menu_setting));
            settingsItem.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem settingDroppyItem = new com.shehabic.droppy.DroppyMenuCustomItem(settingsItem);

            popupMenu.addMenuItem(settingDroppyItem);

            popupMenu.setOnClick(this);

            popupMenu.setYOffset(10);

            ViewStyler.setImageRes(watchlistButton, getParentActivity(), R.attr.ic_watchlist_add);
        }
    }

    /**
     * Can be called before the view exists. The value is kept and also written later by
     * refreshSnapshot.
     */
    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
        if (infoText != null) {
            infoText.setText(this.infoValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the expanded state, shows or hides the extra container, and recreates the cells.
        // The new cells are empty, so they are refilled from stored data.
        if (v.equals(groupContainer) || v.equals(expandButton)) {
            expanded = !expanded;

            if (expanded) {
                ViewStyler.setImageRes(expandButton, getParentActivity(), R.attr.ic_arrow_collapse);
                // extraContainer only appears for warrant and CBBC flags; stock and unknown types
                // never show it.
                if (marketType > 1) extraContainer.setVisibility(View.VISIBLE);
            } else {
                ViewStyler.setImageRes(expandButton, getParentActivity(), R.attr.ic_arrow_expand);
                if (marketType > 1) extraContainer.setVisibility(View.GONE);
            }

            // The rebuild must come before the rebinding, because rebinding writes into the views
            // registered in cellViews, and rebuildGroups replaces all of them.
            rebuildGroups();

            // If the app-wide pending-requests map holds STREAMING for this market, the stored
            // packets are replayed; otherwise the stored snapshot is. Replaying a null tick quote
            // is skipped by bindTickQuote, and a null snapshot leaves the cells empty.
            if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
                bindPriceHistory(priceHistory);
                bindTickQuote(tickQuote);
                bindCloseQuote(closeQuote);
                bindInstrumentInfo(instrumentInfo);
                bindDerivativeQuote(derivativeQuote);
            } else {
                bindSnapshot(snapshotQuote, market);
            }
        } else if (v.equals(watchlistButton)) {

            // Adds or removes the instrument in the default watchlist depending on the current
            // membership. The outcome arrives later through onItemAddResult or onItemRemoved,
            // which then update the menu and hide loading.
            Watchlist receiver = getDefaultWatchlist();
            if (receiver == null) return;

            if (!hasQuote(market, stockCode)) {
                notifyItemAdded(receiver.getWatchlistId(), market, stockCode);
            } else {
                notifyItemRemoved(receiver.getWatchlistId(), market, stockCode);
            }
        } else if (v.equals(moreButton)) {
            // The popup only opens for an instrument that is already in the watchlist. In the
            // other state the menu built by updateMenu is never shown from here.
            if (hasQuote(market, stockCode)) {
                popupMenu.build().show();
            }
        } else if (v.equals(settingsItem)) {
            // The tag setting screen gets the same keys that onCreateView reads, so returning
            // through the back stack restores this instrument.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }
    }

    /**
     * Empty names are ignored. The name is only written to nameText by refreshSnapshot, so this
     * call just refreshes the snapshot cells, and only when a snapshot exists.
     */
    public void setStockName(String stockName) {
        if (!EmptyChecks.isEmpty(stockName)) {
            this.stockName = stockName;
            updateSnapshotCells();
        }
    }

    /**
     * A null quote is stored but nothing is redrawn, so the old values stay on screen until a
     * non-null quote arrives.
     */
    public void bindSnapshot(StockQuote quote, Market market) {
        this.snapshotQuote = quote;

        if (this.snapshotQuote != null) {
            // Code and market must be set before selectGroupLayout and refreshSnapshot, because
            // both read them. The layout is chosen before the refresh so that the values land in
            // cells of the right layout.
            stockCode = this.snapshotQuote.getCode();
            this.market = market;

            selectGroupLayout();

            refreshSnapshot();

            updateMenu();
            // The underlying name with a trailing "#" is shown only when the quote has an
            // underlying code; otherwise the remark keeps whatever it held.
            if (!EmptyChecks.isEmpty(snapshotQuote.getUnderlyingCode()))
                remarkText.setFittedText(this.snapshotQuote.getUnderlyingName() + "#");
        }
    }

    /**
     * Writes the header date, price and change from a full quote. The code decides the number
     * formatting: a code that parses as an integer is formatted as a stock, anything else as an
     * index. For example, "12345" is a stock and "ABC" is an index.
     */
    public void bindQuote(StockQuote quote) {
        this.streamingQuote = quote;
        MarketType marketType;
        try {
            Integer.valueOf(quote.getCode());
            marketType = MarketType.STOCK;
        } catch (NumberFormatException nfe) {
            marketType = MarketType.INDEX;
        }
        // The update time is parsed with the server pattern and reformatted with the display
        // pattern in Locale.US. A parse failure is swallowed and leaves the old date text. For the
        // five markets listed, the date suffix resource is appended after a space.
        if (!EmptyChecks.isEmpty(quote.getUpdateTime())) {
            SimpleDateFormat serverDateformat = new SimpleDateFormat(getResources().getString(R.string.server_date_format));

            SimpleDateFormat displayDateformat = new SimpleDateFormat(getResources().getString(R.string.display_date_format), Locale.US);
            try {
                Date date = serverDateformat.parse(quote.getUpdateTime());
                String datestr = displayDateformat.format(date);
                if (market.equals(Market.HKEX) || market.equals(Market.SZ_N_CONNECT) || market.equals(Market.SH_N_CONNECT) || market.equals(Market.SH_A) || market.equals(Market.SZ_A))
                    datestr += " " + getResources().getString(R.string.date_suffix);
                dateText.setFittedText(datestr);
            } catch (ParseException e) {
            }
        }

        // A last price of -1 or below shows as blank, and NaN change or percentage values show as
        // blank.
        priceText.setFittedText(quote.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE, String.valueOf(quote.getLastPrice())) : "");
        changeText.setFittedText(!Float.isNaN(quote.getPriceChange()) ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_CHANGE, String.valueOf(quote.getPriceChange())) : "");
        changePercentText.setFittedText(!Float.isNaN(quote.getPercentChange()) ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPercentChange())) : "");

        // The colour comes from the sign of the change. A NaN change fails both comparisons in
        // trendColor and gets the unchanged colour, and all three header texts share it.
        int color = trendColor(quote.getPriceChange(), 0);
        ViewStyler.setTextStyle(priceText, getParentActivity(), color);
        ViewStyler.setTextStyle(changeText, getParentActivity(), color);
        ViewStyler.setTextStyle(changePercentText, getParentActivity(), color);
    }

    /**
     * Takes the name for this code from the packet's name map and writes the header symbol label
     * as "<formatted code>:<region> " with a trailing space. A null packet is stored but changes
     * nothing on screen.
     */
    public void bindPriceHistory(ReferenceDataPacket priceHistory) {
        this.priceHistory = priceHistory;
        if (priceHistory != null) {
            stockName = priceHistory.getNames().get(Integer.valueOf(stockCode));

            nameText.setFittedText(stockName);

            symbolLabel.setText(String.format("%s:%s ", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, stockCode), market.getRegionCode()));
        }
    }

    /**
     * A null packet is ignored and the previous tick stays stored. Otherwise it feeds the trade
     * list, the trade icon and every grid cell whose value derives from the tick.
     */
    public void bindTickQuote(QuoteUpdate tickQuote) {
        if (tickQuote != null) {
            this.tickQuote = tickQuote;

            tradeListView.setQuoteUpdate(this.tickQuote);
            updateTradeIcon();

            refreshCell(QuoteField.PRICE_CHANGE_GROUP);

            refreshCell(QuoteField.AVG_PRICE);
            refreshCell(QuoteField.HIGH);
            refreshCell(QuoteField.LOW);
            refreshCell(QuoteField.OPEN);
            refreshCell(QuoteField.VOLUME);
            refreshCell(QuoteField.TURNOVER);

            if (tickQuote != null) {
                // The delayed label shows for sides 'c', 'n', 'x' and 'y' and is hidden for every
                // other side value.
                char side = tickQuote.getSide();
                if (side == 'c' || side == 'n') {
                    delayedLabel.setVisibility(View.VISIBLE);
                } else {
                    switch (side) {
                        case 'x':
                        case 'y':
                            delayedLabel.setVisibility(View.VISIBLE);
                            break;
                        default:
                            delayedLabel.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Unlike the tick, a null close packet is stored as well. The refreshed cells then keep their
     * text, because each case checks closeQuote first. HIGH, LOW and OPEN are refreshed too, since
     * their colour compares them with the previous close.
     */
    public void bindCloseQuote(AmountUpdate closeQuote) {
        this.closeQuote = closeQuote;

        refreshCell(QuoteField.CLOSE);

        refreshCell(QuoteField.PRICE_CHANGE_GROUP);

        refreshCell(QuoteField.HIGH);
        refreshCell(QuoteField.LOW);
        refreshCell(QuoteField.OPEN);
    }

    /**
     * Stores the packet first, because selectGroupLayout and refreshCell read the field. Any
     * layout switch must also happen before the static fields below are refreshed, so they land in
     * the new cells.
     */
    public void bindInstrumentInfo(InstrumentSnapshot instrumentInfo) {
        this.instrumentInfo = instrumentInfo;

        selectGroupLayout();

        refreshCell(QuoteField.CURRENCY);
        refreshCell(QuoteField.LOT_SIZE);
        refreshCell(QuoteField.YEAR_HIGH);
        refreshCell(QuoteField.YEAR_LOW);
        refreshCell(QuoteField.OUTSTANDING);
        refreshCell(QuoteField.STRIKE);
        refreshCell(QuoteField.ENTITLEMENT);
        refreshCell(QuoteField.MATURITY);
        refreshCell(QuoteField.LAST_TRADE_DATE);
        refreshCell(QuoteField.CALL_LEVEL);

        // Every failure in this block is logged and swallowed: a null packet, a missing record, a
        // non-numeric code or a record that is not a ChartStyle. The market logo is also skipped
        // when the failure comes before it.
        try {

            byte bmarketType = this.instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode)).getFlags();

            ViewStyler.setImageRes(marketLogo, getParentActivity(), MarketResources.getMarketColor(market));

            // Only flags 2 and 3 set underlyingId, both from getLineWidth of the tick record.
            // Other flags keep the previous value.
            if (bmarketType > 1) {
                if (bmarketType == 3) {
                    ChartStyle chartStyle = (ChartStyle) this.instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));

                    if (chartStyle != null) {
                        underlyingId = String.valueOf(chartStyle.getLineWidth());
                    }
                } else if (bmarketType == 2) {
                    ChartStyle chartStyle = (ChartStyle) this.instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));

                    if (chartStyle != null) {
                        underlyingId = String.valueOf(chartStyle.getLineWidth());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDerivativeQuote(DerivativeQuote derivativeQuote) {
        this.derivativeQuote = derivativeQuote;

        refreshCell(QuoteField.PE);
        refreshCell(QuoteField.MARKET_CAP);

        refreshCell(QuoteField.PREMIUM);
        refreshCell(QuoteField.EFF_GEARING);
        refreshCell(QuoteField.GEARING);
        refreshCell(QuoteField.IMP_VOLATILITY);
        refreshCell(QuoteField.DELTA);
        refreshCell(QuoteField.MONEYNESS);
    }

    /**
     * Requires underlyingId, which only bindInstrumentInfo sets. If it is still null,
     * Integer.valueOf throws NumberFormatException, and nothing here catches it.
     */
    public void bindUnderlyingName(ReferenceDataPacket underlyingNames) {
        this.underlyingNames = underlyingNames;
        remarkText.setFittedText(this.underlyingNames.getNames().get(Integer.valueOf(underlyingId)));
    }


    /**
     * Empty remarks are ignored, so the current remark stays.
     */
    public void setRemark(String remark) {
        if (!EmptyChecks.isEmpty(remark))
            remarkText.setFittedText(remark);
    }

    /**
     * A null packet is ignored. Otherwise the header price is taken from getLow of the packet,
     * flashed against its previous text, and the change texts are recomputed.
     */
    public void bindLatestTick(QuoteUpdate latestTick) {
        if (latestTick != null) {
            this.latestTick = latestTick;

            MarketType marketType;
            // Codes of 1000000 or more are formatted as an index and smaller ones as a stock. For
            // example, 999999 is a stock and 1000000 is an index.
            if (this.latestTick.getCode() >= 1000000) {
                marketType = MarketType.INDEX;
            } else {
                marketType = MarketType.STOCK;
            }

            // The old text is captured before the update so that PriceChangeDrawables can compare
            // old and new labels when choosing the flash drawable.
            String previousLabel = priceText.getText().toString();

            priceText.setFittedText(latestTick.getLow() > -1 ? NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE, String.valueOf(latestTick.getLow())) : "");

            FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, previousLabel));

            updateChangeCells();
        }
    }

    /**
     * A null packet is ignored. The stored previous close stays, and the change texts are
     * recomputed against it.
     */
    public void bindPrevClose(AmountUpdate prevCloseQuote) {
        if (prevCloseQuote != null) {
            this.prevCloseQuote = prevCloseQuote;
            updateChangeCells();
        }
    }

    /**
     * Writes nothing until both packets exist and both prices are positive. Example: a tick low of
     * 10.5 against a previous close of 10 gives a change of 0.5 and 5.0 percent, shown in the up
     * colour on the price and both change texts.
     */
    private void updateChangeCells() {
        if (prevCloseQuote != null && latestTick != null && latestTick.getLow() > 0 && prevCloseQuote.getPreviousClose() > 0) {
            float priceChange = latestTick.getLow() - prevCloseQuote.getPreviousClose();
            float percentage = (priceChange / prevCloseQuote.getPreviousClose()) * 100;
            MarketType marketType;
            if (latestTick.getCode() >= 1000000) {
                marketType = MarketType.INDEX;
            } else {
                marketType = MarketType.STOCK;
            }

            String previousChangeLabel = changeText.getText().toString();
            String previousPercentageLabel = changePercentText.getText().toString();

            changeText.setFittedText(NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_CHANGE, String.valueOf(priceChange)));
            changePercentText.setFittedText(NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(percentage)));

            FlashBackground.flashWithDrawable(changeText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), changeText, previousChangeLabel));
            FlashBackground.flashWithDrawable(changePercentText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), changePercentText, previousPercentageLabel));

            int color = trendColor(priceChange, 0);
            ViewStyler.setTextStyle(priceText, getParentActivity(), color);
            ViewStyler.setTextStyle(changeText, getParentActivity(), color);
            ViewStyler.setTextStyle(changePercentText, getParentActivity(), color);
        }
    }

    /**
     * Refreshes one grid field from the stored packets, and only if that field has a cell in the
     * current layout. Every exception inside is logged and leaves that cell as it was. Most cases
     * keep the old text when their packet is null, and blank the cell when the value is on the
     * wrong side of its sentinel.
     */
    private void refreshCell(QuoteField item) {
        try {
            if (cellViews.containsKey(item)) {
                View view = cellViews.get(item);

                // The price-change group view has no cell_value child, so textView is null for it.
                // Only the PRICE_CHANGE_GROUP case avoids using it.
                AutoResizeTextView textView = (AutoResizeTextView) view.findViewById(R.id.cell_value);
                switch (item) {
                    case PRICE_CHANGE_GROUP:
                        // Values start as NaN, which updateChangeCell turns into blanks. The price
                        // comes from getLow of the tick; change and percentage also need a
                        // positive previous close. Example: 21 against 20 gives +1 and +5 percent.
                        float price = Float.NaN;
                        float priceChange = Float.NaN;
                        float percentage = Float.NaN;

                        if (tickQuote != null) {
                            price = tickQuote.getLow();
                        }
                        if (tickQuote != null && closeQuote != null && closeQuote.getPreviousClose() > 0) {
                            priceChange = tickQuote.getLow() - closeQuote.getPreviousClose();
                            percentage = (priceChange / closeQuote.getPreviousClose()) * 100;
                        }
                        updateChangeCell(view, price, priceChange, percentage, true);
                        break;
                    case AVG_PRICE:
                        // The average is turnover divided by volume, and it is computed only when
                        // both are positive. For example, turnover 1050000 and volume 100000 give
                        // 10.5. In every other case the cell keeps its old text.
                        if (tickQuote != null && tickQuote.getVolume() > 0 && tickQuote.getTurnover() > 0) {
                            String previousLabel = textView.getText().toString();
                            float avgPrice = (float) tickQuote.getTurnover() / (float) tickQuote.getVolume();
                            textView.setFittedText(avgPrice > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(avgPrice)) : "");

                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));

                        }
                        break;
                    case HIGH:
                        // The HIGH cell takes its value from getOpen, LOW from getHigh and OPEN
                        // from getClose. Each is coloured strictly against the previous close, and
                        // only when that close is positive.
                        if (tickQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(tickQuote.getOpen() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(tickQuote.getOpen())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            if (closeQuote != null && closeQuote.getPreviousClose() > 0) {
                                int color = trendColorStrict(tickQuote.getOpen(), closeQuote.getPreviousClose());
                                ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            }
                        }
                        break;
                    case LOW:
                        if (tickQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(tickQuote.getHigh() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(tickQuote.getHigh())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            if (closeQuote != null && closeQuote.getPreviousClose() > 0) {
                                int color = trendColorStrict(tickQuote.getHigh(), closeQuote.getPreviousClose());
                                ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            }
                        }
                        break;
                    case OPEN:
                        if (tickQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(tickQuote.getClose() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(tickQuote.getClose())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            if (closeQuote != null && closeQuote.getPreviousClose() > 0) {
                                int color = trendColorStrict(tickQuote.getClose(), closeQuote.getPreviousClose());
                                ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            }
                        }
                        break;
                    case CLOSE:
                        if (closeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(closeQuote.getPreviousClose() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(closeQuote.getPreviousClose())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                        }
                        break;
                    case VOLUME:
                        // Volume and turnover use a -1 sentinel, so zero is still shown. Neither
                        // cell flashes.
                        if (tickQuote != null) {
                            textView.setFittedText(tickQuote.getVolume() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.VOLUME, String.valueOf(tickQuote.getVolume())) : "");
                        }
                        break;
                    case TURNOVER:
                        if (tickQuote != null) {
                            textView.setFittedText(tickQuote.getTurnover() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.TURNOVER, String.valueOf(tickQuote.getTurnover())) : "");
                        }
                        break;
                    case MARKET_CAP:
                        if (derivativeQuote != null) {
                            textView.setFittedText(derivativeQuote.getMarketCap() > -1? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.MARKET_CAP, String.valueOf(derivativeQuote.getMarketCap())) : "");
                        }
                        break;
                    case CURRENCY:
                        // Currency and lot size come from the tick record keyed by the numeric
                        // code, through getName and getIndex. A missing record leaves the cell
                        // unchanged.
                        if (instrumentInfo != null) {
                            SeriesBase seriesBase = instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (seriesBase != null) {
                                textView.setFittedText(seriesBase.getName());
                            }
                        }
                        break;
                    case LOT_SIZE:
                        if (instrumentInfo != null) {
                            SeriesBase seriesBase = instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (seriesBase != null) {
                                textView.setFittedText(seriesBase.getIndex() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(seriesBase.getIndex())) : "");
                            }
                        }
                        break;
                    case YEAR_HIGH:
                        if (instrumentInfo != null) {
                            // Year high and low come from the quote records rather than the tick
                            // records, through getScale and getBaseline. Both show blank unless
                            // the value is positive.
                            SeriesProperties seriesProperties = instrumentInfo.getQuoteRecords().get(Integer.valueOf(stockCode));
                            if (seriesProperties != null) {
                                String previousLabel = textView.getText().toString();
                                textView.setFittedText(seriesProperties.getScale() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(seriesProperties.getScale())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case YEAR_LOW:
                        if (instrumentInfo != null) {
                            SeriesProperties seriesProperties = instrumentInfo.getQuoteRecords().get(Integer.valueOf(stockCode));
                            if (seriesProperties != null) {
                                String previousLabel = textView.getText().toString();
                                textView.setFittedText(seriesProperties.getBaseline() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(seriesProperties.getBaseline())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case PE:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(derivativeQuote.getPeRatio() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.RATIO, String.valueOf(derivativeQuote.getPeRatio())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                        }
                        break;
                    case OUTSTANDING:
                        if (instrumentInfo != null) {
                            String previousLabel = textView.getText().toString();
                            // Several cases cast the tick record to ChartStyle. When the record is
                            // of another type, the ClassCastException goes to the outer catch and
                            // the cell is left unchanged.
                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                textView.setFittedText(chartStyle.getOffsetY() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(chartStyle.getOffsetY())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case PREMIUM:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();

                            // For premium and effective gearing, a NaN value leaves the cell
                            // untouched. A value of 999999 or more blanks it.
                            if (!Float.isNaN(derivativeQuote.getPremium())) {
                                textView.setFittedText(derivativeQuote.getPremium() < + 999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(derivativeQuote.getPremium())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case EFF_GEARING:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            if (!Float.isNaN(derivativeQuote.getEffectiveGearing())) {
                                textView.setFittedText(derivativeQuote.getEffectiveGearing() < + 999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.EFFECTIVE_GEARING, String.valueOf(derivativeQuote.getEffectiveGearing())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case DELTA:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            // Delta is shown only strictly between -1 and 999999; anything outside
                            // that range blanks the cell.
                            textView.setFittedText(derivativeQuote.getDelta() > -1 && derivativeQuote.getDelta() < +999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(derivativeQuote.getDelta())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                        }
                        break;
                    case GEARING:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            if (!Float.isNaN(derivativeQuote.getGearing())) {
                                // A NaN gearing leaves the cell as it is. Exactly -1 blanks it.
                                textView.setFittedText(derivativeQuote.getGearing() != -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.GEARING, String.valueOf(derivativeQuote.getGearing())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case IMP_VOLATILITY:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            textView.setFittedText(derivativeQuote.getImpliedVolatility() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(derivativeQuote.getImpliedVolatility())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                        }
                        break;
                    case MONEYNESS:
                        if (derivativeQuote != null) {
                            String previousLabel = textView.getText().toString();
                            // Moneyness is shown only strictly between -999999 and 999999.
                            textView.setFittedText(derivativeQuote.getMoneyness() < + 999999 && derivativeQuote.getMoneyness() > -999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(derivativeQuote.getMoneyness())) : "");
                            FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                        }
                        break;
                    case STRIKE:
                        if (instrumentInfo != null) {
                            String previousLabel = textView.getText().toString();
                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                textView.setFittedText(chartStyle.getMinValue() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(chartStyle.getMinValue())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case ENTITLEMENT:
                        if (instrumentInfo != null) {
                            String previousLabel = textView.getText().toString();
                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                textView.setFittedText(chartStyle.getMaxValue() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ENTITLEMENT, String.valueOf(chartStyle.getMaxValue())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                    case MATURITY:
                        if (instrumentInfo != null) {
                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                // Maturity and last trade date are integers read from the record,
                                // rendered as strings and passed through formatDate. A value that
                                // does not parse yields a blank cell.
                                textView.setFittedText(formatDate(String.valueOf(chartStyle.getColorIndex())));
                            }
                        }
                        break;
                    case LAST_TRADE_DATE:
                        if (instrumentInfo != null) {

                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                textView.setFittedText(formatDate(String.valueOf(chartStyle.getDashIndex())));
                            }
                        }
                        break;
                    case CALL_LEVEL:
                        if (instrumentInfo != null) {
                            ChartStyle chartStyle = (ChartStyle) instrumentInfo.getTickRecords().get(Integer.valueOf(stockCode));
                            if (chartStyle != null) {
                                String previousLabel = textView.getText().toString();
                                textView.setFittedText(chartStyle.getSmoothing() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(chartStyle.getSmoothing())) : "");
                                FlashBackground.flashWithDrawable(textView, PriceChangeDrawables.getChangeDrawable(getParentActivity(), textView, previousLabel));
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Catching here means one bad packet or code never stops the other refreshCell calls
            // made by the same bind method.
            e.printStackTrace();
        }
    }

    /**
     * Turns an eight-digit yyyyMMdd string into yyyy-MM-dd using the default locale. A string that
     * fails to parse gives an empty string instead of an exception.
     */
    private String formatDate(String ymdDate) {
        SimpleDateFormat serverDateformat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat displayDateformat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = serverDateformat.parse(ymdDate);
            return displayDateformat.format(date);
        } catch (ParseException e) {
        }
        return "";
    }

    /**
     * Clears every value first, so a field the new quote leaves unset never keeps text from the
     * previous instrument. It then fills cells, header, delayed flag, trade icon and trade list
     * from snapshotQuote.
     */
    private void refreshSnapshot() {
        clearValues();

        if (snapshotQuote != null) {
            updateSnapshotCells();

            symbolLabel.setText(String.format("%s:%s ", snapshotQuote.getCode(), market.getRegionCode()));

            nameText.setFittedText(stockName);
            infoText.setText(infoValue);

            ViewStyler.setImageRes(marketLogo, getParentActivity(), MarketResources.getMarketColor(market));

            if (snapshotQuote.isDelayed()) {
                delayedLabel.setVisibility(View.VISIBLE);
            } else {
                delayedLabel.setVisibility(View.GONE);
            }

            updateTradeIconFromQuote(snapshotQuote);

            tradeListView.setSnapshot(snapshotQuote);
        }
    }

    /**
     * Public, so callers can blank the panel. The price-change group has six separate children to
     * reset, and every other cell has one cell_value text.
     */
    public void clearValues() {
        nameText.setFittedText("");
        infoText.setText("");

        tradeListView.clear();

        for (QuoteField item : cellViews.keySet()) {
            View view = cellViews.get(item);
            if (item == QuoteField.PRICE_CHANGE_GROUP) {
                ((ImageView) view.findViewById(R.id.trend_icon)).setImageDrawable(null);
                ((AutoResizeTextView) view.findViewById(R.id.group_price_text)).setFittedText("");
                ((AutoResizeTextView) view.findViewById(R.id.group_change_text)).setFittedText("");
                ((TextView) view.findViewById(R.id.open_paren_text)).setText("");
                ((TextView) view.findViewById(R.id.percent_text)).setText("");
                ((TextView) view.findViewById(R.id.close_paren_text)).setText("");
            } else {
                ((AutoResizeTextView) view.findViewById(R.id.cell_value)).setFittedText("");
            }
        }
    }

    /**
     * Writes every registered cell from snapshotQuote without flashing. Fields whose case is
     * missing from the switch keep their current text.
     */
    private void updateSnapshotCells() {
        if (snapshotQuote != null) {
            for (QuoteField item : cellViews.keySet()) {
                // The try sits inside the loop, so a failure in one cell is logged and the
                // remaining cells are still filled.
                try {
                    View view = cellViews.get(item);

                    AutoResizeTextView textView = (AutoResizeTextView) view.findViewById(R.id.cell_value);

                    switch (item) {
                        case VOLUME:
                            textView.setFittedText(snapshotQuote.getVolume() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.VOLUME, String.valueOf(snapshotQuote.getVolume())) : "");
                            break;
                        case TURNOVER:
                            textView.setFittedText(snapshotQuote.getTurnover() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.TURNOVER, String.valueOf(snapshotQuote.getTurnover())) : "");
                            break;
                        case PREMIUM:
                            if (!Float.isNaN(snapshotQuote.getPremium())) {
                                // Here the 999999 sentinel is compared with exact equality, while
                                // the streaming path in refreshCell uses less-than. A snapshot
                                // value above 999999 is therefore still shown.
                                textView.setFittedText(snapshotQuote.getPremium() != +999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(snapshotQuote.getPremium())) : "");
                            }
                            break;
                        case PRICE_CHANGE_GROUP:
                            // shouldFlash is false because a snapshot replaces the whole panel
                            // rather than ticking one value.
                            updateChangeCell(view, snapshotQuote.getLastPrice(), snapshotQuote.getPriceChange(), snapshotQuote.getPercentChange(), false);
                            break;
                        case IMP_VOLATILITY:
                            textView.setFittedText(snapshotQuote.getImpliedVolatility() != -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getImpliedVolatility())) : "");
                            break;
                        case DELTA:
                            textView.setFittedText(!Float.isNaN(snapshotQuote.getDelta()) && snapshotQuote.getDelta() != +999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getDelta())) : "");
                            break;
                        case EFF_GEARING:
                            if (!Float.isNaN(snapshotQuote.getEffectiveGearing())) {
                                textView.setFittedText(snapshotQuote.getEffectiveGearing() != +999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.EFFECTIVE_GEARING, String.valueOf(snapshotQuote.getEffectiveGearing())) : "");
                            }
                            break;
                        case MONEYNESS:
                            textView.setFittedText(!Float.isNaN(snapshotQuote.getMoneyness()) && snapshotQuote.getMoneyness() != +999999 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(snapshotQuote.getMoneyness())) : "");
                            break;
                        case MARKET_CAP:
                            textView.setFittedText(snapshotQuote.getMarketCap() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.MARKET_CAP, String.valueOf(snapshotQuote.getMarketCap())) : "");
                            break;
                        case AVG_PRICE:
                            textView.setFittedText(snapshotQuote.getAveragePrice() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getAveragePrice())) : "");
                            break;
                        case GEARING:
                            if (!Float.isNaN(snapshotQuote.getGearing())) {
                                textView.setFittedText(snapshotQuote.getGearing() != -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.GEARING, String.valueOf(snapshotQuote.getGearing())) : "");
                            }
                            break;
                        case STRIKE:
                            textView.setFittedText(snapshotQuote.getStrikePrice() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getStrikePrice())) : "");
                            break;
                        case CALL_LEVEL:
                            textView.setFittedText(snapshotQuote.getCallLevel() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getCallLevel())) : "");
                            break;
                        case ENTITLEMENT:
                            textView.setFittedText(snapshotQuote.getEntitlementRatio() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ENTITLEMENT, String.valueOf(snapshotQuote.getEntitlementRatio())) : "");
                            break;
                        case MATURITY:
                            // Maturity, last trade date and currency are shown exactly as the
                            // quote supplies them, without formatting.
                            textView.setFittedText(snapshotQuote.getMaturityDate());
                            break;
                        case HIGH:
                            textView.setFittedText(snapshotQuote.getHigh() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getHigh())) : "");
                            // color is declared in the HIGH case and reused by LOW and OPEN, since
                            // a switch shares one scope. Each is coloured only when the previous
                            // close is positive.
                            int color = trendColorStrict(snapshotQuote.getHigh(), snapshotQuote.getPreviousClose());
                            if (snapshotQuote.getPreviousClose() > 0) ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            break;
                        case LOW:
                            textView.setFittedText(snapshotQuote.getLow() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getLow())) : "");
                            color = trendColorStrict(snapshotQuote.getLow(), snapshotQuote.getPreviousClose());
                            if (snapshotQuote.getPreviousClose() > 0) ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            break;
                        case OPEN:
                            textView.setFittedText(snapshotQuote.getOpen() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getOpen())) : "");
                            color = trendColorStrict(snapshotQuote.getOpen(), snapshotQuote.getPreviousClose());
                            if (snapshotQuote.getPreviousClose() > 0) ViewStyler.setTextStyle(textView, getParentActivity(), color);
                            break;
                        case CLOSE:
                            textView.setFittedText(snapshotQuote.getPreviousClose() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getPreviousClose())) : "");
                            break;
                        case YEAR_HIGH:
                            textView.setFittedText(snapshotQuote.getYearHigh() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getYearHigh())) : "");
                            break;
                        case YEAR_LOW:
                            textView.setFittedText(snapshotQuote.getYearLow() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(snapshotQuote.getYearLow())) : "");
                            break;
                        case PE:
                            textView.setFittedText(snapshotQuote.getPeRatio() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.RATIO, String.valueOf(snapshotQuote.getPeRatio())) : "");
                            break;
                        case CURRENCY:
                            textView.setFittedText(snapshotQuote.getCurrency());
                            break;
                        case LOT_SIZE:
                            textView.setFittedText(snapshotQuote.getLotSize() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(snapshotQuote.getLotSize())) : "");
                            break;
                        case OUTSTANDING:
                            textView.setFittedText(snapshotQuote.getOutstanding() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.NON_PRICE_PERCENTAGE_CHANGE, String.valueOf(snapshotQuote.getOutstanding())) : "");
                            break;
                        case LAST_TRADE_DATE:
                            textView.setFittedText(snapshotQuote.getLastTradeDate());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the price-change group: price, change, percentage in parentheses and a trend icon. It
     * colours them by the sign of the change, and when asked it flashes the change and percentage
     * against their previous texts.
     */
    private void updateChangeCell(View view, float price, float priceChange, float percentage, boolean shouldFlash) {
        ImageView trendIcon = (ImageView) view.findViewById(R.id.trend_icon);
        AutoResizeTextView priceText = (AutoResizeTextView) view.findViewById(R.id.group_price_text);
        AutoResizeTextView priceChangeText = (AutoResizeTextView) view.findViewById(R.id.group_change_text);
        TextView percentText = (TextView) view.findViewById(R.id.percent_text);
        TextView openParenText = (TextView) view.findViewById(R.id.open_paren_text);
        TextView closeParenText = (TextView) view.findViewById(R.id.close_paren_text);

        String previousPriceChangeLabel = priceChangeText.getText().toString();
        String previousPercentageLabel = percentText.getText().toString();

        int priceColorId;
        int titleColorId;
        int colorId;

        // NaN or zero change selects the unchanged colours, positive selects up and negative
        // selects down. Price, change and percentage each use their own attribute set.
        if (Float.isNaN(priceChange) || priceChange == 0) {
            colorId = R.attr.text_unchanged;
            priceColorId = R.attr.price_unchanged;
            titleColorId = R.attr.change_unchanged;
        } else if (priceChange > 0) {
            colorId = R.attr.text_up;
            priceColorId = R.attr.price_up;
            titleColorId = R.attr.change_up;
        } else {
            colorId = R.attr.text_down;
            priceColorId = R.attr.price_down;
            titleColorId = R.attr.change_down;
        }

        ViewStyler.setTextStyle(priceText, getParentActivity(), priceColorId);
        ViewStyler.setTextStyle(priceChangeText, getParentActivity(), titleColorId);
        ViewStyler.setTextStyle(percentText, getParentActivity(), colorId);
        ViewStyler.setTextStyle(openParenText, getParentActivity(), colorId);
        ViewStyler.setTextStyle(closeParenText, getParentActivity(), colorId);

        // NaN fails the greater-than test, so a missing price shows as blank just like any value
        // of -1 or below.
        priceText.setFittedText(price > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(price)) : "");
        priceChangeText.setFittedText(!Float.isNaN(priceChange) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(priceChange)) : "");

        percentText.setText(!Float.isNaN(percentage) && !Float.isInfinite(percentage) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(percentage)) : "");
        // The parentheses are written only for a finite percentage. Otherwise they keep their
        // previous text; clearValues is what blanks them.
        if (!Float.isNaN(percentage) && !Float.isInfinite(percentage)) {
            openParenText.setText("(");
            closeParenText.setText(")");
        }

        setTrendIcon(priceChange, trendIcon);

        if (shouldFlash) {
            FlashBackground.flashWithDrawable(priceChangeText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceChangeText, previousPriceChangeLabel));
            FlashBackground.flashWithDrawable(percentText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), percentText, previousPercentageLabel));
        }
    }

    /**
     * Returns the up or down colour relative to the baseline. A NaN baseline, a NaN value or an
     * equal value gives the unchanged colour.
     */
    private int trendColor(float data, float baseline) {
        if (!Float.isNaN(baseline)) {
            if (data > baseline) return R.attr.text_up;
            else if (data < baseline) return R.attr.text_down;
        }
        return R.attr.text_unchanged;
    }

    /**
     * Has no explicit NaN check, but NaN makes both comparisons false, so a NaN value or baseline
     * still gives the unchanged colour.
     */
    private int trendColorStrict(float data, float baseline) {
        if (data > baseline) return R.attr.text_up;
        else if (data < baseline) return R.attr.text_down;
        return R.attr.text_unchanged;
    }

    /**
     * Up arrow for a positive change, down arrow for a negative one, and flat for zero or NaN.
     */
    private void setTrendIcon(float priceChange, ImageView trendIcon) {
        if (!Float.isNaN(priceChange)) {
            if (priceChange > 0) {
                ViewStyler.setImageRes(trendIcon, getParentActivity(), R.attr.ic_trend_up);
            } else if (priceChange < 0) {
                ViewStyler.setImageRes(trendIcon, getParentActivity(), R.attr.ic_trend_down);
            } else {
                ViewStyler.setImageRes(trendIcon, getParentActivity(), R.attr.ic_trend_flat);
            }
        } else {
            ViewStyler.setImageRes(trendIcon, getParentActivity(), R.attr.ic_trend_flat);
        }
    }

    /**
     * These forward trade-list packets. The price update and record variants also recompute the
     * trade icon, because it depends on the records.
     */
    public void setTradeEventA(TradePacket tradePacket) {
        tradeListView.setTradePacket(tradePacket);
    }

    public void setTradeEventB(SessionPacket sessionPacket) {
        tradeListView.setSessionPacket(sessionPacket);
    }

    public void setTradeEventC(PriceUpdate priceUpdate) {
        tradeListView.setPriceUpdate(priceUpdate);
        updateTradeIcon();
    }

    public void setTradeRecords(TreeMap<Long, Candle> allCandles) {
        tradeListView.setRecords(allCandles);
        updateTradeIcon();
    }

    /**
     * Sets the trade icon from streaming state. Access and extended permission mean the numeric
     * code is listed in the market's streaming detail. Any exception while checking, including a
     * missing detail or a non-numeric code, counts as false.
     */
    private void updateTradeIcon() {
        boolean accessRight = false;
        try {
            accessRight = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getAccessCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }

        boolean enableExtended = false;
        try {
            enableExtended = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getExtendedCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }
        boolean hasProfile = tradeListView.hasProfile();

        int queryCount = 0;
        boolean v = false;
        // v is the completion flag of the record with the largest key, because descendingKeySet
        // starts at the highest key. With no records, or without extended permission, both
        // queryCount and v stay at their defaults of 0 and false.
        if (enableExtended && tradeListView.getRecords() != null) {
            queryCount = tradeListView.getRecords().size();

            if (tradeListView.getRecords().size() > 0) {
                Iterator<Long> key = tradeListView.getRecords().descendingKeySet().iterator();
                v = tradeListView.getRecords().get(key.next()).isComplete();
            }
        }

        // With both permissions, the icon depends on the record count (more than one, exactly one,
        // or none), on hasProfile and on v. With neither permission the icon is left untouched.
        if (accessRight && enableExtended) {
            if (queryCount > 1) {
                if (hasProfile && v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_active_flagged);
                } else if (hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_active);
                } else if (!hasProfile && v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_flagged);
                } else if (!hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi);
                }
            } else if (queryCount > 0) {
                if (hasProfile && v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_active_flagged);
                } else if (hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_active);
                } else if (!hasProfile && v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_flagged);
                } else if (!hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single);
                }
            } else if (queryCount > -1) {
                // The empty variants only cover v being false, which always holds with zero
                // records, so one of the two applies.
                if (hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_empty_active);
                } else if (!hasProfile && !v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_empty);
                }
            }
        } else if (accessRight) {
            // Access only: the active variant when the trade list has a profile, the plain one
            // otherwise.
            if (hasProfile) {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_access_active);
            } else {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_access);
            }
        } else if (enableExtended) {
            if (queryCount > 1) {
                if (v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_multi_flagged);
                } else {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_multi);
                }
            } else if (queryCount > 0) {
                if (v) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_single_flagged);
                } else {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_single);
                }
            } else if (queryCount > -1) {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_empty);
            }
        }
    }

    /**
     * Sets the trade icon from a snapshot quote.
     */

    public void updateTradeIconFromQuote(StockQuote snapshotQuote) {
        // Mirrors updateTradeIcon using fields of the snapshot: isShared takes the place of
        // hasProfile, the user profile count takes the place of the record count, and a VIP flag
        // takes the place of v. When neither permission is set, the icon is cleared instead of
        // being left alone.
        boolean share;
        boolean signal;

        if (snapshotQuote.isExtendedEnabled() && snapshotQuote.hasAccessRight()) {
            share = snapshotQuote.isShared();

            TreeMap<Long, UserProfile> usersMap = snapshotQuote.getUserProfiles();
            Iterator<Long> key = usersMap.keySet().iterator();
            int queryCount = usersMap.size();
            signal = false;
            // Each pass overwrites signal, so it ends up as the VIP flag of the profile with the
            // highest key. For example, keys 1, 2 and 3 flagged true, false, false give false.
            while (key.hasNext()) {
                signal = usersMap.get(key.next()).isVip();
            }

            if (queryCount > 1) {
                if (share && signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_active_flagged);
                } else if (share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_active);
                } else if (!share && signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi_flagged);
                } else if (!share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_multi);
                }
            } else if (queryCount > 0) {
                if (share && signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_active_flagged);
                } else if (share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_active);
                } else if (!share && signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single_flagged);
                } else if (!share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_single);
                }
            } else if (queryCount > -1) {
                if (share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_empty_active);
                } else if (!share && !signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_trade_empty);
                }
            }

        } else if (snapshotQuote.hasAccessRight()) {
            // Access only: the shared flag alone picks between the active and the plain access
            // icon.
            share = snapshotQuote.isShared();
            if (share) {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_access_active);
            } else {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_access);
            }
        } else if (snapshotQuote.isExtendedEnabled()) {
            TreeMap<Long, UserProfile> usersMap = snapshotQuote.getUserProfiles();
            Iterator<Long> key = usersMap.keySet().iterator();
            int queryCount = usersMap.size();
            signal = false;
            while (key.hasNext()) {
                signal = usersMap.get(key.next()).isVip();
            }

            if (queryCount > 1) {
                if (signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_multi_flagged);
                } else {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_multi);
                }
            } else if (queryCount > 0) {
                if (signal) {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_single_flagged);
                } else {
                    ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_single);
                }
            } else if (queryCount > -1) {
                ViewStyler.setImageRes(watchlistIcon, getParentActivity(), R.attr.ic_extended_empty);
            }
        } else {
            // Clearing the drawable keeps an icon from a previous instrument off screen when this
            // snapshot has no permissions.
            watchlistIcon.setImageDrawable(null);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    /**
     * Adds this fragment to the shared watchlist manager. Each call should be paired with
     * unregisterReceivers, so the manager stops calling back into a fragment whose views are gone.
     */
    @Override
    public void registerReceivers() {
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    /**
     * Work is posted to the handler because the manager may call back on another thread. Loading
     * is hidden even on failure. On success, each distinct market found among the result's symbols
     * gets one reorderInstruments call, in the key set's iteration order.
     */
    @Override
    public void onWatchlistLoaded(final WatchlistSource src, final String watchlistId, final WatchlistUpdateResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                if (result.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> reorderedMarket = new ArrayList<Market>();
                    // Symbols whose market cannot be derived are skipped, and contains stops a
                    // market from being reordered twice.
                    for (String symbol : result.getItemStatuses().keySet()) {
                        if (MarketSymbol.marketOf(symbol) != null && !reorderedMarket.contains(MarketSymbol.marketOf(symbol)))
                            reorderedMarket.add(MarketSymbol.marketOf(symbol));
                    }
                    for (Market mrkt : reorderedMarket) {
                        WatchlistManager2.getInstance().reorderInstruments(src, mrkt, 0, 0);
                    }
                }
            }
        });

    }

    @Override
    public void onWatchlistRemoved(WatchlistSource src, String watchlistId) {

    }

    /**
     * Only a result for this fragment's market and code hides the loading indicator. An add result
     * does not rebuild the menu here.
     */
    @Override
    public void onItemAddResult(final WatchlistSource src, final String watchlistId, final Market market, final String symbol, final WatchlistResultCode status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DetailsQuoteFragment.this.market.equals(market) && DetailsQuoteFragment.this.stockCode.equals(symbol)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * A removal for this instrument rebuilds the menu, so the tag items disappear and the button
     * returns to the add icon. Removals for other instruments are ignored.
     */
    @Override
    public void onItemRemoved(WatchlistSource src, String watchlistId, final Market market, final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DetailsQuoteFragment.this.market.equals(market) && DetailsQuoteFragment.this.stockCode.equals(code)) {
                    updateMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource src, String watchlistId, WatchlistResultCode status) {

    }

    /**
     * Popup item clicks arrive here and are ignored. The settings item reaches onClick through the
     * listener set in updateMenu.
     */
    @Override
    public void call(View view, int index) {

    }

    /**
     * Behaves like onItemAddResult: loading is hidden only for a result that matches this
     * fragment's market and code.
     */
    @Override
    public void onItemAddResultLegacy(final WatchlistSource src, final String watchlistId, final Market market, final String symbol, final WatchlistResultCode status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DetailsQuoteFragment.this.market.equals(market) && DetailsQuoteFragment.this.stockCode.equals(symbol)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * Behaves like onItemRemoved: a match on market and code rebuilds the menu and hides loading.
     */
    @Override
    public void onItemRemovedLegacy(WatchlistSource src, String watchlistId, final Market market, final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DetailsQuoteFragment.this.market.equals(market) && DetailsQuoteFragment.this.stockCode.equals(code)) {
                    updateMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }
}
