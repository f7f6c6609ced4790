package com.evvevik.p.b.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base request class that builds the JSON body sent to the server: the
 * authentication details plus a single request entry. The classes that
 * extend from this class fill in the respective request entry.
 *
 */
abstract public class ApiRequest {

	/**
	 * The JSON object holding the authentication details and the request list
	 */
	private JSONObject requestBody = null;
	
	/**
	 * The request name of the request
	 */
	private final String requestName;
	
	/**
	 * The unique code associated with the request type
	 */
	private final int requestCode;
	
	/**
	 * Constructs a new request and puts the authentication details into the request body.
	 * 
	 * @param requestCode	The unique code identifying the request type.
	 * @param requestName	The request name.
	 * @param broker	Put under the "b" key of the authentication details.
	 * @param user	Put under the "u" key of the authentication details.
	 * @param target	Put under the "tgt" key of the authentication details.
	 * @throws JSONException	Thrown in the event there is an issue in the creation of
	 * 							the JSON object.
	 */
	protected ApiRequest(final int requestCode, final String requestName, final String broker, final String user, final String target) throws JSONException{
		this.requestName = requestName;
		this.requestCode = requestCode;
		// Must exist before putAuth runs, because putAuth writes the "auth" entry into it.
		requestBody = new JSONObject();
		putAuth(broker, user, target);
	}
	
	/**
	 * Fills the request entry, puts it into the "requests" list and returns
	 * the whole request body as a JSON string.
	 */
	public final String toJson() throws JSONException{
		final JSONObject bodyObj = new JSONObject();
		// fillBody runs anew on every toJson call, so the entry reflects the subclass state at
		// that moment.
		fillBody(bodyObj);
		final JSONArray reqList = new JSONArray();
		reqList.put(bodyObj);
		// put replaces any earlier "requests" value, so calling toJson twice still sends a
		// one-entry list, not two.
		requestBody.put("requests", reqList);
		return requestBody.toString();
	}
	
	/**
	 * Returns the unique code matching the request type
	 * 
	 * @return int 	The unique code identifying the request.
	 */
	public final int getRequestCode(){
		return requestCode;
	}
	
	/**
	 * Returns the name of the request that is to be made.
	 * 
	 * @return The name of the request.
	 */
	public final String getRequestName(){
		return requestName;
	}
	
	private void putAuth(final String broker, final String user, final String target) throws JSONException{
		final JSONObject authObject = new JSONObject();
		// org.json drops a key whose value is null, so a null broker, user or target leaves that
		// key out of "auth".
		authObject.put("b", broker);
		authObject.put("u", user);
		authObject.put("tgt", target);
		requestBody.put("auth", authObject);
	}
	
	/**
	 * Subclasses fill the single request entry, usually "message_id", "meta" and optionally
	 * "data".
	 */
	abstract protected void fillBody(final JSONObject bodyObj) throws JSONException;
	
}
