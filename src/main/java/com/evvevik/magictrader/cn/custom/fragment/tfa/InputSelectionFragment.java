/*
 * Supplies the layout for a two-factor screen where the user picks a verification method before
 * entering a code. It inflates a custom layout, starts methodLabels as an empty list, and binds
 * each view field inherited from SelectionInputFragment. Clicks on the spinner icon, the
 * selected-method text, confirm and cancel are routed to this fragment, so the base class must be
 * the listener. Bundle arguments are applied before initLabels, and a version label from the
 * package manager is set last. Unlike InputFieldFragment, it binds no hint view and leaves the
 * resend view enabled.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.input.SelectionInputFragment;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

import java.util.ArrayList;

public class InputSelectionFragment extends SelectionInputFragment {
    /**
     * The only field this subclass adds; the other views are fields of SelectionInputFragment.
     */
    private TextView appVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tfa_custom_input_selection, container, false);

        // A new list is made each time the view is created, so labels gathered for an earlier view
        // do not carry over.
        methodLabels = new ArrayList<>();

        rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tfa_input_selection);

        // The icon beside the selector shares this fragment's listener with methodSelectorView, so
        // tapping either one reaches the same onClick.
        logoView = (ImageView) rootView.findViewById(R.id.iv_spinner_indicator);
        logoView.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        subtitleView = (TextView) rootView.findViewById(R.id.tv_input_remind);

        statusView = (TextView) rootView.findViewById(R.id.tv_remark);

        resendView = (TextView) rootView.findViewById(R.id.tv_resend);

        // Both the container and the spinner layout are cast to the types the base fields declare,
        // so the layout must use those widget classes for these ids.
        selectorContainer = (LinearLayout) rootView.findViewById(R.id.ll_input_container);

        selectorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_spinner);

        methodSelectorView = (TextView) rootView.findViewById(R.id.tv_selected_auth);
        methodSelectorView.setOnClickListener(this);

        codeInput = (EditText) rootView.findViewById(R.id.et_input_value);

        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // With no arguments, the inherited fields keep their values and initLabels is never
        // called.
        if (getArguments() != null) {
            // An absent key yields null from the bundle, which overwrites authMethod or
            // inputIndicator instead of keeping the earlier value.
            authMethod = (VerificationType) getArguments().getSerializable("BUNDLE_KEY_AUTH_METHOD");
            inputIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
            // Integer.valueOf throws on a null or non-numeric string, and the empty catch then
            // keeps the previous resendIntervalMs; "30" becomes 30000 ms.
            try {
                // interval arrives in seconds as a string
                resendIntervalMs = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
            } catch (Exception e) { }

            // Reached only after all three argument fields have been assigned from the bundle.
            initLabels();
        }

        appVersionView = (TextView) rootView.findViewById(R.id.tv_app_version);

        String versionString = "";
        try {
            // Flags 0 fetch only the basic package record; if the lookup fails, the label stays an
            // empty string.
            PackageInfo pInfo = getParentActivity().getPackageManager().getPackageInfo(getParentActivity().getPackageName(), 0);
            // versionName 1.8 with versionCode 12 gives "v1.8.12".
            versionString = String.format("v%s.%s", pInfo.versionName, String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) { }

        appVersionView.setText(versionString);

        return rootView;
    }
}
