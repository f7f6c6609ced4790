/*
 * Single-method listener taking a FundamentalResponse of CashFlowResponse, the type
 * FundamentalRequestTask parses a CASH_FLOW reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.CashFlowResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface CashFlowCallback {
    void onCashFlow(FundamentalResponse<CashFlowResponse> response);
}
