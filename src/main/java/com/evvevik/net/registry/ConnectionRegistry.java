/*
 * A lazily created singleton that caches one ConnectionNotExistException per channel byte, so each
 * failure on a channel hands out the same instance.
 */
package com.evvevik.net.registry;

import com.evvevik.stream.error.ConnectionNotExistException;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectionRegistry {

    private static ConnectionRegistry instance;

    private ConcurrentHashMap<Byte, ConnectionNotExistException> connections = null;

    private ConnectionRegistry() {
        connections = new ConcurrentHashMap<Byte, ConnectionNotExistException>();
    }

    public static synchronized ConnectionRegistry getInstance() {
        if (instance == null) {
            instance = new ConnectionRegistry();
        }
        return instance;
    }

    /**
     * The check and the put happen under one lock, and entries are never removed here.
     */
    public synchronized ConnectionNotExistException getConnection(final byte ch) {
        ConnectionNotExistException ce = connections.get(ch);
        if (ce == null) {
            ce
                    = new ConnectionNotExistException(ch);
            connections.put(ch, ce);
        }
        return ce;
    }

}
