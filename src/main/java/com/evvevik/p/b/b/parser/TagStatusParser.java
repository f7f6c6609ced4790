/*
 * Reads a JSON array of tag result objects into two maps keyed by tag_id: one holds a ResponseInfo
 * from action and err_code, the other the decoded tag label. labelsByTag is created with its field
 * declaration and resultsByTag in the constructor, both before parse runs. handleResult passes the
 * parser to the EventDispatcher singleton.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class TagStatusParser extends ApiResponse {
	
	private HashMap<String, ResponseInfo> resultsByTag;
	private HashMap<String, String> labelsByTag = new HashMap<String, String>();
	
	public TagStatusParser(InputStream data) throws IOException {
		super(data);
		resultsByTag = new HashMap<String, ResponseInfo>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			ResponseInfo resultInfo = new ResponseInfo();
			Item item = new Item();
			
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("action".equals(fieldName)) {
					boolean success = "1".equals(reader.nextString());
					resultInfo.setSuccess(success);
				} else if ("err_code".equals(fieldName)) {
					String errorCode = reader.nextString();
					resultInfo.setMeta(errorCode);
				} else if ("tag".equals(fieldName)) {
					String tag = reader.nextString();
					// The text passes through Base64Codec before it is stored, so labelsByTag
					// holds the decoded string, not the value as received.
					item.setLabel(new String(com.evvevik.security.util.Base64Codec.decode(tag, 2)));
				} else if ("tag_id".equals(fieldName)) {
					String tagId = reader.nextString();
					item.setCode(tagId);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			resultsByTag.put(item.getCode(), resultInfo);
			// Both maps use the same key, so for a repeated tag_id the later object's outcome and
			// label replace the earlier pair together.
			labelsByTag.put(item.getCode(), item.getLabel());
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchTagStatus(this);
	}
	
	public HashMap<String, String> getLabelsByTag() {
		return labelsByTag;
	}

	public HashMap<String, ResponseInfo> getResultsByTag() {
		return resultsByTag;
	}

}
