/*
 * Builds one settings page whose option rows depend on the SettingItem passed under
 * "SETTING_TYPE": language, theme or save-username. onCreateView inflates the page and initOptions
 * adds a header and the option rows, ticks the current value and makes this fragment the click
 * listener of each row. onClick ticks the chosen row, applies the choice, then returns to the
 * previous page taken from BackPageStack. A language choice is saved, menus and error messages are
 * reloaded through a context in that locale, quotes are subscribed again and push tokens are
 * reported again. The row fields are the state shared by initOptions and onClick; only the rows of
 * the chosen type are set, and the others stay null.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evvevik.session5.Session;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.security.storage.secure.prefs.SecureStorage.StorageNotInitException;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.Theme;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.stream.error.ConnectionNotExistException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public class SettingDetailFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Rows created by initOptions; onClick tells which row was tapped by comparing the view with
	 * these fields. Rows of the types not shown stay null, and view.equals(null) is false, so
	 * those branches never match.
	 */
	private View							autoLangItem;
	private View							tradChineseItem;
	private View							simpChineseItem;
	private View							englishItem;
	private View							theme001Item;
	private View							theme002Item;
	private View							saveUsernameOnItem;
	private View							saveUsernameOffItem;
	
	/**
	 * Nothing to register; this page reacts only to clicks on its own rows.
	 */
	@Override
	public void registerReceivers()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.SETTING_DETAIL, container, false);
		
		// When getArguments() returns null no option rows are added and the list stays empty.
		if (getArguments() != null)
		{
			// initOptions switches on this value, so a bundle without a SettingItem under
			// "SETTING_TYPE" makes the switch throw NullPointerException.
			this.initOptions(rootView, (SettingItem) getArguments().getSerializable("SETTING_TYPE"));
		}
		
		return rootView;
	}
	
	/**
	 * For the language type this adds four rows, and for the theme and save-username types two
	 * rows each, in display order after a header; any other type adds nothing. The language row
	 * views are inflated from the same SETTING_OPTION layout and differ only in label.
	 */
	private void initOptions(View rootView, final SettingItem type)
	{
		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.OPTION_LIST);
		
		switch (type)
		{
		case SETTING_LANG:
			// Auto
			LayoutInflater li = (LayoutInflater) this.getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			{
				// Inflated with no parent, so each layout's own layout_ attributes are dropped and
				// addView gives the row the list's default layout params.
				View v = li.inflate(R.layout.SETTING_HEADER, null);
				this.autoLangItem = li.inflate(R.layout.SETTING_OPTION, null);
				AutoResizeTextView artv = (AutoResizeTextView) this.autoLangItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.LANG_AUTO);
				
				// TC - Traditional Chinese
				this.tradChineseItem = li.inflate(R.layout.SETTING_OPTION, null);
				artv = (AutoResizeTextView) this.tradChineseItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.LANG_TRAD_CHINESE);
				
				// SC - Simplified Chinese
				this.simpChineseItem = li.inflate(R.layout.SETTING_OPTION, null);
				artv = (AutoResizeTextView) this.simpChineseItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.LANG_SIMP_CHINESE);
				
				// EN - English
				this.englishItem = li.inflate(R.layout.SETTING_OPTION, null);
				artv = (AutoResizeTextView) this.englishItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.LANG_ENGLISH);
				
				// Set the on click listener
				// AutoLang
				this.autoLangItem.setOnClickListener(this);
				// Traditional Chinese
				this.tradChineseItem.setOnClickListener(this);
				// Simplified Chinese
				this.simpChineseItem.setOnClickListener(this);
				// English
				this.englishItem.setOnClickListener(this);
				
				// The order of addView calls is the order on screen: header, auto, Traditional
				// Chinese, Simplified Chinese, English.
				ll.addView(v);
				ll.addView(this.autoLangItem);
				ll.addView(this.tradChineseItem);
				ll.addView(this.simpChineseItem);
				ll.addView(this.englishItem);
				
				try
				{
					// The auto row is never ticked here, only the stored language. If getLanguage
					// throws AppException, no row is ticked. JAPANESE has no row of its own and
					// ticks English.
					switch (AppSettings.getInstance().getLanguage())
					{
					case TRAD_CHINESE:
						CheckBox cb = (CheckBox) this.tradChineseItem.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						break;
					
					case SIMP_CHINESE:
						cb = (CheckBox) this.simpChineseItem.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						break;
					
					case ENGLISH:
						cb = (CheckBox) this.englishItem.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						break;
					
					case JAPANESE:
						cb = (CheckBox) this.englishItem.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						break;
					
					default:
						// Default to TC
						cb = (CheckBox) this.tradChineseItem.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						break;
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}
			break;
		
		case SETTING_NUMBERICE_THEME:
			// li is declared in the SETTING_LANG case but its scope is the whole switch, so this
			// case can only assign it, not declare it again.
			li = (LayoutInflater) this.getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			{
				View v = li.inflate(R.layout.SETTING_HEADER, null);
				this.theme001Item = li.inflate(R.layout.SETTING_OPTION, null);
				AutoResizeTextView artv = (AutoResizeTextView) this.theme001Item.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.THEME_001);
				
				this.theme002Item = li.inflate(R.layout.SETTING_OPTION, null);
				artv = (AutoResizeTextView) this.theme002Item.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.THEME_002);
				
				// Set the on click listener
				// Theme 001
				this.theme001Item.setOnClickListener(this);
				// Theme 002
				this.theme002Item.setOnClickListener(this);
				
				ll.addView(v);
				ll.addView(this.theme001Item);
				ll.addView(this.theme002Item);
				
				// If reading the theme throws AppException, both checkboxes are left as the layout
				// inflated them.
				try
				{
					// Theme 002 is ticked only when the resolved theme reports isRealtime. Every
					// other theme ticks 001.
					if (ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime())
					{
						CheckBox cb = (CheckBox) this.theme001Item.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(false);
						cb = (CheckBox) this.theme002Item.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
					}
					else
					{
						CheckBox cb = (CheckBox) this.theme001Item.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(true);
						cb = (CheckBox) this.theme002Item.findViewById(R.id.OPTION_CHECK);
						cb.setChecked(false);
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}
			break;
		
		case SETTING_SAVE_USERNAME:
			li = (LayoutInflater) this.getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			{
				View v = li.inflate(R.layout.SETTING_HEADER, null);
				this.saveUsernameOnItem = li.inflate(R.layout.SETTING_OPTION, null);
				AutoResizeTextView artv = (AutoResizeTextView) this.saveUsernameOnItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.SAVE_USERNAME_ON);
				
				this.saveUsernameOffItem = li.inflate(R.layout.SETTING_OPTION, null);
				artv = (AutoResizeTextView) this.saveUsernameOffItem.findViewById(R.id.OPTION_LABEL);
				artv.setText(R.string.SAVE_USERNAME_OFF);
				
				// Set the on click listener
				// ON
				this.saveUsernameOnItem.setOnClickListener(this);
				// OFF
				this.saveUsernameOffItem.setOnClickListener(this);
				
				ll.addView(v);
				ll.addView(this.saveUsernameOnItem);
				ll.addView(this.saveUsernameOffItem);
				
				// Reads from a private preference file named by the SHA-256 hex of the package
				// name, under the encoded LOGIN_ID key; saveLoginId writes and removes the same
				// file and key.
				String loginId =
						this.getParentActivity().getSharedPreferences(Sha256.sha256Hex(this.getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).getString(PreferenceKey.LOGIN_ID.getEncodedKey(), null);
				// A stored, non-empty login id ticks ON; a missing or empty one ticks OFF.
				if (!EmptyChecks.isEmpty(loginId))
				{
					CheckBox cb = (CheckBox) this.saveUsernameOnItem.findViewById(R.id.OPTION_CHECK);
					cb.setChecked(true);
					cb = (CheckBox) this.saveUsernameOffItem.findViewById(R.id.OPTION_CHECK);
					cb.setChecked(false);
				}
				else
				{
					CheckBox cb = (CheckBox) this.saveUsernameOnItem.findViewById(R.id.OPTION_CHECK);
					cb.setChecked(false);
					cb = (CheckBox) this.saveUsernameOffItem.findViewById(R.id.OPTION_CHECK);
					cb.setChecked(true);
				}
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.GENERAL_SETTING_DETAIL;
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId childFragmentId, Bundle bundle)
	{
	}
	
	/**
	 * Each branch except the auto row ticks its own row, unticks the rest of its group, applies
	 * the setting, then falls through to the page switch at the end.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.equals(this.autoLangItem))
		{
			// The auto row resolves to a real row and clicks it; for example, a system language of
			// SIMP_CHINESE runs this method again for simpChineseItem, which ticks it, calls
			// applyLanguage(SIMP_CHINESE) and switches the page.
			Language language = AppSettings.getInstance().detectSystemLanguage();
			switch (language)
			{
			case TRAD_CHINESE:
				this.tradChineseItem.performClick();
				break;
			
			case SIMP_CHINESE:
				this.simpChineseItem.performClick();
				break;
			
			case ENGLISH:
				this.englishItem.performClick();
				break;
			
			default:
				// Default to English
				this.englishItem.performClick();
				break;
			}
			// The performed click already switches back to the previous page
			return;
		}
		else if (view.equals(this.tradChineseItem))
		{
			CheckBox cb = (CheckBox) this.tradChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			cb = (CheckBox) this.simpChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.englishItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			
			// The checkboxes are updated before applyLanguage, so the tick stays even when a step
			// in applyLanguage fails and is only printed.
			this.applyLanguage(Language.TRAD_CHINESE);
		}
		else if (view.equals(this.simpChineseItem))
		{
			CheckBox cb = (CheckBox) this.tradChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.simpChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			cb = (CheckBox) this.englishItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			
			this.applyLanguage(Language.SIMP_CHINESE);
		}
		else if (view.equals(this.englishItem))
		{
			CheckBox cb = (CheckBox) this.tradChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.simpChineseItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.englishItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			
			this.applyLanguage(Language.ENGLISH);
		}
		else if (view.equals(this.theme001Item))
		{
			CheckBox cb = (CheckBox) this.theme001Item.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			cb = (CheckBox) this.theme002Item.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			
			try
			{
				// If setTheme throws AppException, the error is printed and the page still closes
				// with theme 001 ticked.
				AppSettings.getInstance().setTheme(Theme.THEME_001);
			}
			catch (AppException e)
			{
				e.printStackTrace();
			}
		}
		else if (view.equals(this.theme002Item))
		{
			CheckBox cb = (CheckBox) this.theme001Item.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.theme002Item.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			
			try
			{
				AppSettings.getInstance().setTheme(Theme.THEME_002);
			}
			catch (AppException e)
			{
				e.printStackTrace();
			}
		}
		else if (view.equals(this.saveUsernameOnItem))
		{
			CheckBox cb = (CheckBox) this.saveUsernameOnItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			cb = (CheckBox) this.saveUsernameOffItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			
			// The login id saved is the account code for the current trade region.
			this.saveLoginId(true, TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
		}
		else if (view.equals(this.saveUsernameOffItem))
		{
			CheckBox cb = (CheckBox) this.saveUsernameOnItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(false);
			cb = (CheckBox) this.saveUsernameOffItem.findViewById(R.id.OPTION_CHECK);
			cb.setChecked(true);
			
			// OFF removes the stored login id, so the next initOptions ticks OFF.
			this.saveLoginId(false, null);
		}
		
		// Java evaluates arguments left to right, so the previous page is read by peekPreviousPage
		// before popPage removes the top entry.
		this.getParentActivity().switchScreen(BackPageStack.peekPreviousPage(this.getParentActivity()), BackPageStack.popPage(this.getParentActivity()));
	}
	
	private void applyLanguage(Language language)
	{
		// Paired with hideLoading at the end. Each checked exception below is caught so that call
		// is still reached.
		this.getParentActivity().showLoading();
		// Order matters: the language is saved first, then reloadMenusAndMessages reloads menus and error
		// messages in that language, then the menu options are restored and quotes are subscribed
		// again.
		try
		{
			// Set language
			AppSettings.getInstance().setLanguage(this.getParentActivity(), language);
			
			// Reload menu and error message here
			this.reloadMenusAndMessages();
			
			// Restore the menu options
			MenuConfig.getInstance().restore();
			
			// Subscribe market data again
			StreamingQuoteManager.getInstance(this.getContext()).subscribe(MarketDataManager.getInstance().getMarkets());
			
			// If push notification is on in logged in status, re-register token using new language
			if (AppSettings.getInstance().isPushEnabled() && AppSettings.getInstance().isTradeLoggedIn())
			{
				// Every push type in the settings reports its token again along with the session
				// value from getTgt.
				for (PushPlatform platform : AppSettings.getInstance().getPushTypes())
				{
					PushManager.getInstance().reportPushResult(PushManager.getInstance().getToken(platform, this.getParentActivity()),
							Session.getInstance().getTgt());
				}
			}
		}
		catch (AppException e)
		{
			// Any exception leaves the rest of the try block undone; for example, an AppException
			// from setLanguage also skips the menu reload, resubscription and push reporting.
			e.printStackTrace();
		}
		catch (ConnectionNotExistException e)
		{
			e.printStackTrace();
			// Only a missing streaming connection leads to a reconnect; push tokens are not
			// reported again on this path.
			this.reconnectStreaming();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (StorageNotInitException e)
		{
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		
		this.getParentActivity().hideLoading();
	}
	
	/**
	 * Reads the language back from AppSettings, so it sees the value applyLanguage has just saved;
	 * if that read throws AppException, Traditional Chinese is used instead. All five menu XML
	 * files and the error messages are loaded with the same context, so their strings resolve in
	 * that locale.
	 */
	private void reloadMenusAndMessages()
	{
		Context context;
		try
		{
			context = this.createLocaleContext(AppSettings.getInstance().getLanguage());
		}
		catch (AppException e)
		{
			context = this.createLocaleContext(Language.TRAD_CHINESE);
		}
		
		MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CONFIG_SECOND);
		
		MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CONFIG_FIFTH);
		
		MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CONFIG_FOURTH);
		
		MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CONFIG_THIRD);
		
		MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CONFIG_FIRST);
		
		ErrorMessages.getInstance().load(context);
	}
	
	/**
	 * Builds a context whose resources use the given language while the activity's own
	 * configuration stays as it is. For example, SIMP_CHINESE gives Locale.CHINA and ENGLISH gives
	 * Locale.ENGLISH.
	 */
	private Context createLocaleContext(Language locale)
	{
		// Copy the current configuration and override its locale
		Configuration systemConfiguration = this.getParentActivity().getResources().getConfiguration();
		// Copies the current configuration so that setLocale changes only the copy.
		Configuration localeConfiguration = new Configuration(systemConfiguration);
		
		switch (locale)
		{
		case TRAD_CHINESE:
			localeConfiguration.setLocale(Locale.TAIWAN);
			break;
		
		case SIMP_CHINESE:
			localeConfiguration.setLocale(Locale.CHINA);
			break;
		
		case ENGLISH:
			localeConfiguration.setLocale(Locale.ENGLISH);
			break;
		
		// Other languages, such as JAPANESE, keep the locale of the current configuration.
		default:
			break;
		}
		
		return this.getParentActivity().createConfigurationContext(localeConfiguration);
	}
	
	@Override
	public void unregisterReceivers()
	{
	}
	
	/**
	 * commit writes synchronously and its boolean result is ignored. On Android, putString with a
	 * null value removes the key, so an ON choice with no account code ends the same as OFF.
	 */
	private void saveLoginId(boolean isOn, String loginId)
	{
		if (isOn)
		{
			this.getParentActivity()
					.getSharedPreferences(Sha256.sha256Hex(this.getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).edit()
					.putString(PreferenceKey.LOGIN_ID.getEncodedKey(), loginId).commit();
		}
		else
		{
			this.getParentActivity().getSharedPreferences(Sha256.sha256Hex(this.getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).edit()
					.remove(PreferenceKey.LOGIN_ID.getEncodedKey()).commit();
		}
	}
}
