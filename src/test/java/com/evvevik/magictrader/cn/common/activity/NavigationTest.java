package com.evvevik.magictrader.cn.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import com.evvevik.dispatch4.SessionManager;
import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.dialog.ConfirmDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.more.setting.AboutEvvevikFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.LoginActivity;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.evvevik.magictrader.cn.quote.activity.MainActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistActivity;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screen to screen: each hop starts the next screen and finishes this one; back follows the page stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void signedOn() {
		// without a session ticket every screen but login and splash logs out on resume
		Session.getInstance().setTgt("TGT-test");
	}

	private final List<ActivityController<?>> opened = new ArrayList<>();

	private <T extends BaseActivity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	@After
	public void closeScreens() {
		// a finished screen is only closed by the system: until then its receivers still listen
		for (ActivityController<?> controller : opened) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	@Test
	public void forwardPushesThePageBackPopsItAndAnEmptyStackAsksToExit() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		MoreActivity more = open(MoreActivity.class, start);

		more.switchScreen(ScreenName.SETTING, BackPageStack.pushCurrentPage(more));
		Intent toSetting = shadowOf(more).getNextStartedActivity();
		assertEquals(GeneralSettingActivity.class.getName(), toSetting.getComponent().getClassName());
		assertTrue(more.isFinishing());

		GeneralSettingActivity setting = open(GeneralSettingActivity.class, toSetting);
		assertEquals(ScreenName.MORE, BackPageStack.peekPreviousPage(setting));

		setting.onBackPressed();
		Intent back = shadowOf(setting).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), back.getComponent().getClassName());
		MoreActivity moreAgain = open(MoreActivity.class, back);
		assertEquals(ScreenName.UNKNOWN, BackPageStack.peekPreviousPage(moreAgain));

		moreAgain.onBackPressed();
		assertNull(shadowOf(moreAgain).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

		// confirmed: the app closes, it opens no screen (not the splash again)
		ShadowDialog.getLatestDialog().findViewById(R.id.BUTTON_CONFIRM).performClick();
		assertNull(shadowOf(moreAgain).getNextStartedActivity());
		assertTrue(moreAgain.isFinishing());
	}

	@Test
	public void aFinishedScreenDoesNotAnswerTheDuplicateLoginAlert() {
		// signed on with auto-reconnect: each resumed screen listens for the duplicate-login alert
		Session.getInstance().setAuthenticated(true);
		Session.getInstance().setAutoReconnect(true);
		AppSettings.getInstance().setQuoteLoggedIn(true);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
			start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
			ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, start).setup();
			MoreActivity more = controller.get();
			more.switchScreen(ScreenName.SETTING, BackPageStack.pushCurrentPage(more));
			shadowOf(more).getNextStartedActivity();
			controller.pause().stop().destroy();

			SessionManager.getInstance().onErrorCode(200401);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(more).getNextStartedActivity());
		} finally {
			Session.getInstance().setAuthenticated(false);
			Session.getInstance().setAutoReconnect(false);
			AppSettings.getInstance().setQuoteLoggedIn(false);
			AppSettings.getInstance().setDuplicateLogin(false);
		}
	}

	@Test
	public void aScreenWithoutAnActivityOpensMain() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		MoreActivity more = open(MoreActivity.class, start);

		more.switchScreen(ScreenName.TEST, null);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!next.hasExtra("ACTIVITY_ARGUMENT"));
	}

	@Test
	public void theLandingScreensTabsLeadToTheTradeLoginAndTheMoreMenu() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WatchlistActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		// the guest quote login (not run here) leaves its user in the session
		Session.getInstance().setBrokerId(1);
		Session.getInstance().setQuoteServiceUserId("MTraderAndroid");
		WatchlistActivity landing = open(WatchlistActivity.class, start);

		// not logged in to trade: the trade tab asks for the login first
		landing.getWindow().getDecorView().findViewWithTag(ScreenName.TRADE_MAIN).performClick();
		Intent next = shadowOf(landing).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ScreenName.WATCHLIST, BackPageStack.peekPreviousPage(open(LoginActivity.class, next)));

		landing.getWindow().getDecorView().findViewWithTag(ScreenName.MORE).performClick();
		next = shadowOf(landing).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theMoreMenuOpensTheScreenOrPageItsRowNames() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		MoreActivity more = open(MoreActivity.class, start);
		ListView menu = more.findViewById(R.id.more_menu_list);

		// "Settings": a screen of its own
		menu.performItemClick(null, 0, 0);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(GeneralSettingActivity.class.getName(), next.getComponent().getClassName());

		// "About": a page of the more screen
		menu.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.getSupportFragmentManager().findFragmentById(R.id.fl_more_content) instanceof AboutEvvevikFragment);
	}

	@Test
	public void aLanguageChosenInTheSettingsIsTheOneTheNextScreenShows() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		GeneralSettingActivity setting = open(GeneralSettingActivity.class, start);
		setting.findViewById(R.id.languageItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the options: header, auto, traditional, simplified, English
		ViewGroup options = setting.findViewById(R.id.OPTION_LIST);
		options.getChildAt(3).performClick();
		assertEquals(Language.SIMP_CHINESE, AppSettings.getInstance().getLanguage());
		Intent back = shadowOf(setting).getNextStartedActivity();
		assertEquals(GeneralSettingActivity.class.getName(), back.getComponent().getClassName());
		closeScreens();

		GeneralSettingActivity again = open(GeneralSettingActivity.class, back);
		assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().getLocales().get(0));
		TextView value = again.findViewById(R.id.languageItem).findViewById(R.id.itemValue);
		assertEquals(again.getString(R.string.languageSimpChinese), value.getText().toString());
	}

	@Test
	public void theSettingsThemeRowNamesTheThemeTheListChecks() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		GeneralSettingActivity setting = open(GeneralSettingActivity.class, start);
		TextView row = setting.findViewById(R.id.themeItem).findViewById(R.id.itemValue);
		String before = row.getText().toString();
		setting.findViewById(R.id.themeItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the options: header, dark (ticked, the default), light
		ViewGroup options = setting.findViewById(R.id.OPTION_LIST);
		assertEquals(((TextView) options.getChildAt(1).findViewById(R.id.OPTION_LABEL)).getText().toString(), before);
		options.getChildAt(2).performClick();
		closeScreens();

		GeneralSettingActivity again = open(GeneralSettingActivity.class, start);
		row = again.findViewById(R.id.themeItem).findViewById(R.id.itemValue);
		assertEquals(again.getString(R.string.THEME_002), row.getText().toString());
	}
}

