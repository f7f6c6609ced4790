/*
 * Header bar for the watchlist settings screen: it inflates its layout, has ButterKnife fill the
 * view fields and wire taps, and sets a fixed title string. Every tap arrives at onClickedView,
 * which tells the views apart by comparing them with the bound fields. A tap then returns to the
 * previous screen through BackPageStack, pushes the current page and opens tag settings, or shows
 * the create-list dialog. The Unbinder taken in onCreateView is released in onDestroyView, so the
 * view fields hold views only between those two calls.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.dialog.CreateListDialog;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class WatchlistSettingGroupHeaderFragment extends BaseFragment {

    private Unbinder unbinder;

    // UI Element
    @BindView(R.id.fragment_header_main)
    RelativeLayout fragmentHeaderMain;
    @BindView(R.id.iv_watchlist_setting_header_back_button)
    ImageView ivWatchlistSettingHeaderBackButton;
    @BindView(R.id.tv_watchlist_setting_header_title)
    AutoResizeTextView tvWatchlistSettingHeaderTitle;
    @BindView(R.id.iv_watchlist_setting_header_add_button)
    ImageView ivWatchlistSettingHeaderAddButton;
    @BindView(R.id.iv_watchlist_setting_header_edit_button)
    ImageView ivWatchlistSettingHeaderEditButton;

    // Init View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_watchlist_create_list_header, container, false);
        // Binding must come before setupTitle, which writes to the bound title view. The
        // Unbinder is kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this,rootView);
        setupTitle();

        return rootView;
    }

    // Set header title
    private void setupTitle() {

        // The title comes from a string resource, so it is fixed and does not depend on fragment
        // arguments.
        tvWatchlistSettingHeaderTitle.setText(R.string.watchlist_setting_title);
    }

    /**
     * This header uses no broadcasts or child fragments, so the receiver hooks and the
     * child-switch hook are left empty.
     */
    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentName, Bundle arg) {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SETTING_GROUP_HEADER_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind throws IllegalStateException on a second call, so it must run exactly once for
        // each onCreateView.
        unbinder.unbind();
    }

   @OnClick
    public void onClickedView(View clickedView) {

        // The title doubles as a back control and takes the same path as the back button.
        if (clickedView.equals(ivWatchlistSettingHeaderBackButton) || clickedView.equals(tvWatchlistSettingHeaderTitle)) {

            // The previous screen is read before popPage is called, and the Bundle that popPage
            // returns is passed with it to switchScreen.
            ScreenName targetScreenName = BackPageStack.peekPreviousPage(getParentActivity());
            Bundle bundle = BackPageStack.popPage(getParentActivity());
            getParentActivity().switchScreen(targetScreenName, bundle);
        }

        else if (clickedView.equals(ivWatchlistSettingHeaderEditButton)) {

            // Pushing first records this screen on BackPageStack, which gives the back path above
            // an entry to pop later.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.WATCHLIST_TAG_SETTING, bundle);
        }

        else if (clickedView.equals(ivWatchlistSettingHeaderAddButton)) {

            // Opens the dialog over the parent activity without leaving this screen.
            new CreateListDialog(getParentActivity()).show();
        }
    }
}
