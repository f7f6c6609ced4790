/*
 * Fills fourteen view fields of LoginFragment from a root view and clears them again on unbind.
 * The constructor looks up each id with Utils.findRequiredViewAsType, which throws if the view is
 * missing or has a different type, and writes the result straight into the fragment's
 * package-visible fields, so the field names and types there must match these assignments. No
 * click listeners are set here. unbind works only once: it nulls its own target reference first,
 * and a second call throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.custom.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Also serves as the bound flag: null once unbind has run.
     */
    private LoginFragment target;

    /**
     * Lookups run in order and throw at the first missing or mistyped id; fields assigned before
     * that point stay set, later ones stay null.
     */
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.ivLoginPageLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_page_logo, "field 'ivLoginPageLogo'", ImageView.class);
        target.ivLoginPageUserLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_page_user_logo, "field 'ivLoginPageUserLogo'", ImageView.class);
        // Username and password fields are typed as EditText, so the layout views for these ids
        // must be EditText or a subclass.
        target.etLoginPageUsername = Utils.findRequiredViewAsType(source, R.id.et_login_page_username, "field 'etLoginPageUsername'", EditText.class);
        target.ivLoginPageDropLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_page_drop_logo, "field 'ivLoginPageDropLogo'", ImageView.class);
        target.ivLoginPagePwdLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_page_pwd_logo, "field 'ivLoginPagePwdLogo'", ImageView.class);
        target.etLoginPagePwd = Utils.findRequiredViewAsType(source, R.id.et_login_page_pwd, "field 'etLoginPagePwd'", EditText.class);
        target.ivLoginPageVisibleLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_page_visible_logo, "field 'ivLoginPageVisibleLogo'", ImageView.class);
        target.cbLoginPageSaveUsernameLabel = Utils.findRequiredViewAsType(source, R.id.cb_login_page_save_username_label, "field 'cbLoginPageSaveUsernameLabel'", CheckBox.class);
        target.tvLoginPageSaveUsernameLabel = Utils.findRequiredViewAsType(source, R.id.tv_login_page_save_username_label, "field 'tvLoginPageSaveUsernameLabel'", TextView.class);
        // The cast target is the custom AutoResizeTextView, so a plain TextView under this id
        // makes the lookup throw.
        target.tvLoginPageForgetPwdLabel = Utils.findRequiredViewAsType(source, R.id.tv_login_page_forget_pwd_label, "field 'tvLoginPageForgetPwdLabel'", AutoResizeTextView.class);
        target.btnLoginPageLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_page_login_button, "field 'btnLoginPageLoginButton'", Button.class);
        target.btnLoginPageSettingButton = Utils.findRequiredViewAsType(source, R.id.btn_login_page_setting_button, "field 'btnLoginPageSettingButton'", Button.class);
        // Same AutoResizeTextView requirement as the forget-password label.
        target.tvLoginPageOpenAccountLabel = Utils.findRequiredViewAsType(source, R.id.tv_login_page_open_account_label, "field 'tvLoginPageOpenAccountLabel'", AutoResizeTextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // Throws rather than silently ignoring a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same fourteen fields bound in the constructor; a binding added above needs its
        // own line here, or that view stays referenced after the fragment's view is destroyed.
        target.ivLoginPageLogo = null;
        target.ivLoginPageUserLogo = null;
        target.etLoginPageUsername = null;
        target.ivLoginPageDropLogo = null;
        target.ivLoginPagePwdLogo = null;
        target.etLoginPagePwd = null;
        target.ivLoginPageVisibleLogo = null;
        target.cbLoginPageSaveUsernameLabel = null;
        target.tvLoginPageSaveUsernameLabel = null;
        target.tvLoginPageForgetPwdLabel = null;
        target.btnLoginPageLoginButton = null;
        target.btnLoginPageSettingButton = null;
        target.tvLoginPageOpenAccountLabel = null;
        target.tvAppVersion = null;
    }
}
