/*
 * Single-method listener taking a FundamentalResponse of FinRatioResponse, the type
 * FundamentalRequestTask parses a FIN_RATIO reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.FinRatioResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface FinRatioCallback {
    void onFinRatio(FundamentalResponse<FinRatioResponse> response);
}
