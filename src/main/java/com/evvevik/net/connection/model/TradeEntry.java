/*
 * Stores an id and a code string, plus a byte-keyed name map that stays null until setLabels.
 */
package com.evvevik.net.connection.model;

import java.util.HashMap;

public class TradeEntry {

    private final int id;
    private final String code;

    private HashMap<Byte, String> names = null;

    public TradeEntry(int id, String code) {
        this.code = code;
        this.id = id;

    }

    public void setLabels(HashMap<Byte, String> names) {
        this.names = names;
    }

}
