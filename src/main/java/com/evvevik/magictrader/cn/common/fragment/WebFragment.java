/*
 * Hosts one or more SecuredWebViews in a quote screen and bridges them to native code.
 * onCreateView reads the market argument, lets the subclass set up, wires each listed web view to
 * shared chrome and web clients, exposes this fragment to page script as "Android", and then lets
 * the subclass bind views. The web client keeps same-base links in the view and opens other links
 * externally. It shows a bundled error page when the main page fails, and can refetch non-POST
 * resources to answer with CORS headers. Resume, pause and destroy are forwarded to every
 * registered view.
 */
package com.evvevik.magictrader.cn.common.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dialog.NoticeDialog;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.JsCommand;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.view.SecuredWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An fragment with an embedded web view.
 */
public abstract class WebFragment extends QuoteFragment implements SecuredWebView.SslErrorListener {

    /**
     * Headers for intercepted responses and for in-view link loads when shouldSendCorsHeaders is
     * true; filled once by the static block and shared by all instances.
     */
    private static final Map<String, String> CORS_HEADERS = new HashMap<>();

    static {
        CORS_HEADERS.put("Access-Control-Allow-Origin", "*");
        CORS_HEADERS.put("Access-Control-Allow-Methods", "PUT, GET");
        CORS_HEADERS.put("Access-Control-Allow-Headers",
                "origin,accept, content-type, x-parse-application-id, x-parse-rest-api-key, x-parse-session-token");
    }

    private WebDisclaimerDialog basicDisclaimerDialog = null;
    private NoticeDialog disclaimerDialog = null;
    /**
     * Web views keyed by layout id. initWebViews fills this map, and the lifecycle methods,
     * getWebView and getFirstWebView read from it.
     */
    protected HashMap<Integer, SecuredWebView> webViews = new HashMap<Integer, SecuredWebView>();
    // Custom Chrome Client to handle console messages
    private WebChromeClient chromeClient = new WebChromeClient() {
        // Returning true reports the message as handled, so the WebView does not log it itself.
        public boolean onConsoleMessage(ConsoleMessage cm) {
            handleConsoleMessage(cm);
            return true;
        }

        // The indicator is shown on every progress report and hidden only at 100, so reports of
        // 30, 70 and 100 keep it visible until the last. Nothing happens once there is no parent
        // activity.
        public void onProgressChanged(WebView view, int progress) {
            if (getParentActivity() != null) {
                getParentActivity().showLoading();
                if (progress == 100) {
                    getParentActivity().hideLoading();
                }
            }
        }

        // Returning false leaves alert() to the WebView's default handling.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }
    };
    private WebViewClient webViewClient = new SecuredWebView.SslErrorClient(this) {
        // Only a failure of the page itself, where the failing URL equals the view's URL, is
        // replaced by the bundled error page with the app language code as lang. Sub-resource
        // failures go to the default handling. If the language lookup throws, the failed page
        // stays.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (failingUrl.equals(view.getUrl())) {
                try {
                    view.loadUrl("file:///android_asset/initFailErrorPage.html?lang="
                            + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
                } catch (AppException e) {
                    e.printStackTrace();
                }
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        // Request-based form of the same check: the request URL is converted to a string and
        // compared with the view's URL.
        @TargetApi(21)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.getUrl().toString().equals(view.getUrl())) {
                try {
                    view.loadUrl("file:///android_asset/initFailErrorPage.html?lang="
                            + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
                } catch (AppException e) {
                    e.printStackTrace();
                }
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        // HTTP error statuses get the same split: a main-page error shows the error page, and any
        // other resource error gets the default handling.
        @TargetApi(21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.getUrl().toString().equals(view.getUrl())) {
                try {
                    view.loadUrl("file:///android_asset/initFailErrorPage.html?lang="
                            + LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
                } catch (AppException e) {
                    e.printStackTrace();
                }
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        // Always returns true so the WebView never follows a link by itself; openLink decides
        // where the link goes.
        @TargetApi(19)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openLink(view, url);
            return true;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            openLink(view, request.getUrl().toString());
            return true;
        }

        // Non-POST requests are fetched here so the response carries CORS_HEADERS. With CORS off,
        // or on any failure, the request falls through to the default loading at the end.
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (shouldSendCorsHeaders()) {
                String method = request.getMethod();
                // A POST is left to the WebView, because a WebResourceRequest exposes no body that
                // could be resent.
                if (method.equalsIgnoreCase("post")) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    String url = request.getUrl().toString();
                    // The MIME type comes only from the URL's extension: a path ending in app.js
                    // is looked up as "js", and an unrecognised extension gives a null type.
                    String path = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path);
                    HttpURLConnection connection = null;
                    try {
                        URL urlConnection = new URL(url);
                        connection = (HttpURLConnection) urlConnection.openConnection();
                        connection.setRequestMethod(method);
                        connection.setRequestProperty("Access-Control-Allow-Origin", "*");
                        connection.setDoInput(true);
                        connection.setUseCaches(false);

                        Map<String, String> headers = null;
                        if (shouldSendCorsHeaders()) {
                            headers = CORS_HEADERS;
                        }

                        // HttpURLConnection gives no input stream for a status of 400 or more, so
                        // the error stream is used instead; a 404 reaches the WebView with code
                        // 404 and its error body. The connection stays open because the WebView
                        // reads the stream later.
                        int responseCode = connection.getResponseCode();
                        return new WebResourceResponse(mimeType, connection.getContentEncoding(),
                                responseCode, connection.getResponseMessage(), headers,
                                responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the connection is dropped and control reaches the default
                        // path below.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

    };

    protected abstract void handleConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * Called by changePage when the requested target page fails validation.
     */
    protected abstract void handlePageAction(JsFunctionName function);

    /**
     * Gets a validated page and its filtered parameter. It is called on the JavaScript bridge
     * thread, not posted to the handler.
     */
    protected abstract void handleChangePage(String targetPage, String input);

    protected abstract void onInvalidSession();

    /**
     * Called only while a trade or quote login exists and network-failure notices are not
     * suppressed.
     */
    protected abstract void onNetworkFail();

    /**
     * Read before setupViews runs, so subclasses can use it from setupViews onward. It stays null
     * when the fragment has no arguments.
     */
    protected Market market;

    /**
     * Final so every subclass gets the same order: market, then setupViews, then initWebViews
     * fills webViews, then bindViews can look the views up.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);

        if(getArguments() != null){
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
        }
        setupViews();
        initWebViews(view);
        bindViews(view);

        return view;
    }

    protected abstract int getLayoutId();

    /**
     * Layout ids of SecuredWebViews to wire up; an id with no view in the inflated layout is
     * skipped.
     */
    protected abstract int[] getWebViewIds();

    /**
     * Controls both the request refetch with CORS_HEADERS and the headers sent on in-view link
     * loads.
     */
    protected abstract boolean shouldSendCorsHeaders();

    protected abstract boolean isJavaScriptEnabled();

    protected abstract void setupViews();

    protected abstract void bindViews(View view);

    @Override
    public void onResume() {
        super.onResume();
        // Registered web views resume with the fragment; onPause pauses them and onDestroy
        // destroys them.
        attachWebViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        detachWebViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebViews();
    }

    private void attachWebViews(){
        for (SecuredWebView webView : webViews.values()) {
            webView.resumeFromActivity(getParentActivity());
        }
    }

    private void detachWebViews(){
        for (SecuredWebView webView : webViews.values()) {
            webView.pauseForActivity(getParentActivity());
        }
    }

    /**
     * Destroys each non-null registered view; the entries remain in webViews afterwards.
     */
    private void destroyWebViews(){
        if (webViews.size() > 0) {
            Iterator<SecuredWebView> webViewIt = webViews.values().iterator();
            while (webViewIt.hasNext()) {
                SecuredWebView webView = webViewIt.next();
                if (webView != null) {
                    webView.destroy();
                }
            }
        }
    }

    private void initWebViews(View view) {
        for (int id : getWebViewIds()) {
            SecuredWebView webView = (SecuredWebView) view.findViewById(id);
            if (webView != null) {
                webView.setWebChromeClient(chromeClient);
                webView.setWebViewClient(webViewClient);
                webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
                // A fixed 100% zoom keeps page text at the page's own size, whatever the system
                // font scale.
                webView.getSettings().setTextZoom(100);
                // Makes the @JavascriptInterface methods below callable from page script as
                // window.Android.
                webView.addJavascriptInterface(this, "Android");
                webView.setBackgroundColor(Color.TRANSPARENT);
                // If the same id is registered again, as when the view is inflated anew, the old
                // view is destroyed unless it is the same instance.
                SecuredWebView oldWebView = webViews.put(id, webView);
                if (oldWebView != null && oldWebView != webView) {
                    oldWebView.destroy();
                }
            }
        }
    }

    /**
     * Links to the bundled pages or to the web base that the version check names stay in the web
     * view, where the page can call this fragment as "Android"; any other link opens in the browser.
     */
    private void openLink(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The base is the selected account's string form parsed as a URI. Scheme and host match
        // ignoring case, but ports must be equal, so a link with no explicit port (-1) opens
        // externally when the base names one.
        Uri base = Uri.parse(String.valueOf(AppSettings.getInstance().getSelectedAccount()));
        if (url.startsWith("file:///android_asset/") || (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(base.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(base.getHost()) && uri.getPort() == base.getPort())) {
            view.loadUrl(url, shouldSendCorsHeaders() ? CORS_HEADERS : null);
        } else {
            try {
                // If no app can open the link, the exception is printed and the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These three checks feed NoticeDialog: HKEX access, access to either northbound connect
     * market, and the MT_BMP_MAINPAGE flag.
     */
    private boolean isHkexEnabled() {
        return MarketAccessChecker.hasMarketAccess(Market.HKEX);
    }

    private boolean isNorthboundEnabled() {
        return MarketAccessChecker.hasMarketAccess(Market.SH_N_CONNECT)
                || MarketAccessChecker.hasMarketAccess(Market.SZ_N_CONNECT);
    }

    private boolean isMainPageEnabled() {
        return FlagRegistry.getInstance().getFlags().contains("MT_BMP_MAINPAGE");
    }

    /**
     * Bridge calls run off the UI thread, so the dialog is built in a runnable on the handler.
     * While a dialog is showing its field stays set, so repeated calls show at most one of each
     * kind. Its dismiss listener clears the field.
     */
    @JavascriptInterface
    public final void showDisclaimer() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(AppSettings.getInstance().isExtendedDisclaimerEnabled()){
                    if (disclaimerDialog == null) {
                        disclaimerDialog = new NoticeDialog(getParentActivity(), isHkexEnabled(), isNorthboundEnabled(), isMainPageEnabled());
                        disclaimerDialog.show();
                        disclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                disclaimerDialog = null;
                            }
                        });
                    }
                } else {
                    if (basicDisclaimerDialog == null) {
                        basicDisclaimerDialog = new WebDisclaimerDialog(getParentActivity());
                        basicDisclaimerDialog.show();
                        basicDisclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                basicDisclaimerDialog = null;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * An invalid target never reaches handleChangePage; the subclass gets
     * handlePageAction(CHANGE_PAGE) instead. For a valid page, InputValidator filters the
     * parameter for that page first.
     */
    @JavascriptInterface
    public final void changePage(String page, String param) {
        if (!InputValidator.getInstance().isValidInput(JsCommand.JS_CHANGE_PAGE_TARGET_PAGE, page)) {
            handlePageAction(JsFunctionName.CHANGE_PAGE);
            return;
        }
        param = InputValidator.getInstance().filterJson(page, param);
        handleChangePage(page, param);
    }

    @JavascriptInterface
    public final void errorInvalidSession() {
        onInvalidSession();
    }

    @JavascriptInterface
    public final void errorNetworkFail() {
        if((AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) && !AppSettings.getInstance().isNetworkFailSuppressed()){
            onNetworkFail();
        }
    }

    /**
     * Stores the string under the WEB_SESSION key in a private preferences file named by the
     * SHA-256 hex of the package name. commit writes synchronously before the call returns to the
     * page.
     */
    @JavascriptInterface
    public final void setAndroidStorage(String data) {
        SharedPreferences preferences = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity()
                .getPackageName().getBytes()), Context.MODE_PRIVATE);
        preferences.edit().putString(PreferenceKey.WEB_SESSION.getEncodedKey(), data).commit();
    }

    /**
     * Same file and key as setAndroidStorage. It answers "{}" when nothing is stored or when the
     * read throws, for example with no parent activity.
     */
    @JavascriptInterface
    public String getAndroidStorage() {
        try {
            SharedPreferences preferences = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity()
                    .getPackageName().getBytes()), Context.MODE_PRIVATE);
            return preferences.getString(PreferenceKey.WEB_SESSION.getEncodedKey(), "{}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * The result string is not read; the first web view is reloaded on the handler.
     */
    @JavascriptInterface
    public void requestRetryFail(String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFirstWebView().reload();
            }
        });
    }

    /**
     * A realtime theme gives "CHINA"; any other theme, or a lookup that throws, gives "HK".
     */
    protected String getRegion() {
        try {
            if (ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
                return "CHINA";
            } else {
                return "HK";
            }
        } catch (AppException e) {
            return "HK";
        }
    }

    /**
     * Returns whichever view the HashMap iterator yields first, which need not be the first id in
     * getWebViewIds. It returns null when nothing is registered.
     */
    protected SecuredWebView getFirstWebView() {
        if (webViews.size() > 0) {
            Iterator<SecuredWebView> webViewIt = webViews.values().iterator();
            return webViewIt.next();
        } else {
            return null;
        }
    }

    protected SecuredWebView getWebView(int id) {
        return webViews.get(id);
    }

}
