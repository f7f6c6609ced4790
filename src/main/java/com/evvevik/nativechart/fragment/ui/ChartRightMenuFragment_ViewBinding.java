/*
 * ButterKnife binder for the four menu buttons of ChartRightMenuFragment. For each id, the
 * constructor requires the view to exist, stores it as an ImageView in the matching fragment
 * field, and attaches a debounced click listener that calls onViewClicked with the clicked view.
 * Each view is also kept in a private field, so unbind can detach the listeners after the fragment
 * fields are cleared. unbind may run only once.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.nativechart.R;

public class ChartRightMenuFragment_ViewBinding implements Unbinder {
    private ChartRightMenuFragment target;

    /**
     * Private references kept alongside the fragment fields, because unbind clears the fragment
     * fields but still needs these views to remove their listeners.
     */
    private View orderTicketView;
    private View trackerView;
    private View alertView;
    private View settingView;

    public ChartRightMenuFragment_ViewBinding(final ChartRightMenuFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the text names the field and method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.iv_chart_right_menu_order_ticket, "field 'ivChartRightMenuOrderTicket' and method 'onViewClicked'");
        // Looking the id up on the view itself yields that same view, cast to ImageView for the
        // field.
        target.ivChartRightMenuOrderTicket = Utils.findOptionalViewAsType(view, R.id.iv_chart_right_menu_order_ticket, "field 'ivChartRightMenuOrderTicket'", ImageView.class);

        orderTicketView = view;
        // The debouncing listener drops a click that arrives before the previous click has been
        // handled, so rapid taps do not toggle or switch twice.
        orderTicketView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Forwards the clicked view, which is the same instance as the bound field, so
                // onViewClicked's equals checks can match it.
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_chart_right_menu_tracker, "field 'ivChartRightMenuTracker' and method 'onViewClicked'");
        target.ivChartRightMenuTracker = Utils.findOptionalViewAsType(view, R.id.iv_chart_right_menu_tracker, "field 'ivChartRightMenuTracker'", ImageView.class);

        trackerView = view;
        trackerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_chart_right_menu_alert, "field 'ivChartRightMenuAlert' and method 'onViewClicked'");
        target.ivChartRightMenuAlert = Utils.findOptionalViewAsType(view, R.id.iv_chart_right_menu_alert, "field 'ivChartRightMenuAlert'", ImageView.class);

        alertView = view;
        alertView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_chart_right_menu_setting, "field 'ivChartRightMenuSetting' and method 'onViewClicked'");
        target.ivChartRightMenuSetting = Utils.findOptionalViewAsType(view, R.id.iv_chart_right_menu_setting, "field 'ivChartRightMenuSetting'", ImageView.class);

        settingView = view;
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        ChartRightMenuFragment target = this.target;
        // Guards against a second unbind, which would otherwise hit null views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivChartRightMenuOrderTicket = null;
        target.ivChartRightMenuTracker = null;
        target.ivChartRightMenuAlert = null;
        target.ivChartRightMenuSetting = null;

        // Removing the listener drops the view's reference to the target fragment through the
        // anonymous listener.
        orderTicketView.setOnClickListener(null);
        orderTicketView = null;

        trackerView.setOnClickListener(null);
        trackerView = null;

        alertView.setOnClickListener(null);
        alertView = null;

        settingView.setOnClickListener(null);
        settingView = null;
    }
}
