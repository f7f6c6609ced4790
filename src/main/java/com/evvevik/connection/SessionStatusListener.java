/*
 * Keeps a ready flag for the session and registers itself with EventHub under listenerId when
 * first constructed. requestSession asks RequestSender for a GetAccountInfoRequest only while not
 * ready. markNotReady clears the flag so that the next requestSession sends again. onEvent copies
 * the account-type code into SessionState, sets ready and then runs onReady on each StatusCallback
 * in callbacks.
 */
package com.evvevik.connection;

import com.evvevik.client.listener.DividendListener;
import com.evvevik.client.listener.StatusCallback;
import com.evvevik.e.f.response.AccountTypeResponse;
import com.evvevik.session3.SessionState;

import java.util.Iterator;
import java.util.Vector;

public class SessionStatusListener implements DividendListener {

    private static SessionStatusListener instance;

    private byte listenerId;
    private boolean ready;
    private Vector<StatusCallback> callbacks;

    private SessionStatusListener() {
        listenerId = 125;
        ready = false;
        callbacks = new Vector<StatusCallback>();
        register();
    }

    public static SessionStatusListener getInstance() {
        if (SessionStatusListener.instance == null) {
            SessionStatusListener.instance = new SessionStatusListener();
        }
        return SessionStatusListener.instance;
    }

    private void register() {
        EventHub.getInstance().addDividendListener(listenerId, this);
    }

    public void markNotReady() {
        ready = false;
    }

    public void requestSession() {
        if (!ready) {
            try {
                RequestSender.getInstance().sendDepthRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyCallbacks() {
        if (ready) {
            Iterator<StatusCallback> it = callbacks.iterator();
            while (it.hasNext()) {
                StatusCallback callback = it.next();
                callback.onReady();
            }
        }
    }

    @Override
    public void onEvent(AccountTypeResponse accountTypeResponse) {
        // Null responses and page sizes of 0 or less are ignored and leave ready unchanged. A code
        // of "0" enables the heartbeat and clears secure, "1" does the reverse, and any other code
        // changes neither flag but still marks the session ready.
        if (accountTypeResponse != null && accountTypeResponse.getPageSize() > 0) {
            if ("0".equals(accountTypeResponse.getAccountTypeCode())) {
                SessionState.getInstance().setHeartbeatEnabled(true);
                SessionState.getInstance().setSecure(false);
            } else if ("1".equals(accountTypeResponse.getAccountTypeCode())) {
                SessionState.getInstance().setHeartbeatEnabled(false);
                SessionState.getInstance().setSecure(true);
            }
            ready = true;
            notifyCallbacks();
        }
    }

}
