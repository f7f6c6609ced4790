/*
 * Holds one indicator's output: its type, lists of values keyed by integer and kept in ascending
 * key order by the TreeMap, and a list of float scalars. The getters return the live collections
 * so they can be filled in place.
 */
package com.evvevik.chart.model;

import com.evvevik.chart.enums.IndicatorType;

import java.util.ArrayList;
import java.util.TreeMap;

public class IndicatorSeries {

    private IndicatorType type = null;
    private TreeMap<Integer, ArrayList<Double>> valuesByIndex = new TreeMap<Integer, ArrayList<Double>>();
    private ArrayList<Float> scalars = new ArrayList<Float>();

    public void setType(IndicatorType type) { this.type = type; }

    public IndicatorType getType() { return type; }

    public TreeMap<Integer, ArrayList<Double>> getValuesByIndex() {
        return valuesByIndex;
    }

    public ArrayList<Float> getScalars() { return scalars; }
}
