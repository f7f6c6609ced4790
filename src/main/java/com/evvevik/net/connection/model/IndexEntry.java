/*
 * Stores an id and a code string, plus a byte-keyed name map that stays null until setLabels.
 */
package com.evvevik.net.connection.model;

import java.util.HashMap;

public class IndexEntry {

    private final int id;
    private final String code;

    private HashMap<Byte, String> names = null;

    public IndexEntry(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public void setLabels(HashMap<Byte, String> names) {
        this.names = names;
    }

}
