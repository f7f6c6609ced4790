/*
 * Decodes order book messages of two type codes and keeps the instrument's records in the
 * DataCache instance in step with them. Type 0x35 carries a full list that replaces the cached
 * records, and type 0x2b carries a single record that is added and advances the stored counters.
 * Either way the message then holds the record map fetched back from the cache, the instrument id
 * and three counters, and passes itself to the ListenerHub instance on dispatch.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.IntCache;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.Quote;
import com.evvevik.protocol.InboundMessage;
import com.evvevik.net.registry.DataCache;

import java.nio.ByteBuffer;
import java.util.TreeMap;

public class OrderBookUpdate extends InboundMessage {

    /**
     * True for type 0x2b and false for type 0x35; readBody branches on it.
     */
    private final Boolean flagged;
    private TreeMap<Integer, Quote> itemsByKey = null;
    private int instrumentId = -1;
    private int recordCount = -1;
    private int firstKey = -1;
    private int lastKey = -1;
    private int countA = -1;
    private int countB = -1;

    public OrderBookUpdate(short type, byte version, ByteBuffer buffer) {
        super(type, version, buffer);

        switch (type) {
            case 0x2b:
                flagged = true;
                break;
            case 0x35:
                flagged = false;
                break;
            default:
                flagged = null;
                break;
        }

        parse();

    }

    @Override
    protected void readBody() {

        if (!flagged) {

            // full snapshot: replaces the cached records of the instrument
            buffer.getShort();
            status = buffer.get();
            instrumentId = buffer.getInt();

            int length = buffer.getInt();

            // Records get consecutive ids starting at firstKey, so firstKey 500 with three records
            // gives ids 500, 501 and 502; lastKey only bounds the range fetched back.
            firstKey = buffer.getInt();
            lastKey = buffer.getInt();

            // Cleared before the new records are put, so none from an earlier snapshot remain in
            // the range fetched afterwards.
            DataCache.getInstance().clear(instrumentId);

            for (int i = 0; i < length; i++) {

                // Each snapshot record is 18 bytes: an int, a long, a side byte, a float price and
                // a status byte.
                Quote item = new Quote();
                item.setQuoteId(firstKey + i);
                // This int is kept as the bid size and also yields the exchange code, so 1234567
                // gives (1234567 - 34567) / 100000 = 12.
                item.setBidSize(buffer.getInt());
                // derived from the digits above 100000
                item.setExchangeCode((short) ((item.getBidSize() - item.getBidSize() % 100000) / 100000));
                item.setTimestamp(buffer.getLong());
                item.setSide((char) buffer.get());
                item.setPrice(buffer.getFloat());
                item.setStatus((char) buffer.get());

                DataCache.getInstance().put(instrumentId, item);

            }

            // The three ints after the records overwrite the cached counters: the first through
            // setFirstId, the second through setCount and the third through setLastId.
            recordCount = buffer.getInt();
            countA = buffer.getInt();
            countB = buffer.getInt();

            // Fetched after all the puts, so the map comes from the cache as it stands after this
            // snapshot.
            itemsByKey = DataCache.getInstance().getBetween(instrumentId, firstKey, lastKey);
            DataCache.getInstance().setFirstId(instrumentId, recordCount);
            DataCache.getInstance().setCount(instrumentId, countA);
            DataCache.getInstance().setLastId(instrumentId, countB);

        } else {

            // single record: added to the cache and the counters advanced
            instrumentId = buffer.getInt();

            Quote item = new Quote();
            item.setQuoteId(buffer.getInt());
            // Unlike the snapshot layout, the exchange code here is read directly as a short.
            item.setExchangeCode(buffer.getShort());

            item.setTimestamp(buffer.getLong());
            item.setSide((char) buffer.get());
            item.setPrice(buffer.getFloat());
            item.setStatus((char) buffer.get());
            item.setBid(buffer.getFloat());
            item.setAsk(buffer.getFloat());
            item.setBidSize(buffer.getInt());

            DataCache.getInstance().put(instrumentId, item);

            itemsByKey = DataCache.getInstance().getRange(instrumentId, IntCache.getInstance().get(instrumentId));
            // The value behind setFirstId grows by one for each single record and is read back as
            // recordCount.
            DataCache.getInstance().setFirstId(instrumentId, DataCache.getInstance().getFirstId(instrumentId) + 1);

            recordCount = DataCache.getInstance().getFirstId(instrumentId);

            // Status 'A' advances the count and 'B' advances the last id, while any other status
            // leaves both unchanged; from 10, 4 and 6, a 'B' record gives recordCount 11, countA 4
            // and countB 7.
            if (item.getStatus() == 'A') {
                DataCache.getInstance().setCount(instrumentId, DataCache.getInstance().getCount(instrumentId) + 1);
            } else if (item.getStatus() == 'B') {
                DataCache.getInstance().setLastId(instrumentId, DataCache.getInstance().getLastId(instrumentId) + 1);
            }

            countA = DataCache.getInstance().getCount(instrumentId);
            countB = DataCache.getInstance().getLastId(instrumentId);

        }
    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().onOrderBookUpdate(this);
    }

    /**
     * Returns the map obtained from the cache during parsing.
     */
    public TreeMap<Integer, Quote> getItemsByKey() {
        return itemsByKey;
    }

    /**
     * The instrument code.
     */
    public int getInstrumentId() {
        return instrumentId;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getCountA() {
        return countA;
    }

    public int getCountB() {
        return countB;
    }
}
