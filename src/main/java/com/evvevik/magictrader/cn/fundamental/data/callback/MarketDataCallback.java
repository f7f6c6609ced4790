/*
 * Single-method listener taking a FundamentalResponse of MarketDataResponse, the type
 * FundamentalRequestTask parses a MARKET_DATA reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.MarketDataResponse;

public interface MarketDataCallback {
    void onMarketData(FundamentalResponse<MarketDataResponse> response);
}
