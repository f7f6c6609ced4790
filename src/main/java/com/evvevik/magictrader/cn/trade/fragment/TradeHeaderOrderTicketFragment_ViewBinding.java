/*
 * Connects TradeHeaderOrderTicketFragment's four annotated fields and its click handler to the
 * inflated layout. Only the back and refresh buttons get a debouncing listener that forwards to
 * onViewClicked; the title and root layout are just looked up and cast. unbind nulls the fields,
 * detaches both listeners and throws if called a second time.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeHeaderOrderTicketFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value means the bindings are already cleared, and a second unbind
     * then throws.
     */
    private TradeHeaderOrderTicketFragment target;

    /**
     * These two views are kept so that unbind can detach their listeners after the fragment's
     * fields are nulled.
     */
    private View backButtonView;

    private View refreshButtonView;

    public TradeHeaderOrderTicketFragment_ViewBinding(final TradeHeaderOrderTicketFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
        target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
        backButtonView = view;
        // The listener captures the final target parameter, so it keeps reaching the fragment
        // until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title has no click handler, so it is looked up and cast in one step and no view
        // reference is kept for it.
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_header_refresh_button, "field 'ivHeaderRefreshButton' and method 'onViewClicked'");
        target.ivHeaderRefreshButton = Utils.castView(view, R.id.iv_header_refresh_button, "field 'ivHeaderRefreshButton'", ImageView.class);
        refreshButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote, "field 'fragmentHeaderQuote'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TradeHeaderOrderTicketFragment target = this.target;
        // The target is read into a local and then cleared, so a repeated call fails here instead
        // of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHeaderBackButton = null;
        target.tvHeaderTitle = null;
        target.ivHeaderRefreshButton = null;
        target.fragmentHeaderQuote = null;

        // Detaching the listeners drops the views' captured reference to the fragment.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        refreshButtonView.setOnClickListener(null);
        refreshButtonView = null;
    }
}
