/*
 * A full-screen dialog that cannot be cancelled and shows the first-time disclaimer page in the
 * app's language, with accept and decline buttons. The constructor strips the window's padding and
 * background, wires the buttons, and configures and loads the web view. A button press is sent as
 * an in-app broadcast carrying a boolean, and the dialog is dismissed. The web view is destroyed
 * when the window detaches.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.view.SecuredWebView;

public class NetworkErrorDialog extends Dialog implements View.OnClickListener {
	private Button leftButton, rightButton;
	private SecuredWebView webView;
	private Context context;
	
	public NetworkErrorDialog(Context context) {
		super(context);
		this.context = context;
		// requestFeature has to come before setContentView on the next line.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.DIALOG_FIRST_TIME_DISCLAIMER);
		// Zero decor padding and margins, a window set to fill the parent, and a fully transparent
		// decor background (alpha 0) together let the layout reach the screen edges with no
		// default dialog frame showing.
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		this.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.getWindow().getDecorView().setLayoutParams(layoutParams);
		this.getWindow().getDecorView().setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Back and outside taps cannot close the dialog, so it is closed through accept or
		// decline.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		bindButtons();
		setupWebView();
		
	}
	
	private void bindButtons() {
		leftButton = (Button) findViewById(R.id.BUTTON_LEFT);
		// The left button is labelled accept and the right button decline; onClick maps them to
		// true and false.
		leftButton.setText(R.string.ACCEPT);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.BUTTON_RIGHT);
		rightButton.setText(R.string.DECLINE);
		rightButton.setOnClickListener(this);
	}
	
	private void setupWebView() {
		webView = (SecuredWebView) findViewById(R.id.WEB_VIEW_FIRST_TIME);
		// 20sp is converted to pixels using the display's scale, for example 40 at a scale of 2.0,
		// and used as the default fixed font size.
		int fontSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDefaultFixedFontSize(fontSize);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press and release make the web view take focus and relayout. Returning false
				// keeps the web view's own touch handling, such as scrolling, working.
				switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:   
		            case MotionEvent.ACTION_UP:
		                v.requestFocus();
		                v.forceLayout();
		                break;
		         }
				return false;
			}
		});
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);			
		// The traditional-Chinese page is used for other languages and also when getLanguage
		// throws AppException, because the initial value is then never replaced.
		String urlString = "file:///android_asset/first_time_disclaimer_tc.html";
		try {
			switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH:
				urlString = "file:///android_asset/first_time_disclaimer_en.html";				
				break;
			case SIMP_CHINESE:
				urlString = "file:///android_asset/first_time_disclaimer_sc.html";				
				break;
			default:
				urlString = "file:///android_asset/first_time_disclaimer_tc.html";				
				break;
			}
		} catch (AppException ignore) {}
		webView.loadUrl(urlString);
	}
	
	@Override 
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The web view is destroyed after the dialog's window detaches.
		webView.destroy();
		
	}
	
	/**
	 * Receivers of FIRSTTIME_DISCLAIMER_ACTION get only the boolean OPTION extra, sent within the
	 * app through LocalBroadcastManager.
	 */
	private void sendResult(boolean disclaimerResult) {
		Intent sendIntent = new Intent("FIRSTTIME_DISCLAIMER_ACTION");
		sendIntent.putExtra("OPTION", disclaimerResult);
		LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		
	}

	@Override
	public void onClick(View view) {
		// Accept sends true and decline sends false. A click from any other view sends nothing,
		// yet the dialog still dismisses.
		if(view.equals(leftButton)) {
			sendResult(true);
		} else if(view.equals(rightButton)) {
			sendResult(false);
		}
		dismiss();
	}
	
}
