/*
 * Shows the one-time-code step of login, whose only handled controls are a cancel button and a
 * resend link driven by countdown timer 103. onCreateView reads the method and resend interval
 * from the arguments and shows countdown text only when AuthConfig enables that method and the
 * interval is positive. onTick keeps the link disabled while updating its text, onExpired enables
 * it and attaches the click handler, and a click opens confirm dialog 101 whose positive button
 * asks the callback to resend. startResendCountdown(true) returns the link to its disabled
 * countdown state and restarts the timer.
 */
package com.evvevik.magictrader.cn.authen.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

public class OtpLoginFragment extends DialogResultFragment implements View.OnClickListener, IdleTimeoutManager.TickListener, IdleTimeoutManager.ExpiryListener {

	private LinearLayout containerLayout = null;
	private TextView titleView = null;
	private TextView descriptionView = null;
	private Button cancelButton = null;
	private TextView resendView = null;
	/**
	 * Seconds from the arguments times 1000; stays -1 when absent or not an integer, which hides
	 * the resend link.
	 */
	private int resendIntervalMillis = -1;
	
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_LOGIN_2FA_OTP;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_otp_login, container, false);
	
		containerLayout = (LinearLayout) v.findViewById(R.id.otp_container);
		titleView = (TextView)v.findViewById(R.id.title);
		descriptionView = (TextView)v.findViewById(R.id.otp_description);
		cancelButton = (Button) v.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		
		// Without arguments, authMethod keeps its inherited value and the interval stays -1, so
		// the resend link is hidden.
		if (getArguments() != null) {
			this.authMethod = (VerificationType)getArguments().getSerializable("BUNDLE_KEY_AUTH_METHOD");
			// Integer.valueOf throws on a missing or non-numeric string such as "abc", and the
			// empty catch leaves -1; "30" gives 30000.
			try {
				// The interval arrives in seconds
				this.resendIntervalMillis = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
			} catch (Exception e) {}
		}
		resendView = (TextView) v.findViewById(R.id.resend_text);
		// Starts disabled with no listener; only onExpired enables it and attaches this fragment
		// as the click handler.
		resendView.setEnabled(false);
		
		// Both conditions are needed: a method with no enabled entry in AuthConfig hides the link
		// even with a valid interval.
		if (AuthConfig.getInstance().isEnabled(authMethod) && resendIntervalMillis > 0) {
			resendView.setText(getString(R.string.resend_countdown, String.valueOf(this.resendIntervalMillis)));
		} else {
			resendView.setVisibility(View.INVISIBLE);
			resendView.setOnClickListener(null);
		}

		return v;
	}
	
	@Override
	public void onClick(View v) {
		// This branch is reached only after onExpired has set this fragment as the resend view's
		// listener.
		if (v == resendView) {
			TwoButtonDialog errDialog;
			
			// Dialog id 101 must match the check in onDialogPositive; title and message come from
			// AuthConfig by method.
			errDialog = new TwoButtonDialog(getActivity(), (byte) 101,
					AuthConfig.getInstance().getTitle(getParentActivity(), this.authMethod), AuthConfig.getInstance().getSubtitle(getParentActivity(), this.authMethod),
					getActivity().getString(R.string.dialog_confirm),
					getActivity().getString(R.string.dialog_cancel));
			errDialog.show();
		} else if (v == cancelButton) {
			callback.cancel();
		}
	}
	
	@Override
	public void startResendCountdown(boolean restart) {
		// false does nothing; true resets the text to the full interval, disables the link and
		// restarts timer 103.
		if (restart) {
			resendView.setEnabled(false);
			resendView.setText(getString(R.string.resend_countdown, String.valueOf(resendIntervalMillis)));
			 
			IdleTimeoutManager.getInstance().startTimer((byte) 103);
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
	public void onChildFragmentSwitch(FragmentId id, Bundle params) {}

	@Override
	public void onDialogPositive(byte dialogId) {
		// Only the resend confirmation reaches the callback; other dialog ids are ignored.
		if (dialogId == 101) {
			callback.resend(this.authMethod);
		}
	}
	
	@Override
	public void onDialogNegative(byte dialogId) {}

	@Override
	public void onExpired(byte timerId) {
		
		// Other timer ids share this listener interface and are ignored.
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
