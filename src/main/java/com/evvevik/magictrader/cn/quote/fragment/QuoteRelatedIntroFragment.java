/*
 * Shows the introduction tab of a stock's quote detail: a company profile, the related stock codes
 * with their names, dividends grouped by year end, and the average percentage change of the
 * stock's sector. onCreateView binds the views and reads the market and stock code from the
 * fragment arguments, and onStart sends one request each for the company profile, the dividends
 * and the sector change. Each reply arrives through a callback that posts its work to the
 * inherited handler, fills the views there and, for the two fundamental replies, hides the loading
 * indicator. The related stock codes trigger a second request whose replies fill in stock names by
 * view tag. The latest last-update time seen is shown on screen and also sent out as a local
 * broadcast.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.fundamental.data.callback.CompProfileCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.DividendCallback;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.CompProfileResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.DividendResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndustryAvgPctChangeListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndustryAvgPctChangeResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchListDataResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Introduction
 */

public class QuoteRelatedIntroFragment extends QuoteFragment
        implements View.OnClickListener, OnRetryListener, CompProfileCallback,
        DividendCallback, IndustryAvgPctChangeListener{
    /**
     * Title resource handed to the parent through getTitleResId.
     */
    private int fragmentTitleResId = R.string.quote_related_intro_title;

    /**
     * Container that bindDividends clears and refills with year headers and dividend rows.
     */
    @BindView(R.id.ll_quote_related_intro_dividend)
    LinearLayout llQuoteRelatedIntroDividend;
    /**
     * Container that bindRelatedStocks clears and refills with one row per related stock code.
     */
    @BindView(R.id.ll_quote_related_intro_related_stock_company)
    LinearLayout llQuoteRelatedIntroRelatedStockCompany;
    @BindView(R.id.ll_quote_related_intro_company_profile)
    LinearLayout llQuoteRelatedIntroCompanyProfile;
    @BindView(R.id.ll_quote_related_intro_company_profile_sector)
    LinearLayout llQuoteRelatedIntroCompanyProfileSector;
    @BindView(R.id.ll_quote_related_intro_company_profile_principal_activities)
    LinearLayout llQuoteRelatedIntroCompanyProfilePrincipalActivities;
    /**
     * Holds the HTML profile text; bindCompanyProfile caps its height and the more/less toggle in
     * onClick changes it.
     */
    @BindView(R.id.ll_quote_related_intro_company_profile_latest_results)
    LinearLayout llQuoteRelatedIntroCompanyProfileLatestResults;
    @BindView(R.id.ll_quote_related_intro_company_profile_businesses_results)
    LinearLayout llQuoteRelatedIntroCompanyProfileBusinessesResults;
    /**
     * The dividend date labels below only get fixed header text in initLabels; the per-row dates
     * are set on views inside the inflated rows.
     */
    @BindView(R.id.tv_quote_related_intro_dividend_label)
    TextView tvQuoteRelatedIntroDividendLabel;
    @BindView(R.id.tv_quote_related_intro_dividend_type)
    TextView tvQuoteRelatedIntroDividendType;
    @BindView(R.id.tv_quote_related_intro_dividend_date)
    TextView tvQuoteRelatedIntroDividendDate;
    @BindView(R.id.tv_quote_related_intro_ex_dividend_date)
    TextView tvQuoteRelatedIntroExDividendDate;
    @BindView(R.id.tv_quote_related_intro_related_stock_company_label)
    TextView tvQuoteRelatedIntroRelatedStockCompanyLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_label)
    TextView tvQuoteRelatedIntroCompanyProfileLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_sector_name)
    TextView tvQuoteRelatedIntroCompanyProfileSectorName;
    /**
     * Receives the formatted sector percentage change, coloured by sign in onIndustryAvgPctChange.
     */
    @BindView(R.id.tv_quote_related_intro_company_profile_sector_pct)
    TextView tvQuoteRelatedIntroCompanyProfileSectorPct;
    @BindView(R.id.tv_quote_related_intro_company_profile_principal_activities_label)
    TextView tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_latest_results_label)
    TextView tvQuoteRelatedIntroCompanyProfileLatestResultsLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_listing_date_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicListingDateLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_chairperson_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicChairpersonLabel;
    /**
     * Gets the company description through setFittedText instead of setText.
     */
    @BindView(R.id.tv_quote_related_intro_company_profile_stock_name)
    AutoResizeTextView tvQuoteRelatedIntroCompanyProfileStockName;
    @BindView(R.id.tv_quote_related_intro_company_profile_sector_label)
    TextView tvQuoteRelatedIntroCompanyProfileSectorLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_listing_date)
    TextView tvQuoteRelatedIntroCompanyProfileBasicListingDate;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_chairperson)
    TextView tvQuoteRelatedIntroCompanyProfileBasicChairperson;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_sector)
    TextView tvQuoteRelatedIntroCompanyProfileBasicSector;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_sector_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicSectorLabel;
    /**
     * Filled from the response par value: formatted when positive, "0" when between -1 and 0, else
     * the not-available text.
     */
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_par_value)
    TextView tvQuoteRelatedIntroCompanyProfileBasicParValue;
    /**
     * Its text includes the par currency from the profile reply; before that reply, initLabels
     * fills it with an empty currency.
     */
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_par_value_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicParValueLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_total_issued_capital)
    TextView tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapital;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_total_issued_capital_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapitalLabel;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_market_cap)
    TextView tvQuoteRelatedIntroCompanyProfileBasicMarketCap;
    @BindView(R.id.tv_quote_related_intro_company_profile_basic_market_cap_label)
    TextView tvQuoteRelatedIntroCompanyProfileBasicMarketCapLabel;
    /**
     * Opens the dividend detail screen when clicked.
     */
    @BindView(R.id.tv_quote_related_intro_dividend_more)
    TextView tvQuoteRelatedIntroDividendMore;
    /**
     * Toggles the profile text between its capped height and its full height.
     */
    @BindView(R.id.tv_quote_related_intro_company_profile_more)
    TextView tvQuoteRelatedIntroCompanyProfileMore;
    /**
     * Icon beside the toggle text, switched between the more and less images on each toggle.
     */
    @BindView(R.id.iv_quote_related_intro_company_profile_more)
    ImageView ivQuoteRelatedIntroCompanyProfileMore;
    /**
     * Shown only when the profile text measures taller than the cap.
     */
    @BindView(R.id.rl_quote_related_intro_company_profile_more)
    RelativeLayout rlQuoteRelatedIntroCompanyProfileMore;

    /**
     * Holds the ButterKnife binding made in onCreateView so that onDestroyView can release it.
     */
    private Unbinder unbinder;
    /**
     * Height cap for the profile text, in pixels; -2 is the Android wrap-content value and here
     * also means no cap is in force, which the toggle in onClick checks.
     */
    private int collapsedHeightPx = -2;
    /**
     * Static, so every instance shares it and each onCreateView overwrites it with the value for
     * the current display.
     */
    private static int smallGapPx;
    private static int tinyGapPx;
    /**
     * Read from the "DETAILSQUOTE_MAKRET" argument; used to pick the feed string for the sector
     * request.
     */
    private Market market;
    /**
     * Read from the "DETAILSQUOTE_NUM" argument and sent as-is with all three requests.
     */
    private String stockCode;

    //ap
    private LinearLayout llQuoteRelatedIntroNewsSection;
    /**
     * Shows the latest last-update time seen in any fundamental reply.
     */
    private AutoResizeTextView tvQuoteRelatedIntroLastUpdate;
    /**
     * Date behind the text in tvQuoteRelatedIntroLastUpdate; bindLastUpdate compares new times
     * against it so the shown time only moves forward.
     */
    private Date lastUpdateDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ButterKnife binding must come before initLabels and before any other access to the
        // @BindView fields, which stay unset until then.
        View view = inflater.inflate(R.layout.fragment_quote_related_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        Resources r = getParentActivity().getResources();
        // Converts 5 dip and 3 dip to whole pixels for the current display density; for example,
        // at a density of 2.0 this gives 10 and 6.
        smallGapPx = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics()));
        tinyGapPx = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics()));
        // Resets the cap to 798 dip in pixels each time the view is created, which clears a -2
        // left by an earlier short profile.
        collapsedHeightPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 798,
                getParentActivity().getResources().getDisplayMetrics()));

        // Sets fixed label text, underlines and click listeners; the response callbacks later fill
        // only the value views.
        initLabels();

        //ap
        llQuoteRelatedIntroNewsSection = (LinearLayout)view.findViewById(R.id.ll_quote_related_intro_news_section);
        tvQuoteRelatedIntroLastUpdate = (AutoResizeTextView)view.findViewById(R.id.tv_quote_related_intro_last_update);
        // When the ap flag is off, the news section is hidden for the life of this view.
        if(!AppSettings.getInstance().isFlagAp()){
            llQuoteRelatedIntroNewsSection.setVisibility(View.GONE);
        }

        // Cast straight to Market, so the argument must be stored as a Market (or be absent, which
        // gives null).
        market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
        // Defaults to an empty code. onStart then fails at Integer.valueOf and skips only the
        // stock search request.
        stockCode = getArguments().getString("DETAILSQUOTE_NUM", "");
        return view;
    }

    /**
     * Shows the loading indicator and sends three independent requests; only the company profile
     * and dividend callbacks hide it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        getParentActivity().showLoading();

        try {
            // Company profile request; its reply arrives in onCompProfile.
            FundamentalRequestSender.getInstance().requestFundamental(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    FundamentalType.COMP_PROFILE,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    stockCode, null, null,
                    null);
            // Dividend request for the same stock; its reply arrives in onDividend.
            FundamentalRequestSender.getInstance().requestFundamental(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    FundamentalType.DIVIDEND,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    stockCode, null, null,
                    null);
            // Sector change request; "HK_RT" is chosen when AppState lists a STREAMING feed for
            // this market, otherwise "HK_DL". Integer.valueOf runs while the arguments are being
            // built, so a non-numeric code throws before this call while the first two requests
            // have already gone out.
            StockSearchRequester.getInstance().requestIndustryAvgPctChange(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                    "", "", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL", 0,1, Integer.valueOf(stockCode));
        } catch (AppException ae) {
            // Any AppException from the earlier calls stops the remaining requests, and it is only
            // printed.
            ae.printStackTrace();
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Fills every static label from string resources and wires the three clickable views; it runs
     * once per created view, before any data arrives.
     */
    private void initLabels() {
        tvQuoteRelatedIntroCompanyProfileMore.setText(R.string.quote_related_intro_more);
        tvQuoteRelatedIntroDividendMore.setText(R.string.quote_related_intro_more);
        tvQuoteRelatedIntroDividendLabel.setText(R.string.quote_related_intro_dividend);
        tvQuoteRelatedIntroDividendType.setText(R.string.quote_related_intro_dividend_type);
        tvQuoteRelatedIntroDividendDate.setText(R.string.quote_related_intro_dividend_date);
        tvQuoteRelatedIntroExDividendDate.setText(R.string.quote_related_intro_ex_dividend_date);
        tvQuoteRelatedIntroRelatedStockCompanyLabel.setText(R.string.quote_related_intro_related_stock_company);
        tvQuoteRelatedIntroCompanyProfileLabel.setText(R.string.quote_related_intro_company_profile);
        // Clicking the company profile header opens the corporation info detail screen (see
        // onClick).
        tvQuoteRelatedIntroCompanyProfileLabel.setOnClickListener(this);
        tvQuoteRelatedIntroCompanyProfileSectorLabel.setText(R.string.quote_related_intro_sector);
        tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel.setText(
                R.string.quote_related_intro_principal_activities);
        tvQuoteRelatedIntroCompanyProfileLatestResultsLabel.setText(R.string.quote_related_intro_latest_results);
        // Adds underline to the existing paint flags with a bitwise OR, so other flags already set
        // on the view are kept.
        tvQuoteRelatedIntroCompanyProfileSectorLabel.setPaintFlags(
                tvQuoteRelatedIntroCompanyProfileSectorLabel.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel.setPaintFlags(
                tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedIntroCompanyProfileLatestResultsLabel.setPaintFlags(
                tvQuoteRelatedIntroCompanyProfileLatestResultsLabel.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedIntroCompanyProfileBasicListingDateLabel.setText(
                R.string.quote_related_intro_listing_date);
        tvQuoteRelatedIntroCompanyProfileBasicSectorLabel.setText(R.string.quote_related_intro_basic_sector);
        tvQuoteRelatedIntroCompanyProfileBasicChairpersonLabel.setText(
                R.string.quote_related_intro_chairperson);
        // Uses the par value format with an empty currency until bindCompanyProfile supplies the
        // real one.
        tvQuoteRelatedIntroCompanyProfileBasicParValueLabel.setText(
                getString(R.string.quote_related_intro_par_value, ""));
        tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapitalLabel.setText(
                R.string.quote_related_intro_total_issued_capital);
        tvQuoteRelatedIntroCompanyProfileBasicMarketCapLabel.setText(
                R.string.quote_related_intro_market_cap);
        // These two "more" views and the profile label are the only views matched by identity in
        // onClick; the related stock code views are matched through their tag instead.
        tvQuoteRelatedIntroCompanyProfileMore.setOnClickListener(this);
        tvQuoteRelatedIntroDividendMore.setOnClickListener(this);
        // The principal activities and latest results headers stay hidden; nothing in this
        // fragment shows them again.
        tvQuoteRelatedIntroCompanyProfilePrincipalActivitiesLabel.setVisibility(View.GONE);
        tvQuoteRelatedIntroCompanyProfileLatestResultsLabel.setVisibility(View.GONE);
    }

    /**
     * Fills the company profile block from the first record of a profile reply. Text fields are
     * set directly, numbers go through NumberFormatter with HKEX stock rules, and NaN or negative
     * sentinels become the not-available text. The HTML profile is then rebuilt and capped in
     * height.
     */
    private void bindCompanyProfile(CompProfileResponse response) {
        tvQuoteRelatedIntroCompanyProfileStockName.setFittedText(response.getDesp());
        // A null listing date leaves the previous text in place; a date that fails to parse clears
        // it.
        if (response.getListingDate() != null) {
            // Both formats come from string resources, so the server and display date patterns can
            // be changed without touching this code.
            SimpleDateFormat s = new SimpleDateFormat(getResources().getString(R.string.fundamental_server_date_format));
            SimpleDateFormat f = new SimpleDateFormat(getResources().getString(R.string.fundamental_display_date_format));
            try {
                Date date = s.parse(response.getListingDate());
                tvQuoteRelatedIntroCompanyProfileBasicListingDate.setText(f.format(date));
            } catch (ParseException e) {
                tvQuoteRelatedIntroCompanyProfileBasicListingDate.setText("");
            }
        }
        tvQuoteRelatedIntroCompanyProfileBasicParValueLabel.setText(
                getString(R.string.quote_related_intro_par_value, response.getParCurrentcy()));
        tvQuoteRelatedIntroCompanyProfileBasicSector.setText(response.getSector());
        tvQuoteRelatedIntroCompanyProfileBasicChairperson.setText(response.getChairman());
        // Par value cases: 1.5 is formatted as a price, 0 or -0.5 shows "0", and -1 or lower shows
        // not-available.
        tvQuoteRelatedIntroCompanyProfileBasicParValue.setText(
                response.getPar() > -1 ? response.getPar() > 0 ? NumberFormatter.getInstance()
                        .formatString(Market.HKEX,
                                MarketType.STOCK, DataField.PRICE, String.valueOf(response.getPar()))
                        : "0"
                        : getResources().getString(R.string.quote_related_intro_not_available));
        // NaN marks a missing issued capital and shows the not-available text; other values use
        // the market-cap formatting.
        tvQuoteRelatedIntroCompanyProfileBasicTotalIssuedCapital.setText(
                !Double.isNaN(response.getIssueCap()) ? NumberFormatter.getInstance()
                        .format(Market.HKEX, MarketType.STOCK,
                                DataField.MARKET_CAP, String.valueOf(response.getIssueCap()))
                        : getResources().getString(R.string.quote_related_intro_not_available));
        tvQuoteRelatedIntroCompanyProfileBasicMarketCap.setText(
                !Double.isNaN(response.getMarketCap()) ? NumberFormatter.getInstance()
                        .format(Market.HKEX, MarketType.STOCK,
                                DataField.MARKET_CAP, String.valueOf(response.getMarketCap()))
                        : getResources().getString(R.string.quote_related_intro_not_available));
        // Clears earlier profile text first, so a repeated reply replaces the old view instead of
        // adding a second one.
        llQuoteRelatedIntroCompanyProfileLatestResults.removeAllViews();
        if (!EmptyChecks.isEmpty(response.getProfile())) {
            // A new TextView with LinkMovementMethod, so links in the HTML profile respond to
            // taps.
            TextView text = new TextView(getParentActivity());
            text.setMovementMethod(LinkMovementMethod.getInstance());
            ViewStyler.setTextStyle(text, getParentActivity(),
                    R.attr.quote_related_intro_profile_text);
            setHtmlText(text, response.getProfile());
            llQuoteRelatedIntroCompanyProfileLatestResults.addView(text);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
            // content's own height and not limited by the parent.
            llQuoteRelatedIntroCompanyProfileLatestResults.measure(0, 0);
            // Long profiles are clipped to the collapsed height and the "more" toggle is shown
            if (llQuoteRelatedIntroCompanyProfileLatestResults.getMeasuredHeight()
                    > collapsedHeightPx) {
                // Capping the layout height clips the text; the toggle in onClick later switches
                // between this cap and -2.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) llQuoteRelatedIntroCompanyProfileLatestResults.getLayoutParams();
                params.height = collapsedHeightPx;
                llQuoteRelatedIntroCompanyProfileLatestResults.setLayoutParams(params);
                rlQuoteRelatedIntroCompanyProfileMore.setVisibility(View.VISIBLE);
            } else {
                // Marks "no cap in force", which sends every later toggle click to the expand
                // branch in onClick.
                collapsedHeightPx = -2;
                rlQuoteRelatedIntroCompanyProfileMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses HTML into styled text: from API 24 (N) it uses the two-argument fromHtml with legacy
     * mode, and on older devices it uses the one-argument form.
     */
    private void setHtmlText(TextView textView, String text) {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Rebuilds the dividend list from records in the order given. A year header is added each time
     * yearend differs from the previous record's, followed by one row per record. For year ends
     * 2023, 2023, 2022, 2021, 2020, headers go in for 2023, 2022 and 2021, and the loop stops when
     * 2020 would make the fourth.
     */
    private void bindDividends(ArrayList<DividendResponse> responses) {
        int numResponse = responses.size();
        llQuoteRelatedIntroDividend.removeAllViews();
        final LayoutInflater inflater =
                (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starting from the empty string makes the first record always open a header, unless its
        // yearend is also empty.
        String currentYear = "";
        int count = 0;
        for (int i = 0; i < numResponse; i++) {
            final DividendResponse response = responses.get(i);
            // A year header is added whenever the year changes; at most three years are shown
            if (!currentYear.equals(response.getYearend())) {
                currentYear = response.getYearend();
                count++;
                // The counter rises before the check, so the break fires on the fourth distinct
                // year, before its header or any of its rows are added.
                if (count > 3) {
                    break;
                }
                final View row = inflater.inflate(R.layout.item_quote_related_intro_dividend_year, null, false);
                TextView text = (TextView) row.findViewById(R.id.tv_dividend_year);
                text.setText(currentYear);
                llQuoteRelatedIntroDividend.addView(text);
            }
            // Each record gets its own row, inflated without a parent; the container supplies its
            // layout params on addView.
            final View row = inflater.inflate(R.layout.item_quote_related_intro_dividend, null, false);
            bindDividendRow(row, response);
            llQuoteRelatedIntroDividend.addView(row);
        }
    }

    /**
     * Fills one dividend row: the HTML text "period: particular", then the pay date and ex-date
     * turned from the server format into the display format.
     */
    private void bindDividendRow(View v, DividendResponse response) {
        TextView text = (TextView) v.findViewById(R.id.tv_dividend_particular);
        setHtmlText(text, response.getPeriod() + ": " + response.getParticular());
        SimpleDateFormat s = new SimpleDateFormat(getResources().getString(R.string.fundamental_server_date_format));
        SimpleDateFormat f = new SimpleDateFormat(getResources().getString(R.string.fundamental_display_date_format));
        // Both dates share one try block, so a pay date that fails to parse also leaves the
        // ex-date unset; a null date only skips its own field.
        try {
            if (response.getPayDate() != null) {
                Date date = s.parse(response.getPayDate());
                TextView dateText = (TextView) v.findViewById(R.id.tv_dividend_pay_date);
                dateText.setText(f.format(date));
            }
            if (response.getExDate() != null) {
                Date date = s.parse(response.getExDate());
                TextView exdateText = (TextView) v.findViewById(R.id.tv_dividend_ex_date);
                exdateText.setText(f.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the related stock rows from the comma-separated code list in the profile. It then
     * asks for quotes of those codes on the HKEX exchange so that the names can be filled in
     * later.
     */
    private void bindRelatedStocks(CompProfileResponse response) {
        llQuoteRelatedIntroRelatedStockCompany.removeAllViews();
        final LayoutInflater inflater =
                (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!EmptyChecks.isEmpty(response.getRelatedStock())) {
            // Only the whole string is trimmed; each piece keeps any spaces next to its comma, and
            // that exact text becomes the shown code, the name tag and the request entry.
            String[] related = response.getRelatedStock().trim().split(",");
            int num = related.length;
            ArrayList<String> list = new ArrayList<>();

            for (int i = 0; i < num; i++) {
                final View row = inflater.inflate(R.layout.item_quote_related_intro_related_stock, null, false);
                TextView code = (TextView) row.findViewById(R.id.tv_related_stock_code);
                code.setText(related[i]);
                code.setOnClickListener(this);
                // The tag marks this as a related stock code for onClick; without it, the generic
                // tag branch there would not treat the view as a code.
                code.setTag("related_stock");
                View nameText = row.findViewById(R.id.tv_related_stock_name);
                // The name view is tagged with its code so that updateRelatedStock can find it
                // with findViewWithTag once the name arrives.
                nameText.setTag(related[i]);
                llQuoteRelatedIntroRelatedStockCompany.addView(row);
                list.add(related[i]);
            }
            if (list.size() > 0) {
                try {
                    // Request for the listed codes on the HKEX exchange; failures are only printed
                    // and leave the name views empty.
                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            list,
                            MarketCodeConverter.getInstance().toExchangeCode(Market.HKEX));
                } catch (AppException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the stock name into the related stock row whose name view is tagged with this quote's
     * stock code. A code with no matching row is ignored, and so is a reply that arrives when no
     * container is bound.
     */
    private void updateRelatedStock(StockQuote stockQuote) {
        if (llQuoteRelatedIntroRelatedStockCompany != null) {
            TextView nameText =
                    (TextView) llQuoteRelatedIntroRelatedStockCompany.findViewWithTag(stockQuote.getStockCode());
            if (nameText != null) {
                nameText.setText(stockQuote.getStockName());
            }
        }
    }

    /**
     * The three colour getters return theme attributes, not resolved colours.
     */
    @Override
    public int getIndicatorColorAttr() {
        return R.attr.intro_receiver;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.intro_bid_column;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.intro_ask_column;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    /**
     * Returns the intro title stored in fragmentTitleResId.
     */
    @Override
    public int getTitleResId() {
        return this.fragmentTitleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle criteria) {
    }

    /**
     * Subscribes to profile and dividend replies, quote updates and sector change replies;
     * unregisterReceivers removes the same four, so the two must stay in step.
     */
    @Override
    public void registerReceivers() {
        FundamentalDispatcher.getInstance().addCompProfileListener(this);
        FundamentalDispatcher.getInstance().addDividendListener(this);
        EventBus.getInstance().addListener(this);
        SearchCallbackRegistry.getInstance().addIndustryAvgPctChangeListener(this);
    }

    @Override
    public void unregisterReceivers() {
        FundamentalDispatcher.getInstance().removeCompProfileListener(this);
        FundamentalDispatcher.getInstance().removeDividendListener(this);
        EventBus.getInstance().removeListener(this);
        SearchCallbackRegistry.getInstance().removeIndustryAvgPctChangeListener(this);
    }

    /**
     * Releases the ButterKnife bindings made in onCreateView; the bound view fields cannot be used
     * after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Handles four kinds of click: the profile header and the dividend "more" each open a detail
     * screen, the profile "more" toggles the text height, and a tagged TextView (a related stock
     * code) reloads this screen for that stock.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(tvQuoteRelatedIntroCompanyProfileLabel)) {
            // pushCurrentPage puts this page on the back stack, so back returns here from the
            // corporation info screen.
            Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
            b.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_INTRO);
            b.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID",
                    FragmentId.QUOTE_RELATED_CORPORATION_INFO_FRAGMENT);
            // Passes on the original arguments instead of the stockCode and market fields, with
            // the same keys and the same "" default for the code.
            b.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            b.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, b);
        } else if (v.equals(tvQuoteRelatedIntroDividendMore)) {
            // Same as the profile branch, but the detail screen opens on the dividend fragment.
            Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
            b.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_INTRO);
            b.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID",
                    FragmentId.QUOTE_RELATED_DIVIDEND_FRAGMENT);
            b.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            b.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_DETAIL, b);
        } else if (v.equals(tvQuoteRelatedIntroCompanyProfileMore)) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) llQuoteRelatedIntroCompanyProfileLatestResults.getLayoutParams();
            // Collapse only when the text is fully expanded (-2) and a cap exists; otherwise
            // expand. After a long profile is bound the height is the cap, so the first click
            // expands, shows "less", and the next one collapses again.
            if (params.height == -2 && collapsedHeightPx != -2) {
                tvQuoteRelatedIntroCompanyProfileMore.setText(R.string.quote_related_intro_more);
                ViewStyler.setImageRes(ivQuoteRelatedIntroCompanyProfileMore, getParentActivity(),
                        R.attr.ic_quote_related_intro_more);
                // Recomputes 798 dip in pixels instead of reading collapsedHeightPx, giving the
                // same value for the same display.
                params.height = Math.round(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 798,
                                getParentActivity().getResources().getDisplayMetrics()));
            } else {
                tvQuoteRelatedIntroCompanyProfileMore.setText(R.string.quote_related_intro_less);
                ViewStyler.setImageRes(ivQuoteRelatedIntroCompanyProfileMore, getParentActivity(),
                        R.attr.ic_quote_related_intro_less);
                params.height = -2;
            }
            llQuoteRelatedIntroCompanyProfileLatestResults.setLayoutParams(params);
        } else if (v.getTag() != null && v instanceof TextView) {
            String code = ((TextView) v).getText().toString();
            if (!EmptyChecks.isEmpty(code)) {
                // copyBackPages keeps the current back stack without adding this page, so the new
                // stock replaces the view of the current one.
                Bundle b = BackPageStack.copyBackPages(getParentActivity());
                b.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_INTRO);
                b.putString("DETAILSQUOTE_NUM", code);
                // The market is derived from the numeric code itself instead of being taken from
                // this fragment's argument.
                b.putSerializable("DETAILSQUOTE_MAKRET",
                        MarketCodeConverter.getInstance().fromNumericCode(code));
                // Switches to the screen that is already shown, passing the new stock's arguments.
                getParentActivity().switchScreen(getParentActivity().getCurrentScreen(), b);
            }
        }
    }

    /**
     * Called with the dividend reply; the work runs through the inherited handler, so all view
     * changes happen on that handler's thread.
     */
    @Override
    public void onDividend(final FundamentalResponse<DividendResponse> dividendResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Data is used only when both the outer status and each inner status are 1 and the
                // inner list is non-empty. Each inner response that passes rebinds the whole
                // dividend list, so when several pass, the last one stays shown.
                if (dividendResponse != null && dividendResponse.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<DividendResponse>> responses = dividendResponse.getResponses();
                    if (responses != null) {
                        for (FundamentalListDataResponse<DividendResponse> fundamentalResponse : responses) {
                            if (fundamentalResponse.getData() != null
                                    && fundamentalResponse.getData().size() > 0
                                    && fundamentalResponse.getStatus() == 1) {
                                bindDividends(fundamentalResponse.getData());
                                // The last update time is taken from the first dividend record
                                // only.
                                bindLastUpdate(fundamentalResponse.getData().get(0).getLastUpdate());
                                // Local broadcast with action "FUNDAMENTAL_LAST_UPDATE" and extra
                                // "LAST_UPDTAE"; listeners must use these exact strings.
                                Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                intent.putExtra("LAST_UPDTAE", fundamentalResponse.getData().get(0).getLastUpdate());
                                LocalBroadcastManager.getInstance(getParentActivity())
                                        .sendBroadcast(intent);
                            }
                        }
                    }
                }
                // Hides loading whatever the status, even for a null or failed reply.
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Same flow as onDividend, but for the company profile: the first record fills both the
     * profile block and the related stock rows.
     */
    @Override
    public void onCompProfile(final FundamentalResponse<CompProfileResponse> compProfileResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (compProfileResponse != null && compProfileResponse.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<CompProfileResponse>> responses = compProfileResponse.getResponses();
                    if (responses != null) {
                        for (FundamentalListDataResponse<CompProfileResponse> fundamentalResponse : responses) {
                            if (fundamentalResponse.getData() != null
                                    && fundamentalResponse.getData().size() > 0
                                    && fundamentalResponse.getStatus() == 1) {
                                bindCompanyProfile(fundamentalResponse.getData().get(0));
                                // Runs after bindCompanyProfile on the same record, and sends the
                                // name request for the related codes.
                                bindRelatedStocks(fundamentalResponse.getData().get(0));
                                bindLastUpdate(fundamentalResponse.getData().get(0).getLastUpdate());
                                Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                intent.putExtra("LAST_UPDTAE", fundamentalResponse.getData().get(0).getLastUpdate());
                                LocalBroadcastManager.getInstance(getParentActivity())
                                        .sendBroadcast(intent);
                            }
                        }
                    }
                }
                // As in onDividend, loading is hidden whether or not the reply carried data.
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Parses a last-update string with the source format and shows it in the display format, but
     * only when it is later than lastUpdateDate. An empty string does nothing, and any exception,
     * such as a parse failure, is printed and leaves the shown time unchanged.
     */
    private void bindLastUpdate(String lastUpdate) {
        try {
            if(!EmptyChecks.isEmpty(lastUpdate)){
                SimpleDateFormat sdfSource = new SimpleDateFormat(getString(R.string.last_update_source_format));
                SimpleDateFormat sdfTarget = new SimpleDateFormat(getString(R.string.last_update_display_format));
                Date currentDate = sdfSource.parse(lastUpdate);
                // Only replace the shown time when the new one is later
                if(EmptyChecks.isEmpty(tvQuoteRelatedIntroLastUpdate)){
                    tvQuoteRelatedIntroLastUpdate.setFittedText(getString(R.string.last_update_label, sdfTarget.format(currentDate)));
                    lastUpdateDate = currentDate;
                }else{
                    Date oldDate = lastUpdateDate;
                    // With a date strictly later, the text and lastUpdateDate move forward; an
                    // equal or earlier time is ignored, so replies arriving in any order still
                    // show the newest time.
                    if(currentDate.after(oldDate)){
                        tvQuoteRelatedIntroLastUpdate.setFittedText(getString(R.string.last_update_label, sdfTarget.format(currentDate)));
                        lastUpdateDate = currentDate;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Quote updates with stock names; each quote is applied on the handler's thread to the
     * matching related stock row.
     */
    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StockQuote stockQuote : quoteUpdate.getStockQuotes()) {
                    updateRelatedStock(stockQuote);
                }
            }
        });
    }

    /**
     * Fills the sector name and percentage change from the first data item of the first response,
     * when the outer status, the first response's status and its data list all pass.
     */
    @Override
    public void onIndustryAvgPctChange(final StockSearchResponse<IndustryAvgPctChangeResponse> stockSearchResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stockSearchResponse != null && stockSearchResponse.getStatus() == 1){
                    // Only the first inner response is looked at; any others in the list are
                    // ignored.
                    if (stockSearchResponse.getResponses() != null && stockSearchResponse.getResponses().get(0).getStatus() == 1) {
                        if(stockSearchResponse.getResponses().get(0).getData() != null
                                && stockSearchResponse.getResponses().get(0).getData().size() > 0){
                            IndustryAvgPctChangeResponse industryAvgPctChangeResponse = stockSearchResponse.getResponses().get(0).getData().get(0);
                            tvQuoteRelatedIntroCompanyProfileSectorName.setText(industryAvgPctChangeResponse.getIndustryDesp());
                            // A NaN change shows as empty text; anything else is formatted as a
                            // percentage change with HKEX stock rules.
                            tvQuoteRelatedIntroCompanyProfileSectorPct.setText(!Double.isNaN(industryAvgPctChangeResponse.getIndustryPctChange()) ? NumberFormatter.getInstance().format(Market.HKEX, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(industryAvgPctChangeResponse.getIndustryPctChange())) : "");
                            // Style follows the sign: 0.8 uses the up style, -0.8 the down style,
                            // and 0 or NaN the unchanged style, because every comparison with NaN
                            // is false.
                            if(industryAvgPctChangeResponse.getIndustryPctChange() > 0){
                                ViewStyler.setTextStyle(tvQuoteRelatedIntroCompanyProfileSectorPct, getParentActivity(), R.attr.quote_price_up);
                            }else if(industryAvgPctChangeResponse.getIndustryPctChange() < 0){
                                ViewStyler.setTextStyle(tvQuoteRelatedIntroCompanyProfileSectorPct, getParentActivity(), R.attr.quote_price_down);
                            }else{
                                ViewStyler.setTextStyle(tvQuoteRelatedIntroCompanyProfileSectorPct, getParentActivity(), R.attr.quote_price_unchanged);
                            }
                        }
                    }
                }
            }
        });
    }
}
