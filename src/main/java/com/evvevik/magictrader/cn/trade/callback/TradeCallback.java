/*
 * Declares one callback that receives loaded order statuses with an operation code and a
 * sub-record flag.
 */
package com.evvevik.magictrader.cn.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;

import java.util.ArrayList;

public interface TradeCallback {

    public void onTradesLoaded(byte operationCode, boolean isSubRecordFlag, ArrayList<OrderStatus> checksumSet);
}
