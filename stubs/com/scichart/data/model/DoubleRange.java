// Stand-in for SciChart's (commercial, not served) com.scichart.data.model.DoubleRange.
package com.scichart.data.model;

public class DoubleRange implements IRange<Double> {

    private double min;
    private double max;

    /** An undefined range: both bounds NaN. */
    public DoubleRange() {
        this(Double.NaN, Double.NaN);
    }

    public DoubleRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Double getMin() {
        return min;
    }

    @Override
    public Double getMax() {
        return max;
    }

    @Override
    public void setMin(Double min) {
        this.min = min;
    }

    @Override
    public void setMax(Double max) {
        this.max = max;
    }

    @Override
    public DoubleRange setMinMax(Double min, Double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    @Override
    public DoubleRange setMinMaxDouble(double min, double max) {
        this.min = min;
        this.max = max;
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
    public Double getDiff() {
        return max - min;
    }

    @Override
    public boolean isDefined() {
        return !Double.isNaN(min) && !Double.isNaN(max) && min <= max;
    }

    @Override
    public String toString() {
        return "DoubleRange[" + min + ", " + max + "]";
    }
}
