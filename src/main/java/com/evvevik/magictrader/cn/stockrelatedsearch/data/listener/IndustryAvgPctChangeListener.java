/*
 * Receives each parsed industry average percent change reply on the thread running the search
 * task; null when the request threw.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.listener;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndustryAvgPctChangeResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;

public interface IndustryAvgPctChangeListener {
    void onIndustryAvgPctChange(StockSearchResponse<IndustryAvgPctChangeResponse> response);
}
