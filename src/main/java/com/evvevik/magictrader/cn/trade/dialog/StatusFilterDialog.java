/*
 * Shows a list of checkable order-status rows, optionally topped by an "all" row, and reports the
 * user's choice when the dialog is closed. The constructor stores the caller's settings and lists,
 * inflates the dialog layout and calls populateList, which builds one row per status from the
 * caller's item layout and labels it with its count. Row click handlers edit the shared selected
 * list and the allChecked flag, and keep the all row's checkbox in step with them. show sizes the
 * window before display, and dismiss passes tradeType, allChecked and selected to the callback.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.callback.TradeCallback;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusFilterDialog extends Dialog {
	private byte tradeType = -1;
	private int labelWidth = -1;
	private int spacing = -1;
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int itemLayoutRes = -1;
	private BaseActivity activity = null;
	private ArrayList<OrderStatus> statuses = new ArrayList<OrderStatus>();
	/**
	 * Held by reference, so the adds and removes in the row handlers change the caller's list
	 * itself; dismiss hands this same list to the callback.
	 */
	private ArrayList<OrderStatus> selected = null;
	private TradeCallback callback = null;
	private String title = null;
	private String allLabel = null;
	private boolean showAll = false;
	/**
	 * While true every status counts as chosen: populateList ticks every row and fills selected,
	 * and a click on a status row first clears the selection.
	 */
	private boolean allChecked = false;
	
	private LinearLayout contentLayout = null;
	private LinearLayout buttonLayout = null;
	private LinearLayout listContainer = null;
	private TextView titleView = null;
	
	/**
	 * Per-status totals shown in parentheses after each label; a status with no entry in the map
	 * is shown with (0).
	 */
	private HashMap<OrderStatus, Integer> counts;
	
	public StatusFilterDialog(BaseActivity activity, byte tradeType, int labelWidth, int spacing, int itemWidth, int itemHeight, 
			int itemLayoutRes, String title, HashMap<OrderStatus, Integer> counts, ArrayList<OrderStatus> statuses, ArrayList<OrderStatus> selected, boolean allChecked, boolean showAll, 
			String allLabel, TradeCallback callback) {
		super(activity);
		this.activity = activity;
		this.statuses = statuses;
		this.title = title;
		this.selected = selected;
		this.callback = callback;
		this.tradeType = tradeType;
		this.labelWidth = labelWidth;
		this.spacing = spacing;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.itemLayoutRes = itemLayoutRes;
		this.showAll = showAll;
		this.allChecked = allChecked;
		this.allLabel = allLabel;
		this.counts = counts;
		
		// Initialize dialog
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(R.layout.filter_dialog);

		// Get reference to views
		contentLayout = (LinearLayout) findViewById(R.id.we_filter_dialog);
		// The content takes itemWidth, the same width that show later gives the window.
		contentLayout.getLayoutParams().width = itemWidth;
		listContainer = (LinearLayout) findViewById(R.id.filter_list);
		ViewStyler.setBackgroundColorRes(listContainer, activity, R.attr.filter_list_background);
		
		// set up list
		populateList();
	}
	
	private void populateList() {
		LinearLayout list = listContainer;
		// Clearing first lets the list be rebuilt without doubling its rows.
		list.removeAllViews();
		
		// The all row is added before the loop, so it is the first child of listContainer.
		if (showAll)
			addAllRow();
		
		for (final OrderStatus status : statuses) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View parent = inflater.inflate(itemLayoutRes, null, false);
			
			LinearLayout l = (LinearLayout) parent.findViewById(R.id.filter_row);
			LayoutParams params = new LayoutParams(itemWidth, itemHeight);
			// Every row but the last gets a 2dp gap below it; at density 1.5 that is 3 pixels.
			// indexOf returns the first equal element's position.
			if (statuses.indexOf(status) < statuses.size() - 1)
				params.bottomMargin = (int) (2 * activity.getResources().getDisplayMetrics().density);
			l.setLayoutParams(params);
			
			TextView titleLabel = (TextView) parent.findViewById(R.id.filter_row_label);
			// A status with a count of 5 is shown as its status text followed by "(5)".
			if(counts.get(status)!=null)
				titleLabel.setText(OrderTextFormatter.getStatusText(activity, status) + String.format("(%d)", counts.get(status)));
			else
				titleLabel.setText(OrderTextFormatter.getStatusText(activity, status) + String.format("(%d)", 0));
			// The tag carries the status so that the all row's handler can add it back to
			// selected.
			titleLabel.setTag(status);
			
			CheckBox check = (CheckBox) parent.findViewById(R.id.filter_row_check);
			
			// With all checked, the row starts ticked and its status is added unless already
			// present, so after the loop selected holds every listed status.
			if (allChecked) {
				check.setChecked(true);
				if (!selected.contains(status))
					selected.add(status);
			}
			else {
				check.setChecked(selected.contains(status));
			}
			
			parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Get reference to the checkbox
					CheckBox check = (CheckBox) v.findViewById(R.id.filter_row_check);
					// While all is checked, a click clears the selection, unticks every row
					// including the all row, then ticks only the clicked row, leaving just this
					// status selected; otherwise the click simply toggles the row's checkbox.
					if (allChecked) {
						selected.clear();
						setAllChecked(false);
						check.setChecked(true);
					}
					else
						check.setChecked(!((CheckBox)v.findViewById(R.id.filter_row_check)).isChecked());
							
					// add/remove status from the selection
					if (check.isChecked()) {
						// The contains check keeps selected free of duplicates.
						if (!selected.contains(status))
							selected.add(status);
					}
					else {
						selected.remove(status);
					}
					
					// Once the selection is as large as the status list, the all row is ticked and
					// allChecked set; any smaller selection unticks the all row.
					if (showAll)
						if (selected.size() == statuses.size()) {
							setRowChecked(true);
							allChecked = true;
						}
						else
							setRowChecked(false);
						
				}
			});
			
			ViewStyler.setBackgroundRes(l, activity, R.attr.filter_row_background);
			list.addView(parent);
		}
	}
	
	/**
	 * Builds the all row from the same item layout, labelled and tagged with allLabel, its
	 * checkbox starting from allChecked. It always gets the bottom margin because status rows
	 * follow it.
	 */
	private void addAllRow() {
		LinearLayout list = listContainer;
		LayoutInflater inflater = activity.getLayoutInflater();
			View parent = inflater.inflate(itemLayoutRes, null, false);
			
			LinearLayout l = (LinearLayout) parent.findViewById(R.id.filter_row);
			LayoutParams params = new LayoutParams(itemWidth, itemHeight);
			params.bottomMargin = (int) (2 * activity.getResources().getDisplayMetrics().density);
			l.setLayoutParams(params);
			
			TextView titleLabel = (TextView) parent.findViewById(R.id.filter_row_label);
			titleLabel.setText(allLabel);
			titleLabel.setTag(allLabel);
			
			CheckBox check = (CheckBox) parent.findViewById(R.id.filter_row_check);
			check.setChecked(allChecked);
			
			parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Get reference to the checkbox
					CheckBox check = (CheckBox) v.findViewById(R.id.filter_row_check);
					check.setChecked(!check.isChecked());
					// The new checkbox state becomes allChecked; unchecking empties the selection.
					allChecked = check.isChecked();
					
					if (!allChecked)
						selected.clear();
					
					// Every row, this one included, is set to the new state; when ticking, each
					// row's status tag is added to selected, skipping the all row, whose tag is
					// the allLabel string.
					int count = listContainer.getChildCount();
					for (int i = 0; i < count; i++) {
						View s = listContainer.getChildAt(i);
						CheckBox checkbox = (CheckBox) s.findViewById(R.id.filter_row_check);
						checkbox.setChecked(allChecked);
						if (checkbox.isChecked()) {
							TextView label = (TextView) s.findViewById(R.id.filter_row_label);
							if (!label.getTag().equals(allLabel)) {
								if (!selected.contains(label.getTag()))
									try { selected.add((OrderStatus)label.getTag()); } catch (Exception e) {}
							}
						}
					}
					
				}
			});
			
			ViewStyler.setBackgroundRes(l, activity, R.attr.filter_row_background);
			list.addView(parent);
	}
	
	/**
	 * Finds the all row by comparing each label's text with allLabel, ignoring case, sets its
	 * checkbox and stops at the first match.
	 */
	private void setRowChecked(boolean checked) {
		int count = listContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = listContainer.getChildAt(i);
			
			TextView title = (TextView) v.findViewById(R.id.filter_row_label);
			if (title.getText().toString().equalsIgnoreCase(allLabel)) {
				CheckBox check = (CheckBox) v.findViewById(R.id.filter_row_check);
				check.setChecked(checked);
				break;
			}
		}
	}
	
	/**
	 * Sets the flag and every row's checkbox, the all row included, to one state; selected is left
	 * unchanged.
	 */
	private void setAllChecked(boolean checked) {
		allChecked = checked;
		int count = listContainer.getChildCount();
		
		for (int i = 0; i < count; i++) {
			View v = listContainer.getChildAt(i);
			
			TextView title = (TextView) v.findViewById(R.id.filter_row_label);
			CheckBox check = (CheckBox) v.findViewById(R.id.filter_row_check);
			check.setChecked(checked);
		}
			
	}
	
	@Override
	public void show() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = itemWidth;
		
		// limit the dialog to 83% of the screen height when the rows do not fit
		int height = Math.round((float)activity.getResources().getDisplayMetrics().heightPixels * 0.83f);
		float perRowHeight = activity.getThemeResolver().getDimension(R.attr.filter_row_height);
		// Truncated row height times the number of statuses: with 48-pixel rows, 40 statuses need
		// 1920 pixels, which exceeds 1594, so the cap is used; 10 statuses need 480 pixels, so the
		// window wraps its content.
		if (((int) perRowHeight) * statuses.size() > height) {
			params.height  = height;
		}
		else {
			params.height  = LayoutParams.WRAP_CONTENT;
		}
		// The attributes are applied before super.show so the window opens at this size.
		getWindow().setAttributes(params);
		
		super.show();
	}
	
	@Override
	public void dismiss() {
		// The callback runs after the dialog closes, on each dismiss, with whatever selected then
		// holds.
		super.dismiss();
		
		if (callback != null)
			callback.onTradesLoaded(tradeType, allChecked, selected);
	}
	
}
