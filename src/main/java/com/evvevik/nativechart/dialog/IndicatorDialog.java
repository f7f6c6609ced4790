/*
 * Shows a borderless popup grid of indicator icons arranged in vertical columns of three, built
 * entirely in the constructor. Each item's tag holds its index. onClick uses that index to restyle
 * the target view with the same icon and to write the column width, padding and margin into
 * ChartSettings before closing. show optionally places the window to the right of a location view.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;

public class IndicatorDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private LinearLayout container;
    private View anchorView = null;
    private View targetView = null;
    private View locationView = null;
    private int mode = 0;

    public IndicatorDialog(BaseActivity activity, View anchorView, View targetView, View locationView, int mode){
        super(activity);
        this.mode = mode;
        this.activity = activity;
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.locationView = locationView;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.popupGrid);

        container = (LinearLayout)findViewById(R.id.gridContainer);
        populateItems();
    }

    private void populateItems(){
	    // Only the length of the resource array is used; the item index itself selects the icon
	    // through IndicatorUtils.
	    int count = activity.getResources().getIntArray(R.array.indicatorTypes).length;
        LayoutParams nlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View layoutView = null;
	    LinearLayout layout = null;
	    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Items are grouped into vertical columns of three
	    for (int i=0; i<count; i++){
            // Every third index starts a new column and flushes the previous one; seven items give
            // columns of 3, 3 and 1.
            if (i%3 == 0){
                if (layout != null){
                	container.addView(layout);
                }
                layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
	        layoutView = inflater.inflate(R.layout.indicatorItem, null);
	        layoutView.setLayoutParams(nlayoutParams);
	        ViewStyler.setBackgroundRes(layoutView.findViewById(R.id.itemImage),activity, IndicatorUtils.getIndexLabelRes(i));
	        layoutView.setTag(Integer.valueOf(i));
	        layoutView.setOnClickListener(this);
	        layout.addView(layoutView);
        }
        // Adds the final partial column; with an empty array no column exists and the weight sum
        // becomes 0.
        if (layout != null){
        	container.addView(layout);
        }
        // Columns are weighted equally, so the sum is the column count.
        container.setWeightSum(container.getChildCount());
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	getWindow().setBackgroundDrawable(activity.getThemeResolver().getDrawable(R.attr.popupBackground));
    }
    
    @Override
    public void show(){
        // Clearing this flag lets the popup window take input focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (anchorView!=null){
            // Place the popup right of the location view, above the anchor
            WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // Because of BOTTOM gravity, lp.y is measured up from the bottom edge, and lp.x starts
	        // at the location view's right edge.
	        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
	        int[] array = new int[2];
		    locationView.getLocationOnScreen(array);
            lp.x = array[0] + locationView.getWidth();
            lp.y = anchorView.getHeight();
            getWindow().setAttributes(lp);
        }
        super.show();
    }

	@Override
	public void onClick(View v) {
		int id = ((Integer)v.getTag()).intValue();
		ViewStyler.setBackgroundRes(targetView, activity, IndicatorUtils.getIndexLabelRes(id));
		// The index is stored as the column width, and the two paired values for that index,
		// selected by the true and false flags, become the padding and margin.
		ChartSettings.getInstance().setColumnWidth(id);
		ChartSettings.getInstance().setPadding( IndicatorUtils.getPairedValue(activity, id, true));
		ChartSettings.getInstance().setMargin(IndicatorUtils.getPairedValue(activity, id, false));
		dismiss();
	}
}
