package com.evvevik.magictrader.cn.common.trade.dao;

public class Holiday {
}
