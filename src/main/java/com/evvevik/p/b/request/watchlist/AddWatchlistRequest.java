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

/**
 * A request that adds the given items to the watchlist. Each entry carries
 * the symbol, the market and the Base64-encoded description.
 *
 */
public class AddWatchlistRequest extends ApiRequest {

	private ArrayList<Session> items = new ArrayList<Session>();
	
	/**
	 * Constructs a new add watchlist request for the given items.
	 * 
	 * @throws JSONException	Thrown in the event there is an issue in the creation of
	 * 							the JSON object.
	 */
	public AddWatchlistRequest(final String broker, final String user, final String target, final ArrayList<Session> items) throws JSONException, LibraryNotLoadedException{
		// The request name is the add-watchlist URL from AppConfig; the cast fails if the rule is
		// another type.
		super(111002, ((AppConfig)AppContext.getInstance().getRule()).addWatchlistUrl, broker, user, target);
		// Copies the list, so later changes to the caller's list do not change this request; a
		// null list throws.
		this.items.addAll(items);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "add_watchlist");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final Session item: items){
			final JSONObject session = new JSONObject();
			// Name goes under "symbol" and code under "market", the same mapping as the other
			// watchlist requests.
			session.put("symbol", item.getName());
			session.put("market", item.getCode());
			// getBytes uses the platform default charset for the item's JSON.
			final byte[] content = item.toJson().getBytes();
			// NO_WRAP keeps the encoded description on one line without line breaks.
			session.put("description", Base64Codec.encodeToString(content, Base64.NO_WRAP) );
			dataList.put(session);
		}
		bodyObj.put("data", dataList);
	}

}
