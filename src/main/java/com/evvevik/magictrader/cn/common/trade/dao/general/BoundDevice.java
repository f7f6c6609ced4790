package com.evvevik.magictrader.cn.common.trade.dao.general;

/**
 * A device bound to the trading account, as the broker lists it. After a removal request the
 * failed flag, error code and error message tell how it went.
 */
public class BoundDevice
{
    private String deviceId = null;
    private String deviceName = null;
    private String bindTime = null;
    private String deviceInfo = null;
    private String os = null;
    private String model = null;
    private boolean failed = false;
    private int errorCode = 0;
    private String errorMessage = null;


    public BoundDevice()
    {

    }


    public String getDeviceId()
    {
        return deviceId;
    }


    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }


    public String getDeviceName()
    {
        return deviceName;
    }


    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }


    public String getBindTime()
    {
        return bindTime;
    }


    public void setBindTime(String bindTime)
    {
        this.bindTime = bindTime;
    }


    public String getDeviceInfo()
    {
        return deviceInfo;
    }


    public void setDeviceInfo(String deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }


    public String getOs()
    {
        return os;
    }


    public void setOs(String os)
    {
        this.os = os;
    }


    public String getModel()
    {
        return model;
    }


    public void setModel(String model)
    {
        this.model = model;
    }


    public boolean isFailed()
    {
        return failed;
    }


    public void setFailed(boolean failed)
    {
        this.failed = failed;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }


    public String getErrorMessage()
    {
        return errorMessage;
    }


    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
