/*
 * Parses a disconnect push into session id, account id and host by reading tag/value pairs after
 * the first pipe-delimited part.
 */
package com.evvevik.client.protocol.push;

import com.evvevik.client.protocol.PipeMessage;

public class DisconnectPushMessage extends PipeMessage{

	private String sessionId = null;
	private String accountId = null;
	private String host = null;
	
	public DisconnectPushMessage(String message) {
		super(message, (short) 3210);
		this.parse();
	}

	@Override
	protected void parse() {
		
		if(parts != null){
			
			int size = parts.length;
			
			if(size > 1){
				// Steps two at a time from index 1: for X|0|s1|13|u1@h it sets session s1, account
				// u1 and host h. A bad tag, a missing value or a missing @ is printed and the loop
				// moves on.
				for(int x=1; x<size; x+=2){
					
					try{
						int tag = Integer.valueOf(parts[x]);
						switch(tag){
							case 13:
								this.accountId = parts[x+1].split("@")[0];
								this.host = parts[x+1].split("@")[1];
								break;
							case 0:
								this.sessionId = parts[x+1];
								break;
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
			}
			
		}
		
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccountId() {
		return accountId;
	}
	
	public String toString() {
		return "[ITS_DISCONNECT_PUSH]: SESSION_ID=" + sessionId + " ACCOUNT_ID=" + accountId + " ACCOUNT_TYPE=" + " HOST=" + host;
	}
}
