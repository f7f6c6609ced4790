/*
 * Shows one quote sub page in a single WebView. It builds the page URL from the page name and
 * query string in the arguments, tells the page the current orientation, reloads the page when a
 * reconnect broadcast arrives, and turns a "detailquote" page change sent from JavaScript into a
 * native detail quote screen. pageName and queryString start empty and are filled by setupViews;
 * onStart, bindViews and the reconnect receiver read them. Pages not listed in toolbarPages get a
 * floating orientation toggle button. It fades out after a configured delay and comes back when
 * the user scrolls.
 */
package com.evvevik.magictrader.cn.quote.fragment.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsCommand;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.UrlBuilder;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.obj.ExchangeCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubPageFragment extends WebFragment implements SwipeRefreshLayout.OnRefreshListener, Button.OnClickListener, WebView.OnTouchListener
{
    private SwipeRefreshLayout refreshLayout;
    private Button toggleButton;

    // Pages without the orientation toggle button
    private static final ArrayList<String> toolbarPages = new ArrayList<>();

    /**
     * The empty defaults keep URL building and the toolbarPages lookups working when there are no
     * arguments.
     */
    private String pageName = "";
    private String queryString = "";
    private IntentFilter reconnectFilter;

    private BroadcastReceiver reconnectReceiver;

    /**
     * Recomputed on each toggle click from the activity's requested orientation. It records the
     * state before the switch.
     */
    private boolean landscape;

    /**
     * Fades the toggle button out. Every place that posts it removes any pending copy first, so at
     * most one hide is waiting at a time and each touch restarts the delay.
     */
    private Runnable hideButtonRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            fadeOut(toggleButton);
        }
    };

    /**
     * Each page name listed here has its toggle button hidden in bindViews and gets no touch
     * listener in onStart.
     */
    static
    {
        toolbarPages.add("bonds_detail");
        toolbarPages.add("ipo");
        toolbarPages.add("ah");
        toolbarPages.add("toprank_setting");
        toolbarPages.add("sectorrank");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reload the page after reconnecting
        reconnectFilter = new IntentFilter();
        reconnectFilter.addAction("RECONNECT_SUCCESS");

        // The receiver rebuilds the URL from the current pageName and queryString and loads it
        // again. registerReceivers and unregisterReceivers attach it through
        // LocalBroadcastManager, so it only hears broadcasts from inside the app.
        reconnectReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS"))
                {
                    String url = UrlBuilder.getInstance().buildPageUrl(pageName, queryString);
                    getWebView(R.id.webView).loadUrl(url);
                }
            }
        };
    }

    @Override
    public void setupViews()
    {
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            // Missing keys fall back to "", which keeps the fields non-null.
            this.pageName = bundle.getString("QUOTE_WEBVIEW_BASE_PAGENAME", "");
            this.queryString = bundle.getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", "");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The URL is loaded first, then a JavaScript call passes the orientation to the page. Only
        // an exact PORTRAIT request reports 'portrait'; anything else, including unspecified (-1),
        // reports 'landscape'.
        if (getArguments() != null)
        {
            // Load quote sub page
            String pageUrl = UrlBuilder.getInstance().buildPageUrl(pageName, queryString);
            getWebView(R.id.webView).loadUrl(pageUrl);

            if (getParentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                getWebView(R.id.webView).loadUrl("javascript:recv_from_native_set_orientation('portrait')");
            else
                getWebView(R.id.webView).loadUrl("javascript:recv_from_native_set_orientation('landscape')");
        }

        // The touch listener is attached only to pages that have the toggle button, because
        // onTouch shows and hides that button.
        if (!toolbarPages.contains(pageName))
        {
            getWebView(R.id.webView).setOnTouchListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Entering the screen restarts the hide timer, so the button stays visible for the
        // configured delay and then fades.
        handler.removeCallbacks(hideButtonRunnable);
        handler.postDelayed(hideButtonRunnable, AppSettings.getInstance().getFabHideDelay());

        getFirstWebView().onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getFirstWebView().onPause();
    }

    @Override
    public FragmentId getFragmentId()
    {
        return FragmentId.QUOTE_WEB_SUB_PAGE_FRAGMENT;
    }


    @Override
    public void registerReceivers()
    {
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(reconnectReceiver, reconnectFilter);
    }

    @Override
    public void unregisterReceivers()
    {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(reconnectReceiver);
    }

    /**
     * Overriding method
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_subpage;
    }

    @Override
    protected int[] getWebViewIds()
    {
        return new int[]{R.id.webView};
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
     * Only "detailquote" is acted on. The args must pass the JS_CHANGE_PAGE_JSON validation before
     * parsing. The stock_id is split by ExchangeCode into a head, used as the number, and a tail,
     * used as the market code. A JSON error is printed and no navigation happens.
     */
    @Override
    protected void handleChangePage(String pageName, String args)
    {
        // Change page to detail quote
        if (pageName.equals("detailquote"))
        {
            if (InputValidator.getInstance().isValidInput(JsCommand.JS_CHANGE_PAGE_JSON, args))
            {
                try
                {
                    JSONObject json = new JSONObject(args);
                    ExchangeCode code = new ExchangeCode();
                    code.setCode(json.getString("stock_id"));

                    openDetailQuote(code.getHead(), code.getTail());

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Does nothing when num is empty. The market is stored using fromCodeStrict, while the feed
     * type lookup converts the code with fromCode. A STREAMING entry in the pending requests map
     * opens the streaming screen. Any other value, including no entry at all, opens the snapshot
     * screen.
     */
    private void openDetailQuote(String num, String code)
    {
        if (!EmptyChecks.isEmpty(num))
        {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putString("DETAILSQUOTE_NUM", num);
            bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(code));

            QuoteFeedType requestType = AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(code));

            if (requestType == QuoteFeedType.STREAMING)
                getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
            else
                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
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
     * Toolbar pages keep the button reference but set it to GONE and give it no click listener.
     * Other pages wire its clicks to onClick.
     */
    @Override
    protected void bindViews(View view)
    {
        // Setup widgets
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);

        if (toolbarPages.contains(pageName))
        {
            toggleButton = (Button) view.findViewById(R.id.toggle_button);
            toggleButton.setVisibility(View.GONE);
        } else
        {
            toggleButton = (Button) view.findViewById(R.id.toggle_button);
            toggleButton.setOnClickListener(this);
        }
    }

    /**
     * Asks the page to reload itself through JavaScript instead of reloading the URL, and clears
     * the refresh spinner right away.
     */
    @Override
    public void onRefresh()
    {
        getWebView(R.id.webView).loadUrl("javascript:recv_from_native_reload()");
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(toggleButton))
        {
            // True only when an orientation is explicitly requested and it is not portrait. For
            // example, unspecified (-1) gives false and the screen switches to landscape, while
            // LANDSCAPE (0) gives true and the screen switches to portrait.
            landscape = (getParentActivity().getRequestedOrientation() > -1 && getParentActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The broadcast carries the orientation as it was before this click, not the new one.
            Intent intent = new Intent();
            intent.setAction("QUOTE_WEBVIEW_ORIENTATION");
            intent.putExtra("ORIENTATION", landscape);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

            if (landscape)
            {
                getWebView(R.id.webView).loadUrl("javascript:recv_from_native_set_orientation('portrait')");
                getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            {
                getWebView(R.id.webView).loadUrl("javascript:recv_from_native_set_orientation('landscape')");
                getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * A move shows the button again if fadeOut had hidden it. Lifting or cancelling the touch
     * restarts the hide timer. Returning false lets the WebView still receive and scroll with the
     * touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (toggleButton.getVisibility() == View.GONE) initWebViews(toggleButton);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {

            handler.removeCallbacks(hideButtonRunnable);
            handler.postDelayed(hideButtonRunnable, AppSettings.getInstance().getFabHideDelay());
        }

        return false;
    }

    /**
     * Makes the view visible and raises its alpha from 0.3 to 1.0 over 200 ms.
     */
    private void initWebViews(View view)
    {
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
            ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f);
            animation.setDuration(200);
            animation.start();
        }
    }

    /**
     * Lowers the alpha from 1.0 to 0.3 over 200 ms, then sets the view to GONE when the animation
     * ends. That GONE state is what onTouch checks on the next move to bring the button back.
     */
    private void fadeOut(final View view)
    {
        if (view != null)
        {
            ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f);
            animation.setDuration(200);
            animation.setCurrentPlayTime(0);
            animation.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    if (view != null) view.setVisibility(View.GONE);
                }
            });
            animation.start();
        }
    }
}
