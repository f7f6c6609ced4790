/*
 * Adds to TFAAuthInformation a token field, which setSecondAuthSetting fills with the given
 * setting.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;

public class EBrokerSecondAuthenInformation extends TFAAuthInformation {

    private String authenToken = null;

    public void setSecondAuthSetting(String secondAuthSetting) {
        this.authenToken = secondAuthSetting;
    }
}
