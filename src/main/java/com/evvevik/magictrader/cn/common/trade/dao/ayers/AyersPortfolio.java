package com.evvevik.magictrader.cn.common.trade.dao.ayers;

public class AyersPortfolio {
}
