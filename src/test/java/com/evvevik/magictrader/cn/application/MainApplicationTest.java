package com.evvevik.magictrader.cn.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvevik.magictrader.cn.activity.CustomTwoFactorAuthenActivity;
import com.evvevik.magictrader.cn.activity.SplashScreenActivity;
import com.evvevik.magictrader.cn.common.display.ActivityRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.ScreenRegistry;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.more.setting.AboutEvvevikFragment;
import com.evvevik.magictrader.cn.common.service.DetectApplicationKilledService;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App init: the application that the manifest names fills its holders, registries, settings and menus. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@BeforeClass
	public static void deviceKeyStore() {
		// the host has no AndroidKeyStore: the stand-in must be there before the application starts
		stubdevice.AndroidKeyStoreProvider.install();
	}

	@Test
	public void onCreateSetsUpWhatTheScreensRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);

		assertEquals(SplashScreenActivity.class, ActivityRegistry.getInstance().getActivityMap().get(ScreenName.SPLASH_SCREEN));
		assertEquals(CustomTwoFactorAuthenActivity.class, ActivityRegistry.getInstance().getActivityMap().get(ScreenName.TWO_FACTOR_AUTHEN_LOGIN));
		assertEquals(31, ActivityRegistry.getInstance().getActivityMap().size());
		assertEquals(AboutEvvevikFragment.class, ScreenRegistry.getInstance().getFragmentMap().get(FragmentId.GENERAL_ABOUT_EVVEVIK));

		// the holders the readers read are the ones the application filled
		assertTrue(com.evvevik.quote.holder.ApiConfigHolder.getInstance().getConfig() instanceof com.evvevik.quote.config.ApiConfig);
		assertTrue(com.evvevik.config.app.AppSingleton.getInstance().getConfig() instanceof com.evvevik.trade.config.AppSettings);
		assertTrue(com.evvevik.j.settings.holder.ConfigHolder.getInstance().getConfig() instanceof com.evvevik.settings.config.AppConfig);

		assertEquals(ScreenName.WATCHLIST, AppSettings.getInstance().getLandingActivity());
		assertEquals(BrokerType.IASIA, AppSettings.getInstance().getTradeRegion());
		assertTrue(MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU).contains(PageId.MAIN_ACTIVITY_MARKET_HKEX));
		assertEquals(FragmentId.GENERAL_ABOUT_EVVEVIK, MenuConfig.getInstance().getItem(MenuId.MORE_MENU, PageId.MORE_ABOUT_EVVEVIK).getValue());
		assertTrue(ErrorMessages.getInstance().isErrorCode(BrokerType.IASIA, ErrorCode.LOGIN_ERROR, "DEFAULT"));
		assertEquals("00700", NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.SYMBOL, "700"));
		assertEquals("+1.50%", NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, "1.5"));

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DetectApplicationKilledService.class.getName(), service.getComponent().getClassName());
	}
}
