package com.evvevik.trading.codes;

public class OrderStatusReason {
}
