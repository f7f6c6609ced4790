/*
 * Shows the token step of login: the user types a code and submits it, can cancel, can ask for a
 * new code once a countdown ends, and can open a separate token app when it is installed.
 * onCreateView reads method, input indicator and resend interval from the arguments and labels the
 * screen through initLabels; onResume then refreshes the app button and description, registers for
 * timer 103 and starts a countdown when needed. onTick and onExpired drive the resend link, a
 * click on it opens confirm dialog 101, and a positive answer calls callback.resend. The app
 * button passes an AES-encrypted query string to the token app as intent extras.
 */
package com.evvevik.magictrader.cn.authen.input;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.authen.crypto.AesUtil;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

import java.net.URLEncoder;

public class TokenLoginFragment extends DialogResultFragment implements View.OnClickListener, IdleTimeoutManager.TickListener, IdleTimeoutManager.ExpiryListener {

	protected LinearLayout containerLayout = null;
	protected TextView titleView = null;
	protected TextView descriptionView = null;
	protected TextView hintView = null;
	protected TextView statusView = null;
	protected TextView resendView = null;
	protected EditText codeInput = null;
	protected Button submitButton = null;
	protected Button cancelButton = null;
	protected Button appLinkButton = null;
	protected String inputFieldIndicator = null;
	/**
	 * Stays -1 when the interval is absent or not an integer. Any value of 0 or less hides the
	 * resend link and stops onResume from starting a countdown.
	 */
	protected int resendIntervalMillis = -1;
	protected String extraValue = null;
	
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_LOGIN_2FA_TOKEN;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_token_login, container, false);
	
		containerLayout = (LinearLayout) v.findViewById(R.id.token_container);
		titleView = (TextView)v.findViewById(R.id.title);
		descriptionView = (TextView)v.findViewById(R.id.token_description);
		hintView = (TextView)v.findViewById(R.id.token_hint);
		statusView = (TextView)v.findViewById(R.id.token_status);
		resendView = (TextView) v.findViewById(R.id.resend_text);
		// onResume tests this disabled state to decide whether a new countdown is needed.
		resendView.setEnabled(false);
		codeInput = (EditText) v.findViewById(R.id.code_input);
		submitButton = (Button) v.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		cancelButton = (Button) v.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		appLinkButton = (Button) v.findViewById(R.id.app_link_button);
		
		// Without arguments, labels keep their layout text and authMethod keeps its inherited
		// value.
		if (getArguments() != null) {
			this.authMethod = (VerificationType)getArguments().getSerializable("BUNDLE_KEY_AUTH_METHOD");
			this.inputFieldIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
			// A missing or non-numeric string makes Integer.valueOf throw and the empty catch
			// leaves -1; "60" gives 60000.
			try {
				// The interval arrives in seconds
				this.resendIntervalMillis = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
			} catch (Exception e) {}
			
			// Runs after the interval is parsed because initLabels tests resendIntervalMillis to
			// decide whether to show the resend link.
			initLabels();
		}
		
		return v;
	}
	
	protected void initLabels() {
		// Only TOTP and TOTP_AYERS get labels; any other method keeps the layout's text and leaves
		// the resend link disabled with no listener.
		switch (this.authMethod) {
			case TOTP:
			case TOTP_AYERS:
				titleView.setText(R.string.token_title);
				descriptionView.setText(R.string.token_description);
				hintView.setText(R.string.token_hint);
				
				// A pending method shows the status line; otherwise it is INVISIBLE, so it still
				// keeps its space in the layout.
				if (AuthConfig.getInstance().isPending(this.authMethod)) {
					statusView.setVisibility(View.VISIBLE);
					statusView.setText(R.string.token_status);
				} else {
					statusView.setVisibility(View.INVISIBLE);
				}
	
				// Same rule as onResume: the link shows only for an enabled method with a positive
				// interval, and it holds the full interval as text until ticks arrive.
				if (AuthConfig.getInstance().isEnabled(this.authMethod) && resendIntervalMillis > 0) {
					resendView.setText(getString(R.string.resend_countdown, String.valueOf(this.resendIntervalMillis)));
				} else {
					resendView.setVisibility(View.INVISIBLE);
					resendView.setOnClickListener(null);
				}
				
				break;
			default:
			
		}
	}
	
	@Override
	public void registerReceivers() {
		
		super.registerReceivers();
	}

	@Override
	public void unregisterReceivers() {
		super.unregisterReceivers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume and overwrites the description set by initLabels, so installing or
		// removing the token app while paused is picked up.
		updateAppLinkButton();
		
		// Listeners are added before any timer starts so the first tick and the expiry are
		// delivered; onPause removes only the tick listener.
		IdleTimeoutManager.getInstance().addTickListener((byte) 103, this);
		IdleTimeoutManager.getInstance().addExpiryListener((byte) 103, this);
		if (AuthConfig.getInstance().isEnabled(this.authMethod) && this.resendIntervalMillis > 0) {
			// A disabled link with no running timer needs a new countdown; an enabled link means
			// expiry already fired, and a running timer is left alone so returning to the screen
			// does not restart it.
			if (!resendView.isEnabled()
					&& !IdleTimeoutManager.getInstance().isTimerRunning((byte) 103)) {
				// Created with the interval in milliseconds, e.g. 60000 for a 60-second argument,
				// then started at once.
				IdleTimeoutManager.getInstance().createTimer((byte) 103, -1L, this.resendIntervalMillis);
				IdleTimeoutManager.getInstance().startTimer((byte) 103);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Only the tick listener is removed, for every method. The expiry listener added in onResume
		// stays registered.
		IdleTimeoutManager.getInstance().removeTickListener((byte) 103);
	}
	
	private void updateAppLinkButton() {
		// getLaunchIntentForPackage returns null when the package has no launchable activity,
		// which selects the fallback description and hides the button with GONE.
		if (getActivity().getPackageManager().getLaunchIntentForPackage(AuthConfig.getInstance().getTargetPackage()) != null) {
			descriptionView.setText(R.string.token_description_app_installed);
			appLinkButton.setVisibility(View.VISIBLE);
			appLinkButton.setOnClickListener(this);
		} else {
			descriptionView.setText(R.string.token_description);
			appLinkButton.setVisibility(View.GONE);
			appLinkButton.setOnClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == resendView) {
			TwoButtonDialog errDialog;
			
			// Uses fixed code strings rather than the AuthConfig titles; id 101 must match
			// onDialogPositive.
			errDialog = new TwoButtonDialog(getActivity(), (byte) 101,
					getActivity().getString(R.string.resend_code_title), getActivity().getString(R.string.resend_code_message),
					getActivity().getString(R.string.dialog_confirm),
					getActivity().getString(R.string.dialog_cancel));
			errDialog.show();
		} else if (v == submitButton) {
			// Passes the raw typed text, no extra value and trustThisDevice true; nothing is
			// checked here, so an empty field is sent as an empty string.
			callback.submit(this.authMethod, codeInput.getText().toString(), null, true);
		} else if (v == cancelButton) {
			// Timer 103 is reset before the callback is told to cancel.
			IdleTimeoutManager.getInstance().resetTimer((byte) 103);
			callback.cancel();
		} else if (v == appLinkButton) {

			// Opens the token app with the encrypted login parameters
			try {
				// The preferences file is named by the SHA-256 hex of the package name bytes; a
				// missing login id gives an empty user code.
				SharedPreferences prefs = getParentActivity().getSharedPreferences(
						Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
				String userCode = prefs.getString(PreferenceKey.LOGIN_ID.getEncodedKey(), "");
			
				// ReturnAction is URL-encoded inside the plain string; Time is in seconds, e.g.
				// 4500 ms becomes 4 because integer division truncates.
				String paString = String.format("SiteID=%s&ReturnAction=%s&UserCode=%s&Time=%d",
						AuthConfig.getInstance().getSiteId(), URLEncoder.encode(AuthConfig.getInstance().getReturnAction(), "UTF-8"),
						userCode.toUpperCase(), System.currentTimeMillis() / 1000);
				// Base64 output can contain +, / and =, so it is URL-encoded again before going
				// into the extra.
				String paString_encrypted = URLEncoder.encode(AesUtil.encryptToBase64(paString, AuthConfig.getInstance().getEncryptionKey()), "UTF-8");
				
				// Looked up again at click time; if the app was removed since onResume this is
				// null, putExtra throws, and the catch only prints the stack trace.
				Intent launchIntent = getActivity().getPackageManager()
						.getLaunchIntentForPackage(AuthConfig.getInstance().getTargetPackage());
				launchIntent.putExtra("bic", AuthConfig.getInstance().getBic());
				launchIntent.putExtra("srcapp", AuthConfig.getInstance().getSrcApp());
				launchIntent.putExtra("para", paString_encrypted);
				// With CLEAR_TOP and SINGLE_TOP an existing instance of the target activity
				// receives the intent instead of a new copy being stacked above it.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP 
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(launchIntent);
			} catch (Exception e) {
				// Any failure from preferences, encoding, encryption or launch is only logged; the
				// user sees no message.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void startResendCountdown(boolean restart) {
		// false does nothing; true shows the full interval, disables the link and restarts timer
		// 103, whose ticks reach this fragment only while it is resumed.
		if (restart) {
			resendView.setEnabled(false);
			resendView.setText(getString(R.string.resend_countdown, String.valueOf(resendIntervalMillis)));
			 
			IdleTimeoutManager.getInstance().startTimer((byte) 103);
		}
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle params) {}

	@Override
	public void onDialogPositive(byte dialogId) {
		if (dialogId == 101) {
			callback.resend(this.authMethod);
		}
	}
	
	@Override
	public void onDialogNegative(byte dialogId) {}
	
	@Override
	public void onExpired(byte timerId) {
		
		// The expiry listener stays registered through onPause, so the link can become clickable
		// even while the fragment is paused.
		if (timerId == 103) {
			resendView.setText(R.string.resend);
			resendView.setEnabled(true);
			resendView.setOnClickListener(this);
		}
	}

	@Override
	public void onTick(byte timerId, long timeLeftMillis) {
		
		if (timerId == 103) {
			// Keeps the link unclickable for as long as ticks keep arriving, until expiry enables
			// it.
			if (resendView.isEnabled()) {
				resendView.setEnabled(false);
			}
			resendView.setText(getString(R.string.resend_countdown, String.valueOf(timeLeftMillis)));
		}
	}
}
