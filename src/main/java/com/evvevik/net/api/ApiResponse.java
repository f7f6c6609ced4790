/*
 * Reads a JSON reply envelope from a stream and lets a subclass decode the data part. parse()
 * walks the top-level object: a "status" of "1" sets success. Each entry of the "responses" array
 * may set meta, store a string data as is, or, when data is an object, call parseData while the
 * next token is a name, so each parseData call must consume one name with its whole value. Unknown
 * keys are skipped, and the stream is closed even when parsing throws.
 */
package com.evvevik.net.api;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * Base class for API responses read from a JSON stream.
 */
public abstract class ApiResponse {

	private boolean success = false;
	private String meta = null;
	private String data = null;

	// Parses the parameters, must be overridden
	abstract protected void parseData(JsonReader reader) throws IOException;

	abstract public void dispatch();
	
	protected ApiResponse() throws IOException {
		this.success = false;
		this.meta = null;
		this.data = null;
	}

	public String getMeta() {
		return meta;
	}

	protected void parse(InputStream stream) throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
		try {
			reader.beginObject();
			while(reader.hasNext()) {
				String name = reader.nextName();
				if("status".equals(name)) {
					success = "1".equals(reader.nextString());
				} else if("responses".equals(name)) {
					// Later responses overwrite meta and data from earlier ones.
					reader.beginArray();
					while(reader.hasNext()) {
						// Response object
						reader.beginObject();
						while (reader.hasNext()) {
							name = reader.nextName();
							if ("message_id".equals(name)) {
								reader.skipValue();
							} else if ("meta".equals(name)) {
								// nextString() throws on a JSON null, so a null meta is peeked and
								// skipped.
								if (reader.peek() == JsonToken.NULL) {
									meta = null;
									reader.skipValue();
								} else {
									meta = reader.nextString();
								}
							} else if ("status".equals(name)) {
								reader.skipValue();
							} else if ("data".equals(name)) {
								// Data object, may be String or JSONObject, needs to cater for both cases
								if(reader.peek() == JsonToken.STRING) {
									data = reader.nextString();
								} else {
									reader.beginObject();
									while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
										// let subclasses handle the parsing the data
										parseData(reader);
									}
									reader.endObject();
								}
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} finally {
			reader.close();
		}
	}
}
