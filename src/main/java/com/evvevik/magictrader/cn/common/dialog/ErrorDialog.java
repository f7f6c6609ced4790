/*
 * Shows an error message in a dialog with no title and a single close button. The message is kept
 * from the constructor until onCreate inflates the layout and sets it as text. Pressing close runs
 * the optional actionListener and then dismisses.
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

public class ErrorDialog extends Dialog implements View.OnClickListener {
	
	private String message;
	private Button closeButton;
	
	private ActionListener actionListener;
	
	public ErrorDialog(Context context, String message) {
		super(context);
		this.message = message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, otherwise the Window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.DIALOG_ERROR);
		
		// Clearing the decor background leaves only the inflated layout visible, without the
		// default dialog frame colour.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		
		((TextView) findViewById(R.id.TEXT_MESSAGE)).setText(message);
		
		closeButton = (Button) findViewById(R.id.BUTTON_CLOSE);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(closeButton)) {
			// The listener is optional; the dialog dismisses whether or not it is set.
			if(actionListener != null) {
				actionListener.onAction();
			}
			dismiss();
		}
	}
	
	

}
