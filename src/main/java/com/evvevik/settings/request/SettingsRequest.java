/*
 * Builds the XML body for a settings request from a broker id, user id, app name and a map of
 * setting groups, and stores it in the inherited body field.
 */
package com.evvevik.settings.request;

import com.evvevik.j.request.http.XmlRequest;
import com.evvevik.j.session.SessionData;

import java.util.HashMap;
import java.util.Iterator;

public class SettingsRequest extends XmlRequest {
	
	public SettingsRequest (int brokerID,
							String userID,
							String appName,
							HashMap<String, SessionData> groups) {
		super ((short) 5);
		
		buildRequest (brokerID, userID, appName, groups);
	}
	
	private void buildRequest (int brokerID,
							   String userID,
							   String appName,
							   HashMap<String, SessionData> groups) {
		
		StringBuffer bodyBuff 	= new StringBuffer ();
		bodyBuff 				= appendTag (bodyBuff, "Root");
		bodyBuff 				= appendElement (bodyBuff, "BrokerID", String.valueOf(brokerID));
		bodyBuff 				= appendElement (bodyBuff, "UserID", userID);
		bodyBuff 				= appendElement (bodyBuff, "AppName", appName);
		
		// With null or empty groups, Root holds only BrokerID, UserID and AppName.
		if (groups != null && groups.size () > 0) {
			
			Iterator<String> it		= groups.keySet ().iterator ();
			String key				= null;
			while (it.hasNext ()) {
				key		= it.next ();
				
				// The group attribute is the map key, not the SessionData token; maps from
				// SettingsParser are keyed by token, so the two agree. HashMap order is
				// unspecified.
				bodyBuff			= appendTagWithAttribute (bodyBuff, "SettingGroup", "group", key);
				
				HashMap<String,String> hash	= groups.get (key).getExtras ();
				
				if (hash != null && hash.size () > 0) {
					
					Iterator<String> hashIt				= hash.keySet ().iterator ();
					String hashKey						= null;
					while (hashIt.hasNext ()) {
						hashKey							= hashIt.next ();
						
						// Each extra becomes one Setting, e.g. {"k":"v"} gives key attribute k
						// with text v.
						bodyBuff						= appendElementWithAttribute (bodyBuff, "Setting", hash.get (hashKey), "key", hashKey);
					}
				}
					
				bodyBuff			= appendCloseTag (bodyBuff, "SettingGroup");
			}
		}
			
		bodyBuff 				= appendCloseTag (bodyBuff, "Root");
	
		body = bodyBuff.toString ();
	}
}
