/*
 * Runs the chart footer bar: it labels the current chart type from the shared ChartSettings and
 * turns each button press into settings changes and local broadcasts. A tick button stores a
 * period and frequency in ChartSettings, then broadcasts REQUEST_NEW_PRICE_CHART for the current
 * market and symbol, with a real-time flag taken from pending feed types or session permissions.
 * The fragment's own receiver listens for that same action to take up a new market and symbol and
 * relabel itself. Other buttons open the chart type dialog, switch to the TA menu or ask for full
 * screen. The transaction log shows only for the minutes button, and only for symbols that do not
 * resolve to a known index code.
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
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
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

public class ChartFooterMenuFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Built in onCreateView and passed to LocalBroadcastManager by registerReceivers and
     * unregisterReceivers, so those must run only after the view exists.
     */
    private IntentFilter chartFilter;
    private BroadcastReceiver chartReceiver;

    /**
     * Market and symbol of the charted instrument. Fragment arguments can override these defaults,
     * and each later REQUEST_NEW_PRICE_CHART broadcast overwrites them. With the default empty
     * symbol, requestChart stores the settings but sends no chart request.
     */
    private Market market = Market.HKEX;
    private String instrumentSymbol = "";

    @BindView(R.id.iv_chart_footer_chart_option)
    ImageView ivChartFooterChartOption;
    @BindView(R.id.tv_chart_footer_chart_type_option)
    AutoResizeTextView tvChartFooterChartTypeOption;
    @BindView(R.id.tv_chart_footer_chart_mins)
    AutoResizeTextView tvChartFooterChartMins;
    @BindView(R.id.tv_chart_footer_chart_days)
    AutoResizeTextView tvChartFooterChartDays;
    @BindView(R.id.tv_chart_footer_day_ticks)
    AutoResizeTextView tvChartFooterDayTicks;
    @BindView(R.id.tv_chart_footer_week_ticks)
    AutoResizeTextView tvChartFooterWeekTicks;
    @BindView(R.id.tv_chart_footer_month_ticks)
    AutoResizeTextView tvChartFooterMonthTicks;
    @BindView(R.id.tv_chart_footer_season_ticks)
    AutoResizeTextView tvChartFooterSeasonTicks;
    @BindView(R.id.tv_chart_footer_year_ticks)
    AutoResizeTextView tvChartFooterYearTicks;
    @BindView(R.id.tv_chart_footer_chart_type)
    AutoResizeTextView tvChartFooterChartType;
    @BindView(R.id.iv_chart_footer_chart_expand)
    ImageView ivChartFooterChartExpand;
    @BindView(R.id.iv_chart_footer_chart_setting)
    ImageView ivChartFooterChartSetting;

    private boolean chartSwitch = false;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which nulls every bound view.
     */
    Unbinder unbinder;

    /**
     * The footer has no child fragments, so switch requests are ignored.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chart_footer_menu, container, false);

        // Binding must come before initViews, which writes text and listeners on the bound
        // views.
        this.unbinder = ButterKnife.bind(this, contentView);

        initViews();

        // Without arguments the defaults stay. The keys below must match the ones the opening
        // screen puts in the bundle.
        if (this.getArguments() != null) {
            this.market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            this.instrumentSymbol = getArguments().getString("DETAILSQUOTE_NUM");
        }
        // Both actions are registered, but the receiver below acts only on
        // REQUEST_NEW_PRICE_CHART; CHART_DISPLAY_TRANSLOG broadcasts reach it and change nothing.
        chartFilter = new IntentFilter();
        chartFilter.addAction("REQUEST_NEW_PRICE_CHART");
        chartFilter.addAction("CHART_DISPLAY_TRANSLOG");
        // This receiver also gets the fragment's own requestChart broadcasts. requestChart writes
        // ChartSettings before sending, so the label rebuilt here already reflects the newly
        // chosen period and frequency.
        chartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
                    tvChartFooterChartTypeOption.setFittedText(getChartLabel((ChartPeriod) ChartSettings.getInstance().getPrimaryExtra(),
                            (ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra()));
                }
            }
        };
        return contentView;

    }

    /**
     * Labels come from string resources. The type option text is rebuilt from the stored
     * ChartSettings, so a reopened footer shows the last chosen chart.
     */
    private void initViews() {
        tvChartFooterChartTypeOption.setFittedText(
                getChartLabel((ChartPeriod) ChartSettings.getInstance().getPrimaryExtra(),
                        (ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra()));

        tvChartFooterChartMins.setText(R.string.chart_footer_minutes);
        tvChartFooterChartDays.setText(R.string.chart_footer_days);
        tvChartFooterDayTicks.setText(R.string.chart_footer_day_ticks);
        tvChartFooterWeekTicks.setText(R.string.chart_footer_week_ticks);
        tvChartFooterMonthTicks.setText(R.string.chart_footer_month_ticks);
        tvChartFooterSeasonTicks.setText(R.string.chart_footer_season_ticks);
        tvChartFooterYearTicks.setText(R.string.chart_footer_year_ticks);
        tvChartFooterChartType.setText(R.string.chart_footer_chart_type);

        // All clickable views share one listener, and onClick tells them apart by identity. The
        // option image view gets no listener.
        tvChartFooterChartTypeOption.setOnClickListener(this);
        tvChartFooterChartMins.setOnClickListener(this);
        tvChartFooterChartDays.setOnClickListener(this);
        tvChartFooterDayTicks.setOnClickListener(this);
        tvChartFooterWeekTicks.setOnClickListener(this);
        tvChartFooterMonthTicks.setOnClickListener(this);
        tvChartFooterSeasonTicks.setOnClickListener(this);
        tvChartFooterYearTicks.setOnClickListener(this);
        ivChartFooterChartExpand.setOnClickListener(this);
        ivChartFooterChartSetting.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reports the default visibility, which shows the transaction log unless the
        // instrument is a known index code.
        sendTranslogVisibility(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on resume so the highlight follows a frequency that may have been changed elsewhere
        // while the fragment was paused.
        highlightTickFrequency();
    }

    /**
     * Clears all highlights and then marks the button for the stored tick frequency. Frequencies
     * with no footer button, such as FIVE_MINUTES, leave none marked, and the season and year
     * buttons are never marked here. THREE_MINUTES maps to the days button because that button
     * requests three-minute ticks.
     */
    private void highlightTickFrequency() {
        resetHighlights();
        switch ((ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra()) {
            case ONE_MINUTE:
                ViewStyler.setBackgroundRes(tvChartFooterChartMins, getParentActivity(), R.attr.chart_footer_selected_bg);
                break;
            case THREE_MINUTES:
                ViewStyler.setBackgroundRes(tvChartFooterChartDays, getParentActivity(), R.attr.chart_footer_selected_bg);
                break;
            case DAILY:
                ViewStyler.setBackgroundRes(tvChartFooterDayTicks, getParentActivity(), R.attr.chart_footer_selected_bg);
                break;
            case WEEKLY:
                ViewStyler.setBackgroundRes(tvChartFooterWeekTicks, getParentActivity(), R.attr.chart_footer_selected_bg);
                break;
            case MONTHLY:
                ViewStyler.setBackgroundRes(tvChartFooterMonthTicks, getParentActivity(), R.attr.chart_footer_selected_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_FOOTER_MENU_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // The parent activity is used as the LocalBroadcastManager context both here and in
        // unregisterReceivers.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(chartReceiver, chartFilter);

    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(chartReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released after the superclass tear-down. Any code that touches the bound
        // fields after this point sees null.
        this.unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields. The tick branches follow one
        // pattern: clear highlights, mark the pressed view, set the translog visibility, and
        // request the chart for a fixed period and frequency. Minutes asks for ONE_DAY at
        // ONE_MINUTE, days for ONE_WEEK at THREE_MINUTES, week ticks for THREE_YEARS at WEEKLY,
        // month ticks for TEN_YEARS at MONTHLY, and day ticks for THREE_YEARS at DAILY.
        if (v.equals(tvChartFooterChartTypeOption)) {
            ChartTypeDialog dialog = new ChartTypeDialog(this.getParentActivity(), v);
            dialog.show();

        } else if (v.equals(tvChartFooterChartMins)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(true);
            requestChart(ChartPeriod.ONE_DAY, ChartTickFrequency.ONE_MINUTE);
            getChartLabel(ChartPeriod.ONE_DAY, ChartTickFrequency.ONE_MINUTE);

        } else if (v.equals(tvChartFooterChartDays)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);
            requestChart(ChartPeriod.ONE_WEEK, ChartTickFrequency.THREE_MINUTES);
            getChartLabel(ChartPeriod.ONE_WEEK, ChartTickFrequency.THREE_MINUTES);

        } else if (v.equals(tvChartFooterWeekTicks)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);
            requestChart(ChartPeriod.THREE_YEARS, ChartTickFrequency.WEEKLY);
            getChartLabel(ChartPeriod.THREE_YEARS, ChartTickFrequency.WEEKLY);

        } else if (v.equals(tvChartFooterMonthTicks)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);
            requestChart(ChartPeriod.TEN_YEARS, ChartTickFrequency.MONTHLY);
            getChartLabel(ChartPeriod.TEN_YEARS, ChartTickFrequency.MONTHLY);

        } else if (v.equals(tvChartFooterSeasonTicks)) {
            // The season and year buttons only change the highlight and hide the translog; they
            // send no chart request.
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);

        } else if (v.equals(tvChartFooterYearTicks)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);

        } else if (v.equals(tvChartFooterDayTicks)) {
            resetHighlights();
            ViewStyler.setBackgroundRes(v, getParentActivity(), R.attr.chart_footer_selected_bg);
            sendTranslogVisibility(false);
            requestChart(ChartPeriod.THREE_YEARS, ChartTickFrequency.DAILY);
            getChartLabel(ChartPeriod.THREE_YEARS, ChartTickFrequency.DAILY);

        } else if (v.equals(ivChartFooterChartSetting)) {
            // A null bundle means the TA menu opens with no extra arguments.
            this.sendFragmentSwitch(FragmentId.CHART_RIGHT_TA_MENU_FRAGMENT, null);

        } else if (v.equals(ivChartFooterChartExpand)) {
            // The flag set to true asks the chart's owner to enter full screen.
            Intent intent = new Intent();
            intent.setAction("CHART_FULLSCREEN");
            intent.putExtra("CHART_IS_FULLSCRENN", true);
            LocalBroadcastManager.getInstance(this.getParentActivity()).sendBroadcast(intent);

        }

    }

    /**
     * Returns every tick button to the normal background before one is marked. The chart type
     * option, the expand button and the setting button keep their own backgrounds.
     */
    private void resetHighlights() {
        ViewStyler.setBackgroundColorRes(tvChartFooterChartMins, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterChartDays, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterWeekTicks, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterMonthTicks, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterSeasonTicks, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterYearTicks, getParentActivity(), R.attr.chart_footer_normal_bg);
        ViewStyler.setBackgroundRes(tvChartFooterDayTicks, getParentActivity(), R.attr.chart_footer_normal_bg);
    }

    private void sendTranslogVisibility(boolean isShow) {
        Intent intent = new Intent();
        intent.setAction("CHART_DISPLAY_TRANSLOG");
        // Shown only when the caller asks for it and the symbol is not a known index. For example,
        // with a symbol that resolves to an index code, the onStart call sends false.
        intent.putExtra("CHART_IS_SHOW_TRANSLOG", isShow && !isValidInstrument());
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
    }

    /**
     * Returns true when the symbol resolves to an IndexCode other than UNKNOWN. The symbol is
     * tried first as a number through fromValue, then as an upper-cased enum name. Every exception
     * on the way, including an empty or null symbol, ends in null, and so in false.
     */
    private boolean isValidInstrument() {
        IndexCode instrument;

        try {
            instrument = IndexCode.fromValue(Integer.valueOf(instrumentSymbol).intValue());
        } catch (Exception e) {
            try {
                // Reached when the symbol is not a number, or when fromValue throws for it.
                instrument = IndexCode.valueOf(instrumentSymbol.toUpperCase());
            } catch (Exception ex) {
                instrument = null;
            }
        }
        return instrument != null && !instrument.equals(IndexCode.UNKNOWN);

    }

    /**
     * The frequency is stored first, then the period, both before the broadcast is sent. The
     * receiver and highlightTickFrequency read them back from ChartSettings. With an empty symbol
     * nothing is sent, but the new settings stay stored.
     */
    private void requestChart(ChartPeriod chartPeriod, ChartTickFrequency tickFreequency) {
        ChartSettings.getInstance().setSecondaryExtra(tickFreequency);
        ChartSettings.getInstance().setPrimaryExtra(chartPeriod);
        if (!EmptyChecks.isEmpty(instrumentSymbol)) {
            // The chart is real-time by default if the pending request for the current market is
            // STREAMING, or the one for the main series is BMP.
            boolean ISMarketRT = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))
                    || QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries()));
            // Index charts are real-time only with the matching permission
            if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries())) {
                // The permission result replaces the feed-based value only for HKEX, SH_A and
                // SZ_A. Any other main series keeps the value computed above.
                switch (ChartSettings.getInstance().getMainSeries()) {
                    case HKEX:
                        ISMarketRT = Session.getInstance().getPermissions().contains("MT_HSI_RT");
                        break;
                    case SH_A:
                        ISMarketRT = Session.getInstance().getPermissions().contains("MT_WI_SSEC");
                        break;
                    case SZ_A:
                        ISMarketRT = Session.getInstance().getPermissions().contains("MT_WI_SZSEC");
                        break;
                }
            }
            // The market travels as its code string, and the receiver turns it back with
            // Market.fromMarketCode. The period and frequency enums are put as serializable
            // extras.
            Intent intent = new Intent();
            intent.setAction("REQUEST_NEW_PRICE_CHART");
            intent.putExtra("INSTRUMENT_SYMBOL", instrumentSymbol);
            intent.putExtra("MARKET", market.getMarketCode());
            intent.putExtra("CHART_TICK_FREQUENCY", tickFreequency);
            intent.putExtra("CHART_DURATION", chartPeriod);
            intent.putExtra("IS_REAL_TIME", ISMarketRT);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Prefers the frequency label and falls back to the period label only when the frequency is
     * null or has no label. For example, ONE_WEEK with THREE_MINUTES gives the three-minute label,
     * and ONE_DAY with null gives the day label. When neither maps, the result is an empty string.
     * The null checks come before each switch, since a switch on a null enum throws.
     */
    private String getChartLabel(ChartPeriod chartPeriod, ChartTickFrequency frequency) {
        int labelRes = 0;
        if (frequency != null) {
            labelRes = getFrequencyLabelRes(frequency);
        }

        if (labelRes == 0 && chartPeriod != null) {
            labelRes = getDurationLabelRes(chartPeriod);
        }
        // The resource is formatted with a single empty-string argument, which fills any
        // placeholder in the label with nothing.
        return labelRes == 0 ? "" : getResources().getString(labelRes, "");

    }

    /**
     * Returns 0 for periods with no label. getChartLabel treats 0 as the marker for "no label".
     */
    private int getDurationLabelRes(ChartPeriod chartPeriod) {
        switch (chartPeriod) {

            case ONE_DAY:
                return R.string.chart_label_day;
            case FIVE_DAYS:
                return R.string.chart_label_five_days;
            case ONE_WEEK:
                return R.string.chart_label_week;
            case ONE_MONTH:
                return R.string.chart_label_month;
            case THREE_MONTHS:
                return R.string.chart_label_three_months;
            case SIX_MONTHS:
                return R.string.chart_label_six_months;
            case ONE_YEAR:
                return R.string.chart_label_one_year;
            case THREE_YEARS:
                return R.string.chart_label_three_years;
            case FIVE_YEARS:
                return R.string.chart_label_five_years;
            case TEN_YEARS:
                return R.string.chart_label_ten_years;
            default:
                return 0;
        }
    }

    /**
     * DAILY, WEEKLY and MONTHLY reuse the day, week and month duration labels. Unlisted
     * frequencies return 0, so getChartLabel falls back to the period.
     */
    private int getFrequencyLabelRes(ChartTickFrequency chartTickFrequency) {
        switch (chartTickFrequency) {
            case ONE_MINUTE:
                return R.string.chart_label_one_minute;
            case THREE_MINUTES:
                return R.string.chart_label_three_minutes;
            case DAILY:
                return R.string.chart_label_day;
            case WEEKLY:
                return R.string.chart_label_week;
            case MONTHLY:
                return R.string.chart_label_month;
            case FIVE_MINUTES:
                return R.string.chart_label_five_minutes;
            case TEN_MINUTES:
                return R.string.chart_label_ten_minutes;
            default:
                return 0;
        }
    }

}
