package com.evvevik.magictrader.cn.common.config.model;

import java.util.ArrayList;

/**
 * One logical block in the main page.
 */
public class LayoutSection {
    /** Section label */
    private String label = null;

    /** Order index within the page */
    private int index = -1;

    /** Number of children in this section */
    private int count = 0;

    /** Components owned by this section, in order */
    private ArrayList<ComponentItem> items = new ArrayList<>();

    // === Setters (for parser) ===

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns -1 until the parser sets an index.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void addItem(ComponentItem item) {
        this.items.add(item);
    }

    /**
     * Stored as given; it is neither derived from nor checked against the items list.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
