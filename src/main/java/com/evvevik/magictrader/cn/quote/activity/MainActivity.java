/*
 * Runs the main quote screen: onCreate places a header, a market submenu and a footer fragment
 * once. The content frame gets a QuoteMarketWebFragment whose arguments carry a web-view version
 * response and a market. The response comes either from the ACTIVITY_ARGUMENT bundle of the
 * launching intent, which builds the content at once, or from a version check started in
 * onStartListening after the local receiver is registered. The receiver works on handler: a
 * changed response is stored, saved into the intent and shown, while an error reply triggers up to
 * three more checks and then a content fragment without arguments. switchFragment rebuilds the
 * content for a chosen market.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.task.VersionCheckTask;
import com.evvevik.magictrader.cn.quote.fragment.HeaderMainFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteMarketWebFragment;
import com.evvevik.magictrader.cn.quote.fragment.menu.SubmenuFragment;
import com.evvevik.magictrader.cn.quote.obj.WebViewVersionCheckRequest;
import com.evvevik.magictrader.cn.quote.parcelable.WebViewVersionCheckResponse;

public class MainActivity extends StreamingActivity {

    /**
     * Replaced by each requestVersionCheck call, so only the latest started thread is referenced.
     */
    private Thread loaderThread;
    private BroadcastReceiver versionReceiver;
    private IntentFilter receiverFilter;
    /**
     * Null until a response is read from the intent or received; switchFragment passes on whatever
     * it holds.
     */
    private WebViewVersionCheckResponse versionResponse;

    @BindView(R.id.fl_quote_main_content)
    FrameLayout flQuoteMainContent;
    @BindView(R.id.fl_quote_main_footer)
    FrameLayout flQuoteMainFooter;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.fl_quote_main_header)
    FrameLayout flQuoteMainHeader;
    @BindView(R.id.fl_quote_main_market_menu)
    FrameLayout flQuoteMainMarketMenu;

    private QuoteMarketWebFragment marketFragment;

    /**
     * setupFragments resolves UNKNOWN to the first visible market-menu item, and switchFragment
     * overwrites it.
     */
    private FragmentId marketType = FragmentId.UNKNOWN;

    /**
     * Only ever incremented, so at most three retries are sent in the activity's life. Error
     * replies seen at counts 0, 1 and 2 each retry and leave it at 3, so the fourth error shows
     * the fallback fragment.
     */
    private int versionRetryCount = 0;

    /**
     * Set in onCreate when no saved response exists: the check is sent from onStartListening,
     * once versionReceiver is registered, since a reply broadcast before that would be lost.
     */
    private boolean versionCheckPending = false;

    /**
     * Colour ids returned by getToolbarIds.
     */
    private static final int[] styleIds = new int[]{
            R.attr.TEXT_STYLE_ACTIVE, R.attr.TEXT_STYLE_INACTIVE,
            R.attr.ACTIVE_COLOR, R.attr.INACTIVE_COLOR, R.attr.TAB_SELECTED, R.attr.TAB_UNSELECTED,
            R.attr.header_tab_selected_background, R.attr.header_tab_selected_text, R.attr.header_tab_unselected_background, R.attr.header_tab_unselected_text,
            R.attr.text_color_highlight, R.attr.text_color_normal,
            R.attr.main_header_bg, R.attr.main_header_text, R.attr.market_menu_bg,
            R.attr.market_menu_text, R.attr.quote_content_bg, R.attr.quote_content_text,R.attr.footer_bg,
            R.attr.footer_text};

    /**
     * setupFragments reads the bound frame ids, so it must run after ButterKnife.bind; the
     * receiver is only built here and is registered later in onStartListening.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this); //initialize ButterKnife
        setupFragments();

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("QUOTE_WEBVIEW_VERSION_CHECK");

        // Inside the anonymous receiver and Runnable, this names those objects, so the activity is
        // captured here for the intent and back-page calls.
        final MainActivity activity = this;

        versionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // All state and fragment changes are posted to handler rather than done inside
                // onReceive.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction t;
                        if (intent.getAction().equals("QUOTE_WEBVIEW_VERSION_CHECK")) {
                            // A missing ERROR extra defaults to false and is treated as a
                            // successful reply.
                            if (!intent.getBooleanExtra("ERROR", false)) {
                                // A response equal to the one already held leaves the content
                                // fragment as it is, so repeated identical replies do not rebuild
                                // it.
                                if (!intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE").equals(versionResponse)) {
                                    versionResponse = (WebViewVersionCheckResponse) intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
                                    // The response's base URL is stored as the selected account in
                                    // the app-wide settings.
                                    AppSettings.getInstance().setSelectedAccount(versionResponse.getBaseUrl());
                                    // The response is added to a copy of the back pages and set on
                                    // this activity's own intent under ACTIVITY_ARGUMENT, the key
                                    // onCreate reads. A recreation from this intent therefore
                                    // takes the saved-response path and skips the check.
                                    Bundle baseActivityArguments = BackPageStack.copyBackPages(activity);
                                    baseActivityArguments.putParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE", versionResponse);
                                    activity.getIntent().putExtra("ACTIVITY_ARGUMENT", baseActivityArguments);
                                    t = getSupportFragmentManager().beginTransaction();
                                    marketFragment = new QuoteMarketWebFragment();
                                    Bundle b = new Bundle();
                                    b.putParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE", versionResponse);
                                    // The market follows marketType through getMarket, e.g.
                                    // QUOTE_MAIN_MARKET_US_WEB_FRAGMENT gives USEX.
                                    b.putSerializable("DETAILSQUOTE_MAKRET", getMarket(marketType));
                                    marketFragment.setArguments(b);
                                    t.replace(flQuoteMainContent.getId(), marketFragment, QuoteMarketWebFragment.class.getName());
                                    t.commit();
                                }
                            } else {
                                if (versionRetryCount < 3) {
                                    versionRetryCount++;
                                    requestVersionCheck();
                                } else {
                                    // Once the retries run out, the content frame still gets a
                                    // market fragment, but with no arguments set.
                                    t = getSupportFragmentManager().beginTransaction();
                                    marketFragment = new QuoteMarketWebFragment();
                                    t.replace(flQuoteMainContent.getId(), marketFragment, QuoteMarketWebFragment.class.getName());
                                    t.commit();
                                }
                            }
                        }
                    }
                });
            }
        };
        // Any exception while reading the extras is treated the same as having no saved response.
        try {
            if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null) {
                versionResponse = getIntent().getBundleExtra("ACTIVITY_ARGUMENT")
                        .getParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
            } else {
                versionResponse = null;
            }
        } catch (Exception e) {
            versionResponse = null;
        }
        // With a saved response the content is built now and no version check is queued.
        if (versionResponse != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            marketFragment = new QuoteMarketWebFragment();
            Bundle b = new Bundle();
            b.putParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE", versionResponse);
            b.putSerializable("DETAILSQUOTE_MAKRET", getMarket(marketType));
            marketFragment.setArguments(b);
            t.replace(flQuoteMainContent.getId(), marketFragment, QuoteMarketWebFragment.class.getName());
            t.commit();
        } else {
            versionCheckPending = true;
        }

    }
    
    /**
     * Builds the request from the Session's broker id, quote-service user id and getTgt value,
     * plus the package name and two fixed strings. It then starts VersionCheckTask on a new thread
     * and returns at once; the error path of the receiver calls it again.
     */
    private void requestVersionCheck() {

        WebViewVersionCheckRequest request = new WebViewVersionCheckRequest(Session.getInstance().getBrokerId(),
                Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), getPackageName(), String.valueOf(19),
                "4_0_0_0");

        loaderThread = new Thread(new VersionCheckTask(this, request));
        loaderThread.start();

    }

    /**
     * Maps a market-menu id to the Market put in the fragment arguments; UNKNOWN and any id not
     * listed fall to the default, HKEX.
     */
    private Market getMarket(FragmentId type) {
        switch (type) {
            case QUOTE_MAIN_MARKET_WEB_FRAGMENT:
                return Market.HKEX;
            case QUOTE_MAIN_MARKET_SH_WEB_FRAGMENT:
                return Market.SH_N_CONNECT;
            case QUOTE_MAIN_MARKET_SZ_WEB_FRAGMENT:
                return Market.SZ_N_CONNECT;
            case QUOTE_MAIN_MARKET_US_WEB_FRAGMENT:
                return Market.USEX;
            case QUOTE_MAIN_MARKET_GLOBAL_WEB_FRAGMENT:
                return Market.MULTI_MARKET;
            case QUOTE_MAIN_MARKET_BONDS_WEB_FRAGMENT:
                return Market.BONDS;
            case QUOTE_MAIN_MARKET_WORLD_INDEX_WEB_FRAGMENT:
                return Market.WORLD_INDEX;
            case QUOTE_MAIN_MARKET_FX_WEB_FRAGMENT:
                return Market.FX;
            default:
                return Market.HKEX;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.MAIN;
    }

    /**
     * Returns the shared static array itself, so every call yields the same instance.
     */
    @Override
    protected int[] getToolbarIds() {
        return styleIds;
    }

    /**
     * The flag is cleared before the request, so only the first start after onCreate sends a
     * check, and later starts only register the receiver again.
     */
    @Override
    protected void onStartListening() {
        LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, receiverFilter);
        if (versionCheckPending) {
            versionCheckPending = false;
            requestVersionCheck();
        }
    }

    /**
     * Pairs with the registration in onStartListening; version broadcasts sent while stopped are
     * not delivered to this receiver.
     */
    @Override
    protected void onStopListening() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
    }

    /**
     * get(0) requires the market menu to have at least one visible item. The content frame is left
     * to the version-check path and switchFragment.
     */
    private void setupFragments() {
        if (marketType.equals(FragmentId.UNKNOWN)) {
            marketType = (FragmentId) MenuConfig.getInstance().getItem(MenuId.MAIN_ACTIVITY_MARKET_MENU, MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU).get(0)).getValue();
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(flQuoteMainHeader.getId(), new HeaderMainFragment(), HeaderMainFragment.class.getName());
        t.replace(flQuoteMainMarketMenu.getId(), new SubmenuFragment(), SubmenuFragment.class.getName());
        t.replace(flQuoteMainFooter.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName());
        t.commit();

    }

    /**
     * Storing type first makes a later version reply build its fragment for this market. The
     * bundle carries versionResponse as it stands, which is null while a check is still pending.
     */
    @Override
    protected void switchFragment(FragmentId type, Bundle arguments) {
        marketType = type;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        marketFragment = new QuoteMarketWebFragment();
        Bundle b = new Bundle();
        b.putParcelable("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE", versionResponse);
        // Unlike getMarket, an id outside these eight cases puts no market into the bundle instead
        // of defaulting to HKEX.
        switch (type) {
            case QUOTE_MAIN_MARKET_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
                break;
            case QUOTE_MAIN_MARKET_SH_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.SH_N_CONNECT);
                break;
            case QUOTE_MAIN_MARKET_SZ_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.SZ_N_CONNECT);
                break;
            case QUOTE_MAIN_MARKET_US_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.USEX);
                break;
            case QUOTE_MAIN_MARKET_GLOBAL_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.MULTI_MARKET);
                break;
            case QUOTE_MAIN_MARKET_BONDS_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.BONDS);
                break;
            case QUOTE_MAIN_MARKET_WORLD_INDEX_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.WORLD_INDEX);
                break;
            case QUOTE_MAIN_MARKET_FX_WEB_FRAGMENT:
                b.putSerializable("DETAILSQUOTE_MAKRET", Market.FX);
                break;
        }
        marketFragment.setArguments(b);
        t.replace(flQuoteMainContent.getId(), marketFragment, QuoteMarketWebFragment.class.getName());
        t.commit();
    }
}
