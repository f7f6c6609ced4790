/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 17.x,
 * not served). A start intent carries one message as the real service receives it from the
 * platform: "google.message_id", "google.sent_time", "gcm.notification.title"/"gcm.notification.body"
 * and any other string extras as data; it reaches onMessageReceived. An intent with "token"
 * reaches b(String), 17.x's shrunk onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void b(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (extras.containsKey("token")) {
                b(extras.getString("token"));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    if (!key.startsWith("google.") && !key.startsWith("gcm.")) {
                        data.put(key, String.valueOf(extras.get(key)));
                    }
                }
                RemoteMessage.Notification notification = null;
                if (extras.containsKey("gcm.notification.title") || extras.containsKey("gcm.notification.body")) {
                    notification = new RemoteMessage.Notification(extras.getString("gcm.notification.title"),
                            extras.getString("gcm.notification.body"));
                }
                String sentTime = extras.getString("google.sent_time");
                onMessageReceived(new RemoteMessage(extras.getString("google.message_id"),
                        sentTime != null ? Long.parseLong(sentTime) : System.currentTimeMillis(), data, notification));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
