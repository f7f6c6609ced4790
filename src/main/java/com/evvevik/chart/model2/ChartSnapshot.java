/*
 * Groups four SeriesData slots (primary, secondary, overlay and reference) with three counts, a
 * period and a mode byte in one mutable holder. Each setter stores the reference it gets without
 * checks or copies, so the caller and this snapshot share the same SeriesData and its lists.
 */
package com.evvevik.chart.model2;

/**
 * Groups several {@link SeriesData} sets with their counts and display
 * settings.
 */
public class ChartSnapshot {

    /**
     * Defaults to 0, and nothing here ties it to the size of primary's lists.
     */
    private int primaryCount;

    private SeriesData primary;

    private int count;

    private SeriesData secondary;

    private int period;

    private SeriesData overlay;

    /**
     * Only count, period, overlay and reference can be read back.
     */
    private SeriesData reference;

    /**
     * Defaults to 0, unlike the -1 used for unset bytes elsewhere in this package.
     */
    private byte mode;

    private int secondaryCount;

    public void setPrimaryCount(int primaryCount) {
        this.primaryCount = primaryCount;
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

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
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

    public void setSecondaryCount(int secondaryCount) {
        this.secondaryCount = secondaryCount;
    }

}
