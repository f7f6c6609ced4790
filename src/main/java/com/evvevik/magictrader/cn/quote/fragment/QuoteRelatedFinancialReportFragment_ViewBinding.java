/*
 * Connects a financial report summary fragment to nineteen views of its inflated layout and later
 * disconnects them. The constructor resolves them by resource id inside source and stores each in
 * a fragment field; unbind releases the fragment and nulls the same nineteen fields. A second
 * unbind on one instance throws because target is already null.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedFinancialReportFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; its null state is the only record that
     * the binding was released.
     */
    private QuoteRelatedFinancialReportFragment target;

    /**
     * Any missing id or wrong view type throws IllegalStateException, with the quoted field name
     * in the message, and stops the constructor with earlier fields already set.
     */
    public QuoteRelatedFinancialReportFragment_ViewBinding(QuoteRelatedFinancialReportFragment target, View source) {
        this.target = target;

        // The fin ratio, pl and bal sheet blocks each bind five views in this order: label, fin
        // year label, fin year content, container layout and a more layout.
        target.tvQuoteRelatedFinancialReportFinRatioLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_ratio_label, "field 'tvQuoteRelatedFinancialReportFinRatioLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportFinRatioFinYearLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_ratio_fin_year_label, "field 'tvQuoteRelatedFinancialReportFinRatioFinYearLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportFinRatioFinYearContent = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_fin_ratio_fin_year_content, "field 'tvQuoteRelatedFinancialReportFinRatioFinYearContent'", TextView.class);
        target.llQuoteRelatedFinancialReportFinRatio = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_fin_ratio, "field 'llQuoteRelatedFinancialReportFinRatio'", LinearLayout.class);
        target.llQuoteRelatedFinancialReportFinRatioMore = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_fin_ratio_more, "field 'llQuoteRelatedFinancialReportFinRatioMore'", LinearLayout.class);
        target.tvQuoteRelatedFinancialReportPlLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_pl_label, "field 'tvQuoteRelatedFinancialReportPlLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportPlFinYearLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_pl_fin_year_label, "field 'tvQuoteRelatedFinancialReportPlFinYearLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportPlFinYearContent = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_pl_fin_year_content, "field 'tvQuoteRelatedFinancialReportPlFinYearContent'", TextView.class);
        // Same five-view pattern as above, here for the pl block; the bal sheet block follows with
        // identical structure.
        target.llQuoteRelatedFinancialReportPl = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_pl, "field 'llQuoteRelatedFinancialReportPl'", LinearLayout.class);
        target.llQuoteRelatedFinancialReportPlMore = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_pl_more, "field 'llQuoteRelatedFinancialReportPlMore'", LinearLayout.class);
        target.tvQuoteRelatedFinancialReportBalSheetLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_bal_sheet_label, "field 'tvQuoteRelatedFinancialReportBalSheetLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportBalSheetFinYearLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_bal_sheet_fin_year_label, "field 'tvQuoteRelatedFinancialReportBalSheetFinYearLabel'", TextView.class);
        target.tvQuoteRelatedFinancialReportBalSheetFinYearContent = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_bal_sheet_fin_year_content, "field 'tvQuoteRelatedFinancialReportBalSheetFinYearContent'", TextView.class);
        target.llQuoteRelatedFinancialReportBalSheet = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_bal_sheet, "field 'llQuoteRelatedFinancialReportBalSheet'", LinearLayout.class);
        target.llQuoteRelatedFinancialReportBalSheetMore = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_financial_report_bal_sheet_more, "field 'llQuoteRelatedFinancialReportBalSheetMore'", LinearLayout.class);
        // The three more touch views are fetched with findRequiredView and kept as plain View, so
        // any view class in the layout is accepted at these ids.
        target.vQuoteRelatedFinancialReportFinRatioMoreTouch = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_fin_ratio_more_touch, "field 'vQuoteRelatedFinancialReportFinRatioMoreTouch'");
        target.vQuoteRelatedFinancialReportPlMoreTouch = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_pl_more_touch, "field 'vQuoteRelatedFinancialReportPlMoreTouch'");
        target.vQuoteRelatedFinancialReportBalSheetMoreTouch = Utils.findRequiredView(source, R.id.v_quote_related_financial_report_bal_sheet_more_touch, "field 'vQuoteRelatedFinancialReportBalSheetMoreTouch'");
        // Only footer view and the last assignment, cast to TextView, so its absence is reported
        // only after all other views have resolved.
        target.tvQuoteRealtedFinancialReportFooter = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_financial_report_footer, "field 'tvQuoteRealtedFinancialReportFooter'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local so it stays usable after the field is cleared just below.
        QuoteRelatedFinancialReportFragment target = this.target;
        // Repeat calls land here, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing before the fields ensures the guard trips on any later call.
        this.target = null;

        // Each field is nulled in the same order it was assigned, so the fragment keeps no
        // reference to these views after this returns.
        target.tvQuoteRelatedFinancialReportFinRatioLabel = null;
        target.tvQuoteRelatedFinancialReportFinRatioFinYearLabel = null;
        target.tvQuoteRelatedFinancialReportFinRatioFinYearContent = null;
        target.llQuoteRelatedFinancialReportFinRatio = null;
        target.llQuoteRelatedFinancialReportFinRatioMore = null;
        target.tvQuoteRelatedFinancialReportPlLabel = null;
        target.tvQuoteRelatedFinancialReportPlFinYearLabel = null;
        target.tvQuoteRelatedFinancialReportPlFinYearContent = null;
        target.llQuoteRelatedFinancialReportPl = null;
        target.llQuoteRelatedFinancialReportPlMore = null;
        target.tvQuoteRelatedFinancialReportBalSheetLabel = null;
        target.tvQuoteRelatedFinancialReportBalSheetFinYearLabel = null;
        target.tvQuoteRelatedFinancialReportBalSheetFinYearContent = null;
        target.llQuoteRelatedFinancialReportBalSheet = null;
        target.llQuoteRelatedFinancialReportBalSheetMore = null;
        target.vQuoteRelatedFinancialReportFinRatioMoreTouch = null;
        target.vQuoteRelatedFinancialReportPlMoreTouch = null;
        target.vQuoteRelatedFinancialReportBalSheetMoreTouch = null;
        target.tvQuoteRealtedFinancialReportFooter = null;
    }
}
