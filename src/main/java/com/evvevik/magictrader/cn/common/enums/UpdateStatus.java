/*
 * Update states with no stored data, identified only by name and ordinal.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum UpdateStatus {
    FORCE_UPDATE_NOW,
    FORCE_UPDATE_TOMORROW,
    FORCE_UPDATE_COUNT_DOWN,
    UPDATE_AVAILABLE,
    UNKNOWN
}
