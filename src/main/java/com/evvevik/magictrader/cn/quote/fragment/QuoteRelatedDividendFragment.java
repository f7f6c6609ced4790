/*
 * Shows the dividend history of one quote as rows grouped under year-end headers. onCreateView
 * inflates and binds the views, sets the three column captions and reads the quote number from the
 * arguments. Each onResume sends a DIVIDEND fundamental request built from the session's broker
 * id, quote service user id and getTgt value plus the language code. FundamentalDispatcher
 * delivers the reply to onDividend while this fragment is registered. The reply goes to the
 * inherited handler, which fills llQuoteRelatedIntroDividend and hides the loading indicator.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.fundamental.data.callback.DividendCallback;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.DividendResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment for dividend details.
 *
 */
public class QuoteRelatedDividendFragment extends BaseFragment implements DividendCallback {


    /**
     * Read once in onCreateView and sent as the quote in every dividend request.
     */
    private String quoteNum;
    Unbinder unbinder;
    @BindView(R.id.llIntroDividend)
    LinearLayout llQuoteRelatedIntroDividend;
    @BindView(R.id.tvIntroDividendType)
    TextView tvQuoteRelatedIntroDividendType;
    @BindView(R.id.tvIntroDividendDate)
    TextView tvQuoteRelatedIntroDividendDate;
    @BindView(R.id.tvIntroExDividendDate)
    TextView tvQuoteRelatedIntroExDividendDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_quote_related_dividend, null ,false);

        unbinder = ButterKnife.bind(this, view);
        // Must come after bind, since it writes to the bound TextViews.
        setupLabels();
        // getArguments must be non-null here; a missing key gives "".
        quoteNum=getArguments().getString("DETAILSQUOTE_NUM","");
        return view;
    }

    /**
     * The loading indicator shown here is hidden in onDividend, or at once if the request cannot be sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        getParentActivity().showLoading();
        //请求dividend接口
        try {
            FundamentalRequestSender.getInstance().sendSingleRequest(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), FundamentalType.DIVIDEND,
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    quoteNum, null, null, null);
        } catch (AppException e) {
            e.printStackTrace();
            getParentActivity().hideLoading();
        }
    }


    /**
     * Fixed captions for the three header columns, taken from string resources.
     */
    private void setupLabels() {
        this.tvQuoteRelatedIntroDividendType.setText(R.string.dividend_type);
        this.tvQuoteRelatedIntroDividendDate.setText(R.string.dividend_date);
        this.tvQuoteRelatedIntroExDividendDate.setText(R.string.ex_dividend_date);
    }

    @SuppressWarnings("deprecation")
    private void setHtmlText(TextView v, String content) {
        // From API 24 the flag form is used; older versions fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            v.setText(Html.fromHtml(content));
        }
    }

    /**
     * Replaces the container's content: removeAllViews first, then each item gets an optional
     * year-end header and a row. A header is added whenever the year end differs from the previous
     * item's, so year ends A, A, B, A give four rows and three headers. Items are not sorted here,
     * so the grouping follows the input order.
     */
    private void bindDividends(ArrayList<DividendResponse> data) {
        int count = data.size();
        llQuoteRelatedIntroDividend.removeAllViews();

        // Taken from the parent activity, so the rows are inflated with its context.
        LayoutInflater inflater =
                (LayoutInflater) getParentActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        String yearEnd=new String();

        for (int i = 0 ; i < count ; i++) {
            DividendResponse dividend = data.get(i);

            if(!yearEnd.equals(dividend.getYearend())) {
                yearEnd=dividend.getYearend();
                // Only the tvYearEnd view from the inflated header layout is added.
                TextView view = (TextView) inflater.inflate(R.layout.dividend_header, null, false)
                        .findViewById(R.id.tvYearEnd);
                view.setText(yearEnd);
                llQuoteRelatedIntroDividend.addView(view);
            }

            View view = inflater.inflate(R.layout.dividend_item, null, false);
            this.bindDividend(view, dividend);
            llQuoteRelatedIntroDividend.addView(view);
        }
    }

    /**
     * Writes "period: particular" as HTML into tvParticular, then reformats the pay and
     * ex-dividend dates. Each date is parsed with the date_format_html_response pattern and
     * printed with date_format_dividend. A null date leaves that TextView as inflated.
     */
    private void bindDividend(View view, DividendResponse dividend) {
        // Set dividend particular.
        setHtmlText((TextView) view.findViewById(R.id.tvParticular), dividend.getPeriod()+": "+dividend.getParticular());

        // New formatters for every row; SimpleDateFormat here uses the default locale.
        SimpleDateFormat htmlInputFormat = new SimpleDateFormat(getResources().getString(R.string.date_format_html_response));
        SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.date_format_dividend));
        // One try covers both dates, so a ParseException on the pay date also leaves the ex-date
        // unset.
        try {
            if (dividend.getPayDate() != null) {
                // Set payment date.

                Date date = htmlInputFormat.parse(dividend.getPayDate());
                ((TextView) view.findViewById(R.id.tvPayDate)).setText(formatter.format(date));
            }

            if (dividend.getExDate() != null) {
                // Set ex-dividend date.

                Date date = htmlInputFormat.parse(dividend.getExDate());
                ((TextView) view.findViewById(R.id.tvExDate)).setText(formatter.format(date));
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_DIVIDEND_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Paired with removeDividendListener in unregisterReceivers.
        FundamentalDispatcher.getInstance().addDividendListener(this);
    }

    @Override
    public void unregisterReceivers() {
        FundamentalDispatcher.getInstance().removeDividendListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if this runs a second time for the same binding.
        unbinder.unbind();//就是要关闭
    }

    @Override
    public void onDividend(final FundamentalResponse<DividendResponse> response) {
        // The rows are walked on the handler, and hideLoading runs in every case, including null
        // or failed responses.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // data fetch completed
                if (response != null && response.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<DividendResponse>> rows = response.getResponses();
                    if (rows != null) {
                        for (FundamentalListDataResponse<DividendResponse> row : rows) {
                            if (row.getData() != null && row.getData().size() > 0) {
                                if (row.getStatus() == 1) {
                                    bindDividends(row.getData());
                                }
                            }
                        }
                    }
                }
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }
}
