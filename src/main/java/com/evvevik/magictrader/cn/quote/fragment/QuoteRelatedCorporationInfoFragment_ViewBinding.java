/*
 * Binds the corporation-info fragment's text views to a layout and later releases them. The
 * constructor looks up thirteen label and value pairs by resource id in the given root view. It
 * writes each TextView straight into the fragment's fields, so those fields must be visible within
 * this package. unbind clears the same fields and drops the fragment reference; it can run once
 * per binding, and the fragment must not use these views after it. Construct it only after a
 * layout holding every id has been inflated, because a single missing id stops the whole binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

/**
 * Implements ButterKnife's Unbinder, so ButterKnife.bind on this fragment type yields an instance
 * whose unbind releases the views set here.
 */
public class QuoteRelatedCorporationInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private QuoteRelatedCorporationInfoFragment target;

  /**
   * source is the inflated root, and each lookup searches its subtree. The assignments run in
   * order, so if a later id is missing, the fields already written stay set while the exception
   * propagates and no Unbinder reaches the caller.
   */
  public QuoteRelatedCorporationInfoFragment_ViewBinding(QuoteRelatedCorporationInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent or the view is not a TextView. Each Label field holds a caption and the field without
    // Label holds its value, e.g. SubstantialShareholdersLabel with SubstantialShareholders.
    target.tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel, "field 'tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoSubstantialShareholders = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSubstantialShareholders, "field 'tvQuoteRelatedCorporationInfoSubstantialShareholders'", TextView.class);
    target.tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel, "field 'tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoBoardOfDirectors = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoBoardOfDirectors, "field 'tvQuoteRelatedCorporationInfoBoardOfDirectors'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanySecretaryLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanySecretaryLabel, "field 'tvQuoteRelatedCorporationInfoCompanySecretaryLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanySecretary = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanySecretary, "field 'tvQuoteRelatedCorporationInfoCompanySecretary'", TextView.class);
    target.tvQuoteRelatedCorporationInfoPrincipleBankersLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoPrincipleBankersLabel, "field 'tvQuoteRelatedCorporationInfoPrincipleBankersLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoPrincipleBankers = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoPrincipleBankers, "field 'tvQuoteRelatedCorporationInfoPrincipleBankers'", TextView.class);
    target.tvQuoteRelatedCorporationInfoSolicitorsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSolicitorsLabel, "field 'tvQuoteRelatedCorporationInfoSolicitorsLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoSolicitors = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSolicitors, "field 'tvQuoteRelatedCorporationInfoSolicitors'", TextView.class);
    target.tvQuoteRelatedCorporationInfoAuditorsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoAuditorsLabel, "field 'tvQuoteRelatedCorporationInfoAuditorsLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoAuditors = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoAuditors, "field 'tvQuoteRelatedCorporationInfoAuditors'", TextView.class);
    target.tvQuoteRelatedCorporationInfoIndustryClassificationLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoIndustryClassificationLabel, "field 'tvQuoteRelatedCorporationInfoIndustryClassificationLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoIndustryClassification = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoIndustryClassification, "field 'tvQuoteRelatedCorporationInfoIndustryClassification'", TextView.class);
    target.tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel, "field 'tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoPlaceOfBusiness = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoPlaceOfBusiness, "field 'tvQuoteRelatedCorporationInfoPlaceOfBusiness'", TextView.class);
    target.tvQuoteRelatedCorporationInfoSharesRegistrarsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSharesRegistrarsLabel, "field 'tvQuoteRelatedCorporationInfoSharesRegistrarsLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoSharesRegistrars = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoSharesRegistrars, "field 'tvQuoteRelatedCorporationInfoSharesRegistrars'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanyWebsiteLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanyWebsiteLabel, "field 'tvQuoteRelatedCorporationInfoCompanyWebsiteLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanyWebsite = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanyWebsite, "field 'tvQuoteRelatedCorporationInfoCompanyWebsite'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanyEmailLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanyEmailLabel, "field 'tvQuoteRelatedCorporationInfoCompanyEmailLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoCompanyEmail = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoCompanyEmail, "field 'tvQuoteRelatedCorporationInfoCompanyEmail'", TextView.class);
    target.tvQuoteRelatedCorporationInfoTelephoneNumberLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoTelephoneNumberLabel, "field 'tvQuoteRelatedCorporationInfoTelephoneNumberLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoTelephoneNumber = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoTelephoneNumber, "field 'tvQuoteRelatedCorporationInfoTelephoneNumber'", TextView.class);
    target.tvQuoteRelatedCorporationInfoFaxNumberLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoFaxNumberLabel, "field 'tvQuoteRelatedCorporationInfoFaxNumberLabel'", TextView.class);
    target.tvQuoteRelatedCorporationInfoFaxNumber = Utils.findRequiredViewAsType(source, R.id.tvQuoteRelatedCorporationInfoFaxNumber, "field 'tvQuoteRelatedCorporationInfoFaxNumber'", TextView.class);
  }

  /**
   * Releases the views so the fragment no longer references them once its view hierarchy is gone.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled below.
    QuoteRelatedCorporationInfoFragment target = this.target;
    // A second call finds null here and throws rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Marks the binding as spent, so any later call hits the check above.
    this.target = null;

    // Same thirteen pairs as the constructor, in the same order; a field added there must also be
    // nulled here or its view stays referenced.
    target.tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel = null;
    target.tvQuoteRelatedCorporationInfoSubstantialShareholders = null;
    target.tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel = null;
    target.tvQuoteRelatedCorporationInfoBoardOfDirectors = null;
    target.tvQuoteRelatedCorporationInfoCompanySecretaryLabel = null;
    target.tvQuoteRelatedCorporationInfoCompanySecretary = null;
    target.tvQuoteRelatedCorporationInfoPrincipleBankersLabel = null;
    target.tvQuoteRelatedCorporationInfoPrincipleBankers = null;
    target.tvQuoteRelatedCorporationInfoSolicitorsLabel = null;
    target.tvQuoteRelatedCorporationInfoSolicitors = null;
    target.tvQuoteRelatedCorporationInfoAuditorsLabel = null;
    target.tvQuoteRelatedCorporationInfoAuditors = null;
    target.tvQuoteRelatedCorporationInfoIndustryClassificationLabel = null;
    target.tvQuoteRelatedCorporationInfoIndustryClassification = null;
    target.tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel = null;
    target.tvQuoteRelatedCorporationInfoPlaceOfBusiness = null;
    target.tvQuoteRelatedCorporationInfoSharesRegistrarsLabel = null;
    target.tvQuoteRelatedCorporationInfoSharesRegistrars = null;
    target.tvQuoteRelatedCorporationInfoCompanyWebsiteLabel = null;
    target.tvQuoteRelatedCorporationInfoCompanyWebsite = null;
    target.tvQuoteRelatedCorporationInfoCompanyEmailLabel = null;
    target.tvQuoteRelatedCorporationInfoCompanyEmail = null;
    target.tvQuoteRelatedCorporationInfoTelephoneNumberLabel = null;
    target.tvQuoteRelatedCorporationInfoTelephoneNumber = null;
    target.tvQuoteRelatedCorporationInfoFaxNumberLabel = null;
    target.tvQuoteRelatedCorporationInfoFaxNumber = null;
  }
}
