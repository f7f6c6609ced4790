/*
 * Callback that ListenerRegistry calls with each hot-stocks response it is asked to deliver.
 */
package com.evvevik.magictrader.cn.listener;

import com.evvevik.magictrader.cn.response.HotStocksResponse;

public interface HotStocksListener {

    public void onResponse(HotStocksResponse response);
}
