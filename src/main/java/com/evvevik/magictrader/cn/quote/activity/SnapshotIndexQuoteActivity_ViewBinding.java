/*
 * Assigns the five bound views of SnapshotIndexQuoteActivity from its layout and clears them on
 * unbind. It follows the detail quote binding, except that there is no footer frame.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class SnapshotIndexQuoteActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as released.
     */
    private SnapshotIndexQuoteActivity target;

    /**
     * Each lookup throws IllegalStateException if the id is absent or the view is of another
     * class, and the quoted text names the field in that message.
     */
    public SnapshotIndexQuoteActivity_ViewBinding(SnapshotIndexQuoteActivity target, View source) {
        this.target = target;

        target.flSnapshotDetailQuoteHeaderFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_header_frame, "field 'flSnapshotDetailQuoteHeaderFrame'", FrameLayout.class);
        target.flSnapshotDetailQuoteMainContentFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_main_content_frame, "field 'flSnapshotDetailQuoteMainContentFrame'", FrameLayout.class);
        target.flSnapshotDetailIndexFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_index_frame, "field 'flSnapshotDetailIndexFrame'", FrameLayout.class);
        target.activitySnapshotQuoteDetail = Utils.findRequiredViewAsType(source, R.id.activity_snapshot_quote_detail, "field 'activitySnapshotQuoteDetail'", LinearLayout.class);
        target.rlSnapshotDetailQuoteMainContent = Utils.findRequiredViewAsType(source, R.id.rl_snapshot_detail_quote_main_content, "field 'rlSnapshotDetailQuoteMainContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SnapshotIndexQuoteActivity target = this.target;
        // A second call to unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity reference is dropped before its view fields are cleared.
        this.target = null;

        target.flSnapshotDetailQuoteHeaderFrame = null;
        target.flSnapshotDetailQuoteMainContentFrame = null;
        target.flSnapshotDetailIndexFrame = null;
        target.activitySnapshotQuoteDetail = null;
        target.rlSnapshotDetailQuoteMainContent = null;
    }
}
