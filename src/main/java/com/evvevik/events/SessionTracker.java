/*
 * Keeps a session identifier taken from a server reply, and runs a settings fetch synchronously on
 * the calling thread.
 */
package com.evvevik.events;

import com.evvevik.quote.fetch.SyncTask;
import com.evvevik.quote.fetch.XmlFetchTask;
import com.evvevik.quote.xml.ServerTimeReplyHandler;
import com.evvevik.request.quote.SettingsRequest;
import com.evvevik.access.error.LibraryNotLoadedException;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionTracker {

    private static SessionTracker instance = new SessionTracker();

    private String sessionId = null;
    private ScheduledThreadPoolExecutor scheduler = null;
    private SyncTask sessionListener = null;
    private AtomicBoolean started = new AtomicBoolean();

    private SessionTracker() {
        started.set(false);
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    public void runSessionTask() {
        try {
            SettingsRequest req = new SettingsRequest();
            Runnable run = new XmlFetchTask(req);
            // run() is called directly, so the fetch blocks the caller instead of using a pool. If
            // a constructor throws LibraryNotLoadedException, nothing is fetched and the call
            // returns quietly.
            run.run();
        }
        catch (LibraryNotLoadedException e) {}

    }

    public String getSessionId() {
        // Until setSessionId runs, each call returns the current time in milliseconds as a decimal
        // string, so two calls can differ.
        if (sessionId == null)
            return Long.toString(System.currentTimeMillis());
        else
            return sessionId;
    }

    public void setSessionId(ServerTimeReplyHandler handler) {
        sessionId = handler.getValue ();
    }
}
