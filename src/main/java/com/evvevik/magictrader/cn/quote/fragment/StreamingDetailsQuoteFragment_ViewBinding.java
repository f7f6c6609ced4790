/*
 * Connects the two bound views of StreamingDetailsQuoteFragment by id and clears them again in
 * unbind.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.StickyNestScrollView;

public class StreamingDetailsQuoteFragment_ViewBinding implements Unbinder {
    private StreamingDetailsQuoteFragment target;

    public StreamingDetailsQuoteFragment_ViewBinding(StreamingDetailsQuoteFragment target, View source) {
        this.target = target;

        // Each view must exist in the layout with the given type, or the lookup fails with the
        // quoted field name.
        target.llStreamingDetailQuote = Utils.findRequiredViewAsType(source, R.id.ll_streaming_detail_quote, "field 'llStreamingDetailQuote'", LinearLayout.class);
        target.ssvStreamingDetailQuote = Utils.findRequiredViewAsType(source, R.id.ssv_streaming_detail_quote, "field 'ssvStreamingDetailQuote'", StickyNestScrollView.class);
    }

    @Override
    public void unbind() {
        StreamingDetailsQuoteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder drops its fragment reference first, so a repeat unbind throws above.
        this.target = null;

        target.llStreamingDetailQuote = null;
        target.ssvStreamingDetailQuote = null;
    }
}
