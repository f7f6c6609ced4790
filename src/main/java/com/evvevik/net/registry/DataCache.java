/*
 * Keeps a TreeMap of quotes for each id, keyed by quote id and ordered by an
 * IntegerDescendingComparator. Separate maps hold a first id, a last id and a count for each id.
 * put adds a quote to its table, getRange returns the leading entries in that order and getBetween
 * filters by key range; both return new maps. One static lock guards every table's writes and
 * iterations, since TreeMap is not thread-safe.
 */
package com.evvevik.net.registry;

import com.evvevik.market.codec.IntegerDescendingComparator;
import com.evvevik.chart.model2.Quote;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache {

    private static DataCache instance = new DataCache();

    /**
     * A single lock covers all ids, so writers to different tables also wait for each other.
     */
    private static final Object lock = new Object();

    private ConcurrentHashMap<Integer, TreeMap<Integer, Quote>> tables = null;

    private ConcurrentHashMap<Integer, Integer> fids = null;
    private ConcurrentHashMap<Integer, Integer> lids = null;
    private ConcurrentHashMap<Integer, Integer> totals = null;

    private final IntegerDescendingComparator comparator;

    private DataCache() {
        tables = new ConcurrentHashMap<Integer, TreeMap<Integer, Quote>>();

        fids = new ConcurrentHashMap<Integer, Integer>();
        lids = new ConcurrentHashMap<Integer, Integer>();
        totals = new ConcurrentHashMap<Integer, Integer>();

        comparator = new IntegerDescendingComparator();
    }

    public static DataCache getInstance() {
        return instance;
    }

    /**
     * Only the table and the first id are removed; the last id and count entries stay.
     */
    public void clear(final int id) {
        if (tables.get(id) != null) {
            tables.remove(id);
        }

        if (fids.get(id) != null) {
            fids.remove(id);
        }

    }

    public void put(final int id, final Quote obj) {
        final Integer key = id;
        final Integer quoteId = obj.getQuoteId();

        TreeMap table = tables.get(key);

        if (table == null) {
            table = new TreeMap(comparator);
            // putIfAbsent settles a race between two threads creating the same table. The thread
            // that loses takes the winner's map, so no quote is put into a discarded table.
            final TreeMap existing = tables.putIfAbsent(key, table);
            if (existing != null) {
                table = existing;
            }
        }
        synchronized (lock) {
            table.put(quoteId, obj);
        }

        tables.put(key, table);
    }

    /**
     * Returns null when the id has no table. Otherwise it copies at most max entries in table
     * order. For example, with order 9, 7, 4 and max 2, the result holds 9 and 7. A max of 0 or
     * less gives an empty map.
     */
    public TreeMap<Integer, Quote> getRange(final int id, final int max) {
        final Integer key = id;

        final TreeMap<Integer, Quote> table = tables.get(key);

        if (table == null) {
            return null;
        }

        int cnt = 0;
        final TreeMap<Integer, Quote> result = new TreeMap(comparator);

        synchronized (lock) {
            final Iterator<Integer> itr = table.keySet().iterator();
            while (itr.hasNext()) {
                if (cnt < max) {
                    final Integer next = itr.next();
                    result.put(next, table.get(next));

                } else {
                    break;
                }
                cnt++;
            }
            return result;
        }

    }

    /**
     * Returns null when the id has no table. Otherwise every entry is scanned, and quote-id keys
     * from startTime to endTime inclusive are copied.
     */
    public TreeMap<Integer, Quote> getBetween(final int id, final int startTime, final int endTime) {
        final Integer key = id;

        final TreeMap<Integer, Quote> table = tables.get(key);

        if (table == null) {
            return null;
        }

        final TreeMap<Integer, Quote> result = new TreeMap(comparator);

        synchronized (lock) {
            final Iterator<Integer> keys = table.keySet().iterator();
            while (keys.hasNext()) {
                final Integer next = keys.next();
                if (next >= startTime
                        && next <= endTime) {
                    result.put(next, table.get(next));
                }
            }

            return result;
        }

    }

    public void setFirstId(final Integer id, final Integer firstId) {
        fids.put(id, firstId);
    }

    /**
     * Returns 0 when no first id was set; getLastId and getCount use the same default.
     */
    public Integer getFirstId(final Integer id) {
        if (fids.containsKey(id)) {
            return fids.get(id);
        } else {
            return 0;
        }
    }

    public void setLastId(final Integer id, final Integer lastId) {
        lids.put(id, lastId);
    }

    public Integer getLastId(final Integer id) {
        if (lids.containsKey(id)) {
            return lids.get(id);
        } else {
            return 0;
        }
    }

    public void setCount(final Integer id, final Integer total) {
        totals.put(id, total);
    }

    public Integer getCount(final Integer id) {
        if (totals.containsKey(id)) {
            return totals.get(id);
        } else {
            return 0;
        }
    }

}
