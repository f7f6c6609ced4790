/*
 * Watches the streaming quote connection as a listener on the connection manager and the heartbeat
 * hub, and drives reconnection on a single-threaded scheduler. A disconnect only broadcasts a
 * reconnecting notice. Category 1 status packets of kind 2 and kind 3 either broadcast success or
 * call scheduleReconnect, which queues another connectStreamingQuote with a longer delay each
 * time. Once maxReconnectAttempts is passed, a failure broadcast resets the counter. Both the
 * success and failure paths reset the counter to 1.
 */
package com.evvevik.magictrader.cn.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.stream.listener.DisconnectListener;
import com.evvevik.stream.listener.HeartbeatListener;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Monitors the streaming quote socket connection (at real-time).
 * If any exception or error observed, a reconnection attempt will be scheduled to reconnect to the streaming quote server
 * with a delay that grows with each attempt. The result of the reconnection is broadcast locally.
 */
public class EvveVikQuoteConnMonitorService extends Service implements HeartbeatListener, DisconnectListener {

    /**
     * Static, so one monitor guards reconnectAttempt and the scheduler for every instance;
     * scheduled runs and onDestroy reach them from different threads.
     */
    private static final Object lock = new Object();

    /**
     * A value of 1 means no retry has been queued since the last reset. onMessage reads a value
     * above 1 as this service's own reconnect in progress.
     */
    private int reconnectAttempt = 1;
    private int maxReconnectAttempts = 0;
    /**
     * Both limits come from integer resources in onCreate. The delay is passed to schedule as
     * milliseconds.
     */
    private int reconnectDelay = 0;
    private ScheduledExecutorService scheduler = null;

    @Override
    public void onCreate() {
        super.onCreate();

        ConnectionManager.getInstance().addListener(this);
        ListenerHub.getInstance().registerHeartbeatListener(this);

        maxReconnectAttempts = this.getResources().getInteger(R.integer.MAX_RECONNECT_ATTEMPTS);
        reconnectDelay = this.getResources().getInteger(R.integer.RECONNECT_DELAY);

        // A single worker thread means queued connect attempts run one after another, never in
        // parallel.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ConnectionManager.getInstance().removeListener(this);
        ListenerHub.getInstance().unregisterHeartbeatListener(this);

        // Shutting down under the lock means scheduleReconnect either sees isShutdown and returns,
        // or has already queued a task that shutdownNow then drops.
        synchronized (lock) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // stop the service when the app's task is removed
        this.stopSelf();
    }

    /**
     * The byte argument is not read, and no retry is queued here; attempts start only from failed
     * replies or connect exceptions.
     */
    @Override
    public void onDisconnect(byte b) {
        Intent ii = new Intent();
        ii.setAction("STREAMING_QUOTE_SERVER_RECONNECTING");
        LocalBroadcastManager.getInstance(this).sendBroadcast(ii);
    }

    private void resetReconnectAttempt() {
        synchronized (lock) {
            reconnectAttempt = 1;
        }
    }

    /**
     * Example with maxReconnectAttempts 3 and reconnectDelay 1000: the counter goes 1→2 with a
     * 1000 ms wait, 2→3 with 2000 ms, and 3→4 with 3000 ms. At 4 the check fails, so failure is
     * broadcast and the counter resets. With a maximum of 0, failure is reported at once.
     */
    private void scheduleReconnect() {
        synchronized (lock) {
            if (scheduler.isShutdown()) {
                return;
            }
            if (reconnectAttempt <= maxReconnectAttempts) {
                reconnectAttempt += 1;
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        connectStreamingQuote();
                    }
                }, (reconnectAttempt - 1) * reconnectDelay, TimeUnit.MILLISECONDS);
            } else {
                notifyReconnectFail();
            }
        }
    }

    private void notifyReconnectSuccess() {
        resetReconnectAttempt();

        Intent ii = new Intent();
        ii.setAction("STREAMING_QUOTE_SERVER_RECONNECTED_SUCCESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(ii);
    }

    private void notifyReconnectFail() {
        resetReconnectAttempt();

        Intent ii = new Intent();
        ii.setAction("STREAMING_QUOTE_SERVER_RECONNECTED_FAIL");
        LocalBroadcastManager.getInstance(this).sendBroadcast(ii);
    }

    /**
     * Any exception here restarts from connectStreamingQuote through scheduleReconnect, rather
     * than retrying the backup alone.
     */
    private void reconnectWithAuth() {
        try {
            ConnectionManager.getInstance().connectBackup();
            CommandSender.getInstance().sendStringCommand((byte) 3, (byte) -1, Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt());
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            scheduleReconnect();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
            scheduleReconnect();
        } catch (IOException e) {
            e.printStackTrace();
            scheduleReconnect();
        }
    }

    /**
     * Runs on the scheduler thread. A successful send gets its outcome later as a kind 2 packet in
     * onMessage, while an exception queues the next attempt straight away.
     */
    private void connectStreamingQuote() {
        try {
            ConnectionManager.getInstance().connectPrimary();
            CommandSender.getInstance().sendStringCommand((byte) 2, (byte) -1, Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt());
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            scheduleReconnect();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
            scheduleReconnect();
        } catch (IOException e) {
            e.printStackTrace();
            scheduleReconnect();
        }
    }

    private boolean hasIndexFutures() {

        return Session.getInstance().getPermissions().contains("MT_INDEX_FUTURES");
    }

    private boolean isSuccessResponse(StatusPacket statusPacket) {

        // Only status code 1 counts as success; any other code is treated as a failure and
        // retried.
        return statusPacket.getStatusCode() == 1;
    }

    @Override
    public void onMessage(StatusPacket statusPacket) {

        // Packets of any other category are dropped before the kind is examined.
        if (statusPacket.getCategory() != 1) {
            // do not process the packet if it is invalid
            return;
        }
        // Kinds other than 2 and 3 fall through the switch with no effect.
        switch (statusPacket.getKind()) {
            case 2:
                if (isSuccessResponse(statusPacket)) {
                    // With MT_INDEX_FUTURES a kind-2 success is not reported yet. Success waits
                    // for the kind-3 reply that follows reconnectWithAuth. Only on its own reconnect:
                    // after another login, MarketDataManager links the backup itself.
                    if (hasIndexFutures() && reconnectAttempt > 1) {
                        reconnectWithAuth();
                    } else {
                        notifyReconnectSuccess();
                    }
                } else {
                    scheduleReconnect();
                }
                break;
            case 3:
                if (isSuccessResponse(statusPacket)) {
                    notifyReconnectSuccess();
                } else {
                    scheduleReconnect();
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent i, int flg, int s) {
        return START_NOT_STICKY;
    }

}
