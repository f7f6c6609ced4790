package com.evvevik.magictrader.cn.common.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.pushnotification.service.fcm.BaseFCMMessagingService;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A push message: FCM service -> PushManager -> the application's notification and the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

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
}
