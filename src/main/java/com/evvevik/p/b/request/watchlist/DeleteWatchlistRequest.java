package com.evvevik.p.b.request.watchlist;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.session.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that deletes watchlist items identified by symbol and market.
 */
public class DeleteWatchlistRequest extends ApiRequest {

	private ArrayList<Session> items = new ArrayList<Session>();
	
    /**
    * Constructs a new delete watchlist request for the given items.
    * 
    * @throws JSONException    Thrown in the event there is an issue in the creation of
    *                          the JSON object.
    */
	public DeleteWatchlistRequest(final String broker, final String user, final String target, final ArrayList<Session> items) throws JSONException, LibraryNotLoadedException{
		// Code 111003 with the delete-watchlist URL from AppConfig as the request name.
		super(111003, ((AppConfig)AppContext.getInstance().getRule()).deleteWatchlistUrl, broker, user, target);
		this.items.addAll(items);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException {
		bodyObj.put("message_id", "delete_watchlist");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final Session session: items){
			final JSONObject item = new JSONObject();
			// Only symbol and market are sent; no description is needed to delete.
			item.put("symbol", session.getName());
			item.put("market", session.getCode());
			dataList.put(item);
		}
		bodyObj.put("data", dataList);
	}
	
}
