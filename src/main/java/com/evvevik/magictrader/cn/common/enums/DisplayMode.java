/*
 * Display modes for the bid/ask queue, transaction log and broker queue views, each carrying a
 * name and a row setting. The name leaves the enum only in encoded form through
 * getEncodedModeName. fromEncodedModeName turns that encoded string back into the constant by
 * re-encoding every name and comparing.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

public enum DisplayMode {
    BID_ASK_QUEUE_MODE_ONE_ROW("BID_ASK_QUEUE_MODE_ONE_ROW", "1"),
    BID_ASK_QUEUE_MODE_FIVE_ROW("BID_ASK_QUEUE_MODE_FIVE_ROW", "5"),
    BID_ASK_QUEUE_MODE_TEN_ROW("BID_ASK_QUEUE_MODE_TEN_ROW", "10"),
    TRAN_LOG_MODE_THREE_ROW("TRAN_LOG_MODE_THREE_ROW", "3"),
    TRAN_LOG_MODE_FIVE_ROW("TRAN_LOG_MODE_FIVE_ROW", "5"),
    TRAN_LOG_MODE_TEN_ROW("TRAN_LOG_MODE_TEN_ROW", "10"),
    TRAN_LOG_MODE_TWENTY_ROW("TRAN_LOG_MODE_TWENTY_ROW", "20"),
    BROKER_QUEUE_MODE_FIVE_ROW("BROKER_QUEUE_MODE_FIVE_ROW", "5"),
    BROKER_QUEUE_MODE_TWENTY_ROW("BROKER_QUEUE_MODE_TWENTY_ROW", "20"),
    BROKER_QUEUE_MODE_FORTY_ROW("BROKER_QUEUE_MODE_FORTY_ROW", "40"),
    BROKER_QUEUE_MODE_MULTI_COLUMN("BROKER_QUEUE_MODE_MULTI_COLUMN", "M"),
    UNKNOWN("UNKNOWN", "");

    private final String modeName;
    /**
     * Kept as text rather than a number because MULTI_COLUMN uses "M". Values repeat across groups
     * ("5" appears three times), so the row setting alone cannot identify a mode.
     */
    private final String displayRows;

    DisplayMode(String modeName, String displayRows) {
        this.modeName = modeName;
        this.displayRows = displayRows;
    }

    public String getDisplayRows() {
        return displayRows;
    }

    /**
     * Get the encoded mode name
     *
     * @return encoded mode name
     */
    public String getEncodedModeName() {
        return Sha256.sha256Hex(modeName.getBytes());
    }

    /**
     * Get the corresponding enum from the encoded mode name
     *
     * @param encodedModeName encoded mode name
     * @return Display Mode enum
     */
    public static DisplayMode fromEncodedModeName(String encodedModeName) {
        for (DisplayMode displayMode : values()) {
            // Re-encodes each constant's name on every call, up to 12 hash computations for a
            // miss. This must stay identical to getEncodedModeName, or encoded names stop mapping
            // back.
            if (Sha256.sha256Hex(displayMode.modeName.getBytes()).equals(encodedModeName)) {
                return displayMode;
            }
        }

        // Returned for any string that is no constant's encoded name, including null.
        return UNKNOWN;
    }
}
