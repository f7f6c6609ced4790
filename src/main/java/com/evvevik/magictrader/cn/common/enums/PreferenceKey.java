/*
 * Keys for stored preferences, each built once from the application package name, a dot and a key
 * name. getFullKey returns that string and getEncodedKey its hash. A constant therefore yields the
 * same stored key for as long as the package name stays the same.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.app.BaseApplication;

public enum PreferenceKey {
    PREFIX_BEFORE_LOGIN("PREFIX_BEFORE_LOGIN"),
    PREFIX_AFTER_LOGIN("PREFIX_AFTER_LOGIN"),
    APP_IS_KILLED("APP_IS_KILLED"),
    ENERGY_OPTIMIZE_REMINDER("ENERGY_OPTIMIZE_REMINDER"),
    LAST_SHOWN_ACTIVITY("LAST_SHOWN_ACTIVITY"),
    LOCAL_WATCHLIST("LOCAL_WATCHLIST"),
    LAST_LOCAL_WATCHLIST_ID("LAST_LOCAL_WATCHLIST_ID"),
    DEFAULT_WATCHLIST("DEFAULT_WATCHLIST"),
    WATCHLIST_TAG_FREQ_LIST("WATCHLIST_TAG_FREQ_LIST"),
    WATCHLIST_TAG_DEFAULT_LIST("WATCHLIST_TAG_DEFAULT_LIST"),
    LANDSCAPE_WATCHLIST_HEADER("LANDSCAPE_WATCHLIST_HEADER"),
    RECENT_SEARCH_LIST("RECENT_SEARCH_LIST"),
    /**
     * Here the constant name and the stored text differ, as with PUSH_DEVICE_TOKEN and the
     * SharePreferenceKey-prefixed keys. Renaming a constant keeps its stored key, but editing the
     * string makes reads miss values saved under the old key.
     */
    QUOTE_MAIN_MARKET_SETTING("QUOTE_MAIN_MARKET_SETTING_FRAGMENT"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK("QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT("QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC("QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX("QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_US_STOCK("QUOTE_RELATED_TAB_BAR_ITEM_LIST_US_STOCK"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_STOCK("QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_STOCK"),
    QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_INDEX("QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_INDEX"),
    WEB_SESSION("WEB_SESSION"),
    NEWS_CONTENT_FONT_SIZE("NEWS_CONTENT_FONT_SIZE"),
    NEWS_FILTER("NEWS_FILTER"),
    LOGIN_ID("LOGIN_ID"),
    TRADE_ORDER_NO_CONFIRMATION("TRADE_ORDER_NO_CONFIRMATION"),
    CHART_SETTING("CHART_SETTING"),
    KEY_PREVIOUS_INSTRUMENT_FILE_NAME("SharePreferenceKey.KEY_PREVIOUS_INSTRUMENT_FILE_NAME"),
    KEY_PREVIOUS_ERROR_MSG_FILE_NAME("SharePreferenceKey.KEY_PREVIOUS_ERROR_MSG_FILE_NAME"),
    DEVICE_FINGERPRINT("DEVICE_FINGERPRINT"),
    PUSH_DEVICE_TOKEN("BIND_DEVICE_TOKEN"),
    ENABLE_PUSH_NOTIFICATION("ENABLE_PUSH_NOTIFICATION"),
    OAUTH_INFO("OAUTH_INFO"),
    LANDING_BANNER_TIMESTAMP("LANDING_BANNER_TIMESTAMP"),
    UNKNOWN("");

    private final String fullKey;

    // The full key is the key name prefixed with the application-wide prefix
    PreferenceKey(String keyName) {
        // Runs once per constant when the enum class is first initialized, so
        // BaseApplication.packageName must be set by then; a null value would be joined as the
        // text "null".
        fullKey = BaseApplication.packageName + "." + keyName;
    }

    public String getFullKey() {
        return this.fullKey;
    }

    public String getEncodedKey() {
        // Hashes the full key, package prefix included, so builds with different package names
        // produce different encoded keys.
        return Sha256.sha256Hex(this.fullKey.getBytes());
    }
}
