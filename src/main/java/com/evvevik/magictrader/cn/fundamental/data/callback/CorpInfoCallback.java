/*
 * Single-method listener taking a FundamentalResponse of CorpInfoResponse, the type
 * FundamentalRequestTask parses a CORP_INFO reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.CorpInfoResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface CorpInfoCallback {
    void onCorpInfo(FundamentalResponse<CorpInfoResponse> response);
}
