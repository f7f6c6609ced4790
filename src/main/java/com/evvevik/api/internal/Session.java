/*
 * Keeps one lazily created Session holding the login state: token, user id, session key, server
 * URL and a list of OrderStatus entries. It also holds a fixed public key modulus and exponent
 * stored as hex strings. getSessionKey throws the shared SessionNotFoundException from
 * ErrorRegistry until setSessionKey has stored a non-null key. reset clears only the token, user
 * id and entries, so the session key and server URL survive it.
 */
package com.evvevik.api.internal;

import com.evvevik.api.model.OrderStatus;
import com.evvevik.exceptions.SessionNotFoundException;

import java.util.Vector;

/**
 * Singleton holding the current session state and the public key parts
 */
public final class Session
{
	private static Session instance;
	private final String modulus;
	private final String exponent;
	private String sessionToken;
	private String userId;
	private Vector<OrderStatus> entries;
	private String sessionKey;
	private String serverUrl;
	
	private Session() 
	{
		this.modulus = "C11B110788C06E09093E6CD91B79C8B1BA8BA6A827CEF0CE866F737678E46A8B91313CEB5B58D99AFF290C7C5EEB3A8A3EEE19143BE061664D06B51345C0E2AA352A36F7BA8DC7D934EDC1A16B52296B44CF123CE134AB8D4D84A6511F4BD9BA2F8DB2E4AD1F9D7BAA9ED3BC6D77C1127C1B0AE328C7AD1663B497CCB5747657";
		this.exponent = "010001";
		this.sessionToken = null;
		this.userId = null;
		this.entries = null;
		this.sessionKey = null;
		this.serverUrl = null;
		
		// Replaces the null set just above, so entries is never null after construction and reset
		// can clear it in place.
		this.entries = new Vector<OrderStatus>();
	}
	
	public static final Session getInstance()
	{
		if(instance == null)
		{
			instance = new Session();
		}
		
		return instance;
	}

	public final void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public final void setSessionToken(String sessionToken)
	{
		this.sessionToken = sessionToken;
	}
	
	public final String getSessionToken()
	{
		return this.sessionToken;
	}
	
	public final String getSessionKey() throws SessionNotFoundException
	{
		if(this.sessionKey == null)
		{
			throw ErrorRegistry.getInstance().getClientError();
		}
		
		return this.sessionKey;
	}
	
	public final void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}
	
	/**
	 * Appends to the Vector, which keeps insertion order and allows the same entry to be added
	 * more than once.
	 */
	public synchronized void addEntry(OrderStatus entry)
	{
		this.entries.add(entry);
	}
	
	public void reset()
	{
		this.sessionToken = null;
		this.userId = null;
		this.entries.clear();
	}
	
	public void setServerUrl(String url)
	{
		this.serverUrl = url;
	}
	
	public final String getModulus()
	{
		return this.modulus;
	}
	
	public final String getExponent()
	{
		return this.exponent;
	}
}
