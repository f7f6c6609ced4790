/*
 * Single-method listener taking a FundamentalResponse of BalSheetResponse, the type
 * FundamentalRequestTask parses a BAL_SHEET reply into.
 */
package com.evvevik.magictrader.cn.fundamental.data.callback;

import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;

public interface BalSheetCallback {
    void onBalSheet(FundamentalResponse<BalSheetResponse> response);
}
