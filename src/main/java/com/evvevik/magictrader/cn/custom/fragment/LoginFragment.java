/*
 * Runs the trade login screen: it checks the typed username and password, keeps or clears the
 * saved username, and drives a chain of asynchronous steps that ends in a trade session, a quote
 * login and a disclaimer check. A login tap sends a ping, onData starts the trade login with the
 * IP it receives, and onResult stores the session token and, for a mapped broker, starts the quote
 * login with that token. onQuoteLoginDone then queries the disclaimer status, and onSeen or a
 * disclaimer broadcast leads to onLoginSuccess, which shows a result dialog and navigates on. The
 * fields loginToken, lastLoginTime and tfaPending carry state between these callbacks, which post
 * their UI work through handler. Failures end in a dialog, and leaving the screen without a trade
 * account falls back to a quote login with a default user id.
 */
package com.evvevik.magictrader.cn.custom.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.listener3.DataListener;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.dispatch4.RequestExecutor;
import com.evvevik.request.parse.ServerInfoParser;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.dispatch.DisclaimerRequestSender;
import com.evvevik.disclaimer.listener.ContentListener;
import com.evvevik.disclaimer.listener.ErrorCodeListener;
import com.evvevik.disclaimer.listener.SeenListener;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.disclaimer.response.json.ContentResponse;
import com.evvevik.disclaimer.response.json.SeenResponse;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.dialog.NetworkErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.NoMappingDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.ShutdownListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.trade.filter.UniqueCountFilter;
import com.evvevik.magictrader.cn.trade.filter.OrderCountFilter;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.HashSet;

public class LoginFragment extends BaseFragment implements View.OnClickListener, SeenListener, ErrorCodeListener, ContentListener, DataListener, MarketDataManager.StatusListener, TfaAuthListener, ShutdownListener, RecordResultListener
{
	Unbinder unbinder;

	@BindView(R.id.ivLoginPageLogo) ImageView ivLoginPageLogo;
    @BindView(R.id.ivLoginPageUserLogo) ImageView ivLoginPageUserLogo;
    @BindView(R.id.ivLoginPagePwdLogo) ImageView ivLoginPagePwdLogo;
    @BindView(R.id.ivLoginPageDropLogo) ImageView ivLoginPageDropLogo;
    @BindView(R.id.ivLoginPageVisibleLogo) ImageView ivLoginPageVisibleLogo;
    @BindView(R.id.etLoginPageUsername) EditText etLoginPageUsername;
    @BindView(R.id.etLoginPagePwd) EditText etLoginPagePwd;
    @BindView(R.id.btnLoginPageLoginButton) Button btnLoginPageLoginButton;
    @BindView(R.id.btnLoginPageSettingButton) Button btnLoginPageSettingButton;
    @BindView(R.id.cbLoginPageSaveUsernameLabel) CheckBox cbLoginPageSaveUsernameLabel;
    @BindView(R.id.tvLoginPageSaveUsernameLabel) TextView tvLoginPageSaveUsernameLabel;
    @BindView(R.id.tvLoginPageOpenAccountLabel) AutoResizeTextView tvLoginPageOpenAccountLabel;
    @BindView(R.id.tvLoginPageForgetPwdLabel) AutoResizeTextView tvLoginPageForgetPwdLabel;
    @BindView(R.id.tvAppVersion ) TextView tvAppVersion;

    /**
     * Tracks whether the password field currently uses the visible-password input type; false
     * matches the masked type that setupViews sets.
     */
    private boolean passwordVisible = false;
    /**
     * Set when the TFA screen is opened, and cleared when a disclaimer is declined. While true,
     * onDestroyView skips the default quote login.
     */
    private boolean tfaPending = false;

    /**
     * Read from the fragment arguments and passed unchanged into the bundle for the screen opened
     * after a successful login. It is null when no arguments were given and "" when the arguments
     * lack the key.
     */
    private String quoteNum = null;
    private Market quoteMarket = null;

    /**
     * Written by onResult and read by onLoginSuccess, which formats it into the success message
     * when it is non-empty.
     */
    private String lastLoginTime = null;

    /**
     * Holds the token of the last connected session. onResult replaces its contents and the
     * broker-disclaimer branch of disclaimerReceiver reads it to retry the quote login.
     */
    private StringBuffer loginToken = new StringBuffer();

    /**
     * Index into AppSettings.getIntValues(), used to pick the broker value for the mapping check
     * and for both disclaimer requests. It stays 0 when no arguments or no key are given.
     */
    private int brokerPosition = 0;

    /**
     * Built in onCreateView and registered in registerReceivers, so registerReceivers must not run
     * before the view is created.
     */
    private BroadcastReceiver disclaimerReceiver = null;
    private IntentFilter disclaimerFilter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must happen before showAppVersion and setupViews, which both use the bound
        // views; the Unbinder is released at the end of onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();

        if(bundle != null){
            // The keys "DETAILSQUOTE_NUM" and "DETAILSQUOTE_MAKRET" are the same strings that the
            // dismiss handler in onLoginSuccess writes, so both places must change together.
            brokerPosition = bundle.getInt("BROKER_IDS_POS");
            quoteNum = bundle.getString("DETAILSQUOTE_NUM", "");
            quoteMarket = (Market) bundle.getSerializable("DETAILSQUOTE_MAKRET");
        }

        showAppVersion();
        setupViews();

        // The receiver handles two actions, and both read a boolean "OPTION" extra.
        disclaimerFilter = new IntentFilter();
        disclaimerFilter.addAction("FIRSTTIME_DISCLAIMER_ACTION");
        disclaimerFilter.addAction("BROKER_DISCLAIMER_ACTION");

        disclaimerReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {

                // getAction() is compared by string, so each action name here must match the one
                // added to disclaimerFilter.
                if(intent.getAction().equals("FIRSTTIME_DISCLAIMER_ACTION")) {
                    // An OPTION of true goes straight to onLoginSuccess; false or a missing extra
                    // takes the else branch, which undoes the login.
                    if (intent.getBooleanExtra("OPTION", false)) {
                        onLoginSuccess();
                    } else {
                        // Clearing tfaPending lets onDestroyView start the default quote login
                        // again. The current session is logged out before its account cache is
                        // cleared, both for the region that is current now.
                        tfaPending = false;
                        TradeDispatcher.getInstance().logoutCurrent();
                        TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
                        getParentActivity().hideLoading();
                    }
                } else if(intent.getAction().equals("BROKER_DISCLAIMER_ACTION")) {
                    if (intent.getBooleanExtra("OPTION", false)) {

                        // fails when no trade region is set
                        AppSettings.getInstance().getTradeRegion().ordinal();

                        // Streaming states are cleared before the quote login restarts with the
                        // stored token, the same pair of steps onResult uses for a mapped broker.
                        StreamingQuoteManager.getInstance(null).clearStates();

                        // Loading is shown here because this path starts a new quote login, whose
                        // callbacks hide it again.
                        getParentActivity().showLoading();
                        loginWithToken(loginToken.toString());

                    } else {
                        tfaPending = false;
                        TradeDispatcher.getInstance().logoutCurrent();
                        TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
                        getParentActivity().hideLoading();
                    }
                }
            }
        };

        return view;
    }

    /**
     * Builds the version label from the package info. For example, versionName "2.1" and
     * versionCode 35 give "v2.1.35".
     */
    private void showAppVersion() {
        String version = "";
        PackageInfo mPackageInfo = null;

        try {
            mPackageInfo = getParentActivity().getPackageManager().getPackageInfo(
                    getParentActivity().getPackageName(), 0);

            version = String.format("v%s.%s", mPackageInfo.versionName, String.valueOf(mPackageInfo.versionCode));

        } catch (PackageManager.NameNotFoundException e) {
        }
        // When the package lookup fails, the exception is ignored and the label is set to an empty
        // string.
        tvAppVersion.setText(version);
    }

    private void setupViews()
    {
        // The password starts masked, which agrees with passwordVisible being false.
        etLoginPagePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Only these four views route taps to onClick; other bound views get no listener here.
        ivLoginPageVisibleLogo.setOnClickListener(this);
        btnLoginPageLoginButton.setOnClickListener(this);
        btnLoginPageSettingButton.setOnClickListener(this);
        tvLoginPageOpenAccountLabel.setOnClickListener(this);

        // Prefills the username and ticks the checkbox when a username was saved earlier.
        restoreSavedUsername();
    }

    /**
     * Starts the quote login using the default_quote_user_id string resource as the token, the
     * same path loginWithToken uses for a real session token.
     */
    public void loginWithDefaultUser()
    {
        String userId = getString(R.string.default_quote_user_id);

        loginWithToken(userId);
    }

    @Override
    public FragmentId getFragmentId()
    {
        return FragmentId.TRADE_LOGIN;
    }

    /**
     * Listeners are added for the current trade region, so unregisterReceivers removes the same
     * registrations only if the region has not changed in between.
     */
    @Override
    public void registerReceivers()
    {
        MarketDataManager.getInstance().setListener(this);
        MessageRouter.getInstance().addHandler(this);
        TradeDispatcher.getInstance().addMarginInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().addConfirmationListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().addAccountStatusListener(AppSettings.getInstance().getTradeRegion(), this);

        // disclaimerReceiver and disclaimerFilter come from onCreateView; registering before that
        // would pass null.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(disclaimerReceiver, disclaimerFilter);

        DisclaimerNotifier.getInstance().addSeenListener(this);
        DisclaimerNotifier.getInstance().addErrorCodeListener(this);
        DisclaimerNotifier.getInstance().addContentListener(this);
    }

    /**
     * Mirrors registerReceivers step by step, so a listener added there must also be removed here.
     */
    @Override
    public void unregisterReceivers()
    {
        MarketDataManager.getInstance().clearListener();
        MessageRouter.getInstance().removeHandler(this);
        TradeDispatcher.getInstance().removeMarginInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().removeConfirmationListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().removeAccountStatusListener(AppSettings.getInstance().getTradeRegion(), this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(disclaimerReceiver);

        DisclaimerNotifier.getInstance().removeSeenListener(this);
        DisclaimerNotifier.getInstance().removeErrorCodeListener(this);
        DisclaimerNotifier.getInstance().removeContentListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The quote login with the default user id starts only when no TFA step is pending, the
        // trade region has no account code, and the quote side is not logged in. A LOGIN entry on
        // top of the back stack is popped first so this screen is not returned to.
        if (!tfaPending &&
                EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))
                && !AppSettings.getInstance().isQuoteLoggedIn()
                ) {
            // Looks at the page below this one before the default login starts.
            ScreenName previousPage = BackPageStack.peekPreviousPage(getParentActivity());

            if (previousPage.equals(ScreenName.LOGIN))
                BackPageStack.popPage(getParentActivity());

            loginWithDefaultUser();
        }

        // Unbinding comes last; loginWithDefaultUser before it reads only resources and the parent
        // activity, not bound views.
        unbinder.unbind();
    }

    /**
     * For the login button, the username is checked before the password, so when both are empty
     * only the username dialog is shown.
     */
    @Override
    public void onClick(View view)
    {
        // The icon is set to the state a tap would switch to: password_visible while masked and
        // password_invisible while shown.
        if (view.equals(ivLoginPageVisibleLogo))
        {
            if(passwordVisible)
            {
                etLoginPagePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivLoginPageVisibleLogo.setImageResource(R.drawable.password_visible);
            }
            else
            {
                etLoginPagePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivLoginPageVisibleLogo.setImageResource(R.drawable.password_invisible);
            }
            // The flag is flipped after the input type is applied, so it always describes the
            // current field state.
            passwordVisible = !passwordVisible;
        }
        else if (view.equals(btnLoginPageLoginButton))
        {
            // handle empty entry
            if (!EmptyChecks.isEmpty(etLoginPageUsername)
                    && !EmptyChecks.isEmpty(etLoginPagePwd))
            {
                // The checkbox decides whether the typed username is stored. Storing "" makes
                // restoreSavedUsername skip the prefill on the next visit.
                if (cbLoginPageSaveUsernameLabel.isChecked()) {
                    saveUsername(etLoginPageUsername.getText().toString());
                }
                else {
                    saveUsername("");
                }

                // The loading indicator is posted through handler, while the ping below is sent
                // directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getParentActivity().showLoading();
                    }
                });

                // Only a LibraryNotLoadedException is handled here, and it is reported through
                // onFailed, which hides the loading indicator again.
                try {
                    RequestExecutor.getInstance().sendPing();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                    onFailed();
                }
            }
            else if(EmptyChecks.isEmpty(etLoginPageUsername))
                new MessageDialog(getParentActivity(), getString(R.string.dialog_login_user_name_cannot_be_empty_title), getString(R.string.dialog_login_user_name_cannot_be_empty)).show();
            else if(EmptyChecks.isEmpty(etLoginPagePwd))
                new MessageDialog(getParentActivity(),getString(R.string.dialog_login_password_cannot_be_empty_title) ,  getString(R.string.dialog_login_password_cannot_be_empty)).show();
        }
        else if (view.equals(tvLoginPageOpenAccountLabel))
        {
            // The open-account fragment gets no arguments.
            sendFragmentSwitch(FragmentId.TRADE_OPEN_ACCOUNT, null);
        }
        else if (view.equals(btnLoginPageSettingButton))
        {
            // The current page is pushed first so the settings screen can come back here.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.SETTING, bundle);
        }
    }

    private void restoreSavedUsername()
    {
        // The preferences file name is the SHA-256 hex of the package name.
        // saveUsername must build exactly the same name and key.
        SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        // A missing entry reads as "", which leaves the field empty and the checkbox unchanged.
        String savedUsername = prefs.getString(PreferenceKey.LOGIN_ID.getEncodedKey(), "");

        if (!EmptyChecks.isEmpty(savedUsername))
        {
            etLoginPageUsername.setText(savedUsername);
            cbLoginPageSaveUsernameLabel.setChecked(true);
        }
    }

    /**
     * Writes the username under the same preferences name and key that restoreSavedUsername reads;
     * an empty string overwrites any earlier value.
     */
    private void saveUsername(String username)
    {
        SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the login request goes out.
        prefs.edit().putString(PreferenceKey.LOGIN_ID.getEncodedKey(), username).commit();
        // accept existing value to be overwritten
    }

    /**
     * HK is always included. SH and SZ depend on special flags, and US needs any one of three
     * flags. For example, special flags holding only "MT_CCOG" and flags holding
     * "MT_US_SNAPSHOT_DELAY" give {HK, SH, US}.
     */
    private HashSet<com.evvevik.disclaimer.model.Market> getSupportedMarkets() {
        HashSet<com.evvevik.disclaimer.model.Market> markets = new HashSet<>();
        markets.add(com.evvevik.disclaimer.model.Market.HK);

        if ( FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG")) {
            markets.add(com.evvevik.disclaimer.model.Market.SH);
        }

        if ( FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ")) {
            markets.add(com.evvevik.disclaimer.model.Market.SZ);
        }

        if ( FlagRegistry.getInstance().getFlags().contains("MT_US_STREAMING")
                || FlagRegistry.getInstance().getFlags().contains("MT_US_SNAPSHOT_I") || FlagRegistry.getInstance().getFlags().contains("MT_US_SNAPSHOT_DELAY")) {
            markets.add(com.evvevik.disclaimer.model.Market.US);
        }

        return markets;
    }

    /**
     * With the disclaimer enabled, this queries whether the user has seen the disclaimer; the
     * answer arrives in onSeen or onErrorCode.
     */
    @Override
    public void onQuoteLoginDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.getInstance().isDisclaimerEnabled()) {
                    try {
                        // The broker value at brokerPosition is sent as a string with the
                        // platform, package name, typed username and market set. onLoginSuccess
                        // sends the same five arguments to submitStatus.
                        DisclaimerRequestSender.getInstance().queryStatus(String.valueOf(AppSettings.getInstance().getIntValues().get(brokerPosition)),
                                Platform.ANDROID, getParentActivity().getPackageName(), etLoginPageUsername.getText().toString(), getSupportedMarkets());
                    } catch (LibraryNotLoadedException e) {
                        e.printStackTrace();
                        // If the disclaimer library is not loaded, loading is hidden and a network
                        // error dialog is shown instead of the query.
                        getParentActivity().hideLoading();
                        new NetworkErrorDialog(getParentActivity()).show();
                    }
                }
            }
        });
    }

    /**
     * Reports a failure with an empty code and message for the current trade region.
     * showLoginError then picks the dialog from the region and that code.
     */
    @Override
    public void onFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();

                BrokerType broker = AppSettings.getInstance().getTradeRegion();
                showLoginError(broker, "", "");

            }
        });
    }

    /**
     * For regions other than BOCI, the message built below is shown. The BOCI branch of
     * showLoginError ignores the message and treats the first string as the code.
     */
    @Override
    public void onQuoteLoginError(final int errorCode) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();

                BrokerType broker = AppSettings.getInstance().getTradeRegion();
                // The quote-side error code is appended to the message. For example, code 3 gives
                // "...(3)".
                showLoginError(broker, getString(R.string.trade_login_fail), getString(R.string.quote_login_error) + "(" + errorCode + ")");
            }
        });
    }

    /**
     * Called with the trade session result. A connected session moves on to the quote login, and a
     * failed one ends with an error dialog.
     */
    @Override
    public void onResult(final BrokerType brokerType, final SessionState state) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state.isConnected()) {
                    // setLength(0) before append replaces the old token instead of adding to it.
                    loginToken.setLength(0);
                    loginToken.append(state.getToken());
                    // lastLoginTime is taken from state.getLoginInfo(). When non-empty, the success
                    // dialog shows it.
                    lastLoginTime = state.getLoginInfo();

                    // Only a value of 100 at brokerPosition continues to the quote login with the
                    // session token; any other value shows NoMappingDialog.
                    if (AppSettings.getInstance().getIntValues().get(brokerPosition) == 100) {

                        StreamingQuoteManager.getInstance(null).clearStates();

                        loginWithToken(loginToken.toString());

                    } else {
                        NoMappingDialog dialog = new NoMappingDialog(getParentActivity());
                        dialog.show();

                    }


                } else {
                    // A failed session clears lastLoginTime so a stale value never reaches a later
                    // success dialog.
                    lastLoginTime = null;

                    getParentActivity().hideLoading();
                    // The session's error code and message go to showLoginError, where the code
                    // picks the BOCI dialog.
                    showLoginError(brokerType, state.getErrorCode(), state.getErrorMessage());
                }
            }
        });

    }

    /**
     * Uses the IP from the server info to start the trade login with the username and password
     * read from the fields when the posted runnable runs.
     */
    @Override
    public void onData(final ServerInfoParser parser)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // BOCI uses the login overload that also takes the parent activity; every other
                // region uses the one without it.
                switch(AppSettings.getInstance().getTradeRegion()) {
                    case BOCI:
                        TradeDispatcher.getInstance().login(AppSettings.getInstance().getTradeRegion(), getParentActivity(), etLoginPageUsername.getText().toString(), etLoginPagePwd.getText().toString(), parser.getIp(), "");
                        break;
                    default:
                        TradeDispatcher.getInstance().login(AppSettings.getInstance().getTradeRegion(), etLoginPageUsername.getText().toString(), etLoginPagePwd.getText().toString(), parser.getIp(), "");
                        break;
                }
            }
        });
    }

    /**
     * A seen disclaimer goes to onLoginSuccess, which is called directly because it posts its own
     * UI work. An unseen one shows a network error dialog.
     */
    @Override
    public void onSeen(SeenResponse seenResponse)
    {
        if (seenResponse.isSeen())
            onLoginSuccess();
        else
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    NetworkErrorDialog dialog = new NetworkErrorDialog(getParentActivity());
                    dialog.show();
                }
            });
        }
    }

    /**
     * Every error code gets the same handling: loading is hidden and a network error dialog is
     * shown.
     */
    @Override
    public void onErrorCode(int errorCode)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                getParentActivity().hideLoading();
                NetworkErrorDialog dialog = new NetworkErrorDialog(getParentActivity());
                dialog.show();
            }
        });
    }

    @Override
    public void onContent(ContentResponse contentResponse)
    {

    }

    /**
     * Records the disclaimer status, then on handler hides loading, prepares the order filters,
     * shows a result dialog and navigates when that dialog is dismissed.
     */
    private void onLoginSuccess()
    {
        try {
            // If the disclaimer library is missing, the exception is only printed and the success
            // dialog below is still shown.
            DisclaimerRequestSender.getInstance().submitStatus(String.valueOf(AppSettings.getInstance().getIntValues().get(brokerPosition)),
                    Platform.ANDROID, getParentActivity().getPackageName(), etLoginPageUsername.getText().toString(), getSupportedMarkets());
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                getParentActivity().hideLoading();

                // Both filters are set up with the parent activity before the dialog appears, so
                // they are ready on the screen opened after dismissal.
                OrderCountFilter.getInstance().init(getParentActivity());
                UniqueCountFilter.getInstance().init(getParentActivity());

                Dialog d;

                // The session's authentication state chooses between the success dialog and the
                // non-mapping account warning.
                if (Session.getInstance().isAuthenticated()) {
                    String message = "";
                    if (!EmptyChecks.isEmpty(lastLoginTime))
                    {
                        message = getString(R.string.trade_login_last_login, lastLoginTime);
                    }

                    String title = getString(R.string.trade_login_success);
                    d = new MessageDialog(getParentActivity(), title, message);
                }
                else
                {
                    String title = getString(R.string.dialog_login_non_mapping_account_warning_title);
                    String message = getString(R.string.dialog_login_non_mapping_account_warning);
                    d = new MessageDialog(getActivity(),title,  message);
                }

                // Navigation happens only after the dialog is dismissed, so the user sees the
                // result before the screen changes.
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ScreenName toUpScreen = BackPageStack.peekPreviousPage(getParentActivity());

                        // A new arguments bundle from BackPageStack carries the quote number and
                        // market that came in through this fragment's arguments.
                        Bundle bundle = BackPageStack.newArguments();
                        bundle.putString("DETAILSQUOTE_NUM", quoteNum);
                        bundle.putSerializable("DETAILSQUOTE_MAKRET", quoteMarket);

                        // Coming from a detail quote (snapshot or streaming) without auto reconnect
                        // goes to the streaming quote. With auto reconnect it goes to the snapshot.
                        // Anything else goes to TRADE_MAIN. All three receive the quote number and
                        // market passed in.
                        if ((toUpScreen == ScreenName.SNAPSHOT_DETAIL_QUOTE || toUpScreen == ScreenName.STREAMING_DETAIL_QUOTE)
                                && !Session.getInstance().isAutoReconnect()) {
                            getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);

                        } else if ((toUpScreen == ScreenName.SNAPSHOT_DETAIL_QUOTE || toUpScreen == ScreenName.STREAMING_DETAIL_QUOTE)
                                && Session.getInstance().isAutoReconnect()) {
                            getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);

                        } else {
                            getParentActivity().switchScreen(ScreenName.TRADE_MAIN, bundle);
                        }
                    }
                });

                d.show();
            }
        });
    }

    /**
     * Starts the quote login with the trade_login_default_broker_id integer resource, the given
     * token and the package name. Quote-side results reach this fragment as the listener set in
     * registerReceivers.
     */
    private void loginWithToken(String token) {
        MarketDataManager.getInstance().start(getParentActivity(), getResources().getInteger(R.integer.trade_login_default_broker_id),
                token, getParentActivity().getPackageName());
    }

    @Override
    public void onChildFragmentSwitch(FragmentId destId, Bundle bundle)
    {

    }

    /**
     * Only BOCI maps codes to specific dialogs; every other region shows trade_login_fail with the
     * given message. Within BOCI, the message argument is not used.
     */
    private void showLoginError(BrokerType type, String code, String message) {

        switch (type) {

            case BOCI:
                 // The TIMEOUT and DEFAULT categories are compared by their string form, ignoring
                 // case, before any numeric parsing.
                 if(code.equalsIgnoreCase(ErrorCode.ErrorCategory.TIMEOUT.toString())){
                     showTimeoutError(type);
                 }else  if(code.equalsIgnoreCase(ErrorCode.ErrorCategory.DEFAULT.toString())){
                     showDefaultError(type);
                 }else{
                     String errorTitle, errorMessage;
                     try{
                         // The code must parse as a short. Text that does not parse falls to the
                         // catch, which shows the same dialog as the default case.
                         switch(Short.parseShort(code)){
                             case 1:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_1).toString();
                                 break;
                             case 2:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_2).toString();
                                 break;
                             case 3:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_3).toString();
                                 break;
                             case 4:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_2).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_4).toString();
                                 break;
                             // Code 5 uses the same title and error_7 message as code 7.
                             case 5:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_7).toString();
                                 break;
                             case 7:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_7).toString();
                                 break;
                             // Code 6 and any other number not listed get the error_99 message.
                             default:
                                 errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                                 errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_99).toString();
                                 break;
                         }
                     }  catch (NumberFormatException e){
                         // A code that is not a number gets the same title and message as the
                         // default case above.
                         errorTitle = getParentActivity().getText(R.string.error_dialog_boci_login_error_dialog_title_1).toString();
                         errorMessage = getParentActivity().getText(R.string.error_dialog_boci_login_error_99).toString();
                     }

                     MessageDialog dialog = new MessageDialog(getParentActivity(), errorTitle, errorMessage);
                     dialog.show();
                 }
                 break;

            // For non-BOCI regions the code is ignored, and the message may be empty when it comes
            // from onFailed.
            default:
                MessageDialog dialog = new MessageDialog(getParentActivity(), getString(R.string.trade_login_fail), message);
                dialog.show();
        }
    }

    /**
     * Only BOCI shows a timeout dialog; for any other region this does nothing.
     */
    private void showTimeoutError(BrokerType type) {

        switch (type) {
            case BOCI:
                MessageDialog dialog = new MessageDialog(getParentActivity(), getString(R.string.trade_login_fail), getString(R.string.http_timeout_error));
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Only BOCI shows the generic error dialog; for any other region this does nothing.
     */
    private void showDefaultError(BrokerType type) {

        switch (type) {
            case BOCI:
                MessageDialog dialog = new MessageDialog(getParentActivity(), getString(R.string.trade_login_fail), getString(R.string.result_status_code_99));
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Called when the login needs a second factor; it hands the TFA details to the two-factor
     * screen.
     */
    @Override
    public void onResult(final TFAAuthInformation response) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Marks TFA as pending so onDestroyView does not start the default quote login when this
                // screen is left.
                tfaPending = true;

                // The bundle starts as a copy of the back pages and adds the TFA response and the
                // typed username, so the next screen can continue the login and return correctly.
                Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
                bundle.putParcelable("TFA_INFO_RESP", response);
                bundle.putString("INPUT_USERNAME", etLoginPageUsername.getText().toString());

                // fails when no trade region is set
                AppSettings.getInstance().getTradeRegion().ordinal();

                getParentActivity().switchScreen(ScreenName.TWO_FACTOR_AUTHEN_LOGIN, bundle);

            }
        });
    }

    /**
     * Hides loading and opens the reset-password fragment, passing a copy of the back pages so
     * navigation back still works.
     */
    @Override
    public void onShutdown() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                sendFragmentSwitch(FragmentId.GENERAL_SETTING_RESET_PWD, BackPageStack.copyBackPages(getParentActivity()));
            }
        });
    }
}
