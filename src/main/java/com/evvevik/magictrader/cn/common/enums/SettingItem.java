/*
 * Setting items numbered 1 to 6; UNKNOWN is declared first, so its ordinal is 0 but its id is -1.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum SettingItem {
    UNKNOWN(-1),
    SETTING_LANG(1),
    SETTING_NUMBERICE_THEME(2),
    SETTING_SAVE_USERNAME(3),
    SETTING_RESET_PWD(4),
    SETTING_FORCE_RESET_PWD(5),
    SETTING_BIND_DEVICE(6);

    private final int settingId;

    SettingItem(int settingId) {
        this.settingId = settingId;
    }
}
