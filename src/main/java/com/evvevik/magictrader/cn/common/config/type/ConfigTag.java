/*
 * Element tag names for the configuration document, mapped both ways through getTagName and
 * fromTagName.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum ConfigTag {
    // CompanySettings element structure tags
    COMPANY_SETTING("CompanySettings"),
    SETTINGS("Settings"),
    COMPANY("Company"),
    MAIN_PAGE("MainPage"),
    LOGIN_PAGE("LoginPage"),
    LAST_UPDATE("LastUpdate"),
    BROKER_ID("BrokerId"),
    ITEM_LIST("ItemList"),
    ITEM("Item"),
    SUB_ITEM("SubItem"),
    SHOW("Show"),
    MSG_EN("MsgEN"),
    MSG_SC("MsgSC"),
    MSG_TC("MsgTC"),

    // Other element tags
    CONFIG("config"),
    MAIN_PAGE_LAYOUT("main_page_layout"),
    LAST_UPDATE_TAG("last_update"),
    BROKER_ID_TAG("broker_id"),
    SUB_ITEM_TAG("sub_Item"),

    UNKNOWN("");

    private final String tagName;

    ConfigTag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Case-insensitive, first-match scan: "subitem" returns SUB_ITEM while "sub_item" returns
     * SUB_ITEM_TAG, because the underscore keeps the names apart; null or unlisted names return
     * UNKNOWN.
     */
    public static ConfigTag fromTagName(String tagName) {
        for (ConfigTag tag : values()) {
            if (tag.tagName.equalsIgnoreCase(tagName)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
