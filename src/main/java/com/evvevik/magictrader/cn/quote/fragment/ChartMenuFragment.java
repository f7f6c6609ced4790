/*
 * Shows a row of chart range tabs plus a spinner on a quote's detail screen, and turns each pick
 * into a chart request broadcast through the local broadcast manager. Every pick goes through
 * requestChart. It stores the period and tick frequency in the shared ChartSettings singleton and
 * in this fragment, re-highlights the matching tab, and broadcasts an intent whose action depends
 * on the market's pending quote feed type. onCreateView reads the market and instrument number
 * from the arguments and restores the highlight from ChartSettings, defaulting to three years of
 * daily ticks. The first chart request is issued once, by onResume under a streaming feed or by
 * loadChart, and later loadChart calls re-send the last one.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.adapter.DropDownAdapter;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;
import com.evvevik.nativechart.settings.ChartSettings;

public class ChartMenuFragment extends BaseFragment implements AdapterView.OnItemSelectedListener{

    @BindView(R.id.tv_tab_today_btn)
    TextView tvTabTodayBtn;
    @BindView(R.id.ll_tab_today_btn)
    LinearLayout llTabTodayBtn;

    @BindView(R.id.tv_tab_1wk_btn)
    TextView tvTab1wkBtn;
    @BindView(R.id.ll_tab_1wk_btn)
    LinearLayout llTab1wkBtn;

    @BindView(R.id.tv_tab_1m_btn)
    TextView tvTab1mBtn;
    @BindView(R.id.ll_tab_1m_btn)
    LinearLayout llTab1mBtn;

    @BindView(R.id.tv_tab_3m_btn)
    TextView tvTab3mBtn;
    @BindView(R.id.ll_tab_3m_btn)
    LinearLayout llTab3mBtn;

    @BindView(R.id.tv_tab_yr_btn)
    TextView tvTabYrBtn;
    @BindView(R.id.ll_tab_1yr_btn)
    LinearLayout llTab1yrBtn;

    @BindView(R.id.spn_chart_time_chosen)
    TriggerSelectionSpinner spnChartTimeChosen;
    @BindView(R.id.ll_tab_spinner_btn)
    LinearLayout llTabSpinnerBtn;

    /**
     * Holds the spinner's two labels together with their tick frequencies and periods, and is read
     * back by position in onItemSelected.
     */
    private DropDownAdapter chartTimeAdapter;

    /**
     * The currently highlighted control and its enclosing layout. Callers always reset before
     * selecting, so at most one of selectedTextView and selectedSpinner is non-null, and
     * selectedTabLayout belongs to that one.
     */
    private TextView selectedTextView = null;
    private Spinner selectedSpinner = null;
    private LinearLayout selectedTabLayout = null;

    /**
     * Copied into every chart request intent; onResume sets both to true under a streaming feed,
     * and otherwise loadChart sets them.
     */
    private boolean isOneMinChartRealTime;
    private boolean isRealTime;
    /**
     * Becomes true only when the first request posted by loadChart actually runs, not when it is
     * posted.
     */
    private boolean chartLoaded = false;

    private Market quoteMarket;
    private String instrumentNum;

    /**
     * The last requested period and frequency; both are null until requestChart first runs, and
     * resendLastChart does nothing while either is null.
     */
    private ChartPeriod chartDuration;
    private ChartTickFrequency chartTickFrequency;

    private long lastLoadTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_chart_menu, container, false);
        ButterKnife.bind(this, currentView);

        // Starts with the 1m tab marked as selected so the reset below paints that tab unselected
        // before the stored choice is highlighted.
        selectedTextView = tvTab1mBtn;
        selectedTabLayout = llTab1mBtn;

        initTabLabels();
        setupTimeSpinner();

        if (getArguments() != null) {
            // The key is used as spelled here. A missing entry leaves quoteMarket null, and a
            // missing number becomes an empty string, which later stops requestChart from
            // broadcasting.
            quoteMarket = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            instrumentNum = getArguments().getString("DETAILSQUOTE_NUM", "");
            ChartSettings.getInstance().setMainSeries(quoteMarket);
        }

        // The default applies only when both extras are null; if just one was set elsewhere, the
        // values are used as found.
        if (ChartSettings.getInstance().getSecondaryExtra() == null
                && ChartSettings.getInstance().getPrimaryExtra() == null) {
            ChartSettings.getInstance().setSecondaryExtra(ChartTickFrequency.DAILY);
            ChartSettings.getInstance().setPrimaryExtra(ChartPeriod.THREE_YEARS);
        }
        resetTabHighlight();
        // Highlights the stored choice without requesting a chart; the request is left to onResume
        // or loadChart.
        highlightTabFor((ChartPeriod) ChartSettings.getInstance().getPrimaryExtra(),
                (ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra());

        return currentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending-requests map is keyed by market. Only a streaming feed marks both flags real
        // time and triggers the first load here.
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(quoteMarket))) {
            isOneMinChartRealTime = true;
            isRealTime = true;
            if (!chartLoaded) {
                // triggerChart is false so that loadChart acts on this call.
                loadChart(isOneMinChartRealTime, isRealTime, false);
            }
        }
    }

    private void initTabLabels() {
        tvTabTodayBtn.setText(R.string.today);
        tvTab1wkBtn.setText(R.string.chart_tab_1wk);
        tvTab1mBtn.setText(R.string.chart_tab_1m);
        tvTab3mBtn.setText(R.string.chart_tab_3m);
        tvTabYrBtn.setText(R.string.chart_tab_1yr);
    }

    private void setupTimeSpinner() {
        // Labels, periods and frequencies share positions: index 0 pairs the weekly label with
        // THREE_YEARS and WEEKLY, and index 1 pairs the monthly label with TEN_YEARS and MONTHLY.
        String[] bsnSpinnerLabels = {
                getResources().getString(R.string.chart_spinner_weekly),
                getResources().getString(R.string.chart_spinner_monthly)
        };
        ChartPeriod[] periodArray = {
                ChartPeriod.THREE_YEARS,
                ChartPeriod.TEN_YEARS
        };
        ChartTickFrequency[] frequencyArray = {
                ChartTickFrequency.WEEKLY,
                ChartTickFrequency.MONTHLY
        };

        chartTimeAdapter = new DropDownAdapter(getParentActivity(), R.layout.chart_time_spinner_item, R.id.tv_chart_time_spinner_item, bsnSpinnerLabels, frequencyArray, periodArray);

        spnChartTimeChosen.setAdapter(chartTimeAdapter);
        // This fragment's onItemSelected handles the spinner's picks.
        spnChartTimeChosen.setTriggerListener(this);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_CHART_FRAGMENT;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * Each tab sends a fixed pair. The 1m tab asks for THREE_YEARS of DAILY ticks, the 3m tab for
     * THREE_YEARS of WEEKLY ticks, and the 1yr tab for TEN_YEARS of MONTHLY ticks. triggerChart is
     * false, so under snapshot feeds a tap asks for the cached chart.
     */
    @OnClick(value = {R.id.ll_tab_today_btn, R.id.ll_tab_1wk_btn, R.id.ll_tab_1m_btn, R.id.ll_tab_3m_btn, R.id.ll_tab_1yr_btn})
    public void onViewClicked(View view) {
        if (view.equals(llTabTodayBtn)) {
            requestChart(ChartPeriod.ONE_DAY, ChartTickFrequency.ONE_MINUTE, false);
        } else if (view.equals(llTab1wkBtn)) {
            requestChart(ChartPeriod.ONE_WEEK, ChartTickFrequency.THREE_MINUTES, false);
        } else if (view.equals(llTab1mBtn)) {
            requestChart(ChartPeriod.THREE_YEARS, ChartTickFrequency.DAILY, false);
        } else if (view.equals(llTab3mBtn)) {
            requestChart(ChartPeriod.THREE_YEARS, ChartTickFrequency.WEEKLY, false);
        } else if (view.equals(llTab1yrBtn)) {
            requestChart(ChartPeriod.TEN_YEARS, ChartTickFrequency.MONTHLY, false);
        }
    }

    /**
     * Stores the choice in ChartSettings and in this fragment and redraws the tab highlight, but
     * broadcasts only when the fragment's arguments carry a non-empty instrument number.
     */
    private void requestChart(ChartPeriod duration, ChartTickFrequency frequency, boolean triggerChart){
        ChartSettings.getInstance().setSecondaryExtra(frequency);
        ChartSettings.getInstance().setPrimaryExtra(duration);
        chartTickFrequency = frequency;
        chartDuration = duration;
        resetTabHighlight();
        highlightTabFor(duration, frequency);
        if (!EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
            Intent intent = new Intent();
            // Example: with DELAY_SNAPSHOT pending, a tab tap (triggerChart false) sends
            // REQUEST_CACHED_PRICE_CHART, while resendLastChart (true) sends
            // REQUEST_MULTI_NEW_PRICE_CHART. With STREAMING or no entry for the market, the action
            // is REQUEST_NEW_PRICE_CHART either way.
            if (AppState.getInstance().getPendingRequests().get(quoteMarket) == QuoteFeedType.REALTIME_SNAPSHOT
                    || AppState.getInstance().getPendingRequests().get(quoteMarket) == QuoteFeedType.DELAY_SNAPSHOT) {
                if (triggerChart) {
                    intent.setAction("REQUEST_MULTI_NEW_PRICE_CHART");
                } else {
                    intent.setAction("REQUEST_CACHED_PRICE_CHART");
                }
            } else {
                intent.setAction("REQUEST_NEW_PRICE_CHART");
            }
            putInstrumentExtras(intent);
            intent.putExtra("CHART_DURATION", duration);
            intent.putExtra("CHART_TICK_FREQUENCY", frequency);
            intent.putExtra("IS_ONE_MIN_CHART_REAL_TIME", isOneMinChartRealTime);
            intent.putExtra("IS_REAL_TIME", isRealTime);
            // Sent on the local broadcast manager, so only receivers registered in this app
            // process see it.
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Every market gets the same two extras: the instrument number as INSTRUMENT_SYMBOL and the
     * market's code as MARKET.
     */
    private void putInstrumentExtras(Intent intent) {
        if (quoteMarket == Market.HKEX) {
            intent.putExtra("INSTRUMENT_SYMBOL", instrumentNum);
            intent.putExtra("MARKET", quoteMarket.getMarketCode());
        } else if (quoteMarket == Market.SH_N_CONNECT || quoteMarket == Market.SZ_N_CONNECT) {
            intent.putExtra("INSTRUMENT_SYMBOL", instrumentNum);
            intent.putExtra("MARKET", quoteMarket.getMarketCode());
        } else {
            intent.putExtra("INSTRUMENT_SYMBOL", instrumentNum);
            intent.putExtra("MARKET", quoteMarket.getMarketCode());
        }
    }

    /**
     * Repeats the last request with triggerChart true, so snapshot feeds ask for fresh data
     * instead of the cached chart.
     */
    public void resendLastChart() {
        if (this.chartTickFrequency != null && this.chartDuration != null) {
            requestChart(this.chartDuration, this.chartTickFrequency, true);
        }
    }


    /**
     * Paints the highlighted control and its layout in the theme's unselected colors, then clears
     * all three selection fields so the next select call starts from nothing.
     */
    private void resetTabHighlight() {
        if (selectedTextView != null) {
            selectedTextView.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_text_unselected));
            selectedTabLayout.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_layout_unselected));
        } else if (selectedSpinner != null) {
            selectedSpinner.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_text_unselected));
            selectedTabLayout.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_layout_unselected));
        }
        selectedTextView = null;
        selectedSpinner = null;
        selectedTabLayout = null;
    }

    private void selectTextTab(TextView textView, LinearLayout linearLayout) {
        selectedTextView = textView;
        selectedTabLayout = linearLayout;
        selectedTextView.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_text_selected));
        selectedTabLayout.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_layout_selected));
    }

    private void selectSpinnerTab(Spinner spinner, LinearLayout linearLayout) {
        selectedSpinner = spinner;
        selectedTabLayout = linearLayout;
        selectedSpinner.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_text_selected));
        selectedTabLayout.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.tab_layout_selected));
    }

    /**
     * Maps a period and frequency back to its tab. THREE_YEARS with any frequency other than DAILY
     * or WEEKLY, or any period not listed, leaves nothing highlighted.
     */
    private void highlightTabFor(ChartPeriod chartPeriod, ChartTickFrequency chartTickFrequency) {
        switch (chartPeriod) {
            case ONE_DAY:
                selectTextTab(tvTabTodayBtn, llTabTodayBtn);
                break;
            case ONE_WEEK:
                selectTextTab(tvTab1wkBtn, llTab1wkBtn);
                break;
            case THREE_YEARS:
                switch (chartTickFrequency) {
                    case DAILY:
                        selectTextTab(tvTab1mBtn, llTab1mBtn);
                        break;
                    case WEEKLY:
                        selectTextTab(tvTab3mBtn, llTab3mBtn);
                        break;
                }
                break;
            case TEN_YEARS:
                selectTextTab(tvTabYrBtn, llTab1yrBtn);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to register, since this fragment only sends broadcasts.
     */
    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentToOpen, Bundle bundle) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Negative positions are skipped.
        if (i > -1) {
            // requestChart has already highlighted a tab for the pair, for example the 3m tab for
            // THREE_YEARS and WEEKLY, so the highlight is reset again and moved to the spinner.
            requestChart(chartTimeAdapter.getDetail(i), chartTimeAdapter.getInfo(i), false);
            resetTabHighlight();
            selectSpinnerTab(spnChartTimeChosen, llTabSpinnerBtn);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Does nothing when triggerChart is true. The first call posts the stored or default chart
     * request, and later calls re-send the last chosen chart through resendLastChart().
     */
    public void loadChart(final boolean isOneMinChartRealTime, final boolean isRealTime, boolean triggerChart) {
        if (!triggerChart) {
            this.isOneMinChartRealTime = isOneMinChartRealTime;
            this.isRealTime = isRealTime;
            if (!chartLoaded) {
                // Posting with no delay runs the first request on a later pass of the handler's
                // queue rather than inside this call. chartLoaded is set only there, so a call in
                // between posts a second request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Default chart when no period and frequency are set yet
                        if (ChartSettings.getInstance().getSecondaryExtra() == null
                                && ChartSettings.getInstance().getPrimaryExtra() == null) {
                            ChartSettings.getInstance().setSecondaryExtra(ChartTickFrequency.DAILY);
                            ChartSettings.getInstance().setPrimaryExtra(ChartPeriod.THREE_YEARS);
                        }
                        // The extras are read back from ChartSettings and cast to the chart period
                        // and frequency types that requestChart takes.
                        requestChart((ChartPeriod) ChartSettings.getInstance().getPrimaryExtra(),
                                (ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra(), true);
                        chartLoaded = true;
                    }
                }, 0);
            } else {
                // Once loaded, the last request is re-sent with the flags just stored.
                resendLastChart();
            }
        }
    }
}
