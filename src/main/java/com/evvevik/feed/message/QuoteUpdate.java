/*
 * Decodes one fixed-layout quote record for one instrument (open, high, low, close, volume,
 * turnover, average and a timestamp) and passes itself to the ListenerHub instance on dispatch.
 * Type 0x18 marks the flagged form, which lacks the leading status byte, and several getters
 * return the same fields under other names.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class QuoteUpdate extends InboundMessage {

    private final Boolean flagged;
    private int instrumentCode = -1;
    private char side = 0;
    private float open = Float.NaN;
    private float high = Float.NaN;
    private float low = Float.NaN;
    private float close = Float.NaN;
    private long volume = -1;
    private long turnover = -1;
    private float average = Float.NaN;
    private long timestamp = -1;
    private String label = null;

    public QuoteUpdate(short type, byte version, ByteBuffer buffer) {
        super(type, version, buffer);
        // Set from a boolean test, so flagged is never null and the unboxing getters cannot fail;
        // every type other than 0x18 counts as unflagged.
        flagged = (Boolean) (type == 0x18 ? true : false);
        parse();
    }

    @Override
    protected void readBody() {

        // the flagged message type carries no status byte
        if (!flagged) {
            status = buffer.get();
        }

        // 53 bytes follow, or 54 counting the status byte.
        instrumentCode = buffer.getInt();
        side = (char) buffer.get();
        open = buffer.getFloat();
        high = buffer.getFloat();
        low = buffer.getFloat();
        close = buffer.getFloat();
        volume = buffer.getLong();
        turnover = buffer.getLong();
        average = buffer.getFloat();
        timestamp = buffer.getLong();
        // The last int is stored as its decimal text, so 42 becomes "42" and -7 becomes "-7".
        label = String.valueOf(buffer.getInt());

    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().onQuoteUpdate(this);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int getInstrumentCode() {
        return instrumentCode;
    }

    public char getSide() {
        return side;
    }

    public float getOpen() {
        return open;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }

    public long getVolume() {
        return volume;
    }

    public long getTurnover() {
        return turnover;
    }

    /**
     * The instrument code.
     */
    public int getCode() {
        return instrumentCode;
    }

    public int getStockNumber() {
        return instrumentCode;
    }

    /**
     * True for a pushed update (code 24), false for the subscription's first snapshot (code 23).
     */
    public boolean isUpdate() {
        // Returns the same flag as isFlagged.
        return flagged;
    }

    /**
     * The nominal price.
     */
    public float getNominal() {
        // Returns low, the third float after the side byte.
        return low;
    }
}
