/*
 * Binds the news list view and its enclosing layout of a QuoteRelatedNewsDetailListFragment and
 * later releases them. The fragment creates this binding through ButterKnife.bind and calls unbind
 * from onDestroyView, after detaching the list's adapter.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedNewsDetailListFragment_ViewBinding implements Unbinder {
    private QuoteRelatedNewsDetailListFragment target;

    public QuoteRelatedNewsDetailListFragment_ViewBinding(QuoteRelatedNewsDetailListFragment target, View source) {
        this.target = target;

        target.lvFragmentDetailQuoteRelatedNews = Utils.findRequiredViewAsType(source, R.id.lv_fragment_detail_quote_related_news, "field 'lvFragmentDetailQuoteRelatedNews'", ListView.class);
        target.llFragmentDetailQuoteRelatedNews = Utils.findRequiredViewAsType(source, R.id.ll_fragment_detail_quote_related_news, "field 'llFragmentDetailQuoteRelatedNews'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QuoteRelatedNewsDetailListFragment target = this.target;
        // A second unbind throws, so each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any repeat call fails at the check above.
        this.target = null;

        target.lvFragmentDetailQuoteRelatedNews = null;
        target.llFragmentDetailQuoteRelatedNews = null;
    }
}
