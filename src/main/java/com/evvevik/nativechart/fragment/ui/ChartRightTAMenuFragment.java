/*
 * List menu of technical indicators shown on the chart screen, split by the adapter into a left
 * group (positions below getLeftCount) and a right group (positions above it). A tap on a selected
 * indicator deselects it. A tap on a left item replaces any selected left item, so at most one
 * left item is selected. A tap on a right item adds it after first dropping one earlier right item
 * if two are already selected. Each change broadcasts a clear for every dropped series, mirrors
 * the adapter's selection into ChartSettings, stores the indicator's line values, and then
 * broadcasts a chart refresh and saves the settings. Clicks are handled later through the
 * fragment's handler.
 */
package com.evvevik.nativechart.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.R;
import com.evvevik.nativechart.adapter.ChartSymbolAdapter;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;

import java.util.ArrayList;

public class ChartRightTAMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    Unbinder unbinder;
    @BindView(R.id.iv_chart_right_ta_menu_reorder)
    ImageView ivChartRightTaMenuReorder;
    @BindView(R.id.lv_chart_right_ta_menu)
    ListView lvChartRightTaMenu;

    private ChartSymbolAdapter adapter;
    /**
     * Lets the menu be rebuilt only on the first run of onResume, not on later ones.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.cr_fragment_chart_right_ta_menu, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupList();

        return view;
    }

    private void setupList() {
        // A new adapter is made for each created view; its items are not built here but in the
        // first onResume.
        adapter = new ChartSymbolAdapter(getParentActivity());

        lvChartRightTaMenu.setAdapter(adapter);
        // A null divider removes the lines between rows.
        lvChartRightTaMenu.setDivider(null);
        lvChartRightTaMenu.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // build the menu list only once
        if (firstLoad) {
            adapter.rebuild();
            firstLoad = false;
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_RIGHT_TA_MENU_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached first, because unbind sets the list field to null.
        lvChartRightTaMenu.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The work is posted to the handler instead of running inside the click callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().showLoading();
                // A tap on an already selected item only deselects it; the add logic below runs
                // only for unselected items.
                if (deselectIndicator(position)) {
                    adapter.notifyDataSetChanged();
                    requestChartRefresh();
                } else {
                    ArrayList<IndicatorType> removeItems = new ArrayList<>();
                    if (position < adapter.getLeftCount()) {

                        // The loop walks a copy, so it can remove entries from the live selection
                        // while iterating.
                        removeItems.addAll(adapter.getSelectedSymbols());
                        for (IndicatorType item : removeItems) {
                            int index = adapter.indexOfItem(item);
                            // Only selected items inside the left group are cleared, e.g. with
                            // leftCount 5 a selected item at index 2 is removed and one at index 7
                            // stays.
                            if (index < adapter.getLeftCount()) {
                                // updateLayout is false here, since a new series follows at once.
                                clearTaSeries(adapter.getItemAt(index), false);
                                adapter.getSelectedSymbols().remove(adapter.getItemAt(index));
                                ChartSettings.getInstance().removeTaValue(adapter.getItemAt(index));
                            }
                        }
                        adapter.getSelectedSymbols().add(adapter.getItemAt(position));

                        IndicatorType indicator = adapter.getItemAt(position);

                        // Line values saved earlier for this indicator are reused; an indicator
                        // seen for the first time gets the defaults.
                        float[] lineValues = ChartSettings.getInstance().getTaLines().get(indicator);

                        if (lineValues == null) {
                            lineValues = IndicatorUtils.getParameterDefaults(getParentActivity(), indicator);
                        }

                        // The settings list is cleared and refilled, so it always matches the
                        // adapter's selection and its order.
                        ChartSettings.getInstance().getTaIndicators().clear();
                        ChartSettings.getInstance().getTaIndicators().addAll(adapter.getSelectedSymbols());
                        ChartSettings.getInstance().putTaValue(indicator, lineValues);
                        requestChartRefresh();

                    } else if (position > adapter.getLeftCount()) {
                        // A tap exactly at getLeftCount matches neither group and only triggers
                        // notifyDataSetChanged below.
                        removeItems.addAll(adapter.getSelectedSymbols());

                        int count = 0;
                        for (IndicatorType item : removeItems) {
                            int index = adapter.indexOfItem(item);
                            if (index > adapter.getLeftCount()) {
                                // Only the second right-group item met while walking the selection
                                // is dropped, e.g. with two selected the second one goes and the
                                // new one makes two again, and with one or none selected nothing
                                // is dropped.
                                if (++count == 2) {
                                    clearTaSeries(adapter.getItemAt(index), false);
                                    adapter.getSelectedSymbols().remove(adapter.getItemAt(index));
                                    ChartSettings.getInstance().removeTaValue(adapter.getItemAt(index));
                                    break;
                                }
                            }
                        }
                        adapter.getSelectedSymbols().add(adapter.getItemAt(position));
                        IndicatorType indicator = adapter.getItemAt(position);

                        float[] lineValues = ChartSettings.getInstance().getTaLines().get(indicator);

                        if (lineValues == null) {
                            lineValues = IndicatorUtils.getParameterDefaults(getParentActivity(), indicator);
                        }

                        ChartSettings.getInstance().getTaIndicators().clear();
                        ChartSettings.getInstance().getTaIndicators().addAll(adapter.getSelectedSymbols());
                        ChartSettings.getInstance().putTaValue(indicator, lineValues);
                        requestChartRefresh();
                    }
                    // Runs after either add branch, so rows redraw with the new selection.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns true and removes the indicator from the adapter, the settings list and the stored
     * values when the tapped item is selected; returns false and changes nothing otherwise.
     */
    private boolean deselectIndicator(int position) {
        if (adapter.getSelectedSymbols().contains(adapter.getItemAt(position))) {
            IndicatorType symbolId = adapter.getItemAt(position);

            ChartSettings.getInstance().getTaIndicators().clear();
            ChartSettings.getInstance().removeTaValue(symbolId);

            // updateLayout is true because nothing replaces the removed series.
            clearTaSeries(symbolId, true);

            adapter.getSelectedSymbols().remove(symbolId);
            // Refills the settings list from the remaining selection after the removal.
            ChartSettings.getInstance().getTaIndicators().addAll(adapter.getSelectedSymbols());

            return true;
        }
        return false;
    }

    private void clearTaSeries(IndicatorType id, boolean updateLayout) {
        // notify the native chart to clear the series
        Intent intent = new Intent();
        // The native chart receives the indicator id and the layout flag through this local
        // broadcast.
        intent.setAction("CHART_CLEAR_TA_SERIES");
        intent.putExtra("CHART_TA_ID", id);
        intent.putExtra("CHART_UPDATE", updateLayout);
        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
    }

    private void requestChartRefresh() {
        // With an empty chart name nothing is broadcast and the settings are not saved.
        if(!EmptyChecks.isEmpty(ChartSettings.getInstance().getName())){
            // build streaming permission first
            boolean isStreaming = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries())) ||
                    QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries()));

            // check realtime permission before set permission to native chart
            if (Market.HKEX.equals(ChartSettings.getInstance().getMainSeries()) && SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries())) {
                // For an HKEX main series with a valid code, the permission check replaces the
                // feed-type result either way, e.g. a STREAMING feed without "MT_HSI_RT" is sent
                // as not real time.
                isStreaming = Session.getInstance().getPermissions().contains("MT_HSI_RT");
            }

            // notify the native chart to add the requested series
            Intent intent = new Intent();
            intent.setAction("REQUEST_NEW_TA_CHART");
            intent.putExtra("INSTRUMENT_SYMBOL", ChartSettings.getInstance().getName());
            intent.putExtra("MARKET", ChartSettings.getInstance().getMainSeries().getMarketCode());
            // Tick frequency comes from the secondary extra and duration from the primary extra.
            intent.putExtra("CHART_TICK_FREQUENCY", ChartSettings.getInstance().getSecondaryExtra());
            intent.putExtra("CHART_DURATION", ChartSettings.getInstance().getPrimaryExtra());
            intent.putExtra("IS_REAL_TIME", isStreaming);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

            // Settings are saved only after the refresh broadcast has been sent.
            ChartSettings.getInstance().save(getParentActivity());
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId newFragmentId, Bundle data) {
    }

    @Override
    public void registerReceivers() {
    }

    @Override
    public void unregisterReceivers() {
    }
}
