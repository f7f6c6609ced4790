/*
 * Reads framed messages from one socket input on its own thread. It scans for two marker bytes and
 * reads a 4-byte big-endian length. It then reads the rest of the frame into a growing payload
 * array and rebuilds the whole frame in a reusable ByteBuffer. That buffer is fed to the channel's
 * PacketParser from ChannelRegistry. The loop ends when stop clears isConnected, the stream ends
 * or any exception is thrown, and the last two report a disconnect to ConnectionManager.
 */
package com.evvevik.net.reader;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.stream.config.StreamerConfig;
import com.evvevik.stream.config.instance.ConfigSingleton;
import com.evvevik.stream.constant.FrameMarkers;
import com.evvevik.net.registry.ChannelRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketReader implements Runnable {

    /**
     * Shared with stop, which is called from another thread; clearing it ends the loop at its next
     * check.
     */
    private AtomicBoolean isConnected = new AtomicBoolean(true);
    private final byte ch;

    private int maxPayloadLen;
    private int readLen;
    private int len;

    private int readed = 0;

    byte first = -1;
    byte second = -1;

    byte[] b = null;
    private byte[] payload = null;

    private final InputStream ip;

    private ByteBuffer buffer = null;
    private int read = 0;

    public SocketReader(InputStream ip, byte ch) throws LibraryNotLoadedException {
        // The payload capacity and the frame buffer size both start from config altPort and each
        // grows later only as frames need.
        this.maxPayloadLen = ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort;
        this.read = ((StreamerConfig) ConfigSingleton.getInstance().getConfig()).altPort;
        payload = new byte[this.read];
        b = new byte[4];
        this.ch = ch;
        this.ip = ip;
    }

    // Read socket stream and feed message to appropriate parser
    @Override
    public void run() {

        if (buffer == null) {
            buffer = ByteBuffer.allocate(read);
        }
        while (isConnected.get()) {
            try {
                int next = ip.read();
                first = (byte) next;

                // Bytes before a marker are dropped one at a time; a first marker byte followed by
                // a non-matching byte drops both.
                if (first == FrameMarkers.header[0]) {
                    second = (byte) ip.read();

                    if (second == FrameMarkers.header[1]) {

                        readed = 0;
                        do {
                            // A single read may return fewer bytes, so the loop keeps reading
                            // until all 4 length bytes are in b.
                            readed += ip.read(b, readed, (4 - readed));
                        } while (readed < 4);

                        len = decodeLength(b);

                        // len also counts the 6 framing bytes before the payload
                        if (len < 6) {
                            throw new IOException("Invalid frame length: " + len);
                        }

                        readed = 0;
                        readLen = len - 6;

                        // the payload array grows with the bytes actually received
                        do {
                            if (readed == maxPayloadLen) {
                                // Capacity doubles but is capped at the frame size. For example,
                                // capacity 1024 with readLen 3000 reads 1024 bytes, grows to 2048,
                                // then grows to 3000. The max with 1 keeps a capacity of 0 from
                                // staying 0.
                                maxPayloadLen = (int) Math.min((long) readLen,
                                        Math.max(2L * maxPayloadLen, 1L));
                                payload = Arrays.copyOf(payload, maxPayloadLen);
                            }
                            readed += ip.read(payload, readed,
                                    (Math.min(readLen, maxPayloadLen) - readed));
                        } while (readed < readLen);

                        // The frame buffer only grows and is reused for later, shorter frames;
                        // read tracks its capacity.
                        if (len > read) {
                            buffer = ByteBuffer
                                    .allocate(len);
                            read = len;
                        }

                        if (buffer != null) {
                            ((Buffer) buffer).clear();
                            // The parser receives the marker bytes, the 4-byte length and the
                            // payload, flipped so reading starts at the marker.
                            buffer.put(FrameMarkers.header);
                            buffer.putInt(len);

                            buffer.put(payload, 0, readLen);
                            ((Buffer) buffer).flip();
                            // This is where the message is forwarded to appropriate parser
                            ChannelRegistry
                                    .getInstance()
                                    .getChannel(this.ch)
                                    .feed(buffer);
                        }
                    }
                } else if (next == -1) {
                    // End of stream is checked only when the byte did not match the first marker;
                    // it is reported and the loop exits.
                    ConnectionManager.getInstance().handleDisconnect(this.ch);
                    break;
                }
            } catch (Exception e) {
                // compareAndSet reports a disconnect only if stop has not already cleared the
                // flag; after stop the loop ends on its own condition.
                if (isConnected.compareAndSet(true, false)) {
                    ConnectionManager.getInstance().handleDisconnect(this.ch);
                    break;
                }
            }
        }
    }

    /**
     * Big-endian: data[0] is the high byte, so 00 00 01 02 gives 256 + 2 = 258. An array shorter
     * than 4 gives 0.
     */
    private int decodeLength(byte[] data) {
        int len = 0;
        if (data.length < 4) {
            return len;
        }
        for (byte i = 0; i < 4; i++) {
            len += (data[3 - i] & 0xFF) << (8 * i);
        }
        return len;
    }

    /**
     * Takes effect only at the next loop check; a thread blocked in read stays there until data
     * arrives, the read times out or the stream is closed.
     */
    public void stop() {
        isConnected.set(false);
    }

}
