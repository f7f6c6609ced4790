/*
 * Two landing modes with no attached codes or lookup method.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum LandingType {
    LANDING_CONFIG,
    LANDING_WELCOME
}
