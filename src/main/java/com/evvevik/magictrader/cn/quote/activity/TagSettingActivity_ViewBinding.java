/*
 * Binds the header frame, content frame and root LinearLayout of a TagSettingActivity from a
 * source view. Binding fails at once if any required id is missing or has the wrong class. unbind
 * nulls those fields and throws IllegalStateException on any call after the first.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TagSettingActivity_ViewBinding implements Unbinder {
  private TagSettingActivity target;

  public TagSettingActivity_ViewBinding(TagSettingActivity target, View source) {
    this.target = target;

    target.flTagSettingHeader = Utils.findRequiredViewAsType(source, R.id.flTagSettingHeader, "field 'flTagSettingHeader'", FrameLayout.class);
    target.flTagSettingContent = Utils.findRequiredViewAsType(source, R.id.flTagSettingContent, "field 'flTagSettingContent'", FrameLayout.class);
    target.activityTagSetting = Utils.findRequiredViewAsType(source, R.id.activityTagSetting, "field 'activityTagSetting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TagSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the check above.
    this.target = null;

    target.flTagSettingHeader = null;
    target.flTagSettingContent = null;
    target.activityTagSetting = null;
  }
}
