/*
 * Splash screen activity that only inflates and binds its layout and reports SPLASH_SCREEN as its
 * screen name. Its listening, push-token, fragment-switch and web-view-check callbacks are empty,
 * and it declares no toolbars.
 */
package com.evvevik.magictrader.cn.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.quote.activity.SplashActivity;

public class SplashScreenActivity extends SplashActivity {

	/**
	 * Filled by SplashScreenActivity_ViewBinding when ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.activity_splash_screen) RelativeLayout llSplashScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		ButterKnife.bind(this);
	}

	@Override
	protected int[] getToolbarIds() {
		// An empty array declares that this screen has no toolbars.
		return new int[0];
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public ScreenName getScreenName() {
		return ScreenName.SPLASH_SCREEN;
	}

	@Override
	protected void onStartListening(){
	}

	@Override
	protected void onStopListening(){
	}

	/**
	 * Push tokens delivered to the splash screen are ignored.
	 */
	@Override
	public void onToken(final PushPlatform platform, String token) {
	}

	@Override
	protected void switchFragment(FragmentId fragmentId, Bundle bundle) {

	}

	@Override
	public void onWebViewCheckPassed() {

	}

	@Override
	public void onWebViewCheckFailed() {

	}
}
