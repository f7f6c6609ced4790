/*
 * A centered countdown dialog for idle timeout that the user cannot cancel. It registers with
 * IdleTimeoutManager as a tick listener and rewrites its message on every tick. The message shows
 * the total timeout in whole minutes and the latest remaining value. The primary button stops the
 * manager's timers and logs the activity out; the secondary button stops them and restarts the
 * main timer; both then dismiss.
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
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;

public class TimeoutDialog extends Dialog implements View.OnClickListener, IdleTimeoutManager.TickListener{
	private RelativeLayout contentLayout = null;
	private RelativeLayout footerLayout = null;
	private TextView timerText = null;
	private Button secondaryButton = null;
	private Button primaryButton = null;
	private BaseActivity activity = null;
	
	/**
	 * Integer division truncates to whole minutes: 300000 ms gives 5, and 90000 ms gives 1.
	 */
	private final long totalMinutes;
	
	public TimeoutDialog(BaseActivity activity, long remainingSeconds, long totalMilliseconds) {
		super(activity);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The title feature is still requested before setContentView, as the Window requires;
		// setting the background first does not affect that.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// If registration throws, the exception is swallowed. The dialog still shows, but its text
		// is never refreshed by ticks.
		try {
			IdleTimeoutManager.getInstance().addTickListener(this);
		} catch (Exception ignored) {}
		setCancelable(false);
		setContentView(R.layout.DIALOG_TIMEOUT);
		this.activity = activity;
		primaryButton = (Button) findViewById(R.id.BUTTON_PRIMARY);
	    primaryButton.setOnClickListener(this);
	    secondaryButton = (Button) findViewById(R.id.BUTTON_SECONDARY);
	    secondaryButton.setOnClickListener(this);
	    contentLayout = (RelativeLayout) findViewById(R.id.LAYOUT_CONTENT);
		footerLayout = (RelativeLayout) findViewById(R.id.LAYOUT_FOOTER);
		
		totalMinutes = totalMilliseconds / 1000 / 60;
		
		timerText = (TextView) findViewById(R.id.TEXT_TIMER);
		// The first text uses the constructor's remainingSeconds; later updates come from onTick.
		timerText.setText(activity.getResources().getString(R.string.TIMEOUT_MESSAGE, totalMinutes, remainingSeconds));

	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(primaryButton)) {	
			// Exceptions from the timer manager are ignored, so logout runs even if stopping the
			// timers fails.
			try {IdleTimeoutManager.getInstance().stopTimers();} catch (Exception ignored) {}				
			
			activity.logout();

		} else if(v.equals(secondaryButton)) {
			// The timers are stopped before the main timer is restarted. If stopTimers throws,
			// startMainTimer is skipped without notice.
			try {IdleTimeoutManager.getInstance().stopTimers(); IdleTimeoutManager.getInstance().startMainTimer();} catch (Exception ignored) {}
		}
		
		this.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.gravity = Gravity.CENTER;
		int dialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// The width is the screen width minus 10dp in pixels; a 1080 px screen at density 3.0
		// gives 1080 − 30 = 1050 px.
		dialogWidth -= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
		windowParams.width = dialogWidth;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(windowParams);
	}

	/**
	 * Each tick rewrites the whole message with the fixed totalMinutes and the newest remaining
	 * value. remaining is final so the posted Runnable can read it.
	 */
	@Override
	public void onTick(byte timeoutType, final long remaining) {
		// Refresh the countdown text on the UI thread
		timerText.post(new Runnable() {
			@Override
			public void run() {
				timerText.setText(activity.getResources().getString(R.string.TIMEOUT_MESSAGE, totalMinutes, remaining));
			}
		});
	}
	
}
