/*
 * Firebase Cloud Messaging provider: initialize starts the default FirebaseApp with the given
 * context, while register has an empty body, so registerProvider for FCM does nothing.
 */
package com.evvevik.magictrader.cn.common.pushnotification.provider;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

public class FcmProvider extends PushProvider {

    public FcmProvider() {
        super(PushPlatform.FCM);
    }

    @Override
    public void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }

    @Override
    public void register(Context context) {

    }
}
