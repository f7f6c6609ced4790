/*
 * Shows a title, a body text and one button in a dialog with no title bar. The strings passed to a
 * constructor are kept until onCreate inflates the layout and fills the text views. Pressing the
 * button runs the optional actionListener and dismisses.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.callback.ActionListener;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

public class MessageDialog extends Dialog implements View.OnClickListener {
	
	private String title;
	private String body;
	private String buttonLabel;
	private Button okButton;
	
	private ActionListener actionListener;
	
	/**
	 * This constructor leaves buttonLabel null, so the button keeps the text defined in the
	 * layout.
	 */
	public MessageDialog(Context context, String title, String body) {
		super(context);
		this.body = body;
		this.title = title;
	}
	
	public MessageDialog(Context context, String title, String body, String buttonLabel) {
		super(context);
		this.body = body;
		this.title = title;
		this.buttonLabel = buttonLabel;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The feature request comes before setContentView, which the Window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.DIALOG_MESSAGE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		
		((TextView) findViewById(R.id.TEXT_TITLE)).setText(title);
		((TextView) findViewById(R.id.TEXT_BODY)).setText(body);
		
		okButton = (Button) findViewById(R.id.BUTTON_OK);
		okButton.setOnClickListener(this);
		// When EmptyChecks reports the label as empty, the layout's own button text stays in
		// place.
		if (!EmptyChecks.isEmpty(buttonLabel)) {
			okButton.setText(buttonLabel);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(okButton)) {
			// The callback runs before dismiss, and the dialog closes even when no listener is
			// set.
			if(actionListener != null) {
				actionListener.onAction();
			}
			dismiss();
		}
	}
	
	

}
