/*
 * Two-factor code entry screen that also lets the user switch verification method from a popup
 * list. onCreateView reads the method, indicator text and resend interval from the arguments, and
 * initLabels fills the texts and method labels. onResume hooks this fragment to IdleTimeoutManager
 * timer 103, whose ticks show the countdown and whose expiry makes resend clickable. Tapping
 * resend opens TwoButtonDialog 101, whose positive result, arriving through the base class
 * broadcast, calls callback.resend. A popup choice rewrites authMethod, which later resend calls
 * use.
 */
package com.evvevik.magictrader.cn.authen.input;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.callback.ResendTickListener;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.authen.dialog.PopupListDialog;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

import java.util.ArrayList;

public class SelectionInputFragment extends DialogResultFragment implements View.OnClickListener, ResendTickListener, IdleTimeoutManager.TickListener, IdleTimeoutManager.ExpiryListener {

    protected LinearLayout rootLayout = null;
    protected ImageView logoView = null;
    protected TextView titleView = null;
    protected TextView subtitleView = null;
    protected TextView statusView = null;
    protected TextView resendView = null;
    protected LinearLayout selectorContainer = null;
    protected RelativeLayout selectorLayout = null;
    protected TextView methodSelectorView = null;
    protected EditText codeInput = null;
    protected Button confirmButton = null;
    protected Button cancelButton = null;

    protected String inputIndicator = null;
    protected int resendIntervalMs = -1; // -1 means no resend available

    protected ArrayList<String> methodLabels = null;
    /**
     * Non-null only while a popup is showing; the dismiss listener clears it, which stops a second
     * popup from opening over the first.
     */
    protected PopupListDialog methodPopup = null;

    public SelectionInputFragment() {
        super();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_LOGIN_2FA_INPUT_SELECTION;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_two_factor_selection, container, false);

        // Created before initLabels fills it; the popup's adapter is handed this same list.
        methodLabels = new ArrayList<String>();

        // Initialize UI
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_tfa_selection);

        logoView = (ImageView) view.findViewById(R.id.iv_tfa_logo);
        logoView.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_tfa_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_tfa_subtitle);
        statusView = (TextView) view.findViewById(R.id.tv_tfa_status);

        // Its enabled state comes from the layout, and onResume starts the countdown only while it is
        // disabled.
        resendView = (TextView) view.findViewById(R.id.tv_tfa_resend);

        selectorContainer = (LinearLayout) view.findViewById(R.id.ll_tfa_selector_container);
        selectorLayout = (RelativeLayout) view.findViewById(R.id.rl_tfa_selector);
        methodSelectorView = (TextView) view.findViewById(R.id.tv_tfa_method_selector);
        methodSelectorView.setOnClickListener(this);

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
                // The value is multiplied by 1000, so "60" gives 60000. A missing or non-numeric
                // value throws, is caught, and leaves -1, which makes initLabels hide resend.
                resendIntervalMs = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
            } catch(Exception e) {
                // Wrong resend interval key-in, do nothing
            }
            initLabels();
        }

        return view;
    }

    /**
     * Only EMAIL_VERIFY_CODE and SMS_VERIFY_CODE set texts and selector options. For any other
     * method the layout's texts stay and methodLabels stays empty, so the selector text is left
     * unchanged.
     */
    protected void initLabels() {
        // Set UI labels with method type
        switch(authMethod) {
            case EMAIL_VERIFY_CODE:
                titleView.setText(R.string.tfa_email_verify_code_title);
                subtitleView.setText(R.string.tfa_email_verify_code_subtitle);
                // The status line shows the argument indicator only while AuthConfig reports the
                // method as pending; INVISIBLE keeps its space in the layout.
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.tfa_email_indicator, inputIndicator));
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                // Cleared before adding so that a repeated call does not duplicate options; the
                // first entry becomes the selector's initial text below.
                methodLabels.clear();
                methodLabels.add(getString(R.string.tfa_option_email));
                methodLabels.add(getString(R.string.tfa_option_totp));
                break;
            case SMS_VERIFY_CODE:
                titleView.setText(R.string.tfa_sms_verify_code_title);
                subtitleView.setText(R.string.tfa_sms_verify_code_subtitle);
                if(AuthConfig.getInstance().isPending(authMethod)) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.tfa_sms_indicator, inputIndicator));
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                methodLabels.clear();
                methodLabels.add(getString(R.string.tfa_option_sms));
                // As on the email screen, the other choice is the authenticator app, which
                // selectedAuthMethod turns into TOTP.
                methodLabels.add(getString(R.string.tfa_option_totp));
                break;
        }

        // Start the resend choice
        if(AuthConfig.getInstance().isEnabled(authMethod) && resendIntervalMs > 0) {
            resendView.setText(getString(R.string.tfa_resend_countdown, String.valueOf(resendIntervalMs/1000)));
        } else {
            resendView.setVisibility(View.INVISIBLE);
            resendView.setOnClickListener(null);
        }

        // Selector
        if(methodLabels.size() > 0) {
            methodSelectorView.setText(methodLabels.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IdleTimeoutManager.getInstance().addTickListener((byte) 103, this);
        IdleTimeoutManager.getInstance().addExpiryListener((byte) 103, this);
        // A countdown starts only when resend is enabled for the method, the interval is positive,
        // resend is not yet clickable, and timer 103 is not already running. This way, returning
        // from pause keeps a countdown that is already in progress.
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
        // The tick listener is removed for every method. The expiry listener stays, so a
        // countdown that ends while paused still enables resend.
        IdleTimeoutManager.getInstance().removeTickListener((byte) 103);
    }

    /**
     * {@link android.view.View.OnClickListener View.OnClickListener} interface
     */
    @Override
    public void onClick(View v) {
        // The confirmation dialog uses id 101, which is the id onDialogPositive matches.
        if(v == resendView) {
            new TwoButtonDialog(getActivity(),
                                (byte) 101,
                                getActivity().getString(R.string.tfa_resend_dialog_title),
                                getActivity().getString(R.string.tfa_resend_dialog_message),
                                getActivity().getString(R.string.tfa_resend_dialog_confirm),
                                getActivity().getString(R.string.tfa_resend_dialog_cancel)).show();
        } else if(v == confirmButton) {
            // Submits the method derived from the selector label rather than authMethod.
            callback.submit(selectedAuthMethod(), codeInput.getText().toString(), null, true);
        } else if(v == cancelButton) {
            IdleTimeoutManager.getInstance().resetTimer((byte) 103);
            callback.cancel();
        } else if(v == methodSelectorView || v == logoView) {
            // The selector text and the logo both open the same popup, and a tap while one is
            // already showing does nothing.
            if(methodPopup == null) {
                int[] location = new int[2];
                selectorLayout.getLocationInWindow(location);
                // realY is the selector's window y minus the MenuConfig value, and PopupListDialog
                // adds the selector height as its y offset, placing the list one selector height
                // below realY at the selector's width. For example, window y 400, a MenuConfig
                // value of 50 and a height of 120 give a top edge of 470.
                int realY = location[1] - MenuConfig.getInstance().getSelectedPage();

                // methodLabels is handed over as the list itself and the adapter counts it now, so
                // initLabels must already have filled it.
                methodPopup = new PopupListDialog(getParentActivity(),
                        selectorLayout.getWidth(),
                        selectorLayout.getHeight(),
                        location[0], realY, methodLabels, this);
                methodPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the reference lets the next tap build a fresh popup from the
                        // current labels and position.
                        methodPopup = null;
                    }
                });
                methodPopup.show();
            }
        }
    }

    /**
     * Email and SMS labels map to EMAIL and SMS, not to the *_VERIFY_CODE values the screen opens
     * with, so after a selection authMethod no longer matches the initLabels cases.
     */
    private VerificationType selectedAuthMethod() {
        // The method is derived by comparing the label text with the option strings. Any label
        // without a match gives null.
        if(methodSelectorView.getText().toString().equals(getString(R.string.tfa_option_email))) {
            return VerificationType.EMAIL;
        } else if(methodSelectorView.getText().equals(getString(R.string.tfa_option_sms))) {
            return VerificationType.SMS;
        } else if(methodSelectorView.getText().equals(getString(R.string.tfa_option_totp))) {
            return VerificationType.TOTP;
        } else {
            return null;
        }
    }

    /**
     * Starts a new resend countdown
     */
    @Override
    public void startResendCountdown(boolean reset) {
        // Only a true reset has an effect. It disables resend again, restores the full-interval
        // text, and starts timer 103 as created in onResume.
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
        // The id check limits this handler to timer 103. Disabling on the first tick keeps resend
        // unclickable while counting down, and the tick value is shown as passed in.
        if(id == 103) {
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
            // This is the only place in this screen where resend gets its click listener, so
            // resend works only after a countdown has run out.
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
        if(id == 101) {
            // Resends with the current authMethod, which onItemSelected may have replaced since
            // the screen opened.
            callback.resend(authMethod);
        }
    }

    @Override
    public void onDialogNegative(byte id) {

    }

    @Override
    public void onItemSelected(int position) {
        // Called from PopupListDialog before it dismisses, and position indexes the same
        // methodLabels list. For example, choosing row 1 on the email screen shows the TOTP option
        // label and sets authMethod to TOTP.
        methodSelectorView.setText(methodLabels.get(position));
        authMethod = selectedAuthMethod();
    }
}
