/*
 * A centered confirmation dialog whose confirm button calls back into its owning activity. The
 * constructor sets up the window, inflates the layout and routes both buttons to onClick. show()
 * then resizes the window, and each button press closes the dialog.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout contentLayout = null;
	private RelativeLayout footerLayout = null;
	private Button dismissButton = null;
	private Button confirmButton = null;
	private BaseActivity activity = null;
	
	public ConfirmDialog(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		// requestFeature has to run before setContentView on the next lines, because a Window
		// rejects feature requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets only the drawn shapes of the inflated layout show
		// around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.DIALOG_CONFIRM);
		contentLayout = (RelativeLayout) findViewById(R.id.LAYOUT_CONTENT);
		footerLayout = (RelativeLayout) findViewById(R.id.LAYOUT_FOOTER);
		dismissButton = (Button) findViewById(R.id.BUTTON_DISMISS);
		dismissButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.BUTTON_CONFIRM);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons route here, but only the confirm button reaches the activity; any click
		// dismisses the dialog afterwards.
		if(v.equals(confirmButton)) {
			activity.onConfirmExit();
		}
		this.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		// The attributes are changed after super.show(), so they replace the size and position the
		// window takes when it first appears.
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.gravity = Gravity.CENTER;
		int dialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// The width is the screen width minus 50dp converted to pixels. For example, a 1080 px
		// screen at density 3.0 gives 1080 − 150 = 930 px.
		dialogWidth -= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
		windowParams.width = dialogWidth;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(windowParams);
	}
}
