/*
 * Displays a company introduction page in a single WebView. onCreateView builds the view, and each
 * resume loads the page URL with session values. The rest of the class supplies fixed tab colours,
 * a title and an id.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.SecuredWebView;
import com.evvevik.session5.Session;

public class QuoteRelatedIntroWebFragment extends QuoteFragment {
    private int titleResId = R.string.introTitle;

    private SecuredWebView webView = null;

    //onCreateView() for WebView
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.introWebFragment, container,false);
        webView = (SecuredWebView) v.findViewById(R.id.webView);

        // Plain clients keep link navigation inside this view, JavaScript is on for the page, and
        // a fully transparent background lets the layout's colour show through.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0x00000000);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page loads on every resume, so it reloads whenever the fragment returns. The broker
        // id, quote service user id and tgt from Session are appended as query parameters. webView
        // must already have been created by onCreateView.
        webView.loadUrl("https://quote-uat.example/static/7_0_0_2/fundamental_long.html?b=" + Session.getInstance().getBrokerId()
                + "&u=" + Session.getInstance().getQuoteServiceUserId() + "&tgt=" + Session.getInstance().getTgt());
    }

    @Override
    public int getIndicatorColorAttr() {
        return R.attr.tabSelected;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.bidColumnColor;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.askColumnColor;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override public void unregisterReceivers() {}
    @Override public void registerReceivers() {}
    @Override public void onChildFragmentSwitch(FragmentId fragmentId, Bundle savedParams) {}
}
