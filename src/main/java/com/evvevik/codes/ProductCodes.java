/*
 * Holds a fixed list of six integer codes, added once when the class loads.
 */
package com.evvevik.codes;

import java.util.ArrayList;

public class ProductCodes {
    public static final ArrayList<Integer> codes;
    static {
        codes = new ArrayList<>();
        codes.add(220);
        codes.add(230);
        codes.add(231);
        codes.add(240);
        codes.add(250);
        codes.add(251);
    }
}
