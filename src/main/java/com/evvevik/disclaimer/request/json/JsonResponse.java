package com.evvevik.disclaimer.request.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evvevik.disclaimer.request.ResponseHandler;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A JSON reply of the disclaimer service: one object whose "content" member carries the result
 * (for a seen query, 1 when the user has seen the disclaimer).
 */
public abstract class JsonResponse extends ResponseHandler {

	protected String content = null;

	protected JsonResponse(InputStream responseStream) {
		super(responseStream);
	}

	/**
	 * Reads the reply object. A reply that is no JSON object leaves content null.
	 */
	protected void parse(InputStream responseStream) {
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(responseStream, "UTF-8"));
			reader.beginObject();
			while (reader.hasNext()) {
				if ("content".equals(reader.nextName()) && reader.peek() != JsonToken.NULL) {
					content = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
