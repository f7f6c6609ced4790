/*
 * Holds a fixed code and text, an enabled flag that starts true and a byte-keyed name map that
 * stays null until setLabels.
 */
package com.evvevik.net.connection.model;

import java.util.HashMap;

public class StatusEntry {

    private final int code;
    private final String text;

    private HashMap<Byte, String> names = null;
    private boolean enabled = true;

    public StatusEntry(int code, String text) {
        this.code = code;
        this.text = text;

    }

    public void setLabels(HashMap<Byte, String> names) {
        this.names = names;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * getNumber and getName return the same code and text as getCode and getText.
     */
    public int getNumber() {
        return code;
    }

    public String getName() {
        return text;
    }
}
