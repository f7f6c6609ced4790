/*
 * Callback contract with a single no-argument notification method.
 */
package com.evvevik.magictrader.cn.common.callback;

public interface ActionListener {
    public void onAction();
}
