/*
 * Receives each parsed SECTOR_DESP reply on the thread running the search task, or null if the
 * request threw.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.listener;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.SectorDespResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;

public interface SectorDespListener {
    void onSectorDesp(StockSearchResponse<SectorDespResponse> response);
}
