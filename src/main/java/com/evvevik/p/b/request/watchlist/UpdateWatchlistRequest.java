/*
 * Builds the update_watchlist request from a copied list of sessions. fillBody, called from the
 * base toJson, gives each session's name as symbol, its code as market, and its full JSON form
 * Base64-encoded as description. The entry layout is the same as in the add-watchlist request.
 */
package com.evvevik.p.b.request.watchlist;

import android.util.Base64;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.util.Base64Codec;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.session.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWatchlistRequest extends ApiRequest {

	private ArrayList<Session> items = new ArrayList<Session>();
	
    /**
    * Constructs a new update watchlist request for the given items.
    * 
    * @throws JSONException    Thrown in the event there is an issue in the creation of
    *                          the JSON object.
    */
	public UpdateWatchlistRequest(final String broker, final String user, final String target, final ArrayList<Session> items) throws JSONException, LibraryNotLoadedException{
		// getRule must return an AppConfig, or this cast throws ClassCastException.
		super(111010, ((AppConfig)AppContext.getInstance().getRule()).updateWatchlistUrl, broker, user, target);
		this.items.addAll(items);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "update_watchlist");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final Session item: items){
			final JSONObject session = new JSONObject();
			session.put("symbol", item.getName());
			session.put("market", item.getCode());
			// The bytes come from the platform default charset, and NO_WRAP keeps the Base64 text
			// free of line breaks inside the description string.
			final byte[] content = item.toJson().getBytes();
			session.put("description", Base64Codec.encodeToString(content, Base64.NO_WRAP) );
			dataList.put(session);
		}
		bodyObj.put("data", dataList);
	}
	
}
