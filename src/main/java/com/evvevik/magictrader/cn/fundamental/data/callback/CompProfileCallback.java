/*
 * Single-method listener taking a FundamentalResponse of CompProfileResponse, the type
 * FundamentalRequestTask parses a COMP_PROFILE reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.CompProfileResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface CompProfileCallback {
    void onCompProfile(FundamentalResponse<CompProfileResponse> response);
}
