/*
 * Connects the six @BindView fields of SnapshotDetailQuoteActivity to views in its layout and
 * later clears them. The constructor looks up each id in the given source view and assigns the
 * typed result. unbind then sets the same fields to null and drops its reference to the activity.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class SnapshotDetailQuoteActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, which marks the bindings as cleared.
     */
    private SnapshotDetailQuoteActivity target;

    /**
     * findRequiredViewAsType throws IllegalStateException if an id is missing from source or the
     * view is not the expected class. The quoted field description is used in that message.
     */
    public SnapshotDetailQuoteActivity_ViewBinding(SnapshotDetailQuoteActivity target, View source) {
        this.target = target;

        target.flSnapshotDetailQuoteHeaderFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_header_frame, "field 'flSnapshotDetailQuoteHeaderFrame'", FrameLayout.class);
        target.flSnapshotDetailQuoteMainContentFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_main_content_frame, "field 'flSnapshotDetailQuoteMainContentFrame'", FrameLayout.class);
        target.flSnapshotDetailIndexFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_index_frame, "field 'flSnapshotDetailIndexFrame'", FrameLayout.class);
        target.flSnapshotDetailQuoteFooterFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_footer_frame, "field 'flSnapshotDetailQuoteFooterFrame'", FrameLayout.class);
        target.activitySnapshotQuoteDetail = Utils.findRequiredViewAsType(source, R.id.activity_snapshot_quote_detail, "field 'activitySnapshotQuoteDetail'", LinearLayout.class);
        target.rlSnapshotDetailQuoteMainContent = Utils.findRequiredViewAsType(source, R.id.rl_snapshot_detail_quote_main_content, "field 'rlSnapshotDetailQuoteMainContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SnapshotDetailQuoteActivity target = this.target;
        // A second call to unbind finds target null and throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference to the activity is dropped before its fields are cleared, so this binding
        // no longer holds the activity afterwards.
        this.target = null;

        target.flSnapshotDetailQuoteHeaderFrame = null;
        target.flSnapshotDetailQuoteMainContentFrame = null;
        target.flSnapshotDetailIndexFrame = null;
        target.flSnapshotDetailQuoteFooterFrame = null;
        target.activitySnapshotQuoteDetail = null;
        target.rlSnapshotDetailQuoteMainContent = null;
    }
}
