/*
 * Callback that receives the LandingType whose configuration is ready.
 */
package com.evvevik.magictrader.cn.common.listener2;

import com.evvevik.magictrader.cn.common.config.type.LandingType;

public interface ConfigListener {

    void onConfigReady(LandingType type);

}
