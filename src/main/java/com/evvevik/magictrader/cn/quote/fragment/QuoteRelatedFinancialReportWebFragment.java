/*
 * Shows a stock's fundamentals in one WebView with two tabs: a report tab that loads a fundamental
 * chart page and an overview tab that loads a fundamental summary page. onStart reads the stock
 * code and market from the arguments. detachWebViews then loads the page for selectedTab, and
 * attachWebViews colours the tab indicators. A tab click changes selectedTab and repeats both
 * steps. Links from the web content arrive in handleChangePage, which either opens a quote screen
 * for a tapped stock through openQuoteDetail or opens a detail screen for a fundamental item; both
 * paths push the current page on BackPageStack first.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.UrlBuilder;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsCommand;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.obj.ExchangeCode;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteRelatedFinancialReportWebFragment extends WebFragment implements View.OnClickListener{

    private TextView overviewLabel, reportLabel;
    private View overviewIndicator, reportIndicator;
    private LinearLayout overviewTab, reportTab;

    private int titleResId = R.string.financialReportTitle;
    /**
     * Selected tab: 0 is the report tab and 1 is the overview tab. It starts at 0, so the report
     * page shows first, and onStart does not reset it, so a restart of the same instance reloads
     * the last chosen tab.
     */
    private int selectedTab = 0;

    /**
     * Both are set in onStart from the arguments and passed to the URL builder whenever a page
     * loads.
     */
    private String stockCode;
    private Market quoteMarket;

    @Override
    public void onStart() {
        super.onStart();
        // Without arguments, stockCode and quoteMarket keep their earlier values, which are null
        // on the first start. A missing market falls back to HKEX and a missing code to an empty
        // string.
        if (getArguments() != null) {
            quoteMarket = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            if (quoteMarket == null) {
                quoteMarket = Market.HKEX;
            }
            stockCode = getArguments().getString("DETAILSQUOTE_NUM", "");
        }

        // The selected tab's page loads first and then the tabs are styled; both run on every
        // start, so returning to the fragment reloads the page.
        detachWebViews();
        attachWebViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's lifecycle to the WebView so its page pauses and resumes along
        // with the fragment.
        getWebView(R.id.webView).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWebView(R.id.webView).onPause();
    }

    @Override protected void handleConsoleMessage(ConsoleMessage result) {}
    @Override public void onSslError(WebView view, SslErrorHandler handler, SslError error) {}
    @Override public void onChildFragmentSwitch(FragmentId fragmentId, Bundle savedParams) {}
    @Override protected void handlePageAction(JsFunctionName actionKey) {}
    @Override protected boolean shouldSendCorsHeaders() {return false;}
    @Override protected boolean isJavaScriptEnabled() {return true;}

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
    public void setupViews() {}
    @Override public void registerReceivers() {}
    @Override public void unregisterReceivers() {}

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_FRAGMENT;
    }

    @Override
    protected void handleChangePage(String urlKey, String params) {
        // Only these two link keys are handled; any other key is ignored.
        if (urlKey.equals("detailquote")){
            // Params must pass the JSON change-page check before parsing. A JSON string without
            // stock_id throws JSONException, which is printed, and nothing opens.
            if (InputValidator.getInstance().isValidInput(JsCommand.JS_CHANGE_PAGE_JSON, params)) {
                try {
                    JSONObject jsonObj = new JSONObject(params);
                    ExchangeCode obj = new ExchangeCode();
                    // ExchangeCode splits stock_id; its head is passed on as the stock code and
                    // its tail as the market code.
                    obj.setCode(jsonObj.getString("stock_id"));

                    openQuoteDetail(obj.getHead(), obj.getTail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (urlKey.equals("fundamental")) {
            // Pushes the current page, then builds the detail screen's bundle: this page's id, the
            // detail fragment to show, the raw params as its query string, and the stock and
            // market copied from this fragment's arguments. getArguments() must be non-null here.
            Bundle pageBundle = BackPageStack.pushCurrentPage(getParentActivity());
            pageBundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_FINANCIAL_REPORT_WEB);
            pageBundle.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID",FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_WEB_FRAGMENT);
            pageBundle.putString("QUOTE_WEBVIEW_BASE_QUERYSTRING", params);
            pageBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            pageBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, pageBundle);
        }
    }

    /**
     * Chooses a quote screen for the tapped stock, and an empty code opens nothing. The bundle's
     * market comes from the tapped stock's market code, while the submenu comes from this
     * fragment's own quoteMarket.
     */
    private void openQuoteDetail(String stockCode, String market) {
        if (!EmptyChecks.isEmpty(stockCode)) {
            Bundle pageBundle = BackPageStack.pushCurrentPage(getParentActivity());
            pageBundle.putString("DETAILSQUOTE_NUM", stockCode);
            pageBundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(market));
            pageBundle.putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", toMenuItem(quoteMarket));

            // HKEX stocks on a streaming feed go to the streaming screens. Integer.valueOf serves
            // only as a digits test: a code such as 12345 parses and opens the detail screen,
            // while a code with letters throws and opens the index screen.
            if (MarketCodeConverter.getInstance().fromCode(market) == Market.HKEX && AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(market)) == QuoteFeedType.STREAMING) {
                try {
                    Integer.valueOf(stockCode);
                    getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, pageBundle);
                }
                // non-numeric codes open the index page
                catch (NumberFormatException e) {
                    getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, pageBundle);
                }
            }
            else if ((stockCode + "." +market).matches("000001.SS||000002.SS||000003.SS||399001.SZ||399107.SZ||399108.SZ||GSPC.US")) {
                // these index codes are not opened from here
            }
            else {
                try {
                    // The digits test runs only for HKEX, so codes of any other market, even
                    // non-numeric ones, open the snapshot detail screen.
                    if(MarketCodeConverter.getInstance().fromCode(market) == Market.HKEX)
                        Integer.valueOf(stockCode);
                    getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, pageBundle);
                }
                // non-numeric HKEX codes open the index page
                catch (NumberFormatException e) {
                    getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, pageBundle);
                }
            }

        }
    }

    /**
     * Maps a market to its main-activity menu page, and markets not listed fall back to the HKEX
     * page. The market must be non-null, since a switch on a null enum throws
     * NullPointerException.
     */
    private PageId toMenuItem(Market market) {
        switch (market) {
            case HKEX:
                return PageId.MAIN_ACTIVITY_MARKET_HKEX;
            case SH_N_CONNECT:
                return PageId.MAIN_ACTIVITY_MARKET_SH_CONNECT;
            case SZ_N_CONNECT:
                return PageId.MAIN_ACTIVITY_MARKET_SZ_CONNECT;
            case USEX:
                return PageId.MAIN_ACTIVITY_MARKET_US;
            case MULTI_MARKET:
                return PageId.MAIN_ACTIVITY_MARKET_GLOBAL;
            case BONDS:
                return PageId.MAIN_ACTIVITY_MARKET_BONDS;
            case WORLD_INDEX:
                return PageId.MAIN_ACTIVITY_MARKET_WORLD_INDEX;
            case FX:
                return PageId.MAIN_ACTIVITY_MARKET_FX;
            default:
                return PageId.MAIN_ACTIVITY_MARKET_HKEX;
        }
    }

    /**
     * Session and network failures reported by the base web fragment go to the parent activity,
     * which logs out or handles the disconnect.
     */
    @Override
    protected void onInvalidSession() {
        getParentActivity().logout();
    }

    @Override
    protected void onNetworkFail() {
        getParentActivity().handleNetworkDisconnected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.financialReportWebFragment;
    }

    @Override
    protected int[] getWebViewIds() {
        // This is the only web view id the base class manages, and getWebView(R.id.webView)
        // elsewhere relies on it.
        return new int[]{
                R.id.webView
        };
    }

    @Override
    protected void bindViews(View view) {
        // Binds both tabs, sets their labels from fixed literals rather than string resources, and
        // routes both tab clicks to onClick.
        reportLabel = (TextView) view.findViewById(R.id.reportLabel);
        overviewIndicator = view.findViewById(R.id.overviewIndicator);
        overviewTab = (LinearLayout) view.findViewById(R.id.overviewTab);
        overviewLabel = (TextView) view.findViewById(R.id.overviewLabel);
        reportIndicator = view.findViewById(R.id.reportIndicator);
        reportTab = (LinearLayout) view.findViewById(R.id.reportTab);

        overviewLabel.setText("\u6982\u89bd");
        reportLabel.setText("\u5831\u8868");

        overviewTab.setOnClickListener(this);
        reportTab.setOnClickListener(this);
    }

    /**
     * Styles the tab strip for selectedTab. Both labels and indicators are reset to their normal
     * colours and hidden, and then only the selected tab's indicator is shown in the selected
     * colour. Any selectedTab other than 0 or 1 leaves both indicators hidden.
     */
    private void attachWebViews(){
        ViewStyler.setBackgroundColorRes(overviewIndicator, (BaseActivity)getActivity(), R.attr.tabIndicatorNormal);
        ViewStyler.setBackgroundColorRes((View) reportLabel, (BaseActivity)getActivity(), R.attr.tabLabel);
        ViewStyler.setBackgroundColorRes(reportIndicator, (BaseActivity)getActivity(), R.attr.tabIndicatorNormal);
        ViewStyler.setBackgroundColorRes((View) overviewLabel, (BaseActivity)getActivity(), R.attr.tabLabel);

        reportIndicator.setVisibility(View.INVISIBLE);
        overviewIndicator.setVisibility(View.INVISIBLE);

        if (selectedTab == 0) {
            reportIndicator.setVisibility(View.VISIBLE);
            ViewStyler.setBackgroundColorRes(reportIndicator, (BaseActivity)getActivity(), R.attr.tabSelected);
        } else if (selectedTab == 1) {
            overviewIndicator.setVisibility(View.VISIBLE);
            ViewStyler.setBackgroundColorRes(overviewIndicator, (BaseActivity)getActivity(), R.attr.tabSelected);
        }
    }

    /**
     * Loads the selected tab's page into the WebView: tab 0 gets the fundamental chart URL and tab
     * 1 the fundamental summary URL, both built from stockCode and quoteMarket. With no selected
     * account, the error page loads into the first web view instead.
     */
    private void detachWebViews(){
        if (selectedTab == 0) {
            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getSelectedAccount())) {
                getWebView(R.id.webView).loadUrl(UrlBuilder.getInstance().buildFundamentalChartUrl(stockCode, quoteMarket));
            } else {
                getFirstWebView().loadUrl(UrlBuilder.getInstance().buildErrorPageUrl());
            }
        } else if (selectedTab == 1) {
            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getSelectedAccount())) {
                getWebView(R.id.webView).loadUrl(UrlBuilder.getInstance().buildFundamentalSummaryUrl(stockCode, quoteMarket));
            } else {
                getFirstWebView().loadUrl(UrlBuilder.getInstance().buildErrorPageUrl());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Sets the tab, then reloads and restyles; clicking the tab that is already selected still
        // reloads its page.
        if (view.equals(overviewTab)) {
            selectedTab = 1;

            detachWebViews();
            attachWebViews();
        } else if (view.equals(reportTab)) {
            selectedTab = 0;

            detachWebViews();
            attachWebViews();
        }
    }
}
