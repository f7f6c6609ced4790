/*
 * Binds the group header fragment's views by hand. The constructor looks up each required view in
 * the inflated layout and casts it into the fragment field. It gives the four tappable views a
 * debounced listener that forwards to onClickedView. Those views are also kept here, because
 * unbind must reach them to detach their listeners after the fragment's fields are cleared.
 * ButterKnife.bind returns an instance of this class as the fragment's Unbinder.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class WatchlistSettingGroupHeaderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private WatchlistSettingGroupHeaderFragment target;

    /**
     * Kept apart from the fragment's fields so the listeners can still be removed after those
     * fields are set to null.
     */
    private View backButtonView;
    private View titleView;
    private View addButtonView;
    private View editButtonView;

    public WatchlistSettingGroupHeaderFragment_ViewBinding(WatchlistSettingGroupHeaderFragment b, View view) {

        this.target = b;

        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in the error message.
        View viewBinding0 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton' and method 'onClickedView'");
        // castView throws if the found view is not an ImageView.
        b.ivWatchlistSettingHeaderBackButton = Utils.castView(viewBinding0, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton'", ImageView.class);
        this.backButtonView = viewBinding0;
        // DebouncingOnClickListener drops a tap that comes before the previous tap's re-enable has
        // run, so a quick double tap does not navigate twice.
        viewBinding0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        View viewBinding1 = Utils.findRequiredView(view, R.id.tv_watchlist_setting_header_title, "field 'tvWatchlistSettingHeaderTitle' and method 'onClickedView'");
        b.tvWatchlistSettingHeaderTitle = Utils.castView(viewBinding1, R.id.tv_watchlist_setting_header_title, "field 'tvWatchlistSettingHeaderTitle'", AutoResizeTextView.class);
        this.titleView = viewBinding1;
        viewBinding1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        View viewBinding2 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_add_button, "field 'ivWatchlistSettingHeaderAddButton' and method 'onClickedView'");
        b.ivWatchlistSettingHeaderAddButton = Utils.castView(viewBinding2, R.id.iv_watchlist_setting_header_add_button, "field 'ivWatchlistSettingHeaderAddButton'", ImageView.class);
        this.addButtonView = viewBinding2;
        viewBinding2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        View viewBinding3 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_edit_button, "field 'ivWatchlistSettingHeaderEditButton' and method 'onClickedView'");
        b.ivWatchlistSettingHeaderEditButton = Utils.castView(viewBinding3, R.id.iv_watchlist_setting_header_edit_button, "field 'ivWatchlistSettingHeaderEditButton'", ImageView.class);
        this.editButtonView = viewBinding3;
        viewBinding3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        // The root layout is only stored and gets no listener, so it has no view field here.
        b.fragmentHeaderMain = Utils.findRequiredViewAsType(view, R.id.fragment_header_main, "field 'fragmentHeaderMain'", RelativeLayout.class);
    }



    @Override
    public void unbind() {
        WatchlistSettingGroupHeaderFragment b = this.target;
        if (b == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a repeated call fails at the null check.
        this.target = null;

        b.ivWatchlistSettingHeaderBackButton = null;
        b.tvWatchlistSettingHeaderTitle = null;
        b.ivWatchlistSettingHeaderAddButton = null;
        b.ivWatchlistSettingHeaderEditButton = null;
        b.fragmentHeaderMain = null;
        // Removing the listeners drops the anonymous classes' references to the fragment, so the
        // views no longer hold it.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        editButtonView.setOnClickListener(null);
        editButtonView = null;

    }
}
