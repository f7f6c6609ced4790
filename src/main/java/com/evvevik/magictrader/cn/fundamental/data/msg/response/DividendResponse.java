/*
 * Gson-mapped holder for one dividend entry tied to a stock id. Its dates and descriptive parts
 * are kept as the server's strings, and its fields are filled by reflection, not through the
 * setters. Records like this one are the element type carried in the data list of the generic list
 * wrapper.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class DividendResponse {
    /**
     * Stays 0 when the key is absent or null, because an int field cannot hold a missing marker.
     */
    @SerializedName(value = "stock_id")
    private int stockId;

    @SerializedName(value = "announce_date")
    private String announceDate;

    /**
     * yearend, period and particular carry no annotation, so the JSON keys must match these field
     * names exactly under Gson's default naming.
     */
    private String yearend;

    private String period;

    private String particular;

    /**
     * This and the pay and ex dates are left unparsed, so ordering by them compares text and not
     * calendar dates.
     */
    @SerializedName(value = "book_close_detail")
    private String bookCloseDetail;

    @SerializedName(value = "pay_date")
    private String payDate;

    @SerializedName(value = "ex_date")
    private String exDate;

    @SerializedName(value = "last_update")
    private String lastUpdate;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getAnnounceDate() {
        return announceDate;
    }

    public void setAnnounceDate(String announceDate) {
        this.announceDate = announceDate;
    }

    public String getYearend() {
        return yearend;
    }

    public void setYearend(String yearend) {
        this.yearend = yearend;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getParticular() {
        return particular;
    }

    public void setParticular(String particular) {
        this.particular = particular;
    }

    public String getBookCloseDetail() {
        return bookCloseDetail;
    }

    public void setBookCloseDetail(String bookCloseDetail) {
        this.bookCloseDetail = bookCloseDetail;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
