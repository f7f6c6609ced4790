/*
 * Turns a version-check JSON response into update fields and works out force-update timing against
 * server time. The constructor does all the work. A body of "0" or a JSONException leaves valid
 * false. Otherwise it reads the string fields and fetches the server clock over the network,
 * falling back to the device clock. For a forced update it also splits the force date into parts
 * and counts days until it. broadcast then hands the object to VersionNotifier.
 */
package com.evvevik.update.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.evvevik.net.xml.ServerTimeHandler;
import com.evvevik.notify.VersionNotifier;

public class VersionInfo 
{
	// Constant
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");


	// Fields
	private int brokerClientId = -1;

	private String appName = null;
	private String version = null;

	private boolean forceUpdate = false;
	private boolean released = false;

	private String appLink = null;
	/**
	 * Stays -1 when FileSize is missing or not a number.
	 */
	private long fileSize = -1;

	private String remarksTC = null;
	private String remarksSC = null;
	private String remarksEN = null;
	private String remarksJP = null;

	private String releaseDate = null;
	private String forceUpdateDate = null;

	private String forceUpdateYear = null;
	private String forceUpdateDay = null;
	private String forceUpdateMonth = null;

	/**
	 * Stays -1 when the update is not forced, though a computed value can also be -1, for a force
	 * date about one day in the past.
	 */
	private long daysUntilForce = -1;

    private boolean unusedFlag = false;

    private boolean valid = false;


	// Constructor
    public VersionInfo(String str) throws ParseException
    {
    	// A body of exactly "0" is taken as no result and leaves every field at its default.
    	if(!"0".equals(str)) {
        try {
            JSONObject jsonObj = new JSONObject(str);

            try {
                // A missing or non-numeric BrokerClientID is swallowed and leaves the id at -1.
                brokerClientId = Integer.valueOf(jsonObj.getString("BrokerClientID"));
            } catch (Exception e) {}

            // getString throws JSONException for a missing key; the outer catch then sets valid
            // false, but fields already read keep their values.
            appName = jsonObj.getString("AppName");
            version = jsonObj.getString("Version");

            // Only the exact string "1" marks the update as forced.
            forceUpdate = "1".equals(jsonObj.getString("ForceUpdateFlag"));

            appLink = jsonObj.getString("AppLink");

            try {
                fileSize = Long.valueOf(jsonObj.getString("FileSize"));
            } catch (Exception e) {}

            releaseDate = jsonObj.getString("ReleaseDate");
            forceUpdateDate = jsonObj.getString("ForceUpdateDate");

            remarksEN = jsonObj.getString("RemarksEN");
            remarksJP = jsonObj.getString("RemarksJP");
            remarksSC = jsonObj.getString("RemarksSC");
            remarksTC = jsonObj.getString("RemarksTC");

            // If the time XML has no TimeMillis, fetch returns null and Long.valueOf throws
            // NumberFormatException, which is not a JSONException and leaves the constructor.
            long serverTimeMillis = Long.valueOf(getServerTimeMillis());

            if (forceUpdate) {
                // The date must be fourteen digits, year down to second; anything else throws
                // ParseException, which the constructor declares.
                Date forceUpdateDateObj = dateFormat.parse(forceUpdateDate);

                Calendar mydate = Calendar.getInstance();
                mydate.setTime(forceUpdateDateObj);

                // Positive when the force date lies ahead of server time; integer division
                // truncates, so 36 hours ahead gives 1 and 36 hours behind gives -1.
                daysUntilForce = daysBetween(Long.valueOf(forceUpdateDateObj.getTime()).longValue(), serverTimeMillis);
                forceUpdateDay = String.format("%02d", mydate.get(Calendar.DAY_OF_MONTH));
                forceUpdateYear = String.format("%04d", mydate.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, hence +1; %02d pads, so month index 2 becomes
                // "03".
                forceUpdateMonth = String.format("%02d", mydate.get(Calendar.MONTH) + 1);
            }

            // A null or empty release date leaves released false.
            if (releaseDate != null && releaseDate.length() > 0) {
                Date releaseDateObj = dateFormat.parse(releaseDate);

                long daysUntilRelease = daysBetween(Long.valueOf(releaseDateObj.getTime()).longValue(), serverTimeMillis);
                // Released only once the release date is at least a full day before server time:
                // 12 hours before gives 0, so not released, while 25 hours before gives -1.
                released = daysUntilRelease < 0;
            }

            // Reached only after every required key was read and each date present has parsed.
            valid = true ;
        }
        catch(JSONException e)
        {
            valid = false ;
            e.printStackTrace();
        }
    	} else {
    		valid = false;
    	}
    }


    public void broadcast()
    {
    	VersionNotifier.getInstance().dispatchResult(this);
    }

    
    private String getServerTimeMillis()
    {
    	try
    	{
    		// Runs the time request on the constructor's thread, so building a VersionInfo can
    		// wait on two 10-second timeouts.
    		return fetchServerTime();
    	}
    	catch(Exception e)
    	{
    		// Any failure, including a timeout, falls back to the device clock.
    		return String.valueOf(Calendar.getInstance().getTimeInMillis());
    	}
    }


    private String fetchServerTime() throws Exception
    {
    	ServerTimeHandler timeHandler = new ServerTimeHandler();

    	// A plain http URL, so useHttps must be false for the connection cast to hold.
    	return (String) timeHandler.fetch("http://127.0.0.1:18100/Xml/StaticInfo/GetTime.ashx", false);
    }


    private long daysBetween(long time1, long time2)
    {
    	// 86400000 is the number of milliseconds in a day; the division truncates toward zero.
    	return (time1 - time2) / 86400000L;
    }


    // Getters
    public String getVersion() {
    	return version;
    }


	public boolean isForceUpdate() {
		return forceUpdate;
	}


	public String getAppLink() {
		return appLink;
	}


	public String getForceUpdateDate()
	{
		return forceUpdateDate;
	}


	public boolean isValid() {
		return valid;
	}
}
