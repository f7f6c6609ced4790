/*
 * Shows the expanded quote snapshot for one warrant, and lets the user put that quote on the
 * default watchlist and reach its tags. onCreateView binds the layout and wires clicks. When the
 * arguments carry a non-empty quote number, it also reads the market and number and builds the tag
 * menu. onResume fills in the static labels. The add button asks the base class to add or remove
 * the quote and shows a loading indicator. The watchlist callbacks, posted through handler, hide
 * the indicator when an event for the same market and number arrives, and they rebuild the menu
 * after a removal.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for its own views and for the menu's setting row, as a listener for
 * watchlist events from WatchlistManager2, and as the click callback of the popup menu.
 */
@Deprecated
public class SnapshotDetailQuoteInnerWarrantBigFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {

    /**
     * Builder for the tag popup anchored on ivAddTagBtn. It stays null until showWatchlistMenu
     * runs, and that happens only when the arguments carry a quote number. Each rebuild replaces
     * it, so stale tag rows are dropped.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder droppyMenu;

    /**
     * Setting row inflated by the latest showWatchlistMenu call. onClick compares the clicked view
     * against this exact instance, so it must be the same object that got this fragment as its
     * listener.
     */
    private View tagSettingItem;
    /**
     * Set only in onCreateView from the arguments. The click handler passes it on, and every item
     * callback calls equals on it to match events to this quote.
     */
    private Market quoteMarket;
    /**
     * Quote number from the arguments. It is compared with watchlist entry symbols in
     * showWatchlistMenu and with stockNumber in the callbacks.
     */
    public String quoteNum;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Keyed by menu position and read in call(View, int). It starts empty here and nothing in this
     * class adds to it.
     */
    public HashMap<Integer, String> tagNamesByPosition;



    /**
     * These views are filled by ButterKnife.bind in onCreateView. They are usable only between
     * that call and unbind in onDestroyView.
     */
    @BindView(R.id.iv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_change_indicator) ImageView ivChangeIndicator;
    @BindView(R.id.iv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_stock_market_label) ImageView ivStockMarketLabel;
    @BindView(R.id.iv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_expand_indicator) ImageView ivExpandIndicator;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_warrant_big_last_update) TextView tvLastUpdate;
    @BindView(R.id.rl_fragmnent_snapshot_detail_quote_inner_cbbc_warrant_big) RelativeLayout rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig;


    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_stock_symbol) TextView tvStockSymbol;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_stock_name_value) AutoResizeTextView tvStockName;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_change_value) AutoResizeTextView tvChangeValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_pctchange_prefix) TextView tvPctchangePrefix;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_pctchange_value) TextView tvPctchangeValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_pctchange_suffix) TextView tvPctchangeSuffix;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_high_label) TextView tvHighLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_high_value) AutoResizeTextView tvHighValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_open_label) TextView tvOpenLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_open_value) AutoResizeTextView tvOpenValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_volume_label) TextView tvVolumeLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_volume_value) AutoResizeTextView tvVolumeValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_low_label) TextView tvLowLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_low_value) AutoResizeTextView tvLowValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_close_label) TextView tvCloseLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_close_value) AutoResizeTextView tvCloseValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_turnover_label) TextView tvTurnoverLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_turnover_value) AutoResizeTextView tvTurnoverValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_stock_suspension) AutoResizeTextView tvStockSuspension;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_0) LinearLayout llRow0;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_1) LinearLayout llRow1;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_nominal_value) AutoResizeTextView tvNominalValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_average_price_label) TextView tvAveragePriceLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_average_price_value) AutoResizeTextView tvAveragePriceValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_delta_label) TextView tvDeltaLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_delta_value) AutoResizeTextView tvDeltaValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_outstanding_label) TextView tvOutstandingLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_outstanding_value) AutoResizeTextView tvOutstandingValue;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_2) LinearLayout llRow2;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_premium_label) TextView tvPremiumLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_premium_value) AutoResizeTextView tvPremiumValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_imp_vol_label) TextView tvImpVolLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_imp_vol_value) AutoResizeTextView tvImpVolValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_strike_label) TextView tvStrikeLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_strike_value) AutoResizeTextView tvStrikeValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_entitlement_label) TextView tvEntitlementLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_entitlement_value) AutoResizeTextView tvEntitlementValue;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_3) LinearLayout llRow3;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_lotsize_label) TextView tvLotsizeLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_lotsize_value) AutoResizeTextView tvLotsizeValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_leverage_ratio_label) TextView tvLeverageRatioLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_leverage_ratio_value) AutoResizeTextView tvLeverageRatioValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_underlying_stock_change) AutoResizeTextView tvUnderlyingStockChange;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_currency_label) TextView tvCurrencyLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_currency_value) AutoResizeTextView tvCurrencyValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_underlying_stock_update_time) AutoResizeTextView tvUnderlyingStockUpdateTime;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_4) LinearLayout llRow4;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_eff_gearing_label) TextView tvEffGearingLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_eff_gearing_value) AutoResizeTextView tvEffGearingValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_expiry_date_label) TextView tvExpiryDateLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_expiry_date_value) AutoResizeTextView tvExpiryDateValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_underlying_stock_price) AutoResizeTextView tvUnderlyingStockPrice;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_5) LinearLayout llRow5;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_last_trade_day_label) TextView tvLastTradeDayLabel;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_last_trade_day_value) AutoResizeTextView tvLastTradeDayValue;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_underlying_stock_pctchange) AutoResizeTextView tvUnderlyingStockPctChange;

    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row) LinearLayout llRow;
    @BindView(R.id.tv_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_change_low) AutoResizeTextView tvUnderlyingStockName;


    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_cbbc_warrant_big_row_7) LinearLayout llRow7;

    /**
     * Its icon is set in showWatchlistMenu to show whether the quote is on the default watchlist.
     */
    @BindView(R.id.iv_snapshot_detail_quote_add_watchlist_btn) ImageView ivAddWatchlistBtn;

    /**
     * Serves as the anchor for the tag popup. Clicking it opens the popup only when the quote is
     * on the watchlist.
     */
    @BindView(R.id.iv_snapshot_detail_quote_add_tag_btn) ImageView ivAddTagBtn;


    /**
     * Identifies this fragment to the base class and the hosting screen.
     */
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT;
    }

    /**
     * Ignores child switch requests, since this fragment hosts no children of its own.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId target, Bundle data) {
    }

    /**
     * Subscribes to the shared WatchlistManager2 instance so the item and load callbacks below
     * reach this fragment. unregisterReceivers undoes it.
     */
    @Override
    public void registerReceivers() {
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses attachToRoot false so the fragment framework attaches the view to the container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote_inner_cbbc_warrant_big, container, false);
        // Binding must come before the setOnClickListener calls, because the annotated fields stay
        // null until bind runs.
        unbinder = ButterKnife.bind(this, view);

        rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);
        // Recreated with each view, so any entries from an earlier view are gone.
        tagNamesByPosition = new HashMap<>();
        // getString falls back to "" here, so a missing key and an empty number both skip setup.
        // In that case quoteMarket, quoteNum and droppyMenu keep their previous values.
        if(getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")){
            // This key and DETAILSQUOTE_NUM are written back under the same names in onClick and
            // call when opening the tag setting screen.
            quoteMarket = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
            // Runs after the two fields are set, because the menu is built by checking them
            // against the watchlist.
            showWatchlistMenu();
        }
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        setLabelTexts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Chooses BACKEND as the source while the manager reports it is loading, and LOCAL
        // otherwise.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading()
                ? WatchlistSource.BACKEND
                : WatchlistSource.LOCAL);
    }

    @Override
    public void onClick(View v) {
        // Both the whole layout and the expand arrow switch to the non-big warrant child fragment,
        // with no bundle.
        if(v.equals(rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig)
                || v.equals(ivExpandIndicator)){
            sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_CHILD_FRAGMENT, null);
        }else if(v.equals(ivAddWatchlistBtn)){
            // A single button toggles membership: add when the quote is absent, remove when
            // present. The loading indicator stays up until a callback for the same market and
            // number hides it. Nothing happens when getDefaultWatchlist returns null.
            Watchlist favWatchlist = getDefaultWatchlist();
            if(favWatchlist != null){
                // Membership is checked on every click, so a second click after a successful add
                // sends a removal.
                if(!hasQuote(quoteMarket, quoteNum)){
                    notifyItemAdded(favWatchlist.getWatchlistId(), quoteMarket, quoteNum);
                    getParentActivity().showLoading();
                }else{
                    notifyItemRemoved(favWatchlist.getWatchlistId(), quoteMarket, quoteNum);
                    getParentActivity().showLoading();
                }
            }
        }else if(v.equals(ivAddTagBtn)){
            // The popup is built from the current builder on every click. It shows only while the
            // quote is on the watchlist, so the tags it lists match the last rebuild.
            if(hasQuote(quoteMarket, quoteNum)){
                droppyMenu.build().show();
            }
        }else if(v.equals(tagSettingItem)){
            // Passes market and number under the same keys that are read in onCreateView, so
            // the tag setting screen can identify this quote.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", quoteMarket);
            bundle.putString("DETAILSQUOTE_NUM", quoteNum);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }

    }

    /**
     * Starts a new builder on every call. The two branches share the setting row, click callback
     * and offset, and differ only in the tag rows and the add button icon. For a quote on the
     * watchlist with four tags, the popup gets three tag rows plus the setting row. For a quote
     * not on the watchlist, it gets only the setting row and the add icon.
     */
    private void showWatchlistMenu(){
        if(hasQuote(quoteMarket, quoteNum)) {
            droppyMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Watchlist favWatchlist = getDefaultWatchlist();
            //add tags of this quote, at most three
            for (WatchlistEntry wlItem : favWatchlist.getItems()) {
                // Only the entry symbol is compared with quoteNum; the market is not. The first
                // match supplies the tags, and break stops the scan there.
                if (wlItem.getSymbol().equals(quoteNum)) {
                    ArrayList<String> tagList = wlItem.getTags();
                    int size = tagList.size();
                    // Stops at the smaller of the tag count and three. For example, five tags give
                    // rows for indexes 0, 1 and 2, two tags give two rows, and an empty list gives
                    // none.
                    for(int i = 0; i < size && i < 3; i++){
                        // Inflates with a null parent because the popup, not a view group here,
                        // holds the row.
                        View view = inflater.inflate(R.layout.droppy_menu_item_layout, null);
                        ((TextView) view.findViewById(R.id.droppy_item_quote_tab_id_tv)).setText(tagList.get(i));
                        com.shehabic.droppy.DroppyMenuCustomItem dropDownItem = new com.shehabic.droppy.DroppyMenuCustomItem(view);
                        droppyMenu.addMenuItem(dropDownItem);
                    }
                    break;
                }
            }
            //add setting button
            tagSettingItem = inflater.inflate(R.layout.droppy_menu_item_setting_layout, null);
            ((TextView) tagSettingItem.findViewById(R.id.droppy_item_setting_id_tv)).setText(getParentActivity().getString(R.string.DROPPY_SETTING_ITEM_ID));
            // Clicks on this row go to the tagSettingItem branch of onClick.
            tagSettingItem.setOnClickListener(this);

            com.shehabic.droppy.DroppyMenuCustomItem dropDownSettingItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingItem);
            droppyMenu.addMenuItem(dropDownSettingItem);

            // Registers this fragment as the menu's click callback, so item clicks arrive in
            // call(View, int).
            droppyMenu.setOnClick(this);

            droppyMenu.setYOffset(10);

            // Shows the added icon because this branch runs only when hasQuote holds.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.quote_added_ico);
        }else {
            // The quote is not on the watchlist here, so no tags are read and the menu holds only
            // the setting row.
            droppyMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //add setting button
            tagSettingItem = inflater.inflate(R.layout.droppy_menu_item_setting_layout, null);
            ((TextView) tagSettingItem.findViewById(R.id.droppy_item_setting_id_tv)).setText(getParentActivity().getString(R.string.DROPPY_SETTING_ITEM_ID));
            tagSettingItem.setOnClickListener(this);

            com.shehabic.droppy.DroppyMenuCustomItem dropDownSettingItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingItem);
            droppyMenu.addMenuItem(dropDownSettingItem);

            droppyMenu.setOnClick(this);

            droppyMenu.setYOffset(10);

            // Shows the add icon, so the next click on the button sends an add.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.quote_add_ico);
        }
    }

    /**
     * Sets only the label views from string resources; nothing in this class writes the value
     * views. It needs bound views, so it must run between onCreateView and onDestroyView.
     */
    public void setLabelTexts(){
        tvHighLabel.setText(R.string.QUOTE_DETAILS_HIGH);
        tvOpenLabel.setText(R.string.QUOTE_DETAILS_OPEN);
        tvVolumeLabel.setText(R.string.QUOTE_DETAILS_VOLUME);
        tvLowLabel.setText(R.string.QUOTE_DETAILS_LOW);
        tvCloseLabel.setText(R.string.QUOTE_DETAILS_CLOSE);
        tvTurnoverLabel.setText(R.string.QUOTE_DETAILS_TURNOVER);
        tvAveragePriceLabel.setText(R.string.QUOTE_DETAILS_AVERAGE_PRICE);
        tvDeltaLabel.setText(R.string.QUOTE_DETAILS_DELTA);
        tvOutstandingLabel.setText(R.string.QUOTE_DETAILS_OUTSTANDING);
        tvPremiumLabel.setText(R.string.QUOTE_DETAILS_PREMIUM);
        tvImpVolLabel.setText(R.string.QUOTE_DETAILS_IMP_VOL);
        tvStrikeLabel.setText(R.string.DETAILS_STRIKE);
        tvEntitlementLabel.setText(R.string.DETAILS_ENTITLEMENT);
        tvLotsizeLabel.setText(R.string.QUOTE_DETAILS_LOT_SIZE);
        tvLeverageRatioLabel.setText(R.string.DETAILS_LEVERAGE_RATIO);
        tvCurrencyLabel.setText(R.string.QUOTE_DETAILS_CURRENCY);
        tvEffGearingLabel.setText(R.string.DETAILS_EFF_GEARING);
        tvExpiryDateLabel.setText(R.string.DETAILS_EXPIRY_DATE);
        tvLastTradeDayLabel.setText(R.string.QUOTE_DETAILS_LAST_TRADING_DAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings. Bound fields must not be used after this until the next
        // onCreateView.
        unbinder.unbind();
    }


    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistName, final Market market, final String stockNumber, WatchlistResultCode status) {

        // Posts the work to handler, so it does not run on the thread that delivered the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hides loading for any result on this quote, whatever the status. Events for
                // other quotes leave the indicator up.
                if(quoteMarket.equals(market) && quoteNum.equals(stockNumber)){
                    getParentActivity().hideLoading();
                }
            }
        });
    }


    /**
     * Watchlist-wide operation results need no reaction here.
     */
    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistName, WatchlistResultCode status) {

    }

    @Override
    public void onWatchlistLoaded(final WatchlistSource source, String watchlistName, final WatchlistUpdateResult result) {
        // Unlike the item callbacks, this hides loading without checking the market or number.
        // Then, on SUCCESS only, it gathers the distinct markets of the returned symbols and calls
        // reorderInstruments once per market. For example, symbols from two markets plus one for
        // which marketOf returns null give a list of two, so there are two calls, each with 0 and
        // 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                if(result.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> mktList = new ArrayList<>();
                    for(String symbol : result.getItemStatuses().keySet()){
                        // Skips symbols whose market is null, and the contains check keeps each
                        // market once no matter how many symbols share it.
                        if(MarketSymbol.marketOf(symbol) != null && !mktList.contains(MarketSymbol.marketOf(symbol)))
                            mktList.add(MarketSymbol.marketOf(symbol));
                    }
                    for(Market m : mktList){
                        WatchlistManager2.getInstance().reorderInstruments(source, m, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistName, final Market market, final String stockNumber) {
        // On a removal of this quote, rebuilds the menu before hiding loading. The popup then
        // loses its tag rows and the button switches back to the add icon.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(quoteMarket.equals(market) && quoteNum.equals(stockNumber)){
                    showWatchlistMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistName, final Market market, final String stockNumber, WatchlistResultCode status) {
        // Same handling as onItemAddResult: loading is hidden for a matching market and number
        // whatever the status.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(quoteMarket.equals(market) && quoteNum.equals(stockNumber)){
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistName, final Market market, final String stockNumber) {
        // Same handling as onItemRemoved: a matching removal rebuilds the menu and then hides
        // loading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(quoteMarket.equals(market) && quoteNum.equals(stockNumber)){
                    showWatchlistMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * A removed watchlist causes no change here.
     */
    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistName) {

    }

    /**
     * Menu item click callback. It opens the tag setting screen only when isEmpty holds for the
     * name stored at this position, which includes a position with no entry.
     */
    @Override
    public void call(View view, int position) {
        // Logs each clicked position under the tag "Clicked on ".
        Log.d("Clicked on ", String.valueOf(position));
        // A lookup for a position with no entry returns null from the map.
        if(EmptyChecks.isEmpty(tagNamesByPosition.get(position))) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            // Uses the same keys that onCreateView reads and onClick writes, so the tag setting
            // screen receives market and number the same way from either path.
            bundle.putSerializable("DETAILSQUOTE_MAKRET", quoteMarket);
            bundle.putString("DETAILSQUOTE_NUM", quoteNum);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }
    }
}
