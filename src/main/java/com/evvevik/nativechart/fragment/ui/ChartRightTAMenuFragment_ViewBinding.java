/*
 * ButterKnife binder for ChartRightTAMenuFragment: the constructor requires the indicator list and
 * the reorder image view by id and assigns both to the fragment. unbind clears the two fields and
 * throws if it is called a second time.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.nativechart.R;

public class ChartRightTAMenuFragment_ViewBinding implements Unbinder {
    private ChartRightTAMenuFragment target;

    public ChartRightTAMenuFragment_ViewBinding(ChartRightTAMenuFragment target, View source) {
        this.target = target;

        target.lvChartRightTaMenu = Utils.findRequiredViewAsType(source, R.id.lv_chart_right_ta_menu, "field 'lvChartRightTaMenu'", ListView.class);
        target.ivChartRightTaMenuReorder = Utils.findRequiredViewAsType(source, R.id.iv_chart_right_ta_menu_reorder, "field 'ivChartRightTaMenuReorder'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChartRightTAMenuFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the already-cleared check.
        this.target = null;

        target.lvChartRightTaMenu = null;
        target.ivChartRightTaMenuReorder = null;
    }
}
