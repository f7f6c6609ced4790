/*
 * A full-screen dialog that cannot be cancelled and shows a local broker disclaimer page in the
 * app's language, with agree and disagree buttons that stay inactive until the page begins
 * loading. setupWebView installs a WebViewClient whose page-start callback hides the activity's
 * loading indicator and attaches the click listeners. The finish callback hides the indicator
 * again. A choice is sent as an in-app broadcast with a boolean and the dialog is dismissed, and
 * the web view is destroyed once the window detaches.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.view.SecuredWebView;

public class NoMappingDialog extends Dialog implements View.OnClickListener {
	private Button leftButton, rightButton;
	private SecuredWebView webView;
	/**
	 * The owning activity supplies resources for the font size, the context for the broadcast, and
	 * hideLoading, which the page callbacks call.
	 */
	private BaseActivity activity;
	
	public NoMappingDialog(BaseActivity context) {
		super(context);
		activity = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.DIALOG_DISCLAIMER);
		// Zero padding and margins, a window that fills the parent, and a transparent decor
		// background together make the layout cover the screen edge to edge.
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		this.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.getWindow().getDecorView().setLayoutParams(layoutParams);
		this.getWindow().getDecorView().setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Back and outside taps are disabled, so the dialog closes only after a button is wired
		// and pressed.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		bindButtons();
		setupWebView();

	}
	
	private void bindButtons() {
		leftButton = (Button) findViewById(R.id.BUTTON_LEFT);
		leftButton.setText(R.string.AGREE);
		// Click listeners are attached once the page starts loading
		rightButton = (Button) findViewById(R.id.BUTTON_RIGHT);
		rightButton.setText(R.string.DISAGREE);
	}
	
	/**
	 * This is called from onPageStarted. If a page starts more than once it runs again, which does
	 * no harm because setOnClickListener replaces the previous listener.
	 */
	private void setClickListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	private void setupWebView() {
		webView = (SecuredWebView) findViewById(R.id.WEB_VIEW);
		// 20sp is converted to pixels, for example 40 at a scale of 2.0, and used as the default
		// fixed font size.
		int fontSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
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
				// lets the web view still scroll and handle taps.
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
		// The client must be set before loadDisclaimer runs, or the page-start callback that
		// enables the buttons would not be received for the first load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Posting to the web view's queue runs the work on the UI thread after the
				// callback returns. From then on, button presses reach onClick.
				view.post(new Runnable() {
	
					@Override
					public void run() {
						activity.hideLoading();
						setClickListeners();	
					}
					
				});
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading indicator is hidden again when the page finishes, so it ends up
				// hidden whether or not the earlier post already did so.
				view.post(new Runnable() {
					@Override
					public void run() {
						activity.hideLoading();
					}
					
				});
			}

		});
			
		loadDisclaimer();
	}
	
	private void loadDisclaimer() {
		// The traditional-Chinese page is the fallback for languages other than English and
		// simplified Chinese, and also when getLanguage throws AppException.
		String urlString = "file:///android_asset/broker_disclaimer_tc.html";
		try {
			switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH:
				urlString = "file:///android_asset/broker_disclaimer_en.html";
				break;
			case SIMP_CHINESE:
				urlString = "file:///android_asset/broker_disclaimer_sc.html";
				break;
			default:
				urlString = "file:///android_asset/broker_disclaimer_tc.html";
				break;
			}
		} catch (AppException ignore) {}
		
		webView.loadUrl(urlString);
	}
	
	@Override 
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The web view is destroyed once the dialog's window detaches.
		webView.destroy();
		
	}
	
	private void sendResult(boolean disclaimerResult) {
		// The broadcast carries BROKER_DISCLAIMER_ACTION with only a boolean OPTION extra and is
		// delivered within the app through LocalBroadcastManager.
		Intent sendIntent = new Intent("BROKER_DISCLAIMER_ACTION");
		sendIntent.putExtra("OPTION", disclaimerResult);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(sendIntent);
		
	}

	@Override
	public void onClick(View view) {
		// Agree sends true and disagree sends false, then the dialog dismisses. Before the page
		// starts loading, the buttons have no listener, so nothing is sent.
		if(view.equals(leftButton)) {
			sendResult(true);
		} else if(view.equals(rightButton)) {
			sendResult(false);
		}
		dismiss();
	}
	
}
