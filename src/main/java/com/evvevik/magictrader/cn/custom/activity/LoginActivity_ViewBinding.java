/*
 * Fills LoginActivity's four view fields from a source view and clears them again on unbind. Each
 * lookup goes through ButterKnife's findRequiredViewAsType, which fails when an id is absent or of
 * another type and uses the quoted field name in its message. unbind works once: it nulls its own
 * target first, so a second call throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.custom.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.llLoginPageActivity = Utils.findRequiredViewAsType(source, R.id.ll_login_page_activity, "field 'llLoginPageActivity'", LinearLayout.class);
    target.flLoginHeader = Utils.findRequiredViewAsType(source, R.id.fl_login_header, "field 'flLoginHeader'", FrameLayout.class);
    target.flLoginContent = Utils.findRequiredViewAsType(source, R.id.fl_login_content, "field 'flLoginContent'", FrameLayout.class);
    target.flLoginFooterFrame = Utils.findRequiredViewAsType(source, R.id.fl_login_footer_frame, "field 'flLoginFooterFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLoginPageActivity = null;
    target.flLoginHeader = null;
    target.flLoginContent = null;
    target.flLoginFooterFrame = null;
  }
}
