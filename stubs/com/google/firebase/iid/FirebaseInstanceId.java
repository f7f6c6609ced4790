/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 17.x, not served): the
 * device token is made once per installation and kept in the app's private preferences, the way
 * the real one keeps the token it gets from the server. The app calls it by its public names
 * (getInstance, getToken) and by the 17.x shrunk ones (a() = getInstance, d() = getToken).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance = null;

    private String token = null;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public static FirebaseInstanceId a() {
        return getInstance();
    }

    /**
     * The token of this installation, or null while FirebaseApp has not been initialized.
     */
    public synchronized String getToken() {
        if (token == null) {
            Context context;
            try {
                context = FirebaseApp.getInstance().getApplicationContext();
            } catch (IllegalStateException e) {
                return null;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
        }
        return token;
    }

    public String d() {
        return getToken();
    }
}
