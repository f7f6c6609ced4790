/*
 * Binds six views of a QuoteRelatedMarketDataFragment from an inflated layout and later clears
 * them: a text view and a linear layout each for stock info, trade info and technical indicators.
 * The constructor looks up each view by id and assigns it to the matching fragment field. unbind
 * sets every one of those fields back to null, and it may be called only once per binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedMarketDataFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It becomes null after unbind, and that null is how a
     * second unbind is detected.
     */
    private QuoteRelatedMarketDataFragment target;

    public QuoteRelatedMarketDataFragment_ViewBinding(QuoteRelatedMarketDataFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // class, and the error names the field from the description string, so a layout mismatch
        // fails here rather than later as a null field.
        target.tvQuoteRelatedMarketDataStockInfo = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_market_data_stock_info, "field 'tvQuoteRelatedMarketDataStockInfo'", TextView.class);
        target.llQuoteRelatedMarketDataStockInfo = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_market_data_stock_info, "field 'llQuoteRelatedMarketDataStockInfo'", LinearLayout.class);
        target.tvQuoteRelatedMarketDataTradeInfo = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_market_data_trade_info, "field 'tvQuoteRelatedMarketDataTradeInfo'", TextView.class);
        target.llQuoteRelatedMarketDataTradeInfo = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_market_data_trade_info, "field 'llQuoteRelatedMarketDataTradeInfo'", LinearLayout.class);
        target.tvQuoteRelatedMarketDataTechnicalIndicators = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_market_data_technical_indicators, "field 'tvQuoteRelatedMarketDataTechnicalIndicators'", TextView.class);
        target.llQuoteRelatedMarketDataTechnicalIndicators = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_market_data_technical_indicators, "field 'llQuoteRelatedMarketDataTechnicalIndicators'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QuoteRelatedMarketDataFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call stops at the check above.
        this.target = null;

        target.tvQuoteRelatedMarketDataStockInfo = null;
        target.llQuoteRelatedMarketDataStockInfo = null;
        target.tvQuoteRelatedMarketDataTradeInfo = null;
        target.llQuoteRelatedMarketDataTradeInfo = null;
        target.tvQuoteRelatedMarketDataTechnicalIndicators = null;
        target.llQuoteRelatedMarketDataTechnicalIndicators = null;
    }
}
