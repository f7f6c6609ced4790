package com.evvevik.magictrader.cn.common.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.security.hash.sha.Sha256;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app settings kept in the preferences: saved values come back, another app version's are dropped. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsPreferencesTest {

	@Test
	public void savedSettingsReloadAndAnotherVersionsAreReset() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppSettings settings = AppSettings.getInstance();
		Language initial = settings.detectSystemLanguage();
		Language other = initial == Language.ENGLISH ? Language.TRAD_CHINESE : Language.ENGLISH;

		settings.setLanguage(context, other);
		settings.savePreferences(context);
		settings.setLanguage(context, Language.SIMP_CHINESE);
		assertFalse(settings.loadPreferences(context));
		assertEquals(other, settings.getLanguage());
		assertEquals(ScreenName.WATCHLIST, settings.getLandingActivity());

		context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE).edit()
				.putString(com.evvevik.magictrader.cn.common.dao.Preference.SettingKey.APP_VERSION_CODE.getEncodedName(), "999").commit();
		assertTrue(settings.loadPreferences(context));
		assertEquals(initial, settings.getLanguage());
	}
}
