/*
 * Binds the single source list view of a NewsFilterFragment by id and sets it back to null on
 * unbind, which throws if called a second time.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class NewsFilterFragment_ViewBinding implements Unbinder {
    private NewsFilterFragment target;

    public NewsFilterFragment_ViewBinding(NewsFilterFragment target, View source) {
        this.target = target;

        // The lookup is required, so a layout without lv_news_filter fails here.
        target.lvNewsFilter = Utils.findRequiredViewAsType(source, R.id.lv_news_filter, "field 'lvNewsFilter'", ListView.class);
    }

    @Override
    public void unbind() {
        NewsFilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvNewsFilter = null;
    }
}
