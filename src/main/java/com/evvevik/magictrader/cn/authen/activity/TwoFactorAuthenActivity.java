/*
 * Drives the second-factor step of trade login as an abstract activity. It builds a header, a
 * verification-input fragment chosen by the auth type and an optional bottom menu, then reacts to
 * broker, quote-service and disclaimer callbacks until it moves to the trade main screen or back
 * to login. A connected broker session stores its token and starts the quote login through
 * requestPushVerify. onQuoteLoginDone then queries the disclaimer status, and a seen disclaimer or
 * an accepted disclaimer broadcast leads to completeLogin. Subclasses supply code submission,
 * resend and retry through handleLoginFailure, handleLoginFailureWithMessage and onLoginRetry. An
 * IdleTimeoutManager timer with id 102 shows a timeout dialog on expiry and is reset and detached
 * when the activity leaves through switchScreen or the reset-password fragment.
 */
package com.evvevik.magictrader.cn.authen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.dispatch.DisclaimerRequestSender;
import com.evvevik.disclaimer.listener.ContentListener;
import com.evvevik.disclaimer.listener.ErrorCodeListener;
import com.evvevik.disclaimer.listener.SeenListener;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.disclaimer.response.json.ContentResponse;
import com.evvevik.disclaimer.response.json.SeenResponse;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.callback.AuthActionListener;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.authen.input.DialogResultFragment;
import com.evvevik.magictrader.cn.authen.input.OtpLoginFragment;
import com.evvevik.magictrader.cn.authen.input.SelectionInputFragment;
import com.evvevik.magictrader.cn.authen.input.TokenLoginFragment;
import com.evvevik.magictrader.cn.authen.input.TwoFactorInputFragment;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.dialog.NetworkErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.NoMappingDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager.ExpiryListener;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.MarketDataManager.StatusListener;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPasswordFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPwdHeaderFragment;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.trade.callback.NotifyListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.ShutdownListener;
import com.evvevik.magictrader.cn.common.trade.callback.SignalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.DeviceFingerprintStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode.ErrorCategory;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.trade.filter.OrderCountFilter;
import com.evvevik.magictrader.cn.trade.filter.UniqueCountFilter;
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderFragment;

import java.util.HashSet;

public abstract class TwoFactorAuthenActivity extends BaseActivity implements
		SeenListener, ErrorCodeListener, 
		ContentListener, AuthActionListener, ExpiryListener, StatusListener, TfaAuthListener, ShutdownListener, RecordResultListener, SignalListener, NotifyListener {

	@BindView(R.id.flTfaLoginHeader)		protected FrameLayout flTfaLoginHeader;
	@BindView(R.id.flTfaLoginContent)		protected FrameLayout flTfaLoginContent;
	@BindView(R.id.flTfaLoginBottomMenu)	protected FrameLayout flTfaLoginBottomMenu;
	
	/**
	 * Holds the session token from the last connected broker result. It is emptied and refilled in
	 * place, so the receiver's BROKER_DISCLAIMER_ACTION branch can reuse the same token for
	 * requestPushVerify.
	 */
	protected StringBuffer responseMessage = new StringBuffer();
	/**
	 * Username from the launch bundle, reused in every disclaimer query and submission. If
	 * INPUT_USERNAME is absent, StringBuffer.append(null) stores the text "null".
	 */
	protected StringBuffer inputUsername = new StringBuffer();
	/**
	 * Index into AppSettings.getIntValues. Nothing in this class changes it, so every lookup reads
	 * the first entry.
	 */
	private int accountIndex = 0;
	
	/**
	 * Counts failed attempts in handleLoginError while the lock threshold is above one. Nothing in
	 * this class resets it.
	 */
	protected int loginAttempts = 0;
	
	/**
	 * Both flags are copied from the launch bundle in setupAuthFlow and default to false when
	 * their keys are missing.
	 */
	protected boolean allowBindDevice = false;
	protected boolean isDeviceBound = false;
	
	/**
	 * Set only for the EMAIL and SMS auth types, from the auth info's phone number.
	 * getMaskedContact returns an empty string while it is null.
	 */
	protected String contactInfo = null;
	
	/**
	 * Passed as the resend interval only to the TOTP_AYERS fragment. This class never assigns it,
	 * so it stays null unless a subclass sets it.
	 */
	protected String resendInterval = null;
	
	protected BroadcastReceiver actionReceiver = null;
	protected IntentFilter actionFilter = null;
	
	/**
	 * The input fragment currently placed in the content frame. clearInputs and start act on it,
	 * and both skip their work when it is null.
	 */
	protected DialogResultFragment authFragment = null;
	
	/**
	 * Login info text from a connected session. completeLogin shows it in a dialog when it is
	 * non-empty.
	 */
	private String resultMessage = null;
	
	/**
	 * Shared static array returned as-is by getToolbarIds.
	 */
	private final static int[] supportedIds = { R.attr.transition_secondary, R.attr.transition_primary, R.attr.TAB_SELECTED, R.attr.TAB_UNSELECTED };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_trade_authen_default);
		// Binding must come before setupAuthFlow, which reads the bound frame layouts for their
		// container ids.
		ButterKnife.bind(this);
		
		// The receiver and filter are built after this call, but they must exist before
		// onStartListening registers them.
		setupAuthFlow(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));

		// All three actions are handled by the one receiver below. It is registered with
		// LocalBroadcastManager, so only broadcasts sent within this app reach it.
		actionFilter = new IntentFilter();
		actionFilter.addAction("FIRSTTIME_DISCLAIMER_ACTION");
		actionFilter.addAction("BROKER_DISCLAIMER_ACTION");
	    actionFilter.addAction("LOGIN_PAGE_SWITCH_ACTIVITY");
	    
	    final BaseActivity activity = this;
	    // For both disclaimer actions, OPTION true continues the login. False, which is also the
	    // default when the extra is missing, logs out, clears the cached account for the trade
	    // region and returns to the login screen.
	    actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"FIRSTTIME_DISCLAIMER_ACTION")) {
					if (intent.getBooleanExtra(
							"OPTION",
							false)) {
						completeLogin();
					} else {
						TradeDispatcher.getInstance().logoutCurrent();
						TradeDispatcher.getInstance().clearAccountCache(
								AppSettings.getInstance().getTradeRegion());
						switchScreen(ScreenName.LOGIN,
								BackPageStack.popPage(activity));
						hideLoading();
					}
				} else if (intent.getAction().equals(
						"BROKER_DISCLAIMER_ACTION")) {
					if (intent.getBooleanExtra(
							"OPTION",
							false)) {
						AppSettings.getInstance().getTradeRegion().ordinal();

						// Accepting the broker disclaimer clears streaming quote state and
						// restarts the quote login with the token saved by onResult.
						StreamingQuoteManager.getInstance(null).clearStates();

						requestPushVerify(responseMessage.toString());
					} else {
						TradeDispatcher.getInstance().logoutCurrent();
						TradeDispatcher.getInstance().clearAccountCache(
								AppSettings.getInstance().getTradeRegion());
						switchScreen(ScreenName.LOGIN,
								BackPageStack.popPage(activity));
						hideLoading();
					}
				} else if (intent.getAction().equals("LOGIN_PAGE_SWITCH_ACTIVITY") ){
					// The target screen is opened through openScreen, which runs its own quote
					// login before switching.
					ScreenName screen = (ScreenName) intent.getSerializableExtra("ACTIVITY_ID");
					
					openScreen(screen);
				}
			}
		};
	}

	@SuppressWarnings("incomplete-switch")
	protected void setupAuthFlow(Bundle bundle) {
		// A null bundle leaves the screen without fragments, since nothing is replaced or
		// committed.
		if (bundle != null) {
			isDeviceBound = bundle.getBoolean("IS_DEVICE_BOUND", false);
			allowBindDevice = bundle.getBoolean("ALLOW_BIND_DEVICE", false);
			
			TFAAuthInformation authInfo = bundle.getParcelable("TFA_INFO_RESP");
			
			// Reset before appending because onResult calls this method again with a new bundle.
			inputUsername.setLength(0);
			inputUsername.append(bundle.getString("INPUT_USERNAME"));
			
			// Header, input fragment and bottom menu are all queued on this one transaction and
			// applied together by the single commit at the end.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(flTfaLoginHeader.getId(), new TradeHeaderFragment(),
					TradeHeaderFragment.class.getName());
			
			// Contact shown for email/SMS verification
			switch (authInfo.getAuthType()) {
				case EMAIL:
				case SMS:
				     contactInfo = authInfo.getPhoneNo();
				     break;
				default:
					 contactInfo = null;
					 break;
			}
						
			// This switch must follow the one above, since getMaskedContact reads the contactInfo
			// it sets. For every type other than EMAIL and SMS, the indicator argument is
			// therefore an empty string.
			switch (authInfo.getAuthType()) {
				case EMAIL:
				case SMS:
				case TOTP:					
				case PUSH_VERIFY_CODE:
					try {
						authFragment = new TwoFactorInputFragment();
						Bundle argument = new Bundle();
						argument.putSerializable("BUNDLE_KEY_AUTH_METHOD", authInfo.getAuthType());
						argument.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						// The retry count from the auth info is sent as the resend interval text;
						// for example, a count of 60 becomes "60".
						argument.putString("BUNDLE_KEY_RESEND_INTERVAL", String.valueOf(authInfo.getRetryCount()));
						
						authFragment.setArguments(argument);						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case EMAIL_VERIFY_CODE:
				case SMS_VERIFY_CODE:
					try {
						// Both verify-code types share SelectionInputFragment, with the same three
						// arguments as the case above.
						authFragment = new SelectionInputFragment();
						Bundle argument = new Bundle();
						argument.putSerializable("BUNDLE_KEY_AUTH_METHOD", authInfo.getAuthType());
						argument.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						argument.putString("BUNDLE_KEY_RESEND_INTERVAL", String.valueOf(authInfo.getRetryCount()));
						
						authFragment.setArguments(argument);						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PUSH:
					try {
						// PUSH gets only the auth method; no contact indicator or resend interval
						// is passed.
						authFragment = new OtpLoginFragment();
						Bundle argument = new Bundle();
						argument.putSerializable("BUNDLE_KEY_AUTH_METHOD", authInfo.getAuthType());
						
						authFragment.setArguments(argument);						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case TOTP_AYERS:					
					try {
						authFragment = new TokenLoginFragment();
						Bundle argument = new Bundle();
						argument.putSerializable("BUNDLE_KEY_AUTH_METHOD", authInfo.getAuthType());
						argument.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						// Unlike the other cases, this interval comes from the resendInterval
						// field rather than from the auth info's retry count.
						argument.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						
						authFragment.setArguments(argument);						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			if (authFragment != null) {
				// The fragment is given this activity as its callback before it is added, so its
				// actions are delivered here.
				authFragment.setCallback(this);
				transaction.replace(flTfaLoginContent.getId(), authFragment, authFragment.getClass().getName());
			}
			
			// The menu is shown unless the bundle explicitly sets TFA_SHOW_MENU to false. A hidden
			// menu frame gets no fragment.
			if (bundle.getBoolean("TFA_SHOW_MENU", true)) {
				flTfaLoginBottomMenu.setVisibility(View.VISIBLE);
				transaction.replace(flTfaLoginBottomMenu.getId(), new BottomMenuFragment(),
						BottomMenuFragment.class.getName());
			} else {
				flTfaLoginBottomMenu.setVisibility(View.GONE);
			}
			
			transaction.commit();
		}
	}

	protected abstract void handleLoginFailure(VerificationType resendType);
	
	protected abstract void handleLoginFailureWithMessage(VerificationType resendType, String message);

	protected abstract void onLoginRetry();

	/**
	 * Replaces the leading characters of contactInfo with the configured mask character, up to the
	 * configured token length. Example: contact "12345678", token length 4 and mask '*' give
	 * "****5678". A contact shorter than the token length is masked entirely.
	 */
	protected String getMaskedContact() {
		if (contactInfo == null || contactInfo.length() <= 0) {
			return "";
		} else {
			char[] charArray = contactInfo.toCharArray();
			// The loop stops at whichever is shorter, the contact or the token length, so a short
			// contact cannot overrun the array.
			for(int i=0; i<contactInfo.length() && i<AuthConfig.getInstance().getTokenLength(); i++) {
				charArray[i] = AuthConfig.getInstance().getMaskChar();
			}
			
			return new String(charArray);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();
		// onExpired sets this flag when the timer ran out while the app was not ready, and the
		// dialog is shown here instead.
		if(intent.getBooleanExtra("TFA_TIMEOUT", false)) {
			showTimeoutDialog();
			
			// Removing the extra keeps a later resume from showing the same timeout again.
			intent.removeExtra("TFA_TIMEOUT");
		} else {
			// The listener is re-added on every resume. The timer is created and started only when
			// it is not already running, so returning to the screen does not extend the time
			// allowed.
			IdleTimeoutManager.getInstance().addExpiryListener(
					(byte) 102, this);
			if (!IdleTimeoutManager.getInstance().isTimerRunning(
					(byte) 102)) {
				IdleTimeoutManager.getInstance().createTimer(
						(byte) 102, -1L,
						AuthConfig.getInstance().getTimeoutMillis());
				IdleTimeoutManager.getInstance().startTimer(
						(byte) 102);
			}
		}
	}

	/**
	 * The trade listeners are keyed by trade region; onStopListening must use the same region
	 * to remove them.
	 */
	@Override
	protected void onStartListening() {
		// Makes this activity the StatusListener on MarketDataManager for the quote login started
		// by requestPushVerify. openScreen replaces it with a temporary listener.
		MarketDataManager.getInstance().setListener(this);		
		TradeDispatcher.getInstance().addMarginInfoListener(
				AppSettings.getInstance().getTradeRegion(), this);

		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
				actionFilter);

		TradeDispatcher.getInstance().addErrorNoticeListener(
				AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addConfirmationListener(
				AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addActivityLogListener(
				AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addAccountStatusListener(
				AppSettings.getInstance().getTradeRegion(), this);
		
		DisclaimerNotifier.getInstance().addSeenListener(this);
		DisclaimerNotifier.getInstance().addErrorCodeListener(this);
		DisclaimerNotifier.getInstance().addContentListener(this);
	}

	@Override
	protected void onStopListening() {
		MarketDataManager.getInstance().clearListener();
		TradeDispatcher.getInstance().removeMarginInfoListener(
				AppSettings.getInstance().getTradeRegion(), this);		
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);

		TradeDispatcher.getInstance().removeErrorNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeConfirmationListener(AppSettings.getInstance().getTradeRegion(), this);		
		TradeDispatcher.getInstance().removeActivityLogListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeAccountStatusListener(AppSettings.getInstance().getTradeRegion(), this);
		
		DisclaimerNotifier.getInstance().removeSeenListener(this);
		DisclaimerNotifier.getInstance().removeErrorCodeListener(this);
		DisclaimerNotifier.getInstance().removeContentListener(this);
	}
	
	@Override
	protected void switchFragment(FragmentId fragmentId, Bundle extra) {
		// Only the reset-password id is handled; any other id is ignored. Leaving the verification
		// view resets timer 102 and detaches its listener, so it cannot raise the timeout dialog
		// over the reset-password screen.
		switch (fragmentId) {
			case GENERAL_SETTING_RESET_PWD:
				IdleTimeoutManager.getInstance().resetTimer(
						(byte) 102);
				IdleTimeoutManager.getInstance().removeExpiryListener(
						(byte) 102);
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(flTfaLoginContent.getId(), new ResetPasswordFragment(), ResetPasswordFragment.class.getName());
				
				// extra must not be null, since SETTING_TYPE is written into it before it becomes
				// the header's arguments.
				extra.putSerializable("SETTING_TYPE", SettingItem.SETTING_RESET_PWD);
				
				ResetPwdHeaderFragment header = new ResetPwdHeaderFragment();
				header.setArguments(extra);
				transaction.replace(flTfaLoginHeader.getId(), header, ResetPwdHeaderFragment.class.getName());
						
				transaction.commit();			
				break;
			default:
				break;
		}
	}
	
	@Override
	protected int[] getToolbarIds() {
		return supportedIds;
	}

	@Override
	public void cancel() {
		// Cancelling the input hands control to the subclass's retry handling.
		onLoginRetry();
	}

	@Override
	public void submit(VerificationType authType, String input,
			String hardwareId, boolean rememberDeviceSelected) {		
		// Non-empty input is passed, with its auth type, to handleLoginFailureWithMessage after
		// the fields are emptied. Empty input only shows a prompt and leaves the flow where it is.
		if (!EmptyChecks.isEmpty(input)) {
			clearInputs();
			
			handleLoginFailureWithMessage(authType, input);
		} else {
			// Empty input: the message depends on the verification type
			switch (authType) {
	        	case SMS:
	        	case EMAIL:
	        		new MessageDialog(this, getString(R.string.tfa_code_required_title),
	        				getString(R.string.tfa_code_required_message)).show();
	        		break;
	        	case TOTP:
	        	case TOTP_AYERS:
	        		new MessageDialog(this,
	        				getString(R.string.tfa_token_required_title),
	        				getString(R.string.tfa_token_required_message)).show();
	        		break;
	        	// Other types, including PUSH and the verify-code types, show no prompt for empty
	        	// input.
	        	default:
	        		break;
			}
		}
	}

	/**
	 * Starts the quote-service login with the login service id from resources, the given token and
	 * this package name. Its outcome goes to the StatusListener MarketDataManager currently holds:
	 * this activity's onQuoteLoginDone, onFailed or onQuoteLoginError, or openScreen's temporary
	 * listener.
	 */
	protected void requestPushVerify(String authToken) {
		MarketDataManager.getInstance().start(this,
				getResources().getInteger(R.integer.login_service_id), authToken,
				getPackageName());
	}

	/**
	 * HK is always included, and the other markets depend on flags. Example: special flags holding
	 * only MT_CCOG, plus general flags holding MT_US_SNAPSHOT_DELAY, give {HK, SH, US}.
	 */
	private HashSet<Market> getSupportedMarkets() {
		HashSet<Market> markets = new HashSet<Market>();

		markets.add(Market.HK);

		if (FlagRegistry.getInstance().getSpecialFlags()
				.contains("MT_CCOG")) {
			markets.add(Market.SH);
		}

		if (FlagRegistry.getInstance().getSpecialFlags()
				.contains("MT_CCOG_SZ")) {
			markets.add(Market.SZ);
		}

		if (FlagRegistry.getInstance().getFlags()
				.contains("MT_US_STREAMING")
				|| FlagRegistry.getInstance().getFlags()
						.contains("MT_US_SNAPSHOT_I")
				|| FlagRegistry.getInstance().getFlags()
						.contains("MT_US_SNAPSHOT_DELAY")) {
			markets.add(Market.US);
		}

		return markets;
	}

	@Override
	public void resend(VerificationType authType) {
		// Resend requests go to the subclass through handleLoginFailure with the requested auth
		// type.
		handleLoginFailure(authType);
	}

	@Override
	public void notifyChange() {
		// Returns to the login screen with the page popped from the back stack.
		switchScreen(ScreenName.LOGIN, BackPageStack.popPage(this));
	}

	@Override
	public void onResult(final TFAAuthInformation authInfo) {
		final BaseActivity activity = this;
		// The fragment rebuild is posted through handler rather than run on the calling thread,
		// since it commits fragment transactions and touches views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The new bundle carries only back pages, auth info and username. Unless
				// copyBackPages supplies them, IS_DEVICE_BOUND and ALLOW_BIND_DEVICE fall back to
				// false and the bottom menu is shown by default.
				Bundle extra = BackPageStack.copyBackPages(activity);
				extra.putParcelable("TFA_INFO_RESP", authInfo);
				extra.putString("INPUT_USERNAME", inputUsername.toString());
				
				setupAuthFlow(extra);
			}
		});
	}

	@Override
	public void onResult(final BrokerType brokerType, final SessionState sessionState) {
		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A connected session continues toward the quote login. A failed one brings this
				// activity to the front and reports the broker error.
				if (sessionState.isConnected()) {
					if (AppSettings.getInstance().isDeviceTokenEnabled()) {
						// Trade options of the current account are stored only when device tokens
						// are enabled in settings.
						saveTradeOptions(TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()));
					}
					
					resultMessage = sessionState.getLoginInfo();
					responseMessage.setLength(0);
					responseMessage.append(sessionState.getToken());

					// The quote login starts only when the first int setting equals 100. Any other
					// value shows NoMappingDialog, which empties the input fields when dismissed.
					if (AppSettings.getInstance().getIntValues().get(accountIndex).intValue() == 100) {
						StreamingQuoteManager.getInstance(null).clearStates();						
						requestPushVerify(responseMessage.toString());
					} else {
						hideLoading();

						NoMappingDialog dialog = new NoMappingDialog(activity);
						dialog.show();
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								clearInputs();
							}
						});
					}
				} else {
					hideLoading();
					// Loading is hidden and the activity brought to the front before
					// handleLoginError shows its dialog.
					restartActivity();
					
					handleLoginError(brokerType, sessionState.getErrorCode(), sessionState.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Empties the text fields of the current auth input fragment.
	 */
	protected void clearInputs() {
		// Nothing is cleared before the fragment has a view.
		if (authFragment != null && authFragment.getView() != null) {
			clearInputs(authFragment.getView());
		}
	}

	/**
	 * Walks the view tree depth first and empties every EditText it finds; other views are left
	 * untouched.
	 */
	private void clearInputs(View view) {
		if (view instanceof EditText) {
			((EditText) view).setText("");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearInputs(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	protected void restartActivity() {
		Intent intent = new Intent(this, getClass());
		// When an instance of this activity class already exists in the task, REORDER_TO_FRONT
		// brings it to the front instead of creating a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onQuoteLoginDone() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Both branches send the same disclaimer status query; the DEFAULT_USER case goes
				// through submitLogin, passing the trade region as the broker. The answers come
				// back through the listeners this activity registered on DisclaimerNotifier.
				if (Session.getInstance().getTgt().equals("DEFAULT_USER")) {
					submitLogin(
							AppSettings.getInstance()
									.getTradeRegion(),
							getSupportedMarkets());
				} else {
					try {
						DisclaimerRequestSender
								.getInstance()
								.queryStatus(
										String.valueOf(AppSettings
												.getInstance()
												.getIntValues()
												.get(accountIndex)),
										Platform.ANDROID, getPackageName(),
										inputUsername.toString(),
										getSupportedMarkets());
					} catch (LibraryNotLoadedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onFailed() {
		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A failed quote login only hides loading and reports the failure; the user stays
				// on this screen.
				hideLoading();

				new MessageDialog(activity, getString(R.string.error_title),
						getString(R.string.connection_failed_message)).show();
			}
		});
	}

	@Override
	public void onQuoteLoginError(final int errorCode) {
		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				hideLoading();

				// The error code is appended to the message, for example "(3)".
				new MessageDialog(activity, getString(R.string.error_title),
						getString(R.string.connection_failed_message) + "(" + errorCode + ")").show();
			}
		});
	}

	@SuppressWarnings("incomplete-switch")
	protected void handleLoginError(final BrokerType broker, final String code, final String message) {
		// The three broker cases share one failure rule. With a lock threshold of 1, every failure
		// shows a dialog that leads to onLoginRetry, without counting attempts. Otherwise
		// loginAttempts is incremented, and failures below the threshold only show the message.
		// Example with threshold 3: the first two failures show plain dialogs, and the third
		// reaches the lockout chain, which shows the locked notice before onLoginRetry.
		switch (broker) {
			case IASIA:
				final String title = getString(R.string.login_error_title);
				// Push errors and user suspension, matched by name ignoring case, end the handling
				// here with a single dialog that leads to onLoginRetry. They do not count as
				// attempts.
				if (ErrorCategory.PUSH_ERROR.name().equalsIgnoreCase(code)
						|| ErrorCategory.USER_SUSPEND.name().equalsIgnoreCase(code)) {
					
					showAlertDialog(title, message).setOnDismissListener(retryDismissListener);
					break;
				} else if (ErrorCode.LOGIN_ERROR.name().equalsIgnoreCase(code)) {
					showAlertDialog(title, message).setOnDismissListener(retryDismissListener);
				}
				
				if (AuthConfig.getInstance().getLockThreshold() == 1) {
					showAlertDialog(title, message).setOnDismissListener(retryDismissListener);
				} else if (++loginAttempts < AuthConfig.getInstance().getLockThreshold()) {
					showAlertDialog(title, message);
				} else {
					showAlertDialog(title, message).setOnDismissListener(lockoutDismissListener);
				}
				break;	
				
			case EBROKER:
				if (ErrorCategory.PUSH_ERROR.name().equalsIgnoreCase(code)
						|| ErrorCategory.USER_SUSPEND.name().equalsIgnoreCase(code)) {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(retryDismissListener);
					break;
				} else if (ErrorCategory.TIMEOUT.name().equalsIgnoreCase(code)) {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(retryDismissListener);
				} else if (EmptyChecks.isEmpty(code)) {
					AppSettings.getInstance().handleEmptyLoginError();
				}
				                
				if (AuthConfig.getInstance().getLockThreshold() == 1) {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(retryDismissListener);
				} else if (++loginAttempts < AuthConfig.getInstance().getLockThreshold()) {
					showAlertDialog(getString(R.string.login_error_title), message);
				} else {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(lockoutDismissListener);
				}               
				break;
				
			// For AYERS, only push error and user suspension are singled out before the attempt
			// counting.
			case AYERS:
				if (ErrorCategory.PUSH_ERROR.name().equalsIgnoreCase(code)
						|| ErrorCategory.USER_SUSPEND.name().equalsIgnoreCase(code)) {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(retryDismissListener);
					break;
				}
				if (AuthConfig.getInstance().getLockThreshold() == 1) {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(retryDismissListener);
				} else if (++loginAttempts < AuthConfig.getInstance().getLockThreshold()) {
					showAlertDialog(getString(R.string.login_error_title), message);
				} else {
					showAlertDialog(getString(R.string.login_error_title), message).setOnDismissListener(lockoutDismissListener);
				}				
				break;
			// Any other broker only shows the message under the general error title, with no retry
			// or counting.
			default: 
				new MessageDialog(this,
						getString(R.string.error_title), 
						message).show();
		}
	}

	/**
	 * Chained after the last allowed failure: the locked notice shows first, and only its
	 * dismissal leads to onLoginRetry.
	 */
	private DialogInterface.OnDismissListener lockoutDismissListener = new DialogInterface.OnDismissListener() {		
		@Override
		public void onDismiss(DialogInterface dialog) {
			showAlertDialog(getString(R.string.tfa_locked_title), getString(R.string.tfa_locked_message))
				.setOnDismissListener(retryDismissListener);
		}
	};

	/**
	 * Shared by every dialog that should lead back to onLoginRetry when dismissed, including the
	 * second step of lockoutDismissListener.
	 */
	private DialogInterface.OnDismissListener retryDismissListener = new DialogInterface.OnDismissListener() {		
		@Override
		public void onDismiss(DialogInterface dialog) {
			onLoginRetry();
		}
	};
	
	/**
	 * Returns the dialog after showing it, so callers can attach a dismiss listener afterwards.
	 */
	private Dialog showAlertDialog(String title, String content) {
		MessageDialog messageDialog = new MessageDialog(this, title, content);
		messageDialog.show();
		
		return messageDialog;
	}
	
	/**
	 * Queries the disclaimer status with the first int setting, the Android platform, the package
	 * name, the username and the markets from getSupportedMarkets. A LibraryNotLoadedException is
	 * only printed.
	 */
	private void submitLogin(BrokerType broker, HashSet<Market> markets) {
		switch (broker) {
			case IASIA:
				break;

			case EBROKER:
				break;
		}
		
		try {
			DisclaimerRequestSender.getInstance().queryStatus(
					String.valueOf(AppSettings.getInstance().getIntValues()
							.get(accountIndex)), Platform.ANDROID,
					getPackageName(), inputUsername.toString(), getSupportedMarkets());
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeen(SeenResponse response) {
		// A seen disclaimer finishes the login directly; completeLogin posts its own UI work, so
		// it is not wrapped here. Otherwise a network error dialog is shown through the handler.
		if (response.isSeen()) {
			completeLogin();
		} else {
			final BaseActivity activity = this;
			handler.post(new Runnable() {
				@Override
				public void run() {
					new NetworkErrorDialog(activity).show();
				}
			});
		}
	}

	@Override
	public void onErrorCode(int errorCode) {
		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				new NetworkErrorDialog(activity).show();
			}
		});
	}

	/**
	 * Reached when the disclaimer is seen or accepted. It prepares the order filters, reports push
	 * tokens and records the disclaimer status. Then, on the handler, it picks an optional notice
	 * dialog and finally switches to TRADE_MAIN.
	 */
	protected void completeLogin() {
		OrderCountFilter.getInstance().init(this);
		UniqueCountFilter.getInstance().init(this);

		// Push tokens are reported only when push is both enabled and registered, once for each
		// configured push platform.
		if (AppSettings.getInstance().isPushEnabled()
				&& AppSettings.getInstance().isPushRegistered()) {
			for (PushPlatform type : AppSettings.getInstance().getPushTypes()) {
				try {
					// Failures are swallowed per platform, so one failing report does not stop the
					// rest.
					PushManager.getInstance().reportPushResult(
							PushManager.getInstance().getToken(type, this),
							Session.getInstance().getQuoteServiceUserId());
				} catch (Exception e) {
				}
			}
		}

		try {
			DisclaimerRequestSender.getInstance().submitStatus(
					String.valueOf(AppSettings.getInstance().getIntValues()
							.get(accountIndex)), Platform.ANDROID,
					getPackageName(), inputUsername.toString(),
					getSupportedMarkets());
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}

		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				hideLoading();

				Dialog dialog = null;
				// The condition reduces to two checks: the session is not authenticated, and the
				// show_login_notice resource is true. In that case the notice dialog takes
				// precedence over the login info dialog.
				if (!Session.getInstance().isAuthenticated()
						&& (Session.getInstance().isAuthenticated() || getResources().getBoolean(R.bool.show_login_notice))) {
					dialog = new MessageDialog(activity,
							getString(R.string.login_notice_title), getString(R.string.login_notice_message));
				} else if (!EmptyChecks.isEmpty(resultMessage)) {
					dialog = new MessageDialog(activity,
							getString(R.string.login_info_title),
							(!EmptyChecks.isEmpty(resultMessage) ? getString(
									R.string.login_info_message, resultMessage) : ""));
				}

				// With a dialog, the switch to TRADE_MAIN waits for its dismissal. Without one it
				// happens at once, with the same extras.
				if (dialog != null) {
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Bundle extras = BackPageStack
									.popPage(activity);
							// The quote number and market from the launch arguments are forwarded
							// to the trade screen, and the number defaults to an empty string.
							extras.putString("DETAILSQUOTE_NUM",
									getIntent()
									.getBundleExtra("ACTIVITY_ARGUMENT")
									.getString("DETAILSQUOTE_NUM", ""));
							extras.putSerializable(
									"DETAILSQUOTE_MAKRET",
									getIntent()
									.getBundleExtra("ACTIVITY_ARGUMENT")
									.getSerializable("DETAILSQUOTE_MAKRET"));

							switchScreen(ScreenName.TRADE_MAIN, extras);
						}
					});
				} else {
					Bundle extras = BackPageStack
							.popPage(activity);
					extras.putString("DETAILSQUOTE_NUM",
							getIntent()
							.getBundleExtra("ACTIVITY_ARGUMENT")
							.getString("DETAILSQUOTE_NUM", ""));
					extras.putSerializable("DETAILSQUOTE_MAKRET",
							getIntent()
							.getBundleExtra("ACTIVITY_ARGUMENT")
							.getSerializable("DETAILSQUOTE_MAKRET"));

					switchScreen(ScreenName.TRADE_MAIN, extras);
				}
			}
		});
	}

	@Override
	public void start() {
		final BaseActivity activity = this;
		// Hides loading and starts the fragment's resend countdown, both posted to the handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.hideLoading();

				if (authFragment != null) {
					authFragment.startResendCountdown(true);
				}
			}
		});
	}

	@Override
	public void onShutdown() {
		final BaseActivity activity = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.hideLoading();

				// copyBackPages supplies the extra that switchFragment extends with
				// SETTING_TYPE, keeping the back stack for the reset-password header.
				switchFragment(
						FragmentId.GENERAL_SETTING_RESET_PWD,
						BackPageStack.copyBackPages(activity));
			}
		});
	}

	@Override
	public void onContent(ContentResponse response) {
		// DO nothing
	}

	/**
	 * Unregistering first keeps this activity's own StatusListener callbacks, which continue the
	 * login, from reacting to this request. The temporary listener clears itself on every outcome,
	 * and only onQuoteLoginDone proceeds to the requested screen.
	 */
	public void openScreen(final ScreenName screen) {
		onStopListening();
		// The expiry listener for timer 102 is removed as well, so a timeout no longer reaches
		// onExpired while the screen changes.
		IdleTimeoutManager.getInstance().removeExpiryListener(
				(byte) 102);

		final BaseActivity activity = this;
		StatusListener listener = new StatusListener() {
			@Override
			public void onQuoteLoginDone() {
				MarketDataManager.getInstance().clearListener();

				Bundle extra = BackPageStack.copyBackPages(activity);
				switchScreen(screen, extra);

				activity.hideLoading();
			}

			@Override
			public void onFailed() {
				MarketDataManager.getInstance().clearListener();
			}

			@Override
			public void onQuoteLoginError(int errorCode) {
				MarketDataManager.getInstance().clearListener();
			}
		};
		MarketDataManager.getInstance().setListener(listener);

		// This quote login uses the switch_screen_token string resource instead of the session
		// token kept in responseMessage.
		requestPushVerify(getString(R.string.switch_screen_token));
	}

	@Override
	public void onExpired(byte timerType) {
		// Only timer 102 is handled here, and other timer types go to the base class. Its listener
		// is removed at once, so the timeout is handled a single time.
		switch (timerType) {
			case 102:
				IdleTimeoutManager.getInstance().removeExpiryListener((byte) 102);
				
				// When the app is not ready, the timeout is recorded in the intent and shown later
				// by onResume.
				if (AppState.getInstance().isReady()) {
					showTimeoutDialog();
				} else {
					getIntent().putExtra("TFA_TIMEOUT", true);
				}
				break;
	
			default:
				super.onExpired(timerType);
				
				break;
		}
	}

	private void showTimeoutDialog() {
		// Posted to the handler; dismissing the timeout dialog leads to onLoginRetry.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(getString(R.string.tfa_timeout_title), getString(R.string.tfa_timeout_message))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							onLoginRetry();
						}
					});
			}
		});
	}

	@Override
	public void switchScreen(ScreenName screen, Bundle bundle) {
		// Every screen switch first resets timer 102 and drops its listener, so its expiry is not
		// delivered to this activity after leaving.
		IdleTimeoutManager.getInstance().resetTimer((byte) 102);
		IdleTimeoutManager.getInstance().removeExpiryListener((byte) 102);

		super.switchScreen(screen, bundle);
	}

	private void saveTradeOptions(TradeOptions option) {
		// Only options with a non-empty remark are saved. Code, remark and memo go to
		// DeviceFingerprintStore, and any exception is swallowed.
		if (!EmptyChecks.isEmpty(option.getRemark())) {
			try {
				DeviceFingerprintStore.getInstance().saveToken(this, option.getCode(), option.getRemark(), option.getMemo());
			} catch (Exception e) {
			}
		}
	}
}
