/*
 * Holds a numeric code, a text and three flags fixed at construction, plus a byte-keyed label map
 * that stays null until setLabels; only code and text have getters.
 */
package com.evvevik.net.connection.model;

import java.util.HashMap;

public class BookEntry {

    private final int code;
    private final String text;
    private final boolean alt1;
    private final boolean alt2;
    private final boolean alt3;

    private HashMap<Byte, String> names = null;

    public BookEntry(int code, String text, boolean alt1, boolean alt2, boolean alt3) {
        this.code = code;
        this.text = text;
        this.alt1 = alt1;
        this.alt2 = alt2;
        this.alt3 = alt3;
    }

    public void setLabels(HashMap<Byte, String> names) {
        this.names = names;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
