package com.evvevik.magictrader.cn.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.dialog.ConfirmDialog;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.evvevik.magictrader.cn.quote.activity.MainActivity;
import com.evvevik.session5.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screen to screen: each hop starts the next screen and finishes this one; back follows the page stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void signedOn() {
		// without a session ticket every screen but login and splash logs out on resume
		Session.getInstance().setTgt("TGT-test");
	}

	private static <T extends BaseActivity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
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
}
