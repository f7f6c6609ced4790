/*
 * Shows the header of a single index quote and lets the user add it to or remove it from the
 * default watchlist and manage its tags. onCreateView binds the views and reads the market and
 * stock code from the arguments, and onResume builds the tag popup menu, the watchlist button
 * icon, the market icon and the labels. Clicks either switch to the big child fragment, toggle
 * watchlist membership, show the tag menu, or open the tag setting screen. Watchlist add and
 * remove requests show a loading indicator, and the listener callbacks post back through handler
 * to hide it and rebuild the menu for the new state.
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

import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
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
import com.evvevik.magictrader.cn.quote.util.MarketResources;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as a watchlist listener through registerReceivers, and its own tag popup menu reports
 * item clicks to call(View, int).
 */
@Deprecated
public class SnapshotIndexQuoteInnerFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {
    /**
     * Keyed by the position passed to call(View, int). A missing or empty name at that position
     * opens the tag setting screen. It is recreated in every onCreateView.
     */
    public HashMap<Integer, String> tagNames;

    /**
     * Each bound view is set when ButterKnife.bind runs in onCreateView and cleared by unbinder in
     * onDestroyView, so these fields are only usable between those two calls.
     */
    @BindView(R.id.iv_stock_market_label)
    ImageView ivStockMarketLabel;
    @BindView(R.id.tv_stock_symbol)
    TextView tvStockSymbol;
    @BindView(R.id.tv_stock_name)
    AutoResizeTextView tvStockName;
    @BindView(R.id.tv_last_update)
    TextView tvLastUpdate;
    @BindView(R.id.iv_add_watchlist_btn)
    ImageView ivAddWatchlistBtn;
    @BindView(R.id.iv_add_tag_btn)
    ImageView ivAddTagBtn;
    @BindView(R.id.ll_row)
    LinearLayout llRow;
    @BindView(R.id.iv_change_indicator)
    ImageView ivChangeIndicator;
    @BindView(R.id.tv_nominal_value)
    AutoResizeTextView tvNominalValue;
    @BindView(R.id.tv_change_value)
    AutoResizeTextView tvChangeValue;
    @BindView(R.id.tv_pctchange_prefix)
    TextView tvPctchangePrefix;
    @BindView(R.id.tv_pctchange_value)
    TextView tvPctchangeValue;
    @BindView(R.id.tv_pctchange_suffix)
    TextView tvPctchangeSuffix;
    @BindView(R.id.ll_row0)
    LinearLayout llRow0;
    @BindView(R.id.tv_open_label)
    AutoResizeTextView tvOpenLabel;
    @BindView(R.id.tv_open_value)
    AutoResizeTextView tvOpenValue;
    @BindView(R.id.tv_close_label)
    AutoResizeTextView tvCloseLabel;
    @BindView(R.id.tv_close_value)
    AutoResizeTextView tvCloseValue;
    @BindView(R.id.ll_row1)
    LinearLayout llRow1;
    @BindView(R.id.tv_high_label)
    TextView tvHighLabel;
    @BindView(R.id.tv_high_value)
    TextView tvHighValue;
    @BindView(R.id.tv_low_label)
    TextView tvLowLabel;
    @BindView(R.id.tv_low_value)
    TextView tvLowValue;
    @BindView(R.id.ll_row2)
    LinearLayout llRow2;
    @BindView(R.id.tv_turnover_label)
    TextView tvTurnoverLabel;
    @BindView(R.id.tv_turnover_value)
    TextView tvTurnoverValue;
    @BindView(R.id.ll_row3)
    LinearLayout llRow3;
    @BindView(R.id.rl_fragment_snapshot_index_quote_inner)
    RelativeLayout rlFragmentSnapshotIndexQuoteInner;
    @BindView(R.id.iv_expand_indicator)
    ImageView ivExpandIndicator;
    /**
     * Taken from the "DETAILSQUOTE_NUM" argument, and may be a number that IndexCode can turn into
     * a name, as in onClick.
     */
    public String stockCode;
    private Unbinder unbinder;
    /**
     * A click on the container or the expand indicator switches to the big fragment only when this
     * or bigFragmentHolder is non-null.
     */
    private StockQuote bigFragmentSlot;
    private QuoteUpdate bigFragmentHolder;
    /**
     * Built again by every setupTagMenu call, and shown from onClick only when the quote is in the
     * default watchlist.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder tagPopupMenu;
    /**
     * Kept so onClick can tell a click on the menu's tag setting item apart from clicks on the
     * other views.
     */
    private View tagSettingView;
    private Market market;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_snapshot_index_quote_inner, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        this.unbinder = ButterKnife.bind(this, rootView);

        rlFragmentSnapshotIndexQuoteInner.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);

        tagNames = new HashMap<>();

        // Market and code are read only when the code argument is non-empty; otherwise both keep
        // their earlier values, which are null on a new fragment.
        if (this.getArguments() != null && !EmptyChecks.isEmpty(this.getArguments().getString("DETAILSQUOTE_NUM", ""))) {
            market = (Market) this.getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockCode = this.getArguments().getString("DETAILSQUOTE_NUM");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a code there is nothing to look up in the watchlist, so the menu is left as it
        // was.
        if (!EmptyChecks.isEmpty(stockCode)) {
            setupTagMenu();
        }

        updateMarketIcon();
        setLabelTexts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the watchlist manager is still loading, instruments are restored from the backend
        // source, otherwise from the local one.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both views open the same big child fragment, with no arguments.
        if (view.equals(rlFragmentSnapshotIndexQuoteInner) || view.equals(ivExpandIndicator)) {
            if (bigFragmentSlot != null) {
                sendChildFragmentSwitch(FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_BIG_FRAGMENT, null);
            } else if (bigFragmentHolder != null) {
                sendChildFragmentSwitch(FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_BIG_FRAGMENT, null);
            }
        } else if (view.equals(ivAddWatchlistBtn)) {
            // With no default watchlist the click does nothing.
            Watchlist currentWatchlist = getDefaultWatchlist();
            if (currentWatchlist != null) {
                // Index codes are passed by name; a code that cannot be converted is used as is
                String param = stockCode;
                try {
                    // For example, a code of "12" is looked up as index value 12, while a code
                    // such as "A1" makes Integer.valueOf throw and is sent unchanged.
                    param = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    param = stockCode;
                }

                // Membership is checked with the raw code, but the add or remove request carries
                // the converted name. The loading indicator stays up until a listener callback
                // hides it.
                if (!hasQuote(market, stockCode)) {
                    notifyItemAdded(currentWatchlist.getWatchlistId(), this.market, param);
                    getParentActivity().showLoading();
                } else {
                    notifyItemRemoved(currentWatchlist.getWatchlistId(), this.market, param);
                    getParentActivity().showLoading();
                }
            }
        } else if (view.equals(ivAddTagBtn)) {
            if (hasQuote(market, stockCode)) {
                tagPopupMenu.build().show();
            }
        } else if (view.equals(tagSettingView)) {
            // The current page is pushed so the tag setting screen can come back here. The
            // arguments use the same two keys this fragment reads in onCreateView.
            Bundle args = BackPageStack.pushCurrentPage(getParentActivity());
            args.putSerializable("DETAILSQUOTE_MAKRET", market);
            args.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, args);
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    /**
     * A new builder is made on each call, so rebuilding after an add or remove drops the old menu
     * items. The watchlist button icon is set here as well, to match the membership found by
     * hasQuote.
     */
    private void setupTagMenu() {
        if (hasQuote(market, stockCode)) {
            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only the first entry whose symbol equals the raw code supplies tags. The outer break
            // stops the search after that match.
            for (WatchlistEntry entry : getDefaultWatchlist().getItems()) {
                if (entry.getSymbol().equals(stockCode)) {
                    ArrayList<String> tags = entry.getTags();
                    int tagCount = tags.size();
                    // At most three tags are listed in the menu
                    for (int i = 0; i < tagCount; i++) {
                        if (i >= 3) {
                            break;
                        }
                        View view1 = inflater.inflate(R.layout.item_tag_menu, null);
                        TextView tag = (TextView) view1.findViewById(R.id.tv_tag_name);
                        tag.setText(tags.get(i));
                        com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(view1);
                        tagPopupMenu.addMenuItem(droppyMenuItem);
                    }
                    break;
                }
            }
            // The tag setting item is always added after any tag items.
            tagSettingView = inflater.inflate(R.layout.item_tag_setting_menu, null);
            TextView tagTitle = (TextView) tagSettingView.findViewById(R.id.tv_tag_setting);
            tagTitle.setText(getParentActivity().getString(R.string.tag_setting));
            tagSettingView.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingView);
            tagPopupMenu.addMenuItem(droppyMenuItem);
            // Item clicks go to call(View, int) with the clicked position.
            tagPopupMenu.setOnClick(this);
            tagPopupMenu.setYOffset(10);

            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_added);
        } else {
            // A quote that is not in the watchlist gets a menu holding only the tag setting item.
            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            tagSettingView = ((LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_tag_setting_menu, null);
            TextView tagTitle = (TextView) tagSettingView.findViewById(R.id.tv_tag_setting);
            tagTitle.setText(getParentActivity().getString(R.string.tag_setting));
            tagSettingView.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagSettingView);
            tagPopupMenu.addMenuItem(droppyMenuItem);
            tagPopupMenu.setOnClick(this);
            tagPopupMenu.setYOffset(10);

            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_not_added);
        }
    }

    public void setLabelTexts() {
        tvHighLabel.setText(R.string.label_high);
        tvOpenLabel.setText(R.string.label_open);
        tvTurnoverLabel.setText(R.string.label_turnover);
        tvLowLabel.setText(R.string.label_low);
        tvCloseLabel.setText(R.string.label_close);
    }

    private void updateMarketIcon() {
        ViewStyler.setImageRes(ivStockMarketLabel, getParentActivity(), MarketResources.getMarketColor(market));
    }

    @Override
    public void onDestroyView() {
        // The views are released before the superclass tears the view down. After this the bound
        // fields are null until the next onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode code) {

    }

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, Market market, String code, WatchlistResultCode result) {
        // The result may arrive off the UI thread, so the UI work is posted through handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String watchlistId, WatchlistUpdateResult watchlistUpdateResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success, loading is hidden and the menu rebuilt only when the item statuses
                // hold this quote's key. Any other status just hides loading.
                if (watchlistUpdateResult != null
                        && watchlistUpdateResult.getStatus() == WatchlistResultCode.SUCCESS) {
                    if (watchlistUpdateResult.getItemStatuses() != null
                            && watchlistUpdateResult.getItemStatuses().containsKey(
                                    MarketSymbol.join(stockCode, market))) {
                        setupTagMenu();
                        getParentActivity().hideLoading();
                    }
                } else {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, Market market, String
            code, WatchlistResultCode result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistId, Market market, String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The code is converted the same way as in onClick so it can match the name that
                // the remove request was sent with.
                String currentCode = stockCode;
                try {
                    currentCode = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    currentCode = stockCode;
                }

                // The qualified field is needed because the market parameter hides it. Only a
                // removal of this fragment's own quote rebuilds the menu and hides loading.
                if (SnapshotIndexQuoteInnerFragment.this.market.equals(market) && currentCode.equals(code)) {
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistId, Market market, String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The conversion and matching work as in onItemRemoved, but for removals reported
                // through the legacy callback.
                String currentCode = stockCode;
                try {
                    currentCode = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    currentCode = stockCode;
                }

                if (SnapshotIndexQuoteInnerFragment.this.market.equals(market) && currentCode.equals(code)) {
                    setupTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void call(View view, int i) {
        Log.d("Clicked on ", String.valueOf(i));
        // For example, a click at position 0 with no name stored under key 0 opens the tag setting
        // screen with the same arguments as the tag setting item.
        if (EmptyChecks.isEmpty(tagNames.get(i))) {
            Bundle args = BackPageStack.pushCurrentPage(getParentActivity());
            args.putSerializable("DETAILSQUOTE_MAKRET", market);
            args.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING, args);
        }
    }
}
