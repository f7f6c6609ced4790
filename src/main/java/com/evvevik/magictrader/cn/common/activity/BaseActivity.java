package com.evvevik.magictrader.cn.common.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evvevik.api.internal.Logger;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.core.listener.StatusAlertListener;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.config.manager.AppConfigManager;
import com.evvevik.magictrader.cn.common.dao.ThemeAttributes;
import com.evvevik.magictrader.cn.common.dialog.ConfirmDialog;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.TimeoutDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.ActivityRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ConnectivityNotifier;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.exception.DataException;
import com.evvevik.magictrader.cn.common.trade.callback.InitListener;
import com.evvevik.magictrader.cn.common.trade.callback.TResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.stream.listener.HeartbeatListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base Activity class for common use
 */
public abstract class BaseActivity extends FragmentActivity
    implements StatusAlertListener,
               HeartbeatListener,
               IdleTimeoutManager.ExpiryListener,
               IdleTimeoutManager.WarningListener,
               MarketDataManager.StatusListener,
               com.evvevik.magictrader.cn.common.trade.callback.RefreshListener,
               TResultListener,
               InitListener
{
    /**
     * To run code on main thread
     */
    protected Handler handler = new Handler();

    /**
     * Store current activity
     */
    protected BaseActivity currentActivity = null;

    /**
     * exit intent filter
     */
    private IntentFilter exitFilter = null;

    /**
     * exit broadcast receiver
     */
    private BroadcastReceiver exitReceiver = null;

    /**
     * fragment handle intent filter
     */
    private IntentFilter fragmentFilter = null;

    /**
     * fragment handle intent receiver
     */
    private BroadcastReceiver fragmentReceiver = null;

    /**
     * Connectivity manager for managing connectivity
     */
    private ConnectivityManager connectivityManager = null;

    /**
     * intent for connectivity changed event
     */
    private IntentFilter connectivityFilter = null;

    /**
     * receiver for connectivity changed event
     */
    private BroadcastReceiver connectivityReceiver = null;

    /**
     * Last known network state
     */
    private NetworkInfo.State networkState = NetworkInfo.State.UNKNOWN;

    /**
     * intent for push notification event
     */
    private IntentFilter pushFilter = null;

    /**
     * receiver for push notification event
     */
    private BroadcastReceiver pushReceiver = null;

    /**
     * loading dialog
     */
    private ProgressDialog loadingDialog = null;

    /**
     * loading dialog boolean for multithreading
     */
    private AtomicBoolean loadingShowing = new AtomicBoolean(false);

    /**
     * re-connect dialog
     */
    private ProgressDialog reconnectDialog = null;

    /**
     * re-connect dialog boolean for multithreading
     */
    private AtomicBoolean reconnectShowing = new AtomicBoolean(false);

    /**
     * Holder for all styles
     */
    private ThemeAttributes styleHolder = null;

    /**
     * Dialog for the duplicate login notice
     */
    private MessageDialog networkDialog = null;

    /**
     * Dialog for the reconnect failure notice
     */
    private MessageDialog pendingDialog = null;

    /**
     * Dialog during push notification triggered
     */
    private MessageDialog pushDialog = null;

    /**
     * Error Dialog during network disconnected
     */
    private ErrorDialog disconnectDialog = null;

    /**
     * Error Dialog during idle time out
     */
    private ErrorDialog energyDialog = null;

    /**
     * Dialog showed for maintenance notice
     */
    private MessageDialog maintenanceDialog = null;

    /**
     * Dialog showed for battery optimization permission
     */
    private TwoButtonDialog batteryDialog = null;
    
    /**
     * Confirm dialog
     */
    private ConfirmDialog optionsHolder = null;

    /**
     * Dialog shown when back is pressed with no previous screen
     */
    private ConfirmDialog backDialog = null;

    /**
     * Idle timeout warning dialog
     */
    private TimeoutDialog tradeDialog = null;

    /**
     * Flag for idle timeout dialog multi-threading
     */
    private AtomicBoolean sessionPending = new AtomicBoolean(false);

    /**
     * Retry count
     */
    private int retryCount = 0;

    /**
     * Reconnect thread
     */
    private Thread reconnectThread = null;

    /**
     * Idle warning time read on create
     */
    private long sessionStartTime = -1;

    /**
     * Set once onResume adds the trade result listener
     */
    private boolean resultListenerAdded = false;

    /**
     * Wraps the base context so resources resolve in the language chosen in AppSettings, with the
     * font scale pinned. This runs before onCreate, so every view this activity inflates sees the
     * override.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Locale locale = null;
        Configuration config = new Configuration();
        try {
            // Skip the update if the locale is already up to date
			if(Build.VERSION.SDK_INT <= 24) {
				// On API 24 and below, the rebuild is skipped when the busy flag was not set and
				// the default locale already matches the saved language. compareAndSet clears the
				// flag as it reads it, so one set of the flag forces exactly one rebuild.
				if(!AppState.getInstance().getBusyFlag().compareAndSet(true, false)
						&& Locale.getDefault().equals(LanguageMapper.getInstance().toLocale(AppSettings.getInstance().getLanguage())))    {
					// super must still be called on this early-return path, because the activity
					// cannot run without an attached base context.
					super.attachBaseContext(base);
					return;
				}
			}

            // Each branch sets both the process default and the Configuration. Below API 17 only
            // the public locale field exists, and from API 24 the locale list is also set, both
            // process-wide and on the configuration.
            if (Language.TRAD_CHINESE.equals(AppSettings.getInstance().getLanguage())) {
                locale = Locale.TRADITIONAL_CHINESE;
                Locale.setDefault(locale);
                if(Build.VERSION.SDK_INT < 17) {
                    config.locale = locale;
                } else if(Build.VERSION.SDK_INT >= 24) {
					config.setLocale(locale);
					LocaleList localeList = new LocaleList(locale);
					LocaleList.setDefault(localeList);
					config.setLocales(localeList);
				} else {
					config.setLocale(locale);
				}
            } else if (Language.SIMP_CHINESE.equals(AppSettings.getInstance().getLanguage())) {
                locale = Locale.SIMPLIFIED_CHINESE;
                Locale.setDefault(locale);
				if(Build.VERSION.SDK_INT < 17) {
					config.locale = locale;
				} else if(Build.VERSION.SDK_INT >= 24) {
					config.setLocale(locale);
					LocaleList localeList = new LocaleList(locale);
					LocaleList.setDefault(localeList);
					config.setLocales(localeList);
				} else {
					config.setLocale(locale);
				}
            } else {
                // Any other language value, including null, falls back to English.
                locale = Locale.ENGLISH;
                Locale.setDefault(locale);
				if(Build.VERSION.SDK_INT < 17) {
					config.locale = locale;
				} else if(Build.VERSION.SDK_INT >= 24) {
					config.setLocale(locale);
					LocaleList localeList = new LocaleList(locale);
					LocaleList.setDefault(localeList);
					config.setLocales(localeList);
				} else {
					config.setLocale(locale);
				}
            }

            // Pinned to 1.0 so the system font-size setting does not rescale layouts.
            config.fontScale = 1.0f;

            Context context;
			// API 24 and above gets a new configuration context. Older versions update the base
			// Resources in place, which affects every holder of those Resources.
			if(Build.VERSION.SDK_INT >= 24) {
				context = base.createConfigurationContext(config);
			} else {
				base.getResources().updateConfiguration(config, null);
				context = base;
			}
            super.attachBaseContext(context);
        } catch(AppException e) {
            e.printStackTrace();
            // If settings cannot be read, the base context is attached unchanged and the activity
            // runs in the system locale.
            super.attachBaseContext(base);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// A leftover killed marker discards this instance and starts the launcher activity. The
		// return skips all receiver, timer and style setup below.
		if(isAppKilled()) {
			restartApp();
			return;
		}

		// Autofill exists from API 26, hence the guard. NO excludes the whole window from
		// autofill.
		if(android.os.Build.VERSION.SDK_INT > 25) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		}

        // store the current activity for reference
        currentActivity = this;

        // initialize connectivity manager
        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Failures here are only logged. The activity continues without FLAG_SECURE or with the
        // default theme.
        try {
            if(!AppSettings.getInstance().isScreenCaptureAllowed()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);    // To prevent screenshot
            }
            // enable dynamic theme change
            if(AppSettings.getInstance().isDynamicThemeEnabled()) {
                ThemeManager.getInstance().applyTheme(this, AppSettings.getInstance().getTheme());
            }
        } catch (DataException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }

        // create broadcast receiver to receive exit intent
        exitReceiver = new BroadcastReceiver() {
            // when exit intent is received
            @Override
            public void onReceive(Context context, Intent intent) {

                // stop listening to signal once it is received
                LocalBroadcastManager.getInstance(context).unregisterReceiver(exitReceiver);

                // shutdown the application
                restartApplication();
            }
        };

        // create broadcast receiver for connectivity changed event
        connectivityReceiver = new BroadcastReceiver() {
            // when connectivity changed occurred
            @Override
            public void onReceive(Context context, Intent intent) {
                // ignore all broadcast except CONNECTIVITY_CHANGE
                if(!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Any action other than CONNECTIVITY_ACTION is dropped.
                    return;
                }

                // retrieve network state info
                // if disconnected, getActiveNetworkInfo() will return null
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // A null active network means no network at all. networkState is not updated on
                // this path, so after a loss, a return to the previously recorded state counts as
                // unchanged. For example, CONNECTED, then null, then CONNECTED again is ignored
                // below.
                if(networkInfo == null) {
                    // network lost, i.e. disconnected -> flight mode
                    hideLoading();
                    // While logged in with auto-reconnect off, the user is logged out through
                    // onNetworkLost. Otherwise, login, two-factor and splash screens go through
                    // onNetworkLost, and every other screen only shows the disconnect notice.
                    if((AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) &&
                            (!AppSettings.getInstance().isAutoReconnectEnabled())) {
                        // show alert dialog
                        onNetworkLost();
                    } else {
                        if (ScreenName.LOGIN.equals(getCurrentScreen()) ||
                            ScreenName.TWO_FACTOR_AUTHEN_LOGIN.equals(getCurrentScreen())) {
                            onNetworkLost();
                        } else if(!ScreenName.SPLASH_SCREEN.equals(getCurrentScreen())) {
                            handleNetworkDisconnected();
                        } else {
                            onNetworkLost();
                        }
                    }
                    return;
                }

                // if state is unchanged -> ignore
                if(networkState == networkInfo.getState()) {
                    // Repeated broadcasts carrying the same state are handled once.
                    return;
                }

                // store the current state
                networkState = networkInfo.getState();

                // if state is not connected
                if(!networkInfo.isConnected() ||
                         networkState == NetworkInfo.State.DISCONNECTED) {
                    // network lost
                    hideLoading();
                    // Same branching as the null-network case above.
                    if((AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) &&
                        (!AppSettings.getInstance().isAutoReconnectEnabled())) {
                        // show alert dialog
                        onNetworkLost();
                    } else {
                        if (ScreenName.LOGIN.equals(getCurrentScreen()) ||
                            ScreenName.TWO_FACTOR_AUTHEN_LOGIN.equals(getCurrentScreen())) {
                            onNetworkLost();
                        } else if(!ScreenName.SPLASH_SCREEN.equals(getCurrentScreen())) {
                            handleNetworkDisconnected();
                        } else {
                            onNetworkLost();
                        }
                    }
                }
            }
        };

        // start listening to exit intent
        exitFilter = new IntentFilter();
        // Delivered through LocalBroadcastManager, so only in-process senders reach it. It stays
        // registered from here until it is received or onDestroy runs.
        exitFilter.addAction("EXIT_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, exitFilter);

        // start listening to connectivity changed event
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with the system rather than locally, because CONNECTIVITY_ACTION comes from
        // the system. It is unregistered in finish(), not in onDestroy.
        registerReceiver(connectivityReceiver, connectivityFilter);

        // first time -> network state will be unknown
        try {
            // save the first state, set to unknown if network connection error
            if(connectivityManager.getActiveNetworkInfo().isConnected()) {
                // Only a connected network is recorded. With no network, getActiveNetworkInfo()
                // returns null, the exception is caught, and the state stays UNKNOWN, so the first
                // broadcast with a known state counts as a change.
                networkState = connectivityManager.getActiveNetworkInfo().getState();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // create broadcast receiver to receive push notification intent
        pushFilter = new IntentFilter();
        // This receiver is registered in onResume and unregistered in onPause. These actions
        // therefore reach the activity only while it is resumed.
        pushFilter.addAction("PUSH_NOTIFICATION");
        pushFilter.addAction("STREAMING_QUOTE_SERVER_RECONNECTING");
        pushFilter.addAction("TWO_BUTTON_DIALOG_RESULT");
        pushFilter.addAction("CHANGE_LANGUAGE");

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // show push notification message
                if(intent.getAction().equals("PUSH_NOTIFICATION")) {

                    String msg = intent.getStringExtra("PUSH_NOTIFICATION_MESSAGE");
                    String title = intent.getStringExtra("PUSH_NOTIFICATION_TITLE");

                    // Only one push dialog at a time. A push arriving while one is open is
                    // dropped, not queued. An empty message is ignored, and a null title is passed
                    // through.
                    if(pushDialog == null && !EmptyChecks.isEmpty(msg)) {

                        pushDialog = new MessageDialog(currentActivity, title, msg);

                        pushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // set instance to null upon dismissing
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                pushDialog = null;
                            }
                        });

                        pushDialog.show();
                    }
                }
                // the next screen rebuilds its locale for the new language
                else if(intent.getAction().equals("CHANGE_LANGUAGE")) {

                    AppState.getInstance().getBusyFlag().set(true);

                }
                // start reconnect task once server is reconnecting
                else if(intent.getAction().equals("STREAMING_QUOTE_SERVER_RECONNECTING")) {

                    startReconnectTask();

                }
                // receive battery optimization result
                else if(intent.getAction().equals("TWO_BUTTON_DIALOG_RESULT")) {
                    // A missing DIALOG_ID yields 1, which matches no case, so the intent is
                    // ignored.
                    byte dialogId = intent.getByteExtra("DIALOG_ID", (byte)1);
                    switch(dialogId) {
                        // battery optimization dialog
                        case 41: {
                            // The date is stored as yyyyMMdd whichever button was pressed, which
                            // restarts the reminder interval checked in checkBatteryOptimization.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

                            // store the current date
                            SharedPreferences pref = getSharedPreferences(Sha256.sha256Hex(getPackageName().getBytes()), Context.MODE_PRIVATE);
                            // The preferences file is named by the SHA-256 hex of the package
                            // name. isAppKilled and checkBatteryOptimization must use the same
                            // name. commit() writes synchronously.
                            pref.edit().putString(PreferenceKey.ENERGY_OPTIMIZE_REMINDER.getEncodedKey(), df.format(Calendar.getInstance().getTime())).commit();

                            // check user response
                            boolean option = intent.getBooleanExtra("OPTION", false);
                            if(option) {
                                Intent settingsIntent = new Intent();
                                // This opens the system list of battery-optimization settings; the
                                // user still has to pick the app there.
                                settingsIntent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                startActivity(settingsIntent);
                            }
                            break;
                        }
                    }
                }
            }
        };

        // create timers for idle timeout monitoring
        IdleTimeoutManager.getInstance();
        // Timer 100 takes the idle warning and timeout, and timer 101 the background pair. This
        // activity listens to both, but onWarning acts only on 100.
        IdleTimeoutManager.getInstance().createTimer((byte) 100, AppSettings.getInstance().getIdleWarningTime(), AppSettings.getInstance().getIdleTimeout());
        IdleTimeoutManager.getInstance().createTimer((byte) 101, AppSettings.getInstance().getBackgroundWarningTime(), AppSettings.getInstance().getBackgroundTimeout());

        // register misc listeners
        IdleTimeoutManager.getInstance().addExpiryListener((byte) 100, this);
        IdleTimeoutManager.getInstance().addExpiryListener((byte) 101, this);
        IdleTimeoutManager.getInstance().addWarningListener((byte) 100, this);
        IdleTimeoutManager.getInstance().addWarningListener((byte) 101, this);

        // broadcastReceiver for receiving different actions
        fragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // receive the corresponding action
                if (getCurrentScreen().equals(getCurrentScreen())) {

                    // A missing FRAGMENT_ID gives null, and a missing argument bundle gives null;
                    // both are passed to switchFragment as they are.
                    FragmentId fragmentId = (FragmentId) intent.getSerializableExtra("FRAGMENT_ID");

                    // Get arguments
                    Bundle bundle =
                            intent.getBundleExtra("FRAGMENT_ARGUMENT");

                    switchFragment(fragmentId, bundle);
                }
            }
        };

        // intentFilter for registering different actions
        fragmentFilter = new IntentFilter();
        // Registered in onResume and unregistered in onPause.
        fragmentFilter.addAction("SWITCH_FRAGMENT");

        sessionStartTime = AppSettings.getInstance().getIdleWarningTime();

        try {
            // getToolbarIds() is called during onCreate, so subclasses must be able to return it
            // before their own setup. styleHolder stays null if the theme lookup fails, and
            // getThemeResolver then returns null.
            styleHolder = new ThemeAttributes(obtainStyledAttributes(ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).indexOf(AppSettings.getInstance().getFontSize()),
                getToolbarIds()), getToolbarIds());
        } catch(AppException e) {
            e.printStackTrace();
        }

    }

    /**
     * callback after the activity has been created, but started
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        // reset the idle timer
        startHeartbeat();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // show duplicate login notice if needed
        if(AppSettings.getInstance().isDuplicateLogin()) {
            // handleDuplicateLogin sets this flag before opening the login screen, so the notice
            // appears there. showNetworkDialog clears the flag before showing.
            showNetworkDialog();
        }

        // show timeout dialog if needed
        if(AppSettings.getInstance().getQueueModeByte() != -1) {
            // -1 means no pending timeout. onExpired stores the expired timer id here, and
            // showTimeoutDialog resets it to -1 only when the app is in the foreground.
            showTimeoutDialog(AppSettings.getInstance().getQueueModeByte());
        }

        // show reconnect failure dialog if needed
        if(AppSettings.getInstance().isReconnectFailed()) {
            showPendingDialog();
        }

        // show dialog and state resetting
        if(AppSettings.getInstance().isTimeoutNoticePending()) {
            showTimeoutDialog(AppSettings.getInstance().getPendingTimeoutId());
            AppSettings.getInstance().setTimeoutNoticeShown(true);
        }

        // auto login if needed
        if(AppSettings.getInstance().isAutoLoginEnabled()) {
            if(AppState.getInstance().isAlerting()) {
                // Runs only when auto-login is enabled and AppState is also alerting.
                onAutoLogin();
            }
        }

        // show maintenance dialog if needed
        if(AppSettings.getInstance().isMaintenanceNoticePending()) {
            showMaintenanceDialog();
        }

        // start receiving broadcasts
        LocalBroadcastManager.getInstance(this).registerReceiver(fragmentReceiver, fragmentFilter);

        // start listening to push notification intent
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);

        // register trade listeners
        TradeDispatcher.getInstance().addRefreshListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.RefreshListener) this);
        // These listeners are added on every resume and removed in onDestroy.
        TradeDispatcher.getInstance().addInitListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.InitListener) this);
        if(AppSettings.getInstance().isTradeLoggedIn()) {
            if(AppSettings.getInstance().isAutoReconnectEnabled()) {
                // onDestroy removes this listener once it was added here, or under the same two
                // conditions, so change the conditions in both places together.
                TradeDispatcher.getInstance().addResultListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.TResultListener) this);
                resultListenerAdded = true;
            }
        }

        onStartListening();

        ConnectivityNotifier.getInstance().notifyIfConnected();

        // if authenticated, listen to status and ping event
        if(Session.getInstance().isAuthenticated()) {
            ListenerHub.getInstance().addHeartbeatListener(this);
            if(Session.getInstance().isAutoReconnect()) {
                // The heartbeat listener is removed in onPause. The status listener is added only
                // when the session auto-reconnects.
                SessionManager.getInstance().addStatusListener(this);
            }
        }

        // show the config dialog once if flagged for this broker
        if(AppConfigManager.getInstance().isFlagEnabled(Session.getInstance().getBrokerId())) {
            AppConfigManager.getInstance().createDialog(this).show();
            // The flag is cleared right after showing, so the dialog appears once per broker.
            AppConfigManager.getInstance().setFlag(Session.getInstance().getBrokerId(), false);
        }

        // Check current signed on state. If not, call logout
        checkLoginState();

        // start the foreground idle timer
        stopQuotePing();

        // To check battery optimization usage
        checkBatteryOptimization();
    }


    /**
     * Callback when an activity on top of this is launched
     */
    @Override
    protected void onPause() {

        // Broadcast receivers come off first so no fragment switch or push dialog is handled while
        // paused.
        super.onPause();

        // exit the broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fragmentReceiver);

        // exit the push notification broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

        // save menu configuration
        MenuConfig.getInstance().save();

        try {
            // A failed save is ignored, and the pause continues.
            AppSettings.getInstance().savePreferences(getApplicationContext());
        } catch (AppException e) {
        }

        // remove all listeners
        ListenerHub.getInstance().removeHeartbeatListener(this);

        // The subclass hook runs before the background idle timer starts.
        onStopListening();

        // start the background idle timer
        stopHeartbeat();

    }

    /**
     * Callback when activity is finished
     */
    @Override
    public void finish() {

        try {
            // Unregistered here rather than in onDestroy. The catch covers a receiver that is null
            // (onCreate returned early) or already unregistered, since unregisterReceiver throws
            // for an unknown receiver.
            unregisterReceiver(connectivityReceiver);
        }
        catch (Exception e) {}

        super.finish();
    }

    /**
     * Method to be called when the activity is destroyed
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        TradeDispatcher.getInstance().removeRefreshListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.RefreshListener) this);
        TradeDispatcher.getInstance().removeInitListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.InitListener) this);
        if(resultListenerAdded || AppSettings.getInstance().isTradeLoggedIn()) {
            if(resultListenerAdded || AppSettings.getInstance().isAutoReconnectEnabled()) {
                TradeDispatcher.getInstance().removeResultListener(AppSettings.getInstance().getTradeRegion(), (com.evvevik.magictrader.cn.common.trade.callback.TResultListener) this);
            }
        }
        // The duplicate-login alert added in onResume; a finished screen must not answer it
        SessionManager.getInstance().removeStatusListener(this);

        // Release resources
        if(styleHolder != null) {
            styleHolder.release();
        }

        // stop listening for exit signal
        try {
            if(exitReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Consumes the killed marker: it is removed as it is read, so only the next create restarts
	 * the app. commit() makes the removal synchronous.
	 */
	private boolean isAppKilled() {
		SharedPreferences pref = getSharedPreferences(Sha256.sha256Hex(getPackageName().getBytes()), Context.MODE_PRIVATE);

		boolean value = pref.getBoolean(PreferenceKey.APP_IS_KILLED.getEncodedKey(), false);
		if(value) {
			pref.edit().remove(PreferenceKey.APP_IS_KILLED.getEncodedKey()).commit();
		}

		return value;
	}

    protected void restartApp() {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}

    // Functions to show and dismiss loading bar

    public final void hideLoading() {

        // The flag makes show and dismiss idempotent across threads, so only the first dismiss
        // after a show acts. If creating the dialog threw, the flag stays set and showLoading does
        // nothing until this resets it.
        if(loadingShowing.compareAndSet(true, false)) {
            try {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final void showLoading() {

        if(loadingShowing.compareAndSet(false, true)) {
            try {
                if(loadingDialog == null) {
                    loadingDialog = ProgressDialog.show(BaseActivity.this, null, getText(R.string.loading), true, true);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showLoadingCancelable(boolean cancelable) {

        if(loadingShowing.compareAndSet(false, true)) {
            try {
                if(loadingDialog == null) {
                    loadingDialog = ProgressDialog.show(BaseActivity.this, null, getText(R.string.loading), true, cancelable);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showReconnecting() {
        // The flag is set even when the activity is finishing and no dialog is created.
        // startReconnectTask reads the same flag as its "reconnect in progress" guard.
        if(reconnectShowing.compareAndSet(false, true)) {
            try {
                if(reconnectDialog == null && !isFinishing()) {
                    // Not cancelable, so the user cannot dismiss it. Only dismissReconnecting
                    // removes it.
                    reconnectDialog = ProgressDialog.show(BaseActivity.this, null, getString(R.string.reconnecting), true, false);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void dismissReconnecting() {
        if(reconnectShowing.compareAndSet(true, false)) {
            try {
                if(reconnectDialog != null) {
                    reconnectDialog.dismiss();
                    reconnectDialog = null;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Function to switch to a new screen and finish the current one
     */
    public void switchScreen(ScreenName screenName,
                           Bundle argument)
    {
        // Always finishes the current activity. Back navigation relies on BackPageStack, not on
        // the activity stack.
        openScreenWithIntent(screenName, new Intent(), argument);
    }
    
    // Open a screen with the given intent
    public void openScreenWithIntent(ScreenName screenName,
                                     Intent intent, Bundle argument)
    {
        // Get activity class from activityMap
        // If no class found (screen is not pre-registered), open the main screen
        if (ActivityRegistry.getInstance().getActivityMap().get(screenName) == null)
        {
            // Screens missing from the registry fall back to MAIN.
            intent.setClass(this, (Class<?>) ActivityRegistry.getInstance().getActivityMap().get(ScreenName.MAIN));
        }
        else
        {
            intent.setClass(this, (Class<?>) ActivityRegistry.getInstance().getActivityMap().get(screenName));
        }
        // Put argument
        if(argument != null )
        {
            // The bundle travels under ACTIVITY_ARGUMENT and is omitted when null.
            intent.putExtra("ACTIVITY_ARGUMENT", argument);
        }

        // Start activity and pop current activity
        startActivity(intent);
        finish();
    }

    /**
     * Return current screen
     */
    public abstract ScreenName getScreenName();

    /**
     * Current screen, as the subclass names it in getScreenName
     */
    public final ScreenName getCurrentScreen() {
        return getScreenName();
    }

    public ThemeAttributes getThemeResolver() {
        return styleHolder;
    }

    /**
     * Override the back key to handle back button pressed
     */
    @Override
    public void onBackPressed()
    {
        // The previous screen comes from BackPageStack, not the activity stack.
        ScreenName topName = BackPageStack.peekPreviousPage(this);

        if(topName.equals(ScreenName.STOCK_SEARCH) && getCurrentScreen().equals(ScreenName.STOCK_SEARCH)) {
            // On a search screen entered from another search screen, the entry at index 2 is
            // opened instead, so back does not land on search again.
            switchScreen(BackPageStack.peekPage(this, 2), BackPageStack.popPages(this, 2));
        } else {
            if(!topName.equals(ScreenName.UNKNOWN))
            {
                switchScreen(topName, BackPageStack.popPage(this));
            }
            else
            {
                // UNKNOWN means no previous screen, so an exit confirmation is shown, at most one
                // at a time.
                if(backDialog == null)
                {
                    backDialog = new ConfirmDialog(this);
                    backDialog.show();

                    // set the pop up back to null upon dismissing
                    backDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            backDialog = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Exit confirmed in the dialog shown when back has no previous screen
     */
    public void onConfirmExit() {
        restartApplication();
    }

    /**
     * Reload the content of the current screen: its listeners are dropped and loaded again
     */
    public void refreshContent() {
        onStopListening();
        onStartListening();
    }

    /**
     * Logout to login
     */
    public void logout() {
        logoutToLogin(false);
    }

    /**
     * Logout to login, optionally flagging the maintenance notice
     */
    public void logoutToLogin(final boolean isNoLogin) {
        // Posted to the main thread so it can be called from timer, reconnect and network
        // callbacks. The teardown runs only when a session is logged in, but the flags, back stack
        // and maintenance flag are reset every time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reset settings if currently logged in
                if(AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) {
                    TradeDispatcher.getInstance().disconnect(AppSettings.getInstance().getTradeRegion());
                    TradeDispatcher.getInstance().logout(AppSettings.getInstance().getTradeRegion());
                    ConnectionManager.getInstance().disconnectAll();
                    Session.getInstance().logout();

                    IdleTimeoutManager.getInstance().stopTimers();

                    AppState.getInstance().setConnected(false);
                }

                // reset current login state
                AppSettings.getInstance().setLoggedIn(false);
                AppSettings.getInstance().setQuoteLoggedIn(false);
                AppSettings.getInstance().setLoginCompleted(false);
                // The watchlist returns to the all-stocks page on the next login.
                WatchlistManager.getInstance().setCurrentGroup(PageId.WATCHLIST_ALL);//reset current watchlist page

                // Force popping all screen
                Bundle argument = BackPageStack.newArguments();

                // Set the maintenance notice flag
                AppSettings.getInstance().setMaintenanceNoticePending(isNoLogin);

                // Open login page
                switchScreen(ScreenName.LOGIN, argument);
            }
        });
    }

    /**
     * Force exit the application
     */
    public void restartApplication()
    {
        // shutdown all connections
        TradeDispatcher.getInstance().disconnect(AppSettings.getInstance().getTradeRegion());
        // Unlike logout, this also releases the broker's trade resources. Connections are
        // disconnected before the session logs out.
        TradeDispatcher.getInstance().logout(AppSettings.getInstance().getTradeRegion());
        TradeDispatcher.getInstance().release(AppSettings.getInstance().getTradeRegion());
        IdleTimeoutManager.getInstance().stopTimers();
        ConnectionManager.getInstance().disconnectAll();
        Session.getInstance().logout();

        AppState.getInstance().setConnected(false);

        AppSettings.getInstance().setLoggedIn(false);
        AppSettings.getInstance().setQuoteLoggedIn(false);
        AppSettings.getInstance().setLoginCompleted(false);

        // Specify class name of restart activity
        if(getResources().getBoolean(R.bool.restart_on_exit)) {
            try {
                Intent intent = new Intent();
                // The restart activity is loaded by class name from a string resource. If the
                // class is missing, the error is logged and this activity is not finished.
                intent.setClass(this, Class.forName(getString(R.string.restart_activity_class)));
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Respond to duplicate trade login
     */
    @Override
    public void refresh() {
        // Both duplicate-login callbacks, trade and device, end in handleDuplicateLogin.
        try {
            Logger.getInstance().log(getClass().getName(), "onRecvTradeDuplicatedLoginSignal");
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleDuplicateLogin();
    }

    /**
     * Respond to duplicate device login
     */
    @Override
    public void onStatusAlert() {
        try {
            Logger.getInstance().log(getClass().getName(), "onRecvLoginResponse: DUPLICATED_LOGIN");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // inform the user
        handleDuplicateLogin();
    }

    /**
     * Handle duplicate login for device session
     */
    @Override
    public synchronized void onMessage(StatusPacket packet) {
        // Only a packet whose getCategory() returns 4 with status code 2 triggers duplicate-login
        // handling; every other packet is ignored.
        if(packet.getCategory() == 4) {
            if(packet.getStatusCode() == 2) {
                try {
                    Logger.getInstance().log(getClass().getName(), "onRecvLoginResponse: DUPLICATED_LOGIN");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // inform the user
                handleDuplicateLogin();
            }
        }
    }

    /**
     * Handle duplicate login
     */
    public void handleDuplicateLogin() {

        // Nothing happens unless a session is logged in. The login flags are cleared below on the
        // calling thread, before the posted teardown runs, so a second signal arriving in between
        // is ignored.
        if(AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // shutdown trade session
                    TradeDispatcher.getInstance().disconnect(AppSettings.getInstance().getTradeRegion());
                    TradeDispatcher.getInstance().logout(AppSettings.getInstance().getTradeRegion());
                    ConnectionManager.getInstance().disconnectAll();
                    Session.getInstance().logout();

                    // Read by onResume on the login screen to show the duplicate-login notice.
                    AppSettings.getInstance().setDuplicateLogin(true);

                    // Force popping all screens
                    Bundle argument = BackPageStack.newArguments();

                    // Open login page
                    switchScreen(ScreenName.LOGIN, argument);
                }
            });

            IdleTimeoutManager.getInstance().stopTimers();

            AppSettings.getInstance().setLoggedIn(false);
            AppSettings.getInstance().setQuoteLoggedIn(false);
            AppSettings.getInstance().setLoginCompleted(false);
        }
    }

    /**
     * Show reconnect failure dialog
     */
    private void showPendingDialog() {
        // Reset the flag, even if the dialog has not been shown
        AppSettings.getInstance().setReconnectFailed(false);

        // Start dialog on main thread
        final BaseActivity activity = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only one reconnect-failure dialog at a time; the dismiss listener frees the
                // slot.
                if(pendingDialog == null) {
                    pendingDialog = new MessageDialog(activity, getString(R.string.reconnect_failed_title), getString(R.string.reconnect_failed_message));
                    pendingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // set instance to null upon dismissing
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pendingDialog = null;
                        }
                    });
                    pendingDialog.show();
                }
            }
        });
    }

    /**
     * Show duplicate login notice
     */
    private void showNetworkDialog() {
        // Reset the flag, even if the dialog has not been shown
        AppSettings.getInstance().setDuplicateLogin(false);

        // Start dialog on main thread
        final BaseActivity activity = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only one duplicate-login dialog at a time; the dismiss listener frees the slot.
                if(networkDialog == null) {
                    networkDialog = new MessageDialog(activity, getString(R.string.duplicate_login_title), getString(R.string.duplicate_login_message));
                    networkDialog.show();

                    // set instance to null upon dismissing
                    networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            networkDialog = null;
                        }
                    });
                }
            }
        });
    }

    /**
      * Reset the idle timer on every touch
      */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motion) {

        // reset idle timer
        startHeartbeat();
        // Every motion event, moves included, restarts the idle timer before normal dispatch.
        return super.dispatchTouchEvent(motion);
    }

    /**
     * Start the background idle timer (101)
     */
    public void stopHeartbeat() {

        // These idle-timer methods do nothing unless idle timeout is enabled and a session is
        // logged in. Each one clears sessionPending and stops all timers before starting one, so
        // only one timer runs at a time. Exceptions are ignored.
        if(AppSettings.getInstance().isIdleTimeoutEnabled() && (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn())) {
            try {
                sessionPending.set(false);

                IdleTimeoutManager.getInstance().stopTimers();

                IdleTimeoutManager.getInstance().startTimer((byte) 101);
            }
            catch (Exception e) {}
        }
    }

    /**
     * Start the foreground idle timer (100)
     */
    public void stopQuotePing() {

        if(AppSettings.getInstance().isIdleTimeoutEnabled() && (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn())) {
            try {
                sessionPending.set(false);

                IdleTimeoutManager.getInstance().stopTimers();

                IdleTimeoutManager.getInstance().startTimer((byte) 100);
            }
            catch (Exception e) {}
        }
    }

    /**
     * Restart the idle timer
     */
    public void startHeartbeat() {

        if(AppSettings.getInstance().isIdleTimeoutEnabled() && (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn())) {
            try {
                sessionPending.set(false);

                IdleTimeoutManager.getInstance().stopTimers();

                // start timer for checking timeout
                IdleTimeoutManager.getInstance().startMainTimer();
            }
            catch (Exception e) {}
        }
    }

    /**
     * On idle timeout warning
     *
     * @param dialogId
     * @param remainingTime
     */
    @Override
    public void onWarning(byte dialogId, long remainingTime) {

        try {
            // Only the foreground timer (100) shows a warning.
            if(dialogId == 100) {
                // At most one warning per timer cycle. Once set here, the flag stays set even when
                // no dialog is shown (remaining time above the warning time, or no trade session).
                // Only the dialog's dismissal or a timer reset clears it.
                if(sessionPending.compareAndSet(false, true)) {
                    if (IdleTimeoutManager.getInstance().getMainRemaining() <= AppSettings.getInstance().getIdleWarningTime()) {
                        // dont show if not logged in trade session
                        if(!AppSettings.getInstance().isTradeLoggedIn())  return;
                        tradeDialog = new TimeoutDialog(this, remainingTime, IdleTimeoutManager.getInstance().getTimeout((byte) 100));
                        tradeDialog.show();
                        tradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                sessionPending.set(false);
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Handle idle timeout
     *
     * @param dialogId
     */
    @Override
    public void onExpired(byte dialogId) {

        // Timers stop first, even when no session is logged in.
        if (dialogId == 100 || dialogId == 101) {

            // release timer
            try {
                IdleTimeoutManager.getInstance().stopTimers();
            }
            catch (Exception e) {}

            // Expiry after logout is ignored.
            if(!AppSettings.getInstance().isTradeLoggedIn() && !AppSettings.getInstance().isQuoteLoggedIn())    return;

            if(tradeDialog != null) {
                tradeDialog.dismiss();
                tradeDialog = null;
            }

            // inform foreground user
            logout();

            // record type of logged-off
            AppSettings.getInstance().setQueueModeByte(dialogId);
        }
    }

    /**
     * Callback when the trade connection is lost
     */
    @Override
    public void initialize() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A lost trade connection is ignored when trade is not logged in or the user is on
                // a login screen.
                if (!AppSettings.getInstance().isTradeLoggedIn() ||
                    ScreenName.LOGIN.equals(getCurrentScreen()) ||
                    ScreenName.TWO_FACTOR_AUTHEN_LOGIN.equals(getCurrentScreen()) ) {
                    return;
                }
                if (AppSettings.getInstance().isAutoReconnectEnabled()) {
                    startReconnectTask();
                } else {
                    onNetworkLost();
                }
            }
        });
    }

    /**
     * Reconnect to server
     */
    public void startReconnectTask() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // reconnectShowing doubles as the in-progress guard, so concurrent triggers (a
                // push broadcast, a trade loss) start only one reconnect loop.
                if (!reconnectShowing.get()) {
                    showReconnecting();

                    try {
                        // Existing connections are closed before retrying, and failures while
                        // closing are ignored.
                        ConnectionManager.getInstance().disconnectAll();
                    } catch (Exception e) {
                    }

                    try {
                        TradeDispatcher.getInstance().closeSession(AppSettings.getInstance().getTradeRegion());
                    } catch (Exception e) {
                    }

                    // Each new reconnect loop starts counting failures from zero.
                    retryCount = 0;
                    reconnectThread = new Thread(reconnectTask);
                    reconnectThread.start();
                    reconnectThread = null;
                }
            }
        });
    }

    /**
     * re-connect callback
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Every attempt, the first included, waits the reconnect interval. An interrupt
                // ends the attempt with no retry scheduled.
                Thread.sleep(AppSettings.getInstance().getReconnectInterval());

                if(AppSettings.getInstance().isTradeLoggedIn()) {
                    // A trade login reconnects the trade session first, and the result arrives in
                    // onResult. Otherwise only the device session is reconnected.
                    reconnectTradeSession();
                }
                else {
                    reconnectDeviceSession();
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     *  Reconnect trade session
     */
    private void reconnectTradeSession() {
        try {
            TradeDispatcher.getInstance().init(AppSettings.getInstance().getTradeRegion(), this);
        }
        catch (Exception e) {
            // Retry for certain amount of times
            retryReconnect();
        }
    }

    /**
     *  Reconnect device session
     */
    private void reconnectDeviceSession() {
        try {

            // Start marketdata manager and wait for response
            MarketDataManager.getInstance().setListener(this);
            // The outcome comes back through the StatusListener callbacks below (onQuoteLoginDone,
            // onFailed, onQuoteLoginError). A thrown exception counts as a failed attempt. The login
            // is made as the running session's broker and user, a guest's as well as a trade
            // user's.
            MarketDataManager.getInstance().start(this,
                Session.getInstance().getBrokerId(),
                Session.getInstance().getQuoteServiceUserId(), this.getPackageName());
        }
        catch (Exception e) {
            // Retry for certain amount of times
            retryReconnect();
        }
    }

    /**
     * Retry reconnect
     */
    private void retryReconnect() {
        // Worked example: with a retry count of 3 and a positive interval, failures raise
        // retryCount to 1 and then 2, each starting another attempt. The third failure makes it 3,
        // which is not below 3, so the loop gives up. That is 3 attempts in all, including the
        // first from startReconnectTask. A count or interval of 0 gives up on the first failure.
        if(AppSettings.getInstance().getReconnectRetryCount() > 0 && AppSettings.getInstance().getReconnectInterval() > 0 &&
            ++retryCount < AppSettings.getInstance().getReconnectRetryCount()) {
            reconnectThread = new Thread(reconnectTask);
            // Attempts run one after another: a new thread starts only after the previous attempt
            // has failed.
            reconnectThread.start();
            reconnectThread = null;
        }
        else {
            // Giving up flags the failure for showPendingDialog on the next resumed screen, then
            // logs out.
            dismissReconnecting();
            AppSettings.getInstance().setReconnectFailed(true);
            logout();
        }
    }

    /**
     * Callback with the trade reconnection result
     * @param verification
     */
    @Override
    public void onResult(BrokerType brokerType, final VerificationInfo verification) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An unverified result continues with the device session reconnect.
                if (!verification.getVerified()) {
                    reconnectDeviceSession();
                } else {
                    // Any other result marks the reconnect as failed. It then logs out when a
                    // phone number is present, and otherwise counts as one more failed attempt.
                    AppSettings.getInstance().setReconnectFailed(true);

                    // Send logout if trade verification data is not empty
                    if (!EmptyChecks.isEmpty(verification.getPhoneNumber())) {
                        logout();
                    } else {
                        retryReconnect();
                    }
                }
            }
        });
    }

    /**
     * Callback when device reconnection is successful
     */
    @Override
    public void onQuoteLoginDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared so later status messages do not re-enter this flow.
                MarketDataManager.getInstance().clearListener();
                hideLoading();
                // RECONNECT_SUCCESS is broadcast only when a reconnect dialog was showing, so
                // screens refresh only after an actual reconnect.
                if (reconnectShowing.get()) {
                    dismissReconnecting();
                    Intent intent = new Intent();
                    intent.setAction("RECONNECT_SUCCESS");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Callback when device reconnection is failed
     */
    @Override
    public void onFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A retry happens only while a session is still logged in with auto-reconnect on;
                // otherwise the failure is ignored.
                if ((AppSettings.getInstance().isQuoteLoggedIn() || AppSettings.getInstance().isTradeLoggedIn()) &&
                    AppSettings.getInstance().isAutoReconnectEnabled()) {
                    MarketDataManager.getInstance().clearListener();
                    retryReconnect();
                }
            }
        });
    }

    /**
     * Callback when device reconnection reports an error code
     */
    @Override
    public void onQuoteLoginError(int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Error codes are treated the same as a failed reconnection.
                if ((AppSettings.getInstance().isQuoteLoggedIn() || AppSettings.getInstance().isTradeLoggedIn()) &&
                    AppSettings.getInstance().isAutoReconnectEnabled()) {
                    MarketDataManager.getInstance().clearListener();
                    retryReconnect();
                }
            }
        });
    }

    /**
     * Check whether user is currently signed off
     * If user has signed off elsewhere, logout user and return to login screen
     */
    private boolean checkLoginState() {

        // Login-type and splash screens are exempt. On any other screen, an empty TGT means the
        // session has ended, so the user is logged out.
        if (!getCurrentScreen().equals(ScreenName.LOGIN) &&
            !getCurrentScreen().equals(ScreenName.SPLASH_SCREEN) &&
            !getCurrentScreen().equals(ScreenName.TWO_FACTOR_AUTHEN_LOGIN) &&
            !getCurrentScreen().equals(ScreenName.OAUTH_LOGIN_WECHAT) &&
                EmptyChecks.isEmpty(Session.getInstance().getTgt())) {

            logout();
            return false;
        }
        return true;
    }

    /**
     * Show the disconnection dialog for network disconnection
     */
    public void handleNetworkDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.getInstance().log(this.getClass().getName(), "Network Disconnected");
                    // The pending flag is cleared by showDisconnectDialog only when the dialog is
                    // actually shown in the foreground.
                    AppSettings.getInstance().setDisconnectNoticePending(true);
                    showDisconnectDialog(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback on network connection lost
     */
    public void onNetworkLost() {
        // When logged in, the user is logged out and the disconnect notice is left pending.
        // Otherwise the splash screen shows a dialog that restarts the app on dismiss, and other
        // screens show only the notice.
        if(AppSettings.getInstance().isQuoteLoggedIn() || AppSettings.getInstance().isTradeLoggedIn()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.getInstance().log(this.getClass().getName(), "Network Disconnected");
                        AppSettings.getInstance().setDisconnectNoticePending(true);
                        logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if(!ScreenName.SPLASH_SCREEN.equals(getCurrentScreen())) {
                handleNetworkDisconnected();
            } else {
                // Called directly rather than posted, so this path must already be on the main
                // thread, as broadcast receivers are.
                showDisconnectDialog(true);
            }
        }
    }

    /**
     *  Show timeout dialog
     *  @param timerId timeout timer id
     */
    private void showTimeoutDialog(byte timerId) {

        // Shown only in the foreground. The queue-mode reset is inside this branch, so a
        // background call leaves the notice for the next resume.
        if(AppState.getInstance().isReady()) {
            if(timerId == 101) {
                // Milliseconds to whole minutes with integer division, e.g. 1,800,000 ms gives 30
                // and 90,000 ms gives 1.
                int minute = (int)(AppSettings.getInstance().getBackgroundTimeout() / 1000 / 60);
                if(energyDialog == null) {
                    energyDialog = new ErrorDialog(this, getString(R.string.idle_timeout_message, minute));
                    energyDialog.show();
                    // set instance to null upon dismissing
                    energyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            energyDialog = null;
                        }
                    });
                }
            }
            else if(timerId == 100) {
                int minute = (int)(AppSettings.getInstance().getIdleTimeout() / 1000 / 60);
                if(energyDialog == null) {
                    energyDialog = new ErrorDialog(this, getString(R.string.idle_timeout_message, minute));
                    energyDialog.show();
                    // set instance to null upon dismissing
                    energyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            energyDialog = null;
                        }
                    });
                }
            }

            // reset flag
            AppSettings.getInstance().setQueueModeByte((byte)-1);
        }
    }

    /**
     * show the disconnection dialog with option to restart application
     * @param closeApp
     */
    protected void showDisconnectDialog(final boolean closeApp) {

        if(AppState.getInstance().isReady()) {
            try {
                if(disconnectDialog == null) {
                    disconnectDialog = new ErrorDialog(this, getString(R.string.network_disconnected_message));
                    // create dismiss listener to restart application
                    disconnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            disconnectDialog = null;
                            // With closeApp set, dismissing the dialog restarts the application.
                            if(closeApp) {
                                restartApplication();
                            }
                        }
                    });

                    // show the dialog
                    disconnectDialog.show();
                }

                // Set to disable the dialog to be shown two times
                AppSettings.getInstance().setDisconnectNoticePending(false);
            }
            catch (Exception e) {}
        }
    }

    /**
     * Show maintenance notice dialog
     */
    protected void showMaintenanceDialog() {
        if(AppState.getInstance().isReady()) {
            try {
                if(maintenanceDialog == null) {
                    maintenanceDialog = new MessageDialog(this, getString(R.string.maintenance_title), getString(R.string.maintenance_message));
                    // dismiss listener to release instance
                    maintenanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            maintenanceDialog = null;
                        }
                    });

                    // show the dialog
                    maintenanceDialog.show();
                }

                // disable the dialog to be shown two times
                AppSettings.getInstance().setMaintenanceNoticePending(false);

            }
            catch (Exception e) {}
        }
    }

    /**
     * Prompt the user to disable battery optimization if it is not turned off
     */
    private void checkBatteryOptimization() {

        // Starts true, so a missing or unparsable stored date leads to a prompt.
        boolean flag = true;

        // check settings
        if(!AppSettings.getInstance().isBatteryReminderEnabled()) {
            return;
        }

        if(getCurrentScreen().equals(ScreenName.SPLASH_SCREEN))     return;

        // Battery-optimization exemption exists only from API 23 (M).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // check if reminded within the configured number of days
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Date now = Calendar.getInstance().getTime();
            SharedPreferences pref = getSharedPreferences(Sha256.sha256Hex(getPackageName().getBytes()), Context.MODE_PRIVATE);

            String dateStr = null;
            if(pref.contains(PreferenceKey.ENERGY_OPTIMIZE_REMINDER.getEncodedKey())) {
                dateStr = pref.getString(PreferenceKey.ENERGY_OPTIMIZE_REMINDER.getEncodedKey(), null);
            }
            else {
                flag = true;
            }

            if(!EmptyChecks.isEmpty(dateStr)) {
                try {
                    // The stored day parses to local midnight, so the count is whole days since
                    // then. With 7 reminder days, a reminder 8 days ago prompts again, while
                    // exactly 7 days does not.
                    Date date = df.parse(dateStr);

                    if(((now.getTime() - date.getTime()) / (1000*60*60*24)) > AppSettings.getInstance().getBatteryReminderDays()) {
                        flag = true;
                    }
                    else {
                        flag = false;
                    }

                } catch(ParseException e) {
                }
            }

            // prompt for power optimization usage
            if(!pm.isIgnoringBatteryOptimizations(packageName) && flag && batteryDialog == null) {
                // Dialog id 41 must match the case in pushReceiver, where the answer and date are
                // recorded.
                batteryDialog = new TwoButtonDialog(this, (byte) 41,
                    " ", getString(R.string.battery_optimization_message), getString(R.string.battery_optimization_confirm),
                    getString(R.string.battery_optimization_cancel));

                batteryDialog.show();
                // Not cancelable, so the user must press a button, which broadcasts the result.
                batteryDialog.setCancelable(false);
                batteryDialog.setCanceledOnTouchOutside(false);
                batteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // set instance to null upon dismissing
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        batteryDialog = null;
                    }
                });

            }
        }

    }

    /**
     * To avoid animation on activities
     */
    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
        // Zero animation resources disable the transition for every start made through this
        // activity, restarts included.
        overridePendingTransition(0, 0);
    }

    /**
     * Called from fragmentReceiver on a SWITCH_FRAGMENT broadcast; fragmentId and argument may be
     * null.
     */
    protected abstract void switchFragment(FragmentId fragmentId, Bundle argument);

    /**
     * Called on every resume, after the trade listeners are registered.
     */
    protected abstract void onStartListening();

    /**
     * Called from onPause, before the background idle timer starts.
     */
    protected abstract void onStopListening();

    /**
     * Called during onCreate to select the style attributes for ThemeAttributes.
     */
    protected abstract int[] getToolbarIds();

    /**
     * Without a call to super, the bundle stays empty, so view and fragment state are not saved
     * for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Default does nothing. onResume calls it when auto-login is enabled and AppState is alerting.
     */
    protected void onAutoLogin() {
    }
}
