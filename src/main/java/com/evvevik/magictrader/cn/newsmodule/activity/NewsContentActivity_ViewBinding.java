/*
 * ButterKnife binding for NewsContentActivity. The constructor looks up the three frames in the
 * source view and stores them in the activity's fields, and unbind clears them again. unbind can
 * run only once per binding.
 */
package com.evvevik.magictrader.cn.newsmodule.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class NewsContentActivity_ViewBinding implements Unbinder {
  private NewsContentActivity target;

  public NewsContentActivity_ViewBinding(NewsContentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and puts
    // the quoted field name in the error message.
    target.flNewsContentHeader = Utils.findRequiredViewAsType(source, R.id.fl_news_content_header, "field 'flNewsContentHeader'", FrameLayout.class);
    target.flNewsContentContent = Utils.findRequiredViewAsType(source, R.id.fl_news_content_content, "field 'flNewsContentContent'", FrameLayout.class);
    target.flNewsContentBottomMenu = Utils.findRequiredViewAsType(source, R.id.fl_news_content_bottom_menu, "field 'flNewsContentBottomMenu'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewsContentActivity target = this.target;
    // After the first unbind, target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNewsContentHeader = null;
    target.flNewsContentContent = null;
    target.flNewsContentBottomMenu = null;
  }
}
