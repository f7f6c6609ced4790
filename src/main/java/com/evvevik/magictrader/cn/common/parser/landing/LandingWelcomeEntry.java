/*
 * ConfigEntry tagged LANDING_WELCOME. Its value is the welcome URL that AppSettings holds when the
 * entry is constructed, so later settings changes do not reach it.
 */
package com.evvevik.magictrader.cn.common.parser.landing;

import com.evvevik.magictrader.cn.common.parser.ConfigEntry;
import com.evvevik.magictrader.cn.common.config.type.LandingType;
import com.evvevik.magictrader.cn.common.display.AppSettings;

public class LandingWelcomeEntry extends ConfigEntry {

    public LandingWelcomeEntry() {

        super(LandingType.LANDING_WELCOME, AppSettings.getInstance().getWelcomeUrl());

    }

}
