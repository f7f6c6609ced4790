package com.evvevik.magictrader.cn.common.trade.dao.ipo;

public class IPOList {
}
