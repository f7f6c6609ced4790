/*
 * Draws the header bar for the horizontal table settings screen and sends the user back to the
 * previous screen when the back icon or the title is tapped. Views are bound in onCreateView and
 * released in onDestroyView. Navigation goes through BackPageStack and the parent activity.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistHorizontalTableSettingFragment extends BaseFragment {

    /******** UI ********/

    @BindView(R.id.ivQuoteRelatedSettingHeaderBackButton)
    ImageView ivQuoteRelatedSettingHeaderBackButton;
    @BindView(R.id.tvQuoteRelatedHeaderTitle)
    AutoResizeTextView tvQuoteRelatedHeaderTitle;

    /******** LifeCycle ********/

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so layout_ attributes on the layout's root are not applied during
        // inflation; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.headerWatchlistHorizontalTableSetting,
                null, false);
        unbinder = ButterKnife.bind(this, v);

        tvQuoteRelatedHeaderTitle.setText(R.string.horizontalTableSettingTitle);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Each onDestroyView unbinds the binding made in the matching onCreateView. A second
        // unbind on the same binding would throw IllegalStateException.
        super.onDestroyView();
        // Release the view bindings
        unbinder.unbind();
    }

    @OnClick({R.id.ivQuoteRelatedSettingHeaderBackButton, R.id.tvQuoteRelatedHeaderTitle})
    public void onViewClicked() {
        // The destination is read with peekPreviousPage before popPage is called. The Bundle that
        // popPage returns is then passed, together with that destination, to switchScreen.
        ScreenName previousPage = BackPageStack.peekPreviousPage(getParentActivity());
        Bundle previousBundle = BackPageStack.popPage(getParentActivity());
        getParentActivity().switchScreen(previousPage, previousBundle);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_SETTING_HEADER_FRAGMENT;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }
}
