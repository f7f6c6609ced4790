/*
 * Binds four views of a custom news list screen to the fields of a NewsCustomListFragment: the
 * source label, the filter button, the list and its swipe-to-refresh container. The constructor
 * looks up each view by id as required and typed, and unbind sets the same four fields back to
 * null.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class NewsCustomListFragment_ViewBinding implements Unbinder {
    private NewsCustomListFragment target;

    public NewsCustomListFragment_ViewBinding(NewsCustomListFragment target, View source) {
        this.target = target;

        target.tvNewsCustomListFilterSourceLabel = Utils.findRequiredViewAsType(source, R.id.tv_news_custom_list_filter_source_label, "field 'tvNewsCustomListFilterSourceLabel'", TextView.class);
        target.btnNewsCustomListFilterReorderButton = Utils.findRequiredViewAsType(source, R.id.btn_news_custom_list_filter_reorder_button, "field 'btnNewsCustomListFilterReorderButton'", Button.class);
        target.lvNewsCustomList = Utils.findRequiredViewAsType(source, R.id.lv_news_custom_list, "field 'lvNewsCustomList'", ListView.class);
        target.srlNewsCustomList = Utils.findRequiredViewAsType(source, R.id.srl_news_custom_list, "field 'srlNewsCustomList'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        NewsCustomListFragment target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNewsCustomListFilterSourceLabel = null;
        target.btnNewsCustomListFilterReorderButton = null;
        target.lvNewsCustomList = null;
        target.srlNewsCustomList = null;
    }
}
