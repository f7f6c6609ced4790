/*
 * Callback contract that passes a DisplayMode value to its implementer.
 */
package com.evvevik.magictrader.cn.common.callback;

import com.evvevik.magictrader.cn.common.enums.DisplayMode;

public interface DataCallback {
    public void onData(DisplayMode mode);
}
