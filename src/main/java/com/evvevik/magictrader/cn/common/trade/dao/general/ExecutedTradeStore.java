/*
 * Collects executed-trade records grouped by Market in a sorted map, alongside session, account,
 * user, region, error and paging fields that are filled in through setters. Records arrive through
 * addRecord, or through put, which groups each record by its own market. Readers take the live map
 * from getRecordsByKey. clear() empties the records and resets the session, account, user, region
 * and loaded/enabled fields. The error and paging fields keep their values until they are set
 * again.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class ExecutedTradeStore {

    /**
     * Keys follow the natural ordering of Market, so iteration visits markets in that order; a
     * null Market key makes TreeMap throw NullPointerException.
     */
    private TreeMap<Market, ArrayList<ExecutedTradeRecord>> recordsByKey;

    private boolean loaded = false;
    private String sessionId = null;
    private String accountId = null;
    private boolean enabled = false;
    private String userId = null;
    private String region = null;
    private boolean error = false;
    private String errorCode = null;
    private String errorMessage = null;
    private boolean paged = false;
    private String currentPage = null;
    private String totalPages = null;

    public ExecutedTradeStore() {
        recordsByKey = new TreeMap<>();
    }

    public void setLoaded(boolean status) {
        this.loaded = status;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the map itself rather than a copy, so changes the caller makes show up in the store.
     */
    public TreeMap<Market, ArrayList<ExecutedTradeRecord>> getRecordsByKey() {
        return recordsByKey;
    }

    /**
     * The list for a market is created on first use and then appended to, so repeated or identical
     * records sit side by side in insertion order.
     */
    public void addRecord(Market market, ExecutedTradeRecord record) {
        if (!this.recordsByKey.containsKey(market)) {
            recordsByKey.put(market, new ArrayList<ExecutedTradeRecord>());
        }

        this.recordsByKey.get(market).add(record);
    }

    /**
     * Each list is emptied before the map is cleared, so a list a caller obtained earlier through
     * getRecordsByKey also ends up empty.
     */
    public void clear() {
        Market exchangeType;
        Iterator<Market> iter = this.recordsByKey.keySet().iterator();
        while (iter.hasNext()) {
            exchangeType = iter.next();
            this.recordsByKey.get(exchangeType).clear();
        }

        this.recordsByKey.clear();

        this.sessionId = null;
        this.accountId = null;
        this.loaded = false;
        this.enabled = false;
        this.region = null;
        this.userId = null;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Writes the same flag as setError.
     */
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
     * The key argument is not used; the record goes into the group for record.getMarket().
     */
    public void put(String key, ExecutedTradeRecord record) {
        addRecord(record.getMarket(), record);
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public boolean isPaged() {
        return paged;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getTotalPages() {
        return totalPages;
    }
}
