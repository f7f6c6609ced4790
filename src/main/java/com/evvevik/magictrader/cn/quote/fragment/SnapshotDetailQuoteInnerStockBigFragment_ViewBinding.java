/*
 * Looks up every view of a stock quote snapshot layout by id and stores each one in a field of the
 * target fragment, then later sets those same fields back to null. The constructor runs the
 * lookups once against the given root view and keeps the fragment in a field. The unbind method
 * uses that field, clears it and nulls the views. Calls must go in that order, with the
 * constructor first and unbind once, since a second unbind finds the field empty and throws.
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
 * Pairs one fragment with the views found under one source view, and keeps the fragment only until
 * unbind is called.
 */
public class SnapshotDetailQuoteInnerStockBigFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind takes a null value to mean the bindings are
   * already cleared.
   */
  private SnapshotDetailQuoteInnerStockBigFragment target;

  /**
   * The source must be a view whose subtree holds every id used below. Each lookup is done by id
   * across that whole subtree, so the order of the lines does not follow the layout nesting.
   * Butter Knife's required lookup throws with the quoted field description if an id is absent or
   * its view is not of the given class. Because of that, a layout change that drops or retypes one
   * of these views fails at bind time instead of leaving a null field.
   */
  public SnapshotDetailQuoteInnerStockBigFragment_ViewBinding(
      SnapshotDetailQuoteInnerStockBigFragment target, View source) {
    this.target = target;

    target.ivStockMarketLabel = Utils.findRequiredViewAsType(source, R.id.ivStockMarketLabel, "field 'ivStockMarketLabel'", ImageView.class);
    target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tvStockSymbol, "field 'tvStockSymbol'", TextView.class);
    // The class argument must match the widget declared in the layout. A layout that declares this
    // id as a plain TextView would fail the AutoResizeTextView type check here, not later when the
    // fragment uses the field.
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tvStockName, "field 'tvStockName'", AutoResizeTextView.class);
    target.tvStockSuspension = Utils.findRequiredViewAsType(source, R.id.tvStockSuspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
    target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tvLastUpdate, "field 'tvLastUpdate'", TextView.class);
    target.ivAddWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.ivAddWatchlistBtn, "field 'ivAddWatchlistBtn'", ImageView.class);
    target.ivAddTagBtn = Utils.findRequiredViewAsType(source, R.id.ivAddTagBtn, "field 'ivAddTagBtn'", ImageView.class);
    // The row containers are bound as LinearLayout, so the layout has to use that class, or a
    // subclass of it, for each of these ids.
    target.llRow = Utils.findRequiredViewAsType(source, R.id.llRow, "field 'llRow'", LinearLayout.class);
    target.ivChangeIndicator = Utils.findRequiredViewAsType(source, R.id.ivChangeIndicator, "field 'ivChangeIndicator'", ImageView.class);
    target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tvNominalValue, "field 'tvNominalValue'", AutoResizeTextView.class);
    target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tvChangeValue, "field 'tvChangeValue'", AutoResizeTextView.class);
    target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tvPctchangePrefix, "field 'tvPctchangePrefix'", TextView.class);
    target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tvPctchangeValue, "field 'tvPctchangeValue'", TextView.class);
    target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tvPctchangeSuffix, "field 'tvPctchangeSuffix'", TextView.class);
    target.tvAveragePriceLabel = Utils.findRequiredViewAsType(source, R.id.tvAveragePriceLabel, "field 'tvAveragePriceLabel'", TextView.class);
    target.tvAveragePriceValue = Utils.findRequiredViewAsType(source, R.id.tvAveragePriceValue, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
    // Each numbered row container is looked up on its own, like the label and value views after
    // it, so a field refers to its view whether or not that view sits inside the row.
    target.llRow0 = Utils.findRequiredViewAsType(source, R.id.llRow0, "field 'llRow0'", LinearLayout.class);
    target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tvHighLabel, "field 'tvHighLabel'", TextView.class);
    target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tvHighValue, "field 'tvHighValue'", AutoResizeTextView.class);
    target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tvLowLabel, "field 'tvLowLabel'", TextView.class);
    target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tvLowValue, "field 'tvLowValue'", AutoResizeTextView.class);
    target.tvVolumeLabel = Utils.findRequiredViewAsType(source, R.id.tvVolumeLabel, "field 'tvVolumeLabel'", TextView.class);
    target.tvVolumeValue = Utils.findRequiredViewAsType(source, R.id.tvVolumeValue, "field 'tvVolumeValue'", AutoResizeTextView.class);
    target.llRow1 = Utils.findRequiredViewAsType(source, R.id.llRow1, "field 'llRow1'", LinearLayout.class);
    target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tvCloseLabel, "field 'tvCloseLabel'", TextView.class);
    target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tvCloseValue, "field 'tvCloseValue'", AutoResizeTextView.class);
    target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tvOpenLabel, "field 'tvOpenLabel'", TextView.class);
    target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tvOpenValue, "field 'tvOpenValue'", AutoResizeTextView.class);
    target.tvTurnoverLabel = Utils.findRequiredViewAsType(source, R.id.tvTurnoverLabel, "field 'tvTurnoverLabel'", TextView.class);
    target.tvTurnoverValue = Utils.findRequiredViewAsType(source, R.id.tvTurnoverValue, "field 'tvTurnoverValue'", AutoResizeTextView.class);
    target.llRow2 = Utils.findRequiredViewAsType(source, R.id.llRow2, "field 'llRow2'", LinearLayout.class);
    target.tvMktCapLabel = Utils.findRequiredViewAsType(source, R.id.tvMktCapLabel, "field 'tvMktCapLabel'", TextView.class);
    target.tvMktCapValue = Utils.findRequiredViewAsType(source, R.id.tvMktCapValue, "field 'tvMktCapValue'", AutoResizeTextView.class);
    target.tvPeLabel = Utils.findRequiredViewAsType(source, R.id.tvPeLabel, "field 'tvPeLabel'", TextView.class);
    target.tvPeValue = Utils.findRequiredViewAsType(source, R.id.tvPeValue, "field 'tvPeValue'", AutoResizeTextView.class);
    target.llRow3 = Utils.findRequiredViewAsType(source, R.id.llRow3, "field 'llRow3'", LinearLayout.class);
    target.tvLotsizeLabel = Utils.findRequiredViewAsType(source, R.id.tvLotsizeLabel, "field 'tvLotsizeLabel'", TextView.class);
    target.tvLotsizeValue = Utils.findRequiredViewAsType(source, R.id.tvLotsizeValue, "field 'tvLotsizeValue'", AutoResizeTextView.class);
    target.tvCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.tvCurrencyLabel, "field 'tvCurrencyLabel'", TextView.class);
    target.tvCurrencyValue = Utils.findRequiredViewAsType(source, R.id.tvCurrencyValue, "field 'tvCurrencyValue'", AutoResizeTextView.class);
    // A label and value pair has separate ids, such as tvCurrencyLabel and tvCurrencyValue, so
    // each pair needs two lookups.
    target.llRow5 = Utils.findRequiredViewAsType(source, R.id.llRow5, "field 'llRow5'", LinearLayout.class);
    target.tv52wkhighLabel = Utils.findRequiredViewAsType(source, R.id.tv52wkhighLabel, "field 'tv52wkhighLabel'", TextView.class);
    target.tv52wkhighValue = Utils.findRequiredViewAsType(source, R.id.tv52wkhighValue, "field 'tv52wkhighValue'", AutoResizeTextView.class);
    target.llRow6 = Utils.findRequiredViewAsType(source, R.id.llRow6, "field 'llRow6'", LinearLayout.class);
    target.tv52wklowLabel = Utils.findRequiredViewAsType(source, R.id.tv52wklowLabel, "field 'tv52wklowLabel'", TextView.class);
    target.tv52wklowValue = Utils.findRequiredViewAsType(source, R.id.tv52wklowValue, "field 'tv52wklowValue'", AutoResizeTextView.class);
    // The outer RelativeLayout and LinearLayout are bound by id like any other view, so the source
    // passed in may be one of them or an ancestor that contains them.
    target.rlFragmentSnapshotDetailQuoteInnerStockBig = Utils.findRequiredViewAsType(source, R.id.rlFragmentSnapshotDetailQuoteInnerStockBig, "field 'rlFragmentSnapshotDetailQuoteInnerStockBig'", RelativeLayout.class);
    target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.ivExpandIndicator, "field 'ivExpandIndicator'", ImageView.class);
    target.llFragmentSnapshotDetailQuoteInnerStockBig = Utils.findRequiredViewAsType(source, R.id.llFragmentSnapshotDetailQuoteInnerStockBig, "field 'llFragmentSnapshotDetailQuoteInnerStockBig'", LinearLayout.class);
  }

  /**
   * Unbind may be called only once per binding. It is meant for the point where the fragment's
   * views go away, so that the fragment keeps no references to them afterwards.
   */
  @Override
  public void unbind() {
    SnapshotDetailQuoteInnerStockBigFragment target = this.target;
    // A second call, or a call after an earlier failure cleared the target, stops here with an
    // IllegalStateException and changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call to unbind hits the check above
    // even though the fields are still being reset.
    this.target = null;

    // Every field the constructor assigns is set to null here, one for one. A view binding added
    // to the constructor needs a matching line in this list, or the fragment would keep holding
    // that view after unbind.
    target.ivStockMarketLabel = null;
    target.tvStockSymbol = null;
    target.tvStockName = null;
    target.tvStockSuspension = null;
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
    target.tvAveragePriceLabel = null;
    target.tvAveragePriceValue = null;
    target.llRow0 = null;
    target.tvHighLabel = null;
    target.tvHighValue = null;
    target.tvLowLabel = null;
    target.tvLowValue = null;
    target.tvVolumeLabel = null;
    target.tvVolumeValue = null;
    target.llRow1 = null;
    target.tvCloseLabel = null;
    target.tvCloseValue = null;
    target.tvOpenLabel = null;
    target.tvOpenValue = null;
    target.tvTurnoverLabel = null;
    target.tvTurnoverValue = null;
    target.llRow2 = null;
    target.tvMktCapLabel = null;
    target.tvMktCapValue = null;
    target.tvPeLabel = null;
    target.tvPeValue = null;
    target.llRow3 = null;
    target.tvLotsizeLabel = null;
    target.tvLotsizeValue = null;
    target.tvCurrencyLabel = null;
    target.tvCurrencyValue = null;
    target.llRow5 = null;
    target.tv52wkhighLabel = null;
    target.tv52wkhighValue = null;
    target.llRow6 = null;
    target.tv52wklowLabel = null;
    target.tv52wklowValue = null;
    target.rlFragmentSnapshotDetailQuoteInnerStockBig = null;
    target.ivExpandIndicator = null;
    // After this last reset, the fragment has no view fields set by this binding, and this binding
    // object holds no reference to the fragment.
    target.llFragmentSnapshotDetailQuoteInnerStockBig = null;
  }
}
