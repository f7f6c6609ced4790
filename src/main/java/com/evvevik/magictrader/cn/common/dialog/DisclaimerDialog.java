/*
 * A full-screen dialog that cannot be cancelled and shows a local HTML disclaimer page in the
 * app's language, with agree and disagree buttons. The constructor inflates the layout, labels and
 * wires the buttons, then configures the web view and starts loading the page. onClick either
 * hands the choice to a Listener or, when none is set, sends it as an in-app broadcast, and then
 * dismisses. The web view is destroyed when the dialog's window detaches.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.view.SecuredWebView;

public class DisclaimerDialog extends Dialog implements View.OnClickListener{

	private Button leftButton, rightButton;
	private SecuredWebView webView;
	private Context context;

	/**
	 * While this is null, onClick falls back to sendResult, so the choice reaches broadcast
	 * receivers instead of a direct callback.
	 */
	private Listener listener;

	/**
	 * The left button is labelled agree and the right button disagree, so onLeftClicked means
	 * agreement and onRightClicked means refusal.
	 */
	public interface Listener {
		void onLeftClicked();
		void onRightClicked();
	}

	public DisclaimerDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.DIALOG_DISCLAIMER);
		getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// With cancel and outside-touch dismissal both off, the back key and taps outside cannot
		// close the dialog, so the user closes it by choosing a button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		bindButtons();
		setupWebView();

	}

	private void bindButtons() {
		leftButton = (Button) findViewById(R.id.BUTTON_LEFT);
		leftButton.setText(R.string.AGREE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.BUTTON_RIGHT);
		rightButton.setText(R.string.DISAGREE);
		rightButton.setOnClickListener(this);
	}

	private void setupWebView() {
		webView = (SecuredWebView) findViewById(R.id.WEB_VIEW);
		// 20sp is converted to pixels with the current scale; at a scale of 2.0 this gives 40.
		// That pixel value is then passed as the default fixed font size.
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
				// On press and release the web view takes focus and schedules a layout pass.
				// Returning false lets the web view still handle the touch itself, for example
				// scrolling or tapping links.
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

		// The traditional-Chinese page is the fallback. It is used for languages other than
		// English and simplified Chinese, and also when getLanguage throws AppException, because
		// urlString then keeps this first value.
		String urlString = "file:///android_asset/broker_us_trade_disclaimer_tc.html";
		try {
			switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH:
				urlString = "file:///android_asset/broker_us_trade_disclaimer_en.html";
				break;
			case SIMP_CHINESE:
				urlString = "file:///android_asset/broker_us_trade_disclaimer_sc.html";
				break;
			default:
				urlString = "file:///android_asset/broker_us_trade_disclaimer_tc.html";
				break;
			}
		} catch (AppException ignore) {}

		webView.loadUrl(urlString);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The web view is destroyed once the dialog's window is gone, so it cannot be used after
		// the dialog detaches.
		webView.destroy();

	}

	/**
	 * The choice goes out as a local broadcast with action BROKER_DISCLAIMER_ACTION, a boolean
	 * OPTION extra and a MARKET extra. Only receivers inside this app registered with
	 * LocalBroadcastManager get it.
	 */
	private void sendResult(boolean disclaimerResult) {
		Intent sendIntent = new Intent("BROKER_DISCLAIMER_ACTION");
		sendIntent.putExtra("OPTION", disclaimerResult);
		sendIntent.putExtra("MARKET", Market.USEX);
		LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);

	}

	@Override
	public void onClick(View view) {
		// Left means agree (true) and right means disagree (false). A click from any other view
		// reports nothing but still dismisses.
		if(view.equals(leftButton)) {
			if (listener != null) {
				listener.onLeftClicked();
			}
			else {
				sendResult(true);
			}
		} else if(view.equals(rightButton)) {
			if (listener != null) {
				listener.onRightClicked();
			}
			else {
				sendResult(false);
			}
		}
		dismiss();
	}
}
