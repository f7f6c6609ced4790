/*
 * ButterKnife binding for NewsFilterActivity. It fills the activity's two frame fields from the
 * source view and clears them in unbind, which may run only once.
 */
package com.evvevik.magictrader.cn.newsmodule.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class NewsFilterActivity_ViewBinding implements Unbinder {
  private NewsFilterActivity target;

  public NewsFilterActivity_ViewBinding(NewsFilterActivity target, View source) {
    this.target = target;

    // Throws when the layout has no matching view of this type, and names the field in the
    // message.
    target.flNewsFilterHeader = Utils.findRequiredViewAsType(source, R.id.fl_news_filter_header, "field 'flNewsFilterHeader'", FrameLayout.class);
    target.flNewsFilterContent = Utils.findRequiredViewAsType(source, R.id.fl_news_filter_content, "field 'flNewsFilterContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewsFilterActivity target = this.target;
    // Makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNewsFilterHeader = null;
    target.flNewsFilterContent = null;
  }
}
