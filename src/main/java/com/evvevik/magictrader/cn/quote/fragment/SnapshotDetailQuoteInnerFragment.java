/*
 * Shows the compact quote header of a snapshot detail screen and the watchlist and tag controls
 * for one instrument. onCreateView binds the views and reads the market and stock number from the
 * arguments. onStart builds the tag popup menu and sets the labels, and onResume asks
 * WatchlistManager2 to restore instruments. A click on the panel swaps in a larger child fragment
 * chosen by instrument type. The watchlist button sends an add or remove request and shows
 * progress, and the manager's callbacks, posted through handler, hide that progress and rebuild
 * the tag menu.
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

import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.chart.model2.SeriesBase;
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
import com.evvevik.quote.model.StockQuote;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Listens to its own clicks, to watchlist manager events and to popup menu item clicks, so all
 * three kinds of input come into this one instance.
 */
@Deprecated
public class SnapshotDetailQuoteInnerFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, DroppyClickCallbackInterface {

    /**
     * Header views bound by ButterKnife in onCreateView; they are null before bind and must not be
     * used after onDestroyView unbinds them.
     */
    @BindView(R.id.iv_stock_market_label) ImageView ivStockMarketLabel;
    @BindView(R.id.tv_stock_symbol) TextView tvStockSymbol;
    @BindView(R.id.tv_stock_name) AutoResizeTextView tvStockName;
    @BindView(R.id.tv_stock_suspension) AutoResizeTextView tvStockSuspension;
    @BindView(R.id.tv_nominal_value) AutoResizeTextView tvNominalValue;
    @BindView(R.id.tv_change_value) AutoResizeTextView tvChangeValue;
    @BindView(R.id.tv_pctchange_value) TextView tvPctchangeValue;
    @BindView(R.id.iv_change_indicator) ImageView ivChangeIndicator;
    @BindView(R.id.iv_cas_vcm_indicator) ImageView ivCasVcmIndicator;
    @BindView(R.id.tv_last_update) TextView tvLastUpdate;
    @BindView(R.id.iv_add_watchlist_btn) ImageView ivAddWatchlistBtn;
    @BindView(R.id.iv_add_tag_btn) ImageView ivAddTagBtn;
    @BindView(R.id.rl_fragment_snapshot_detail_quote_inner)
    RelativeLayout rlFragmentSnapshotDetailQuoteInner;
    /**
     * Rows of label and value pairs; setLabels fills only the label TextViews of these rows.
     */
    @BindView(R.id.ll_row) LinearLayout llRow;
    @BindView(R.id.ll_row0) LinearLayout llRow0;
    @BindView(R.id.tv_open_label) TextView tvOpenLabel;
    @BindView(R.id.tv_open_value) AutoResizeTextView tvOpenValue;
    @BindView(R.id.rl_divider_open) View rlDividerOpen;
    @BindView(R.id.tv_high_label) TextView tvHighLabel;
    @BindView(R.id.tv_high_value) AutoResizeTextView tvHighValue;
    @BindView(R.id.tv_low_label) TextView tvLowLabel;
    @BindView(R.id.tv_low_value) AutoResizeTextView tvLowValue;
    @BindView(R.id.rl_divider_high) View rlDividerHigh;
    @BindView(R.id.rl_divider_low) View rlDividerLow;

    @BindView(R.id.ll_row1) LinearLayout llRow1;
    @BindView(R.id.tv_volume_label) TextView tvVolumeLabel;
    @BindView(R.id.tv_volume_value) AutoResizeTextView tvVolumeValue;
    @BindView(R.id.tv_close_label) TextView tvCloseLabel;
    @BindView(R.id.tv_close_value) AutoResizeTextView tvCloseValue;
    @BindView(R.id.tv_turnover_value)
    AutoResizeTextView tvTurnoverValue;
    @BindView(R.id.tv_turnover_label) TextView tvTurnoverLabel;
    @BindView(R.id.tv_pctchange_prefix) TextView tvPctchangePrefix;
    @BindView(R.id.tv_pctchange_suffix) TextView tvPctchangeSuffix;
    @BindView(R.id.iv_expand_indicator) ImageView ivExpandIndicator;
    @BindView(R.id.ll_row2) LinearLayout llRow2;
    @BindView(R.id.tv_average_price_label) TextView tvAveragePriceLabel;
    @BindView(R.id.tv_average_price_value) AutoResizeTextView tvAveragePriceValue;
    @BindView(R.id.tv_pe_label) TextView tvPeLabel;
    @BindView(R.id.tv_pe_value) AutoResizeTextView tvPeValue;
    @BindView(R.id.ll_row3) LinearLayout llRow3;
    @BindView(R.id.tv_mkt_cap_label) TextView tvMktCapLabel;
    @BindView(R.id.tv_mkt_cap_value) AutoResizeTextView tvMktCapValue;
    @BindView(R.id.tv_currency_label) TextView tvCurrencyLabel;
    @BindView(R.id.tv_currency_value) AutoResizeTextView tvCurrencyValue;

    /**
     * Tag-setting row made by the latest setupTagMenu call; onClick compares against this
     * instance, so a view from an older menu no longer matches.
     */
    private View tagSettingItem;
    /**
     * When set, its instrument type letter picks the expanded fragment in onClick and takes
     * priority over quoteRepository.
     */
    private StockQuote quoteData;
    /**
     * Fallback source for onClick, indexed by stockNumber parsed as an integer.
     */
    private InstrumentSnapshot quoteRepository;
    /**
     * Builder replaced on every setupTagMenu call and built and shown again on each tag button
     * click; it stays null while setupTagMenu has not run.
     */
    private DroppyMenuPopup.Builder popupMenu;
    /**
     * Together with stockNumber, identifies the instrument; every watchlist callback compares its
     * market and symbol against these two fields.
     */
    private Market market;
    public String stockNumber;
    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_snapshot_detail_quote_inner, container, false);
        // Binding must come before the listener calls below, since the bound fields are null until
        // then.
        unbinder = ButterKnife.bind(this, v);
        rlFragmentSnapshotDetailQuoteInner.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);

        // Arguments are applied only when DETAILSQUOTE_NUM is present and non-empty; otherwise
        // market and stockNumber keep their current values. The key spelling "DETAILSQUOTE_MAKRET"
        // must match the spelling used when writing the bundle, as in the tag-setting branch of
        // onClick.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockNumber = getArguments().getString("DETAILSQUOTE_NUM");
        }
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Without a stock number no menu is built, so popupMenu may still be null.
        if(!EmptyChecks.isEmpty(stockNumber)) {
            setupTagMenu();
        }
        setLabels();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores from the backend while the manager reports it is still loading, and from the
        // local copy otherwise.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading()?WatchlistSource.BACKEND:WatchlistSource.LOCAL);
    }
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT;
    }
    @Override
    public void registerReceivers() {
        // Adds this fragment as a manager listener so the callbacks below are delivered;
        // unregisterReceivers must remove the same instance.
        WatchlistManager2.getInstance().addListener(this);
    }
    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }
    @Override
    public void onClick(View view) {
        // The whole panel and the expand indicator both open the expanded view.
        if (view.equals(rlFragmentSnapshotDetailQuoteInner) || view.equals(ivExpandIndicator)) {
            if (quoteData != null) {
                // Type letters S, C and W map to the stock, CBBC and warrant fragments; any other
                // type leaves the screen unchanged.
                if (quoteData.getInstrumentType().equals("S")) {
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT, null);
                } else if (quoteData.getInstrumentType().equals("C")) {
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_BIG_CHILD_FRAGMENT, null);
                } else if (quoteData.getInstrumentType().equals("W")) {
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, null);
                }
            } else if (quoteRepository != null) {
                // stockNumber is parsed as an integer key into the tick records, and the record's
                // flags pick the fragment (1 stock, 3 CBBC, 2 warrant). A non-numeric number or a
                // missing record throws; the exception is printed and the click does nothing.
                try {
                    SeriesBase quoteData = quoteRepository.getTickRecords().get(Integer.valueOf(stockNumber));
                    byte productType = quoteData.getFlags();
                    if(productType == (byte) 1){
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT, null);
                    } else if (productType == (byte) 3){
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_BIG_CHILD_FRAGMENT, null);
                    }else if (productType == (byte) 2){
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, null);
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        } else if (view.equals(ivAddWatchlistBtn)) {
            // The button toggles membership in the default watchlist. Progress stays shown until
            // the matching add or remove callback hides it. When getDefaultWatchlist returns null,
            // nothing is sent and no progress is shown.
            Watchlist defaultWatchlist = getDefaultWatchlist();
            if (defaultWatchlist != null) {
                if (!hasQuote(market, stockNumber)) {
                    notifyItemAdded(defaultWatchlist.getWatchlistId(), market, stockNumber);
                    getParentActivity().showLoading();
                }else{
                    notifyItemRemoved(defaultWatchlist.getWatchlistId(), market, stockNumber);
                    getParentActivity().showLoading();
                }
            }
        } else if (view.equals(ivAddTagBtn)) {
                // The tag menu opens only for an instrument that is already in the default
                // watchlist.
                if (hasQuote(market, stockNumber)) {
                    popupMenu.build().show();
                }
        }else if (view.equals(tagSettingItem)) {
            // pushCurrentPage returns the bundle for the next screen, and market and number are
            // added to it so the tag setting screen knows which instrument to edit.
            Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
            b.putSerializable("DETAILSQUOTE_MAKRET", market);
            b.putString("DETAILSQUOTE_NUM", stockNumber);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, b);
        }
    }
    /**
     * Rebuilds the tag popup from scratch and sets the watchlist button image to match membership.
     * If the symbol is in the watchlist, the matching entry's tags come first, followed by the
     * tag-setting row, and the button shows watchlist_added. If not, the menu has only the
     * tag-setting row and the button shows watchlist_not_added. An entry with five tags, for
     * example, gives a menu of four rows: three tags plus the setting row.
     */
    private void setupTagMenu(){
        if (hasQuote(market, stockNumber)) {
            popupMenu = new DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Entries are matched by symbol alone, not market, and the loop stops at the first
            // match.
            for (WatchlistEntry item : getDefaultWatchlist().getItems()) {
                if (item.getSymbol().equals(stockNumber)) {
                    ArrayList<String> tagList = item.getTags();
                    int len = tagList.size();
                    // at most three tags are listed in the menu
                    for (int i = 0; i < len; i++) {
                        if (i < 3) {
                            View menuView = inflater.inflate(R.layout.tag_menu_item, null);
                            TextView tv = (TextView) menuView.findViewById(R.id.tag_menu_item_text);
                            tv.setText(tagList.get(i));
                            DroppyMenuCustomItem tagItem = new DroppyMenuCustomItem(menuView);
                            popupMenu.addMenuItem(tagItem);
                        }
                    }
                    break;
                }
            }
            // The setting row is always added last and gets this fragment as its click listener,
            // which leads to the tagSettingItem branch of onClick.
            tagSettingItem = inflater.inflate(R.layout.tag_setting_menu_item, null);
            TextView tv = (TextView) tagSettingItem.findViewById(R.id.tag_setting_menu_item_text);
            tv.setText(getParentActivity().getString(R.string.tag_setting));
            tagSettingItem.setOnClickListener(this);
            DroppyMenuCustomItem tagItem = new DroppyMenuCustomItem(tagSettingItem);
            popupMenu.addMenuItem(tagItem);
            // Menu item clicks are reported through call().
            popupMenu.setOnClick(this);
            popupMenu.setYOffset(10);
           ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(),R.attr.watchlist_added);

        } else {
            popupMenu = new DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tagSettingItem = inflater.inflate(R.layout.tag_setting_menu_item, null);
            TextView tv = (TextView) tagSettingItem.findViewById(R.id.tag_setting_menu_item_text);
            tv.setText(getParentActivity().getString(R.string.tag_setting));
            tagSettingItem.setOnClickListener(this);
            DroppyMenuCustomItem tagItem = new DroppyMenuCustomItem(tagSettingItem);
            popupMenu.addMenuItem(tagItem);
            popupMenu.setOnClick(this);
            popupMenu.setYOffset(10);
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(),R.attr.watchlist_not_added);

        }
    }

    /**
     * Puts fixed resource strings on the label views; the value views are not set here.
     */
    public void setLabels() {

        tvHighLabel.setText(R.string.label_high);
        tvOpenLabel.setText(R.string.label_open);
        tvVolumeLabel.setText(R.string.label_volume);
        tvLowLabel.setText(R.string.label_low);
        tvCloseLabel.setText(R.string.label_close);
        tvTurnoverLabel.setText(R.string.label_turnover);
        tvAveragePriceLabel.setText(R.string.label_average_price);
        tvPeLabel.setText(R.string.label_pe);
        tvMktCapLabel.setText(R.string.label_market_cap);
        tvCurrencyLabel.setText(R.string.label_currency);
    }

    @Override
    public void onDestroyView(){
        // Bindings are released before the base class tears the view down; bound fields must not
        // be used after this.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void call(View itemView, int position) {
        // Only logs the clicked position; navigation to tag settings goes through onClick.
        Log.d("Clicked on ",String.valueOf(position));
    }

    /**
     * Operation results for a whole watchlist need no change here.
     */
    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode result) {

    }

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode result) {
         // The work is posted through handler before touching the activity. The market parameter
         // shadows the field, which is why the field is read as
         // SnapshotDetailQuoteInnerFragment.this.market. Progress is hidden only for this
         // instrument, whatever the result code. The menu is not rebuilt after an add, unlike
         // after a removal.
         handler.post(new Runnable() {
             @Override
             public void run() {
                 if(SnapshotDetailQuoteInnerFragment.this.market.equals(market) && stockNumber.equals(symbol))
                     getParentActivity().hideLoading();
             }
         });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistId, Market market, String symbol) {
        // After a removal of this instrument, the menu is rebuilt so that the button image and tag
        // rows show non-membership, then progress is hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(SnapshotDetailQuoteInnerFragment.this.market.equals(market) && stockNumber.equals(symbol)) {
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistId, Market market, String symbol) {
        // Handles the legacy removal event the same way as onItemRemoved.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(SnapshotDetailQuoteInnerFragment.this.market.equals(market) && stockNumber.equals(symbol)) {
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode result) {
        // Handles the legacy add result the same way as onItemAddResult.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(SnapshotDetailQuoteInnerFragment.this.market.equals(market) && stockNumber.equals(symbol)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onWatchlistLoaded(WatchlistSource fromSource, String addToWatchlistId, WatchlistUpdateResult result) {

                // Progress is hidden on every load, successful or not. On SUCCESS, the distinct
                // markets of the symbols in the item statuses are collected, skipping symbols with
                // no resolvable market, and reorderInstruments runs once per market. For example,
                // two symbols from one market plus one symbol with no market give a single reorder
                // call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getParentActivity().hideLoading();
                            if (result.getStatus() == WatchlistResultCode.SUCCESS) {
                                ArrayList<Market> markets = new ArrayList<>();
                                Iterator<String> it = result.getItemStatuses().keySet().iterator();
                                while (it.hasNext()) {
                                    String symbol = it.next();
                                    if (MarketSymbol.marketOf(symbol) != null) {
                                        if (!markets.contains(MarketSymbol.marketOf(symbol))) {
                                            markets.add(MarketSymbol.marketOf(symbol));
                                        }
                                    }
                                }
                                for (Market market : markets) {
                                    WatchlistManager2.getInstance().reorderInstruments(fromSource, market, 0, 0);
                                }
                            }
                    }
                });
    }

    @Override
    public void onChildFragmentSwitch(FragmentId toFragmentId, Bundle args) {

    }
}
