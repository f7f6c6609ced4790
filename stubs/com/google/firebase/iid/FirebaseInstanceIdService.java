/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid 17.x, not served):
 * a Service that calls a() (onTokenRefresh in 17.x's shrunk form) when it is started, as the real
 * one does when the token is refreshed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void a() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
