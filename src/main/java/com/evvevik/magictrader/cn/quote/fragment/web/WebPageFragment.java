/*
 * Loads a web page described by the host activity's ACTIVITY_ARGUMENT bundle, which supplies the
 * base link, the page name and the query string. It adds session, language and region parameters
 * to the URL. Pull-to-refresh asks the page to reload through JavaScript. A "landing" page change
 * sent from JavaScript returns to the main screen with the page popped from the back stack.
 */
package com.evvevik.magictrader.cn.quote.fragment.web;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.quote.R;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class WebPageFragment extends WebFragment implements SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupViews()
    {
        // Do nothing
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Bundle bundle = null;

        // The arguments come from the activity's intent, not from the fragment's arguments. When
        // the intent has no such bundle, no page is loaded.
        if (getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null)
            bundle = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");

        if (bundle != null)
        {
            String loadUrl = null;

            try
            {
                // The result has the form
                // link/page.html?b=…&u=…&tgt=…&theme=dark&platform=ANDROID&lang=…&updowntype=…,
                // followed by the extra query pairs. The session getters can throw AppException,
                // which is caught and printed.
                loadUrl = bundle.getString("QUOTE_WEBVIEW_BASE_LINK", "")
                        + "/"
                        + bundle.getString("QUOTE_WEBVIEW_BASE_PAGENAME", "")
                        + ".html?b=" + String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId())
                        + "&u=" + com.evvevik.session5.Session.getInstance().getQuoteServiceUserId()
                        + "&tgt=" + com.evvevik.session5.Session.getInstance().getTgt()
                        + "&theme=dark&platform=ANDROID"
                        + "&lang=" + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage())
                        + "&updowntype=" + getRegion()
                        + buildQueryString(bundle.getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", ""));

            } catch (AppException e)
            {
                e.printStackTrace();
            }

            getWebView(R.id.webView).loadUrl(loadUrl);
        }
    }

    /**
     * Parses a JSON object of string keys and values with Gson and appends each entry verbatim as
     * "&key=value", in the map's iteration order. For example, {"code":"700","type":"hk"} gives
     * "&code=700&type=hk". An empty input gives "", so the URL ends at the updowntype parameter.
     */
    private String buildQueryString(String queryJson)
    {
        if (!EmptyChecks.isEmpty(queryJson))
        {
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map queryMap = new Gson().fromJson(queryJson, type);

            Iterator iter = queryMap.keySet().iterator();

            StringBuffer sb = new StringBuffer();
            while (iter.hasNext())
            {
                String key = (String) iter.next();
                sb.append("&" + key + "=" + (String) queryMap.get(key));
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * The WebView is resumed and paused along with the fragment.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        getFirstWebView().onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getFirstWebView().onPause();
    }

    @Override
    public void registerReceivers()
    {

    }

    @Override
    public void unregisterReceivers()
    {

    }

    @Override
    public FragmentId getFragmentId()
    {
        return FragmentId.QUOTE_SECTOR_RANK_SETTING_FRAGMENT;
    }

    /**
     * Overriding method
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_webpage;
    }

    @Override
    protected int[] getWebViewIds()
    {
        return new int[] { R.id.webView };
    }

    /**
     * Only the refresh listener is wired here. Unlike SubPageFragment, this screen has no toggle
     * button.
     */
    @Override
    protected void bindViews(View view)
    {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected boolean isJavaScriptEnabled()
    {
        return true;
    }

    @Override
    protected boolean shouldSendCorsHeaders()
    {
        return false;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args)
    {
        // Do nothing
    }

    @Override
    protected void handleConsoleMessage(ConsoleMessage message)
    {

    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error)
    {

    }

    @Override
    protected void handlePageAction(JsFunctionName action)
    {
    }

    /**
     * Only "landing" is acted on, and the args are ignored. The bundle returned by
     * BackPageStack.popPage becomes the arguments for the MAIN screen.
     */
    @Override
    protected void handleChangePage(String pageName, String args)
    {
        // Change page to landing page
        if (pageName.equals("landing"))
        {
            getParentActivity().switchScreen(ScreenName.MAIN, BackPageStack.popPage(getParentActivity()));
        }
    }

    @Override
    protected void onInvalidSession()
    {
        getParentActivity().logout();
    }

    @Override
    protected void onNetworkFail()
    {
        getParentActivity().handleNetworkDisconnected();
    }

    @Override
    public int getIndicatorColorAttr()
    {
        return 0;
    }

    @Override
    public int getHighlightColorAttr()
    {
        return 0;
    }

    @Override
    public int getDividerColorAttr()
    {
        return 0;
    }

    @Override
    public int getIconResId()
    {
        return 0;
    }

    @Override
    public int getTitleResId()
    {
        return 0;
    }

    /**
     * The page reloads itself through its own JavaScript, and the spinner is stopped immediately
     * instead of waiting for the reload to finish.
     */
    @Override
    public void onRefresh()
    {
        getWebView(R.id.webView).loadUrl("javascript:recv_from_native_reload()");
        refreshLayout.setRefreshing(false);
    }
}
