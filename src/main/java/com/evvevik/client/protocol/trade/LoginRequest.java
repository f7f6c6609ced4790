/*
 * Builds the login request in five overloads that each add more fields: show code, user code and
 * password always, then branch, account, device id with OS and device model, and finally device
 * account and info. Each builds the payload before storing the user code as trader in session
 * state, so a failed build leaves the earlier trader in place.
 */
package com.evvevik.client.protocol.trade;

import android.os.Build;
import android.text.Html;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class LoginRequest extends Request {

	public LoginRequest(String showCode, String userCd, String password) throws LibraryNotLoadedException {
		super((short) 3002);
		
		// Service login with no tags, so the payload starts login| followed directly by the
		// key/value pairs; key 115 may be RSA-encrypted when the configuration maps it for this
		// service.
		this.service = "login";
		this.params.put(13, showCode);
		this.params.put(21, userCd);
	
		// Channel field is fixed at Internet in every overload.
		this.params.put(157, "Internet");
		this.params.put(115, password);
		
		this.build();
		
		// Runs after build, so the trader is recorded only when the payload was produced.
		SessionState.getInstance().setTrader(userCd);
		
	}
	
	public LoginRequest(String showCode, String userCd, String password, String branchCode) throws LibraryNotLoadedException {
		super((short) 3002);
		
		this.service = "login";
		this.params.put(13, showCode);
		this.params.put(21, userCd);
	
		this.params.put(157, "Internet");
		this.params.put(99, branchCode);
		this.params.put(115, password);
		
		this.build();
		
		SessionState.getInstance().setTrader(userCd);
		
	}
	
	public LoginRequest(String showCode, String userCd, String password, String branchCode, String accountCode) throws LibraryNotLoadedException {
		super((short) 3002);
		
		this.service = "login";
		this.params.put(13, showCode);
		this.params.put(21, userCd);
	
		this.params.put(157, "Internet");
		this.params.put(99, branchCode);
		this.params.put(110, accountCode);
		this.params.put(115, password);
		
		this.build();
		
		SessionState.getInstance().setTrader(userCd);
		
	}
	
	public LoginRequest(String showCode, String userCd, String password, String branchCode, String accountCode, String deviceId) throws LibraryNotLoadedException {
		super((short) 3002);
		
		this.service = "login";
		this.params.put(13, showCode);
		this.params.put(21, userCd);
	
		this.params.put(157, "Internet");
		this.params.put(99, branchCode);
		this.params.put(110, accountCode);
		this.params.put(115, password);
		this.params.put(89, deviceId);
		// OS field reads ANDROID plus the release string, for example ANDROID 9 on release 9.
		this.params.put(122, "ANDROID " + Build.VERSION.RELEASE);
		
		
		// Html.escapeHtml exists only from API 16, so older devices send no key 124.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Escapes markup characters in the maker and model, for example "&" to "&amp;".
			this.params.put(124, Html.escapeHtml(String.format("%s %s", Build.MANUFACTURER, Build.MODEL)));	
		}
		
		this.build();
		
		SessionState.getInstance().setTrader(userCd);
		
	}
	
	public LoginRequest(String showCode, String userCd, String password, String branchCode, String accountCode, String deviceId, String deviceAccount, String deviceInfo) throws LibraryNotLoadedException {
		super((short) 3002);
		
		this.service = "login";
		this.params.put(13, showCode);
		this.params.put(21, userCd);
	
		this.params.put(157, "Internet");
		this.params.put(99, branchCode);
		this.params.put(110, accountCode);
		this.params.put(115, password);
		this.params.put(89, deviceId);
		this.params.put(122, "ANDROID " + Build.VERSION.RELEASE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.params.put(124, Html.escapeHtml(String.format("%s %s", Build.MANUFACTURER, Build.MODEL)));	
		}
		// A null device account or info is sent as an empty value rather than the text null.
		this.params.put(126, deviceAccount == null ? "" : deviceAccount);
		this.params.put(137, deviceInfo == null ? "" : deviceInfo);
		
		this.build();
		
		SessionState.getInstance().setTrader(userCd);
		
	}
}
