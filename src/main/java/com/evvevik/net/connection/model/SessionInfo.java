package com.evvevik.net.connection.model;

public final class SessionInfo {


    private byte side = (byte) 0xFF;
    private String account = null;
    private String symbol = null;
    private String venue = null;
    private String currency = null;
    private byte kind = (byte) 0xFF;
    private byte status = (byte) 0xFF;
    private int quantity = -1;
    private String clientId = null;
    private String reference = null;

    public void setSubKind(byte side) {
        this.side = side;
    }

    public void setShortName(String venue) {
        this.venue = venue;
    }

    public void setName(String currency) {
        this.currency = currency;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setState(byte status) {
        this.status = status;
    }

    public void setNumber(int quantity) {
        this.quantity = quantity;
    }

    public void setExtraId(String clientId) {
        this.clientId = clientId;
    }

    public void setExtraGroupId(String reference) {
        this.reference = reference;
    }

    public void setGroupId(String account) {
        this.account = account;
    }

    public void setSymbolId(String symbol) {
        this.symbol = symbol;
    }

}
