/*
 * Connects a financial detail report fragment to twenty-four views of its inflated layout and
 * later disconnects them. The constructor resolves each view by resource id inside source and
 * assigns it to a fragment field; unbind releases the fragment and nulls every one of those fields
 * in the same order. Construction must come before unbind, and unbind may be called once per
 * instance, because the second call finds target already null and throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class QuoteRelatedFinancialDetailReportFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that owns the bound fields; it is referenced only between construction and the
     * first unbind call.
     */
    private QuoteRelatedFinancialDetailReportFragment target;

    /**
     * source must contain every listed id; one missing view aborts the constructor partway,
     * leaving the fields assigned before it already set on the fragment.
     */
    public QuoteRelatedFinancialDetailReportFragment_ViewBinding(QuoteRelatedFinancialDetailReportFragment target, View source) {
        this.target = target;

        // AutoResizeTextView is this app's own view type; the lookup casts to it and fails with
        // IllegalStateException if the layout holds a different class at this id.
        target.tvQuoteRelatedFinancialReportBalSheetTitle = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_bal_sheet_title, "field 'tvQuoteRelatedFinancialReportBalSheetTitle'", AutoResizeTextView.class);
        // findRequiredView does no cast, so this field gets a plain View; the same holds for the
        // other two indicator fields below.
        target.vQuoteRelatedFinancialReportBalSheetIndicator = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_bal_sheet_indicator, "field 'vQuoteRelatedFinancialReportBalSheetIndicator'");
        target.llQuoteRelatedFinancialReportBalSheetTitle = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_bal_sheet_title, "field 'llQuoteRelatedFinancialReportBalSheetTitle'", LinearLayout.class);
        // This line and the fin ratio title below repeat the same trio: an AutoResizeTextView
        // title, an untyped indicator view and a LinearLayout holder.
        target.tvQuoteRelatedFinancialReportPlTitle = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_pl_title, "field 'tvQuoteRelatedFinancialReportPlTitle'", AutoResizeTextView.class);
        target.vQuoteRelatedFinancialReportPlIndicator = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_pl_indicator, "field 'vQuoteRelatedFinancialReportPlIndicator'");
        target.llQuoteRelatedFinancialReportPlTitle = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_pl_title, "field 'llQuoteRelatedFinancialReportPlTitle'", LinearLayout.class);
        target.tvQuoteRelatedFinancialReportFinRatioTitle = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_ratio_title, "field 'tvQuoteRelatedFinancialReportFinRatioTitle'", AutoResizeTextView.class);
        target.vQuoteRelatedFinancialReportFinRatioIndicator = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_fin_ratio_indicator, "field 'vQuoteRelatedFinancialReportFinRatioIndicator'");
        target.llQuoteRelatedFinancialReportFinRatioTitle = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_fin_ratio_title, "field 'llQuoteRelatedFinancialReportFinRatioTitle'", LinearLayout.class);
        // Symbol, period label, period and fin year title are plain TextViews, while stock name,
        // last, change and pct change use AutoResizeTextView; changing a view class in the layout
        // needs the matching class here.
        target.tvQuoteRelatedFinancialReportSymbol = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_symbol, "field 'tvQuoteRelatedFinancialReportSymbol'", TextView.class);
        target.tvQuoteRelatedFinancialReportStockName = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_stock_name, "field 'tvQuoteRelatedFinancialReportStockName'", AutoResizeTextView.class);
        target.tvQuoteRelatedFinancialReportPeriodLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_period_label, "field 'tvQuoteRelatedFinancialReportPeriodLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportPeriod = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_period, "field 'tvQuoteRelatedFinancialReportPeriod'", TextView.class);
        target.tvQuoteRelatedFinancialReportLast = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_last, "field 'tvQuoteRelatedFinancialReportLast'", AutoResizeTextView.class);
        target.tvQuoteRelatedFinancialReportChange = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_change, "field 'tvQuoteRelatedFinancialReportChange'", AutoResizeTextView.class);
        target.tvQuoteRelatedFinancialReportPctChange = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_pct_change, "field 'tvQuoteRelatedFinancialReportPctChange'", AutoResizeTextView.class);
        // ImageButton lookups fail the same way if the layout puts a plain Button or any other
        // class at these ids.
        target.ibQuoteRelatedFinancialReportFinYearLast = Utils.findRequiredViewAsType(source, R.id.ib_quote_related_financial_report_fin_year_last, "field 'ibQuoteRelatedFinancialReportFinYearLast'", ImageButton.class);
        target.tvQuoteRelatedFinancialReportFinYearTitle = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_year_title, "field 'tvQuoteRelatedFinancialReportFinYearTitle'", TextView.class);
        target.tvQuoteRelatedFinancialReportFinYear = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_year, "field 'tvQuoteRelatedFinancialReportFinYear'", TextView.class);
        target.ibQuoteRelatedFinancialReportFinYearNext = Utils.findRequiredViewAsType(source, R.id.ib_quote_related_financial_report_fin_year_next, "field 'ibQuoteRelatedFinancialReportFinYearNext'", ImageButton.class);
        // Cast to ListView, so any other list widget at this id throws at bind time.
        target.lvQuoteRelatedFinancialReportDetail = Utils.findRequiredViewAsType(source, R.id.lv_quote_related_financial_report_detail, "field 'lvQuoteRelatedFinancialReportDetail'", ListView.class);
        target.ibQuoteRelatedFinancialReportDetailLast = Utils.findRequiredViewAsType(source, R.id.ib_quote_related_financial_report_detail_last, "field 'ibQuoteRelatedFinancialReportDetailLast'", ImageButton.class);
        target.ibQuoteRelatedFinancialReportDetailNext = Utils.findRequiredViewAsType(source, R.id.ib_quote_related_financial_report_detail_next, "field 'ibQuoteRelatedFinancialReportDetailNext'", ImageButton.class);
        // Last lookup; its id lacks the quote_related_financial_report prefix the others use, so
        // it must exist under that exact name in the same layout.
        target.flFundamentalDisclaimer = Utils.findRequiredViewAsType(source, R.id.fl_fundamental_disclaimer, "field 'flFundamentalDisclaimer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing it, so the fields can still be nulled after the
        // instance field is reset.
        QuoteRelatedFinancialDetailReportFragment target = this.target;
        // Guards against a double unbind: the first call nulls target, so any later call throws
        // here without touching the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above trips on any repeat call.
        this.target = null;

        // After these assignments the fragment holds none of the bound views; code in the fragment
        // that reads them afterwards gets null.
        target.tvQuoteRelatedFinancialReportBalSheetTitle = null;
        target.vQuoteRelatedFinancialReportBalSheetIndicator = null;
        target.llQuoteRelatedFinancialReportBalSheetTitle = null;
        target.tvQuoteRelatedFinancialReportPlTitle = null;
        target.vQuoteRelatedFinancialReportPlIndicator = null;
        target.llQuoteRelatedFinancialReportPlTitle = null;
        target.tvQuoteRelatedFinancialReportFinRatioTitle = null;
        target.vQuoteRelatedFinancialReportFinRatioIndicator = null;
        target.llQuoteRelatedFinancialReportFinRatioTitle = null;
        target.tvQuoteRelatedFinancialReportSymbol = null;
        target.tvQuoteRelatedFinancialReportStockName = null;
        target.tvQuoteRelatedFinancialReportPeriodLabel = null;
        target.tvQuoteRelatedFinancialReportPeriod = null;
        target.tvQuoteRelatedFinancialReportLast = null;
        target.tvQuoteRelatedFinancialReportChange = null;
        target.tvQuoteRelatedFinancialReportPctChange = null;
        target.ibQuoteRelatedFinancialReportFinYearLast = null;
        target.tvQuoteRelatedFinancialReportFinYearTitle = null;
        target.tvQuoteRelatedFinancialReportFinYear = null;
        target.ibQuoteRelatedFinancialReportFinYearNext = null;
        target.lvQuoteRelatedFinancialReportDetail = null;
        target.ibQuoteRelatedFinancialReportDetailLast = null;
        target.ibQuoteRelatedFinancialReportDetailNext = null;
        target.flFundamentalDisclaimer = null;
    }
}
