/*
 * Shows a stock's balance sheet, profit and loss and financial ratio figures as three summary
 * sections of label and value rows, each linking to a detail page. onCreateView() binds the views
 * and lays out empty sections, and onResume() sends one fundamental request per data type for the
 * stock code from the arguments. registerReceivers() adds this fragment as listener for the three
 * reply types. Each reply callback finds the entry for this stock code and turns its first record
 * into a map of display strings keyed by label resource id, then rebuilds or rebinds that
 * section's rows from the stock or bank label list. The callbacks also refresh the last-update
 * text, broadcast the record's update time locally and hide the loading indicator.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.callback.BalSheetCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.FinRatioCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.ProfitLossCallback;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FinRatioResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.ProfitLossResponse;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Plays three roles: a quote page with its own title and colour attributes, the click handler for
 * the three "more" links, and the listener for balance sheet, financial ratio and profit and loss
 * replies. The six static label lists fix which rows each section shows and in what order. The
 * three value maps hold what each row displays. A row's label id is also the key of its value, so
 * a label with no entry in the map shows an empty value.
 */
public class QuoteRelatedFinancialReportFragment extends QuoteFragment implements View.OnClickListener, BalSheetCallback, FinRatioCallback, ProfitLossCallback {
    /**
     * Row order for the financial ratio section when the record type is "S"; 19 entries. Each id
     * is both the label's string resource and the key bindFinRatio() uses in finRatioValues.
     */
    private static final ArrayList<Integer> finRatioStockLabelIds = new ArrayList<>();
    /**
     * Row order for the financial ratio section for any record type other than "S"; 22 entries,
     * several shared with the stock list so that bindFinRatio() can fill them for both types.
     */
    private static final ArrayList<Integer> finRatioBankLabelIds = new ArrayList<>();
    /**
     * Profit and loss rows for type "S"; 16 entries, keyed into plValues by the same ids.
     */
    private static final ArrayList<Integer> plStockLabelIds = new ArrayList<>();
    /**
     * Profit and loss rows for the other record types; 15 entries. Moving between this list and
     * the stock list changes the row count, so populatePlRows() inflates the rows again.
     */
    private static final ArrayList<Integer> plBankLabelIds = new ArrayList<>();
    /**
     * Balance sheet rows for type "S"; 17 entries, the same count as the bank list, so switching
     * type reuses the existing row views and only rebinds their text.
     */
    private static final ArrayList<Integer> balSheetStockLabelIds = new ArrayList<>();
    /**
     * Balance sheet rows for the other record types; its first ten ids and the auditor id match
     * the stock list, and bindBalSheet() fills those for either type.
     */
    private static final ArrayList<Integer> balSheetBankLabelIds = new ArrayList<>();

    /**
     * Set when the views are bound. The view fields become null when onDestroyView() unbinds.
     */
    private Unbinder unbinder;
    /**
     * Holds the access-information block. It is looked up by id rather than through ButterKnife,
     * and it is hidden in onCreateView() when the setting is off.
     */
    private LinearLayout accessLayout;
    /**
     * Shows the "last update" text. updateLastUpdate() only replaces its text with a later date
     * than the one it can parse back from the current text.
     */
    private AutoResizeTextView lastUpdateView;

    /**
     * Container for the inflated financial ratio rows. populateFinRatioRows() compares its child
     * count with the label list size to decide between rebinding and rebuilding.
     */
    @BindView(R.id.ll_quote_related_financial_report_fin_ratio)
    LinearLayout llQuoteRelatedFinancialReportFinRatio;
    /**
     * Tapping this container, or the touch view bound further down, opens the financial ratio
     * detail page (page index 2 in onClick()).
     */
    @BindView(R.id.ll_quote_related_financial_report_fin_ratio_more)
    LinearLayout llQuoteRelatedFinancialReportFinRatioMore;
    @BindView(R.id.ll_quote_related_financial_report_pl)
    LinearLayout llQuoteRelatedFinancialReportPl;
    @BindView(R.id.ll_quote_related_financial_report_pl_more)
    LinearLayout llQuoteRelatedFinancialReportPlMore;
    @BindView(R.id.ll_quote_related_financial_report_bal_sheet)
    LinearLayout llQuoteRelatedFinancialReportBalSheet;
    @BindView(R.id.ll_quote_related_financial_report_bal_sheet_more)
    LinearLayout llQuoteRelatedFinancialReportBalSheetMore;
    @BindView(R.id.tv_quote_related_financial_report_fin_ratio_label)
    TextView tvQuoteRelatedFinancialReportFinRatioLabel;
    @BindView(R.id.tv_quote_related_financial_report_fin_ratio_fin_year_label)
    TextView tvQuoteRelatedFinancialReportFinRatioFinYearLabel;
    /**
     * Receives the record's year-end text directly from bindFinRatio(), before the rows are
     * rebound.
     */
    @BindView(R.id.tv_quote_related_financial_report_fin_ratio_fin_year_content)
    TextView tvQuoteRelatedFinancialReportFinRatioFinYearContent;
    @BindView(R.id.tv_quote_related_financial_report_pl_label)
    TextView tvQuoteRelatedFinancialReportPlLabel;
    @BindView(R.id.tv_quote_related_financial_report_pl_fin_year_label)
    TextView tvQuoteRelatedFinancialReportPlFinYearLabel;
    @BindView(R.id.tv_quote_related_financial_report_pl_fin_year_content)
    TextView tvQuoteRelatedFinancialReportPlFinYearContent;
    @BindView(R.id.tv_quote_related_financial_report_bal_sheet_label)
    TextView tvQuoteRelatedFinancialReportBalSheetLabel;
    @BindView(R.id.tv_quote_related_financial_report_bal_sheet_fin_year_label)
    TextView tvQuoteRelatedFinancialReportBalSheetFinYearLabel;
    @BindView(R.id.tv_quote_related_financial_report_bal_sheet_fin_year_content)
    TextView tvQuoteRelatedFinancialReportBalSheetFinYearContent;
    /**
     * The field's spelling differs from its siblings; the view is bound by resource id, so only
     * code that refers to this field by name needs the same spelling.
     */
    @BindView(R.id.tv_quote_related_financial_report_footer)
    TextView tvQuoteRealtedFinancialReportFooter;

    /**
     * A separate touch area for the "more" link. bindClickListeners() wires it to the same branch
     * in onClick() as the matching container.
     */
    @BindView(R.id.v_quote_related_financial_report_fin_ratio_more_touch)
    View vQuoteRelatedFinancialReportFinRatioMoreTouch;
    @BindView(R.id.v_quote_related_financial_report_pl_more_touch)
    View vQuoteRelatedFinancialReportPlMoreTouch;
    @BindView(R.id.v_quote_related_financial_report_bal_sheet_more_touch)
    View vQuoteRelatedFinancialReportBalSheetMoreTouch;


    //Bundle
    private String stockCode;

    //UI
    private HashMap<Integer, String> finRatioValues;
    /**
     * Display strings for the profit and loss rows keyed by label resource id. The field stays
     * null until the first matching reply arrives, and while it is null bindPlRow() writes an
     * empty value. Each reply replaces the whole map, so values from an earlier record type are
     * dropped.
     */
    private HashMap<Integer, String> plValues;
    /**
     * Same scheme as plValues for the balance sheet section; bindBalSheet() creates a fresh map
     * per reply before filling it.
     */
    private HashMap<Integer, String> balSheetValues;

    /**
     * Returned by getTitleResId(). It is kept in a field, not a constant, but nothing in this
     * class assigns it again.
     */
    private int titleResId = R.string.quote_related_financial_report_title;

    static {
        //FinRatio
        finRatioStockLabelIds.add(R.string.fin_ratio_current_ratio); //current ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_quick_ratio); //quick ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_lt_debt_equity); //lt debt equity ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_total_debt_equity); //total debt equity ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_total_debt_capex); //total debt capital ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_return_on_equity); //return on equity
        finRatioStockLabelIds.add(R.string.fin_ratio_return_on_capex); //return on capital
        finRatioStockLabelIds.add(R.string.fin_ratio_return_on_total_assets); //return on assets
        finRatioStockLabelIds.add(R.string.fin_ratio_operating_margin); //operation margin
        finRatioStockLabelIds.add(R.string.fin_ratio_pretax_margin); //pretax margin
        finRatioStockLabelIds.add(R.string.fin_ratio_net_profit_margin); //net profit margin
        finRatioStockLabelIds.add(R.string.fin_ratio_inventory_turnover); //inventory turnover
        finRatioStockLabelIds.add(R.string.fin_ratio_dividend_payout); //dividend payout ratio
        finRatioStockLabelIds.add(R.string.fin_ratio_year_high); //recent year high
        finRatioStockLabelIds.add(R.string.fin_ratio_year_low); //recent year low
        finRatioStockLabelIds.add(R.string.fin_ratio_year_high_pe); //recent year high pe
        finRatioStockLabelIds.add(R.string.fin_ratio_year_low_pe); //recent year low pe
        finRatioStockLabelIds.add(R.string.fin_ratio_year_high_yield); //recent year high yield
        finRatioStockLabelIds.add(R.string.fin_ratio_year_low_yield); //recent year low yield

        // Return on equity, capital and assets, dividend payout and the year high and low entries
        // also appear in the stock list. bindFinRatio() fills those keys before it branches on the
        // record type.
        finRatioBankLabelIds.add(R.string.fin_ratio_capital_adequacy); //capital adequacy ratio
        finRatioBankLabelIds.add(R.string.fin_ratio_cost_income); //cost income ratio
        finRatioBankLabelIds.add(R.string.fin_ratio_return_on_equity); //return on equity
        finRatioBankLabelIds.add(R.string.fin_ratio_return_on_capex); //return on capital
        finRatioBankLabelIds.add(R.string.fin_ratio_return_on_total_assets); //return on assets
        finRatioBankLabelIds.add(R.string.fin_ratio_dividend_payout); //dividend payout ratio
        finRatioBankLabelIds.add(R.string.fin_ratio_year_high); //recent year high
        finRatioBankLabelIds.add(R.string.fin_ratio_year_low); //recent year low
        finRatioBankLabelIds.add(R.string.fin_ratio_year_high_pe); //recent year high pe
        finRatioBankLabelIds.add(R.string.fin_ratio_year_low_pe); //recent year low pe
        finRatioBankLabelIds.add(R.string.fin_ratio_year_high_yield); //recent year high yield
        finRatioBankLabelIds.add(R.string.fin_ratio_year_low_yield); //recent year low yield
        finRatioBankLabelIds.add(R.string.fin_ratio_liquid_fund_deposits); //liquid fund to deposit ratio
        finRatioBankLabelIds.add(R.string.fin_ratio_loans_deposits); //loans to deposits ratio
        finRatioBankLabelIds.add(R.string.fin_ratio_loans_equity); //total ratio loans to equity
        finRatioBankLabelIds.add(R.string.fin_ratio_loans_total_assets); //total ratio loans to assets
        finRatioBankLabelIds.add(R.string.fin_ratio_deposits_equity); //total ratio deposits to equity
        finRatioBankLabelIds.add(R.string.fin_ratio_deposits_total_assets); //total ratio deposits to assets
        finRatioBankLabelIds.add(R.string.fin_ratio_return_on_loans); //return on loans
        finRatioBankLabelIds.add(R.string.fin_ratio_return_on_deposits); //return on deposits
        finRatioBankLabelIds.add(R.string.fin_ratio_loans_growth); //recent year loan growth
        finRatioBankLabelIds.add(R.string.fin_ratio_deposits_growth); //recent year deposit growth

        //PL
        plStockLabelIds.add(R.string.pl_currency); //currency
        plStockLabelIds.add(R.string.pl_turnover); //turnover
        plStockLabelIds.add(R.string.pl_operating_profit); //total operation profit
        plStockLabelIds.add(R.string.pl_exceptional_items); //exception items
        plStockLabelIds.add(R.string.pl_associates); //associates
        plStockLabelIds.add(R.string.pl_profit_before_tax); //profit before tax
        plStockLabelIds.add(R.string.pl_taxation); //taxation
        plStockLabelIds.add(R.string.pl_minorities); //minority interest
        plStockLabelIds.add(R.string.pl_net_profit); //net profit
        plStockLabelIds.add(R.string.pl_depreciation); //depreciation
        plStockLabelIds.add(R.string.pl_interest_paid); //interest paid
        plStockLabelIds.add(R.string.pl_interest_capitalised); //interest capitalize
        plStockLabelIds.add(R.string.pl_tax_rate); //tax rate
        plStockLabelIds.add(R.string.pl_turnover_growth); //turnover growth
        plStockLabelIds.add(R.string.pl_net_profit_growth); //net profit growth
        plStockLabelIds.add(R.string.pl_auditor); //auditor

        // The bank list has no turnover or growth rows, but it adds operating expenses, asset
        // disposal, net interest income, other operating income and bad debt, which
        // bindProfitLossBankDetails() fills.
        plBankLabelIds.add(R.string.pl_currency); //currency
        plBankLabelIds.add(R.string.pl_operating_expenses); //operation expense
        plBankLabelIds.add(R.string.pl_operating_profit); //total operation profit
        plBankLabelIds.add(R.string.pl_exceptional_items); //exception items
        plBankLabelIds.add(R.string.pl_associates); //associates
        plBankLabelIds.add(R.string.pl_profit_before_tax); //profit before tax
        plBankLabelIds.add(R.string.pl_taxation); //taxation
        plBankLabelIds.add(R.string.pl_minorities); //minority interest
        plBankLabelIds.add(R.string.pl_net_profit); //net profit
        plBankLabelIds.add(R.string.pl_asset_disposal); //asset disposal
        plBankLabelIds.add(R.string.pl_net_interest_income); //net interest income
        plBankLabelIds.add(R.string.pl_other_operating_income); //others
        plBankLabelIds.add(R.string.pl_tax_rate); //tax rate
        plBankLabelIds.add(R.string.pl_bad_debt); //bad debt
        plBankLabelIds.add(R.string.pl_auditor); //auditor

        //Bal Sheet

        balSheetStockLabelIds.add(R.string.bal_sheet_currency); //currency
        balSheetStockLabelIds.add(R.string.bal_sheet_fixed_assets); //fixed asset
        balSheetStockLabelIds.add(R.string.bal_sheet_investments); //invest and c.i.p.
        balSheetStockLabelIds.add(R.string.bal_sheet_current_assets); //current assets
        balSheetStockLabelIds.add(R.string.bal_sheet_other_assets); //other asset
        balSheetStockLabelIds.add(R.string.bal_sheet_total_assets); //total asset
        balSheetStockLabelIds.add(R.string.bal_sheet_current_liabilities); //current liabilities
        balSheetStockLabelIds.add(R.string.bal_sheet_share_capital); //share capital
        balSheetStockLabelIds.add(R.string.bal_sheet_reserves); //reserves
        balSheetStockLabelIds.add(R.string.bal_sheet_equity); //equity
        balSheetStockLabelIds.add(R.string.bal_sheet_lt_debt); //long term debt
        balSheetStockLabelIds.add(R.string.bal_sheet_inventory); //inventory
        balSheetStockLabelIds.add(R.string.bal_sheet_cash); //cash and cash equivalent
        balSheetStockLabelIds.add(R.string.bal_sheet_st_debt); //st debt
        balSheetStockLabelIds.add(R.string.bal_sheet_total_debt); //total debt
        balSheetStockLabelIds.add(R.string.bal_sheet_other_liabilities); //other liabilities
        balSheetStockLabelIds.add(R.string.bal_sheet_auditor); //auditor

        // For banks, the rows from loans growth onward are filled by bindBalSheetBankDetails().
        // Other liabilities uses its own bank id, so the stock and bank keys do not collide in the
        // map.
        balSheetBankLabelIds.add(R.string.bal_sheet_currency); //currency
        balSheetBankLabelIds.add(R.string.bal_sheet_fixed_assets); //fixed asset
        balSheetBankLabelIds.add(R.string.bal_sheet_investments); //invest and c.i.p.
        balSheetBankLabelIds.add(R.string.bal_sheet_current_assets); //current assets
        balSheetBankLabelIds.add(R.string.bal_sheet_other_assets); //other asset
        balSheetBankLabelIds.add(R.string.bal_sheet_total_assets); //total asset
        balSheetBankLabelIds.add(R.string.bal_sheet_current_liabilities); //current liabilities
        balSheetBankLabelIds.add(R.string.bal_sheet_share_capital); //share capital
        balSheetBankLabelIds.add(R.string.bal_sheet_reserves); //reserves
        balSheetBankLabelIds.add(R.string.bal_sheet_equity); //equity
        balSheetBankLabelIds.add(R.string.bal_sheet_loans_growth); //loans growth
        balSheetBankLabelIds.add(R.string.bal_sheet_deposits_growth); //deposits growth
        balSheetBankLabelIds.add(R.string.bal_sheet_bank_other_liabilities); //other liabilities
        balSheetBankLabelIds.add(R.string.bal_sheet_liquid_fund); //liquid fund
        balSheetBankLabelIds.add(R.string.bal_sheet_loans); //loans
        balSheetBankLabelIds.add(R.string.bal_sheet_deposits); //deposits
        balSheetBankLabelIds.add(R.string.bal_sheet_auditor); //auditor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_quote_related_financial_report, container, false);
        // Binding must come before initLabels() and the populate calls, since they all dereference
        // the bound fields. The unbinder is kept so that onDestroyView() can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        initLabels();
        bindClickListeners();
        // Called with a null label list, so the row count is 0. A container that already has 0
        // children is left as it is, and any other container is emptied by removeAllViews(). Until
        // a reply arrives, each section shows only its headings.
        populateBalSheetRows("", null);
        populateFinRatioRows("", null);
        populatePlRows("", null);

        // Read after the rows are set up. The requests in onResume() and the stock id filter in
        // each callback both use it. Defaults to an empty string when the key is absent.
        stockCode = getArguments().getString("DETAILSQUOTE_NUM", "");
        // Looked up after the ButterKnife bind through the inflated view, so these two fields are
        // not cleared by unbinder.unbind() in onDestroyView().
        accessLayout = (LinearLayout) view.findViewById(R.id.ll_quote_related_financial_report_access);
        lastUpdateView = (AutoResizeTextView) view.findViewById(R.id.tv_quote_related_financial_report_last_update);
        // When access information is disabled in the app settings, the whole block, including the
        // last-update text, is removed from the layout with GONE.
        if (!AppSettings.getInstance().isAccessInfoEnabled()){
            accessLayout.setVisibility(View.GONE);
        }
        return view;
    }



    /**
     * Sets the fixed texts. The three "fin year" labels share one string, the section titles get
     * their own strings, and the footer gets its text here.
     */
    private void initLabels() {
        tvQuoteRelatedFinancialReportFinRatioFinYearLabel.setText(R.string.financial_report_fin_year);
        tvQuoteRelatedFinancialReportPlFinYearLabel.setText(R.string.financial_report_fin_year);
        tvQuoteRelatedFinancialReportBalSheetFinYearLabel.setText(R.string.financial_report_fin_year);

        tvQuoteRelatedFinancialReportFinRatioLabel.setText(R.string.financial_report_fin_ratio);
        tvQuoteRelatedFinancialReportPlLabel.setText(R.string.financial_report_profit_loss);
        tvQuoteRelatedFinancialReportBalSheetLabel.setText(R.string.financial_report_bal_sheet);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and adds underlining,
        // which makes the section titles look like links.
        tvQuoteRelatedFinancialReportFinRatioLabel.setPaintFlags(tvQuoteRelatedFinancialReportFinRatioLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedFinancialReportPlLabel.setPaintFlags(tvQuoteRelatedFinancialReportFinRatioLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedFinancialReportBalSheetLabel.setPaintFlags(tvQuoteRelatedFinancialReportFinRatioLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The footer text is set in code rather than left to the layout.
        tvQuoteRealtedFinancialReportFooter.setText(R.string.financial_report_footer);
    }

    /**
     * Each of the three sections has two clickable views, the "more" container and a touch view.
     * Both go to this fragment's onClick(), which tells them apart by identity.
     */
    private void bindClickListeners() {
        llQuoteRelatedFinancialReportFinRatioMore.setOnClickListener(this);
        llQuoteRelatedFinancialReportPlMore.setOnClickListener(this);
        llQuoteRelatedFinancialReportBalSheetMore.setOnClickListener(this);

        vQuoteRelatedFinancialReportFinRatioMoreTouch.setOnClickListener(this);
        vQuoteRelatedFinancialReportPlMoreTouch.setOnClickListener(this);
        vQuoteRelatedFinancialReportBalSheetMoreTouch.setOnClickListener(this);
    }


    /**
     * Makes the financial ratio container show one row per label id. Existing rows are rebound
     * when the count matches, and all rows are inflated again when it does not. A null list means
     * zero rows.
     */
    private void populateFinRatioRows(String currency, ArrayList<Integer> labelIds) {
        int rowQuantity = labelIds != null ? labelIds.size() : 0;

        // Example: after a type "S" reply the container holds 19 rows. Another "S" reply finds 19
        // children and rebinds them in place. A bank reply needs 22, so the else branch clears the
        // container and inflates 22 new rows.
        if (llQuoteRelatedFinancialReportFinRatio.getChildCount() == rowQuantity) {
            for (int i = 0; i< rowQuantity; ++i) {
                View row = llQuoteRelatedFinancialReportFinRatio.getChildAt(i);
                bindFinRatioRow(row, i, currency, labelIds);
            }


        } else {
            // The inflater comes from the parent activity's system service, so this path needs the
            // fragment to be attached to an activity.
            LayoutInflater vi = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clearing first ensures the container ends with exactly rowQuantity children, which
            // the equality check above relies on the next time.
            llQuoteRelatedFinancialReportFinRatio.removeAllViews();
            for (int i = 0 ; i < rowQuantity; ++i) {
                // Inflated with no parent, so the row root's layout attributes are not applied;
                // addView() then gives each row the container's default layout params.
                View rowView = vi.inflate(R.layout.item_financial_report_row, null, false);
                bindFinRatioRow(rowView, i, currency, labelIds);
                llQuoteRelatedFinancialReportFinRatio.addView(rowView);
            }
        }

    }

    /**
     * Fills one row. The label is the string resource formatted with the currency as the only
     * argument, so a label with a format specifier shows the currency and one without ignores it.
     * The value is the map entry for the same resource id, or an empty string while no reply has
     * arrived.
     */
    private void bindFinRatioRow(View row, int position, String currency, ArrayList<Integer> labelIds) {
        if (finRatioValues != null) {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText(finRatioValues.get(labelIds.get(position)));
        } else {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText("");
        }
    }


    /**
     * Same reuse-or-rebuild logic as populateFinRatioRows() for the balance sheet container. Both
     * balance sheet lists have 17 ids, so after the first reply, switching between stock and bank
     * only rebinds the text.
     */
    private void populateBalSheetRows(String currency, ArrayList<Integer> labelIds) {
        int rowQuantity = labelIds != null ? labelIds.size() : 0;

        // Equality is the only reuse test. With a non-null list of any size the rows end up
        // matching that list.
        if (llQuoteRelatedFinancialReportBalSheet.getChildCount() == rowQuantity) {
            for (int i = 0; i< rowQuantity; ++i) {
                View row = llQuoteRelatedFinancialReportBalSheet.getChildAt(i);
                bindBalSheetRow(row, i, currency, labelIds);
            }


        } else {
            LayoutInflater vi = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            llQuoteRelatedFinancialReportBalSheet.removeAllViews();
            for (int i = 0 ; i < rowQuantity; ++i) {
                View rowView = vi.inflate(R.layout.item_financial_report_row, null, false);
                bindBalSheetRow(rowView, i, currency, labelIds);
                llQuoteRelatedFinancialReportBalSheet.addView(rowView);
            }
        }
    }

    /**
     * Same label formatting and value lookup as bindFinRatioRow(), but it reads balSheetValues. A
     * label id missing from the map gives a null value, which a TextView shows as empty text.
     */
    private void bindBalSheetRow(View row, int position, String currency, ArrayList<Integer> labelIds) {
        if (balSheetValues != null) {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText(balSheetValues.get(labelIds.get(position)));
        } else {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText("");
        }
    }

    /**
     * Reuse-or-rebuild for the profit and loss container. Moving between the 16-row stock list and
     * the 15-row bank list always takes the rebuild path.
     */
    private void populatePlRows(String currency, ArrayList<Integer> labelIds) {
        int rowQuantity = labelIds != null ? labelIds.size() : 0;

        if (llQuoteRelatedFinancialReportPl.getChildCount() == rowQuantity) {
            for (int i = 0; i< rowQuantity; ++i) {
                View row = llQuoteRelatedFinancialReportPl.getChildAt(i);
                bindPlRow(row, i, currency, labelIds);
            }


        } else {
            LayoutInflater vi = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            llQuoteRelatedFinancialReportPl.removeAllViews();
            for (int i = 0 ; i < rowQuantity; ++i) {
                View rowView = vi.inflate(R.layout.item_financial_report_row, null, false);
                bindPlRow(rowView, i, currency, labelIds);
                llQuoteRelatedFinancialReportPl.addView(rowView);
            }
        }
    }

    /**
     * Reads plValues. Rows whose id the reply did not fill, such as turnover growth for a record
     * that is neither "S" nor "K", show an empty value.
     */
    private void bindPlRow(View row, int position, String currency, ArrayList<Integer> labelIds) {
        if (plValues != null) {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText(plValues.get(labelIds.get(position)));
        } else {
            ((TextView) row.findViewById(R.id.tv_financial_report_row_label)).setText(String.format(getResources().getString(labelIds.get(position)), currency));
            ((TextView) row.findViewById(R.id.tv_financial_report_row_value)).setText("");
        }
    }

    @Override
    public void onResume(){
        // The base class runs first, then the loading indicator is shown. It stays up until a
        // reply callback or the catch block hides it.
        super.onResume();
        getParentActivity().showLoading();
        // One try covers all three sends. An AppException from one send skips every send after it,
        // and the catch below clears the loading shown above.
        try {
            // All three sends carry the same session values: the broker id as a string, the quote
            // service user id and the ticket, plus the current app language mapped to its code.
            // Only the fundamental type differs between them. The three trailing nulls are passed
            // unchanged.
            FundamentalRequestSender.getInstance().sendSingleRequest(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    FundamentalType.BAL_SHEET,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    this.stockCode, null, null, null);

            // Sent after the balance sheet request. Replies arrive through the dispatcher
            // callbacks, which do not depend on the order of these sends.
            FundamentalRequestSender.getInstance().sendSingleRequest(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    FundamentalType.PROFIT_LOSS,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    this.stockCode, null, null, null);

            // The last send, so an exception from either earlier send means no financial ratio
            // request goes out on this resume.
            FundamentalRequestSender.getInstance().sendSingleRequest(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    FundamentalType.FIN_RATIO,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    this.stockCode, null, null, null);
        } catch (AppException e) {
            // Only AppException is caught. The trace is printed and the loading indicator is
            // hidden, but no message is shown to the user.
            e.printStackTrace();
            getParentActivity().hideLoading();
        }
    }

    @Override
    public int getIndicatorColorAttr() {
        // The three colour methods return theme attribute ids, not colours, so the actual colours
        // depend on the active theme.
        return R.attr.quote_related_primary;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_related_bid;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_related_ask;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        // Identifies this page to the base class and navigation code; the detail page is a
        // separate id, which onClick() passes in the bundle.
        return FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_FRAGMENT;
    }

    /**
     * Adds this fragment to the dispatcher for the three data types that onResume() asks for.
     */
    @Override
    public void registerReceivers(){
        // The explicit casts select each interface view of this fragment; the same instance is
        // registered three times, once per data type.
        FundamentalDispatcher.getInstance().addBalSheetListener((BalSheetCallback) this);
        FundamentalDispatcher.getInstance().addFinRatioListener((FinRatioCallback) this);
        FundamentalDispatcher.getInstance().addProfitLossListener((ProfitLossCallback) this);
    }


    @Override
    public void unregisterReceivers(){
        // Removes the same three registrations that registerReceivers() added, using the same
        // casts.
        FundamentalDispatcher.getInstance().removeBalSheetListener((BalSheetCallback) this);
        FundamentalDispatcher.getInstance().removeFinRatioListener((FinRatioCallback) this);
        FundamentalDispatcher.getInstance().removeProfitLossListener((ProfitLossCallback) this);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // After super.onDestroyView(), unbinding clears the ButterKnife-bound fields. The fields
        // found with findViewById and the value maps keep their references.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Each branch builds the next page's bundle the same way and differs only in the page
        // index: 0 for balance sheet, 1 for profit and loss, 2 for financial ratio. Views are
        // matched with equals(), so both the container and the touch view of a section lead to the
        // same page.
        if (v.equals(llQuoteRelatedFinancialReportBalSheetMore ) || v.equals(vQuoteRelatedFinancialReportBalSheetMoreTouch)) {
            //Financial Report - Balance Sheet
            Bundle nextBundle = BackPageStack.pushCurrentPage(getParentActivity());
            // pushCurrentPage() records the current page on the back stack and returns the bundle
            // to fill for the next page. The menu item id keeps the detail screen under the
            // financial report page.
            nextBundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_FINANCIAL_REPORT);
            nextBundle.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT);
            // Page index 0 picks the balance sheet tab on the detail screen; the same key carries
            // 1 and 2 in the other branches.
            nextBundle.putInt("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE", 0);
            // The stock code and market are read again from getArguments(), not taken from the
            // stockCode field. Both keys must be spelled exactly as the detail screen reads them.
            nextBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            nextBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            // switchScreen() receives the screen name and the filled bundle; everything the detail
            // page needs travels in that bundle.
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, nextBundle);

        } else if (v.equals(llQuoteRelatedFinancialReportPlMore)|| v.equals(vQuoteRelatedFinancialReportPlMoreTouch)) {
            //Financial Report - Profit Loss
            Bundle nextBundle = BackPageStack.pushCurrentPage(getParentActivity());
            nextBundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_FINANCIAL_REPORT);
            nextBundle.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT);
            // Index 1 selects the profit and loss page; the rest of the bundle matches the balance
            // sheet branch.
            nextBundle.putInt("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE", 1);
            nextBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            nextBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, nextBundle);

        } else if (v.equals(llQuoteRelatedFinancialReportFinRatioMore)|| v.equals(vQuoteRelatedFinancialReportFinRatioMoreTouch)) {
            //Financial Report - Fin Ratio
            Bundle nextBundle = BackPageStack.pushCurrentPage(getParentActivity());
            nextBundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_FINANCIAL_REPORT);
            nextBundle.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT);
            // Index 2 selects the financial ratio page.
            nextBundle.putInt("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE", 2);
            nextBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            nextBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, nextBundle);
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle parameters) {
    }

    /**
     * Turns one balance sheet record into display strings. It writes the year-end text, creates a
     * new map, fills the fields common to both types, and then adds the stock or bank fields
     * depending on getType(). The caller must populate the rows afterwards for the new map to be
     * shown.
     */
    private void bindBalSheet(BalSheetResponse balSheetResponse) {
        tvQuoteRelatedFinancialReportBalSheetFinYearContent.setText(balSheetResponse.getYearend());
        // A fresh map per reply means keys from a previous record of the other type do not survive
        // into this one.
        balSheetValues = new HashMap<>();
        // Currency and auditor are stored as the record's text without formatting.
        balSheetValues.put(R.string.bal_sheet_currency, balSheetResponse.getCurrency()); //currency
        // Each amount follows one pattern. A NaN value shows the "not available" string, and any
        // other value goes through String.valueOf and the turnover formatter for the exchange's
        // stocks. Example: 1234.5 is passed as "1234.5", while 10,000,000 is passed as "1.0E7",
        // because Double.toString switches to exponent form from 10^7.
        balSheetValues.put(R.string.bal_sheet_fixed_assets, !Double.isNaN(balSheetResponse.getFixAsset()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getFixAsset())) : getResources().getString(R.string.financial_report_not_available)); //fixed asset
        balSheetValues.put(R.string.bal_sheet_investments, !Double.isNaN(balSheetResponse.getInvest()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getInvest())) : getResources().getString(R.string.financial_report_not_available)); //invest and c.i.p.
        balSheetValues.put(R.string.bal_sheet_current_assets, !Double.isNaN(balSheetResponse.getCurrAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getCurrAssets())) : getResources().getString(R.string.financial_report_not_available)); //current assets
        balSheetValues.put(R.string.bal_sheet_other_assets, !Double.isNaN(balSheetResponse.getOtherAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getOtherAssets())) : getResources().getString(R.string.financial_report_not_available)); //other asset
        balSheetValues.put(R.string.bal_sheet_total_assets, !Double.isNaN(balSheetResponse.getTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getTotalAssets())) : getResources().getString(R.string.financial_report_not_available)); //total asset
        balSheetValues.put(R.string.bal_sheet_current_liabilities, !Double.isNaN(balSheetResponse.getCurrLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getCurrLiab())) : getResources().getString(R.string.financial_report_not_available)); //current liabilities
        balSheetValues.put(R.string.bal_sheet_share_capital, !Double.isNaN(balSheetResponse.getShareCap()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getShareCap())) : getResources().getString(R.string.financial_report_not_available)); //share capital
        balSheetValues.put(R.string.bal_sheet_reserves, !Double.isNaN(balSheetResponse.getReserves()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getReserves())) : getResources().getString(R.string.financial_report_not_available)); //reserves
        balSheetValues.put(R.string.bal_sheet_equity, !Double.isNaN(balSheetResponse.getEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getEquity())) : getResources().getString(R.string.financial_report_not_available)); //equity
        balSheetValues.put(R.string.bal_sheet_auditor, balSheetResponse.getAuditor()); //auditor

        // Only "S" and "K" add type-specific keys. Any other type leaves just the common keys, yet
        // the caller still shows the bank label list, because it tests only for "S".
        if (balSheetResponse.getType().equals("S")) { //stock
            bindBalSheetStockDetails(balSheetResponse);
        } else if (balSheetResponse.getType().equals("K")) { //bank
            bindBalSheetBankDetails(balSheetResponse);
        }
    }

    /**
     * Adds the stock-only amounts: long-term debt, inventory, cash, short-term debt, total debt
     * and other liabilities. All use the turnover format, and NaN maps to "not available".
     */
    public void bindBalSheetStockDetails(BalSheetResponse balSheetResponse) {
        balSheetValues.put(R.string.bal_sheet_lt_debt, !Double.isNaN(balSheetResponse.getLTDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getLTDebt())) : getResources().getString(R.string.financial_report_not_available)); //long term debt
        balSheetValues.put(R.string.bal_sheet_inventory, !Double.isNaN(balSheetResponse.getInventory()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getInventory())) : getResources().getString(R.string.financial_report_not_available)); //inventory
        balSheetValues.put(R.string.bal_sheet_cash, !Double.isNaN(balSheetResponse.getCash()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getCash())) : getResources().getString(R.string.financial_report_not_available)); //Cash n equivalent
        balSheetValues.put(R.string.bal_sheet_st_debt, !Double.isNaN(balSheetResponse.getSTDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getSTDebt())) : getResources().getString(R.string.financial_report_not_available)); //st debt
        balSheetValues.put(R.string.bal_sheet_total_debt, !Double.isNaN(balSheetResponse.getTotalDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getTotalDebt())) : getResources().getString(R.string.financial_report_not_available)); //total debt
        balSheetValues.put(R.string.bal_sheet_other_liabilities, !Double.isNaN(balSheetResponse.getOtherLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getOtherLiab())) : getResources().getString(R.string.financial_report_not_available)); //other liabilities
    }

    /**
     * Adds the bank-only balance sheet values. The two growth figures use the percentage format
     * and the rest use the turnover format.
     */
    public void bindBalSheetBankDetails(BalSheetResponse balSheetResponse) {
        // Growth values go through FUNDAMENTAL_PERCENTAGE, so any percent scaling or sign is up to
        // NumberFormatter.
        balSheetValues.put(R.string.bal_sheet_loans_growth, !Double.isNaN(balSheetResponse.getLoansGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(balSheetResponse.getLoansGrowth())) : getResources().getString(R.string.financial_report_not_available)); //loans growth
        balSheetValues.put(R.string.bal_sheet_deposits_growth, !Double.isNaN(balSheetResponse.getDepositsGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(balSheetResponse.getDepositsGrowth())) : getResources().getString(R.string.financial_report_not_available)); //deposits growth
        balSheetValues.put(R.string.bal_sheet_liquid_fund, !Double.isNaN(balSheetResponse.getLiquidFund()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getLiquidFund())) : getResources().getString(R.string.financial_report_not_available)); //liquid fund
        balSheetValues.put(R.string.bal_sheet_loans, !Double.isNaN(balSheetResponse.getLoans()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getLoans())) : getResources().getString(R.string.financial_report_not_available)); //loans
        balSheetValues.put(R.string.bal_sheet_deposits, !Double.isNaN(balSheetResponse.getDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getDeposits())) : getResources().getString(R.string.financial_report_not_available)); //deposits
        // Reads the same other-liabilities getter as the stock branch but stores it under the bank
        // label id, which is the id in balSheetBankLabelIds.
        balSheetValues.put(R.string.bal_sheet_bank_other_liabilities, !Double.isNaN(balSheetResponse.getOtherLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(balSheetResponse.getOtherLiab())) : getResources().getString(R.string.financial_report_not_available)); //other liabilities
    }



    /**
     * Builds plValues from one profit and loss record the same way bindBalSheet() does, with
     * common fields first and then the type-specific ones. The year-end text is written before
     * anything else.
     */
    private void bindProfitLoss(ProfitLossResponse profitLossResponse) {
        tvQuoteRelatedFinancialReportPlFinYearContent.setText(profitLossResponse.getYearend());
        plValues = new HashMap<>();
        plValues.put(R.string.pl_currency, profitLossResponse.getCurrency()); //currency
        plValues.put(R.string.pl_operating_profit, !Double.isNaN(profitLossResponse.getOperProfit()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getOperProfit())) : getResources().getString(R.string.financial_report_not_available)); //total operation profit
        plValues.put(R.string.pl_exceptional_items, !Double.isNaN(profitLossResponse.getExceptionItem()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getExceptionItem())) : getResources().getString(R.string.financial_report_not_available)); //exception
        plValues.put(R.string.pl_associates, !Double.isNaN(profitLossResponse.getAssociates()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getAssociates())) : getResources().getString(R.string.financial_report_not_available)); //associates
        plValues.put(R.string.pl_profit_before_tax, !Double.isNaN(profitLossResponse.getProfitBeforeTax()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getProfitBeforeTax())) : getResources().getString(R.string.financial_report_not_available)); //profit before tax
        plValues.put(R.string.pl_taxation, !Double.isNaN(profitLossResponse.getTaxation()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getTaxation())) : getResources().getString(R.string.financial_report_not_available)); //taxation
        plValues.put(R.string.pl_minorities, !Double.isNaN(profitLossResponse.getMinorities()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getMinorities())) : getResources().getString(R.string.financial_report_not_available)); //minority interest
        plValues.put(R.string.pl_net_profit, !Double.isNaN(profitLossResponse.getNetProfit()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getNetProfit())) : getResources().getString(R.string.financial_report_not_available)); //net profit
        // Unlike most fields, a NaN tax rate becomes an empty string rather than "not available";
        // turnover growth and net profit growth do the same.
        plValues.put(R.string.pl_tax_rate, !Double.isNaN(profitLossResponse.getTaxRate()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(profitLossResponse.getTaxRate())) : ""); //TAX RATE
        plValues.put(R.string.pl_auditor, profitLossResponse.getAuditor()); //auditor

        // "S" adds turnover, depreciation, interest and growth rows, and "K" adds the bank income
        // and expense rows. Other types add nothing beyond the common keys.
        if (profitLossResponse.getType().equals("S")) { //stock
            bindProfitLossStockDetails(profitLossResponse);
        } else if (profitLossResponse.getType().equals("K")) { //bank
            bindProfitLossBankDetails(profitLossResponse);
        }
    }

    /**
     * Amounts use the turnover format, and the two growth figures use the percentage format with
     * an empty fallback.
     */
    private void bindProfitLossStockDetails(ProfitLossResponse profitLossResponse) {
        plValues.put(R.string.pl_turnover, !Double.isNaN(profitLossResponse.getTurnover()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getTurnover())) : getResources().getString(R.string.financial_report_not_available)); //turnover
        plValues.put(R.string.pl_depreciation, !Double.isNaN(profitLossResponse.getDepreciation()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getDepreciation())) : getResources().getString(R.string.financial_report_not_available)); //depreciation
        plValues.put(R.string.pl_interest_paid, !Double.isNaN(profitLossResponse.getInterestPaid()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getInterestPaid())) : getResources().getString(R.string.financial_report_not_available)); //interest paid
        plValues.put(R.string.pl_interest_capitalised, !Double.isNaN(profitLossResponse.getInterestCapital()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getInterestCapital())) : getResources().getString(R.string.financial_report_not_available)); //interest capital
        // An empty fallback here shows a blank value, not the "not available" text used by the
        // amount rows above.
        plValues.put(R.string.pl_turnover_growth, !Double.isNaN(profitLossResponse.getTurnoverGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(profitLossResponse.getTurnoverGrowth())) : ""); //turnover growth
        plValues.put(R.string.pl_net_profit_growth, !Double.isNaN(profitLossResponse.getNetProfitGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(profitLossResponse.getNetProfitGrowth())) : ""); //net profit growth
    }

    /**
     * Fills the five bank-only profit and loss amounts, all with the turnover format and the "not
     * available" fallback.
     */
    private void bindProfitLossBankDetails(ProfitLossResponse profitLossResponse) {
        plValues.put(R.string.pl_operating_expenses, !Double.isNaN(profitLossResponse.getOperExpenses()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getOperExpenses())) : getResources().getString(R.string.financial_report_not_available)); //operation expense
        plValues.put(R.string.pl_asset_disposal, !Double.isNaN(profitLossResponse.getAssetDisposal()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getAssetDisposal())) : getResources().getString(R.string.financial_report_not_available)); //asset disposal
        plValues.put(R.string.pl_net_interest_income, !Double.isNaN(profitLossResponse.getNetInterestIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getNetInterestIncome())) : getResources().getString(R.string.financial_report_not_available)); //net interest income
        plValues.put(R.string.pl_other_operating_income, !Double.isNaN(profitLossResponse.getOthOperIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getOthOperIncome())) : getResources().getString(R.string.financial_report_not_available)); //others
        plValues.put(R.string.pl_bad_debt, !Double.isNaN(profitLossResponse.getBadDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(profitLossResponse.getBadDebt())) : getResources().getString(R.string.financial_report_not_available)); //bad debt
    }



    /**
     * Builds finRatioValues from one ratio record. The ten keys shared by the stock and bank lists
     * are filled first, then the type-specific ratios. The currency is not stored in this map, but
     * the caller still uses it to format the labels.
     */
    private void bindFinRatio(FinRatioResponse finRatioResponse) {
        tvQuoteRelatedFinancialReportFinRatioFinYearContent.setText(finRatioResponse.getYearend());
        finRatioValues = new HashMap<>();
        finRatioValues.put(R.string.fin_ratio_return_on_equity, !Double.isNaN(finRatioResponse.getRoEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getRoEquity())) : getResources().getString(R.string.financial_report_not_available)); //return on equity
        finRatioValues.put(R.string.fin_ratio_return_on_capex, !Double.isNaN(finRatioResponse.getRoCapex()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getRoCapex())) : getResources().getString(R.string.financial_report_not_available)); //return on capex
        finRatioValues.put(R.string.fin_ratio_return_on_total_assets, !Double.isNaN(finRatioResponse.getRoTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getRoTotalAssets())) : getResources().getString(R.string.financial_report_not_available)); //return on total assets
        finRatioValues.put(R.string.fin_ratio_dividend_payout, !Double.isNaN(finRatioResponse.getDividendPayout()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getDividendPayout())) : getResources().getString(R.string.financial_report_not_available)); //dividend payout
        // Year high and low use a range test instead of a NaN test. Any value above -1, including
        // 0, goes through the price format, while -1, lower values and NaN (since NaN > -1 is
        // false) all show "not available".
        finRatioValues.put(R.string.fin_ratio_year_high, finRatioResponse.getYearHigh() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(finRatioResponse.getYearHigh())) : getResources().getString(R.string.financial_report_not_available)); //year high
        finRatioValues.put(R.string.fin_ratio_year_low, finRatioResponse.getYearLow() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(finRatioResponse.getYearLow())) : getResources().getString(R.string.financial_report_not_available)); //year low
        // Price-earnings values use the RATIO format rather than a percentage; the two yields that
        // follow use the percentage format.
        finRatioValues.put(R.string.fin_ratio_year_high_pe, !Double.isNaN(finRatioResponse.getYearHighPe()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getYearHighPe())) : getResources().getString(R.string.financial_report_not_available)); //year high pe
        finRatioValues.put(R.string.fin_ratio_year_low_pe, !Double.isNaN(finRatioResponse.getYearLowPe()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getYearLowPe())) : getResources().getString(R.string.financial_report_not_available)); //year low pe
        finRatioValues.put(R.string.fin_ratio_year_high_yield, !Double.isNaN(finRatioResponse.getYearHighYield()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getYearHighYield())) : getResources().getString(R.string.financial_report_not_available)); //year high yield
        finRatioValues.put(R.string.fin_ratio_year_low_yield, !Double.isNaN(finRatioResponse.getYearLowYield()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getYearLowYield())) : getResources().getString(R.string.financial_report_not_available)); //year low yield

        // The same "S"/"K" split as the other two bind methods. The caller's label choice tests
        // only for "S".
        if (finRatioResponse.getType().equals("S")) { //stock
            bindFinRatioStockDetails(finRatioResponse);
        } else if (finRatioResponse.getType().equals("K")) { //bank
            bindFinRatioBankDetails(finRatioResponse);
        }
    }

    /**
     * Current, quick and inventory turnover ratios use the RATIO format. The debt and margin
     * figures use the percentage format.
     */
    private void bindFinRatioStockDetails(FinRatioResponse finRatioResponse) {
        finRatioValues.put(R.string.fin_ratio_current_ratio, !Double.isNaN(finRatioResponse.getCurrentRatio()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getCurrentRatio())) : getResources().getString(R.string.financial_report_not_available)); //current ratio
        finRatioValues.put(R.string.fin_ratio_quick_ratio, !Double.isNaN(finRatioResponse.getQuickRatio()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getQuickRatio())) : getResources().getString(R.string.financial_report_not_available)); //quick ratio
        // The debt ratios to equity and capital are shown as percentages, not plain ratios.
        finRatioValues.put(R.string.fin_ratio_lt_debt_equity, !Double.isNaN(finRatioResponse.getLTDebtEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getLTDebtEquity())) : getResources().getString(R.string.financial_report_not_available)); //lt debt equity
        finRatioValues.put(R.string.fin_ratio_total_debt_equity, !Double.isNaN(finRatioResponse.getTotalDebtEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getTotalDebtEquity())) : getResources().getString(R.string.financial_report_not_available)); //total debt to equity
        finRatioValues.put(R.string.fin_ratio_total_debt_capex, !Double.isNaN(finRatioResponse.getTotalDebtCapex()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getTotalDebtCapex())) : getResources().getString(R.string.financial_report_not_available)); //total debt to capex
        finRatioValues.put(R.string.fin_ratio_operating_margin, !Double.isNaN(finRatioResponse.getOpm()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getOpm())) : getResources().getString(R.string.financial_report_not_available)); //operation profit margin
        finRatioValues.put(R.string.fin_ratio_pretax_margin, !Double.isNaN(finRatioResponse.getPtmp()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getPtmp())) : getResources().getString(R.string.financial_report_not_available)); //pretax margin
        finRatioValues.put(R.string.fin_ratio_net_profit_margin, !Double.isNaN(finRatioResponse.getNpm()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getNpm())) : getResources().getString(R.string.financial_report_not_available)); //net profit margin
        finRatioValues.put(R.string.fin_ratio_inventory_turnover, !Double.isNaN(finRatioResponse.getInventoryTurnover()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getInventoryTurnover())) : getResources().getString(R.string.financial_report_not_available)); //inventory turnover
    }

    /**
     * Fills the twelve bank-only ratio keys. Loans to equity and deposits to equity use RATIO, and
     * the other ten use the percentage format.
     */
    private void bindFinRatioBankDetails(FinRatioResponse finRatioResponse) {
        finRatioValues.put(R.string.fin_ratio_capital_adequacy, !Double.isNaN(finRatioResponse.getCapitalAdequacy()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getCapitalAdequacy())) : getResources().getString(R.string.financial_report_not_available)); //capital adequacy ratio
        finRatioValues.put(R.string.fin_ratio_cost_income, !Double.isNaN(finRatioResponse.getCostIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getCostIncome())) : getResources().getString(R.string.financial_report_not_available)); //cost to income ratio
        finRatioValues.put(R.string.fin_ratio_liquid_fund_deposits, !Double.isNaN(finRatioResponse.getLiquidFundDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getLiquidFundDeposits())) : getResources().getString(R.string.financial_report_not_available)); //liquid fund to deposits
        finRatioValues.put(R.string.fin_ratio_loans_deposits, !Double.isNaN(finRatioResponse.getLoansDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getLoansDeposits())) : getResources().getString(R.string.financial_report_not_available)); //loans to deposits
        // One of two bank ratios formatted with RATIO; the label list places it between loans to
        // deposits and loans to total assets.
        finRatioValues.put(R.string.fin_ratio_loans_equity, !Double.isNaN(finRatioResponse.getLoansEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getLoansEquity())) : getResources().getString(R.string.financial_report_not_available)); //total ratio loan equity
        finRatioValues.put(R.string.fin_ratio_loans_total_assets, !Double.isNaN(finRatioResponse.getLoansTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getLoansTotalAssets())) : getResources().getString(R.string.financial_report_not_available)); //total ratio loan assets
        finRatioValues.put(R.string.fin_ratio_deposits_equity, !Double.isNaN(finRatioResponse.getDepositsEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(finRatioResponse.getDepositsEquity())) : getResources().getString(R.string.financial_report_not_available)); //total deposits equity
        finRatioValues.put(R.string.fin_ratio_deposits_total_assets, !Double.isNaN(finRatioResponse.getDepositsTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getDepositsTotalAssets())) : getResources().getString(R.string.financial_report_not_available)); //total deposits assets
        finRatioValues.put(R.string.fin_ratio_return_on_loans, !Double.isNaN(finRatioResponse.getRoLoans()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getRoLoans())) : getResources().getString(R.string.financial_report_not_available)); //return on loans
        finRatioValues.put(R.string.fin_ratio_return_on_deposits, !Double.isNaN(finRatioResponse.getRoDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getRoDeposits())) : getResources().getString(R.string.financial_report_not_available)); //return on deposits
        finRatioValues.put(R.string.fin_ratio_loans_growth, !Double.isNaN(finRatioResponse.getLoansGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getLoansGrowth())) : getResources().getString(R.string.financial_report_not_available)); //loans growth
        finRatioValues.put(R.string.fin_ratio_deposits_growth, !Double.isNaN(finRatioResponse.getDepositsGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(finRatioResponse.getDepositsGrowth())) : getResources().getString(R.string.financial_report_not_available)); //deposits growth
    }

    /**
     * Parses the record's update time with the source pattern from resources and shows it with the
     * display pattern. Empty input is skipped. Every exception, including parse failures, is
     * caught and printed, so the view keeps its current text.
     */
    private void updateLastUpdate(String lastUpdate){
        try {
            // EmptyChecks decides what counts as empty; an empty value never reaches the date
            // parser.
            if (!EmptyChecks.isEmpty(lastUpdate)){
                // Both patterns come from string resources, so changing the source format there
                // changes what this parser accepts. The formats use the default locale.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat(getString(R.string.fundamental_last_update_source_format));
                SimpleDateFormat outputDateFormat = new SimpleDateFormat(getString(R.string.fundamental_last_update_display_format));
                Date date = inputDateFormat.parse(lastUpdate);
                // The first branch writes the new date without comparing it. The else branch reads
                // the current text back with the display pattern and only replaces it with a later
                // date.
                if (EmptyChecks.isEmpty(lastUpdateView)){
                    lastUpdateView.setFittedText(getString(R.string.fundamental_last_update, outputDateFormat.format(date)));
                }else{
                    // only show a newer date than the one already displayed
                    Date currentDate = outputDateFormat.parse(lastUpdateView.getText().toString());
                    // Example: if the displayed date parses to the 2nd and the new record's date
                    // is the 3rd, the text changes; a record dated the 1st or the 2nd leaves it as
                    // is.
                    if (date.after(currentDate)){
                        lastUpdateView.setFittedText(getString(R.string.fundamental_last_update, outputDateFormat.format(date)));
                    }
                }
            }
        } catch (Exception e){
            // The failure is only printed; callers go on to send the broadcast either way.
            e.printStackTrace();
        }
    }

    /**
     * Balance sheet reply from the dispatcher. All view work is wrapped in a Runnable posted to
     * the inherited handler, rather than run inside the dispatcher's call. The reply parameter is
     * final so the Runnable can capture it.
     */
    @Override
    public void onBalSheet(final FundamentalResponse<BalSheetResponse> fundamentalResponse) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null) {
                    // A status of 1 is treated as success at both levels: the whole reply here,
                    // and each stock entry in the loop. Anything else skips binding but still
                    // reaches hideLoading().
                    if (fundamentalResponse.getStatus() == 1) {
                        ArrayList<FundamentalListDataResponse<BalSheetResponse>> balSheets = fundamentalResponse.getResponses();
                        if (balSheets != null) {

                            // Every entry is checked, not just the first. If two entries match
                            // this stock code, each one binds in turn and the last one wins on
                            // screen.
                            for (FundamentalListDataResponse<BalSheetResponse> balSheet : balSheets) {
                                // stockCode comes from the arguments in onCreateView(), so replies
                                // for other stocks that reach this listener are ignored.
                                if (balSheet.getStockId().equals(stockCode) && balSheet.getStatus() == 1) {
                                    ArrayList<BalSheetResponse> data = balSheet.getData();
                                    if (data != null && data.size() > 0 ) {

                                        // Only the first record of the entry is shown; any further
                                        // records in the list are ignored here.
                                        BalSheetResponse fr = data.get(0);
                                        QuoteRelatedFinancialReportFragment.this.bindBalSheet(fr);
                                        // Binding fills the map before the rows are populated, so
                                        // the rows read the new values. A type "S" record uses the
                                        // stock labels, and every other type uses the bank labels.
                                        // The record's currency text formats the labels.
                                        QuoteRelatedFinancialReportFragment.this.populateBalSheetRows(fr.getCurrency(), fr.getType().equals("S") ? balSheetStockLabelIds : balSheetBankLabelIds);
                                        QuoteRelatedFinancialReportFragment.this.updateLastUpdate(fr.getLastUpdate());
                                        // The broadcast goes to the local process only, through
                                        // LocalBroadcastManager. Receivers must listen for this
                                        // action and read the update time under the extra key
                                        // exactly as it is spelled here.
                                        Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                        intent.putExtra("LAST_UPDTAE", fr.getLastUpdate());
                                        // Sent for every matching record, even when
                                        // updateLastUpdate() did not change the text.
                                        android.support.v4.content.LocalBroadcastManager.getInstance(QuoteRelatedFinancialReportFragment.this.getParentActivity()).sendBroadcast(intent);
                                    }

                                }
                            }
                        }
                    }
                }
                // Runs whether or not any entry matched. Since all three callbacks do this, the
                // first of the three replies to be handled hides the indicator shown in
                // onResume().
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Financial ratio reply, handled like onBalSheet(): status checks, a stock code filter, then
     * the first record of each matching entry is bound.
     */
    @Override
    public void onFinRatio(final FundamentalResponse<FinRatioResponse> fundamentalResponse) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null) {
                    if (fundamentalResponse.getStatus() == 1) {
                        ArrayList<FundamentalListDataResponse<FinRatioResponse>> financialRatios = fundamentalResponse.getResponses();
                        if (financialRatios != null) {

                            for (FundamentalListDataResponse<FinRatioResponse> financialRatio : financialRatios) {
                                // Both the stock id match and the entry status of 1 are required
                                // before the entry's data is read.
                                if (financialRatio.getStockId().equals(stockCode) && financialRatio.getStatus() == 1) {
                                    ArrayList<FinRatioResponse> data = financialRatio.getData();
                                    if (data != null && data.size() > 0) {

                                        FinRatioResponse fr = data.get(0);
                                        QuoteRelatedFinancialReportFragment.this.bindFinRatio(fr);
                                        // Example: a type "S" record gives 19 rows, and a type "K"
                                        // record or any other type gives 22 rows, inflated afresh
                                        // when the count differs from the current children.
                                        QuoteRelatedFinancialReportFragment.this.populateFinRatioRows(fr.getCurrency(), fr.getType().equals("S") ? finRatioStockLabelIds : finRatioBankLabelIds);
                                        QuoteRelatedFinancialReportFragment.this.updateLastUpdate(fr.getLastUpdate());
                                        Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                        intent.putExtra("LAST_UPDTAE", fr.getLastUpdate());
                                        android.support.v4.content.LocalBroadcastManager.getInstance(QuoteRelatedFinancialReportFragment.this.getParentActivity()).sendBroadcast(intent);
                                    }

                                }
                            }
                        }
                    }
                }
                // Hides loading regardless of whether this reply matched this stock.
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Profit and loss reply, with the same flow as the other two callbacks; the list and loop
     * variables hold profit and loss entries.
     */
    @Override
    public void onProfitLoss(final FundamentalResponse<ProfitLossResponse> fundamentalResponse) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null) {
                    if (fundamentalResponse.getStatus() == 1) {
                        ArrayList<FundamentalListDataResponse<ProfitLossResponse>> financialRatios = fundamentalResponse.getResponses();
                        if (financialRatios != null) {

                            for (FundamentalListDataResponse<ProfitLossResponse> plr : financialRatios) {
                                if (plr.getStockId().equals(stockCode) && plr.getStatus() == 1) {
                                    ArrayList<ProfitLossResponse> data = plr.getData();
                                    if (data != null && data.size() > 0) {

                                        ProfitLossResponse fr = data.get(0);
                                        QuoteRelatedFinancialReportFragment.this.bindProfitLoss(fr);
                                        // Chooses 16 stock rows for type "S" and 15 bank rows
                                        // otherwise, so moving between them makes populatePlRows()
                                        // rebuild the rows.
                                        QuoteRelatedFinancialReportFragment.this.populatePlRows(fr.getCurrency(), fr.getType().equals("S") ? plStockLabelIds : plBankLabelIds);
                                        QuoteRelatedFinancialReportFragment.this.updateLastUpdate(fr.getLastUpdate());
                                        Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                        intent.putExtra("LAST_UPDTAE", fr.getLastUpdate());
                                        android.support.v4.content.LocalBroadcastManager.getInstance(QuoteRelatedFinancialReportFragment.this.getParentActivity()).sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    }
                }
                // Hides loading after the Runnable's work, and also when the reply was null or had
                // a failing status.
                getParentActivity().hideLoading();
            }
        });
    }
}
