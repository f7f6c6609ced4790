package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

/**
 * Enumeration for all available Menu Header ID with menu ID declared as key
 */
public enum MenuId {
    /**
     * Ids are not contiguous because 3, 4 and 7 are unused, so fromId(3) returns UNKNOWN.
     */
    MAIN_ACTIVITY_MARKET_MENU(1),
    WATCHLIST_MENU(2),
    NEWS_MENU(5),
    MORE_MENU(6),
    CMS_MENU(8),
    UNKNOWN(-1);

    private final int menuId;

    MenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * Get the correct enum
     *
     * @param id - integer of the Menu ID
     * @return enum
     */
    public static MenuId fromId(int id) {
        for (MenuId menu : values()) {
            if (menu.menuId == id) {
                return menu;
            }
        }

        return UNKNOWN;
    }

    /**
     * Encode the enum
     *
     * @return encoded value
     */
    public String getEncodedId() {
        // The decimal text of the id is hashed, so NEWS_MENU hashes "5". Changing an id changes
        // its encoded form.
        return Sha256.sha256Hex(String.valueOf(menuId).getBytes());
    }

    /**
     * Get the corresponding enum with given encoded value
     *
     * @param encodedId - encoded enum
     * @return enum
     */
    public static MenuId fromEncodedId(String encodedId) {
        for (MenuId menu : values()) {
            String menuId = Sha256.sha256Hex(String.valueOf(menu.menuId).getBytes());
            if(menuId.equals(encodedId)) {
                return menu;
            }
        }

        return UNKNOWN;
    }
}
