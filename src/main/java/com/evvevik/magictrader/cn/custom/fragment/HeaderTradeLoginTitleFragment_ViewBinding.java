/*
 * Fills HeaderTradeLoginTitleFragment's view fields from a root view and wires its button clicks.
 * The constructor looks up each id with Utils, which throws if the view is absent or of the wrong
 * type, and stores it in the target's field. The back, more and search views each get a debouncing
 * listener forwarding to onViewClicked. unbind then clears the target fields and the listeners. It
 * works only once, because the cleared target field is also the "already unbound" flag.
 */
package com.evvevik.magictrader.cn.custom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderTradeLoginTitleFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null here means bindings were already cleared.
     */
    private HeaderTradeLoginTitleFragment target;

    /**
     * Button views are kept here as well as in the target so unbind can still reach them to remove
     * listeners after the target fields are nulled.
     */
    private View backButtonView;
    private View moreButtonView;
    private View searchButtonView;

    public HeaderTradeLoginTitleFragment_ViewBinding(final HeaderTradeLoginTitleFragment target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message when the id is missing or the
        // view has another type.
        view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
        target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
        backButtonView = view;
        // DebouncingOnClickListener drops a further click arriving before the pending one has been
        // handled, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Title and quote container get no listener; they are only assigned.
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_header_more_button, "field 'ivHeaderMoreButton' and method 'onViewClicked'");
        target.ivHeaderMoreButton = Utils.castView(view, R.id.iv_header_more_button, "field 'ivHeaderMoreButton'", ImageView.class);
        moreButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_header_search_button, "field 'ivHeaderSearchButton' and method 'onViewClicked'");
        target.ivHeaderSearchButton = Utils.castView(view, R.id.iv_header_search_button, "field 'ivHeaderSearchButton'", ImageView.class);
        searchButtonView = view;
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
        HeaderTradeLoginTitleFragment target = this.target;
        // Guards against a second unbind, which would otherwise hit null button views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHeaderBackButton = null;
        target.tvHeaderTitle = null;
        target.ivHeaderMoreButton = null;
        target.ivHeaderSearchButton = null;
        target.fragmentHeaderQuote = null;

        // The anonymous listeners hold the target fragment, so clearing them stops the views
        // keeping the fragment reachable.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
    }
}
