/*
 * Collects session attributes through setters only; this class reads none of its fields back.
 */
package com.evvevik.net.connection.model;

public final class SessionInfo {


    /**
     * Byte fields start at 0xFF, number at -1 and strings at null, so any field that is never set
     * keeps these values.
     */
    private byte subKind = (byte) 0xFF;
    private String groupId = null;
    private String symbolId = null;
    private String shortName = null;
    private String name = null;
    private byte kind = (byte) 0xFF;
    private byte state = (byte) 0xFF;
    private int number = -1;
    private String extraId = null;
    private String extraGroupId = null;

    public void setSubKind(byte subKind) {
        this.subKind = subKind;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setExtraGroupId(String extraGroupId) {
        this.extraGroupId = extraGroupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

}
