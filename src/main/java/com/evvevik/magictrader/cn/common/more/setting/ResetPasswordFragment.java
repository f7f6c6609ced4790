/*
 * Runs the change-password form: old, new and confirm inputs plus submit and cancel buttons.
 * Submit hides the keyboard, checks the input against rules switched on by boolean and integer
 * resources, then shows loading and asks TradeDispatcher to change the password for the current
 * trade region. The result comes back through the ErrorListener callbacks, which are attached in
 * registerReceivers. onError shows a result dialog whose dismissal logs out and opens the login
 * screen, while onErrorMessage hides loading and toasts the message. Cancel either returns to the
 * previous page or forces the same logout, depending on an app setting.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.callback.ErrorListener;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, ErrorListener {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private AutoResizeTextView submitButton;
	private AutoResizeTextView cancelButton;
	private TextView hintText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reset_password_page, container, false);

		initViews(v);
		return v;
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}

	private void initViews(View v) {
		AutoResizeTextView titleTextView = (AutoResizeTextView) v.findViewById(R.id.reset_pwd_title);
		titleTextView.setText(R.string.reset_pwd_title);

		AutoResizeTextView labelOldPassword = (AutoResizeTextView) v.findViewById(R.id.reset_pwd_old_label);
		labelOldPassword.setText(R.string.reset_pwd_old_label);

		AutoResizeTextView labelNewPassword = (AutoResizeTextView) v.findViewById(R.id.reset_pwd_new_label);
		labelNewPassword.setText(R.string.reset_pwd_new_label);

		oldPasswordInput = (EditText) v.findViewById(R.id.reset_pwd_old_input);
		newPasswordInput = (EditText) v.findViewById(R.id.reset_pwd_new_input);
		confirmPasswordInput = (EditText) v.findViewById(R.id.reset_pwd_confirm_input);

		submitButton = (AutoResizeTextView) v.findViewById(R.id.reset_pwd_submit);
		submitButton.setText(R.string.reset_pwd_submit);
		submitButton.setOnClickListener(this);

		cancelButton = (AutoResizeTextView) v.findViewById(R.id.reset_pwd_cancel);
		cancelButton.setText(R.string.reset_pwd_cancel);
		cancelButton.setOnClickListener(this);

		hintText = (TextView) v.findViewById(R.id.reset_pwd_hint);
		
		// GONE takes the hint out of the layout entirely, so no space is reserved for it when
		// EmptyChecks reports it empty.
		if (EmptyChecks.isEmpty(hintText)) {
			hintText.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		oldPasswordInput.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request; the system may leave the keyboard hidden, but focus
		// still lands on the old-password field.
		mgr.showSoftInput(oldPasswordInput, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.GENERAL_SETTING_RESET_PWD;
	}

	@Override
	public void registerReceivers() {
		// The region is read again at removal time, so registration and removal must see the same
		// region for this listener to be detached.
		TradeDispatcher.getInstance().addErrorListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removeErrorListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(submitButton)) {

			// The keyboard is hidden before validation, so it closes even when a check fails.
			KeyboardUtil.hideKeyboard(getParentActivity());

			if (isInputValid()) {

				// With no trade region set, nothing is sent and no loading is shown, so the tap
				// has no visible effect.
				if (AppSettings.getInstance().getTradeRegion() != null) {

					// Loading is cleared only in onError or onErrorMessage, so it stays up until
					// the dispatcher reports back.
					getParentActivity().showLoading();
					TradeDispatcher.getInstance().changePassword(AppSettings.getInstance().getTradeRegion(), getParentActivity(), oldPasswordInput.getEditableText().toString(), newPasswordInput.getEditableText().toString());
				}
			}

		} else if (v.equals(cancelButton)) {

			// Java evaluates arguments left to right, so the previous page is peeked before
			// popPage removes it and returns its bundle.
			if (AppSettings.getInstance().isFlagR())
				getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
			else
				logoutAndLogin();
		}
	}

	// check input
	private boolean isInputValid() {
		// Checks run in a fixed order and stop at the first failure, so the user sees one toast at
		// a time: emptiness first, then sameness, confirmation, length and character classes.
		if (EmptyChecks.isEmpty(oldPasswordInput)) {
			showToast(getParentActivity().getString(R.string.reset_pwd_old_empty));
			return false;
		} else if (EmptyChecks.isEmpty(newPasswordInput)) {
			showToast(getParentActivity().getString(R.string.reset_pwd_new_empty));
			return false;
		} else if (EmptyChecks.isEmpty(confirmPasswordInput)) {
			showToast(getParentActivity().getString(R.string.reset_pwd_confirm_empty));
			return false;
		} else {

			// check valid for old and new password must be different
			StringBuffer oldPwd = new StringBuffer(oldPasswordInput.getText().toString());
			StringBuffer newPwd = new StringBuffer(newPasswordInput.getText().toString());
			StringBuffer confirmPwd = new StringBuffer(confirmPasswordInput.getText().toString());

			// Compared without regard to case, so old "Abc123" and new "abc123" are rejected as
			// the same password.
			if (oldPwd.toString().equalsIgnoreCase(newPwd.toString())) {
				showToast(getParentActivity().getString(R.string.reset_pwd_same_as_old));
				return false;
			}

			// check valid for new password must be same as confirm Password
			if (!newPwd.toString().equals(confirmPwd.toString())) {
				showToast(getParentActivity().getString(R.string.reset_pwd_confirm_mismatch));
				return false;
			}

			// pattern checking , require length, contain uppercase,
			// lowercase, digit

			if (getParentActivity().getResources().getBoolean(R.bool.pwd_check_min_length) && getParentActivity().getResources().getBoolean(R.bool.pwd_check_max_length)) {

				try {
					int minLength = getParentActivity().getResources().getInteger(R.integer.pwd_min_length);
					int maxLength = getParentActivity().getResources().getInteger(R.integer.pwd_max_length);

					// With min 6 and max 12, a 5-character password fails the first call, 13 fails
					// the second, and 8 passes both.
					if (checkLength(true, minLength) && checkLength(false, maxLength)) {

					} else {
						showToast("");
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (getParentActivity().getResources().getBoolean(R.bool.pwd_check_min_length)) {

				try {

					int minLength = getParentActivity().getResources().getInteger(R.integer.pwd_min_length);

					if (checkLength(true, minLength)) {

					} else {

						// The minimum is formatted into the message, for example a limit of 8
						// fills the string with "8".
						showToast(getParentActivity().getString(R.string.reset_pwd_min_length, String.valueOf(minLength)));
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (getParentActivity().getResources().getBoolean(R.bool.pwd_check_max_length)) {

				try {

					int maxLength = getParentActivity().getResources().getInteger(R.integer.pwd_max_length);

					if (checkLength(false, maxLength)) {

					} else {

						showToast("");
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Each character-class rule is switched on separately; "abcdef1" passes the digit and
			// lowercase rules but fails an enabled uppercase rule.
			if (getParentActivity().getResources().getBoolean(R.bool.pwd_need_digit)) {

				if (!hasDigit(newPwd)) {
					showToast(getParentActivity().getString(R.string.reset_pwd_need_digit));
					return false;
				}

			}

			if (getParentActivity().getResources().getBoolean(R.bool.pwd_need_lowercase)) {

				if (!hasLowerCase(newPwd)) {
					showToast(getParentActivity().getString(R.string.reset_pwd_need_lowercase));
					return false;
				}
			}

			if (getParentActivity().getResources().getBoolean(R.bool.pwd_need_uppercase)) {

				if (!hasUpperCase(newPwd)) {
					showToast(getParentActivity().getString(R.string.reset_pwd_need_uppercase));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * hasMin true treats length as an inclusive lower bound, false as an inclusive upper bound; it
	 * measures the live new-password field, not the copied buffer.
	 */
	private boolean checkLength(boolean hasMin, int length) {

		boolean result = true;

		if (hasMin) {

			if (newPasswordInput.getEditableText().length() < length)
				return false;

		} else {

			if (newPasswordInput.getEditableText().length() > length)
				return false;
		}
		return result;
	}

	/**
	 * Stops at the first digit found; an empty buffer returns false. Character.isDigit also
	 * accepts non-ASCII Unicode digits.
	 */
	private boolean hasDigit(StringBuffer str) {
		int length = 0;

		length = str.length();
		for (int i = 0; i < length; i++)
			if (Character.isDigit(str.charAt(i)))
				return true;

		return false;
	}

	/**
	 * Same scan as hasDigit, using Unicode lowercase rules.
	 */
	private boolean hasLowerCase(StringBuffer str) {
		int length = 0;

		length = str.length();
		for (int i = 0; i < length; i++)
			if (Character.isLowerCase(str.charAt(i)))
				return true;

		return false;
	}

	/**
	 * Same scan as hasDigit, using Unicode uppercase rules.
	 */
	private boolean hasUpperCase(StringBuffer str) {
		int length = 0;

		length = str.length();
		for (int i = 0; i < length; i++)
			if (Character.isUpperCase(str.charAt(i)))
				return true;

		return false;
	}

	private void showToast(final String msg) {
		// Posting to handler moves the toast onto the thread that handler serves, so callers need
		// not already be on it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getParentActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onError(BrokerType region) {
		// After the change request, this path hides loading and shows the reset_pwd_result dialog;
		// the logout waits until the dialog is dismissed.
		handler.post(new Runnable() {

			@Override
			public void run() {
				getParentActivity().hideLoading();
				ErrorDialog dialog = new ErrorDialog(getParentActivity(), getParentActivity().getString(R.string.reset_pwd_result));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						logoutAndLogin();
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onErrorMessage(BrokerType region, final String message) {
		// Hides loading and shows the server message in a long toast; the form stays open with its
		// input, so the user can correct it and submit again.
		handler.post(new Runnable() {

			@Override
			public void run() {
				getParentActivity().hideLoading();
				Toast.makeText(getParentActivity(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Order matters. The current trade session is logged out and its account data cleared, and local watchlists
	 * and market data are restarted, before the login screen opens. The login screen gets a fresh
	 * argument bundle, not one derived from the current page.
	 */
	private void logoutAndLogin() {
		TradeDispatcher.getInstance().logoutCurrent();
		TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
		WatchlistManager2.getInstance().loadLocalWatchlists(getParentActivity());
		WatchlistManager2.getInstance().setLoading(false);
		WatchlistManager.getInstance().loadFromPrefs(getParentActivity());
		// Market data is started with the id and name from resources and this app's package name.
		MarketDataManager.getInstance().start(getParentActivity(), getResources().getInteger(R.integer.market_data_id), getString(R.string.market_data_name),
				getParentActivity().getPackageName());

		// Uses newArguments rather than pushCurrentPage, so the current page is not recorded as a
		// place to return to.
		Bundle b = BackPageStack.newArguments();
		getParentActivity().switchScreen(ScreenName.LOGIN, b);
	}

}
