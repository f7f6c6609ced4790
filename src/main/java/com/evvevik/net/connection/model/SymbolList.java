/*
 * A Serializable holder of an id, a list of short codes and a byte-keyed name map, exposed through
 * plain getters and setters.
 */
package com.evvevik.net.connection.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SymbolList implements Serializable {

    private final int id;

    private ArrayList<Short> codes = null;
    private HashMap<Byte, String> names = null;

    /**
     * Both collections start empty rather than null, so the getters return non-null values until a
     * setter passes null.
     */
    public SymbolList(int id) {
        this.id = id;
        this.codes = new ArrayList<Short>();
        this.names = new HashMap<Byte, String>();
    }

    public ArrayList<Short> getCodes() {
        return codes;
    }

    public void setCodes(ArrayList<Short> codes) {
        this.codes = codes;
    }

    public HashMap<Byte, String> getNames() {
        return names;
    }

    public void setNames(HashMap<Byte, String> names) {
        this.names = names;
    }

}
