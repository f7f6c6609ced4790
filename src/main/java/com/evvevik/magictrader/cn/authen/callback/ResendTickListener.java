package com.evvevik.magictrader.cn.authen.callback;

/**
 * Callback for a resend countdown tick with the time remaining.
 */
public interface ResendTickListener {

	public void onTick3(int seconds);
}
