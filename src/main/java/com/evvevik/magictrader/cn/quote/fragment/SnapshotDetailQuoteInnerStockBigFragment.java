/*
 * Shows one stock's expanded quote panel and lets the user toggle that stock in the default
 * watchlist and open its tags. onCreateView binds the views, reads the market and stock number
 * from the arguments and calls setupTagMenu, which builds the tag drop-down and sets the watchlist
 * button icon according to hasQuote. A tap on the watchlist button calls notifyItemAdded or
 * notifyItemRemoved and shows the loading indicator. The WatchlistManager2 callbacks, registered
 * in registerReceivers, are posted to handler and hide that indicator for this stock; after a
 * removal they also rebuild the menu. The market and stockNumber fields tie the clicks and the
 * callbacks to the one stock this fragment shows.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.app.Activity;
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
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 繁:檔案/股票標籤 股票報價
 * 簡:档案标签 股票报价
 */
@Deprecated
public class SnapshotDetailQuoteInnerStockBigFragment  extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {

    @BindView(R.id.rl_fragment_snapshot_detail_quote_inner_stock_big)
    RelativeLayout rlFragmentSnapshotDetailQuoteInnerStockBig;
    @BindView(R.id.iv_expand_indicator)
    ImageView ivExpandIndicator;


    @BindView(R.id.ll_fragment_snapshot_detail_quote_inner_stock_big)
    LinearLayout llFragmentSnapshotDetailQuoteInnerStockBig;

    @BindView(R.id.tv_stock_name)
    AutoResizeTextView tvStockName;
    @BindView(R.id.tv_stock_suspension)
    AutoResizeTextView tvStockSuspension;
    @BindView(R.id.tv_stock_symbol)
    TextView tvStockSymbol;
    @BindView(R.id.iv_stock_market_label)
    ImageView ivStockMarketLabel;
    @BindView(R.id.ll_row)
    LinearLayout llRow;
    @BindView(R.id.ll_row_0)
    LinearLayout llRow0;
    @BindView(R.id.iv_change_indicator)
    ImageView ivChangeIndicator;
    @BindView(R.id.tv_change_value)
    AutoResizeTextView tvChangeValue;
    @BindView(R.id.tv_nominal_value)
    AutoResizeTextView tvNominalValue;
    @BindView(R.id.iv_add_tag_btn)
    ImageView ivAddTagBtn;
    @BindView(R.id.iv_add_watchlist_btn)
    ImageView ivAddWatchlistBtn;
    @BindView(R.id.tv_high_label)
    TextView tvHighLabel;
    @BindView(R.id.tv_high_value)
    AutoResizeTextView tvHighValue;
    @BindView(R.id.tv_open_label)
    TextView tvOpenLabel;
    @BindView(R.id.tv_open_value)
    AutoResizeTextView tvOpenValue;
    @BindView(R.id.ll_row_1)
    LinearLayout llRow1;
    @BindView(R.id.tv_volume_label)
    TextView tvVolumeLabel;
    @BindView(R.id.tv_volume_value)
    AutoResizeTextView tvVolumeValue;
    @BindView(R.id.tv_turnover_label)
    TextView tvTurnoverLabel;
    @BindView(R.id.tv_turnover_value)
    AutoResizeTextView tvTurnoverValue;
    @BindView(R.id.tv_pctchange_value)
    TextView tvPctchangeValue;
    @BindView(R.id.tv_pctchange_prefix)
    TextView tvPctchangePrefix;
    @BindView(R.id.tv_pctchange_suffix)
    TextView tvPctchangeSuffix;
    @BindView(R.id.ll_row_2)
    LinearLayout llRow2;
    @BindView(R.id.tv_52wkhigh_label)
    TextView tv52wkhighLabel;
    @BindView(R.id.tv_52wkhigh_value)
    AutoResizeTextView tv52wkhighValue;
    @BindView(R.id.tv_pe_label)
    TextView tvPeLabel;
    @BindView(R.id.tv_pe_value)
    AutoResizeTextView tvPeValue;
    @BindView(R.id.tv_low_label)
    TextView tvLowLabel;
    @BindView(R.id.tv_low_value)
    AutoResizeTextView tvLowValue;
    @BindView(R.id.ll_row_3)
    LinearLayout llRow3;
    @BindView(R.id.tv_52wklow_label)
    TextView tv52wklowLabel;
    @BindView(R.id.tv_52wklow_value)
    AutoResizeTextView tv52wklowValue;
    @BindView(R.id.tv_mkt_cap_label)
    TextView tvMktCapLabel;
    @BindView(R.id.tv_mkt_cap_value)
    AutoResizeTextView tvMktCapValue;
    @BindView(R.id.tv_average_price_label)
    TextView tvAveragePriceLabel;
    @BindView(R.id.tv_average_price_value)
    AutoResizeTextView tvAveragePriceValue;
    @BindView(R.id.tv_close_label)
    TextView tvCloseLabel;
    @BindView(R.id.tv_close_value)
    AutoResizeTextView tvCloseValue;
    @BindView(R.id.ll_row_5)
    LinearLayout llRow5;
    @BindView(R.id.tv_lotsize_label)
    TextView tvLotsizeLabel;
    @BindView(R.id.tv_lotsize_value)
    AutoResizeTextView tvLotsizeValue;
    @BindView(R.id.tv_currency_label)
    TextView tvCurrencyLabel;
    @BindView(R.id.tv_currency_value)
    AutoResizeTextView tvCurrencyValue;
    @BindView(R.id.ll_row_6)
    LinearLayout llRow6;
    @BindView(R.id.tv_last_update)
    TextView tvLastUpdate;

    /**
     * Taken from the "DETAILSQUOTE_NUM" argument. The callbacks compare it with the stock number
     * they receive, and it is passed on to the tag-setting screen.
     */
    public String stockNumber;
    /**
     * Read from the "DETAILSQUOTE_MAKRET" argument only when a non-empty stock number is also
     * present; otherwise it stays null.
     */
    private Market market;
    /**
     * Holds the ButterKnife binding made in onCreateView so that onDestroyView can release it.
     */
    private Unbinder unbinder;


    /**
     * Replaced on every setupTagMenu call. onClick calls build() on it each time the tag button is
     * tapped, so every tap creates a new popup from the same items.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder tagMenu;
    /**
     * Holds the tag-setting row of the most recently built menu. onClick recognises a tap on that
     * row by comparing the clicked view with this reference, so it must point to the current
     * menu's row.
     */
    private View settingMenuView;

    /**
     * call() looks up the clicked menu position here. A position with no entry gives null.
     */
    public HashMap<Integer, String> tagsByPosition;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT;
    }

    /**
     * Adds this fragment as a WatchlistManager2 listener so the onItem and onWatchlist callbacks
     * below run. unregisterReceivers removes the same listener again.
     */
    @Override
    public void registerReceivers() {
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    public SnapshotDetailQuoteInnerStockBigFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment's returned view is attached to the
        // container separately.
        View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote_inner_stock_big, container, false);
        // Must run before the setOnClickListener calls below, because the @BindView fields are
        // null until they are bound.
        unbinder = ButterKnife.bind(this, view);

        rlFragmentSnapshotDetailQuoteInnerStockBig.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);
        // A new empty map is made each time the view is created, so entries never carry over from
        // an earlier view.
        tagsByPosition = new HashMap<Integer, String>();

        // getString with a default of "" makes a missing key act like an empty number. In that
        // case market and stockNumber stay unset and no tag menu is built.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            // The key has to be spelled exactly as here. The same key is written back when the
            // fragment opens the tag-setting screen.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockNumber = getArguments().getString("DETAILSQUOTE_NUM");
            setupTagMenu();
        }
        return view;
    }


    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The label texts are applied again on every resume, not only once when the view is
        // created.
        setLabelTexts();
    }

    @Override
    public void onPause() {
        super.onPause();


        // Passes WatchlistSource.BACKEND while the manager reports isLoading, and
        // WatchlistSource.LOCAL otherwise.
        WatchlistManager2.getInstance().restoreInstruments(
                WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }

    @Override
    public void onClick(View v) {
        // Tapping either the panel or its expand indicator asks for a switch to
        // SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT with no bundle.
        if (v.equals(rlFragmentSnapshotDetailQuoteInnerStockBig) || v.equals(ivExpandIndicator)) {
            sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT, null);
        } else if (v.equals(ivAddWatchlistBtn)) {
            // If there is no default watchlist, the tap does nothing and no loading indicator
            // appears.
            Watchlist watchlist = getDefaultWatchlist();
            if (watchlist != null) {
                // Works as a toggle: the stock is added when hasQuote is false and removed when it
                // is true. The loading indicator is hidden later by the item callback whose market
                // and stock number match these fields.
                if (!hasQuote(market, stockNumber)) {
                    notifyItemAdded(watchlist.getWatchlistId(), market, stockNumber);
                    getParentActivity().showLoading();
                } else {
                    notifyItemRemoved(watchlist.getWatchlistId(), market, stockNumber);
                    getParentActivity().showLoading();
                }
            }

        } else if (v.equals(ivAddTagBtn)) {
            // The tag menu is shown only while the stock is in the watchlist.
            if (hasQuote(market, stockNumber))
                tagMenu.build().show();

        } else if (v.equals(settingMenuView)) {
            // Pushes the current page on BackPageStack and adds the market and stock number to the
            // returned bundle, so the tag-setting screen knows which stock to edit.
            Bundle data = BackPageStack.pushCurrentPage(getParentActivity());
            data.putSerializable("DETAILSQUOTE_MAKRET", market);
            data.putString("DETAILSQUOTE_NUM", stockNumber);

            getParentActivity().switchScreen(ScreenName.TAG_SETTING, data);
        }

    }



    /**
     * Builds the tag drop-down: the stock's first three tags when it is in the watchlist,
     * followed by the tag-setting entry.
     */
    private void setupTagMenu() {
        // Both branches create a new builder, so calling this again, as the remove callbacks do,
        // rebuilds the menu from scratch instead of adding to it.
        if (hasQuote(market, stockNumber)) {
            tagMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);

            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            Watchlist wl = getDefaultWatchlist();
            List<WatchlistEntry> items = wl.getItems();
            for (Iterator<WatchlistEntry> iterator = items.iterator(); iterator.hasNext(); ) {
                WatchlistEntry entry = iterator.next();
                // Matches on the symbol alone, without checking the market. Only the first
                // matching entry is used, because of the break below.
                if (entry.getSymbol().equals(stockNumber)) {
                    ArrayList<String> list = entry.getTags();
                    int count = list.size();

                    // Shows at most three tags. For example, five tags show indexes 0, 1 and 2,
                    // and a single tag shows just that one.
                    for (int i = 0; i < count && i < 3; i++) {
                        // Inflated without a parent because DroppyMenuCustomItem wraps the view
                        // itself.
                        View view = layoutInflater.inflate(R.layout.item_tag_menu, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_tag_name);
                        textView.setText(list.get(i));

                        com.shehabic.droppy.DroppyMenuCustomItem item = new com.shehabic.droppy.DroppyMenuCustomItem(view);
                        tagMenu.addMenuItem(item);
                    }
                    break;
                }

            }

            settingMenuView = layoutInflater.inflate(R.layout.item_tag_setting_menu, null);
            TextView textView = (TextView) settingMenuView.findViewById(R.id.tv_tag_setting);
            textView.setText(getParentActivity().getString(R.string.tag_setting));
            // A tap on this row reaches onClick's settingMenuView branch. tagMenu.setOnClick(this)
            // also routes item taps to call().
            settingMenuView.setOnClickListener(this);

            com.shehabic.droppy.DroppyMenuCustomItem item = new com.shehabic.droppy.DroppyMenuCustomItem(settingMenuView);
            tagMenu.addMenuItem(item);
            tagMenu.setOnClick(this);
            tagMenu.setYOffset(10);

            // The icon shows the added state because this branch runs only when hasQuote is true.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_added);

        }
        else {
            tagMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);

            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            settingMenuView = layoutInflater.inflate(R.layout.item_tag_setting_menu, null);
            TextView textView = (TextView) settingMenuView.findViewById(R.id.tv_tag_setting);
            textView.setText(getParentActivity().getString(R.string.tag_setting));
            settingMenuView.setOnClickListener(this);

            com.shehabic.droppy.DroppyMenuCustomItem item = new com.shehabic.droppy.DroppyMenuCustomItem(settingMenuView);
            tagMenu.addMenuItem(item);
            tagMenu.setOnClick(this);
            tagMenu.setYOffset(10);

            // The icon shows the not-added state because the stock is not in the watchlist.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_not_added);
        }
    }


    /**
     * Sets only the label resources. None of the value views are filled here.
     */
    public void setLabelTexts() {
        tvHighLabel.setText(R.string.quote_high);
        tvOpenLabel.setText(R.string.quote_open);
        tvVolumeLabel.setText(R.string.quote_volume);
        tvLowLabel.setText(R.string.quote_low);
        tvCloseLabel.setText(R.string.quote_close);
        tvTurnoverLabel.setText(R.string.quote_turnover);
        tvPeLabel.setText(R.string.quote_pe);
        tvLotsizeLabel.setText(R.string.quote_lot_size);
        tvMktCapLabel.setText(R.string.quote_mkt_cap);
        tv52wkhighLabel.setText(R.string.quote_52wk_high);
        tv52wklowLabel.setText(R.string.quote_52wk_low);
        tvAveragePriceLabel.setText(R.string.quote_average_price);
        tvCurrencyLabel.setText(R.string.quote_currency);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings after the superclass has torn down the view.
        unbinder.unbind();
    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String watchlistId, WatchlistUpdateResult updateResult) {
        // Defers the work to handler. The loading indicator is hidden whatever status the update
        // has.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                // Only a SUCCESS result triggers reordering. The loop collects each distinct
                // market of the instrument keys that MarketSymbol.marketOf can resolve. For
                // example, two keys in the same market plus one key that cannot be resolved give a
                // single market.
                if (updateResult.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> affectedMarket = new ArrayList<Market>();
                    for (Iterator<String> iterator = updateResult.getItemStatuses().keySet().iterator(); iterator.hasNext(); ) {
                        String instrument = iterator.next();
                        if ((MarketSymbol.marketOf(instrument) != null) && (!affectedMarket.contains(MarketSymbol.marketOf(instrument))))
                            affectedMarket.add(MarketSymbol.marketOf(instrument));
                    }
                    for (Iterator<Market> it = affectedMarket.iterator(); it.hasNext(); ) {
                        Market tempMarket = it.next();
                        // Calls reorderInstruments once for each affected market, with the same
                        // source and the arguments 0, 0.
                        WatchlistManager2.getInstance().reorderInstruments(source, tempMarket, 0, 0);
                    }

                }
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode resultCode) {

    }

    @Override
    public void onItemAddResult(WatchlistSource source, final String watchlistId, final Market market, final String stockNumber, final WatchlistResultCode resultCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The outer class's fields are named explicitly because the parameters shadow
                // them. Results for other stocks leave the loading indicator as it is.
                if (SnapshotDetailQuoteInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, final String watchlistId, final Market market, final String stockNumber) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    // Rebuilds the menu so that its tag rows are dropped and the icon shows the
                    // not-added state. The add-result callbacks only hide the loading indicator.
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, final String watchlistId, final Market market, final String stockNumber, final WatchlistResultCode resultCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, final String watchlistId, final Market market, final String stockNumber) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    // Handled the same way as onItemRemoved: rebuilds the menu and hides loading,
                    // but only when the removed item is this fragment's stock.
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void call(View view, int position) {
        // position is the index of the tapped item in the drop-down, and it is also the key used
        // to look up tagsByPosition.
        Log.d("Clicked on ", String.valueOf(position));
        // Opens tag setting only when the entry stored for the clicked position counts as empty
        // under EmptyChecks.isEmpty.
        if (EmptyChecks.isEmpty(tagsByPosition.get(position))) {

            // Builds the same bundle as the settingMenuView branch of onClick, so both ways of
            // reaching the tag-setting screen pass the same market and stock number.
            Bundle data = BackPageStack.pushCurrentPage(getParentActivity());
            data.putSerializable("DETAILSQUOTE_MAKRET", market);
            data.putString("DETAILSQUOTE_NUM", stockNumber);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, data);
        }
    }


}
