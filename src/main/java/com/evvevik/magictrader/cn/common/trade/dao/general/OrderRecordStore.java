/*
 * Groups order records by Market in a sorted map and carries session, account, cached, enabled and
 * error fields for the whole set. Records enter through addRecord, or through put, which groups
 * each record by its getCategory(). copyFrom fills this store from another one, copying each
 * record into a new OrderRecord. clear() removes only the records. Unlike the other flags, enabled
 * starts as true.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class OrderRecordStore {

    /**
     * Keys follow Market's natural ordering; a null key makes TreeMap throw NullPointerException.
     */
    private TreeMap<Market, ArrayList<OrderRecord>> recordsByKey = new TreeMap<>();
    private boolean enabled = true;
    private boolean cached = false;
    private String sessionId = null;
    private String accountId = null;
    private boolean error = false;
    private String errorCode = null;
    private String errorMessage = null;

    public TreeMap<Market, ArrayList<OrderRecord>> getRecordsByKey() {
        return recordsByKey;
    }

    /**
     * The first record for a market creates its list already holding that record; later records
     * are appended, duplicates included.
     */
    public void addRecord(Market market, OrderRecord record) {
        if (!this.recordsByKey.containsKey(market)) {
            ArrayList<OrderRecord> orderRecords = new ArrayList<OrderRecord>();
            orderRecords.add(record);
            recordsByKey.put(market, orderRecords);
        } else {
            recordsByKey.get(market).add(record);
        }
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Lists are emptied before the map, so lists obtained earlier through getRecordsByKey also
     * become empty; session, account, flags and error fields keep their values.
     */
    public void clear() {
        Market exchangeType;
        Iterator<Market> iter = recordsByKey.keySet().iterator();
        while (iter.hasNext()) {
            exchangeType = iter.next();
            recordsByKey.get(exchangeType).clear();
        }

        recordsByKey.clear();
    }

    /**
     * Records are appended to whatever this store already holds, so calling this twice, or on a
     * non-empty store, yields repeated entries; error fields are not copied. The source must be a
     * different store, because adding to a list while iterating over it throws
     * ConcurrentModificationException.
     */
    public void copyFrom(OrderRecordStore orderRecordStore) {
        this.sessionId = orderRecordStore.getSessionId();
        this.accountId = orderRecordStore.getAccountId();
        this.cached =  orderRecordStore.isCached();
        this.enabled = orderRecordStore.isEnabled();
        Market market;

        Iterator<Market> it = orderRecordStore.getRecordsByKey().keySet().iterator();

        while (it.hasNext()) {
            market = it.next();
            ArrayList<OrderRecord> orderRecords = orderRecordStore.getRecordsByKey().get(market);
            for (OrderRecord orderRecord : orderRecords) {
                // A fresh OrderRecord is filled from each source record, so the two stores hold
                // different record objects.
                OrderRecord newOrderRecord = new OrderRecord();
                newOrderRecord.copyFrom(orderRecord);
                this.addRecord(market, newOrderRecord);
            }
        }
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setHasError(boolean hasError) {
        this.error = hasError;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets the same enabled flag that isEnabled reports.
     */
    public void setTodayOrders(boolean todayOrders) {
        setEnabled(todayOrders);
    }

    /**
     * The key argument is not used.
     */
    public void put(String key, OrderRecord record) {
        addRecord(record.getCategory(), record);
    }

    /**
     * Returns the same map as getRecordsByKey, without copying.
     */
    public TreeMap<Market, ArrayList<OrderRecord>> getRecordsByExchange() {
        return getRecordsByKey();
    }
}
