package com.evvevik.p.b.request.watchlist;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that fetches the tag list; it carries no "data" entry.
 */
public class GetTaglistRequest extends ApiRequest{

	/**
	 * Constructs a new get tag list request.
	 * 
	 * @throws JSONException	Thrown in the event there is an issue in the creation of
	 * 							the JSON object.
	 */
	public GetTaglistRequest(final String broker, final String user, final String target) throws JSONException, LibraryNotLoadedException{
		// Code 111004 with the get-taglist URL from AppConfig as the request name.
		super(111004, ((AppConfig)AppContext.getInstance().getRule()).taglistUrl, broker, user, target);
	}
	
	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException{
		bodyObj.put("message_id", "get_taglist");
		bodyObj.put("meta", "");
	}
	
}
