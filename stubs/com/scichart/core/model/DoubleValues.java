// Stand-in for SciChart's (commercial, not served) com.scichart.core.model.DoubleValues: a
// growable list of primitive doubles.
package com.scichart.core.model;

import java.util.Arrays;

public class DoubleValues {

    private double[] items = new double[0];
    private int size = 0;

    public DoubleValues() {
    }

    public DoubleValues(double[] values) {
        add(values);
    }

    public int size() {
        return size;
    }

    public double get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[index];
    }

    public void add(double value) {
        setSize(size + 1);
        items[size - 1] = value;
    }

    public void add(double[] values) {
        int start = size;
        setSize(size + values.length);
        System.arraycopy(values, 0, items, start, values.length);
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
    public double[] getItemsArray() {
        return items;
    }
}
