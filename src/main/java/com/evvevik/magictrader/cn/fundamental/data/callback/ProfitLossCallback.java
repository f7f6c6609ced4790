/*
 * Single-method listener taking a FundamentalResponse of ProfitLossResponse, the type
 * FundamentalRequestTask parses a PROFIT_LOSS reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.ProfitLossResponse;

public interface ProfitLossCallback {
    void onProfitLoss(FundamentalResponse<ProfitLossResponse> response);
}
