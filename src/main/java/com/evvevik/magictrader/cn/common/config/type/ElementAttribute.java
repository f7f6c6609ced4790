/*
 * Attribute keys for configuration elements, each exposed through getKey; several attributes
 * appear twice, once in camel case and once with underscores.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum ElementAttribute {
    TYPE("type"),
    ACTION("action"),
    TARGET("target"),
    TC("tc"),
    SC("sc"),
    EN("en"),
    LINK_TC("link_tc"),
    LINK_SC("link_sc"),
    LINK_EN("link_en"),
    IMG("img"),

    // Color attributes
    BACKGROUND_COLOR("backgroundColor"),
    BUTTON_BACKGROUND_COLOR("buttonBackgroundColor"),
    BORDER_COLOR("borderColor"),
    INDICATOR_COLOR("indicatorColor"),
    FONT_COLOR("fontColor"),
    FONT_COLOR2("fontColor2"),

    // Layout and display attributes
    DISPLAY("display"),
    COLUMN("column"),
    ROW("row"),
    SOURCE("source"),
    HEIGHT("height"),

    AOS_AREA_HEIGHT("aos_area_height"),
    AOS_IMAGE_HEIGHT("aos_img_height"),

    // Underscored keys
    INDICATOR_COLOR_TAG("indicator_color"),
    DIVIDER_COLOR("divider_color"),
    TITLE_FONT_COLOR("title_font_color"),
    TIME_AND_SOURCE_FONT_COLOR("time_and_source_font_color"),
    BRIEF_CONTENT_FONT_COLOR("brief_content_font_color"),
    VIEWABLE_ROW("viewable_row"),

    BACKGROUND_COLOR_TAG("background_color"),
    FONT_COLOR_TAG("font_color"),

    LABEL_TC("label_tc"),
    LABEL_SC("label_sc"),
    LABEL_EN("label_en"),

    TARGET_TC("target_tc"),
    TARGET_SC("target_sc"),
    TARGET_EN("target_en"),

    UNKNOWN("");

    private final String key;

    ElementAttribute(String key) {
        this.key = key;
    }

    /**
     * Returns the exact key with its original case; unlike the other enums here, there is no
     * reverse lookup.
     */
    public String getKey() {
        return key;
    }
}
