package com.evvevik.magictrader.cn.common.trade.dao.general;

/**
 * An order record pushed by the Ayers order stream (TwoFactorListener.onOrderRecord); the gateway
 * transport in this app delivers none.
 */
public class OrderUpdateRecord {
}
