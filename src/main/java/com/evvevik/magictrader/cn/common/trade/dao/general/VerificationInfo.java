/*
 * Carries a verification result: whether the user is verified, a phone number and email address,
 * and an error flag with its code and message.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

public class VerificationInfo {

    /**
     * A Boolean, so it stays null until setVerified or setVerificationRequired is called.
     */
    private Boolean verified;
    private String phoneNumber = null;
    private String emailAddress = null;
    private String errorCode = null;
    private String errorMessage = null;
    private boolean error = false;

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

    /**
     * Stores the inverse: passing true records verified as false, and passing false records it as
     * true.
     */
    public void setVerificationRequired(boolean verificationRequired) {
        this.verified = !verificationRequired;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setError(boolean value) {
        this.error = value;
    }
}
