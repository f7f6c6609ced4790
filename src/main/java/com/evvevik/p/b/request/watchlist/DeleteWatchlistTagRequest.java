/*
 * Builds the delete_watchlist_tag request from a copied list of sessions. fillBody, called from
 * the base toJson, writes one entry per session with its code as market, its name as symbol and a
 * tag_list built from its items. The body layout matches the add-tag variant, and only the code,
 * URL and message_id differ.
 */
package com.evvevik.p.b.request.watchlist;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config4.AppConfig;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWatchlistTagRequest extends ApiRequest {

	private ArrayList<Session> items = new ArrayList<Session>();
	
	/**
	 * Constructs a new delete watchlist tag request for the given items.
	 * 
	 * @throws JSONException	Thrown in the event there is an issue in the creation of
	 * 							the JSON object.
	 */
	public DeleteWatchlistTagRequest(final String broker, final String user, final String target, final ArrayList<Session> items) throws JSONException, LibraryNotLoadedException{
		// getRule must return an AppConfig, or this cast throws ClassCastException before any body
		// is built.
		super(111009, ((AppConfig)AppContext.getInstance().getRule()).deleteWatchlistTagUrl, broker, user, target);
		this.items.addAll(items);
	}

	@Override
	protected void fillBody(final JSONObject bodyObj) throws JSONException{
		bodyObj.put("message_id", "delete_watchlist_tag");
		bodyObj.put("meta", "");
		final JSONArray dataList = new JSONArray();
		for(final Session session: items){
			final JSONObject dataObj = new JSONObject();
			dataObj.put("market", session.getCode());
			dataObj.put("symbol", session.getName());
			final JSONArray sessionList = new JSONArray();
			// Each item's code is sent as a tag id; for example, a session with items coded 5 and
			// 9 yields tag_list [{tag_id:5},{tag_id:9}], and a session with no items yields an
			// empty tag_list.
			for(final Item item : session.getItems()){
				final JSONObject sessionObj = new JSONObject();
				sessionObj.put("tag_id", item.getCode());
				sessionList.put(sessionObj);
			}
			dataObj.put("tag_list", sessionList);
			dataList.put(dataObj);
		}
		bodyObj.put("data", dataList);
	}

}
