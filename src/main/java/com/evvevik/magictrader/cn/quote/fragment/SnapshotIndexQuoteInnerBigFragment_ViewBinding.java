/*
 * Connects each @BindView field of SnapshotIndexQuoteInnerBigFragment to its view and releases it
 * again. The constructor is reached through ButterKnife.bind in the fragment's onCreateView. It
 * looks each id up in the inflated root and assigns the view to the fragment's package-visible
 * field. unbind is reached through the Unbinder the fragment keeps, and it sets every one of those
 * fields back to null. Binding must therefore happen before any view field is used, and the fields
 * must not be read after the fragment's onDestroyView.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class SnapshotIndexQuoteInnerBigFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null, which lets a second unbind be
     * detected and leaves the binding with no reference to the fragment.
     */
    private SnapshotIndexQuoteInnerBigFragment target;

    /**
     * source is the root view inflated from fragment_snapshot_index_quote_big_inner, and every id
     * looked up below must exist in it.
     */
    public SnapshotIndexQuoteInnerBigFragment_ViewBinding(SnapshotIndexQuoteInnerBigFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws IllegalStateException if the id is missing or the
        // view is not of the given class, and the quoted field description appears in that
        // message. A layout change that drops or retypes a view therefore fails here at bind time.
        target.ivStockMarketLabel = Utils.findRequiredViewAsType(source, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
        target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
        target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
        target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
        target.ivAddWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
        target.ivAddTagBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
        target.llRow = Utils.findRequiredViewAsType(source, R.id.ll_row, "field 'llRow'", LinearLayout.class);
        target.ivChangeIndicator = Utils.findRequiredViewAsType(source, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
        target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
        target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
        target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
        target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
        target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
        target.llRow0 = Utils.findRequiredViewAsType(source, R.id.ll_row_0, "field 'llRow0'", LinearLayout.class);
        target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", AutoResizeTextView.class);
        target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
        target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", AutoResizeTextView.class);
        target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
        target.llRow1 = Utils.findRequiredViewAsType(source, R.id.ll_row_1, "field 'llRow1'", LinearLayout.class);
        target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
        target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", TextView.class);
        target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
        target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", TextView.class);
        target.llRow2 = Utils.findRequiredViewAsType(source, R.id.ll_row_2, "field 'llRow2'", LinearLayout.class);
        target.tvTunroverLabel = Utils.findRequiredViewAsType(source, R.id.tv_tunrover_label, "field 'tvTunroverLabel'", TextView.class);
        target.tvTunroverValue = Utils.findRequiredViewAsType(source, R.id.tv_tunrover_value, "field 'tvTunroverValue'", TextView.class);
        target.tvUnchangedShareLabel = Utils.findRequiredViewAsType(source, R.id.tv_unchanged_share_label, "field 'tvUnchangedShareLabel'", TextView.class);
        target.tvUnchangedShareValue = Utils.findRequiredViewAsType(source, R.id.tv_unchanged_share_value, "field 'tvUnchangedShareValue'", TextView.class);
        target.llRow3 = Utils.findRequiredViewAsType(source, R.id.ll_row_3, "field 'llRow3'", LinearLayout.class);
        target.tvRiseShareLabel = Utils.findRequiredViewAsType(source, R.id.tv_rise_share_label, "field 'tvRiseShareLabel'", TextView.class);
        target.tvRiseShareValue = Utils.findRequiredViewAsType(source, R.id.tv_rise_share_value, "field 'tvRiseShareValue'", TextView.class);
        target.tvDropShareLabel = Utils.findRequiredViewAsType(source, R.id.tv_drop_share_label, "field 'tvDropShareLabel'", TextView.class);
        target.tvDropShareValue = Utils.findRequiredViewAsType(source, R.id.tv_drop_share_value, "field 'tvDropShareValue'", TextView.class);
        target.llRow4 = Utils.findRequiredViewAsType(source, R.id.ll_row_4, "field 'llRow4'", LinearLayout.class);
        // The fragment sets click listeners on this root layout and on the expand arrow right
        // after binding, so both must resolve here.
        target.rlFragmentSnapshotIndexQuoteInner = Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_index_quote_inner, "field 'rlFragmentSnapshotIndexQuoteInner'", RelativeLayout.class);
        target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
    }

    /**
     * Called from the fragment's onDestroyView before super.onDestroyView().
     */
    @Override
    public void unbind() {
        SnapshotIndexQuoteInnerBigFragment target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first drops this binding's reference to the fragment. The local copy is
        // used for the field resets below.
        this.target = null;

        // After this block every bound view field of the fragment is null, so code that runs after
        // onDestroyView, such as a posted watchlist callback, must not touch them.
        target.ivStockMarketLabel = null;
        target.tvStockSymbol = null;
        target.tvStockName = null;
        target.tvLastUpdate = null;
        target.ivAddWatchlistBtn = null;
        target.ivAddTagBtn = null;
        target.llRow = null;
        target.ivChangeIndicator = null;
        target.tvNominalValue = null;
        target.tvChangeValue = null;
        target.tvPctchangePrefix = null;
        target.tvPctchangeValue = null;
        target.tvPctchangeSuffix = null;
        target.llRow0 = null;
        target.tvOpenLabel = null;
        target.tvOpenValue = null;
        target.tvCloseLabel = null;
        target.tvCloseValue = null;
        target.llRow1 = null;
        target.tvHighLabel = null;
        target.tvHighValue = null;
        target.tvLowLabel = null;
        target.tvLowValue = null;
        target.llRow2 = null;
        target.tvTunroverLabel = null;
        target.tvTunroverValue = null;
        target.tvUnchangedShareLabel = null;
        target.tvUnchangedShareValue = null;
        target.llRow3 = null;
        target.tvRiseShareLabel = null;
        target.tvRiseShareValue = null;
        target.tvDropShareLabel = null;
        target.tvDropShareValue = null;
        target.llRow4 = null;
        target.rlFragmentSnapshotIndexQuoteInner = null;
        target.ivExpandIndicator = null;
    }
}
