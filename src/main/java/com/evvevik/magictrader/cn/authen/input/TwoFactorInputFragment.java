/*
 * Two-factor code entry screen for one fixed verification method. onCreateView reads the method,
 * indicator text and resend interval from the arguments, and initLabels sets the title, subtitle,
 * hint, status and resend texts for that method. onResume attaches this fragment to
 * IdleTimeoutManager timer 103, so ticks update the countdown and expiry makes resend clickable.
 * Resend goes through TwoButtonDialog 101, whose positive broadcast result calls callback.resend.
 * Confirm submits the typed code with authMethod, and cancel resets timer 103 and calls
 * callback.cancel.
 */
package com.evvevik.magictrader.cn.authen.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

public class TwoFactorInputFragment extends DialogResultFragment implements View.OnClickListener, IdleTimeoutManager.TickListener, IdleTimeoutManager.ExpiryListener{

    protected LinearLayout rootLayout = null;
    protected TextView titleView = null;
    protected TextView subtitleView = null;
    protected TextView hintView = null;
    protected TextView statusView = null;
    protected TextView resendView = null;
    protected EditText codeInput = null;
    protected Button confirmButton = null;
    protected Button cancelButton = null;

    protected String inputIndicator = null;
    protected int resendIntervalMs = -1; // -1 means no resend available

    protected int retryCount = 1;

    public TwoFactorInputFragment() {
        super();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_LOGIN_2FA_INPUT;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_two_factor_input, container, false);

        // Initialize UI
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_tfa_input);

        titleView = (TextView) view.findViewById(R.id.tv_tfa_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_tfa_subtitle);
        hintView = (TextView) view.findViewById(R.id.tv_tfa_hint);
        statusView = (TextView) view.findViewById(R.id.tv_tfa_status);

        resendView = (TextView) view.findViewById(R.id.tv_tfa_resend);
        // Resend starts disabled. It becomes clickable only in onExpired, and onResume starts a
        // countdown only while it is still disabled.
        resendView.setEnabled(false);

        codeInput = (EditText) view.findViewById(R.id.et_tfa_code);

        confirmButton = (Button) view.findViewById(R.id.btn_tfa_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.btn_tfa_cancel);
        cancelButton.setOnClickListener(this);

        // Bundle variables
        if(getArguments() != null) {
            authMethod = (VerificationType) getArguments().getSerializable("BUNDLE_KEY_AUTH_METHOD");
            inputIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
            try {
                // The value is multiplied by 1000, so "30" gives 30000 ms. A missing or
                // non-numeric value is caught and leaves -1, which hides resend.
                resendIntervalMs = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
            } catch(Exception e) {
                // Wrong resend interval key-in, do nothing
            }
            // Runs after every view has been found, because initLabels writes to them; without
            // arguments, the layout texts stay.
            initLabels();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are added on every onResume; onPause removes only the tick listener.
        IdleTimeoutManager.getInstance().addTickListener((byte) 103, this);
        IdleTimeoutManager.getInstance().addExpiryListener((byte) 103, this);
        // Starts the countdown only when resend is enabled for the method, the interval is
        // positive, resend is not yet clickable, and timer 103 is not already running, so resuming
        // mid-countdown keeps the running timer.
        if(AuthConfig.getInstance().isEnabled(authMethod)
                && resendIntervalMs > 0 && !resendView.isEnabled()
                && !IdleTimeoutManager.getInstance().isTimerRunning((byte) 103)) {
            IdleTimeoutManager.getInstance().createTimer((byte) 103, -1L,
                    resendIntervalMs);
            IdleTimeoutManager.getInstance().startTimer((byte) 103);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IdleTimeoutManager.getInstance().removeTickListener((byte) 103);
    }

    /**
     * Sets texts for EMAIL, SMS, the two TOTP values and PUSH_VERIFY_CODE, while other methods
     * keep the layout texts. When pending, email and SMS show the indicator in the status line,
     * TOTP shows a fixed status string, and push shows an empty but visible status line.
     */
    protected void initLabels() {
        // Set UI labels with method type
        switch(authMethod) {
            case EMAIL:
                titleView.setText(R.string.tfa_email_title);
                subtitleView.setText(R.string.tfa_code_subtitle);
                hintView.setText(R.string.tfa_code_hint);
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.tfa_email_indicator, inputIndicator));
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case SMS:
                titleView.setText(R.string.tfa_sms_title);
                subtitleView.setText(R.string.tfa_code_subtitle);
                hintView.setText(R.string.tfa_code_hint);
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.tfa_sms_indicator, inputIndicator));
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case TOTP:
            case TOTP_AYERS:
                titleView.setText(R.string.tfa_totp_title);
                subtitleView.setText(R.string.tfa_totp_subtitle);
                hintView.setText(R.string.tfa_totp_hint);
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.tfa_totp_status);
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case PUSH_VERIFY_CODE:
                titleView.setText(R.string.tfa_push_title);
                subtitleView.setText(R.string.tfa_push_subtitle);
                hintView.setText(R.string.tfa_push_hint);
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("");
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Start the resend choice
        if(AuthConfig.getInstance().isEnabled(authMethod) && resendIntervalMs > 0) {
            resendView.setText(getString(R.string.tfa_resend_countdown, String.valueOf(resendIntervalMs/1000)));
        } else {
            resendView.setVisibility(View.INVISIBLE);
            resendView.setOnClickListener(null);
        }
    }

    /**
     * {@link android.view.View.OnClickListener View.OnClickListener} interface
     */
    @Override
    public void onClick(View v) {
        if(v == resendView) {
            new TwoButtonDialog(getActivity(),
                                (byte) 101,
                                getActivity().getString(R.string.tfa_resend_dialog_title),
                                getActivity().getString(R.string.tfa_resend_dialog_message),
                                getActivity().getString(R.string.tfa_resend_dialog_confirm),
                                getActivity().getString(R.string.tfa_resend_dialog_cancel)).show();
        } else if(v == confirmButton) {
            // Submits the method the screen was opened with; there is no selector here to change
            // it.
            callback.submit(authMethod, codeInput.getText().toString(), null, true);
        } else if(v == cancelButton) {
            IdleTimeoutManager.getInstance().resetTimer((byte) 103);
            callback.cancel();
        }
    }

    @Override
    public void startResendCountdown(boolean reset) {
        // A false reset changes nothing. A true one disables resend, restores the full-interval
        // text, and restarts timer 103 as created in onResume.
        if(reset) {
            resendView.setEnabled(false);
            resendView.setText(getString(R.string.tfa_resend_countdown, String.valueOf(resendIntervalMs/1000)));
            IdleTimeoutManager.getInstance().startTimer((byte) 103);
        }
    }

    /**
     * {@link IdleTimeoutManager.TickListener IdleTimeoutManager.TickListener} interface
     */
    @Override
    public void onTick(byte id, long ms) {
        if(id == 103) {
            // Disabling here keeps resend unclickable for as long as ticks arrive, and the tick
            // value is shown as passed in.
            if(resendView.isEnabled()) {
                resendView.setEnabled(false);
            }
            resendView.setText(getString(R.string.tfa_resend_countdown, String.valueOf(ms)));
        }
    }

    /**
     * {@link IdleTimeoutManager.ExpiryListener ExpiryListener} interface
     */
    @Override
    public void onExpired(byte id) {
        if(id == 103) {
            resendView.setText(R.string.tfa_resend);
            resendView.setEnabled(true);
            resendView.setOnClickListener(this);
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId id, Bundle bundle) {

    }

    @Override
    public void onDialogPositive(byte id) {
        // Only the resend confirmation, id 101, leads to an action; every other dialog id is
        // ignored.
        if(id == 101) {
            callback.resend(authMethod);
        }
    }

    @Override
    public void onDialogNegative(byte id) {

    }
}
