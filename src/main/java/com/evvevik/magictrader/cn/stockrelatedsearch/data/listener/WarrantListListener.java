/*
 * Receives each parsed warrant list reply on the thread running the search task; null if the
 * request threw an exception.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.listener;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;

public interface WarrantListListener {
    void onWarrantList(StockSearchResponse<WarrantListResponse> response);
}
