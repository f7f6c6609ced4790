/*
 * Decodes two related message types into a sequence number, side and kind codes, a list of
 * per-level TradeStats records and two trailing short offsets, then passes itself to the
 * ListenerHub instance on dispatch. The constructor picks the layout from the type code and parses
 * only for the two known codes. Any other code leaves every field at its default and reads nothing
 * from the buffer.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.TradeStats;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DepthUpdate extends InboundMessage {

    private final Boolean variant;
    private long sequence = -1;
    private byte sideCode = -1;
    private byte kindCode = -1;
    private ArrayList<TradeStats> levels = null;
    private short startOffset = -1;
    private short endOffset = -1;

    public DepthUpdate(short type, byte version, ByteBuffer buffer) {
        super(type, version, buffer);

        switch (type) {
            case 0x5444:
                variant = true;
                parse();
                break;
            case 0x5452:
                variant = false;
                parse();
                break;
            default:
                variant = null;
                break;
        }

    }

    @Override
    protected void readBody() {

        // skip the header fields that precede the body of this variant
        if (!variant) {
            buffer.getShort();
            buffer.get();
            buffer.get();
        }

        sequence = buffer.getLong();
        sideCode = buffer.get();
        kindCode = buffer.get();

        int length = buffer.getInt();

        // A length of zero or less leaves levels null rather than an empty list.
        if (length > 0) {

            levels = new ArrayList<TradeStats>();

            for (int i = 0; i < length; i++) {

                TradeStats stats = new TradeStats();
                stats.setCount(buffer.getInt());
                stats.setVolume(buffer.getFloat());

                // Only kinds 0x51 and 0x4b carry two extra floats, so one record is 48 bytes for
                // those kinds and 40 bytes for any other kind.
                switch (kindCode) {
                    case 0x51:
                        stats.setOpen(buffer.getFloat());
                        stats.setHigh(buffer.getFloat());
                        break;
                    case 0x4b:
                        stats.setClose(buffer.getFloat());
                        stats.setLow(buffer.getFloat());
                        break;
                }

                stats.setTurnover(buffer.getFloat());
                stats.setVwap(buffer.getFloat());
                stats.setRange(buffer.getFloat());
                stats.setSpread(buffer.getFloat());

                stats.setStartTime(buffer.getLong());
                stats.setEndTime(buffer.getLong());

                levels.add(stats);

            }
        }

        // These come after the records, so they can only be read once every level has been
        // consumed.
        startOffset = buffer.getShort();
        endOffset = buffer.getShort();

    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().onDepthUpdate(this);
    }

}
