package com.evvevik.magictrader.cn.common.enums;

/**
 * Command enum to distinguish what is the response content and how to handle
 */
public enum JsCommand {
    /**
     * Codes must stay unique, because fromCode returns the first constant that matches.
     */
    JS_CHANGE_PAGE_TARGET_PAGE(1),
    JS_CHANGE_PAGE_JSON(2),
    JS_LOAD_DATA_JSON(3),
    JS_DEFAULT_BLANK_JSON(4),
    JS_STOCK_ID_JSON(5),
    JS_SECTOR_JSON(6),
    JS_CONTANER_JSON(7),
    JS_BONDS_JSON(8),
    JS_TORANK_SETTING_JSON(9),
    JS_TORANK_DESP_JSON(10),
    JS_SECTOR_ID_JSON(11),
    JS_SECTOR_DESP_JSON(12),
    JS_FUNDAMENTAL_DATA_TYPE_JSON(13),
    JS_FUNDAMENTAL_REPORT_TYPE_JSON(14),
    JS_MARKET_JSON(15),
    UNKNOWN(-1);

    private final int code;

    JsCommand(int code) {
        this.code = code;
    }

    /**
     * Get the corresponding enum
     * @param code - int representation of the command
     * @return enum
     */
    public static JsCommand fromCode(int code) {
        // This is a linear scan. Any unlisted code, including 0, yields UNKNOWN rather than null.
        for (JsCommand type : values()) {
            if (type.code == code) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
