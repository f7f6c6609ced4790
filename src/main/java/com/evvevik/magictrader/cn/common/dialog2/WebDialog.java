/*
 * Shows a centered, untitled popup whose WebView renders the broker's HTML, taken from
 * AppConfigManager for the session's broker id. The constructor prepares the window, binds the
 * views and only then configures the WebView, because that configuration reads the bound webView
 * field. Links tapped inside the page are never loaded in place. Mailto and tel links open the
 * mail or dialer app, and any other URL moves the host activity to the GENERAL_WEBVIEW screen
 * before the dialog dismisses itself. show() sizes the window once it is on screen.
 */
package com.evvevik.magictrader.cn.common.dialog2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.config.manager.AppConfigManager;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.view.SecuredWebView;

public class WebDialog extends Dialog implements View.OnClickListener, SecuredWebView.SslErrorListener {
	private SecuredWebView webView;
	private LinearLayout closeLayout;
	
	/**
	 * Host activity, used to launch the mail and dial intents, to switch screens and to read the
	 * display size.
	 */
	private BaseActivity activity = null;

	public WebDialog(BaseActivity activity) {

		super(activity);
		this.activity = activity;

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With a transparent decor view and the dim flag cleared, only the layout's own drawing is
		// visible and the activity behind stays undimmed.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

		setContentView(R.layout.dialog_web);

		initViews();
		initWebView();
	}
	
	private void initViews() {
		webView = (SecuredWebView) findViewById(R.id.web_view);
		
		closeLayout = (LinearLayout) findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(this);
	}
	
	private void initWebView() {

		webView.setWebViewClient(new SecuredWebView.SslErrorClient(this) {

			// Every branch returns true, so the WebView never navigates by itself. For example,
			// "tel:5551234" opens the dialer with that number filled in.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				if ( url.startsWith("mailto:") ) {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
					
				}
				else if ( url.startsWith("tel:") ) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}
				else {

					// pushCurrentPage records the activity's current page and returns the bundle
					// that switchScreen passes on, and the tapped URL travels in it under
					// TARGET_WEB_LINK.
					Bundle bundle = BackPageStack.pushCurrentPage(activity);
					bundle.putString("TARGET_WEB_LINK", url);

					activity.switchScreen(ScreenName.GENERAL_WEBVIEW, bundle);
					WebDialog.this.dismiss();

					return true;
				}

				return true;
			}

		});

		webView.setWebChromeClient(new WebChromeClient());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setNeedInitialFocus(true);
		
		//no zoom control
		webView.getSettings().setBuiltInZoomControls(false);
		//set large screen size
		webView.getSettings().setUseWideViewPort(true);

		//request focus on touch
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Both down and up request focus for the WebView and mark it for relayout.
				// Returning false leaves the event to the WebView's own handling, so scrolling and
				// link taps still work.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					view.requestFocus();
					view.forceLayout();
					break;
				}
				return false;
			}
		});
		
		//broker-specific HTML content wrapped in a viewport page
		webView.loadDataWithBaseURL( null, "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"/></head>" + AppConfigManager.getInstance().getLocalizedName(Session.getInstance().getBrokerId()) + "</body></html>", "text/html", "utf-8", null);
		
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
	
	@Override
	public void show() {
		// The layout params are applied after super.show(), once the window is showing, and they
		// center the dialog.
		super.show();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		// The fractions truncate toward zero: on a 1081 by 1920 pixel display the dialog is 972
		// (from 972.9) by 1536 pixels.
		lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
		lp.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.8);

		getWindow().setAttributes(lp);

	}

	@Override
	public void onSslError(WebView view, SslErrorHandler handler, SslError error) {

	}
}
