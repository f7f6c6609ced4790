/*
 * Holds the state of one verification step (type, allowed methods, destination, retry counters,
 * token, code, reference, timestamps and status flags) and carries it between Android components
 * as a Parcelable. The parcel constructor reads fields in the order writeToParcel writes them, so
 * both must change together. Several alias setters write into the same fields as the plain ones;
 * for example setDestination and setAuthKey both fill phoneNo.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class TFAAuthInformation implements Parcelable
{
    private VerificationType authType = null;

    private ArrayList<Integer> authMethods = null;
    private String deviceId = null;
    private String phoneNo = null;

    /**
     * Both counters start at -1, and setAuthTimeout also writes retryCount.
     */
    private int retryCount = -1;
    private int maxRetries = -1;
    private String token = null;

    private LinkedHashMap<String, String> extraParams = null;
    private String verifyCode = null;

    private String reference = null;
    private boolean registered = false;
    private boolean verified = false;

    private Date createdAt = null;
    private Date expiresAt = null;
    private boolean locked = false;
    private boolean skipped = false;

    private String note = null;

    private String maskedDestination = null;

    private int codeLength = 0;

    private String expiry = null;

    public TFAAuthInformation()
    {
    }

    public void setAuthMethods(ArrayList<Integer> methodList)
    {
        this.authMethods = methodList;
    }

    public VerificationType getAuthType()
    {
        return authType;
    }

    public void setAuthType(VerificationType authType)
    {
        this.authType = authType;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getPhoneNo()
    {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo)
    {
        this.phoneNo = phoneNo;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setMaxRetries(int maxRetries)
    {
        this.maxRetries = maxRetries;
    }

    public void setExtraParams(LinkedHashMap<String, String> extraParams)
    {
        this.extraParams = extraParams;
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }

    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setExpiresAt(Date expiresAt)
    {
        this.expiresAt = expiresAt;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public void setRegistered(boolean registered)
    {
        this.registered = registered;
    }

    public void setVerifyCode(String verifyCode)
    {
        this.verifyCode = verifyCode;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Reads in the order writeToParcel writes; any change on one side must be matched on the
     * other.
     */
    protected TFAAuthInformation(Parcel in)
    {
        int authTypeInt = in.readInt();
        // The type travels as its ordinal, with -1 for null; the array lookup throws if the number
        // is out of range, and reordering the VerificationType constants changes which constant an
        // ordinal maps to.
        authType = (authTypeInt != -1) ? VerificationType.values()[authTypeInt] : null;

        // The list is created before readList fills it, so the field gets a new list rather than
        // the object that was written.
        authMethods = new ArrayList<>();
        in.readList(authMethods, Integer.class.getClassLoader());

        deviceId = in.readString();
        phoneNo = in.readString();
        retryCount = in.readInt();
        maxRetries = in.readInt();
        token = in.readString();
        // The map travels as a Serializable, and the cast expects the object read back to be a
        // LinkedHashMap.
        extraParams = (LinkedHashMap)in.readSerializable();
        verifyCode = in.readString();
        reference = in.readString();
        // registered and verified travel as Y or N; anything but Y reads as false.
        registered = "Y".equals(in.readString());
        verified = "Y".equals(in.readString());

        try
        {
            long value = in.readLong();
            // Only positive values become a Date, so the -1 written for null comes back as null; a
            // date at or before the epoch also comes back null, e.g. new Date(0) writes 0 and
            // reads back as null.
            createdAt = (value > 0) ? new Date(value) : null;
        }
        catch (Exception ignore)
        {
        }

        try
        {
            long value = in.readLong();
            expiresAt = (value > 0) ? new Date(value) : null;
        }
        catch (Exception ignore)
        {
        }

        // locked and skipped travel as the text true or false rather than Y/N; Boolean.valueOf
        // ignores case and gives false for any other text or null.
        locked = Boolean.valueOf(in.readString());
        skipped = Boolean.valueOf(in.readString());
        note = in.readString();
        maskedDestination = in.readString();
        codeLength = in.readInt();
        expiry = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt((authType != null) ? authType.ordinal() : -1);
        dest.writeList(authMethods);
        dest.writeString(deviceId);
        dest.writeString(phoneNo);
        dest.writeInt(retryCount);
        dest.writeInt(maxRetries);
        dest.writeString(token);
        dest.writeSerializable(extraParams);
        dest.writeString(verifyCode);
        dest.writeString(reference);
        dest.writeString(registered ? "Y" : "N");
        dest.writeString(verified ? "Y" : "N");
        // getTime is written directly, with -1 for null; see the read for how non-positive times
        // come back.
        dest.writeLong((createdAt != null) ? createdAt.getTime() : -1);
        dest.writeLong((expiresAt != null) ? expiresAt.getTime() : -1);
        dest.writeString(String.valueOf(locked));
        dest.writeString(String.valueOf(skipped));
        dest.writeString(note);
        dest.writeString(maskedDestination);
        dest.writeInt(codeLength);
        dest.writeString(expiry);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android looks up this CREATOR to rebuild the object through the protected parcel
     * constructor.
     */
    public static final Creator<TFAAuthInformation> CREATOR = new Creator<TFAAuthInformation>()
    {
        @Override
        public TFAAuthInformation createFromParcel(Parcel in)
        {
            return new TFAAuthInformation(in);
        }

        @Override
        public TFAAuthInformation[] newArray(int size)
        {
            return new TFAAuthInformation[size];
        }
    };

    /**
     * Writes the same field as setAuthType.
     */
    public void setVerificationType(VerificationType verificationType)
    {
        this.authType = verificationType;
    }

    /**
     * Writes phoneNo, as setPhoneNo and setAuthKey do; getPhoneNo returns whichever ran last.
     */
    public void setDestination(String destination)
    {
        this.phoneNo = destination;
    }

    public void setMaskedDestination(String maskedDestination)
    {
        this.maskedDestination = maskedDestination;
    }

    public String getMaskedDestination()
    {
        return maskedDestination;
    }

    public void setCodeLength(int codeLength)
    {
        this.codeLength = codeLength;
    }

    public int getCodeLength()
    {
        return codeLength;
    }

    public void setExpiry(String expiry)
    {
        this.expiry = expiry;
    }

    public String getExpiry()
    {
        return expiry;
    }

    /**
     * Writes extraParams, the same map setExtraParams sets.
     */
    public void setAuthTargets(LinkedHashMap<String, String> targets)
    {
        this.extraParams = targets;
    }

    /**
     * Writes reference, as setReference does.
     */
    public void setAuthMode(String mode)
    {
        this.reference = mode;
    }

    public void setAuthKey(String key)
    {
        this.phoneNo = key;
    }

    /**
     * Writes retryCount, so getRetryCount returns the timeout after this call.
     */
    public void setAuthTimeout(int timeout)
    {
        this.retryCount = timeout;
    }

    /**
     * Stores the text true or false as deviceId through the String overload; an argument of type
     * boolean selects this overload.
     */
    public void setDeviceId(boolean registered)
    {
        setDeviceId(String.valueOf(registered));
    }
}
