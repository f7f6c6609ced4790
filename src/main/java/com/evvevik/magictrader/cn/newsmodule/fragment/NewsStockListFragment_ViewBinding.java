/*
 * Binds the fragment's five view fields by looking up their ids in the inflated layout, with each
 * lookup failing if its view is missing or of the wrong type. unbind then sets the target
 * reference and every bound field back to null.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;

public class NewsStockListFragment_ViewBinding implements Unbinder {
    private NewsStockListFragment target;

    public NewsStockListFragment_ViewBinding(NewsStockListFragment target, View source) {
        this.target = target;

        target.tvNewsStockListStockLabel = Utils.findRequiredViewAsType(source, R.id.tv_newsStockList_stock, "field 'tvNewsStockListStockLabel'", TextView.class);
        target.etNewsStockListStock = Utils.findRequiredViewAsType(source, R.id.et_newsStockList_stock, "field 'etNewsStockListStock'", CursorEditText.class);
        target.tvNewsStockListDesp = Utils.findRequiredViewAsType(source, R.id.tv_newsStockList_desp, "field 'tvNewsStockListDesp'", TextView.class);
        target.lvNewsStockList = Utils.findRequiredViewAsType(source, R.id.lv_newsStockList, "field 'lvNewsStockList'", ListView.class);
        target.srlNewsStockList = Utils.findRequiredViewAsType(source, R.id.srl_newsStockList, "field 'srlNewsStockList'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        NewsStockListFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no views after its view is destroyed.
        target.tvNewsStockListStockLabel = null;
        target.etNewsStockListStock = null;
        target.tvNewsStockListDesp = null;
        target.lvNewsStockList = null;
        target.srlNewsStockList = null;
    }
}
