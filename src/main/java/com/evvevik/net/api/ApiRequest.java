package com.evvevik.net.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * API Request class used to generate a JSON request object as a string.
 */
public abstract class ApiRequest {

	// The JSON object that contains the entire request data.
	private JSONObject request = null;
	// The service URL
	private final String messageId;
	// The API request code
	private final int requestCode;
	
	// Fills in the request parameters, must be overridden.
	abstract protected void fillParams(JSONObject request) throws JSONException;
	
	/* The request has the form
	 * {
	 *      "auth": { "b": ..., "u": ..., "tgt": ... },
	 *      "requests": [ { ...parameters filled in by the subclass... } ]
	 * }
	 */
	protected ApiRequest(int requestCode, String serviceUrl, String broker, String user, String target) throws JSONException {
		this.messageId = serviceUrl;
		this.requestCode = requestCode;
		request = new JSONObject();
		// Auth is fixed here. A null broker, user or target leaves that key out, because
		// JSONObject.put with a null value removes the key.
		addAuth(broker, user, target);
	}
	
	/**
	 * Each call rebuilds the parameters and replaces "requests", so repeated calls still send one
	 * entry, not a growing list.
	 */
	public final String toRequestString() throws JSONException {
		JSONObject requestParams = new JSONObject();
		fillParams(requestParams);
		JSONArray requestArray = new JSONArray();
		requestArray.put(requestParams);
		request.put("requests", requestArray);
		return request.toString();
	}
	
	public final int getRequestCode() {
		return requestCode;
	}
	
	public final String getMessageId() {
		return messageId;
	}
	
	private void addAuth(String broker, String user, String target) throws JSONException {
		JSONObject authParams = new JSONObject();
		authParams.put("b", broker);
		authParams.put("u", user);
		authParams.put("tgt", target);
		request.put("auth", authParams);
	}
}
