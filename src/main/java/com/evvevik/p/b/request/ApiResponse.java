/*
 * Reads a server response from a UTF-8 stream with Android's JsonReader. A top-level "status"
 * equal to "1" sets success, and each object in the "responses" array supplies message_id and
 * meta. The "data" value is handed to the subclass's parseData, and every other key is skipped.
 * The constructor ignores its stream, so success stays false until a subclass calls parse.
 */
package com.evvevik.p.b.request;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A base response class that reads the status and the response entries from
 * the server's JSON. The classes that extend from this class parse the
 * respective "data" part.
 *
 */
abstract public class ApiResponse {
	
	private boolean success = false;
	
	private String meta = null;
	
	private String messageId = null;
	
	protected ApiResponse(final InputStream inStream) throws IOException{

	}
	
	public boolean isSuccess(){
		return success;
	}

	public abstract void handleResult();
	
	protected void parse(final InputStream inStream) throws IOException {
		
		final JsonReader jsonReader = new JsonReader(new InputStreamReader(inStream, "UTF-8"));
		try{
			jsonReader.beginObject();	
			while(jsonReader .hasNext()){
				final String key = jsonReader.nextName();
				if("status".equals(key)){
					// Any status other than the string "1" leaves success false; nextString also
					// turns a numeric 1 into "1".
					success = "1".equals(jsonReader.nextString());
				}else if("responses".equals(key)){
					jsonReader.beginArray();
					while(jsonReader.hasNext()){
						jsonReader.beginObject();
						while(jsonReader.hasNext()){
							// Each response entry overwrites messageId and meta, so after several
							// entries these fields hold the last entry's values.
							final String callbackKey = jsonReader.nextName(); 
							if ("message_id".equals(callbackKey)){
								messageId = jsonReader.nextString();
							} else if("meta".equals(callbackKey)){
								meta = jsonReader.nextString();
							} else if ("status".equals(callbackKey)) {
								jsonReader.skipValue();
							} else if ("data".equals(callbackKey)) {
								// parseData must consume exactly the data value, or the next
								// nextName or endObject call fails.
								parseData(jsonReader);
							} else {
								jsonReader.skipValue();
							}
						}
						jsonReader.endObject();	
					}
					jsonReader.endArray();
				}else{
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();
		}finally{
			// Closing the reader also closes the input stream, even when parsing throws.
			jsonReader.close();
		}
	}
	
	protected abstract void parseData(final JsonReader reader) throws IOException ;
	
	public static class ResponseInfo {

		private boolean success;
		
		private String meta;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getMeta() {
			return meta;
		}

		public void setMeta(String meta) {
			this.meta = meta;
		}
		
	}
	
}
