/*
 * Shows a borderless, undimmed popup grid of color swatches read from a resource array, five per
 * row. The constructors build the whole grid at once. show optionally positions the window beside
 * a location view. Tapping a swatch paints that color onto the target view's background,
 * optionally passes the color int to ChartSettings according to mode, and closes the popup. The
 * swatch color travels from populateColors to onClick through each swatch view's tag.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.settings.ChartSettings;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private LinearLayout container;
    private View anchorView = null;
    private View targetView = null;
    private View locationView = null;
    /**
     * Selects the extra ChartSettings call in onClick: 1 and 2 each pass the color to a setter,
     * and any other value only recolors the target.
     */
    private int mode = 0;

    public ColorPickerDialog(BaseActivity activity, View anchorView, View targetView){
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.locationView = anchorView;
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.popupGrid);
        container = (LinearLayout)findViewById(R.id.gridContainer);
        populateColors();
    }

    public ColorPickerDialog(BaseActivity activity, View anchorView, View targetView, View locationView, int mode){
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
        populateColors();
    }

    private void populateColors(){
        int[] colors;
        // Without an anchor the default palette is used; an anchored popup draws its swatches from
        // a separate array.
        if (anchorView == null){
        	colors = activity.getResources().getIntArray(R.array.defaultColors);
        }else{
        	colors = activity.getResources().getIntArray(R.array.anchoredColors);
        }
	    int count = colors.length;
        LayoutParams nlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View layoutView = null;
	    LinearLayout layout = null;
	    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Swatches are grouped into horizontal rows of five
	    for (int i=0; i<count; i++){
            // Every fifth index closes the current row and opens a new one; 12 colors give rows of
            // 5, 5 and 2, and the last row is added after the loop.
            if (i%5 == 0){
                if (layout != null){
                	container.addView(layout);
                }
                layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            layoutView = inflater.inflate(R.layout.colorItem, null);
            layoutView.setLayoutParams(nlayoutParams);
            Drawable background = layoutView.findViewById(R.id.itemImage).getBackground();
            // Only these three drawable kinds are recolored in place; any other background keeps
            // the color from its layout.
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(colors[i]);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(colors[i]);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable)background).setColor(colors[i]);
            }

	        // The boxed ARGB value is what onClick reads back to know which color was picked.
	        layoutView.setTag(Integer.valueOf(colors[i]));
	        layoutView.setOnClickListener(this);
	        layout.addView(layoutView);
        }

        if (layout.getChildCount() > 0 && layout != null){
        	container.addView(layout);
        }

        // Each row gets equal weight, so the sum equals the row count, 3 in the example above.
        container.setWeightSum(container.getChildCount());
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	// The popup background is resolved from the current theme attribute each time the dialog
    	// starts.
    	getWindow().setBackgroundDrawable(activity.getThemeResolver().getDrawable(R.attr.popupBackground));
    }
    
    @Override
    public void show(){
        // Clearing this flag lets the popup window take input focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (anchorView!=null){
            // Place the popup right of the location view, above the anchor
            WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // With BOTTOM gravity lp.y counts up from the screen bottom, so the popup sits the
	        // anchor's height above it; a location view at x 120 and 80 wide gives lp.x 200.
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
		int color = ((Integer)v.getTag()).intValue();
        Drawable background = targetView.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(color);
        }
        
        // The picked color int is stored as the bar spacing in mode 1 and as the row height in
        // mode 2.
        if (mode == 1){
        	ChartSettings.getInstance().setBarSpacing(color);
        }else if (mode == 2){
        	ChartSettings.getInstance().setRowHeight(color);
        }
        
		dismiss();
	}
}
