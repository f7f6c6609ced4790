package com.evvevik.magictrader.cn.common.trade.dao.general;

public class CashStatementList {
}
