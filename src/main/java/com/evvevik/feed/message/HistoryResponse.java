/*
 * Decodes a history reply into a map of candles keyed by open time. The constructor passes the
 * buffer to InboundMessage, keeps its own reference to it and then calls parse. readBody reads a
 * fixed 47-byte header, then totalCount candle records of 30 bytes each. dispatch sends the
 * finished message to ListenerHub.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.Candle;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;
import java.util.TreeMap;

public class HistoryResponse extends InboundMessage {

    /**
     * The same buffer given to the superclass; readBody reads from its current position onward.
     */
    private final ByteBuffer headBuffer;
    /**
     * These four fields stay at -1 until readBody assigns them.
     */
    private int code = -1;
    private int count = -1;
    private int startTime = -1;
    private int endTime = -1;

    /**
     * Sorted ascending by open time; a repeated open time replaces the earlier candle.
     */
    private TreeMap<Long, Candle> records = new TreeMap<Long, Candle>();

    private final Boolean closed = false;

    public HistoryResponse(final short reqId,
            final byte seqTyp,
            final ByteBuffer b) {
        super(reqId, seqTyp, b);
        this.headBuffer = b;
        // Called only after headBuffer is assigned, because readBody reads through it.
        this.parse();
    }

    @Override
    protected void readBody() {
        final short symbolId = headBuffer.getShort();
        this.code = symbolId;
        final byte channel = headBuffer.get();
        final byte timeframe = headBuffer.get();
        final byte view = headBuffer.get();

        this.startTime = headBuffer.getInt();
        this.endTime = headBuffer.getInt();

        final byte ePage = headBuffer.get();
        final byte nPage = headBuffer.get();

        final long ltn = headBuffer.getLong();

        // Of the header, only code, startTime, endTime and count are kept; the other reads only
        // move the buffer position forward.
        this.count = headBuffer.getInt();
        final int pageCount = headBuffer.getInt();
        final int itemOffset = headBuffer.getInt();
        final int itemSize = headBuffer.getInt();

        final int dataOffset = headBuffer.getInt();
        final int totalCount = headBuffer.getInt();

        // Each record is two longs, three floats and two bytes: 8+8+4+4+4+1+1 = 30 bytes.
        for (int i = 0; i < totalCount; i++) {
            final Candle c = new Candle();
            c.setOpenTime(headBuffer.getLong());

            c.setCloseTime(headBuffer.getLong());

            c.setOpen(headBuffer.getFloat());

            c.setHigh(headBuffer.getFloat());
            c.setLow(headBuffer.getFloat());

            // Any byte other than 1 gives an incomplete candle.
            c.setComplete((headBuffer.get() != 1 ? false : true));
            c.setTimeframe(headBuffer.get());

            records.put(c.getOpenTime(), c);
            seek(dataOffset);
        }
    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().dispatch(this);
    }

    public int getCount() {
        return this.count;
    }

    public TreeMap<Long, Candle> getRecords() {
        return this.records;
    }

    /**
     * The instrument code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the same live map as getRecords, not a copy.
     */
    public TreeMap<Long, Candle> getCandles() {
        return this.records;
    }
}
