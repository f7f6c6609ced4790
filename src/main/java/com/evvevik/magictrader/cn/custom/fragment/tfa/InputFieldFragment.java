/*
 * Supplies the layout for a two-factor code entry screen: it inflates a custom layout, binds each
 * view the TwoFactorInputFragment base class works with to the field it inherits, then applies the
 * launch arguments and shows an app version label. Confirm and cancel are wired to this fragment,
 * so the base class must be their click listener. The bundle values are assigned before initLabels
 * runs, so that call sees the verification type, input indicator and resend interval from the
 * arguments.
 */
package com.evvevik.magictrader.cn.custom.fragment.tfa;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.input.TwoFactorInputFragment;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

public class InputFieldFragment extends TwoFactorInputFragment {
    /**
     * The only field this subclass adds; every other view reference assigned below belongs to the
     * base class.
     */
    private TextView appVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // the container only supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_tfa_custom_input_field, container, false);

        // The cast requires the layout's root with this id to be a LinearLayout, or view creation
        // fails with a ClassCastException.
        rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tfa_input_field);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        subtitleView = (TextView) rootView.findViewById(R.id.tv_input_remind);

        hintView = (TextView) rootView.findViewById(R.id.tv_input_label);

        statusView = (TextView) rootView.findViewById(R.id.tv_remark);

        resendView = (TextView) rootView.findViewById(R.id.tv_resend);
        resendView.setEnabled(false);

        codeInput = (EditText) rootView.findViewById(R.id.et_input_value);

        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // With no arguments, authMethod, inputIndicator and resendIntervalMs keep their inherited
        // values and initLabels is never called.
        if (getArguments() != null) {
            // Bundle getters return null for an absent key, so a missing method or indicator sets
            // the field to null rather than keeping its earlier value.
            authMethod = (VerificationType) getArguments().getSerializable("BUNDLE_KEY_AUTH_METHOD");
            inputIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
            // A missing or non-numeric interval makes Integer.valueOf throw, and the empty catch
            // leaves resendIntervalMs unchanged; "60" gives 60000, and values above 2147483
            // seconds wrap when multiplied.
            try {
                // interval arrives in seconds as a string
                resendIntervalMs = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
            } catch (Exception e) { }

            initLabels();
        }

        appVersionView = (TextView) rootView.findViewById(R.id.tv_app_version);

        String versionString = "";
        try {
            // Looks up this app's own package with flags 0; a NameNotFoundException leaves the
            // label empty.
            PackageInfo pInfo = getParentActivity().getPackageManager().getPackageInfo(getParentActivity().getPackageName(), 0);
            versionString = String.format("v%s.%s", pInfo.versionName, String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) { }

        appVersionView.setText(versionString);

        return rootView;
    }
}
