/*
 * Assigns the splash activity's root layout field from the given source view and clears it on
 * unbind. A second unbind throws IllegalStateException, because the first one nulls the stored
 * target.
 */
package com.evvevik.magictrader.cn.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    // Butter Knife throws if no view with this id exists or if it is not a RelativeLayout.
    target.llSplashScreen = Utils.findRequiredViewAsType(source, R.id.activity_splash_screen, "field 'llSplashScreen'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind fail the check above.
    this.target = null;

    target.llSplashScreen = null;
  }
}
