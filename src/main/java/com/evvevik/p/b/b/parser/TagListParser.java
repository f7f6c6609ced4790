/*
 * Reads a JSON array of tag objects into a list of Items in arrival order. Each Item holds its
 * tag_id as code and its decoded tag text as label. handleResult sends the parser to the
 * EventDispatcher singleton, and getTags returns the list.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.security.util.Base64Codec;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TagListParser extends ApiResponse {
	
	private ArrayList<Item> tags;
	
	public TagListParser(InputStream data) throws IOException {
		super(data);
		tags = new ArrayList<Item>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			Item item = new Item();
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("tag".equals(fieldName)) {
					// tag labels arrive base64-encoded
					String tag = reader.nextString();
					// Decoded bytes become a String through the default charset, which is UTF-8 on
					// Android. Keys other than tag and tag_id are skipped so the reader stays
					// aligned.
					item.setLabel(new String(Base64Codec.decode(tag, 2)));
				} else if ("tag_id".equals(fieldName)) {
					String tagId = reader.nextString();
					item.setCode(tagId);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			tags.add(item);
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchTagList(this);
	}
	
	public ArrayList<Item> getTags() {
		return tags;
	}

}
