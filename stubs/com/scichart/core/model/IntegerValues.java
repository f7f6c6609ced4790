// Stand-in for SciChart's (commercial, not served) com.scichart.core.model.IntegerValues: a
// growable list of primitive ints (used for palette colours and point indices).
package com.scichart.core.model;

import java.util.Arrays;

public class IntegerValues {

    private int[] items = new int[0];
    private int size = 0;

    public int size() {
        return size;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[index];
    }

    public void add(int value) {
        setSize(size + 1);
        items[size - 1] = value;
    }

    public void clear() {
        size = 0;
    }

    /** Grows or shrinks the list; the backing array may be longer than the size. */
    public void setSize(int newSize) {
        if (newSize > items.length) {
            items = Arrays.copyOf(items, Math.max(newSize, items.length * 2));
        }
        size = newSize;
    }

    /** The backing array itself: writes go straight into the list. */
    public int[] getItemsArray() {
        return items;
    }
}
