/*
 * Opens a TCP socket to one host and port for a channel, starts a SocketReader thread on its input
 * and exposes its output for writers. Connect and read timeouts come from StreamerConfig. close
 * stops the reader, interrupts its thread and closes both streams, in that order.
 */
package com.evvevik.net.connection;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.stream.config.StreamerConfig;
import com.evvevik.stream.config.instance.ConfigSingleton;
import com.evvevik.net.reader.SocketReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class Connection {

    private Socket sc = null;
    private InputStream ip = null;
    private OutputStream op = null;
    private SocketReader reader = null;
    private Thread readerThread = null;

    private final byte channelId;
    private final InetSocketAddress address;

    /**
     * Connects inside the constructor, so a failed connect or a timeout propagates and no instance
     * is returned.
     */
    public Connection(byte ch, String host, short port) throws SecurityException, IllegalArgumentException, SocketTimeoutException, IOException, LibraryNotLoadedException {
        this.channelId = ch;
        this.address = new InetSocketAddress(host, port);
        this.open();
    }

    public byte getChannelId() {
        return channelId;
    }

    public OutputStream getOutputStream() {
        return op;
    }

    private synchronized void open() throws SocketTimeoutException, IOException, LibraryNotLoadedException {
        this.sc = new Socket();
        this.sc.connect(address, ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).connectTimeout);
        // With a nonzero readTimeout, a blocked read throws SocketTimeoutException after that many
        // milliseconds, and SocketReader treats that as a disconnect.
        this.sc.setSoTimeout(((StreamerConfig) ConfigSingleton.getInstance().getConfig()).readTimeout);

        this.ip = sc.getInputStream();
        this.op = sc.getOutputStream();

        reader = new SocketReader(ip, channelId);
        readerThread = new Thread(reader);
        readerThread.start();

    }

    /**
     * The reader is stopped before its stream is closed. The read failure caused by the close then
     * finds the reader's flag already false and is not reported as a disconnect. Each step
     * swallows its own exception so the later steps still run.
     */
    public synchronized void close() {

        try {
            this.reader.stop();
        } catch (Exception e) {

        }
        this.reader = null;

        try {
            this.readerThread.interrupt();
        } catch (Exception e) {

        }
        this.readerThread = null;

        try {
            this.ip.close();
        } catch (Exception e) {

        }
        this.ip = null;
        try {
            this.op.close();
        } catch (Exception e) {

        }
        // From here on getOutputStream returns null, which SocketWriter checks before writing.
        this.op = null;

    }
}
