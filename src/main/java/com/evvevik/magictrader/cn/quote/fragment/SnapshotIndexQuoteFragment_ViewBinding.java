/*
 * Binds the fragment's four view fields by id from the inflated layout, failing on any missing
 * view or wrong type. unbind clears the same fields to release the views. It can run only once:
 * after the first call the stored fragment is null, and a second call throws
 * IllegalStateException.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.StickyNestScrollView;

public class SnapshotIndexQuoteFragment_ViewBinding implements Unbinder {
  private SnapshotIndexQuoteFragment fragment;

  public SnapshotIndexQuoteFragment_ViewBinding(SnapshotIndexQuoteFragment fragment, View source) {
    this.fragment = fragment;

    fragment.srlSwiperefresh = Utils.findRequiredViewAsType(source, R.id.srl_swiperefresh, "field 'srlSwiperefresh'", SwipeRefreshLayout.class);
    fragment.lvFragmentSnapshotDetailQuote = Utils.findRequiredViewAsType(source, R.id.lv_fragment_snapshot_detail_quote, "field 'lvFragmentSnapshotDetailQuote'", LinearLayout.class);
    fragment.svSnapshotDetailQuoteScroll = Utils.findRequiredViewAsType(source, R.id.sv_snapshot_detail_quote_scroll, "field 'svSnapshotDetailQuoteScroll'", StickyNestScrollView.class);
    fragment.llContentMainMeasure = Utils.findRequiredViewAsType(source, R.id.ll_content_main_measure, "field 'llContentMainMeasure'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SnapshotIndexQuoteFragment fragment = this.fragment;
    // Clearing this.fragment before the fields are nulled is what makes a second unbind call fail.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.srlSwiperefresh = null;
    fragment.lvFragmentSnapshotDetailQuote = null;
    fragment.svSnapshotDetailQuoteScroll = null;
    fragment.llContentMainMeasure = null;
  }
}
