/*
 * Gson-mapped holder for one company's reference record: listed advisers, contact details, sector
 * text and an update marker, all stored as raw strings except the numeric stock id. Gson fills the
 * private fields straight from JSON and does not call the setters. Annotated fields take the
 * snake_case key named in the annotation, and the rest use their own field name as the key.
 * Nothing here checks, parses or normalises the values.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class CorpInfoResponse {
    /**
     * The id is a primitive int with no initialiser, so a payload without "stock_id", or with it
     * set to null, leaves it at 0 and not at a marker value.
     */
    @SerializedName(value = "stock_id")
    private int stockId;

    @SerializedName(value = "share_holder")
    private String shareHolder;

    /**
     * With no annotation, Gson's default naming reads this from the JSON key "director". Renaming
     * the field changes the expected key too, and the same holds for banker, solicitor, auditor,
     * sector, office, website and email.
     */
    private String director;

    @SerializedName(value = "comp_sect")
    private String compSect;

    private String banker;

    private String solicitor;

    private String auditor;

    private String sector;

    private String office;

    /**
     * The JSON key is fixed by the annotation, so the field and its accessors can be renamed
     * freely. Changing the annotation string would silently leave this field null for every
     * payload.
     */
    @SerializedName(value = "share_registar")
    private String shareRegistar;

    private String website;

    private String email;

    @SerializedName(value = "tel_no")
    private String telNo;

    @SerializedName(value = "fax_no")
    private String faxNo;

    /**
     * Kept as the server's text with no date parsing, so callers must parse or compare it
     * themselves.
     */
    @SerializedName(value = "last_update")
    private String lastUpdate;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getShareHolder() {
        return shareHolder;
    }

    public void setShareHolder(String shareHolder) {
        this.shareHolder = shareHolder;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCompSect() {
        return compSect;
    }

    public void setCompSect(String compSect) {
        this.compSect = compSect;
    }

    public String getBanker() {
        return banker;
    }

    public void setBanker(String banker) {
        this.banker = banker;
    }

    public String getSolicitor() {
        return solicitor;
    }

    public void setSolicitor(String solicitor) {
        this.solicitor = solicitor;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getShareRegistar() {
        return shareRegistar;
    }

    public void setShareRegistar(String shareRegistar) {
        this.shareRegistar = shareRegistar;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
