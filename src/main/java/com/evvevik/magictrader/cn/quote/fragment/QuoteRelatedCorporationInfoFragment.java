/*
 * Shows corporate information for one quote number as thirteen labelled values. onCreateView binds
 * the views, sets and underlines the labels, and reads the quote number from the arguments. On
 * each resume the fragment shows a loading indicator and sends a corp-info request built from
 * session and language values. Replies come back through onCorpInfo, which the dispatcher can call
 * only while registerReceivers has added this fragment as a listener. onCorpInfo posts its work to
 * handler, fills the value views from each successful entry and hides the indicator. Values are
 * rendered as HTML, and empty values are shown as blank.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.callback.CorpInfoCallback;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.CorpInfoResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

/**
 * Implementing CorpInfoCallback is what lets FundamentalDispatcher deliver corp-info replies to
 * this fragment through onCorpInfo.
 */
public class QuoteRelatedCorporationInfoFragment extends BaseFragment implements View.OnClickListener, CorpInfoCallback
{

	//===========================================================
	// Bindings
	//===========================================================
	@BindView(R.id.tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel)
	TextView tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel)
	TextView tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanySecretaryLabel)
	TextView tvQuoteRelatedCorporationInfoCompanySecretaryLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoPrincipleBankersLabel)
	TextView tvQuoteRelatedCorporationInfoPrincipleBankersLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoSolicitorsLabel)
	TextView tvQuoteRelatedCorporationInfoSolicitorsLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoAuditorsLabel)
	TextView tvQuoteRelatedCorporationInfoAuditorsLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoIndustryClassificationLabel)
	TextView tvQuoteRelatedCorporationInfoIndustryClassificationLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel)
	TextView tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoSharesRegistrarsLabel)
	TextView tvQuoteRelatedCorporationInfoSharesRegistrarsLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanyWebsiteLabel)
	TextView tvQuoteRelatedCorporationInfoCompanyWebsiteLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanyEmailLabel)
	TextView tvQuoteRelatedCorporationInfoCompanyEmailLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoTelephoneNumberLabel)
	TextView tvQuoteRelatedCorporationInfoTelephoneNumberLabel;

	@BindView(R.id.tvQuoteRelatedCorporationInfoFaxNumberLabel)
	TextView tvQuoteRelatedCorporationInfoFaxNumberLabel;


	/**
	 * Value views, one per label above and in the same order; bindCorpInfo fills them from the
	 * response, and they stay as laid out until a reply arrives.
	 */
	@BindView(R.id.tvQuoteRelatedCorporationInfoSubstantialShareholders)
	TextView tvQuoteRelatedCorporationInfoSubstantialShareholders;

	@BindView(R.id.tvQuoteRelatedCorporationInfoBoardOfDirectors)
	TextView tvQuoteRelatedCorporationInfoBoardOfDirectors;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanySecretary)
	TextView tvQuoteRelatedCorporationInfoCompanySecretary;

	@BindView(R.id.tvQuoteRelatedCorporationInfoPrincipleBankers)
	TextView tvQuoteRelatedCorporationInfoPrincipleBankers;

	@BindView(R.id.tvQuoteRelatedCorporationInfoSolicitors)
	TextView tvQuoteRelatedCorporationInfoSolicitors;

	@BindView(R.id.tvQuoteRelatedCorporationInfoAuditors)
	TextView tvQuoteRelatedCorporationInfoAuditors;

	@BindView(R.id.tvQuoteRelatedCorporationInfoIndustryClassification)
	TextView tvQuoteRelatedCorporationInfoIndustryClassification;

	@BindView(R.id.tvQuoteRelatedCorporationInfoPlaceOfBusiness)
	TextView tvQuoteRelatedCorporationInfoPlaceOfBusiness;

	@BindView(R.id.tvQuoteRelatedCorporationInfoSharesRegistrars)
	TextView tvQuoteRelatedCorporationInfoSharesRegistrars;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanyWebsite)
	TextView tvQuoteRelatedCorporationInfoCompanyWebsite;

	@BindView(R.id.tvQuoteRelatedCorporationInfoCompanyEmail)
	TextView tvQuoteRelatedCorporationInfoCompanyEmail;

	@BindView(R.id.tvQuoteRelatedCorporationInfoTelephoneNumber)
	TextView tvQuoteRelatedCorporationInfoTelephoneNumber;

	@BindView(R.id.tvQuoteRelatedCorporationInfoFaxNumber)
	TextView tvQuoteRelatedCorporationInfoFaxNumber;

	//===========================================================
	// Variables
	//===========================================================

	Unbinder unbinder;
	/**
	 * Quote number taken from the "DETAILSQUOTE_NUM" argument, or an empty string when that key is
	 * absent; it is passed as the quote parameter of every request sent in onResume.
	 */
	private String quoteNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragmentQuoteRelatedCorporationInfo, null, false);
		unbinder = ButterKnife.bind(this, view);
		// initLabels must run after ButterKnife.bind, because it writes to the label fields that
		// bind assigns.
		initLabels();

		// The fragment must be created with an arguments bundle; getArguments returns null
		// otherwise, and this call would then throw a NullPointerException.
		quoteNum = getArguments().getString("DETAILSQUOTE_NUM", "");

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The loading indicator shown here is hidden in onCorpInfo, after a response arrives, or
		// when sending the request fails.
		getParentActivity().showLoading();
		try
		{
			// Sent on every resume, so returning to the fragment fetches the data again. The
			// broker id is converted to a string, and the app's language setting is mapped to a
			// code by LanguageMapper before sending. The last three arguments are passed as null.
			FundamentalRequestSender.getInstance().sendRequest(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
					FundamentalType.CORP_INFO, LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
					quoteNum, null, null, null);
		}
		catch (AppException e)
		{
			// Failures are printed and the indicator is hidden. The value views keep whatever they
			// showed before.
			e.printStackTrace();
			getParentActivity().hideLoading();
		}
	}

	/**
	 * Sets the label texts and underlines the labels.
	 */
	private void initLabels()
	{
		tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel.setText(R.string.corpInfoSubstantialShareholders);
		tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel.setText(R.string.corpInfoBoardOfDirectors);
		tvQuoteRelatedCorporationInfoCompanySecretaryLabel.setText(R.string.corpInfoCompanySecretary);
		tvQuoteRelatedCorporationInfoPrincipleBankersLabel.setText(R.string.corpInfoPrincipleBankers);
		tvQuoteRelatedCorporationInfoSolicitorsLabel.setText(R.string.corpInfoSolicitors);
		tvQuoteRelatedCorporationInfoAuditorsLabel.setText(R.string.corpInfoAuditors);
		tvQuoteRelatedCorporationInfoIndustryClassificationLabel.setText(R.string.corpInfoIndustryClassification);
		tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel.setText(R.string.corpInfoPlaceOfBusiness);
		tvQuoteRelatedCorporationInfoSharesRegistrarsLabel.setText(R.string.corpInfoSharesRegistrars);
		tvQuoteRelatedCorporationInfoCompanyWebsiteLabel.setText(R.string.corpInfoCompanyWebsite);
		tvQuoteRelatedCorporationInfoCompanyEmailLabel.setText(R.string.corpInfoCompanyEmail);
		tvQuoteRelatedCorporationInfoTelephoneNumberLabel.setText(R.string.corpInfoTelephoneNumber);
		tvQuoteRelatedCorporationInfoFaxNumberLabel.setText(R.string.corpInfoFaxNumber);

		// OR-ing UNDERLINE_TEXT_FLAG into the current flags keeps any flags already set on the
		// label's paint and only adds underlining.
		tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel.setPaintFlags(tvQuoteRelatedCorporationInfoSubstantialShareholdersLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel.setPaintFlags(tvQuoteRelatedCorporationInfoBoardOfDirectorsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoCompanySecretaryLabel.setPaintFlags(tvQuoteRelatedCorporationInfoCompanySecretaryLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoPrincipleBankersLabel.setPaintFlags(tvQuoteRelatedCorporationInfoPrincipleBankersLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoSolicitorsLabel.setPaintFlags(tvQuoteRelatedCorporationInfoSolicitorsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoAuditorsLabel.setPaintFlags(tvQuoteRelatedCorporationInfoAuditorsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoIndustryClassificationLabel.setPaintFlags(tvQuoteRelatedCorporationInfoIndustryClassificationLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel.setPaintFlags(tvQuoteRelatedCorporationInfoPlaceOfBusinessLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoSharesRegistrarsLabel.setPaintFlags(tvQuoteRelatedCorporationInfoSharesRegistrarsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoCompanyWebsiteLabel.setPaintFlags(tvQuoteRelatedCorporationInfoCompanyWebsiteLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoCompanyEmailLabel.setPaintFlags(tvQuoteRelatedCorporationInfoCompanyEmailLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoTelephoneNumberLabel.setPaintFlags(tvQuoteRelatedCorporationInfoTelephoneNumberLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvQuoteRelatedCorporationInfoFaxNumberLabel.setPaintFlags(tvQuoteRelatedCorporationInfoFaxNumberLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Copies thirteen response fields into the matching value views. Each call overwrites every
	 * view, so a later response replaces an earlier one field by field, including clearing fields
	 * that are now empty.
	 */
	private void bindCorpInfo(CorpInfoResponse corpInfoResponse)
	{
		setHtmlText(tvQuoteRelatedCorporationInfoSubstantialShareholders, corpInfoResponse.getShareHolder());
		setHtmlText(tvQuoteRelatedCorporationInfoBoardOfDirectors, corpInfoResponse.getDirector());
		setHtmlText(tvQuoteRelatedCorporationInfoCompanySecretary, corpInfoResponse.getCompSect());
		setHtmlText(tvQuoteRelatedCorporationInfoPrincipleBankers, corpInfoResponse.getBanker());
		setHtmlText(tvQuoteRelatedCorporationInfoSolicitors, corpInfoResponse.getSolicitor());
		setHtmlText(tvQuoteRelatedCorporationInfoAuditors, corpInfoResponse.getAuditor());
		setHtmlText(tvQuoteRelatedCorporationInfoIndustryClassification, corpInfoResponse.getSector());
		setHtmlText(tvQuoteRelatedCorporationInfoPlaceOfBusiness, corpInfoResponse.getOffice());
		setHtmlText(tvQuoteRelatedCorporationInfoSharesRegistrars, corpInfoResponse.getShareRegistar());
		setHtmlText(tvQuoteRelatedCorporationInfoCompanyWebsite, corpInfoResponse.getWebsite());
		setHtmlText(tvQuoteRelatedCorporationInfoCompanyEmail, corpInfoResponse.getEmail());
		setHtmlText(tvQuoteRelatedCorporationInfoTelephoneNumber, corpInfoResponse.getTelNo());
		setHtmlText(tvQuoteRelatedCorporationInfoFaxNumber, corpInfoResponse.getFaxNo());
	}

	/**
	 * Renders the value as HTML, so markup and entities in the response become styled text instead
	 * of showing as literal tags. When EmptyChecks.isEmpty reports the value as empty, the view is
	 * cleared rather than keeping text from an earlier response.
	 */
	private void setHtmlText(TextView tv, String htmlText)
	{
		if (!EmptyChecks.isEmpty(htmlText))
		{
			// The two-argument Html.fromHtml exists only from API 24 (N), so older releases use
			// the one-argument form. FROM_HTML_MODE_LEGACY selects the older parsing behaviour, so
			// both branches render alike.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
			}
			else
			{
				tv.setText(Html.fromHtml(htmlText));
			}
		}
		else
		{
			//Set empty
			tv.setText("");
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Releases the label and value fields bound in onCreateView; each binding can be unbound
		// only once.
		unbinder.unbind();
	}

	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.QUOTE_RELATED_CORPORATION_INFO_FRAGMENT;
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void registerReceivers()
	{
		// Registers as the dispatcher's corp info listener so that onCorpInfo is called.
		// unregisterReceivers must undo this same registration.
		FundamentalDispatcher.getInstance().addCorpInfoListener(QuoteRelatedCorporationInfoFragment.this);
	}

	@Override
	public void unregisterReceivers()
	{
		// Passes the same instance that registerReceivers added, so the dispatcher can match and
		// remove it and stop calling onCorpInfo.
		FundamentalDispatcher.getInstance().removeCorpInfoListener(QuoteRelatedCorporationInfoFragment.this);
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle)
	{

	}

	@Override
	public void onCorpInfo(FundamentalResponse<CorpInfoResponse> response)
	{
		// The reply is handled inside a Runnable posted to handler, so the view updates and
		// hideLoading run on the handler's looper rather than on the caller's thread.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (response != null)
				{
					// Binding goes ahead only when the top-level status is 1; any other value
					// skips all binding and falls straight through to hideLoading.
					if(response.getStatus() == 1)
					{
						ArrayList<FundamentalListDataResponse<CorpInfoResponse>> responses = response.getResponses();
						if(responses != null)
						{
							// Every entry that passes both checks is bound in turn. With entries
							// of status 1, 0 and 1, the views are first filled from the first
							// entry and then overwritten by the third, so the third entry's values
							// remain shown.
							for(FundamentalListDataResponse<CorpInfoResponse> fundaResponse : responses)
							{
								// Data is checked for null and for size before get(0), so an empty
								// list cannot throw IndexOutOfBoundsException; only the first data
								// item of each entry is used.
								if(fundaResponse.getData() != null && fundaResponse.getData().size() > 0)
								{
									if(fundaResponse.getStatus() == 1)
									{
										bindCorpInfo(fundaResponse.getData().get(0));
									}
								}
							}
						}
					}
				}

				// Reached whatever the status or contents, including a null response, so the
				// indicator shown in onResume is hidden once any reply has been handled.
				getParentActivity().hideLoading();
			}

		});
	}
}
