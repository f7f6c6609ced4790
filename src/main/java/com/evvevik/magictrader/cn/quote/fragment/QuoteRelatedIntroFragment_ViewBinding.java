/*
 * Ties the view fields of a QuoteRelatedIntroFragment to views in its inflated layout: a company
 * profile block, a dividend block and a related-company block. The constructor assigns every field
 * by looking up a required view by id and checking its class, and unbind sets the same fields back
 * to null and forgets the target. If the layout lacks any of these ids, or holds a view of another
 * class under one, construction throws, so the layout and these fields must change together.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class QuoteRelatedIntroFragment_ViewBinding implements Unbinder {
  private QuoteRelatedIntroFragment target;

  /**
   * Lookups run in the order written and stop at the first missing or mistyped view, which leaves
   * every later field unassigned.
   */
  public QuoteRelatedIntroFragment_ViewBinding(QuoteRelatedIntroFragment target, View source) {
    this.target = target;

    // The stock name is the only view bound as AutoResizeTextView, so the layout must use that
    // class under this id.
    target.tvQuoteRelatedIntroCompanyProfileStockName = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_stock_name, "field 'tvQuoteRelatedIntroCompanyProfileStockName'", AutoResizeTextView.class);
    // Profile header label, followed by a label and a value for each of listing date, sector,
    // chairperson, par value, total issued capital and market cap; each value view is bound
    // separately from its label.
    target.tvQuoteRelatedIntroCompanyProfileLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_label, "field 'tvQuoteRelatedIntroCompanyProfileLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicListingDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_listing_date_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicListingDateLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicListingDate = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_listing_date, "field 'tvQuoteRelatedIntroCompanyProfileBasicListingDate'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicSectorLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_sector_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicSectorLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicSector = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_sector, "field 'tvQuoteRelatedIntroCompanyProfileBasicSector'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicChairpersonLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_chairperson_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicChairpersonLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicChairperson = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_chairperson, "field 'tvQuoteRelatedIntroCompanyProfileBasicChairperson'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicParValueLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_par_value_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicParValueLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicParValue = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_par_value, "field 'tvQuoteRelatedIntroCompanyProfileBasicParValue'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapitalLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_total_issued_capital_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapitalLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapital = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_total_issued_capital, "field 'tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapital'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicMarketCapLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_market_cap_label, "field 'tvQuoteRelatedIntroCompanyProfileBasicMarketCapLabel'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileBasicMarketCap = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_basic_market_cap, "field 'tvQuoteRelatedIntroCompanyProfileBasicMarketCap'", TextView.class);
    // Sector section: a label, a LinearLayout container, and the sector name and percentage text
    // views.
    target.tvQuoteRelatedIntroCompanyProfileSectorLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_sector_label, "field 'tvQuoteRelatedIntroCompanyProfileSectorLabel'", TextView.class);
    target.llQuoteRelatedIntroCompanyProfileSector = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_company_profile_sector, "field 'llQuoteRelatedIntroCompanyProfileSector'", LinearLayout.class);
    target.tvQuoteRelatedIntroCompanyProfileSectorName = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_sector_name, "field 'tvQuoteRelatedIntroCompanyProfileSectorName'", TextView.class);
    target.tvQuoteRelatedIntroCompanyProfileSectorPct = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_sector_pct, "field 'tvQuoteRelatedIntroCompanyProfileSectorPct'", TextView.class);
    // Principal activities, latest results and business results are bound as LinearLayout
    // containers, not as text views.
    target.tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_principal_activities_label, "field 'tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel'", TextView.class);
    target.llQuoteRelatedIntroCompanyProfilePrincipalActivities = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_company_profile_principal_activities, "field 'llQuoteRelatedIntroCompanyProfilePrincipalActivities'", LinearLayout.class);
    target.tvQuoteRelatedIntroCompanyProfileLatestResultsLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_latest_results_label, "field 'tvQuoteRelatedIntroCompanyProfileLatestResultsLabel'", TextView.class);
    target.llQuoteRelatedIntroCompanyProfileLatestResults = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_company_profile_latest_results, "field 'llQuoteRelatedIntroCompanyProfileLatestResults'", LinearLayout.class);
    target.llQuoteRelatedIntroCompanyProfileBusinessesResults = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_company_profile_businesses_results, "field 'llQuoteRelatedIntroCompanyProfileBusinessesResults'", LinearLayout.class);
    // The profile block as a whole, followed by its "more" text and icon.
    target.llQuoteRelatedIntroCompanyProfile = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_company_profile, "field 'llQuoteRelatedIntroCompanyProfile'", LinearLayout.class);
    target.tvQuoteRelatedIntroCompanyProfileMore = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_company_profile_more, "field 'tvQuoteRelatedIntroCompanyProfileMore'", TextView.class);
    target.ivQuoteRelatedIntroCompanyProfileMore = Utils.findRequiredViewAsType(source, R.id.iv_quote_related_intro_company_profile_more, "field 'ivQuoteRelatedIntroCompanyProfileMore'", ImageView.class);
    // Dividend section: label, type, date and ex-dividend date text views, their LinearLayout, and
    // a "more" text view.
    target.tvQuoteRelatedIntroDividendLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_label, "field 'tvQuoteRelatedIntroDividendLabel'", TextView.class);
    target.tvQuoteRelatedIntroDividendType = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_type, "field 'tvQuoteRelatedIntroDividendType'", TextView.class);
    target.tvQuoteRelatedIntroDividendDate = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_date, "field 'tvQuoteRelatedIntroDividendDate'", TextView.class);
    target.tvQuoteRelatedIntroExDividendDate = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_ex_dividend_date, "field 'tvQuoteRelatedIntroExDividendDate'", TextView.class);
    target.llQuoteRelatedIntroDividend = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_dividend, "field 'llQuoteRelatedIntroDividend'", LinearLayout.class);
    target.tvQuoteRelatedIntroDividendMore = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_dividend_more, "field 'tvQuoteRelatedIntroDividendMore'", TextView.class);
    // Related stock company section: a label and a LinearLayout container.
    target.tvQuoteRelatedIntroRelatedStockCompanyLabel = Utils.findRequiredViewAsType(source, R.id.tv_quote_related_intro_related_stock_company_label, "field 'tvQuoteRelatedIntroRelatedStockCompanyLabel'", TextView.class);
    target.llQuoteRelatedIntroRelatedStockCompany = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_intro_related_stock_company, "field 'llQuoteRelatedIntroRelatedStockCompany'", LinearLayout.class);
    // The RelativeLayout that holds the profile's "more" controls, bound last.
    target.rlQuoteRelatedIntroCompanyProfileMore = Utils.findRequiredViewAsType(source, R.id.rl_quote_related_intro_company_profile_more, "field 'rlQuoteRelatedIntroCompanyProfileMore'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedIntroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the null check above rejects any repeat call.
    this.target = null;

    // Sets to null each of the 35 fields bound in the constructor, so the fragment keeps no
    // references to views of the inflated layout.
    target.tvQuoteRelatedIntroCompanyProfileStockName = null;
    target.tvQuoteRelatedIntroCompanyProfileLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicListingDateLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicListingDate = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicSectorLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicSector = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicChairpersonLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicChairperson = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicParValueLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicParValue = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapitalLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapital = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicMarketCapLabel = null;
    target.tvQuoteRelatedIntroCompanyProfileBasicMarketCap = null;
    target.tvQuoteRelatedIntroCompanyProfileSectorLabel = null;
    target.llQuoteRelatedIntroCompanyProfileSector = null;
    target.tvQuoteRelatedIntroCompanyProfileSectorName = null;
    target.tvQuoteRelatedIntroCompanyProfileSectorPct = null;
    target.tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel = null;
    target.llQuoteRelatedIntroCompanyProfilePrincipalActivities = null;
    target.tvQuoteRelatedIntroCompanyProfileLatestResultsLabel = null;
    target.llQuoteRelatedIntroCompanyProfileLatestResults = null;
    target.llQuoteRelatedIntroCompanyProfileBusinessesResults = null;
    target.llQuoteRelatedIntroCompanyProfile = null;
    target.tvQuoteRelatedIntroCompanyProfileMore = null;
    target.ivQuoteRelatedIntroCompanyProfileMore = null;
    target.tvQuoteRelatedIntroDividendLabel = null;
    target.tvQuoteRelatedIntroDividendType = null;
    target.tvQuoteRelatedIntroDividendDate = null;
    target.tvQuoteRelatedIntroExDividendDate = null;
    target.llQuoteRelatedIntroDividend = null;
    target.tvQuoteRelatedIntroDividendMore = null;
    target.tvQuoteRelatedIntroRelatedStockCompanyLabel = null;
    target.llQuoteRelatedIntroRelatedStockCompany = null;
    target.rlQuoteRelatedIntroCompanyProfileMore = null;
  }
}
