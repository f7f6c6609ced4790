/*
 * Writes one prepared ByteBuffer to a channel's output stream as a Runnable task. The connection
 * is looked up at construction. A missing connection or output stream fails at once with that
 * channel's cached ConnectionNotExistException.
 */
package com.evvevik.net.reader;

import com.evvevik.cache2.ConnectionManager;
import com.evvevik.net.connection.Connection;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.net.registry.ConnectionRegistry;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SocketWriter implements Runnable {

    private Connection con = null;
    private ByteBuffer buffer = null;

    public SocketWriter(byte ch, ByteBuffer buffer) throws ConnectionNotExistException {
        con = ConnectionManager.getInstance().getConnection(ch);
        if (con == null || con.getOutputStream() == null) {
            throw ConnectionRegistry.getInstance().getConnection(ch);
        } else {
            this.buffer = buffer;
        }
    }

    @Override
    public void run() {
        try {
            // Locking on the stream keeps concurrent writers on the same connection from
            // interleaving their bytes.
            synchronized (con.getOutputStream()) {
                // Writes the bytes between position and limit straight from the backing array; the
                // buffer's position does not advance.
                con.getOutputStream().write(buffer.array(), buffer.position(), buffer.remaining());
                con.getOutputStream().flush();
            }
        } catch (IOException e) {
            // I/O failures report the channel as disconnected; all other exceptions are dropped.
            ConnectionManager.getInstance().handleDisconnect(con.getChannelId());
        } catch (Exception e) {

        }
    }

}
