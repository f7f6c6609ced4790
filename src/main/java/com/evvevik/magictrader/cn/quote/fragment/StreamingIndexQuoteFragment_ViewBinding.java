/*
 * Binds the fragment's views for ButterKnife. The constructor looks up each of the seven views by
 * id in source and assigns it to the matching field on target, and findRequiredViewAsType fails if
 * a view is missing or has the wrong type. unbind sets the fields back to null.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.StickyNestScrollView;

public class StreamingIndexQuoteFragment_ViewBinding implements Unbinder {
  /**
   * target is kept only until unbind, which sets it to null.
   */
  private StreamingIndexQuoteFragment target;

  public StreamingIndexQuoteFragment_ViewBinding(StreamingIndexQuoteFragment target,
      View source) {
    this.target = target;

    target.flSnapshotDetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_frame, "field 'flSnapshotDetailQuoteFrame'", FrameLayout.class);
    target.flSnapshotChartMenuFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_chart_menu_frame, "field 'flSnapshotChartMenuFrame'", FrameLayout.class);
    target.flSnapshotChartFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_chart_frame, "field 'flSnapshotChartFrame'", FrameLayout.class);
    target.flSnapshotRelatedFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_related_frame, "field 'flSnapshotRelatedFrame'", FrameLayout.class);
    target.flSnapshotDisclaimer = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_disclaimer, "field 'flSnapshotDisclaimer'", FrameLayout.class);
    target.lvFragmentSnapshotDetailQuote = Utils.findRequiredViewAsType(source, R.id.lv_fragment_snapshot_detail_quote, "field 'lvFragmentSnapshotDetailQuote'", LinearLayout.class);
    target.svSnapshotDetailQuoteScroll = Utils.findRequiredViewAsType(source, R.id.sv_snapshot_detail_quote_scroll, "field 'svSnapshotDetailQuoteScroll'", StickyNestScrollView.class);
  }

  @Override
  public void unbind() {
    StreamingIndexQuoteFragment target = this.target;
    // A second call to unbind throws here, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flSnapshotDetailQuoteFrame = null;
    target.flSnapshotChartMenuFrame = null;
    target.flSnapshotChartFrame = null;
    target.flSnapshotRelatedFrame = null;
    target.flSnapshotDisclaimer = null;
    target.lvFragmentSnapshotDetailQuote = null;
    target.svSnapshotDetailQuoteScroll = null;
  }
}
