/*
 * Shows an announcements list in a web view, as one quote tab with fixed color attributes, a
 * title, no icon id and no broadcast receivers. The page is loaded each time the view is created,
 * and the bindings are released in onDestroyView.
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
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.SecuredWebView;
import com.evvevik.session5.Session;

public class QuoteRelatedAnnounceFragment extends QuoteFragment {

    @BindView(R.id.wvRelatedTest)
    SecuredWebView wvRelatedTest;

    /**
     * Returned by getTitleResId; it is never reassigned in this class.
     */
    private int titleRes = R.string.quote_related_announce_title;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_announce, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The query carries the broker id, the quote service user id and the tgt from Session,
        // appended as they are, so they must be set before this view is created.
        wvRelatedTest.loadUrl("https://xmluat.quotes.example/mobile/1_0/DEMOHK/tc/News/List?platform=ANDROID&b=" + Session.getInstance().getBrokerId()
                + "&u=" + Session.getInstance().getQuoteServiceUserId() + "&tgt=" + Session.getInstance().getTgt() + "&a=2&source=2,4,5,7,8,10,11,12,13,14&group=0&stock=0");

        return view;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId caller, Bundle bundle) {

    }

    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_related_announce_color;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_related_announce_bid_color;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_related_announce_ask_color;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the web view field after the view is destroyed.
        unbinder.unbind();
    }
}
