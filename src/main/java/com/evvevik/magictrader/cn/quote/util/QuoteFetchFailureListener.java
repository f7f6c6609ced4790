package com.evvevik.magictrader.cn.quote.util;

import com.evvevik.events.ListenerHub;
import com.evvevik.net.listener.OnPageListener;

/**
 * Hears the failures that quote.fetch.XmlFetchTask reports through events.ListenerHub (connect
 * timeout, read timeout, I/O or parse error) for the snapshot quote requests (100002 quote, 100016
 * batch quote, 100020 names) and runs the screen's failure action, e.g. hiding its loading
 * indicator, which would otherwise wait for a reply that never comes.
 */
public class QuoteFetchFailureListener implements OnPageListener {

    /** Registry id of the snapshot detail screen's listener. */
    public static final byte SNAPSHOT_DETAIL = 30;
    /** Registry id of the snapshot index screen's listener. */
    public static final byte SNAPSHOT_INDEX = 31;

    private final byte id;
    private final Runnable onFailure;

    public QuoteFetchFailureListener(byte id, Runnable onFailure) {
        this.id = id;
        this.onFailure = onFailure;
    }

    public void register() {
        ListenerHub.getInstance().register(Byte.valueOf(id), this);
    }

    public void unregister() {
        ListenerHub.getInstance().unregister(Byte.valueOf(id));
    }

    private static boolean isQuoteRequest(int requestType) {
        return requestType == 100002 || requestType == 100016 || requestType == 100020;
    }

    /** Connect timeout of the request of this type. */
    @Override
    public void onPageLoaded(int requestType) {
        if (isQuoteRequest(requestType)) {
            onFailure.run();
        }
    }

    /** Read timeout of the request of this type. */
    @Override
    public void onPageFailed(int requestType) {
        if (isQuoteRequest(requestType)) {
            onFailure.run();
        }
    }

    /** Other failure of the request of the first type (the second is the error code). */
    @Override
    public void onRangeChanged(int requestType, int errorCode) {
        if (isQuoteRequest(requestType)) {
            onFailure.run();
        }
    }
}
