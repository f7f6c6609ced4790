/*
 * Connects TradeHeaderMainFragment's annotated fields and click handler to the inflated header
 * layout. The constructor looks up each of the eight views by id and casts it into the matching
 * fragment field. It gives each of the seven clickable views a debouncing listener that forwards
 * to onViewClicked and keeps a reference to that view. unbind reverses all of this: it nulls the
 * fragment fields, detaches the listeners, drops its own references and refuses a second call.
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

public class TradeHeaderMainFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private TradeHeaderMainFragment target;

    /**
     * Each clickable view is kept in its own field so that unbind can detach its listener after
     * the fragment's fields have been nulled.
     */
    private View backButtonView;

    private View hkexTabView;

    private View usexTabView;

    private View asharesTabView;

    private View moreButtonView;

    private View searchButtonView;

    private View refreshButtonView;

    public TradeHeaderMainFragment_ViewBinding(final TradeHeaderMainFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description in the message if the layout lacks the id,
        // and castView throws in the same way if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_main_header_back_button, "field 'ivMainHeaderBackButton' and method 'onViewClicked'");
        target.ivMainHeaderBackButton = Utils.castView(view, R.id.iv_main_header_back_button, "field 'ivMainHeaderBackButton'", ImageView.class);
        backButtonView = view;
        // The listener captures the final target parameter rather than this.target, so it keeps
        // calling the fragment until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_main_header_hkex, "field 'tvMainHeaderHkex' and method 'onViewClicked'");
        target.tvMainHeaderHkex = Utils.castView(view, R.id.tv_main_header_hkex, "field 'tvMainHeaderHkex'", TextView.class);
        hkexTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_main_header_usex, "field 'tvMainHeaderUsex' and method 'onViewClicked'");
        target.tvMainHeaderUsex = Utils.castView(view, R.id.tv_main_header_usex, "field 'tvMainHeaderUsex'", TextView.class);
        usexTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_main_header_ashares, "field 'tvMainHeaderAshares' and method 'onViewClicked'");
        target.tvMainHeaderAshares = Utils.castView(view, R.id.tv_main_header_ashares, "field 'tvMainHeaderAshares'", TextView.class);
        asharesTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_main_header_more_button, "field 'ivMainHeaderMoreButton' and method 'onViewClicked'");
        target.ivMainHeaderMoreButton = Utils.castView(view, R.id.iv_main_header_more_button, "field 'ivMainHeaderMoreButton'", ImageView.class);
        moreButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_main_header_search_button, "field 'ivMainHeaderSearchButton' and method 'onViewClicked'");
        target.ivMainHeaderSearchButton = Utils.castView(view, R.id.iv_main_header_search_button, "field 'ivMainHeaderSearchButton'", ImageView.class);
        searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_header_refresh_button, "field 'ivHeaderRefreshButton' and method 'onViewClicked'");
        target.ivHeaderRefreshButton = Utils.castView(view, R.id.iv_header_refresh_button, "field 'ivHeaderRefreshButton'", ImageView.class);
        refreshButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The root layout has no click handler, so it is looked up and cast in one call and no
        // view reference is kept for unbind.
        target.fragmentHeaderMain = Utils.findRequiredViewAsType(source, R.id.fragment_header_main, "field 'fragmentHeaderMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TradeHeaderMainFragment target = this.target;
        // A second unbind throws, so the fragment must call unbind exactly once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // this.target is cleared before anything else, so any repeated call hits the check above.
        this.target = null;

        target.ivMainHeaderBackButton = null;
        target.tvMainHeaderHkex = null;
        target.tvMainHeaderUsex = null;
        target.tvMainHeaderAshares = null;
        target.ivMainHeaderMoreButton = null;
        target.ivMainHeaderSearchButton = null;
        target.ivHeaderRefreshButton = null;
        target.fragmentHeaderMain = null;

        // Removing the listeners drops the views' captured reference to the fragment.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        hkexTabView.setOnClickListener(null);
        hkexTabView = null;
        usexTabView.setOnClickListener(null);
        usexTabView = null;
        asharesTabView.setOnClickListener(null);
        asharesTabView = null;
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        refreshButtonView.setOnClickListener(null);
        refreshButtonView = null;
    }
}
