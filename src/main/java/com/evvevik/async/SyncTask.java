/*
 * Sends one notification request through the GatewaySender singleton when run; a
 * LibraryNotLoadedException is printed and swallowed, so it never escapes run.
 */
package com.evvevik.async;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch.GatewaySender;

public class SyncTask implements Runnable {
    @Override
    public void run() {
        try {
            GatewaySender.getInstance().sendNotificationRequest();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }
}
