/*
 * Decodes a session record into a Candle of times, prices and flags, plus date and time keys
 * computed in the GMT+8 zone, then passes itself to the ListenerHub instance on dispatch.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.Candle;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

public class SessionUpdate extends InboundMessage {

    private final Boolean active = true;
    private int dateKey = -1;
    private int timeKey = -1;
    private int sequence = -1;
    private Candle snapshot = new Candle();

    public SessionUpdate(short type, byte version, ByteBuffer buffer) {
        super(type, version, buffer);

        parse();
    }

    @Override
    protected void readBody() {

        sequence = buffer.getInt();

        // timestamps arrive in nanoseconds
        snapshot.setOpenTime(buffer.getLong() / (1000L * 1000L));
        // Integer division truncates, so 5,250,999,999 ns becomes 5,250 ms.
        snapshot.setCloseTime(buffer.getLong() / (1000L * 1000L));

        snapshot.setOpen(buffer.getFloat());
        snapshot.setHigh(buffer.getFloat());
        snapshot.setLow(buffer.getFloat());
        // Complete only when the byte is exactly 1.
        snapshot.setComplete(1 == buffer.get());
        snapshot.setTimeframe(buffer.get());

        // A float and a long, 12 bytes in all, are skipped to reach the final timestamp.
        buffer.getFloat();
        buffer.getLong();

        long nanoseconds = buffer.getLong();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis((nanoseconds) / (1000L * 1000L));

        // Packs the time as HHMMSS, so 9:30:05 gives 93005; the month in the date key gets +1
        // because Calendar.MONTH starts at 0.
        this.timeKey = calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100 + calendar.get(Calendar.SECOND);
        this.dateKey = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().onSessionUpdate(this);
    }

    public int getSequence() {
        return sequence;
    }

    public Candle getSnapshot() {
        return snapshot;
    }

    /**
     * The instrument code.
     */
    public int getCode() {
        // Returns sequence, the first int of the body, as getSequence does.
        return sequence;
    }

    public Candle getState() {
        return snapshot;
    }
}
