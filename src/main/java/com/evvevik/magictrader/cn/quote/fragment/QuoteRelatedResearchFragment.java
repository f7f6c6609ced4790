/*
 * Research tab of the quote screen: a web view whose address is assembled from the session's
 * broker id, user id and getTgt() value each time the view is created. It uses the same tab
 * colours, title style and fragment id as the news tab. onDestroyView destroys the web view before
 * unbinding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.SecuredWebView;
import com.evvevik.session5.Session;

/**
 * Shows a SecuredWebView loading the research news list for the session's user and registers no receivers.
 */
public class QuoteRelatedResearchFragment extends QuoteFragment {
    @BindView(R.id.wv_related_test)
    SecuredWebView wvRelatedTest;
    private int titleRes = R.string.s_quote_related_research_title;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savsedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_research, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Session values are read only here, so a later session change shows up only when the view
        // is created again and the page reloads.
        wvRelatedTest.loadUrl("https://xmluat.quotes.example/mobile/1_0/DEMO/tc/News/List?platform=ANDROID&b=" + Session.getInstance().getBrokerId()
                + "&u=" + Session.getInstance().getQuoteServiceUserId() + "&tgt=" + Session.getInstance().getTgt() + "&a=2&source=2,4,5,7,8,10,11,12,13,14&group=0&stock=0");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed before unbind, because unbind sets wvRelatedTest to null.
        wvRelatedTest.destroy();
        unbinder.unbind();
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    /**
     * Like the other tabs, getIndicatorColorAttr, getDividerColorAttr and getHighlightColorAttr return
     * the theme attributes of the tab colours.
     */
    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_related_primary;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_related_secondary;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_related_tertiary;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return titleRes;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId to, Bundle args) {
    }

}
