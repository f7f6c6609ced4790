package com.evvevik.magictrader.cn.common.enums;

public enum FontSize {
    /**
     * EXTRA_SMALL and UNKNOWN share an empty suffix, so the suffix alone cannot tell them apart.
     */
    EXTRA_SMALL(0, ""),
    SMALL(1, "s"),
    MEDIUM(2, "m"),
    LARGE(3, "l"),
    EXTRA_LARGE(4, "xl"),
    HUGE(5, "xxl"),
    UNKNOWN(-1, "");

    private final int sizeId;
    private final String suffix;

    FontSize(int sizeId, String suffix) {
        this.sizeId = sizeId;
        this.suffix = suffix;
    }

    /**
     * Get the size id
     * @return size id, -1 for UNKNOWN
     */
    public int getValue() {
        return this.sizeId;
    }

    /**
     * Get the size suffix
     * @return suffix string
     */
    public String getSuffix() {
        return this.suffix;
    }
}
