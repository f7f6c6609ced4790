package com.evvevik.magictrader.cn.common.pushnotification.service.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

/**
 * Base Firebase Instance ID service that listens to new token requested from Firebase server.
 * When a FCM token refreshed, the new token will be dispatched to the {@link com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager}.
 *
 * This service is dependent to Firebase.
 *
 * @deprecated tokens are also dispatched by {@link BaseFCMMessagingService}.
 */
@Deprecated
public class BaseFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Reads the current token on every call and dispatches it under FCM, the same platform
     * BaseFCMMessagingService uses, so one token can arrive twice.
     */
    @Override
    public void a() {

        PushManager.getInstance().dispatchToken(PushPlatform.FCM, FirebaseInstanceId.a().d());
    }
}
