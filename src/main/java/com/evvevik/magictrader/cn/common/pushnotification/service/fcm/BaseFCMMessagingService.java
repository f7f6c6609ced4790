package com.evvevik.magictrader.cn.common.pushnotification.service.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.model.PushMessage;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

/**
 * Base FCM messaging service that handles FCM message events.
 * When a FCM token refreshes, the new token will be dispatched to the {@link com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager}.
 * Messages generated remotely will be forwarded to the {@link com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager}.
 *
 * This service is dependent Firebase.
 */

public class BaseFCMMessagingService extends FirebaseMessagingService {

    /**
     * The argument is dispatched as the FCM token; BaseFirebaseInstanceIDService dispatches under
     * the same platform, so either path may deliver it.
     */
    @Override
    public void b(String s) {
        super.b(s);

        PushManager.getInstance().dispatchToken(PushPlatform.FCM, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Title and content stay unset when d() is null, while extras, id and timestamp are always
        // copied.
        PushMessage message = new PushMessage();
        if (remoteMessage.d() != null) {
            message.setTitle(remoteMessage.d().a());
            message.setContent(remoteMessage.d().b());
        }

        message.setExtras(remoteMessage.c());
        message.setId(remoteMessage.a());
        message.setTimestamp(remoteMessage.b());

        PushManager.getInstance().dispatchMessage(PushPlatform.FCM, message);
    }

}
