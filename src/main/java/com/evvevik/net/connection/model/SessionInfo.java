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

    public void setSide(byte side) {
        this.side = side;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
