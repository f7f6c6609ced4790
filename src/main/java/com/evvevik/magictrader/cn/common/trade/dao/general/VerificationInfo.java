package com.evvevik.magictrader.cn.common.trade.dao.general;

public class VerificationInfo {

    /**
     * A Boolean, so null means unset and differs from false; unboxing it unchecked throws
     * NullPointerException.
     */
    private Boolean verified;
    private String phoneNumber = null;
    private String emailAddress = null;

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
