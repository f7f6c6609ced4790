/*
 * Base for outgoing requests: subclasses set service, tags and numbered params in their
 * constructor, then call build once, which appends them all to payload as pipe-separated text. A
 * field value is RSA-encrypted when the loaded configuration enables field encryption and maps
 * that service and key. A CRLF terminator is added when USE_MIDDLEWARE is set. The finished text
 * is read back through toString or toBytes.
 */
package com.evvevik.client.protocol;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session2.Defaults;
import com.evvevik.security.crypto.rsa.RsaCipher;
import com.evvevik.ebroker.config.Configuration;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Request {

	protected short type = -1;
	protected String name = null;
	protected String service = "";
	protected ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Keyed by numeric field id; as a HashMap, payload order follows its iteration order, not
	 * insertion order.
	 */
	protected HashMap<Integer, String> params = new HashMap<Integer, String>();
	protected String payload = "";

	
	public Request(short type) {
		this.type = type;
	}
	
	public String toString(){		
		return payload;
	}
	
	public byte[] toBytes(){
		return payload.getBytes();
	}
	
	/**
	 * An unknown charset name prints the stack trace and falls back to the platform default
	 * encoding.
	 */
	public byte[] toBytes(String charset){
		
		try{
			return payload.getBytes(charset);
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
			return payload.getBytes();
		}
		
	}
	
	// pipe-delimited payload: service, tags, then key/value pairs
	private void buildPayload() throws LibraryNotLoadedException{
	

		// Appends rather than resets, so each instance must build only once. Example: service ORD,
		// tag add and param 0=X give ORD|add|0|X|.
		payload += service + "|";
		
		if(tags != null){
			int size = tags.size();
			if(size > 0){
				for(int x=0; x<size; x++){
					payload += tags.get(x) + "|";
				}
			}
		}
		
		if(params != null && params.size() > 0){
			for(int key: params.keySet()){
				
				String tmp = params.get(key);
				
				if(ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_RSA_FIELD_ENCRYPT == true){
					if(Configuration.FIELD_ENCRYPT_MAPPING.containsKey(service) == true ){
						if(Configuration.FIELD_ENCRYPT_MAPPING.get(service).contains(key)){
							try {
								tmp = RsaCipher.encryptRsaBase64(tmp.getBytes(), "RSA/ECB/PKCS1Padding", Defaults.emptyString);
							} catch (GeneralSecurityException e) {
								e.printStackTrace();
								throw new IllegalStateException("Field encryption failed for field " + key, e);
							}
							
						}
					}
				}
				payload += String.valueOf(key) + "|" + tmp +"|";
			}
		}
		
		if(ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE == true){
			payload += "\r\n"; 
		}
		
	}
	
	protected void build() throws LibraryNotLoadedException{
		buildPayload();
	}
}
