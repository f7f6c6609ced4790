package com.evvevik.p.b.request.watchlist;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that fetches the whole watchlist; it carries no "data" entry.
 */
public class GetWatchlistRequest extends ApiRequest {

    /**
    * Constructs a new get watchlist request.
    * 
    * @throws JSONException    Thrown in the event there is an issue in the creation of
    *                          the JSON object.
    */
	public GetWatchlistRequest(final String broker, final String user, final String target) throws JSONException, LibraryNotLoadedException{
		// Code 111001 with the get-watchlist URL from AppConfig as the request name.
		super(111001, ((AppConfig)AppContext.getInstance().getRule()).watchlistUrl, broker, user, target);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "get_watchlist");
		bodyObj.put("meta", "");
	}
	
}
