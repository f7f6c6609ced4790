package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Order list listener, as the trade main screen names it.
 */
public interface OrderRecordStoreListener extends SResultListener
{
}
