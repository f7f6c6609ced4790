package com.evvevik.chart.model2;

/**
 * Groups several {@link SeriesData} sets with their counts and display
 * settings.
 */
public class ChartSnapshot {

    /**
     * Unlike the model classes around it, these fields take Java defaults: 0 for numbers and null
     * for each SeriesData. No -1 or NaN marks them unset.
     */
    private int sequence;

    private SeriesData primary;

    private int count;

    private SeriesData secondary;

    private int depth;

    private SeriesData overlay;

    /**
     * Only count, depth, overlay and reference can be read back.
     */
    private SeriesData reference;

    private byte mode;

    private int isStatic;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPrimary(SeriesData primary) {
        this.primary = primary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSecondary(SeriesData secondary) {
        this.secondary = secondary;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public SeriesData getOverlay() {
        return overlay;
    }

    public void setOverlay(SeriesData overlay) {
        this.overlay = overlay;
    }

    public SeriesData getReference() {
        return reference;
    }

    public void setReference(SeriesData reference) {
        this.reference = reference;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setColumns(int isStatic) {
        this.isStatic = isStatic;
    }

}
