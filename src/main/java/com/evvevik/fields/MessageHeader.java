/*
 * Maps three header constants plus NULL to their exact key strings, and builds at class load a
 * reverse map from each string back to its constant.
 */
package com.evvevik.fields;

import java.util.HashMap;

public enum MessageHeader
{
    TYPE("type"),
    MSG_NUM("msgnum"),
    LANGUAGE("language"),
    NULL("");

    public static final HashMap<String, MessageHeader> lookup = new HashMap<>();
    static
    {
        for(MessageHeader s : values()) {
            lookup.put(s.getText(), s);
        }
    }

    private String text = null;

    private MessageHeader(String text)
    {
        this.text = text;
    }

    public String getText() { return this.text; }
}
