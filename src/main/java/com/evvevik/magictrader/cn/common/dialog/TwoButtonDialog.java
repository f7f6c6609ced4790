/*
 * Shows a confirm dialog with an optional title and message and two buttons. The result is not
 * returned through a callback. Instead it is sent as a local broadcast with action
 * "TWO_BUTTON_DIALOG_RESULT", a boolean "OPTION" that is true for the positive button, and the
 * byte "DIALOG_ID". Receivers registered with LocalBroadcastManager therefore get results from
 * every such dialog and must filter by id. Any click handled here closes the dialog.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

	/**
	 * Copied into each result broadcast so receivers can match the result to the dialog that sent
	 * it.
	 */
	private byte              dialogId        = -1;

	private RelativeLayout    titleLayout     = null;
	private RelativeLayout    buttonLayout    = null;

	private TextView          titleText       = null;
	private TextView          messageText     = null;

	private Button            negativeButton  = null;
	private Button            positiveButton  = null;
	
	private Context           context         = null;

	
	
	public TwoButtonDialog(Context context, byte dialogId, String title, String message, String negativeText, String positiveText) {
		super(context);
		
		this.context = context;
		this.dialogId = dialogId;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setContentView(R.layout.dialog_two_button);
		
		// Initialize the assets
		titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		buttonLayout = (RelativeLayout)findViewById(R.id.button_layout);
		
		titleText = (TextView)findViewById(R.id.title_text);
		messageText = (TextView)findViewById(R.id.message_text);
		
		negativeButton = (Button)findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(this);
		
		positiveButton = (Button)findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(this);

		
		// Set the texts
		if (title != null && title.length() > 0) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
		else {
			titleText.setVisibility(View.GONE);
		}
		
		
		if (message != null && message.length() > 0) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(message);
		}
		else {
			messageText.setVisibility(View.GONE);
		}
		
		// A null label keeps the button text defined in the layout.
		if (negativeText != null) {
			negativeButton.setText(negativeText);
		}
		
		if (positiveText != null) {
			positiveButton.setText(positiveText);
		}
		
	}

	

	@Override
	public void onClick(View v) {

		// Compares references with the two stored buttons, which are the only views given this
		// listener.
		if (v == negativeButton) {
			
			Intent intent = new Intent();
			intent.setAction("TWO_BUTTON_DIALOG_RESULT");
			intent.putExtra("OPTION", false);
			// dialogId is a byte, so it is stored as a byte extra, and receivers must read it with
			// getByteExtra.
			intent.putExtra("DIALOG_ID", dialogId);

			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
		}
		else if (v == positiveButton) {
			
			Intent intent = new Intent();
			intent.setAction("TWO_BUTTON_DIALOG_RESULT");
			intent.putExtra("OPTION", true);
			intent.putExtra("DIALOG_ID", dialogId);

			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		
		// Runs after either broadcast, so the dialog closes whichever button was pressed.
		dismiss();
	}

}
