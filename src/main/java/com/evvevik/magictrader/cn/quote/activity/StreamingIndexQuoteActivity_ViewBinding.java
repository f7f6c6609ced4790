/*
 * Copies five views from a source view into the matching fields of a StreamingIndexQuoteActivity,
 * and later clears them. The constructor resolves each id through Utils.findRequiredViewAsType. A
 * missing view, or one of the wrong class, therefore fails at bind time instead of leaving a null
 * field.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StreamingIndexQuoteActivity_ViewBinding implements Unbinder {
  private StreamingIndexQuoteActivity target;

  public StreamingIndexQuoteActivity_ViewBinding(StreamingIndexQuoteActivity target, View source) {
    this.target = target;

    target.flSnapshotDetailQuoteHeaderFrame = Utils.findRequiredViewAsType(source, R.id.flSnapshotDetailQuoteHeaderFrame, "field 'flSnapshotDetailQuoteHeaderFrame'", FrameLayout.class);
    target.flSnapshotDetailQuoteMainContentFrame = Utils.findRequiredViewAsType(source, R.id.flSnapshotDetailQuoteMainContentFrame, "field 'flSnapshotDetailQuoteMainContentFrame'", FrameLayout.class);
    target.flSnapshotDetailIndexFrame = Utils.findRequiredViewAsType(source, R.id.flSnapshotDetailIndexFrame, "field 'flSnapshotDetailIndexFrame'", FrameLayout.class);
    target.activitySnapshotQuoteDetail = Utils.findRequiredViewAsType(source, R.id.activitySnapshotQuoteDetail, "field 'activitySnapshotQuoteDetail'", LinearLayout.class);
    target.rlSnapshotDetailQuoteMainContent = Utils.findRequiredViewAsType(source, R.id.rlSnapshotDetailQuoteMainContent, "field 'rlSnapshotDetailQuoteMainContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StreamingIndexQuoteActivity target = this.target;
    // unbind works only once. The first call nulls this.target, so any later call finds null here
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds any of the bound views after
    // unbinding.
    target.flSnapshotDetailQuoteHeaderFrame = null;
    target.flSnapshotDetailQuoteMainContentFrame = null;
    target.flSnapshotDetailIndexFrame = null;
    target.activitySnapshotQuoteDetail = null;
    target.rlSnapshotDetailQuoteMainContent = null;
  }
}
