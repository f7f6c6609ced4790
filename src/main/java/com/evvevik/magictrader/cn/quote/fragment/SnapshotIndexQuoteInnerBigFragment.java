/*
 * Shows the expanded snapshot card for one index or instrument and lets the user pin it to the
 * default watchlist and reach its tags. onCreateView reads the market and code from the arguments
 * and builds the tag popup, and onResume then sets the labels and the market colour. A click on
 * the pin button asks the base class to add or remove the instrument and shows a loading
 * indicator. The watchlist callbacks, delivered because registerReceivers adds this listener, hide
 * the indicator again and rebuild the popup so the pin icon follows the new membership. Tapping
 * the card or the expand arrow requests a switch to SNAPSHOT_INDEX_QUOTE_CHILD_FRAGMENT, and the
 * tag setting row in the popup opens the tag setting screen with the same market and code.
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
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.util.MarketResources;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds its views through ButterKnife, listens to WatchlistManager2 events, and receives popup
 * item clicks through call(view, id).
 */
@Deprecated
public class SnapshotIndexQuoteInnerBigFragment extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {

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
    ImageView ivAddTagBtn;//标签

    @BindView(R.id.ll_row)
    LinearLayout llRow;
    @BindView(R.id.iv_change_indicator)
    ImageView ivChangeIndicator;//箭头
    @BindView(R.id.tv_nominal_value)
    AutoResizeTextView tvNominalValue;//当前价格
    @BindView(R.id.tv_change_value)
    AutoResizeTextView tvChangeValue;//差额

    @BindView(R.id.tv_pctchange_prefix)
    TextView tvPctchangePrefix;
    @BindView(R.id.tv_pctchange_value)
    TextView tvPctchangeValue;
    @BindView(R.id.tv_pctchange_suffix)
    TextView tvPctchangeSuffix;

    @BindView(R.id.ll_row_0)
    LinearLayout llRow0;
    @BindView(R.id.tv_open_label)
    AutoResizeTextView tvOpenLabel;
    @BindView(R.id.tv_open_value)
    AutoResizeTextView tvOpenValue;
    @BindView(R.id.tv_close_label)
    AutoResizeTextView tvCloseLabel;
    @BindView(R.id.tv_close_value)
    AutoResizeTextView tvCloseValue;

    @BindView(R.id.ll_row_1)
    LinearLayout llRow1;
    @BindView(R.id.tv_high_label)
    TextView tvHighLabel;
    @BindView(R.id.tv_high_value)
    TextView tvHighValue;
    @BindView(R.id.tv_low_label)
    TextView tvLowLabel;
    @BindView(R.id.tv_low_value)
    TextView tvLowValue;

    @BindView(R.id.ll_row_2)
    LinearLayout llRow2;
    @BindView(R.id.tv_tunrover_label)
    TextView tvTunroverLabel;
    @BindView(R.id.tv_tunrover_value)
    TextView tvTunroverValue;
    @BindView(R.id.tv_unchanged_share_label)
    TextView tvUnchangedShareLabel;
    @BindView(R.id.tv_unchanged_share_value)
    TextView tvUnchangedShareValue;

    @BindView(R.id.ll_row_3)
    LinearLayout llRow3;
    @BindView(R.id.tv_rise_share_label)
    TextView tvRiseShareLabel;
    @BindView(R.id.tv_rise_share_value)
    TextView tvRiseShareValue;
    @BindView(R.id.tv_drop_share_label)
    TextView tvDropShareLabel;
    @BindView(R.id.tv_drop_share_value)
    TextView tvDropShareValue;

    @BindView(R.id.ll_row_4)
    LinearLayout llRow4;

    @BindView(R.id.rl_fragment_snapshot_index_quote_inner)
    RelativeLayout rlFragmentSnapshotIndexQuoteInner;

    @BindView(R.id.iv_expand_indicator)
    ImageView ivExpandIndicator;

    /**
     * Market of the shown instrument, read from the DETAILSQUOTE_MAKRET argument. Together with
     * stockCode it forms the watchlist key, and it is passed on when the tag setting screen opens.
     */
    private Market quoteInfo;
    /**
     * Instrument code from DETAILSQUOTE_NUM. A numeric code is mapped through IndexCode to the
     * symbol stored in watchlist entries; any other code is used as the symbol itself.
     */
    public String stockCode;

    private Unbinder unbinder;

    /**
     * Replaced on every setupTagPopup() call. onClick builds and shows it only when the instrument
     * is in the watchlist.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder popupMenu;

    /**
     * Tag setting row of the current popup. onClick compares the clicked view against this
     * instance, so setupTagPopup assigns it together with its click listener.
     */
    private View tagMenuView;

    /**
     * onClick sends the child fragment switch only when one of these two is non-null.
     */
    private QuoteUpdate parentFragment;
    private StockQuote childFragment;

    /**
     * Looked up by popup item id in call(). An id with no non-empty name opens the tag setting
     * screen.
     */
    public HashMap<Integer, String> tagNames;

    /**
     * Inflates the layout, wires the four click targets, reads market and code from getArguments().
     * When DETAILSQUOTE_NUM is absent or empty, quoteInfo, stockCode and popupMenu all stay null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_snapshot_index_quote_big_inner, container, false);
        // The binder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        rlFragmentSnapshotIndexQuoteInner.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);
        tagNames = new HashMap<>();

        if (getArguments() != null) {
            // An empty or missing DETAILSQUOTE_NUM leaves the fragment without an instrument, so
            // no popup is built.
            if (!getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
                quoteInfo = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                stockCode = getArguments().getString("DETAILSQUOTE_NUM");
                setupTagPopup();
            }
        }

        return v;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_BIG_FRAGMENT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels and the market colour are set again on every onResume(), after super.onResume().
        bindLabels();
        bindMarketLabel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the manager is still loading, instruments are restored from the backend source;
        // otherwise they come from the local copy.
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading() ? WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }

    @Override
    public void registerReceivers() {
        // This registration delivers the add, remove and load results that hide the loading
        // indicator started in onClick.
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The card body and the expand arrow share one action.
        if (v.equals(rlFragmentSnapshotIndexQuoteInner) || v.equals(ivExpandIndicator)){
            if (childFragment != null) {
                this.sendChildFragmentSwitch(FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_FRAGMENT, null);
            } else if (parentFragment != null) {
                this.sendChildFragmentSwitch(FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_FRAGMENT, null);
            }
        } else if (v.equals(ivAddWatchlistBtn)) {
            Watchlist watchlist = getDefaultWatchlist();
            if (watchlist != null) {
                String instrumentName;
                // Integer.valueOf throws for a non-numeric code such as "A1", and the raw code
                // then becomes the symbol. setupTagPopup and both remove callbacks repeat this
                // fallback, so all of them compare the same name.
                try {
                    instrumentName = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    instrumentName = stockCode;
                }

                // Works as a toggle: a held instrument is removed, any other is added. The loading
                // indicator stays up until one of the watchlist callbacks hides it.
                if (!hasQuote(quoteInfo,stockCode)) {
                    notifyItemAdded(watchlist.getWatchlistId(), quoteInfo, instrumentName);
                    getParentActivity().showLoading();
                } else {
                    notifyItemRemoved(watchlist.getWatchlistId(), quoteInfo, instrumentName);
                    getParentActivity().showLoading();
                }
            }
        } else if (v.equals(ivAddTagBtn)) {
            // The popup opens only for a held instrument, and setupTagPopup must already have
            // built popupMenu.
            if (hasQuote(quoteInfo,stockCode)) {
                popupMenu.build().show();
            }
        } else if (v.equals(tagMenuView)) {
            // The current page is pushed so the tag setting screen can return here. The bundle
            // carries the same keys that onCreateView reads.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", quoteInfo);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            this.getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }
    }

    // Builds the tag menu: up to three of the instrument's tags followed by the tag setting entry
    private void setupTagPopup() {
        // Both branches replace popupMenu and tagMenuView with new objects, so calling this again
        // after a watchlist change discards the old menu.
        if (hasQuote(quoteInfo,stockCode)) {
            popupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            String instrumentName;
            try {
                instrumentName = IndexCode.getNameByValue(Integer.valueOf(stockCode));
            } catch (Exception e) {
                instrumentName = stockCode;
            }

            // Only the first entry whose symbol matches is used, because the loop breaks after it.
            for (WatchlistEntry watchlistEntry : getDefaultWatchlist().getItems()) {
                if (watchlistEntry.getSymbol().equals(instrumentName)) {
                    ArrayList<String> tags = watchlistEntry.getTags();
                    int tagsCount = tags.size();
                    for (int i = 0; i < tagsCount; i++) {
                        // Tags past the third are skipped. For example, five tags give menu items
                        // for indices 0, 1 and 2 only.
                        if (i < 3) {
                            View eachTagView = inflater.inflate(R.layout.popup_eachtag, null);
                            TextView tvTag = (TextView) eachTagView.findViewById(R.id.tv_tag);
                            tvTag.setText(tags.get(i));

                            com.shehabic.droppy.DroppyMenuCustomItem eachTagItem = new com.shehabic.droppy.DroppyMenuCustomItem(eachTagView);
                            popupMenu.addMenuItem(eachTagItem);
                        }
                    }
                    break;
                }
            }

            // The tag setting row is appended last, after any tag rows.
            tagMenuView = inflater.inflate(R.layout.popup_tagsetting, null);
            TextView tvTagSetting = (TextView) tagMenuView.findViewById(R.id.tv_tagsetting);
            tvTagSetting.setText(getParentActivity().getString(R.string.tag_setting));
            // Sending this row's clicks to onClick lets the tagMenuView branch open the tag
            // setting screen.
            tagMenuView.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem tagSettingItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagMenuView);
            popupMenu.addMenuItem(tagSettingItem);

            popupMenu.setOnClick(this);

            // 40 / 4 is integer division, so the popup is offset by 10.
            popupMenu.setYOffset(40 / 4);

            // The add button's icon is set here, so each rebuild of the popup also refreshes the
            // held state shown on the pin.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.pin);
        } else {
            // Instrument not held: the menu contains only the tag setting row.
            popupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            tagMenuView = inflater.inflate(R.layout.popup_tagsetting, null);
            TextView tvTagSetting = (TextView) tagMenuView.findViewById(R.id.tv_tagsetting);
            tvTagSetting.setText(getParentActivity().getString(R.string.tag_setting));
            tagMenuView.setOnClickListener(this);
            com.shehabic.droppy.DroppyMenuCustomItem tagSettingItem = new com.shehabic.droppy.DroppyMenuCustomItem(tagMenuView);
            popupMenu.addMenuItem(tagSettingItem);

            popupMenu.setOnClick(this);

            popupMenu.setYOffset(40 / 4);

            // pin2 is the not-held counterpart of the pin icon set in the branch above.
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.pin2);
        }
    }

    public void bindLabels() {
        tvHighLabel.setText(R.string.HIGH);
        tvOpenLabel.setText(R.string.OPEN);
        tvTunroverLabel.setText(R.string.TURNOVER);
        tvLowLabel.setText(R.string.LOW);
        tvCloseLabel.setText(R.string.CLOSE);
        tvUnchangedShareLabel.setText(R.string.UNCHANGED_COUNT);
        tvRiseShareLabel.setText(R.string.RISE_COUNT);
        tvDropShareLabel.setText(R.string.DROP_COUNT);
    }

    private void bindMarketLabel() {
        // The icon depends on quoteInfo, so this must run after onCreateView has read the
        // arguments; calling it from onResume keeps that order.
        ViewStyler.setImageRes(ivStockMarketLabel, getParentActivity(), MarketResources.getMarketColor(quoteInfo));
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before super.onDestroyView(). Then every bound view field is null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode resultCode) {

    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String watchlistId, WatchlistUpdateResult result) {
        // Each listener callback is posted to handler, so the view and popup work runs on that
        // handler's thread rather than the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or unsuccessful result only hides the loading indicator.
                if (result == null || result.getStatus() != WatchlistResultCode.SUCCESS) {
                    getParentActivity().hideLoading();
                    return;
                }
                if (result.getItemStatuses() != null) {
                    // The key is built by MarketSymbol.join from code and market. Results that do
                    // not contain this key leave the popup and the loading indicator untouched.
                    String key = MarketSymbol.join(stockCode, quoteInfo);
                    if (result.getItemStatuses().containsKey(key)) {
                        setupTagPopup();
                        getParentActivity().hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The indicator is hidden whatever errorCode says. The popup is not rebuilt here.
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistId, Market market, String symbol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String instrumentName;
                try {
                    instrumentName = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    instrumentName = stockCode;
                }
                // Removals of other instruments are ignored. A match rebuilds the popup, so the
                // pin icon and menu follow the new membership.
                if (quoteInfo.equals(market) && instrumentName.equals(symbol)) {
                    setupTagPopup();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, Market market, String symbol, WatchlistResultCode errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // As in onItemAddResult, the indicator is hidden whatever errorCode says.
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistId, Market market, String symbol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String instrumentName;
                try {
                    instrumentName = IndexCode.getNameByValue(Integer.valueOf(stockCode));
                } catch (Exception e) {
                    instrumentName = stockCode;
                }
                // Uses the same market and symbol matching as onItemRemoved.
                if (quoteInfo.equals(market) && instrumentName.equals(symbol)) {
                    setupTagPopup();
                    getParentActivity().hideLoading();
                }
            }
        });
    }


    @Override
    public void onChildFragmentSwitch(FragmentId targetFragmentId, Bundle params) {

    }

    @Override
    public void call(View view, int id) {
        Log.d("Clicked on ", String.valueOf(id));
        // A popup item whose id has no non-empty entry in tagNames opens the tag setting screen
        // with the current market and code. An id that has a name does nothing here.
        if (EmptyChecks.isEmpty(tagNames.get(id))) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", quoteInfo);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            this.getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }
    }
}
