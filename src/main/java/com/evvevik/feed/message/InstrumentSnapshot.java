/*
 * Decodes a snapshot message that lists item ids, each followed by optional sections chosen by
 * bits of a flags word, into per-series maps and id sets kept on the message, then passes itself
 * to the ListenerHub instance on dispatch. readBody walks the items in order and calls one reader
 * for each set bit, in a fixed order. Each section reader reads an int length and, only when it is
 * positive, calls setMark, decodes the body (sometimes switching on a leading type byte) and calls
 * seek with that length. Most collections are created on first use and stay null when no matching
 * section appears, and the getters return the fields themselves.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.ChartBounds;
import com.evvevik.chart.model2.ChartStyle;
import com.evvevik.chart.model2.DetailedSeries;
import com.evvevik.chart.model2.IndexLists;
import com.evvevik.chart.model2.IndexedSeries;
import com.evvevik.chart.model2.LevelTable;
import com.evvevik.chart.model2.Margins;
import com.evvevik.chart.model2.Marker;
import com.evvevik.chart.model2.SamplePoint;
import com.evvevik.chart.model2.SeriesBase;
import com.evvevik.chart.model2.SeriesProperties;
import com.evvevik.chart.model2.Thresholds;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

public class InstrumentSnapshot extends InboundMessage {

    // each set bit selects a section that follows every item id
    private int flags = -1;
    /**
     * Number of items in the body; each pass of readBody's loop reads one item id and then that
     * item's sections.
     */
    private int itemCount = -1;
    /**
     * Holds every item id seen, whether or not any section follows it; a repeated id collapses to
     * one entry.
     */
    private HashSet<Integer> itemIds = null;
    /**
     * Keyed by item id; holds a ChartBounds for tick type 0x01 or a ChartStyle for types 0x02 and
     * 0x03, and a later section for the same id replaces the earlier entry.
     */
    private HashMap<Integer, SeriesBase> tickRecords = null;
    /**
     * Keyed by item id; holds an IndexedSeries for quote type 0x01 and a DetailedSeries for types
     * 0x02 and 0x03, while quote sections of type 0xff go to rectRecords instead.
     */
    private HashMap<Integer, SeriesProperties> quoteRecords = null;
    private HashMap<Integer, IndexLists> orderRecords = null;
    private HashMap<Integer, ArrayList<SamplePoint>> levelRecords = null;
    /**
     * For each item id, five Thresholds keyed by the bytes 0x02 to 0x06.
     */
    private HashMap<Integer, HashMap<Byte, Thresholds>> bucketRecords = null;
    private HashMap<Integer, Marker> rangeRecords = null;
    /**
     * Filled only from the section under item id 405001; the TreeMap keeps keys sorted and lets a
     * repeated key replace its earlier value.
     */
    private TreeMap<Integer, Integer> keyValueMap = null;
    /**
     * Filled from quote sections whose type byte is 0xff, keyed by item id.
     */
    private HashMap<Integer, Margins> rectRecords = null;
    /**
     * Keyed by each table's type byte rather than by item id, so tables from different sections
     * share one map.
     */
    private HashMap<Byte, LevelTable> pointsByType = null;
    /**
     * Filled only from the sections under item ids 409999 and 409998 respectively, and each stays
     * null until one of its sections arrives with a positive length and count.
     */
    private HashSet<Integer> shortIds = null;
    private HashSet<Integer> secondaryIds = null;
    /**
     * Created eagerly, unlike most other collections, so getPendingIds and getCancelledIds never
     * return null.
     */
    private HashSet<Integer> pendingIds = new HashSet<Integer>();
    private HashSet<Integer> cancelledIds = new HashSet<Integer>();

    public InstrumentSnapshot(byte version, ByteBuffer buffer) {
        super((short) 0x67, version, buffer);
        // Must exist before parse() runs, because readBody adds each item id to it.
        itemIds = new HashSet<Integer>();
        parse();
    }

    @Override
    protected void readBody() {

        // The status byte comes first, then the flags word and the item count, before any item.
        status = buffer.get();
        flags = buffer.getInt();
        itemCount = buffer.getInt();

        // The sections of one item are read in the fixed bit order 0x01, 0x02, 0x04, 0x08, 0x10,
        // 0x20, 0x40, matching their order in the buffer; reordering these checks would misread
        // every later field.
        for (int i = 0; i < itemCount; i++) {

            int itemId = buffer.getInt();
            itemIds.add(itemId);
            
            if (hasFlag((byte) 0x01)) {
                readTicks(itemId);
            }

            if (hasFlag((byte) 0x02)) {
                readQuotes(itemId);
            }

            if (hasFlag((byte) 0x04)) {
                readOrders(itemId);
            }

            if (hasFlag((byte) 0x08)) {
                readLevels(itemId);
            }

            if (hasFlag((byte) 0x10)) {
                readBands(itemId);
            }

            if (hasFlag((byte) 0x20)) {

                // Under bit 0x20 the kind of section depends on the item id itself; for any id not
                // listed here, nothing is read under this bit.
                switch (itemId) {
                    case 405001:
                        readIndexMap(itemId);
                        break;
                    case 405000:
                        readPointsByType();
                        break;
                    case 405002:
                        readPendingIds();
                        break;
                    case 405003:
                        readCancelledIds();
                        break;
                    case 409998:
                        readSecondaryIds();
                        break;
                    case 409999:
                        readShortIds();
                        break;
                }
            }

            if (hasFlag((byte) 0x40)) {
                readRanges(itemId);
            }

        }

    }

    /**
     * Layout is an int length, an int count, then count ints. A length of zero or less reads
     * nothing more, and a count of zero or less adds nothing while seek still runs.
     */
    private void readCancelledIds() {

        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            int count = buffer.getInt();

            if (count > 0) {

                if (cancelledIds == null) {
                    cancelledIds = new HashSet<Integer>();
                }

                for (int i = 0; i < count; i++) {

                    int id = buffer.getInt();
                    cancelledIds.add(id);

                }
            }

            seek(size);
        }

    }
    
    /**
     * Same layout as readCancelledIds; ids from every such section accumulate in one set.
     */
    private void readPendingIds() {
        
        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            int count = buffer.getInt();

            if (count > 0) {

                if (pendingIds == null) {
                    pendingIds = new HashSet<Integer>();
                }

                for (int i = 0; i < count; i++) {

                    int id = buffer.getInt();
                    pendingIds.add(id);

                }
            }

            seek(size);
        }
    }

    /**
     * Same layout again, accumulating into secondaryIds, which is created only once a count is
     * positive.
     */
    private void readSecondaryIds() {
        
        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            int count = buffer.getInt();

            if (count > 0) {

                if (secondaryIds == null) {
                    secondaryIds = new HashSet<Integer>();
                }

                for (int i = 0; i < count; i++) {

                    int id = buffer.getInt();
                    secondaryIds.add(id);

                }
            }

            seek(size);
        }

    }

    /**
     * Same layout as the other id readers except that the count is a short, so at most 32767 ids
     * are read.
     */
    private void readShortIds() {
        
        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            short count = buffer.getShort();

            if (count > 0) {

                if (shortIds == null) {
                    shortIds = new HashSet<Integer>();
                }

                for (short i = 0; i < count; i++) {

                    int id = buffer.getInt();
                    shortIds.add(id);

                }
            }

            seek(size);
        }

    }

    /**
     * True when every bit of the argument is set in flags; for flags 0x05, bits 0x01 and 0x04 pass
     * and 0x02 fails because 0x05 & 0x02 is 0.
     */
    private boolean hasFlag(byte bit) {
        return (flags & bit) == bit;
    }

    /**
     * After the length, a type byte picks the record: 0x01 gives ChartBounds and 0x02 or 0x03
     * gives ChartStyle, while any other type reads nothing more before seek.
     */
    private void readTicks(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            byte type = buffer.get();

            switch (type) {
                case 0x01:
                    readTick(seriesId);
                    break;
                case 0x02:
                case 0x03:
                    readTickExtended(type, seriesId);
                    break;
            }

            seek(size);

        }

    }

    /**
     * Reads 24 bytes: a three-byte name, an int index, four floats for left, top, right and
     * bottom, and a kind byte; flags is fixed at 0x01.
     */
    private void readTick(int seriesId) {

        if (tickRecords == null) {
            tickRecords = new HashMap<Integer, SeriesBase>();
        }

        ChartBounds style = new ChartBounds();
        style.setSeriesId(seriesId);
        style.setFlags((byte) 0x01);

        // Each name byte becomes one char, in read order.
        StringBuffer name = new StringBuffer();
        name.append((char) buffer.get());
        name.append((char) buffer.get());
        name.append((char) buffer.get());
        style.setName(name.toString());
        style.setIndex(buffer.getInt());

        style.setLeft(buffer.getFloat());
        style.setTop(buffer.getFloat());
        style.setRight(buffer.getFloat());
        style.setBottom(buffer.getFloat());
        style.setKind(buffer.get());

        tickRecords.put(seriesId, style);

    }

    /**
     * Reads 43 bytes and stores the type byte itself as flags, so records of type 0x02 and 0x03
     * stay distinguishable in the shared map.
     */
    private void readTickExtended(byte type, int seriesId) {

        if (tickRecords == null) {
            tickRecords = new HashMap<Integer, SeriesBase>();
        }

        ChartStyle style = new ChartStyle();
        style.setSeriesId(seriesId);
        style.setFlags(type);

        StringBuffer text = new StringBuffer();

        text.append((char) buffer.get());
        text.append((char) buffer.get());
        text.append((char) buffer.get());
        style.setName(text.toString());
        // Reset so the same buffer can collect the two-character label next.
        text.setLength(0);

        style.setIndex(buffer.getInt());
        style.setLineWidth(buffer.getInt());
        // Visible only when the byte is 'C'; any other byte gives false.
        style.setVisible((char) buffer.get() == 'C' ? true : false);

        text.append((char) buffer.get());
        text.append((char) buffer.get());
        style.setLabel(text.toString());
        text.setLength(0);

        style.setMinValue(buffer.getFloat());
        style.setMaxValue(buffer.getFloat());
        style.setColorIndex(buffer.getInt());
        style.setDashIndex(buffer.getInt());
        style.setSmoothing(buffer.getFloat());
        style.setOffsetX(buffer.getFloat());
        style.setOffsetY(buffer.getFloat());
        style.setKind(buffer.get());

        tickRecords.put(seriesId, style);

    }

    /**
     * Quote sections switch on a type byte as tick sections do: 0xff reads four margin floats,
     * 0x01, 0x02 and 0x03 read series properties, and any other type reads nothing more.
     */
    private void readQuotes(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            setMark();

            byte type = buffer.get();

            switch (type) {
                // a type of -1 carries margins instead of series properties
                case (byte) 0xff:
                    readRects(seriesId);
                    break;
                case 0x01:
                    readQuoteType1(seriesId);
                    break;
                case 0x02:
                case 0x03:
                    readQuoteType2(type, seriesId);
                    break;
            }

            seek(size);

        }

    }

    /**
     * Layout is an int series index, a byte count, count int indices, a float threshold, an int
     * lag and four floats; with two indices that is 4 + 1 + 8 + 4 + 4 + 16 = 37 bytes.
     */
    private void readQuoteType1(int seriesId) {

        if (quoteRecords == null) {
            quoteRecords = new HashMap<Integer, SeriesProperties>();
        }

        IndexedSeries list = new IndexedSeries();
        list.setSeriesId(seriesId);
        list.setFlags((byte) 0x01);

        list.setSeriesIndex(buffer.getInt());

        // The count is a signed byte, so at most 127 indices are read, and a count of zero or less
        // leaves setIndices uncalled.
        byte count = buffer.get();

        if (count > 0) {
            ArrayList<Integer> indices = new ArrayList<Integer>();
            for (byte i = 0; i < count; i++) {
                indices.add(buffer.getInt());
            }
            list.setIndices(indices);
        }

        list.setThreshold(buffer.getFloat());
        list.setLag(buffer.getInt());

        list.setFirst(buffer.getFloat());
        list.setSecond(buffer.getFloat());
        list.setThird(buffer.getFloat());
        list.setFourth(buffer.getFloat());

        quoteRecords.put(seriesId, list);

    }

    /**
     * Reads only the four floats, 16 bytes, and keeps the type byte as flags.
     */
    private void readQuoteType2(byte type, int seriesId) {

        if (quoteRecords == null) {
            quoteRecords = new HashMap<Integer, SeriesProperties>();
        }

        DetailedSeries properties = new DetailedSeries();
        properties.setSeriesId(seriesId);
        properties.setFlags(type);

        properties.setFirst(buffer.getFloat());
        properties.setSecond(buffer.getFloat());
        properties.setThird(buffer.getFloat());
        properties.setFourth(buffer.getFloat());

        quoteRecords.put(seriesId, properties);

    }

    /**
     * Floats are read as top, bottom, left, right, an order unlike readTick's left, top, right,
     * bottom.
     */
    private void readRects(int seriesId) {

        if (rectRecords == null) {
            rectRecords = new HashMap<Integer, Margins>();
        }

        Margins rect = new Margins();

        rect.setTop(buffer.getFloat());
        rect.setBottom(buffer.getFloat());
        rect.setLeft(buffer.getFloat());
        rect.setRight(buffer.getFloat());

        rectRecords.put(seriesId, rect);

    }

    /**
     * The map is created as soon as the length is positive, so it can exist but stay empty when
     * the type byte is not 0x01, 0x02 or 0x03.
     */
    private void readOrders(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            if (orderRecords == null) {
                orderRecords = new HashMap<Integer, IndexLists>();
            }

            setMark();

            byte type = buffer.get();

            switch (type) {
                case 0x01:
                case 0x02:
                case 0x03:

                    // Six lists follow, each a short count and then that many ints, in the order
                    // up, down, flat, gap, spike, reversal; a count of zero or less leaves that
                    // list's setter uncalled.
                    IndexLists items = new IndexLists();

                    short count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setUpIndices(list);
                    }

                    count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setDownIndices(list);
                    }

                    count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setFlatIndices(list);
                    }

                    count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setGapIndices(list);
                    }

                    count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setSpikeIndices(list);
                    }

                    count = buffer.getShort();

                    if (count > 0) {
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (short i = 0; i < count; i++) {
                            list.add(buffer.getInt());
                        }

                        items.setReversalIndices(list);
                    }

                    orderRecords.put(seriesId, items);

                    break;
            }

            seek(size);

        }

    }

    /**
     * Only type 0x01 is decoded: a short count, then pairs of an int index and a float value, 8
     * bytes each; with a count of zero or less nothing is stored for the series.
     */
    private void readLevels(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            if (levelRecords == null) {
                levelRecords = new HashMap<Integer, ArrayList<SamplePoint>>();
            }

            setMark();

            byte type = buffer.get();

            switch (type) {
                case 0x01:

                    short count = buffer.getShort();

                    if (count > 0) {

                        ArrayList<SamplePoint> items = new ArrayList<SamplePoint>();

                        for (short i = 0; i < count; i++) {

                            SamplePoint point = new SamplePoint();

                            point.setIndex(buffer.getInt());
                            point.setValue(buffer.getFloat());

                            items.add(point);
                        }

                        levelRecords.put(seriesId, items);

                    }

                    break;
            }

            seek(size);

        }

    }

    /**
     * Types 0x01 to 0x03 share one 52-byte layout: one float for the band keyed 0x02, then low,
     * mid and high for each of the bands keyed 0x03 to 0x06.
     */
    private void readBands(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            if (bucketRecords == null) {
                bucketRecords = new HashMap<Integer, HashMap<Byte, Thresholds>>();
            }

            setMark();

            byte type = buffer.get();

            switch (type) {
                case 0x01:
                case 0x02:
                case 0x03:

                    HashMap<Byte, Thresholds> items = new HashMap<Byte, Thresholds>();

                    Thresholds band = new Thresholds();
                    band.setLow(buffer.getFloat());
                    items.put((byte) 0x02, band);

                    band = new Thresholds();
                    band.setLow(buffer.getFloat());
                    band.setMid(buffer.getFloat());
                    band.setHigh(buffer.getFloat());
                    items.put((byte) 0x03, band);

                    band = new Thresholds();
                    band.setLow(buffer.getFloat());
                    band.setMid(buffer.getFloat());
                    band.setHigh(buffer.getFloat());
                    items.put((byte) 0x04, band);

                    band = new Thresholds();
                    band.setLow(buffer.getFloat());
                    band.setMid(buffer.getFloat());
                    band.setHigh(buffer.getFloat());
                    items.put((byte) 0x05, band);

                    band = new Thresholds();
                    band.setLow(buffer.getFloat());
                    band.setMid(buffer.getFloat());
                    band.setHigh(buffer.getFloat());
                    items.put((byte) 0x06, band);

                    bucketRecords.put(seriesId, items);

                    break;
            }

            seek(size);

        }

    }

    /**
     * Reads a short count of int key and int value pairs into the shared keyValueMap, which
     * gathers pairs across sections.
     */
    private void readIndexMap(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            if (keyValueMap == null) {
                keyValueMap = new TreeMap<Integer, Integer>();
            }

            setMark();

            short count = buffer.getShort();

            if (count > 0) {

                for (short i = 0; i < count; i++) {

                    int key = buffer.getInt();
                    int value = buffer.getInt();

                    keyValueMap.put(key, value);

                }
            }

            seek(size);

        }

    }

    /**
     * Reads a byte count of tables; each table is a type byte, a short line count and that many
     * price and volume float pairs, so one table with three lines takes 1 + 1 + 2 + 24 = 28 bytes
     * after the length.
     */
    private void readPointsByType() {

        int size = buffer.getInt();

        if (size > 0) {

            if (pointsByType == null) {
                pointsByType = new HashMap<Byte, LevelTable>();
            }

            setMark();

            byte count = buffer.get();

            if (count > 0) {

                for (byte i = 0; i < count; i++) {

                    byte type = buffer.get();

                    short lineCount = buffer.getShort();

                    // A line count of zero or less still consumes the type byte and the count but
                    // stores no table.
                    if (lineCount > 0) {

                        LevelTable table = new LevelTable();
                        table.setVersion(type);

                        for (short j = 0; j < lineCount; j++) {

                            float price = buffer.getFloat();
                            float volume = buffer.getFloat();

                            table.addLevel(price, volume);
                        }

                        // A later table with the same type byte replaces the earlier one.
                        pointsByType.put(type, table);
                    }
                }
            }

            seek(size);

        }

    }

    /**
     * Each marker is an int position and two floats, 12 bytes, stored under the item id.
     */
    private void readRanges(int seriesId) {

        int size = buffer.getInt();

        if (size > 0) {

            if (rangeRecords == null) {
                rangeRecords = new HashMap<Integer, Marker>();
            }

            setMark();

            short count = buffer.getShort();

            if (count > 0) {

                for (short i = 0; i < count; i++) {

                    Marker range = new Marker();
                    range.setPosition(buffer.getInt());
                    range.setStart(buffer.getFloat());
                    range.setEnd(buffer.getFloat());

                    rangeRecords.put(seriesId, range);

                }
            }

            seek(size);

        }

    }

    /**
     * Passes the whole message to the ListenerHub instance.
     */
    @Override
    public void dispatch() {
        ListenerHub.getInstance().onInstrumentSnapshot(this);
    }

    /**
     * Returns the field itself, which is null when no tick section of type 0x01, 0x02 or 0x03 was
     * read.
     */
    public HashMap<Integer, SeriesBase> getTickRecords() {
        return tickRecords;
    }

    public HashMap<Integer, SeriesProperties> getQuoteRecords() {
        return quoteRecords;
    }

    /**
     * Null unless a section under item id 405000 arrived with a positive length.
     */
    public HashMap<Byte, LevelTable> getPointsByType() {
        return pointsByType;
    }

    public HashSet<Integer> getPendingIds() {
        return pendingIds;
    }

    public HashSet<Integer> getCancelledIds() {
        return cancelledIds;
    }

    /**
     * Codes of the CAS (closing auction) stocks.
     */
    public HashSet<Integer> getCasStockCodes() {
        // Returns the pendingIds set itself, which is filled from item id 405002 and is the same
        // instance getPendingIds returns.
        return pendingIds;
    }

    /**
     * This accessor and the next five, including completeLoading, also return pendingIds and have
     * no other effect.
     */
    public HashSet<Integer> getAccessCodes() {
        return pendingIds;
    }

    public HashSet<Integer> completeLoading() {
        return pendingIds;
    }

    public HashSet<Integer> getAlertCodes() {
        return pendingIds;
    }

    public HashSet<Integer> getPrimaryFlagCodes() {
        return pendingIds;
    }

    public HashSet<Integer> getMarginableCodes() {
        return pendingIds;
    }

    public HashSet<Integer> getTradeCodes() {
        return pendingIds;
    }

    /**
     * Codes of the VCM (volatility control) stocks.
     */
    public HashSet<Integer> getVcmStockCodes() {
        // Returns the cancelledIds set itself, which is filled from item id 405003 and is the same
        // instance getCancelledIds returns.
        return cancelledIds;
    }

    /**
     * This accessor and the next eight, including allDepthLoaded, also return cancelledIds and
     * change nothing.
     */
    public HashSet<Integer> getExtendedCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> allDepthLoaded() {
        return cancelledIds;
    }

    public HashSet<Integer> getPendingCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getSecondaryFlagCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getDepthCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getQueueCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getHistoryCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getStatusCodes() {
        return cancelledIds;
    }

    public HashSet<Integer> getSessionCodes() {
        return cancelledIds;
    }
}
