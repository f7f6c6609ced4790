/*
 * ButterKnife binding for NewsListActivity. The constructor finds the four frames and the root
 * LinearLayout in the source view and assigns them to the activity's fields. unbind sets all five
 * fields to null and drops the target, so each binding can be unbound only once.
 */
package com.evvevik.magictrader.cn.newsmodule.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class NewsListActivity_ViewBinding implements Unbinder {
  private NewsListActivity target;

  public NewsListActivity_ViewBinding(NewsListActivity target, View source) {
    this.target = target;

    // Each lookup throws at once if the layout lacks the id or the view has another type, and
    // names the field in the error.
    target.flNewsListHeader = Utils.findRequiredViewAsType(source, R.id.fl_news_list_header, "field 'flNewsListHeader'", FrameLayout.class);
    target.flNewsListMarketMenu = Utils.findRequiredViewAsType(source, R.id.fl_news_list_market_menu, "field 'flNewsListMarketMenu'", FrameLayout.class);
    target.flNewsListContent = Utils.findRequiredViewAsType(source, R.id.fl_news_list_content, "field 'flNewsListContent'", FrameLayout.class);
    target.flNewsListFooter = Utils.findRequiredViewAsType(source, R.id.fl_news_list_footer, "field 'flNewsListFooter'", FrameLayout.class);
    target.activityNewsList = Utils.findRequiredViewAsType(source, R.id.activity_news_list, "field 'activityNewsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsListActivity target = this.target;
    // Throws on a second unbind, because the first unbind already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNewsListHeader = null;
    target.flNewsListMarketMenu = null;
    target.flNewsListContent = null;
    target.flNewsListFooter = null;
    target.activityNewsList = null;
  }
}
