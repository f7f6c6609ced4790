/*
 * Shows a full-screen update prompt that cannot be cancelled; its buttons and status text depend
 * on the UpdateStatus. A tap sends a local broadcast: "VERSION_UPDATE" with UPDATE_NOW false for
 * later, "VERSION_UPDATE" with UPDATE_NOW true plus the URL for update now, or "EXIT_APP" for
 * exit. After the broadcast, the handled flag in AppSettings is set true only for FORCE_UPDATE_NOW
 * and false for the other listed statuses. The dialog then closes.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.UpdateStatus;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

	private BaseActivity activity;

	private Button    updateNowButton = null;
	private Button    exitButton = null;
	private Button    laterButton = null;
	
	private AutoResizeTextView titleText = null;
	private TextView statusText = null;
	private TextView noteText = null;
	private AutoResizeTextView messageText = null;
	private AutoResizeTextView detailText = null;
	
	/**
	 * Sent as the UPDATE_VERSION_URL extra, and only with the update-now broadcast.
	 */
	private String updateUrl = null;
	
	private UpdateStatus updateType = UpdateStatus.UNKNOWN;
	
	public VersionUpdateDialog(BaseActivity activity, UpdateStatus updateType, String version, String appName, String deadLine, String deadLineTimeZone, String updateUrl) {
		super(activity);

		this.activity = activity;

		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_version_update);
		// -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
		this.getWindow().setLayout(-1,-1);
		// The back key and outside touches cannot close the dialog, so it is dismissed only
		// through onClick.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		this.updateType = updateType;
		this.updateUrl = updateUrl;
		
		// Initialize the assets
		updateNowButton = (Button)findViewById(R.id.update_now_button);
		exitButton = (Button)findViewById(R.id.exit_button);
		laterButton = (Button)findViewById(R.id.later_button);

		updateNowButton.setText(R.string.update_now);
		exitButton.setText(R.string.exit_app);
		laterButton.setText(R.string.update_later);
		
		titleText = (AutoResizeTextView)findViewById(R.id.title_text);
		statusText = (TextView)findViewById(R.id.status_text);
		
		noteText = (TextView)findViewById(R.id.note_text);		
		messageText = (AutoResizeTextView)findViewById(R.id.version_text);		
		detailText = (AutoResizeTextView)findViewById(R.id.app_name_text);		
		
		messageText.setFittedText(activity.getResources().getString(R.string.version_label, version));
		
		detailText.setFittedText(activity.getResources().getString(R.string.app_name_label,appName));
		
		titleText.setText(R.string.version_update_title);

		// Each case attaches listeners only to the buttons it keeps visible. The default case sets
		// no listeners and leaves the status text as the layout has it.
		switch(updateType){
			case FORCE_UPDATE_NOW:
				// only show exit button and update now
				updateNowButton.setOnClickListener(this);
				exitButton.setOnClickListener(this);
				laterButton.setVisibility(View.GONE);
				statusText.setText(activity.getText(R.string.force_update_now_message));
				break;
			case FORCE_UPDATE_TOMORROW:
				// only show later button and update now
				updateNowButton.setOnClickListener(this);
				laterButton.setOnClickListener(this);
				exitButton.setVisibility(View.GONE);
				statusText.setText(activity.getText(R.string.force_update_tomorrow_message));
				
				break;
			case FORCE_UPDATE_COUNT_DOWN:
				// only show later button and update now, with the deadline
				updateNowButton.setOnClickListener(this);
				laterButton.setOnClickListener(this);		
				exitButton.setVisibility(View.GONE);
				// A failure to parse the deadline falls back to showing the raw string.
				SimpleDateFormat sdf = null;
				Date result = null;
				try {
				    // The deadline is parsed with one resource pattern and reformatted with
				    // another. Both use the default locale and time zone, so the wall-clock time
				    // carries over unchanged and the zone is shown as the separate
				    // deadLineTimeZone string.
				    sdf = new SimpleDateFormat(activity.getResources().getString(R.string.deadline_input_pattern));
				    result = sdf.parse(deadLine);
				    sdf = new SimpleDateFormat(activity.getResources().getString(R.string.deadline_output_pattern));
				    String date = sdf.format(result);
				    statusText.setText(activity.getString(R.string.deadline_message, date, deadLineTimeZone));
				} catch (Exception e) {
					statusText.setText(activity.getString(R.string.deadline_message, deadLine, deadLineTimeZone));
				}

				break;
			case UPDATE_AVAILABLE:
				// same as FORCE_UPDATE_COUNT_DOWN, but no countdown deadline
				updateNowButton.setOnClickListener(this);
				laterButton.setOnClickListener(this);
				exitButton.setVisibility(View.GONE);

				statusText.setText(activity.getString(R.string.update_available_message));

				break;
			default:
				break;
		}


	}

	@Override
	public void onClick(View v) {
		
		// Broadcast the result
		if (v.equals(laterButton)) {
			Intent intent = new Intent("VERSION_UPDATE");
			intent.putExtra("UPDATE_NOW", false);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
		else if (v.equals(exitButton)) {
			Intent intent = new Intent("EXIT_APP");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
		else if (v.equals(updateNowButton)) {
			Intent intent = new Intent("VERSION_UPDATE");
			intent.putExtra("UPDATE_NOW", true);
			intent.putExtra("UPDATE_VERSION_URL", updateUrl);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}

		// Runs for every click regardless of which button was pressed. For the three postponable
		// statuses the flag is set false even when update now was chosen.
		switch (updateType){
			case FORCE_UPDATE_COUNT_DOWN:
			case FORCE_UPDATE_TOMORROW:
			case UPDATE_AVAILABLE:
				AppSettings.getInstance().setUpdateHandled(false);
				break;
			case FORCE_UPDATE_NOW:
				AppSettings.getInstance().setUpdateHandled(true);
				break;
			default:
				break;
		}
		// Closes the dialog last, after the broadcast and the settings update.
		dismiss();
	}
}
