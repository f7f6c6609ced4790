/*
 * Shows a market landing page in one WebView for the market given in the fragment arguments, and
 * turns page-change messages from that page into native screen switches. onStart picks the page
 * source: a bundled asset page built by buildPageUrl when the version-check response asks for
 * local content, the remote landing URL from UrlBuilder otherwise, and an error asset page when
 * there are no arguments. The inherited market field, set in onStart when arguments exist, is then
 * read by buildPageUrl, the reconnect receiver and both navigation paths. Pull-to-refresh reloads
 * through a JavaScript call into the page, while a local "RECONNECT_SUCCESS" broadcast reloads the
 * remote landing URL.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsCommand;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.UrlBuilder;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.obj.ExchangeCode;
import com.evvevik.magictrader.cn.quote.parcelable.WebViewVersionCheckResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe listener in bindViews, so onRefresh fires when the user pulls the
 * page down.
 */
public class QuoteMarketWebFragment extends WebFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the selected account from AppSettings and is forwarded to sub pages as
     * QUOTE_WEBVIEW_BASE_LINK.
     */
    private String baseLink;

    /**
     * Decides in onStart whether the landing page comes from bundled assets or from the remote
     * URL.
     */
    private WebViewVersionCheckResponse versionCheckResponse;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IntentFilter reconnectFilter;
    private BroadcastReceiver reconnectReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The filter matches only RECONNECT_SUCCESS, and registerReceivers attaches it through
        // LocalBroadcastManager, so only in-process broadcasts reach the receiver.
        reconnectFilter = new IntentFilter();
        reconnectFilter.addAction("RECONNECT_SUCCESS");

        // reloads the landing page once the server connection is back
        reconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A reconnect always loads the remote landing URL, even when onStart had loaded
                // the bundled local page.
                if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")) {
                    getWebView(R.id.webViewId).loadUrl(UrlBuilder.getInstance().buildLandingUrl(market));
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // setWebContentsDebuggingEnabled exists only from API 19, which is the first level above
        // JELLY_BEAN_MR2 (18).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getFirstWebView().setWebContentsDebuggingEnabled(false);
        }
        if (getArguments() != null) {
            // A missing market argument falls back to HKEX on the next line, so the later switches
            // on market always have a value here.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            versionCheckResponse = getArguments().getParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
            market = market == null ? Market.HKEX : market;
            if(null!=versionCheckResponse){
                // Takes the local path, so baseLink is not set on this branch.
                if(versionCheckResponse.isUseLocal()){
                    getWebView(R.id.webViewId).loadUrl(buildPageUrl("landing"));
                }else {
                    baseLink = AppSettings.getInstance().getSelectedAccount();
                    getWebView(R.id.webViewId).loadUrl(UrlBuilder.getInstance().buildLandingUrl(market));
                }
                // Removing the response means the next onStart, for example on returning to this
                // fragment, takes the else branch and loads the remote landing page.
                getArguments().remove("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
            }else {
                baseLink = AppSettings.getInstance().getSelectedAccount();
                getWebView(R.id.webViewId).loadUrl(UrlBuilder.getInstance().buildLandingUrl(market));
            }
        }else{
            // Without arguments an error page from assets is shown with the language code; an
            // AppException from the language mapping is only printed and the WebView stays
            // unloaded.
            try {
                getFirstWebView().loadUrl("file:///android_asset/initFailErrorPage.html?lang=" + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the WebView so the page resumes its own work together
        // with the fragment.
        getWebView(R.id.webViewId).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the fragment; onResume undoes this.
        getWebView(R.id.webViewId).onPause();
    }

    public String buildPageUrl(String pageName) {
        try {
            switch (market) {
                case HKEX:
                    return "file:///android_asset/Contents/4_0_0_5/" + pageName + ".html?" +
                            "b=" + Session.getInstance().getBrokerId() + "&" +
                            "u=" + Session.getInstance().getQuoteServiceUserId() + "&" +
                            "tgt=" + Session.getInstance().getTgt() + "&" +
                            "theme=dark&" +
                            "platform=ANDROID&" +
                            "lang=" + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()) + "&" +
                            "fontsize=" + AppSettings.getInstance().getFontSize().getValue();
                case USEX:
                    return "file:///android_asset/Contents/4_0_0_5/" + pageName + "_us.html?" +
                            "b=" + Session.getInstance().getBrokerId() + "&" +
                            "u=" + Session.getInstance().getQuoteServiceUserId() + "&" +
                            "tgt=" + Session.getInstance().getTgt() + "&" +
                            "theme=dark&" +
                            "platform=ANDROID&" +
                            "lang=" + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()) + "&" +
                            "fontsize=" + AppSettings.getInstance().getFontSize().getValue();
            }
        } catch (AppException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onRefresh() {
        // The page itself reloads through recv_from_native_reload, and the spinner is cleared
        // right away instead of after the page finishes.
        getWebView(R.id.webViewId).loadUrl("javascript:recv_from_native_reload()");
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getIndicatorColorAttr() {
        return 0;
    }

    @Override
    public int getDividerColorAttr() {
        return 0;
    }

    @Override
    public int getHighlightColorAttr() {
        return 0;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_MAIN_MARKET_WEB_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Registers the same receiver instance that unregisterReceivers removes, so the two calls
        // must stay paired.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(reconnectReceiver, reconnectFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(reconnectReceiver);
    }

    @Override
    protected void handlePageAction(JsFunctionName jsMessage) {
    }

    @Override
    public void setupViews() {
    }

    @Override
    protected void handleChangePage(String pageId, String jsonData) {
        // Only "detailquote" and the fixed list of page ids below cause navigation; any other page
        // id is ignored.
        if (pageId.equals("detailquote")) {
            // jsonData is parsed only after InputValidator accepts it for JS_CHANGE_PAGE_JSON; a
            // rejected message or a missing "stock_id" (JSONException, only printed) leaves the
            // screen unchanged.
            if (InputValidator.getInstance().isValidInput(JsCommand.JS_CHANGE_PAGE_JSON, jsonData)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonData);
                    // ExchangeCode splits "stock_id" into a head and a tail, passed to
                    // openDetailQuote as the stock number and the exchange code.
                    ExchangeCode exch = new ExchangeCode();
                    exch.setCode(jsonObject.getString("stock_id"));
                    openDetailQuote(exch.getHead(), exch.getTail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(pageId.equals("toprank")  || pageId.equals("sectorrank") || pageId.equals("sector") || pageId.equals("sectorranksetting") || pageId.equals("ipo") || pageId.equals("bonds_detail") || pageId.equals("toprank_setting") || pageId.equals("ah") ) {
            // pushCurrentPage records this page for back navigation and returns the bundle that
            // carries the sub page's arguments.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            // baseLink is assigned only on the remote-loading paths in onStart(). The JSON is
            // passed on unchanged as the query string.
            bundle.putString("QUOTE_WEBVIEW_BASE_LINK", baseLink);
            bundle.putString("QUOTE_WEBVIEW_BASE_PAGENAME", pageId);
            bundle.putString("QUOTE_WEBVIEW_BASE_QUERYSTRING", jsonData);
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            // The submenu setting comes from this fragment's market, not from anything in the
            // JSON.
            bundle.putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", mapMarketToActivityMarket(market));
            getParentActivity().switchScreen(ScreenName.WEB_SUB_PAGE, bundle);
        }
    }

    @Override
    protected void handleConsoleMessage(ConsoleMessage consoleMessage) {}

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    protected void onInvalidSession() {
        // An invalid session logs the user out through the parent activity.
        getParentActivity().logout();
    }

    @Override
    protected void onNetworkFail() {
        // Network failure is handled by the parent activity.
        getParentActivity().handleNetworkDisconnected();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.marketWebLayout;
    }

    @Override
    protected int[] getWebViewIds() {
        return new int[]{R.id.webViewId};
    }

    @Override
    protected boolean shouldSendCorsHeaders() {
        return false;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        // JavaScript must stay enabled for the javascript: URL in onRefresh to run.
        return true;
    }

    @Override
    protected void bindViews(View view) {
        // onRefresh uses swipeRefreshLayout, so bindViews must run before any refresh can fire.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshId);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Opens a detail or index quote screen for one stock; an empty stock number does nothing. The
     * screen type depends on the exchange parsed from exchangeCode, the feed type recorded in
     * AppState and the R and S flags in AppSettings. Exchanges with no case below, such as USEX,
     * open nothing.
     */
    private void openDetailQuote(String stockNum, String exchangeCode) {
        if (!EmptyChecks.isEmpty(stockNum)) {
            Market exchange = MarketCodeConverter.getInstance().fromCode(exchangeCode);
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putString("DETAILSQUOTE_NUM", stockNum);
            bundle.putSerializable("DETAILSQUOTE_MAKRET", exchange);
            bundle.putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", mapMarketToActivityMarket(market));

            switch (exchange) {
                case HKEX:
                    // numeric codes are stocks, anything else is an index
                    try {
                        // Integer.valueOf serves only as a numeric test: "700" parses and opens a
                        // detail screen, while "ABC" throws and falls through to the index
                        // screens.
                        Integer.valueOf(stockNum);
                        // The streaming screen opens only when AppState records a STREAMING feed
                        // for this exchange; any other value, including no entry, opens the
                        // snapshot screen.
                        if (AppState.getInstance().getPendingRequests().get(exchange) == QuoteFeedType.STREAMING) {
                            getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
                        } else
                            getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                    } catch (NumberFormatException e) {
                        if (AppState.getInstance().getPendingRequests().get(exchange) == QuoteFeedType.STREAMING) {
                            getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, bundle);
                        } else
                            getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
                    }
                    break;
                case SH_N_CONNECT:
                case SZ_N_CONNECT:
                    // Connect markets open only when flag R or flag S is set, and otherwise show
                    // the market-closed dialog.
                    if (AppSettings.getInstance().isFlagR() || AppSettings.getInstance().isFlagS()) {
                        // Even with a flag set, a numeric code opens the snapshot detail only when
                        // the recorded feed is CCOG; in every other case nothing opens.
                        if (AppState.getInstance().getPendingRequests().get(exchange) == QuoteFeedType.CCOG) {
                            try {
                                Integer.valueOf(stockNum);
                                getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                            } catch (Exception e) {
                                // non-numeric codes are not opened
                            }
                        }
                    }else {
                        ErrorDialog errorDialog = new ErrorDialog(getParentActivity(), getString(R.string.marketClosedMessage));
                        errorDialog.show();
                    }
                    break;
                case SH_A:
                case SZ_A:
                    // Same flag rule as the connect markets, with the market-closed dialog when
                    // neither flag is set.
                    if (AppSettings.getInstance().isFlagR() || AppSettings.getInstance().isFlagS()) {
                        // Each A-share market checks the feed of its connect market: SH_A against
                        // SH_N_CONNECT and SZ_A against SZ_N_CONNECT. Because && binds tighter
                        // than ||, the condition reads as these two alternatives.
                        if (exchange == Market.SH_A && AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG
                                || exchange == Market.SZ_A && AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG) {

                            try {
                                Integer.valueOf(stockNum);
                                // A numeric code that SymbolValidator accepts for the exchange
                                // opens the index screen; any other numeric code opens the detail
                                // screen.
                                if (SymbolValidator.isValidCode(stockNum, exchange))
                                    getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, bundle);
                                else
                                    getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                            } catch (NumberFormatException e) {
                                // non-numeric codes are not opened
                            }
                        }
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(getParentActivity(), getString(R.string.marketClosedMessage));
                        errorDialog.show();
                    }
                    break;
            }
        }
    }


    // maps by the market's declaration order
    private PageId mapMarketToActivityMarket(Market market) {
        // Ordinals 0 to 3, 6, 9, 10 and 11 each map to their own page id, so ordinal 6 gives
        // MAIN_ACTIVITY_MARKET_GLOBAL. Every other ordinal, such as 4, 5, 7, 8 or anything above
        // 11, falls back to the HKEX page id.
        switch (market.ordinal()) {
            case 0:
                return PageId.MAIN_ACTIVITY_MARKET_HKEX;
            case 1:
                return PageId.MAIN_ACTIVITY_MARKET_US;
            case 2:
                return PageId.MAIN_ACTIVITY_MARKET_SH_CONNECT;
            case 3:
                return PageId.MAIN_ACTIVITY_MARKET_SZ_CONNECT;
            case 6:
                return PageId.MAIN_ACTIVITY_MARKET_GLOBAL;
            case 9:
                return PageId.MAIN_ACTIVITY_MARKET_WORLD_INDEX;
            case 10:
                return PageId.MAIN_ACTIVITY_MARKET_BONDS;
            case 11:
                return PageId.MAIN_ACTIVITY_MARKET_FX;
            default:
                return PageId.MAIN_ACTIVITY_MARKET_HKEX;
        }
    }
}
