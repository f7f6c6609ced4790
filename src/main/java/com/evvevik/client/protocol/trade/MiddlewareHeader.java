/*
 * Builds a little-endian binary header once per instance: auth method, the timestamp as a 14-digit
 * Hong Kong time number, the hash length, and the SHA-256 hash of that time text plus the suffix.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MiddlewareHeader {
	
	private String timestampFormat = "yyyyMMddHHmmss";
	private int authSize = 4;
	private int timestampSize = 8;
	private int lengthSize = 4;
	private ByteBuffer buffer = null;
	private String suffix = null;
	private String timestamp = null; 
	private int totalLength = 0;
	
	public MiddlewareHeader(String timestamp, String suffix) throws LibraryNotLoadedException{
		this.timestamp = timestamp;
		this.suffix = suffix;
		build();
	}
	
	/**
	 * Returns the whole backing array, independent of the buffer's position after flip.
	 */
	public byte[] getBytes(){
		return this.buffer.array();
	}
	
	protected void build() throws LibraryNotLoadedException{
		
		// This guard makes build a no-op after its first run.
		if(buffer == null){
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(this.timestampFormat);
			dateFormat.setTimeZone(TimeZone.getTimeZone("Hongkong"));
			Calendar cal = null;
			
			String date = null;
			
			// The timestamp must be epoch milliseconds; null or non-numeric text falls back to the
			// current time.
			try{
				cal = Calendar.getInstance(TimeZone.getTimeZone("Hongkong"));
				cal.setTimeInMillis(Long.valueOf(this.timestamp));
				date = dateFormat.format(cal.getTime());
			}catch(Exception ex){
				cal = Calendar.getInstance(TimeZone.getTimeZone("Hongkong"));
				date = dateFormat.format(cal.getTime());
			}
			
			String timestampAndSuffix = date + this.suffix;
			byte[] hash = Sha256.sha256(timestampAndSuffix.getBytes());
			// With a 32-byte SHA-256 digest, the header is 4 + 8 + 4 + 32 = 48 bytes.
			this.totalLength = this.authSize + this.timestampSize + this.lengthSize + hash.length;
			this.buffer = ByteBuffer.allocate(this.totalLength);
			this.buffer.order(ByteOrder.LITTLE_ENDIAN);
			this.buffer.putInt(ConfigurationManager.getInstance().getLoadedConfiguration().MIDDLEWARE_AUTH_METHOD);
			// The formatted yyyyMMddHHmmss text is read back as a number, which fits in a long.
			this.buffer.putLong(Long.valueOf(date));
			this.buffer.putInt(hash.length);
			this.buffer.put(hash);
			((Buffer) this.buffer).flip();
			
		}
		
		
	}
	
}
