/*
 * Header for the quote-related setting screen, which binds its views, shows a fixed title and
 * sends back-button or title clicks to onViewClicked. That handler pops the back-page stack and
 * copies the symbol and market from the fragment arguments into the popped bundle. It then
 * switches to the screen that was under this one.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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

public class HeaderQuoteRelatedSettingFragment extends BaseFragment {

    /**
     * Obtained in onCreateView and released in onDestroyView; a second unbind throws.
     */
    Unbinder binder;

    @BindView(R.id.fragment_header_quote_related_setting)
    ConstraintLayout fragmentHeaderQuoteRelatedSetting;
    @BindView(R.id.iv_quote_related_setting_header_back_button)
    ImageView ivQuoteRelatedSettingHeaderBackButton;        // 返回鍵
    @BindView(R.id.tv_quote_related_header_title)
    AutoResizeTextView tvQuoteRelatedHeaderTitle;            // 標題

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null parent and no attach; the fragment manager adds the returned view.
        View v = inflater.inflate(R.layout.fragment_header_quote_related_setting, null, false);
        binder = ButterKnife.bind(this, v);
        // Valid only after bind, which fills tvQuoteRelatedHeaderTitle.
        tvQuoteRelatedHeaderTitle.setText(R.string.quote_related_setting_title);

        return v;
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
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }


    @Override
    public void onChildFragmentSwitch(FragmentId currentFragmentId, Bundle params) {
    }

    /**
     * Both ids route here through debounced listeners, so the back button and the title behave the
     * same.
     */
    @OnClick({R.id.iv_quote_related_setting_header_back_button, R.id.tv_quote_related_header_title})
    public void onViewClicked() {
        // Read before the pop, so the chosen destination does not depend on what popPage removes.
        ScreenName previousScreenName = BackPageStack.peekPreviousPage(getParentActivity());
        Bundle savedBundle = BackPageStack.popPage(getParentActivity());
        // Unlike the detail header, no default is given, so a missing symbol is stored as null;
        // getArguments() must not be null or this throws.
        savedBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM"));
        savedBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
        getParentActivity().switchScreen(previousScreenName, savedBundle);
    }

}
