/*
 * Builds the delete_tag request body. The constructor copies the tag ids, and fillBody, called
 * from the base toJson, writes one {tag_id} object per id into the data array with an empty meta.
 */
package com.evvevik.p.b.request.watchlist;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that deletes the tags with the given tag ids.
 *
 */
public class DeleteTagRequest extends ApiRequest {

	private ArrayList<String> tags = new ArrayList<String>();
	
	public DeleteTagRequest(final String broker, final String user, final String target, final ArrayList<String> tags) throws JSONException, LibraryNotLoadedException{
		super(111007, ((AppConfig)AppContext.getInstance().getRule()).deleteTagUrl, broker, user, target);
		// Copying means later changes to the caller's list do not alter the body; a null list
		// throws NullPointerException.
		this.tags.addAll(tags);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "delete_tag");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final String tag: tags){
			final JSONObject dataObj = new JSONObject();
			// Ids are sent as given, unencoded; an empty list still sends an empty data array.
			dataObj.put("tag_id", tag);
			dataList.put(dataObj);
		}
		bodyObj.put("data", dataList);
	}
	
}
