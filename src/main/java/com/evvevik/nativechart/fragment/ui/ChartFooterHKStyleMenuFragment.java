/*
 * Footer menu for the price chart that lets the user pick a timeframe, open the chart type dialog,
 * switch to CHART_RIGHT_TA_MENU_FRAGMENT or ask for fullscreen. The selected period and tick
 * frequency live in the ChartSettings singleton. onClick writes them through requestPriceChart,
 * which refreshes the timeframe label and, when a symbol is known, broadcasts
 * REQUEST_NEW_PRICE_CHART with a real-time flag. onResume reads the stored period back to
 * highlight a button, and onStart broadcasts whether the translog should show. The local receiver,
 * live between registerReceivers and unregisterReceivers, takes the market and symbol from each
 * REQUEST_NEW_PRICE_CHART broadcast and refreshes the label.
 */
package com.evvevik.nativechart.fragment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.dialog.ChartTypeDialog;
import com.evvevik.nativechart.settings.ChartSettings;
import com.evvevik.session5.Session;

public class ChartFooterHKStyleMenuFragment extends BaseFragment implements OnClickListener {

    @BindView(R.id.tv_chart_footer_chart_type_option)
    AutoResizeTextView tvChartFooterChartTypeOption;
    @BindView(R.id.tv_chart_footer_chart_mins)
    AutoResizeTextView tvChartFooterChartMins;
    @BindView(R.id.tv_chart_footer_chart_days)
    AutoResizeTextView tvChartFooterChartDays;
    @BindView(R.id.tv_chart_footer_5_days)
    AutoResizeTextView tvChartFooter5Days;
    @BindView(R.id.tv_chart_footer_1_month)
    AutoResizeTextView tvChartFooter1Month;
    @BindView(R.id.tv_chart_footer_3_months)
    AutoResizeTextView tvChartFooter3Months;
    @BindView(R.id.tv_chart_footer_6_months)
    AutoResizeTextView tvChartFooter6Months;
    @BindView(R.id.tv_chart_footer_1_year)
    AutoResizeTextView tvChartFooter1Year;
    @BindView(R.id.tv_chart_footer_3_years)
    AutoResizeTextView tvChartFooter3Years;
    @BindView(R.id.tv_chart_footer_chart_type)
    AutoResizeTextView tvChartFooterChartType;
    @BindView(R.id.iv_chart_footer_chart_expand)
    ImageView ivChartFooterChartExpand;
    @BindView(R.id.iv_chart_footer_chart_setting)
    ImageView ivChartFooterChartSetting;
    @BindView(R.id.iv_chart_footer_chart_option)
    ImageView ivChartFooterChartOption;
    Unbinder unbinder;


    /**
     * Both start from the fragment arguments and are replaced by each REQUEST_NEW_PRICE_CHART
     * broadcast; requestPriceChart reads them to build its request.
     */
    private Market market;
    private String instrumentSymbol;

    private BroadcastReceiver quoteReceiver;
    private IntentFilter receiverFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.chartFooterMenuFragment, container, false);
        unbinder = ButterKnife.bind(this, layout);

        // initViews writes to the bound views, so it must follow ButterKnife.bind; it does not use
        // market or symbol, so it can run before the arguments are read.
        initViews();

        if (getArguments() != null) {
            market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            instrumentSymbol = getArguments().getString("DETAILSQUOTE_NUM");
        }

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");
        receiverFilter.addAction("CHART_DISPLAY_TRANSLOG");

        quoteReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // requestPriceChart sends this same action, so while registered this fragment
                // receives its own request and reapplies the same market and symbol.
                if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")){
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");

                    // The label is rebuilt from the values stored in ChartSettings, not from the
                    // period and frequency extras in the intent.
                    tvChartFooterChartTypeOption.setFittedText(getTimeframeLabel((ChartPeriod)ChartSettings.getInstance().getPrimaryExtra(), (ChartTickFrequency)ChartSettings.getInstance().getSecondaryExtra()));
                }
            }
        };

        return layout;
    }

    /**
     * Sets the timeframe label from the stored settings and the fixed texts of the buttons. It
     * gives click listeners to the eight timeframe buttons, the chart type option label and the
     * expand and setting images.
     */
    private void initViews(){
        // The casts throw ClassCastException if the settings hold other types; a null in either
        // slot passes through and getTimeframeLabel handles it.
        tvChartFooterChartTypeOption.setFittedText(getTimeframeLabel((ChartPeriod)ChartSettings.getInstance().getPrimaryExtra(), (ChartTickFrequency)ChartSettings.getInstance().getSecondaryExtra()));
        tvChartFooterChartMins.setText(R.string.minutesLabel);
        tvChartFooterChartDays.setText(R.string.daysLabel);
        tvChartFooter5Days.setText(R.string.fiveDaysLabel);
        tvChartFooter1Month.setText(R.string.oneMonthLabel);
        tvChartFooter3Months.setText(R.string.threeMonthsLabel);
        tvChartFooter6Months.setText(R.string.sixMonthsLabel);
        tvChartFooter1Year.setText(R.string.oneYearLabel);
        tvChartFooter3Years.setText(R.string.threeYearsLabel);
        tvChartFooterChartType.setText(R.string.chartTypeLabel);

        tvChartFooterChartTypeOption.setOnClickListener(this);
        tvChartFooterChartMins.setOnClickListener(this);
        tvChartFooterChartDays.setOnClickListener(this);
        tvChartFooter5Days.setOnClickListener(this);
        tvChartFooter1Month.setOnClickListener(this);
        tvChartFooter3Months.setOnClickListener(this);
        tvChartFooter6Months.setOnClickListener(this);
        tvChartFooter1Year.setOnClickListener(this);
        tvChartFooter3Years.setOnClickListener(this);
        ivChartFooterChartExpand.setOnClickListener(this);
        ivChartFooterChartSetting.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts whether the translog should be shown, which is only for the minutes timeframe.
        sendTranslogVisibility(ChartTickFrequency.ONE_MINUTE.equals(ChartSettings.getInstance().getSecondaryExtra()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the highlight always matches the period stored in ChartSettings
        // at that moment.
        highlightTimeframe();
    }

    /**
     * Marks the button for the stored period. ONE_DAY marks minutes, ONE_WEEK days, and each other
     * period its own button. Any other period leaves every button on the default background.
     */
    private void highlightTimeframe() {
        // Clearing every button first means at most one ends up marked.
        resetTimeframeHighlights();

        ChartPeriod duration = (ChartPeriod)ChartSettings.getInstance().getPrimaryExtra();

        // A switch on a null enum throws NullPointerException, so the primary extra must be set
        // before this runs.
        switch (duration) {
            case ONE_DAY:
                ViewStyler.setBackgroundRes(tvChartFooterChartMins, getParentActivity(), R.attr.selectedBackground);
                break;
            case ONE_WEEK:
                ViewStyler.setBackgroundRes(tvChartFooterChartDays, getParentActivity(), R.attr.selectedBackground);
                break;
            case FIVE_DAYS:
                ViewStyler.setBackgroundRes(tvChartFooter5Days, getParentActivity(), R.attr.selectedBackground);
                break;
            case ONE_MONTH:
                ViewStyler.setBackgroundRes(tvChartFooter1Month, getParentActivity(), R.attr.selectedBackground);
                break;
            case THREE_MONTHS:
                ViewStyler.setBackgroundRes(tvChartFooter3Months, getParentActivity(), R.attr.selectedBackground);
                break;
            case SIX_MONTHS:
                ViewStyler.setBackgroundRes(tvChartFooter6Months, getParentActivity(), R.attr.selectedBackground);
                break;
            case ONE_YEAR:
                ViewStyler.setBackgroundRes(tvChartFooter1Year, getParentActivity(), R.attr.selectedBackground);
                break;
            case THREE_YEARS:
                ViewStyler.setBackgroundRes(tvChartFooter3Years, getParentActivity(), R.attr.selectedBackground);
                break;
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_FOOTER_MENU_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvChartFooterChartTypeOption)) {

            new ChartTypeDialog(getParentActivity(), v).show();

        } else if (v.equals(tvChartFooterChartMins)) {
            // Each timeframe branch follows the same order: clear the highlights, mark the tapped
            // view, broadcast translog visibility, then store and request the period and
            // frequency. Only the minutes button turns the translog on.
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(true);
            requestPriceChart(ChartPeriod.ONE_DAY, ChartTickFrequency.ONE_MINUTE);
            getTimeframeLabel(ChartPeriod.ONE_DAY, ChartTickFrequency.ONE_MINUTE);
        } else if (v.equals(tvChartFooterChartDays)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.ONE_WEEK, ChartTickFrequency.THREE_MINUTES);
            getTimeframeLabel(ChartPeriod.ONE_WEEK, ChartTickFrequency.THREE_MINUTES);
        } else if (v.equals(tvChartFooter5Days)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.FIVE_DAYS, ChartTickFrequency.TEN_MINUTES);
            getTimeframeLabel(ChartPeriod.FIVE_DAYS, ChartTickFrequency.TEN_MINUTES);
        } else if (v.equals(tvChartFooter1Month)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.ONE_MONTH, ChartTickFrequency.DAILY);
            getTimeframeLabel(ChartPeriod.ONE_MONTH, ChartTickFrequency.DAILY);
        }  else if (v.equals(tvChartFooter3Months)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.THREE_MONTHS, ChartTickFrequency.DAILY);
            getTimeframeLabel(ChartPeriod.THREE_MONTHS, ChartTickFrequency.DAILY);
        } else if (v.equals(tvChartFooter6Months)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.SIX_MONTHS, ChartTickFrequency.DAILY);
            getTimeframeLabel(ChartPeriod.SIX_MONTHS, ChartTickFrequency.DAILY);
        }  else if (v.equals(tvChartFooter1Year)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.ONE_YEAR, ChartTickFrequency.WEEKLY);
            getTimeframeLabel(ChartPeriod.ONE_YEAR, ChartTickFrequency.WEEKLY);
        } else if (v.equals(tvChartFooter3Years)) {
            resetTimeframeHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.selectedBackground);

            sendTranslogVisibility(false);
            requestPriceChart(ChartPeriod.THREE_YEARS, ChartTickFrequency.MONTHLY);
            getTimeframeLabel(ChartPeriod.THREE_YEARS, ChartTickFrequency.MONTHLY);
        } else if (v.equals(ivChartFooterChartSetting)){
            // The switch is sent with no bundle.
            sendFragmentSwitch(FragmentId.CHART_RIGHT_TA_MENU_FRAGMENT, null);
        } else if (v.equals(ivChartFooterChartExpand)){

            // This branch only sends the flag as true; nothing in this class sends a request to
            // leave fullscreen.
            Intent intent = new Intent();
            intent.setAction("CHART_FULLSCREEN");
            intent.putExtra("CHART_IS_FULLSCRENN", true);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

        }
    }

    /**
     * Puts the default background on all eight timeframe buttons, which highlightTimeframe and the
     * timeframe branches of onClick do before marking one.
     */
    private void resetTimeframeHighlights(){

        ViewStyler.setBackgroundColorRes((View) tvChartFooterChartMins, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooterChartDays, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter5Days, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter1Month, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter3Months, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter6Months, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter1Year, getParentActivity(), R.attr.defaultBackground);
        ViewStyler.setBackgroundRes(tvChartFooter3Years, getParentActivity(), R.attr.defaultBackground);
    }

    /**
     * Every local receiver for CHART_DISPLAY_TRANSLOG gets the flag, including this fragment's own
     * receiver while it is registered, because its filter lists that action.
     */
    private void sendTranslogVisibility(boolean isShow) {

        Intent intent = new Intent();
        intent.setAction("CHART_DISPLAY_TRANSLOG");
        intent.putExtra("CHART_IS_SHOW_TRANSLOG", isShow);
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
    }

    /**
     * Stores the frequency and period in ChartSettings first, so highlightTimeframe and the
     * receiver's label refresh read the new choice. With an empty symbol it only updates the
     * settings and the label and sends no request.
     */
    private void requestPriceChart(ChartPeriod duration, ChartTickFrequency tickFrequency){
        ChartSettings.getInstance().setSecondaryExtra(tickFrequency);
        ChartSettings.getInstance().setPrimaryExtra(duration);
        tvChartFooterChartTypeOption.setFittedText(getTimeframeLabel(duration, tickFrequency));

        if(!EmptyChecks.isEmpty(instrumentSymbol)){
            // Starts as real-time when the feed for the current market is STREAMING or the feed
            // for the main series is BMP. The lookup uses the field updated by broadcasts.
            boolean isRealTime = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) || QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries()));

            // For a valid code under the main series, a permission check replaces the feed-based
            // value for HKEX, SH_A and SZ_A, and other series keep it. For example, SH_A becomes
            // real-time only if the session holds MT_WI_SSEC, even when the market's feed is
            // STREAMING.
            if(SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries())){
                switch (ChartSettings.getInstance().getMainSeries()){
                    case HKEX : isRealTime = Session.getInstance().getPermissions().contains("MT_HSI_RT"); break;
                    case SH_A: isRealTime = Session.getInstance().getPermissions().contains("MT_WI_SSEC"); break;
                    case SZ_A: isRealTime = Session.getInstance().getPermissions().contains("MT_WI_SZSEC"); break;
                    default: break;
                }
            }

            Intent intent = new Intent();
            intent.setAction("REQUEST_NEW_PRICE_CHART");
            intent.putExtra("INSTRUMENT_SYMBOL", instrumentSymbol);
            // market must be set by now, from the arguments or a broadcast, or getMarketCode
            // throws NullPointerException.
            intent.putExtra("MARKET", market.getMarketCode());
            intent.putExtra("CHART_TICK_FREQUENCY", tickFrequency);
            intent.putExtra("CHART_DURATION", duration);
            intent.putExtra("IS_REAL_TIME", isRealTime);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Prefers the period label and falls back to the tick label only when the period is null or
     * has no label; if neither has one it returns an empty string. For example, (ONE_WEEK,
     * THREE_MINUTES) gives the one-week label, while (null, TEN_MINUTES) gives the ten-minutes
     * label.
     */
    private String getTimeframeLabel(ChartPeriod duration, ChartTickFrequency tickFrequency){
        int durationLabelRes = 0;
        int tickLabelRes = 0;

        if(duration != null){
            durationLabelRes = getDurationLabelRes(duration);
        }
        if(durationLabelRes == 0){
            if(tickFrequency != null){
                tickLabelRes = getTickLabelRes(tickFrequency);
            }
        }

        int res = durationLabelRes;
        if(res == 0){
            res = tickLabelRes;
        }
        if(res == 0){
            return "";
        }else{
            // The string is formatted with one empty-string argument, so a placeholder in the
            // resource comes out blank.
            return getResources().getString(res, "");
        }
    }

    /**
     * Returns 0 for any period without a label here, and that 0 tells getTimeframeLabel to try the
     * tick frequency.
     */
    private int getDurationLabelRes(ChartPeriod duration){
        switch (duration) {
            case ONE_DAY:
                return R.string.oneDayLabel;
            case FIVE_DAYS:
                return R.string.fiveDaysLabel;
            case ONE_WEEK:
                return R.string.oneWeekLabel;
            case ONE_MONTH:
                return R.string.oneMonthLabel;
            case THREE_MONTHS:
                return R.string.threeMonthsLabel;
            case SIX_MONTHS:
                return R.string.sixMonthsLabel;
            case ONE_YEAR:
                return R.string.oneYearLabel;
            case THREE_YEARS:
                return R.string.threeYearsLabel;
            case FIVE_YEARS:
                return R.string.fiveYearsLabel;
            case TEN_YEARS:
                return R.string.tenYearsLabel;
            default:
                return 0;
        }
    }

    /**
     * Only the four minute frequencies have labels; DAILY, WEEKLY and MONTHLY give 0, so pairing
     * one of them with an unlabelled period yields an empty string.
     */
    private int getTickLabelRes(ChartTickFrequency tickFrequency){
        switch (tickFrequency) {
            case ONE_MINUTE:
                return R.string.oneMinuteLabel;
            case THREE_MINUTES:
                return R.string.threeMinutesLabel;
            case FIVE_MINUTES:
                return R.string.fiveMinutesLabel;
            case TEN_MINUTES:
                return R.string.tenMinutesLabel;
            default:
                return 0;
        }
    }
}
