/*
 * Shows the detail quote of one warrant with its field labels, and lets the user add the
 * instrument to or remove it from the default watchlist and open a tag popup for it. onCreateView
 * binds the views, registers the click handlers and reads market and stockCode from the arguments.
 * onResume rebuilds the tag menu and sets the labels, and onStart asks WatchlistManager2 to
 * restore instruments. Watchlist callbacks post their work to handler and act only on events whose
 * market and code match the fields read at creation. A click on the watchlist button shows the
 * loading dialog, and a matching add or remove callback hides it.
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
import java.util.List;

/**
 * Every view field below is injected by ButterKnife in onCreateView and released in onDestroyView,
 * so the views can be used only between those two calls.
 */
@Deprecated
public class SnapshotDetailQuoteInnerWarrantFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {

    @BindView(R.id.iv_stock_market_label)
    ImageView ivStockMarketLabel;

    @BindView(R.id.tv_stock_symbol)
    TextView tvStockSymbol;

    @BindView(R.id.tv_stock_name)
    AutoResizeTextView tvStockName;

    @BindView(R.id.iv_add_tag_btn)
    ImageView ivAddTagBtn;

    @BindView(R.id.iv_add_watchlist_btn)
    ImageView ivAddWatchlistBtn;

    @BindView(R.id.tv_last_update)
    TextView tvLastUpdate;

    @BindView(R.id.iv_expand_indicator)
    ImageView ivExpandIndicator;

    @BindView(R.id.tv_stock_suspension)
    AutoResizeTextView tvStockSuspension;

    @BindView(R.id.iv_change_indicator)
    ImageView ivChangeIndicator;

    @BindView(R.id.tv_change_value)
    AutoResizeTextView tvChangeValue;

    @BindView(R.id.tv_pctchange_prefix)
    TextView tvPctchangePrefix;

    @BindView(R.id.tv_pctchange_value)
    TextView tvPctchangeValue;

    @BindView(R.id.tv_pctchange_suffix)
    TextView tvPctchangeSuffix;

    @BindView(R.id.tv_high_label)
    TextView tvHighLabel;

    @BindView(R.id.tv_high_value)
    AutoResizeTextView tvHighValue;

    @BindView(R.id.tv_open_label)
    TextView tvOpenLabel;

    @BindView(R.id.tv_open_value)
    AutoResizeTextView tvOpenValue;

    @BindView(R.id.tv_volume_label)
    TextView tvVolumeLabel;

    @BindView(R.id.tv_volume_value)
    AutoResizeTextView tvVolumeValue;

    @BindView(R.id.tv_low_label)
    TextView tvLowLabel;

    @BindView(R.id.tv_low_value)
    AutoResizeTextView tvLowValue;

    @BindView(R.id.tv_close_label)
    TextView tvCloseLabel;

    @BindView(R.id.tv_close_value)
    AutoResizeTextView tvCloseValue;

    @BindView(R.id.tv_turnover_label)
    TextView tvTurnoverLabel;

    @BindView(R.id.tv_turnover_value)
    AutoResizeTextView tvTurnoverValue;

    @BindView(R.id.tv_average_price_label)
    TextView tvAveragePriceLabel;

    @BindView(R.id.tv_average_price_value)
    AutoResizeTextView tvAveragePriceValue;

    @BindView(R.id.tv_outstanding_label)
    TextView tvOutstandingLabel;

    @BindView(R.id.tv_outstanding_value)
    AutoResizeTextView tvOutstandingValue;

    @BindView(R.id.tv_premium_label)
    TextView tvPremiumLabel;

    @BindView(R.id.tv_premium_value)
    AutoResizeTextView tvPremiumValue;

    @BindView(R.id.tv_eff_gearing_label)
    TextView tvEffGearingLabel;

    @BindView(R.id.tv_eff_gearing_value)
    AutoResizeTextView tvEffGearingValue;

    @BindView(R.id.tv_underlying_stock_name)
    AutoResizeTextView tvUnderlyingStockName;

    @BindView(R.id.tv_underlying_stock_change)
    AutoResizeTextView tvUnderlyingStockChange;

    @BindView(R.id.tv_underlying_stock_pct_change)
    AutoResizeTextView tvUnderlyingStockPctChange;

    @BindView(R.id.tv_underlying_stock_update_time)
    AutoResizeTextView tvUnderlyingStockUpdateTime;

    @BindView(R.id.tv_underlying_stock_price)
    AutoResizeTextView tvUnderlyingStockPrice;

    @BindView(R.id.tv_nominal_value)
    AutoResizeTextView tvNominalValue;

    @BindView(R.id.ll_row)
    LinearLayout llRow;

    @BindView(R.id.ll_row0)
    LinearLayout llRow0;

    @BindView(R.id.ll_row1)
    LinearLayout llRow1;

    @BindView(R.id.ll_row2)
    LinearLayout llRow2;

    @BindView(R.id.ll_row3)
    LinearLayout llRow3;

    /**
     * Root layout of the compact view. A click on it, like a click on ivExpandIndicator, switches
     * to the big warrant child fragment.
     */
    @BindView(R.id.rl_fragment_snapshot_detail_quote_inner_cbbc_warrant_big)
    RelativeLayout rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig;

    /**
     * Holds the ButterKnife binding so that onDestroyView can release the injected views.
     */
    private Unbinder unbinder;

    /**
     * Looked up by popup item position in call(). It is created empty in onCreateView.
     */
    public HashMap<Integer, String> tagNamesByIndex;

    /**
     * Replaced with a new builder on every buildTagMenu call. The add-tag click builds and shows
     * whichever builder is current.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder tagPopupMenu;

    /**
     * Stays null unless the arguments carry a non-empty code. The callbacks compare event markets
     * against it.
     */
    private Market market;
    /**
     * Read from DETAILSQUOTE_NUM. It is passed on unchanged to the tag-setting screen and used to
     * filter watchlist events.
     */
    public String stockCode;

    /**
     * Rebuilt with the menu. onClick compares the clicked view with it to recognise the
     * tag-setting entry.
     */
    private View tagSettingItem;


    //////////////////////////////////////////////////////////////////
    // Life-Cycle Methods
    //////////////////////////////////////////////////////////////////

    @Override
    public FragmentId getFragmentId() {
        // Identifies this fragment as the warrant child of the detail quote screen.
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_CHILD_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote_inner_warrant, container, false);

        // Binding has to come before the listener setup below, because the fields are null until
        // ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);

        rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);


        tagNamesByIndex = new HashMap<>();

        // Both keys are read only when DETAILSQUOTE_NUM is present and non-empty. The key spelled
        // DETAILSQUOTE_MAKRET must match the key used by callers, and the same spelling is used
        // again when opening tag settings.
        if (getArguments() != null) {

            if (!getArguments().getString("DETAILSQUOTE_NUM", "").equals("")){
                market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                stockCode = getArguments().getString("DETAILSQUOTE_NUM");
            }
        }

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The menu is rebuilt on every resume so that the watchlist icon and tag list follow the
        // current membership. It is skipped when no code was supplied.
        if(!EmptyChecks.isEmpty(stockCode)){buildTagMenu();}
        bindLabels();
    }

    @Override
    public void onStart(){

        super.onStart();

        // Restores from the backend while the manager reports loading, and from local storage
        // otherwise.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }

    @Override
    public void registerReceivers() {

        // Subscribes this fragment to the watchlist events handled below. unregisterReceivers
        // removes the same listener.
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {

        WatchlistManager2.getInstance().removeListener(this);
    }

    //////////////////////////////////////////////////////////////////
    // Interface Implementation - View.OnClickListener
    //////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {

        // The root layout and the expand indicator lead to the same big view, and no bundle is
        // passed.
        if(v.equals(rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig)){
            sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, null);
        }else if(v.equals(ivExpandIndicator)){
            sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, null);
        } else if (v.equals(ivAddWatchlistBtn)) {

            // Clicking toggles membership: the symbol is added when absent and removed when
            // present. The loading dialog stays up until an add or remove callback for this same
            // market and code closes it. Nothing happens when getDefaultWatchlist returns null.
            Watchlist watchlist = getDefaultWatchlist();

            if (watchlist != null) {
                if (!hasQuote(market, stockCode)) {//如果自选中没有，则添加到自选
                    notifyItemAdded(watchlist.getWatchlistId(), market, stockCode);
                    getParentActivity().showLoading();
                } else {//如果自选中有的，则删除掉
                    notifyItemRemoved(watchlist.getWatchlistId(), market, stockCode);
                    getParentActivity().showLoading();
                }
            }

        } else if (v.equals(ivAddTagBtn)) {

            // The popup opens only when the instrument is in the watchlist. Otherwise the click
            // does nothing.
            if (hasQuote(market, stockCode))
                tagPopupMenu.build().show();
        } else if (v.equals(tagSettingItem)) {

            // pushCurrentPage records the current page and returns the bundle. It is then filled
            // with the same two keys this fragment reads in onCreateView, so the tag-setting
            // screen receives this instrument.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);

            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);

        }
    }

    /**
     * Builds a fresh popup anchored on the tag button. When the instrument is in the watchlist,
     * the popup holds its first tags followed by the tag-setting entry and the watchlist icon
     * shows as added. Otherwise it holds only the tag-setting entry and the icon shows as not
     * added.
     */
    private void buildTagMenu() {

        if (hasQuote(market, stockCode)) {//在自选内

            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            WatchlistEntry entry = null;
            Watchlist watchlist = getDefaultWatchlist();
            // The entry is the first item whose symbol equals stockCode. The market is not
            // compared here, and entry stays null when no symbol matches.
            List<WatchlistEntry> items = watchlist.getItems();
            for (WatchlistEntry item : items) {
                if (item.getSymbol().equals(stockCode)) {
                    entry = item;
                    break;
                }
            }
            // At most three tags of the matching entry are shown
            if (entry != null) {
                ArrayList<String> tags = entry.getTags();
                int tagSize = tags.size();
                // For example, an entry with five tags adds indices 0, 1 and 2, while one with two
                // tags adds indices 0 and 1.
                for (int i = 0; i < tagSize && i < 3; i++) {
                    View customView = layoutInflater.inflate(R.layout.item_tag_popup, null);
                    TextView tvTagName = customView.findViewById(R.id.tv_tag_name);
                    tvTagName.setText(tags.get(i));
                    com.shehabic.droppy.DroppyMenuCustomItem droppyItem = new com.shehabic.droppy.DroppyMenuCustomItem(customView);
                    tagPopupMenu.addMenuItem(droppyItem);
                }
            }


            // The tag-setting entry is always added last, after any tag items. It has its own
            // click listener, which routes to onClick.
            tagSettingItem = layoutInflater.inflate(R.layout.item_tag_setting_popup, null);

            TextView tvTagName = tagSettingItem.findViewById(R.id.tv_tag_setting);
            tvTagName.setText(getParentActivity().getString(R.string.tag_setting));

            tagSettingItem.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem modItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingItem);
            tagPopupMenu.addMenuItem(modItem);

            // Item clicks inside the popup are delivered to call() with the item's position.
            tagPopupMenu.setOnClick(this);

            // Shifts the popup 10 units vertically from its anchor.
            tagPopupMenu.setYOffset(10);

            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_added);
        } else {
            // The not-in-watchlist branch repeats the tag-setting setup without any tag items.
            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);

            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            tagSettingItem = layoutInflater.inflate(R.layout.item_tag_setting_popup, null);

            TextView tvTagName = tagSettingItem.findViewById(R.id.tv_tag_setting);
            tvTagName.setText(getParentActivity().getString(R.string.tag_setting));

            tagSettingItem.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem modItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingItem);
            tagPopupMenu.addMenuItem(modItem);

            tagPopupMenu.setOnClick(this);

            tagPopupMenu.setYOffset(10);

            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_not_added);
        }
    }

    /**
     * Sets only the static label texts, and none of the quote values. It runs on every resume,
     * after the views are bound.
     */
    public void bindLabels(){

        tvHighLabel.setText(R.string.label_high);
        tvOpenLabel.setText(R.string.label_open);
        tvVolumeLabel.setText(R.string.label_volume);
        tvLowLabel.setText(R.string.label_low);
        tvCloseLabel.setText(R.string.label_close);
        tvTurnoverLabel.setText(R.string.label_turnover);
        tvAveragePriceLabel.setText(R.string.label_average_price);
        tvOutstandingLabel.setText(R.string.label_outstanding);
        tvPremiumLabel.setText(R.string.label_premium);
        tvEffGearingLabel.setText(R.string.label_eff_gearing);
        
    }

    /////////////////////////////////////////////////////////////////
    // Lifecycle Methods

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the injected views after the superclass teardown. After this call the view
        // fields must not be used.
        unbinder.unbind();
    }



    ///////////////////////////////////////////////////////////////////
    // Interface Implementation - WatchlistEventListener
    ///////////////////////////////////////////////////////////////////

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle b) {

    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode status) {

    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String watchlistId, final WatchlistUpdateResult updateResult) {

        // The UI work is posted to handler instead of running inside the listener call.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The loading dialog is hidden for any status, before the status is checked.
                getParentActivity().hideLoading();


                if (updateResult.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> listMarket = new ArrayList<>();

                    // Collects each distinct market among the result symbols and skips symbols for
                    // which MarketSymbol.marketOf returns null. For example, three symbols from
                    // two markets yield two entries.
                    for (String symbol : updateResult.getItemStatuses().keySet()) {

                        if (MarketSymbol.marketOf(symbol) != null && !listMarket.contains(MarketSymbol.marketOf(symbol))) {

                            listMarket.add(MarketSymbol.marketOf(symbol));
                        }
                    }

                    // Issues one reorderInstruments call per collected market, with both position
                    // arguments set to 0.
                    for (Market markets : listMarket) {
                        //刷新数据
                        WatchlistManager2.getInstance().reorderInstruments(source, markets, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, Market eventMarket, String eventCode, WatchlistResultCode status) {

        // Hides the loading dialog only when the event matches this fragment's market and code, so
        // events for other instruments leave it showing. The tag menu is not rebuilt here. This
        // class rebuilds it only from onResume and the removal callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {//这里更新界面
                if(market.equals(eventMarket)&&stockCode.equals(eventCode)){
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, Market eventMarket, String eventCode, WatchlistResultCode status) {

        // Same matching rule as onItemAddResult, applied to the legacy add event.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (market.equals(eventMarket) && stockCode.equals(eventCode)) {

                    getParentActivity().hideLoading();

                }
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistId, Market eventMarket, String item) {

        // On a matching removal the menu is rebuilt first, so the icon switches to not added and
        // the tags disappear, and then the loading dialog is hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(market.equals(eventMarket)&&stockCode.equals(item)){
                    buildTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });

    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistId, Market eventMarket, String item) {

        // Same handling as onItemRemoved, applied to the legacy removal event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (market.equals(eventMarket) && stockCode.equals(item)) {
                    buildTagMenu();

                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * Receives popup item clicks by position, which counts the tag items before the tag-setting
     * entry.
     */
    @Override
    public void call(View parentView, final int position) {

        Log.d("Clicked on ", String.valueOf(position));

        // A non-empty name stored at this position leaves the click without effect. Any other
        // position opens tag settings with the same bundle keys as the tag-setting entry in
        // onClick.
        if (!EmptyChecks.isEmpty(tagNamesByIndex.get(position))) {

        } else {

            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());

            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);


        }

    }
}
