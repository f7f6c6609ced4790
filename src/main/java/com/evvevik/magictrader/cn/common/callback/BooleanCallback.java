/*
 * Callback contract that reports one boolean result to its implementer.
 */
package com.evvevik.magictrader.cn.common.callback;

public interface BooleanCallback {
    public void onResult(boolean result);
}
