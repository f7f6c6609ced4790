/*
 * Connects the header layout's views to the fields of HeaderWebTitleFragment and sends clicks on
 * the back, title, more and search views to its onViewClicked. The constructor looks up each view,
 * assigns it and attaches a debouncing listener. unbind reverses every step, nulling fields and
 * detaching listeners, and it may run only once.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class HeaderWebTitleFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the bindings as cleared.
     */
    private HeaderWebTitleFragment target;

    /**
     * The four clickable views are kept so unbind can remove their listeners.
     */
    private View backButtonView;
    private View titleView;
    private View moreButtonView;
    private View searchButtonView;

    public HeaderWebTitleFragment_ViewBinding(final HeaderWebTitleFragment target, View source) {
        this.target = target;

        View backButton;
        // The required lookup throws, with a message naming the field and the method, if the id is
        // absent; the next call then finds the same view by its own id and casts it to ImageView.
        backButton = Utils.findRequiredView(source, R.id.ivHeaderBackButton, "field 'ivHeaderBackButton' and method 'onViewClicked'");
        target.ivHeaderBackButton = Utils.findOptionalViewAsType(backButton, R.id.ivHeaderBackButton, "field 'ivHeaderBackButton'", ImageView.class);
        backButtonView = backButton;
        // ButterKnife's debouncing listener drops a second click that arrives right after a first
        // one, so one quick double tap does not switch screens twice.
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onViewClicked(arg0);
            }
        });
        View title;
        title = Utils.findRequiredView(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle' and method 'onViewClicked'");
        target.tvHeaderTitle = Utils.findOptionalViewAsType(title, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        titleView = title;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onViewClicked(arg0);
            }
        });
        View moreButton;
        moreButton = Utils.findRequiredView(source, R.id.ivHeaderMoreButton, "field 'ivHeaderMoreButton' and method 'onViewClicked'");
        target.ivHeaderMoreButton = Utils.findOptionalViewAsType(moreButton, R.id.ivHeaderMoreButton, "field 'ivHeaderMoreButton'", ImageView.class);
        moreButtonView = moreButton;
        moreButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onViewClicked(arg0);
            }
        });
        View searchButton;
        searchButton = Utils.findRequiredView(source, R.id.ivHeaderSearchButton, "field 'ivHeaderSearchButton' and method 'onViewClicked'");
        target.ivHeaderSearchButton = Utils.findOptionalViewAsType(searchButton, R.id.ivHeaderSearchButton, "field 'ivHeaderSearchButton'", ImageView.class);
        searchButtonView = searchButton;
        searchButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onViewClicked(arg0);
            }
        });
        // The layout root is bound only as a field and gets no click listener.
        target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragmentHeaderQuote, "field 'fragmentHeaderQuote'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HeaderWebTitleFragment target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view is destroyed.
        target.ivHeaderBackButton = null;
        target.tvHeaderTitle = null;
        target.ivHeaderMoreButton = null;
        target.ivHeaderSearchButton = null;
        target.fragmentHeaderQuote = null;

        // Each anonymous listener captures target, so it is detached before the view reference is
        // dropped.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
    }
}
