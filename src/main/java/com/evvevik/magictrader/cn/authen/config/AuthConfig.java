/*
 * Holds one eagerly built, process-wide set of login-verification settings, reached through
 * getInstance. Per-method flags live in two maps, enabled and pending, read by isEnabled and
 * isPending, which treat a method with no entry as false. getTitle and getSubtitle pick resend
 * dialog strings from the caller's activity: code-based methods share one pair and push methods
 * another. Several other fields start as defaults or null and are read through plain getters.
 */
package com.evvevik.magictrader.cn.authen.config;

import android.app.Activity;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthConfig {

	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares
	 * these maps.
	 */
	private static final AuthConfig instance = new AuthConfig();
	
	private HashMap<VerificationType, Boolean> enabledMethods = new HashMap<VerificationType, Boolean>();
	private HashMap<VerificationType, Boolean> pendingMethods = new HashMap<VerificationType, Boolean>();
	private boolean debugMode = false;
	private int tokenLength = 4;
	private char maskChar = '*';
	private int lockThreshold = 3;
	private String defaultText = "";
	private ArrayList<Integer> allowedDigits = new ArrayList<Integer>();
	private int sessionDays = 7;
	/**
	 * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes; the int product fits well before it is widened
	 * to long.
	 */
	private long timeoutMillis = 15 * 60 * 1000;
	private ArrayList<VerificationType> methodList = new ArrayList<VerificationType>();
	
	private String bic = null;
	private String srcApp = null;
	private String siteId = null;
	private String encryptionKey = null;
	private String returnAction = null;
	private String targetPackage = null;
	private String extraText1 = null;
	private String extraText2 = null;
	private String extraText3 = null;
	
	public static AuthConfig getInstance() { return instance; }
	
	public int getTokenLength() { return this.tokenLength; }
	
	public char getMaskChar() { return this.maskChar; }
	
	public int getLockThreshold() { return this.lockThreshold; }
	
	public long getTimeoutMillis() { return this.timeoutMillis; }
	
	/**
	 * containsKey is checked first so a missing method returns false instead of unboxing a null
	 * from get; a null method is a valid HashMap key and also gives false unless it was stored.
	 */
	public boolean isEnabled(VerificationType method) {
		if (enabledMethods.containsKey(method)) {
			return enabledMethods.get(method);
		}
		return false;
	}
	
	/**
	 * The flag is stored even when false, replacing any earlier value for that method.
	 */
	public void setPending(VerificationType method, boolean pending) {
		pendingMethods.put(method, pending);
	}
	
	public boolean isPending(VerificationType method) {
		if (pendingMethods.containsKey(method)) {
			return pendingMethods.get(method);
		}
		return false;
	}
	
	/**
	 * Code-based methods share one title and push methods another; any other method yields an
	 * empty string. A null method throws NullPointerException at the switch.
	 */
	public String getTitle(Activity a, VerificationType method) {
		switch (method) {
			case EMAIL:
			case SMS:
			case TOTP:
			case SMS_VERIFY_CODE:
			case EMAIL_VERIFY_CODE:
				return a.getString(R.string.resend_code_title);
				
			case PUSH:
			case PUSH_VERIFY_CODE:
				return a.getString(R.string.resend_push_title);
				
			default:
				return "";
		}
	}
	
	/**
	 * Same grouping as getTitle, returning the matching message string instead.
	 */
	public String getSubtitle(Activity a, VerificationType method) {
		switch (method) {
			case EMAIL:
			case SMS:
			case TOTP:
			case SMS_VERIFY_CODE:
			case EMAIL_VERIFY_CODE:
				return a.getString(R.string.resend_code_message);
				
			case PUSH:
			case PUSH_VERIFY_CODE:
				return a.getString(R.string.resend_push_message);
				
			default:
				return "";
		}
	}
	
	public String getBic() { return this.bic; }
	
	public String getSrcApp() { return this.srcApp; }
	
	public String getSiteId() { return this.siteId; }
	
	public String getEncryptionKey() { return this.encryptionKey; }
	
	public String getReturnAction() { return this.returnAction; }
	
	public String getTargetPackage() { return this.targetPackage; }
}
