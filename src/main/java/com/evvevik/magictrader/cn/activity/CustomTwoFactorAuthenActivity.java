/*
 * Runs the two-factor login screen. onCreate inflates the layout, hands the "ACTIVITY_ARGUMENT"
 * bundle to setupAuthFlow, and after layout records the root view's screen position in MenuConfig.
 * It also builds the inherited actionFilter and actionReceiver for the disclaimer and page-switch
 * broadcasts. setupAuthFlow reads the binding flags, the username and the TFA info, then derives
 * contactInfo from the auth type. It then picks an input fragment by auth type and commits one
 * transaction that places the header, the auth fragment and, optionally, the bottom menu.
 */
package com.evvevik.magictrader.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.activity.IAsiaTwoFactorAuthenActivity;
import com.evvevik.magictrader.cn.authen.input.OtpLoginFragment;
import com.evvevik.magictrader.cn.authen.input.TokenLoginFragment;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.fragment.tfa.InputFieldFragment;
import com.evvevik.magictrader.cn.custom.fragment.tfa.InputSelectionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderFragment;

public class CustomTwoFactorAuthenActivity extends IAsiaTwoFactorAuthenActivity {
	/**
	 * Kept as a field so the posted Runnable can read its position once layout has run.
	 */
	private ConstraintLayout rootLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_tfa_constraint_login);
		// Binding must follow setContentView because ButterKnife looks views up in the inflated
		// layout; setupAuthFlow runs after it and reads view fields.
		ButterKnife.bind(this);

		// If the intent has no such extra, getBundleExtra returns null and setupAuthFlow adds no
		// fragments.
		setupAuthFlow(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));

		rootLayout = (ConstraintLayout) findViewById(R.id.activity_two_factor_authen);
		// Posting defers the read until after layout; before that, getLocationOnScreen would
		// report zeros rather than the real position.
		rootLayout.post(new Runnable() {
			@Override
			public void run() {
				int[] rootLayoutPos = new int[2];
				rootLayout.getLocationOnScreen(rootLayoutPos);
				// The x coordinate goes to setSelectedItem and the y coordinate to
				// setSelectedPage.
				MenuConfig.getInstance().setSelectedItem(rootLayoutPos[0]);
				MenuConfig.getInstance().setSelectedPage(rootLayoutPos[1]);
			}
		});

		actionFilter = new IntentFilter();
		actionFilter.addAction("FIRSTTIME_DISCLAIMER_ACTION");
		actionFilter.addAction("BROKER_DISCLAIMER_ACTION");
		actionFilter.addAction("LOGIN_PAGE_SWITCH_ACTIVITY");

		// Captured because inside the anonymous receiver "this" is the receiver, while
		// BackPageStack.popPage needs the activity.
		final CustomTwoFactorAuthenActivity thisActivity = this;
		actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// if action is disclaimer action
				if (intent.getAction().equals("FIRSTTIME_DISCLAIMER_ACTION")) {
					// A missing OPTION extra reads as false and takes the decline path.
					boolean option = intent.getBooleanExtra("OPTION", false);
					if (option) {
						completeLogin();
					} else {
						// Decline path: log out, clear the account cache for the current trade
						// region, return to the login screen with the popped back page, then hide
						// the loading indicator.
						TradeDispatcher.getInstance().logoutCurrent();
						TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
						switchScreen(ScreenName.LOGIN, BackPageStack.popPage(thisActivity));
						hideLoading();
					}
				} else if (intent.getAction().equals("BROKER_DISCLAIMER_ACTION")) {
					boolean option = intent.getBooleanExtra("OPTION", false);
					if (option) {
						AppSettings.getInstance().getTradeRegion().ordinal();
						StreamingQuoteManager.getInstance(null).clearStates();
						// Accepting the broadcaster disclaimer clears streaming-quote state before
						// requesting push verification with the inherited responseMessage as text.
						requestPushVerify(responseMessage.toString());
					} else {
						TradeDispatcher.getInstance().logoutCurrent();
						TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
						switchScreen(ScreenName.LOGIN, BackPageStack.popPage(thisActivity));
						hideLoading();
					}
				} else if (intent.getAction().equals("LOGIN_PAGE_SWITCH_ACTIVITY")) {
					// The target screen travels as a serialized ScreenName under "ACTIVITY_ID".
					ScreenName name = (ScreenName)intent.getSerializableExtra("ACTIVITY_ID");
					openScreen(name);
				}
			}
		};
	}

	@Override
	protected void setupAuthFlow(Bundle param) {

		// With a null bundle nothing is set up: no header, auth fragment or menu is added.
		if (param != null) {
			isDeviceBound = param.getBoolean("IS_DEVICE_BOUND", false);
			allowBindDevice = param.getBoolean("ALLOW_BIND_DEVICE", false);
			TFAAuthInformation tfaInfo = param.getParcelable("TFA_INFO_RESP");

			// Clears the inherited builder so it holds only this username; a missing key appends
			// the text "null".
			inputUsername.setLength(0);
			inputUsername.append(param.getString("INPUT_USERNAME"));

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// add header menu
			ft.replace(flTfaLoginHeader.getId(), new TradeHeaderFragment(), TradeHeaderFragment.class.getName());

			/** launch authentication fragment **/

			switch (tfaInfo.getAuthType()) {
				case EMAIL:
					contactInfo = tfaInfo.getPhoneNo();
					break;
				case SMS:
					contactInfo = tfaInfo.getPhoneNo();
					break;
				// Token and push types, and any type not listed, have no contact to show, so
				// contactInfo is null.
				case TOTP:
				case TOTP_AYERS:
				case PUSH:
				default:
					contactInfo = null;
					break;
			}


			// Chooses the input fragment class by auth type; each fragment gets the auth method
			// under "BUNDLE_KEY_AUTH_METHOD".
			switch (tfaInfo.getAuthType()) {
				case EMAIL:
				case SMS:
				case TOTP:
				case PUSH_VERIFY_CODE:
					try {
						authFragment = new InputFieldFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("BUNDLE_KEY_AUTH_METHOD", tfaInfo.getAuthType());
						bundle.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						// The retry count is passed as text under the resend-interval key, e.g. 3
						// becomes "3".
						bundle.putString("BUNDLE_KEY_RESEND_INTERVAL", String.valueOf(tfaInfo.getRetryCount()));
						authFragment.setArguments(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case EMAIL_VERIFY_CODE:
				case SMS_VERIFY_CODE:
					try {
						authFragment = new InputSelectionFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("BUNDLE_KEY_AUTH_METHOD", tfaInfo.getAuthType());
						bundle.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						bundle.putString("BUNDLE_KEY_RESEND_INTERVAL", String.valueOf(tfaInfo.getRetryCount()));
						authFragment.setArguments(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Push login gets only the auth method, with no contact indicator or resend
				// interval.
				case PUSH:
					try {
						authFragment = new OtpLoginFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("BUNDLE_KEY_AUTH_METHOD", tfaInfo.getAuthType());
						authFragment.setArguments(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case TOTP_AYERS:
					try {
						authFragment = new TokenLoginFragment();
						Bundle bundle = new Bundle();
						// Unlike the other branches, the resend interval comes from the
						// resendInterval field.
						bundle.putSerializable("BUNDLE_KEY_AUTH_METHOD", tfaInfo.getAuthType());
						bundle.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", getMaskedContact());
						bundle.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						authFragment.setArguments(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Other types leave authFragment unchanged, so the content area gets no new
				// fragment from this call.
				default:
					break;
			}

			if (authFragment != null) {
				// The fragment reports back through this activity as its callback.
				authFragment.setCallback(this);
				ft.replace(flTfaLoginContent.getId(), authFragment, authFragment.getClass().getName());
			}

			// show menu if needed
			if (param.getBoolean("TFA_SHOW_MENU", true)) {
				flTfaLoginBottomMenu.setVisibility(View.VISIBLE);
				// add footer menu
				ft.replace(flTfaLoginBottomMenu.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName());
			} else {
				flTfaLoginBottomMenu.setVisibility(View.GONE);
			}

			// commit layout changes
			ft.commit();
		}
	}
}
