/*
 * Binds the six layout views of StreamingDetailQuoteActivity: the constructor looks up each view
 * by id in source and assigns it to the matching field, and unbind sets those fields back to null.
 * It is single use, since unbind clears target first and a second call then throws
 * IllegalStateException.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StreamingDetailQuoteActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private StreamingDetailQuoteActivity target;

  public StreamingDetailQuoteActivity_ViewBinding(StreamingDetailQuoteActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // and the quoted field name goes into the message.
    target.flStreamingDetailQuoteHeaderFrame = Utils.findRequiredViewAsType(source, R.id.fl_streaming_detail_quote_header_frame, "field 'flStreamingDetailQuoteHeaderFrame'", FrameLayout.class);
    target.flStreamingDetailIndexFrame = Utils.findRequiredViewAsType(source, R.id.fl_streaming_detail_index_frame, "field 'flStreamingDetailIndexFrame'", FrameLayout.class);
    target.flStreamingDetailQuoteMainContentFrame = Utils.findRequiredViewAsType(source, R.id.fl_streaming_detail_quote_main_content_frame, "field 'flStreamingDetailQuoteMainContentFrame'", FrameLayout.class);
    target.rlStreamingDetailQuoteMainContentFrame = Utils.findRequiredViewAsType(source, R.id.rl_streaming_detail_quote_main_content_frame, "field 'rlStreamingDetailQuoteMainContentFrame'", RelativeLayout.class);
    target.flStreamingDetailQuoteFooterFrame = Utils.findRequiredViewAsType(source, R.id.fl_streaming_detail_quote_footer_frame, "field 'flStreamingDetailQuoteFooterFrame'", FrameLayout.class);
    target.activityStreamingQuoteDetail = Utils.findRequiredViewAsType(source, R.id.activity_streaming_quote_detail, "field 'activityStreamingQuoteDetail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StreamingDetailQuoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.flStreamingDetailQuoteHeaderFrame = null;
    target.flStreamingDetailIndexFrame = null;
    target.flStreamingDetailQuoteMainContentFrame = null;
    target.rlStreamingDetailQuoteMainContentFrame = null;
    target.flStreamingDetailQuoteFooterFrame = null;
    target.activityStreamingQuoteDetail = null;
  }
}
