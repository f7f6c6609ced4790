/*
 * Binds the list-edit header fragment's views. Each required view is looked up in the inflated
 * layout and cast into the fragment field. The back, delete and add buttons get debounced
 * listeners that call onClickedView. Those three views are also held here so that unbind can
 * detach their listeners once the fragment's fields are nulled. An instance serves as the
 * fragment's Unbinder and can be unbound only once.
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

public class WatchlistSettingSpecificListEditHeaderFragment_ViewBinding implements Unbinder {
    private WatchlistSettingSpecificListEditHeaderFragment target;

    /**
     * Only the three tappable views are kept; the title and root layout have no listener to
     * remove.
     */
    private View backButtonView;
    private View deleteButtonView;
    private View addButtonView;

    public WatchlistSettingSpecificListEditHeaderFragment_ViewBinding(WatchlistSettingSpecificListEditHeaderFragment b, View view) {

        this.target = b;
        // Throws if the layout lacks the id, so the inflated layout must contain every view bound
        // here.
        View viewBinding1 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton' and method 'onClickedView'");
        b.ivWatchlistSettingHeaderBackButton = Utils.castView(viewBinding1, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton'", ImageView.class);
        this.backButtonView = viewBinding1;
        viewBinding1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        // The title is looked up and cast in one call and gets no listener, so tapping it in this
        // header does nothing.
        b.tvWatchlistSettingHeaderTitle = Utils.findRequiredViewAsType(view, R.id.tv_watchlist_setting_header_title, "field 'tvWatchlistSettingHeaderTitle'", AutoResizeTextView.class);
        View viewBinding2 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_delete_button, "field 'ivWatchlistSettingHeaderDeleteButton' and method 'onClickedView'");
        b.ivWatchlistSettingHeaderDeleteButton = Utils.castView(viewBinding2, R.id.iv_watchlist_setting_header_delete_button, "field 'ivWatchlistSettingHeaderDeleteButton'", ImageView.class);
        this.deleteButtonView = viewBinding2;
        // The debouncing listener ignores a tap that lands before the previous one is re-enabled,
        // which keeps a double tap from sending two delete broadcasts.
        viewBinding2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        View viewBinding3 = Utils.findRequiredView(view, R.id.iv_watchlist_setting_header_add_button, "field 'ivWatchlistSettingHeaderAddButton' and method 'onClickedView'");
        b.ivWatchlistSettingHeaderAddButton = Utils.castView(viewBinding3, R.id.iv_watchlist_setting_header_add_button, "field 'ivWatchlistSettingHeaderAddButton'", ImageView.class);
        this.addButtonView = viewBinding3;
        viewBinding3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                b.onClickedView(clickedView);
            }
        });
        b.fragmentHeaderMain = Utils.findRequiredViewAsType(view, R.id.fragment_header_main, "field 'fragmentHeaderMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WatchlistSettingSpecificListEditHeaderFragment b = this.target;
        // A null target means unbind has already run, and a second call throws.
        if (b == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        b.ivWatchlistSettingHeaderBackButton = null;
        b.tvWatchlistSettingHeaderTitle = null;
        b.ivWatchlistSettingHeaderDeleteButton = null;
        b.ivWatchlistSettingHeaderAddButton = null;
        b.fragmentHeaderMain = null;

        // The listeners are removed through the views held here, since the fragment's fields are
        // already null, so the views stop referencing the fragment through the anonymous
        // listeners.
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
        this.deleteButtonView.setOnClickListener(null);
        this.deleteButtonView = null;
        this.addButtonView.setOnClickListener(null);
        this.addButtonView = null;
    }
}
