/*
 * Connects the four view fields of a QuoteRelatedHorizontalFragment to views in its inflated
 * layout, and later clears them. The constructor looks up each view by id and type. unbind sets
 * those fields to null and drops the target, so a second unbind throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

public class QuoteRelatedHorizontalFragment_ViewBinding implements Unbinder {
  private QuoteRelatedHorizontalFragment target;

  public QuoteRelatedHorizontalFragment_ViewBinding(QuoteRelatedHorizontalFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view is not of the given class;
    // the quoted string names the field in that error message.
    target.rlFragmentQuoteRelatedHorizontal = Utils.findRequiredViewAsType(source, R.id.rl_fragment_quote_related_horizontal, "field 'rlFragmentQuoteRelatedHorizontal'", RelativeLayout.class);
    target.tfhQuoteRelatedHorizontalTable = Utils.findRequiredViewAsType(source, R.id.tfh_quote_related_horizontal_table, "field 'tfhQuoteRelatedHorizontalTable'", TableFixHeaders.class);
    target.fabQuoteRelatedWaitchOrientationButton = Utils.findRequiredViewAsType(source, R.id.fab_quote_related_waitch_orientation_button, "field 'fabQuoteRelatedWaitchOrientationButton'", Button.class);
    target.btnQuoteRelatedWatchReorderButton = Utils.findRequiredViewAsType(source, R.id.btn_quote_related_watch_reorder_button, "field 'btnQuoteRelatedWatchReorderButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedHorizontalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails the null check
    // above.
    this.target = null;

    target.rlFragmentQuoteRelatedHorizontal = null;
    target.tfhQuoteRelatedHorizontalTable = null;
    target.fabQuoteRelatedWaitchOrientationButton = null;
    target.btnQuoteRelatedWatchReorderButton = null;
  }
}
