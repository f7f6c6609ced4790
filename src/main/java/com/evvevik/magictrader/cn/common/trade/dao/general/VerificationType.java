/*
 * Verification methods, each with a fixed integer code from getCode(); the codes skip 2, and NONE
 * uses 9999.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

public enum VerificationType {
    SECOND_PWD(0), SMS(1), 
    EMAIL(3), TOTP(4),
    PUSH(5), PUSH_VERIFY_CODE(6), SMS_VERIFY_CODE(7), EMAIL_VERIFY_CODE(8),
    DOB(9), SMS_SELECTION(10), PUSH_SELECTION(11),
    
    TOTP_AYERS(12),

    NONE(9999);

    private final int code;

    VerificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
