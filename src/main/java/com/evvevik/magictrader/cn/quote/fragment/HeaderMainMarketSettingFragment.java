/*
 * Header bar for the main-market setting screen. It inflates its layout, binds its views and shows
 * a fixed title. On back it restores the main screen with the bundle popped from the back-page
 * stack, and the binding is released in onDestroyView.
 */
package com.evvevik.magictrader.cn.quote.fragment;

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
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderMainMarketSettingFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and needed in onDestroyView; unbinding twice
     * throws.
     */
    Unbinder unbinder;

    @BindView(R.id.fragment_header_main_market_setting)
    RelativeLayout fragmentHeaderMainMarketSetting;
    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;        // 返回鍵
    @BindView(R.id.tv_header_title)
    AutoResizeTextView tvHeaderTitle;    // 標題


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent and no attach means the fragment manager adds the view
        // itself, and layout params from the container are not applied to the root.
        View v = inflater.inflate(R.layout.fragment_header_main_market_setting, null, false);
        unbinder = ButterKnife.bind(this, v);
        // The title is set in code, so it can be filled only after bind has assigned
        // tvHeaderTitle.
        tvHeaderTitle.setText(R.string.main_market_setting_title);

        return v;
    }


    @Override
    public FragmentId getFragmentId() {
        return FragmentId.HEADER_QUOTE_MAIN_MARKET_SETTING_FRAGMENT;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is torn down nulls the bound fields, so any later use of them
        // in this fragment meets null.
        unbinder.unbind();
    }


    @Override
    public void onChildFragmentSwitch(FragmentId currentFragmentId, Bundle params) {
    }

    /**
     * Wired through the binding's debounced listener on the back button; the title view has no
     * click handler here.
     */
    @OnClick(R.id.iv_header_back_button)
    public void onViewClicked() {
        // The stack is popped whatever page lies beneath, yet the destination is always the MAIN
        // screen, which receives the popped bundle.
        Bundle savedBundle = BackPageStack.popPage(getParentActivity());
        getParentActivity().switchScreen(ScreenName.MAIN, savedBundle);
    }
}
