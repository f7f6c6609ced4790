// Stand-in for SciChart's (commercial, not served) com.scichart.data.model.IntegerRange: a range
// of point indices.
package com.scichart.data.model;

public class IntegerRange implements IRange<Integer> {

    private int min;
    private int max;

    public IntegerRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Integer getMin() {
        return min;
    }

    @Override
    public Integer getMax() {
        return max;
    }

    @Override
    public void setMin(Integer min) {
        this.min = min;
    }

    @Override
    public void setMax(Integer max) {
        this.max = max;
    }

    @Override
    public IntegerRange setMinMax(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    @Override
    public IntegerRange setMinMaxDouble(double min, double max) {
        this.min = (int) min;
        this.max = (int) max;
        return this;
    }

    @Override
    public double getMinAsDouble() {
        return min;
    }

    @Override
    public double getMaxAsDouble() {
        return max;
    }

    @Override
    public Integer getDiff() {
        return max - min;
    }

    @Override
    public boolean isDefined() {
        return min <= max;
    }
}
