/*
 * Shows a full-window picker with two grids of indicator buttons. Those buttons are built from
 * AppSettings' primary and secondary quote-code lists, four per row. The constructor inflates the
 * layout, wires the close views, sets the titles and fills both grids, so the dialog is complete
 * before show is called. Tapping an indicator opens an IndicatorSettingsDialog for that
 * IndicatorType and closes this picker. Tapping the close button, the close frame or the overlay
 * only closes it.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.IndicatorUtils;

public class ItemPickerDialog extends Dialog implements View.OnClickListener
{
	FrameLayout overlayFrame;
	FrameLayout closeFrame;
	ImageView closeButton;
	AutoResizeTextView titleView;
	
	LinearLayout firstGridLayout;
	LinearLayout secondGridLayout;

	private BaseActivity activity;
	
	public ItemPickerDialog(BaseActivity activity)
	{
		super(activity);
		this.activity = activity;

		// Requested before setContentView, because a window feature cannot be added after content
		// is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ml_item_picker);
		
		initCloseViews();
		
		initTitles();
		
		populateFirstGrid();
		populateSecondGrid();
	}
	
	private void initCloseViews()
	{
		// The overlay, the close frame and the close button all dismiss the dialog through
		// onClick.
		overlayFrame = (FrameLayout) findViewById(R.id.ml_overlay_frame);
		overlayFrame.setOnClickListener(this);
		
		closeFrame = (FrameLayout) findViewById(R.id.ml_close_frame);
		closeFrame.setOnClickListener(this);
		
		closeButton = (ImageView) findViewById(R.id.ml_close_button);
		closeButton.setOnClickListener(this);
	}

	private void initTitles()
	{
		titleView = (AutoResizeTextView) findViewById(R.id.ml_item_picker_title);
		titleView.setText(R.string.item_picker_title);

		AutoResizeTextView overlayTitleView = (AutoResizeTextView) findViewById(R.id.ml_item_picker_first_title);
		overlayTitleView.setText(R.string.item_picker_first_title);

    	AutoResizeTextView movingAvgTitlieView = (AutoResizeTextView) findViewById(R.id.ml_item_picker_second_title);
    	movingAvgTitlieView.setText(R.string.item_picker_second_title);
	}

	private void populateFirstGrid()
	{
		firstGridLayout = (LinearLayout) findViewById(R.id.ml_item_picker_overlay_grid);
		// Clears any children in the grid so that only the generated rows remain.
		firstGridLayout.removeAllViews();

		LinearLayout oneRow = null;
		int count = 0;

		// Zero width with weight 1 inside a row with weight sum 4 gives each item a quarter of the
		// row.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.weight = 1;
		itemLayoutParams.setMargins(5, 5, 5, 5);

		// When the list is empty, no rows are built and the grid stays empty.
		if(AppSettings.getInstance().getQuoteCodes().size() > 0)
		{
			LayoutInflater inflater = ( LayoutInflater ) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			for(IndicatorType indicatorType : AppSettings.getInstance().getQuoteCodes())
			{
				// four items per row
				if(count % 4 == 0)
				{
					oneRow = new LinearLayout(activity);
					oneRow.setWeightSum(4);
					oneRow.setOrientation(LinearLayout.HORIZONTAL);
					oneRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				// Inflated with no parent, so the layout params are set by hand on the next line.
				View item = inflater.inflate(R.layout.ml_item_picker_button, null);
				item.setLayoutParams(itemLayoutParams);

				AutoResizeTextView textView = (AutoResizeTextView) item.findViewById(R.id.ml_item_picker_button_text);
				textView.setText(IndicatorUtils.getIndicatorLabelRes(indicatorType));

				// The tag carries the IndicatorType that onClick reads back to open its settings.
				item.setTag(indicatorType);
				item.setOnClickListener(this);

				oneRow.addView(item);

				count++;

				// A row is attached to the grid only once it holds four items; a partial last row
				// is attached after the loop.
				if(count % 4 == 0)
				{
					if(oneRow != null)
					{
						firstGridLayout.addView(oneRow);
					}
				}
			}

			// Example: 6 items attach one full row inside the loop, leave remainder 2, add 2 empty
			// cells, then attach the second row.
			int remainder = count % 4;

			// fill the last row with empty cells so the items keep their width
			if(remainder != 0)
			{
				int remaining = 4 - remainder;
				// The empty cells take weight 1 with zero size, so the real items in a short row
				// stay a quarter wide instead of stretching.
				LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
				padLayoutParams.setMargins(5, 5, 5, 5);

				for(int i=0 ; i<remaining ; i++)
				{
					View emptyItem = new View(activity);
					emptyItem.setLayoutParams(padLayoutParams);
					oneRow.addView(emptyItem);
				}

				if(oneRow != null)
				{
					firstGridLayout.addView(oneRow);
				}
			}
		}
	}

	/**
	 * Same as populateFirstGrid, but built from getSecondaryQuoteCodes into the second grid.
	 */
	private void populateSecondGrid()
	{
		// Any change to the row, padding or attach steps here has to be mirrored in
		// populateFirstGrid, because both grids are built the same way.
		secondGridLayout = (LinearLayout) findViewById(R.id.ml_item_picker_moving_avg_grid);
		secondGridLayout.removeAllViews();

		LinearLayout oneRow = null;
		int count = 0;

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.weight = 1;
		itemLayoutParams.setMargins(5, 5, 5, 5);

		if(AppSettings.getInstance().getSecondaryQuoteCodes().size() > 0)
		{
			LayoutInflater inflater = ( LayoutInflater ) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			for(IndicatorType indicatorType : AppSettings.getInstance().getSecondaryQuoteCodes())
			{
				// four items per row
				if(count % 4 == 0)
				{
					oneRow = new LinearLayout(activity);
					oneRow.setWeightSum(4);
					oneRow.setOrientation(LinearLayout.HORIZONTAL);
					oneRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				View item = inflater.inflate(R.layout.ml_item_picker_button, null);
				item.setLayoutParams(itemLayoutParams);

				AutoResizeTextView textView = (AutoResizeTextView) item.findViewById(R.id.ml_item_picker_button_text);
				textView.setText(IndicatorUtils.getIndicatorLabelRes(indicatorType));

				item.setTag(indicatorType);
				item.setOnClickListener(this);

				oneRow.addView(item);

				count++;

				if(count % 4 == 0)
				{
					if(oneRow != null)
					{
						secondGridLayout.addView(oneRow);
					}
				}
			}

			int remainder = count % 4;

			// fill the last row with empty cells so the items keep their width
			if(remainder != 0)
			{
				int remaining = 4 - remainder;
				LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
				padLayoutParams.setMargins(5, 5, 5, 5);

				for(int i=0 ; i<remaining ; i++)
				{
					View emptyItem = new View(activity);
					emptyItem.setLayoutParams(padLayoutParams);
					oneRow.addView(emptyItem);
				}

				if(oneRow != null)
				{
					secondGridLayout.addView(oneRow);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The close button is checked before the tag test, and the frames after it. Views with a
		// tag are treated as indicator items.
		if(v.equals(closeButton))
		{
			dismiss();
		}
		else if(v.getTag() != null)
		{
			IndicatorType indicatorType = (IndicatorType) v.getTag();

	    	// The settings dialog is shown before this picker dismisses, so there is no gap with
	    	// neither dialog on screen.
	    	IndicatorSettingsDialog indicatorSettingsDialog = new IndicatorSettingsDialog(activity, indicatorType);
	        indicatorSettingsDialog.show();

			this.dismiss();
		}
		else if(v.equals(closeFrame))
		{
			dismiss();
		}
		else if(v.equals(overlayFrame))
		{
			dismiss();
		}
	}
}
