/*
 * Connects the views of SnapshotIndexQuoteInnerFragment to its @BindView fields and releases them
 * again. The constructor finds each view in the inflated root by its resource id and stores it in
 * the field of the same name. unbind later sets those fields back to null so that the fragment no
 * longer holds the views.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

/**
 * ButterKnife.bind in the fragment's onCreateView returns an Unbinder, and the fragment calls
 * unbind on it in onDestroyView.
 */
public class SnapshotIndexQuoteInnerFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so it also marks whether the bindings are
     * still live.
     */
    private SnapshotIndexQuoteInnerFragment target;

    /**
     * Each lookup requires the view to exist with the given type, and Butter Knife's Utils raises
     * an exception that uses the quoted field description when it does not. That means the layout
     * must define all 29 ids.
     */
    public SnapshotIndexQuoteInnerFragment_ViewBinding(SnapshotIndexQuoteInnerFragment target, View source) {
        this.target = target;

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
        target.llRow0 = Utils.findRequiredViewAsType(source, R.id.ll_row0, "field 'llRow0'", LinearLayout.class);
        target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", AutoResizeTextView.class);
        target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
        target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", AutoResizeTextView.class);
        target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
        target.llRow1 = Utils.findRequiredViewAsType(source, R.id.ll_row1, "field 'llRow1'", LinearLayout.class);
        target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
        target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", TextView.class);
        target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
        target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", TextView.class);
        target.llRow2 = Utils.findRequiredViewAsType(source, R.id.ll_row2, "field 'llRow2'", LinearLayout.class);
        target.tvTurnoverLabel = Utils.findRequiredViewAsType(source, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
        target.tvTurnoverValue = Utils.findRequiredViewAsType(source, R.id.tv_turnover_value, "field 'tvTurnoverValue'", TextView.class);
        target.llRow3 = Utils.findRequiredViewAsType(source, R.id.ll_row3, "field 'llRow3'", LinearLayout.class);
        target.rlFragmentSnapshotIndexQuoteInner = Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_index_quote_inner, "field 'rlFragmentSnapshotIndexQuoteInner'", RelativeLayout.class);
        target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
        SnapshotIndexQuoteInnerFragment target = this.target;
        // A second call fails here, so unbind may be called at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binder itself no longer
        // keeps the fragment.
        this.target = null;

        // Each field set in the constructor is cleared here; a view added to one side has to be
        // added to the other.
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
        target.tvTurnoverLabel = null;
        target.tvTurnoverValue = null;
        target.llRow3 = null;
        target.rlFragmentSnapshotIndexQuoteInner = null;
        target.ivExpandIndicator = null;
    }
}
