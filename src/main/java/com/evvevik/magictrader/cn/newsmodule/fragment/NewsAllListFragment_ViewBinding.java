/*
 * Assigns the news list's ListView and SwipeRefreshLayout, found under the root view, to the
 * fragment's fields; Utils fails on a missing or wrongly typed view. unbind nulls both fields
 * after clearing its own target, so a second call throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class NewsAllListFragment_ViewBinding implements Unbinder {
  private NewsAllListFragment target;

  public NewsAllListFragment_ViewBinding(NewsAllListFragment target, View source) {
    this.target = target;

    target.lvNewsAllList = Utils.findRequiredViewAsType(source, R.id.lv_news_all_list, "field 'lvNewsAllList'", ListView.class);
    target.srlNewsAllList = Utils.findRequiredViewAsType(source, R.id.srl_news_all_list, "field 'srlNewsAllList'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewsAllListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNewsAllList = null;
    target.srlNewsAllList = null;
  }
}
