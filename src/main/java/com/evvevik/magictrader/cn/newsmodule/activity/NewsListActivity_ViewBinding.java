package com.evvevik.magictrader.cn.newsmodule.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.QuoteResources;

/**
 * Binds four frames and the root LinearLayout. The binding can be undone only once.
 */
public class NewsListActivity_ViewBinding implements Unbinder {
  private NewsListActivity target;

  public NewsListActivity_ViewBinding(NewsListActivity target, View source) {
    this.target = target;

    target.flNewsListHeader = Utils.a(source, QuoteResources.IdRes.fl_news_list_header, "field 'flNewsListHeader'", FrameLayout.class);
    target.flNewsListMarketMenu = Utils.a(source, QuoteResources.IdRes.fl_news_list_market_menu, "field 'flNewsListMarketMenu'", FrameLayout.class);
    target.flNewsListContent = Utils.a(source, QuoteResources.IdRes.fl_news_list_content, "field 'flNewsListContent'", FrameLayout.class);
    target.flNewsListFooter = Utils.a(source, QuoteResources.IdRes.fl_news_list_footer, "field 'flNewsListFooter'", FrameLayout.class);
    // The root view's id, activity_news_list, has the same name as the layout resource, but it is
    // bound as a LinearLayout.
    target.activityNewsList = Utils.a(source, QuoteResources.IdRes.activity_news_list, "field 'activityNewsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsListActivity target = this.target;
    // A second unbind() throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all five fields leaves the activity with no references to the bound views.
    target.flNewsListHeader = null;
    target.flNewsListMarketMenu = null;
    target.flNewsListContent = null;
    target.flNewsListFooter = null;
    target.activityNewsList = null;
  }
}
