package com.evvevik.magictrader.cn.common.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.pushnotification.service.fcm.BaseFCMMessagingService;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.evvevik.session5.Session;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A push message: FCM service -> PushManager -> the application's notification and the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

	@BeforeClass
	public static void deviceKeyStore() {
		// the push switch is kept in the secure storage, on the device's key store
		stubdevice.AndroidKeyStoreProvider.install();
	}

	@Test
	public void messageBecomesANotificationAndADialogOnTheResumedScreen() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		Robolectric.buildActivity(MoreActivity.class, start).setup();
		ShadowDialog.reset();

		BaseFCMMessagingService service = Robolectric.setupService(BaseFCMMessagingService.class);
		service.onMessageReceived(new RemoteMessage("m1", 1L, new HashMap<String, String>(), new RemoteMessage.Notification("Order filled", "700 HK bought")));
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Order filled", shadowOf(notification).getContentTitle().toString());
		assertEquals("700 HK bought", shadowOf(notification).getContentText().toString());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
	}

	private static Switch pushSwitch() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		GeneralSettingActivity setting = Robolectric.buildActivity(GeneralSettingActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return setting.findViewById(R.id.pushItem).findViewById(R.id.itemSwitch);
	}

	@Test
	public void thePushSwitchTurnedOffWithoutATradeLoginIsOffOnTheNextSettingsScreen() {
		// the guest quote session, no trade login
		Session.getInstance().setTgt("TGT-test");
		Switch push = pushSwitch();
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(pushSwitch().isChecked());
	}
}
