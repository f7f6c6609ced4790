/*
 * Single-method listener taking a FundamentalResponse of DividendResponse, the type
 * FundamentalRequestTask parses a DIVIDEND reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.DividendResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface DividendCallback {
    void onDividend(FundamentalResponse<DividendResponse> response);
}
