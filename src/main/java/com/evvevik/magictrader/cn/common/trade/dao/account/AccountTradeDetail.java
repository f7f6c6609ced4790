package com.evvevik.magictrader.cn.common.trade.dao.account;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

/**
 * Order record with six extra free-form detail strings. Each starts null and is stored exactly as
 * given, with no checks or trimming.
 */
public class AccountTradeDetail extends OrderRecordBase {

    private String detail1 = null;
    private String detail2 = null;
    private String detail3 = null;
    private String detail4 = null;
    private String detail5 = null;
    private String detail6 = null;

    public AccountTradeDetail(BrokerType brokerType) {
        super(brokerType);
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getDetail3() {
        return detail3;
    }

    public void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    public String getDetail4() {
        return detail4;
    }

    public void setDetail4(String detail4) {
        this.detail4 = detail4;
    }

    public String getDetail5() {
        return detail5;
    }

    public void setDetail5(String detail5) {
        this.detail5 = detail5;
    }

    public String getDetail6() {
        return detail6;
    }

    public void setDetail6(String detail6) {
        this.detail6 = detail6;
    }
}
