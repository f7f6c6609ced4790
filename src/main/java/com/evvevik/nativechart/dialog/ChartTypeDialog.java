/*
 * Builds and runs a chart settings dialog. It lays the chart types from IndicatorUtils out as a
 * two-column grid of image buttons and marks the type that ChartSettings currently holds. It shows
 * only the option layouts that fit that type. Clicking a grid button stores the new type in
 * ChartSettings and sends a local "CHART_SWITCH_CHART_TYPE" broadcast. Clicking an option layout
 * opens a child color or indicator dialog, and dismissing that child sends the same broadcast
 * again. setupViews must run before any click, because it fills the row count and the type-to-row
 * map that the background lookups and onClick read.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.chartype.ChartType;
import com.evvevik.nativechart.settings.ChartSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for both the grid buttons and the three option layouts, and as the
 * dismiss listener for the child dialogs it opens.
 */
public class ChartTypeDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener
{	
	private BaseActivity activity;

	/**
	 * May be null, in which case show leaves the default window position; it is also passed on to
	 * every child dialog.
	 */
	private View anchorView;
	
	private LinearLayout upColorLayout;
	private LinearLayout downColorLayout;
	
	private LinearLayout lineTypeLayout;
	private LinearLayout mountainTypeLayout;
	private LinearLayout candleTypeLayout;
	
	private LinearLayout optionsLayout;
	
	private ImageView styleIcon;
	private ImageView lineIcon;
	private ImageView mountainIcon;
	private ImageView candleIcon;
	
	private LinearLayout chartTypeGrid;
	
	/**
	 * List order sets grid placement: index i goes to row i/2 + 1, column i % 2.
	 */
	private ArrayList<com.evvevik.nativechart.chartype.ChartType> chartTypes;
	
	/**
	 * Total number of grid rows, set in setupViews; getNormalIcon and getSelectedIcon compare
	 * against it to detect the bottom row.
	 */
	private long rowCount = 0;
	
	/**
	 * Maps each chart type to its 1-based grid row number, not to its list index.
	 */
	private HashMap<com.evvevik.nativechart.chartype.ChartType, Integer> typeIndexMap = new HashMap<com.evvevik.nativechart.chartype.ChartType, Integer>();
	
	public ChartTypeDialog(BaseActivity activity, View anchorView)
	{
		super(activity);
		this.activity = activity;
		
		this.anchorView = anchorView;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Clearing dimming keeps the chart behind the dialog at full brightness.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.ml_chart_type_dialog);
	    
	    setupViews();
	}
	
    @Override
    public void onStart()
    {
        super.onStart();

        getWindow().setBackgroundDrawable(activity.getThemeResolver().getDrawable(R.attr.chart_type_dialog_background));
    }
	
	private void setupViews()
	{
		optionsLayout = (LinearLayout) findViewById(R.id.ml_chart_type_options_layout);
		
		upColorLayout = (LinearLayout) findViewById(R.id.ml_chart_type_up_color_layout);
		downColorLayout = (LinearLayout) findViewById(R.id.ml_chart_type_down_color_layout);
		
		lineTypeLayout = (LinearLayout) findViewById(R.id.ml_chart_type_line_type_layout);
		mountainTypeLayout = (LinearLayout) findViewById(R.id.ml_chart_type_mountain_type_layout);
		candleTypeLayout = (LinearLayout) findViewById(R.id.ml_chart_type_candle_type_layout);
		
		styleIcon = (ImageView) findViewById(R.id.ml_chart_type_style_icon);
		
		// The three type layouts get a fixed orange fill, while the up and down layouts are filled
		// with the ints returned by getBarSpacing and getRowHeight, used as ARGB colors.
		tintDrawable(lineTypeLayout.getBackground(), 0xFFFF9800);
		tintDrawable(mountainTypeLayout.getBackground(), 0xFFFF9800);
		tintDrawable(candleTypeLayout.getBackground(), 0xFFFF9800);
		tintDrawable(upColorLayout.getBackground(), ChartSettings.getInstance().getBarSpacing());
		tintDrawable(downColorLayout.getBackground(), ChartSettings.getInstance().getRowHeight());
		ViewStyler.setBackgroundRes(styleIcon, activity, IndicatorUtils.getIndexLabelRes(ChartSettings.getInstance().getColorScheme()));

		lineIcon = (ImageView) findViewById(R.id.ml_chart_type_line_icon);
		mountainIcon = (ImageView) findViewById(R.id.ml_chart_type_mountain_icon);
		candleIcon = (ImageView) findViewById(R.id.ml_chart_type_candle_icon);
		
		lineTypeLayout.setOnClickListener(this);
		mountainTypeLayout.setOnClickListener(this);
		candleTypeLayout.setOnClickListener(this);
		
		AutoResizeTextView typesTitle = (AutoResizeTextView) findViewById(R.id.ml_chart_type_chart_type_title);
		typesTitle.setText(R.string.chart_type_title);
		
		AutoResizeTextView optionsTitle = (AutoResizeTextView) findViewById(R.id.ml_chart_type_chart_options_title);
		optionsTitle.setText(R.string.chart_options_title);
		
		chartTypeGrid = (LinearLayout) findViewById(R.id.ml_chart_type_grid);
		
		chartTypes = IndicatorUtils.getChartTypes(activity);
		
		int size = chartTypes.size();
		
		// two buttons per row
		rowCount = Math.round(Math.floor(size/2)) + (size%2 > 0 ? 1 : 0);
		
	    // Zero height with weight 1 makes the rows split the grid height equally, once the grid's
	    // weight sum is set to the row count after the loop.
	    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
	    rowParams.weight = 1;
	    	    
	    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    buttonParams.weight = 1;
	    
	    // Placeholder only; it is replaced at i = 0, because index 0 always starts a row.
	    LinearLayout currentRow = new LinearLayout(activity);
	    
	    int rowNum = 0;
	    int buttonPos = 0;
	    
		for(int i = 0 ; i < size ; i++)
	    {			
	    	buttonPos = i%2;
	    	
	    	// Even indices start a new row, so rowNum is 1 for the first row, matching the 1-based
	    	// row checks in the icon lookups.
	    	if(buttonPos == 0)
	    	{
		    	rowNum++;
		    	currentRow = new LinearLayout(activity);
		    	currentRow.setWeightSum(2);
		    	currentRow.setOrientation(LinearLayout.HORIZONTAL);
		    	currentRow.setLayoutParams(rowParams);
		    	chartTypeGrid.addView(currentRow);
	    	}
	    	
	    	ImageView button = new ImageView(activity);
	    	button.setLayoutParams(buttonParams);
	    	button.setScaleType(ScaleType.FIT_CENTER);
	    	button.setTag(chartTypes.get(i));
	    	button.setPadding(20, 20, 20, 20);
	    	
	    	// The type already in ChartSettings gets the selected background, and its option
	    	// layouts are shown right away.
	    	if(ChartSettings.getInstance().getChartType() == chartTypes.get(i))
	    	{
		    	ViewStyler.setBackgroundRes(button, activity, getSelectedIcon(rowNum, buttonPos));
		    	updateVisibility(chartTypes.get(i));
	    	}
	    	else
	    	{
		    	ViewStyler.setBackgroundRes(button, activity, getNormalIcon(rowNum, buttonPos));
	    	}
	    	
	    	ViewStyler.setImageRes(button, activity, IndicatorUtils.getChartTypeNameRes(chartTypes.get(i)));
	    	button.setOnClickListener(this);
	    	
	    	typeIndexMap.put(chartTypes.get(i), rowNum);
	    	currentRow.addView(button);
	    }
	    
	    chartTypeGrid.setWeightSum(rowNum);
	}
	
	@Override
	public void show()
	{
		// Clearing the not-focusable flag lets the dialog take touch and key focus.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		if(anchorView != null)
		{
		    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		    // With bottom-left gravity, y is measured up from the screen bottom, so the dialog
		    // sits one anchor height above the bottom edge, flush left.
		    wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		    
		    int[] location = new int[2];
		    anchorView.getLocationOnScreen(location);
		    
		    wmlp.x = 0;
		    wmlp.y = anchorView.getHeight();

			getWindow().setAttributes(wmlp);
		}
		
	    super.show();
	}

	@Override
	public void onClick(View v)
	{
		// Only grid buttons carry a tag, so a non-null tag means a chart type was chosen.
		if(v.getTag() != null)
		{
	    	com.evvevik.nativechart.chartype.ChartType type = (com.evvevik.nativechart.chartype.ChartType) v.getTag();
	    	
	    	// All buttons are reset to their normal backgrounds first, so only the clicked one
	    	// ends up selected.
	    	refreshSelection();
	    	
	    	// Unboxing is safe for grid buttons, because setupViews put every listed type into the
	    	// map. Example: index 3 gives row 2 and column 3 % 2 = 1.
	    	int rowIndex = typeIndexMap.get(type);
	    	int buttonPos = chartTypes.indexOf(type) % 2;
	    	
			ViewStyler.setBackgroundRes(v, activity, getSelectedIcon(rowIndex, buttonPos));
			ChartSettings.getInstance().setChartType(type);
			// The broadcast goes out only after ChartSettings holds the new type, so receivers
			// read the updated value.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("CHART_SWITCH_CHART_TYPE"));
			
			updateVisibility(type);
		}
		else if(v.equals(lineTypeLayout))
		{
			// The child picker gets the up or down color layout and the clicked layout.
			// Registering this dialog as its dismiss listener makes onDismiss broadcast once the
			// child closes.
			ColorPickerDialog colorPicker = new ColorPickerDialog(activity, anchorView, upColorLayout, lineTypeLayout, 1);
			colorPicker.show();
			colorPicker.setOnDismissListener(this);
		}
		else if(v.equals(mountainTypeLayout))
	    {
			ColorPickerDialog colorPicker = new ColorPickerDialog(activity, anchorView, downColorLayout, mountainTypeLayout, 2);
			colorPicker.show();
			colorPicker.setOnDismissListener(this);
	    }
		else if(v.equals(candleTypeLayout))
	    {
	    	IndicatorDialog indicatorDialog = new IndicatorDialog(activity, anchorView, styleIcon, candleTypeLayout, 2);
	        indicatorDialog.show();
	        indicatorDialog.setOnDismissListener(this);
	    }
	}
	
	private void refreshSelection()
	{
		// This local count of grid rows shadows the field, but getNormalIcon still compares
		// against the field. The i + 1 converts the 0-based child index to the 1-based row number.
		int rowCount = chartTypeGrid.getChildCount();
		
		for(int i = 0 ; i < rowCount ; i++)
		{
			LinearLayout currentRow = (LinearLayout) chartTypeGrid.getChildAt(i);
			
			int buttonCount = currentRow.getChildCount();
			
			for(int j = 0 ; j < buttonCount ; j++)
			{
				ViewStyler.setBackgroundRes(currentRow.getChildAt(j), activity, getNormalIcon(i + 1, j));
			}
		}
	}
	
	// background for a button depending on its position in the grid (rows start at 1)
	private int getNormalIcon(int row, int column)
	{		
		// Row 1 is tested first, so a single-row grid gets top corners. A column other than 0 or 1
		// falls through to the middle background. Example: with rowCount 3, row 3 column 1 gives
		// bottom_right.
		if(row == 1)
		{
			if(column == 0)
			{
				return R.attr.chart_type_button_top_left;
			}
			else if(column == 1)
			{
				return R.attr.chart_type_button_top_right;
			}
		}
		else if(row == rowCount)
		{
			if(column == 0)
			{
				return R.attr.chart_type_button_bottom_left;
			}
			else if(column == 1)
			{
				return R.attr.chart_type_button_bottom_right;
			}
		}
		else
		{
			return R.attr.chart_type_button_middle;
		}
		
		return R.attr.chart_type_button_middle;
	}
	
	/**
	 * Mirrors getNormalIcon with the selected variants. Both must keep the same row and column
	 * rules, or a button's shape changes when it is selected.
	 */
	private int getSelectedIcon(int row, int column)
	{
		if(row == 1)
		{
			if(column == 0)
			{
				return R.attr.chart_type_button_top_left_selected;
			}
			else if(column == 1)
			{
				return R.attr.chart_type_button_top_right_selected;
			}
		}
		else if(row == rowCount)
		{
			if(column == 0)
			{
				return R.attr.chart_type_button_bottom_left_selected;
			}
			else if(column == 1)
			{
				return R.attr.chart_type_button_bottom_right_selected;
			}
		}
		else
		{
			return R.attr.chart_type_button_middle_selected;
		}
		
		return R.attr.chart_type_button_middle_selected;
	}
	
	private void updateVisibility(com.evvevik.nativechart.chartype.ChartType type)
	{
		// LINE shows only the line options, MOUNTAIN shows line and mountain, CANDLE_STICK shows
		// only candle, and OHLC hides everything including the options block. Any other type
		// leaves visibility unchanged.
		switch(type)
		{
			case LINE:
				lineTypeLayout.setVisibility(View.VISIBLE);
				lineIcon.setVisibility(View.VISIBLE);
				mountainTypeLayout.setVisibility(View.GONE);
				mountainIcon.setVisibility(View.GONE);
				candleTypeLayout.setVisibility(View.GONE);
				candleIcon.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.VISIBLE);
				break;
			case MOUNTAIN:
				lineTypeLayout.setVisibility(View.VISIBLE);
				lineIcon.setVisibility(View.VISIBLE);
				mountainTypeLayout.setVisibility(View.VISIBLE);
				mountainIcon.setVisibility(View.VISIBLE);
				candleTypeLayout.setVisibility(View.GONE);
				candleIcon.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.VISIBLE);
				break;
			case OHLC:
				lineTypeLayout.setVisibility(View.GONE);
				lineIcon.setVisibility(View.GONE);
				mountainTypeLayout.setVisibility(View.GONE);
				mountainIcon.setVisibility(View.GONE);
				candleTypeLayout.setVisibility(View.GONE);
				candleIcon.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.GONE);
				break;
			case CANDLE_STICK:
				lineTypeLayout.setVisibility(View.GONE);
				lineIcon.setVisibility(View.GONE);
				mountainTypeLayout.setVisibility(View.GONE);
				mountainIcon.setVisibility(View.GONE);
				candleTypeLayout.setVisibility(View.VISIBLE);
				candleIcon.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void tintDrawable(Drawable drawable, int color)
	{
		// Drawables of any other class are left untinted without error.
		if(drawable instanceof ShapeDrawable)
		{
			((ShapeDrawable) drawable).getPaint().setColor(color);
		}
		else if(drawable instanceof GradientDrawable)
		{
			((GradientDrawable) drawable).setColor(color);
		}
		else if(drawable instanceof ColorDrawable)
		{
			((ColorDrawable) drawable).setColor(color);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Fires when a child dialog closes, so the chart redraws with any color or style picked
		// there.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("CHART_SWITCH_CHART_TYPE"));
	}
}
