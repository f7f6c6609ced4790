/*
 * Runs the splash screen's startup and opens the landing screen once every startup input is ready.
 * checkForUpdate starts the config and welcome fetches, an idle timer and a delay timer, and
 * checkLandingResources starts the market data login when the session has no Tgt. Each
 * asynchronous result sets one of the shared flags or session values on the handler thread and
 * then asks canProceed whether the landing screen may open. A finished login starts the web view
 * version check, whose broadcast result stores the selected account, and failures fall through to
 * proceedToLanding. Listeners are added in onStartListening and removed under the same conditions
 * in onStopListening.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.VersionCheckActivity;
import com.evvevik.magictrader.cn.common.listener2.ConfigListener;
import com.evvevik.magictrader.cn.common.listener2.EntryListener;
import com.evvevik.magictrader.cn.common.listener2.ParserListener;
import com.evvevik.magictrader.cn.common.config.manager.AppConfigManager;
import com.evvevik.magictrader.cn.common.config.manager.EventBus;
import com.evvevik.magictrader.cn.common.config.manager.FetchExecutor;
import com.evvevik.magictrader.cn.common.parser.page.PageConfigParser;
import com.evvevik.magictrader.cn.common.parser.page.WelcomeParser;
import com.evvevik.magictrader.cn.common.config.type.LandingType;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager.ExpiryListener;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.pushnotification.listener.TokenListener;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.obj.WebViewVersionCheckRequest;
import com.evvevik.magictrader.cn.quote.parcelable.WebViewVersionCheckResponse;
import com.evvevik.magictrader.cn.quote.task.VersionCheckTask;

import java.io.InputStreamReader;
import java.util.Iterator;

import org.xml.sax.InputSource;

/**
 * Abstract splash base class: subclasses supply the two web view check hooks and may override
 * createLaunchIntent, checkLandingResources and proceedToLanding. Almost every callback posts its
 * work to the inherited handler, so the readiness flags are read and written on that handler's
 * thread.
 */
public abstract class SplashActivity extends VersionCheckActivity implements ConfigListener, ParserListener, EntryListener, ExpiryListener, MarketDataManager.StatusListener, TokenListener {

    /**
     * Holds only the most recently started version check thread; each request replaces it with a
     * new thread.
     */
    private Thread loadThread;
    private BroadcastReceiver versionReceiver;
    private IntentFilter versionFilter;
    /**
     * Counts error results of the version check; it is only ever incremented, so at most three
     * retries happen for the activity's lifetime.
     */
    private int retryCount = 0;
    /**
     * Last accepted version check response, null until the first success; a broadcast carrying an
     * equal response is ignored, so the account is not reapplied and the pass hook does not fire
     * twice.
     */
    private WebViewVersionCheckResponse webViewVersionResponse;
    /**
     * Together with configLoaded and welcomeShown, one of the gates checked by canProceed; none of
     * them is reset once set to true.
     */
    private boolean delayElapsed = false;
    private boolean configLoaded = false;
    private boolean welcomeShown = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once here, then registered in onResume and unregistered in onPause, so broadcasts
        // sent while the activity is paused are not received.
        versionFilter = new IntentFilter();
        versionFilter.addAction("QUOTE_WEBVIEW_VERSION_CHECK");
        versionFilter.addAction("VERSION_UPDATE");
        versionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Moves the handling onto the handler thread, where the other callbacks also
                // update the readiness flags.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (intent.getAction().equals("QUOTE_WEBVIEW_VERSION_CHECK")) {
                            // A missing ERROR extra defaults to false and counts as success.
                            if (!intent.getBooleanExtra("ERROR", false)) {
                                WebViewVersionCheckResponse webViewVersionResponse = (WebViewVersionCheckResponse) intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
                                // Receiving the same response a second time, for example after a
                                // repeated broadcast, skips everything in this branch.
                                if (!webViewVersionResponse.equals(SplashActivity.this.webViewVersionResponse)) {
                                    SplashActivity.this.webViewVersionResponse = (WebViewVersionCheckResponse) intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
                                    // The response's base URL becomes the selected account, one of
                                    // canProceed's conditions, so a successful check can be the
                                    // event that unblocks the landing screen.
                                    AppSettings.getInstance().setSelectedAccount(SplashActivity.this.webViewVersionResponse.getBaseUrl());
                                    if (SplashActivity.this.canProceed()) {
                                        SplashActivity.this.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Bundle bundle = BackPageStack.newArguments();
                                                    SplashActivity.this.openScreenWithIntent(AppSettings.getInstance().getLandingActivity(), SplashActivity.this.createLaunchIntent(), bundle);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    // Runs for every new response, whether or not the landing
                                    // screen was opened just above.
                                    SplashActivity.this.onWebViewCheckPassed();
                                }
                            } else if (SplashActivity.this.retryCount < 3) {
                                // Retry the version check up to three times before giving up
                                ++SplashActivity.this.retryCount;
                                SplashActivity.this.requestWebViewVersion();
                            } else {
                                // Reached on the fourth error: the first three errors raise
                                // retryCount from 0 to 3 and each starts a new request.
                                SplashActivity.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SplashActivity.this.proceedToLanding();
                                    }
                                });
                                SplashActivity.this.onWebViewCheckFailed();
                            }
                        } else if (intent.getAction().equals("VERSION_UPDATE") && !intent.getBooleanExtra("UPDATE_NOW", false)) {
                            SplashActivity.this.checkForUpdate();
                        }

                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause so the receiver is only active while the activity
        // is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, versionFilter);
        super.onResume();
        // The flag is set by onExpired when the idle timer fires before the app is ready; startup
        // is then not rerun.
        if (!AppSettings.getInstance().isSessionExpired()) {
            this.checkForUpdate();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
    }

    private void checkForUpdate() {
        // When the splash is skipped, nothing is fetched and the delay runnable is never posted,
        // so this method never opens the landing screen.
        if (!AppSettings.getInstance().isSplashSkipped()) {
            this.checkLandingResources();
            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl())) {
                FetchExecutor.getInstance().fetchConfig();
            }

            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl())) {
                FetchExecutor.getInstance().fetchWelcome();
            }

            // The timer is created only for a positive timeout; the same id 104 is used to start
            // it, listen on it, remove the listener and match it in onExpired.
            if (AppSettings.getInstance().getIdleTimeout() > 0) {
                IdleTimeoutManager.getInstance().createTimer((byte) 104, -1L, AppSettings.getInstance().getIdleTimeout());
                IdleTimeoutManager.getInstance().startTimer((byte) 104);
                IdleTimeoutManager.getInstance().addExpiryListener((byte) 104, this);
            }

            // Whichever gate is satisfied last opens the landing screen. Example: with a 2000 ms
            // delay and config arriving at 3000 ms, this runnable finds configLoaded false and
            // does nothing, and onParserResult opens the screen a second later.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SplashActivity.this.delayElapsed = true;
                        if (SplashActivity.this.canProceed()) {
                            Bundle bundle = BackPageStack.newArguments();
                            SplashActivity.this.openScreenWithIntent(AppSettings.getInstance().getLandingActivity(), SplashActivity.this.createLaunchIntent(), bundle);
                        }
                    } catch (AppException ignored) {
                    }

                }
            }, AppSettings.getInstance().getSplashDelay());
        }

    }

    // The landing page opens only once the splash delay has passed, the optional
    // config and welcome data are loaded and a session with an account exists.
    private boolean canProceed() {
        // Needs both a Tgt from the session and a selected account, which is set from a successful
        // version check response.
        boolean flag = !EmptyChecks.isEmpty(Session.getInstance().getTgt()) && !EmptyChecks.isEmpty(AppSettings.getInstance().getSelectedAccount());
        // An empty URL means no result will ever arrive for that input, so its flag is forced to
        // true; otherwise the current value is kept.
        this.configLoaded = EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl()) ? true : this.configLoaded;
        this.welcomeShown = EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl()) ? true : this.welcomeShown;
        return this.delayElapsed && this.configLoaded && this.welcomeShown && flag;
    }

    protected void checkLandingResources() {
        // Starts the market data login only without a Tgt; its results come back through
        // onQuoteLoginDone, onFailed or onQuoteLoginError.
        if (EmptyChecks.isEmpty(Session.getInstance().getTgt())) {
            MarketDataManager.getInstance().setListener(this);
            MarketDataManager.getInstance().start(this, this.getResources().getInteger(R.integer.channelId), this.getString(R.string.channelName), this.getPackageName());
        }

    }

    private void requestWebViewVersion() {
        // Built from the current session, so it is meant to be called once the login has produced
        // a Tgt, as in onQuoteLoginDone or on a retry.
        WebViewVersionCheckRequest request = new WebViewVersionCheckRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), this.getPackageName(), String.valueOf(19), "4_0_0_0");
        // A new thread is started on every call; the receiver's QUOTE_WEBVIEW_VERSION_CHECK branch
        // handles the outcome and may call this again.
        this.loadThread = new Thread(new VersionCheckTask(this, request));
        this.loadThread.start();
    }

    @Override
    protected void onStartListening() {
        // One token listener is added per configured push platform; onStopListening removes the
        // same set.
        if (AppSettings.getInstance().isPushEnabled()) {
            Iterator iterator = AppSettings.getInstance().getPushTypes().iterator();

            while (iterator.hasNext()) {
                PushPlatform type = (PushPlatform) iterator.next();
                PushManager.getInstance().addTokenListener(type, this);
            }
        }

        // The listeners added depend on which URLs are set. onStopListening uses the same
        // conditions, so these settings must not change between the two calls, or a listener stays
        // registered.
        if (!EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl()) || !EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl())) {
            // The config listener is added if either URL is set, because onConfigReady handles
            // both the config and the welcome landing types.
            EventBus.getInstance().addConfigListener(this);
            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl())) {
                EventBus.getInstance().addMessageListener(this);
            }

            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl())) {
                EventBus.getInstance().addWelcomeListener(this);
            }
        }

    }

    @Override
    protected void onStopListening() {
        if (AppSettings.getInstance().isPushEnabled()) {
            Iterator iterator = AppSettings.getInstance().getPushTypes().iterator();

            while (iterator.hasNext()) {
                PushPlatform type = (PushPlatform) iterator.next();
                PushManager.getInstance().removeTokenListener(type, this);
            }
        }

        if (!EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl()) || !EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl())) {
            EventBus.getInstance().removeConfigListener(this);
            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getConfigUrl())) {
                EventBus.getInstance().removeMessageListener(this);
            }

            if (!EmptyChecks.isEmpty(AppSettings.getInstance().getWelcomeUrl())) {
                EventBus.getInstance().removeWelcomeListener(this);
            }
        }

    }

    @Override
    public void onQuoteLoginDone() {
        // Captured because inside the Runnable "this" is the Runnable, and registerProvider needs the
        // activity.
        final SplashActivity activity = this;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // After a successful login the status listener is dropped first, then the version
                // check starts, then each configured push provider is registered.
                MarketDataManager.getInstance().clearListener();
                SplashActivity.this.requestWebViewVersion();
                if (AppSettings.getInstance().isPushEnabled()) {
                    Iterator iterator = AppSettings.getInstance().getPushTypes().iterator();

                    while (iterator.hasNext()) {
                        PushPlatform type = (PushPlatform) iterator.next();
                        PushManager.getInstance().registerProvider(type, activity);
                    }
                }

            }
        });
    }

    @Override
    public void onFailed() {
        // Both failure callbacks drop the status listener and open a screen without waiting for
        // the remaining gates.
        MarketDataManager.getInstance().clearListener();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.proceedToLanding();
            }
        });
    }

    @Override
    public void onQuoteLoginError(int errorCode) {
        MarketDataManager.getInstance().clearListener();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.proceedToLanding();
            }
        });
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SPLASH_SCREEN;
    }

    @Override
    protected int[] getToolbarIds() {
        return new int[0];
    }

    @Override
    public void onParserResult(final PageConfigParser parser) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set before canProceed runs, so this callback can itself be the one
                // that opens the landing screen.
                SplashActivity.this.configLoaded = true;
                // Stores the parsed company pages as label maps for the screens opened later.
                AppConfigManager.getInstance().setLabelMaps(parser.getCompanyPages());
                if (SplashActivity.this.canProceed()) {
                    try {
                        Bundle bundle = BackPageStack.newArguments();
                        SplashActivity.this.openScreenWithIntent(AppSettings.getInstance().getLandingActivity(), SplashActivity.this.createLaunchIntent(), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onEntryReady(final WelcomeParser parser) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the welcome input as done; like onParserResult, it then rechecks whether
                // the landing screen may open.
                SplashActivity.this.welcomeShown = true;
                // Stores the companies read by the welcome parser.
                AppConfigManager.getInstance().setCompanies(parser.getCompanies());
                if (SplashActivity.this.canProceed()) {
                    try {
                        Bundle bundle = BackPageStack.newArguments();
                        SplashActivity.this.openScreenWithIntent(AppSettings.getInstance().getLandingActivity(), SplashActivity.this.createLaunchIntent(), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onConfigReady(final LandingType landingType) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // LANDING_CONFIG parses the bundled landing.xml and feeds it through
                // onParserResult, which posts its own check; LANDING_WELCOME only marks the
                // welcome gate done without data; any other type just rechecks the gates.
                switch (landingType) {
                    case LANDING_CONFIG:
                        // Fall back to the bundled landing configuration
                        InputStreamReader reader = null;
                        try {
                            // The asset is read explicitly as UTF-8 instead of the platform
                            // default charset.
                            reader = new InputStreamReader(SplashActivity.this.getAssets().open("landing.xml"), "utf-8");
                            InputSource source = new InputSource(reader);
                            PageConfigParser parser = new PageConfigParser(source);
                            SplashActivity.this.onParserResult(parser);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The reader is closed in every case, and an error while closing is
                            // ignored so it cannot hide the parse result.
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    case LANDING_WELCOME:
                        SplashActivity.this.welcomeShown = true;
                        break;
                    default:
                        break;
                }

                // Rechecked here because LANDING_WELCOME may have just satisfied the last gate.
                if (SplashActivity.this.canProceed()) {
                    try {
                        Bundle bundle = BackPageStack.newArguments();
                        SplashActivity.this.openScreenWithIntent(AppSettings.getInstance().getLandingActivity(), SplashActivity.this.createLaunchIntent(), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onExpired(final byte timerId) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (timerId == 104) {
                    // If the app is already ready it restarts; otherwise the expiry is only
                    // recorded, and onResume then skips checkForUpdate.
                    if (AppState.getInstance().isReady()) {
                        SplashActivity.this.restartApp();
                    } else {
                        AppSettings.getInstance().setSessionExpired(true);
                    }
                }

            }
        });
        // Runs immediately rather than on the handler, so this listener sees the expiry of timer
        // 104 only once.
        IdleTimeoutManager.getInstance().removeExpiryListener((byte) 104);
    }

    /**
     * Opens the landing screen without waiting for the remaining startup inputs; used when the
     * market data login or the web view version check has failed. A refused login leaves no
     * ticket, which the landing's quotes need: then the login screen opens, where BaseActivity
     * sends any screen left without a ticket.
     */
    protected void proceedToLanding() {
        try {
            ScreenName screen = EmptyChecks.isEmpty(Session.getInstance().getTgt()) ? ScreenName.LOGIN : AppSettings.getInstance().getLandingActivity();
            openScreenWithIntent(screen, createLaunchIntent(), BackPageStack.newArguments());
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default launch intent with no extras; subclasses may override it to pass data to the landing
     * screen.
     */
    protected Intent createLaunchIntent() {
        return new Intent();
    }

    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle args) {
    }

    @Override
    public void onToken(PushPlatform pushType, String push) {
    }

    /**
     * Called when the version check has failed on its fourth error, after the fallback screen has
     * been posted.
     */
    public abstract void onWebViewCheckFailed();

    /**
     * Called for each new successful version check response, after the account has been set.
     */
    public abstract void onWebViewCheckPassed();

}
