/*
 * Shows a web page inside a quote fragment and overrides the fragment id, title resource, colour
 * attributes and icon value declared by QuoteFragment. onCreateView inflates the layout, binds the
 * web view and loads a page whose query string carries the session's broker id, quote service user
 * id and tgt.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.SecuredWebView;
import com.evvevik.session5.Session;

/**
 * This quote page only shows a web view. registerReceivers, unregisterReceivers and onChildFragmentSwitch do nothing
 * here.
 */
public class QuoteRelatedFuturesFragment extends QuoteFragment{

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that call.
     */
    @BindView(R.id.wv_related_test)
    SecuredWebView wvRelatedTest;

    /**
     * Returned unchanged by getTitleResId; nothing in this class reassigns it.
     */
    private int titleResId = R.string.quote_related_futures_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to container.
        View view = inflater.inflate(R.layout.fragment_quote_related_futures, container, false);
        // Must run before loadUrl, which would otherwise dereference a null wvRelatedTest.
        ButterKnife.bind(this, view);
        // Shows the test news list page for the session's user
        wvRelatedTest.loadUrl("https://xmluat.example/mobile/1_0/DEMO/tc/News/List?platform=ANDROID&b=" + Session.getInstance().getBrokerId()
                + "&u=" + Session.getInstance().getQuoteServiceUserId() + "&tgt=" + Session.getInstance().getTgt() + "&a=2&source=2,4,5,7,8,10,11,12,13,14&group=0&stock=0");
        return view;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_primary;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_secondary;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_tertiary;
    }

    @Override
    public int getIconResId() {
        // Returns 0 instead of a drawable resource id; Android never assigns 0 to a resource.
        return 0;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }
}
