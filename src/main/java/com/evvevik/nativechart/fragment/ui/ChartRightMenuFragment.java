/*
 * Side menu of four image buttons on the chart screen. On resume, the order ticket button is
 * hidden when the chart's current name is a valid code for its main series market, and shown for
 * any other non-empty name. A click on the order ticket button toggles its highlight and asks for
 * a switch to the trade order ticket. A click on the tracker button asks for a switch to this
 * menu's own fragment id, and the alert and setting buttons do nothing.
 */
package com.evvevik.nativechart.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.nativechart.R;
import com.evvevik.nativechart.settings.ChartSettings;

public class ChartRightMenuFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.iv_chart_right_menu_order_ticket)
    ImageView ivChartRightMenuOrderTicket;
    @BindView(R.id.iv_chart_right_menu_tracker)
    ImageView ivChartRightMenuTracker;
    @BindView(R.id.iv_chart_right_menu_alert)
    ImageView ivChartRightMenuAlert;
    @BindView(R.id.iv_chart_right_menu_setting)
    ImageView ivChartRightMenuSetting;

    /**
     * Highlight state of the order ticket button; it flips on every click and lasts as long as the
     * fragment instance.
     */
    private boolean orderTicketSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_fragment_chart_side_menu, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty chart name the visibility is not touched and the layout's own value stays.
        if(!EmptyChecks.isEmpty(ChartSettings.getInstance().getName())){
            if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries())) {
                ivChartRightMenuOrderTicket.setVisibility(View.GONE);
            }else {
                ivChartRightMenuOrderTicket.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_RIGHT_MENU_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId newFragmentId, Bundle data) {
        // not in use at the moment
    }

    @Override
    public void registerReceivers() {
        // not in use at the moment
    }

    @Override
    public void unregisterReceivers() {
        // not in use at the moment
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_chart_right_menu_alert, R.id.iv_chart_right_menu_order_ticket,
            R.id.iv_chart_right_menu_setting, R.id.iv_chart_right_menu_tracker})
    public void onViewClicked(View view) {
        // Each branch compares against the view bound to that field, so the click handler passes
        // in the exact instance.
        if (view.equals(ivChartRightMenuAlert)) {

        } else if (view.equals(ivChartRightMenuOrderTicket)) {
            // The highlight is flipped before the switch request is sent, on every click, whether
            // the ticket is opening or closing.
            orderTicketSelected = applyHighlight(ivChartRightMenuOrderTicket, orderTicketSelected);
            sendFragmentSwitch(FragmentId.TRADE_CHART_ORDER_TICKET, null);
        } else if (view.equals(ivChartRightMenuSetting)) {

        } else if (view.equals(ivChartRightMenuTracker)) {
            // The tracker button requests this menu fragment's own id.
            sendFragmentSwitch(FragmentId.CHART_RIGHT_MENU_FRAGMENT, null);
        }
    }

    /**
     * Sets the background for the opposite state and returns that state, e.g. false paints the
     * selected colour and returns true, and true paints the normal colour and returns false.
     */
    private boolean applyHighlight(View view, boolean isSelected){
        if (isSelected) {
            // The colours are passed as theme attribute ids together with the parent activity, not
            // as fixed colour values.
            ViewStyler.setBackgroundColorRes(view, getParentActivity(), R.attr.chart_right_menu_item_normal);
            return false;
        } else {
            ViewStyler.setBackgroundColorRes(view, getParentActivity(), R.attr.chart_right_menu_item_selected);
            return true;
        }
    }
}
