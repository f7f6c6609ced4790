package com.evvevik.p.b.request.watchlist;

import android.util.Base64;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.util.Base64Codec;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.timestamp.TimestampGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that adds the given tags. Each tag gets a new tag id from the
 * TimestampGenerator and is sent Base64-encoded.
 *
 */
public class AddTagRequest extends ApiRequest {

	private ArrayList<String> tags = new ArrayList<String>();
	
	/**
	 * Constructs a new add tag request for the given tags.
	 * 
	 * @throws JSONException	Thrown in the event there is an issue in the creation of
	 * 							the JSON object.
	 */
	public AddTagRequest(final String broker, final String user, final String target, final ArrayList<String> tags) throws JSONException, LibraryNotLoadedException{
		// Code 111006 with the add-tag URL from AppConfig as the request name.
		super(111006, ((AppConfig)AppContext.getInstance().getRule()).addTagUrl, broker, user, target);
		this.tags.addAll(tags);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "add_tag");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final String tag: tags){
			final JSONObject dataObj = new JSONObject();
			// A new id is requested for each tag every time toJson runs, so ids are not fixed at
			// construction.
			dataObj.put("tag_id", TimestampGenerator.getInstance().currentTimestamp());
			// The tag text is encoded with the platform default charset, then sent as single-line
			// Base64.
			dataObj.put("tag", Base64Codec.encodeToString(tag.getBytes(), Base64.NO_WRAP));
			dataList.put(dataObj);
		}
		bodyObj.put("data", dataList);
	}

}
