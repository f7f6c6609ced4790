/*
 * Connects a dividend fragment to its inflated layout and later disconnects it: the constructor
 * finds three text views and one linear layout by resource id inside source and writes them into
 * fragment fields, and unbind releases the fragment and sets those four fields back to null.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedDividendFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeat call is detected.
     */
    private QuoteRelatedDividendFragment target;

    public QuoteRelatedDividendFragment_ViewBinding(QuoteRelatedDividendFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException if the id is missing or the view has another type; the
        // quoted string names the field in that message.
        target.tvQuoteRelatedIntroDividendType = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_type, "field 'tvQuoteRelatedIntroDividendType'", TextView.class);
        target.tvQuoteRelatedIntroDividendDate = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_date, "field 'tvQuoteRelatedIntroDividendDate'", TextView.class);
        target.tvQuoteRelatedIntroExDividendDate = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_ex_dividend_date, "field 'tvQuoteRelatedIntroExDividendDate'", TextView.class);
        target.llQuoteRelatedIntroDividend = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_dividend, "field 'llQuoteRelatedIntroDividend'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QuoteRelatedDividendFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvQuoteRelatedIntroDividendType = null;
        target.tvQuoteRelatedIntroDividendDate = null;
        target.tvQuoteRelatedIntroExDividendDate = null;
        target.llQuoteRelatedIntroDividend = null;
    }
}
