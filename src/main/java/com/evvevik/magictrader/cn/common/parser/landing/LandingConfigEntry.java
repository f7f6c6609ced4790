/*
 * ConfigEntry tagged LANDING_CONFIG. Its value is the config URL that AppSettings holds when the
 * entry is constructed, so later settings changes do not reach it.
 */
package com.evvevik.magictrader.cn.common.parser.landing;

import com.evvevik.magictrader.cn.common.parser.ConfigEntry;
import com.evvevik.magictrader.cn.common.config.type.LandingType;
import com.evvevik.magictrader.cn.common.display.AppSettings;

public class LandingConfigEntry extends ConfigEntry {

    public LandingConfigEntry() {

        super(LandingType.LANDING_CONFIG, AppSettings.getInstance().getConfigUrl());

    }

}
