/*
 * Marks the app as killed when the user removes its task, clears the last shown activity, and then
 * stops itself; it offers no binding and asks not to be restarted after the system kills it.
 */
package com.evvevik.magictrader.cn.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.security.hash.sha.Sha256;

public class DetectApplicationKilledService extends Service {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The preference file is named by the SHA-256 hex of the package name, so any code reading
        // these flags has to derive the same name to see them.
        SharedPreferences prefs = this.getSharedPreferences(Sha256.sha256Hex(this.getPackageName().getBytes()), Context.MODE_PRIVATE);
        String appIsKilledKey = PreferenceKey.APP_IS_KILLED.getEncodedKey();
        // commit() writes synchronously, so the flag is stored before stopSelf runs and the
        // process may end.
        prefs.edit().putBoolean(appIsKilledKey, true).commit();

        String lastShownActivityKey = PreferenceKey.LAST_SHOWN_ACTIVITY.getEncodedKey();
        prefs.edit().remove(lastShownActivityKey).commit();

        //stop service
        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent i, int flg, int s) {
        //the service is not recreated after being killed
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
}
