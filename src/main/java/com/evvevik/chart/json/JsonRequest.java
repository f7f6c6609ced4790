package com.evvevik.chart.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates elements of a JSON request object including the authorization 
 * and target URL, version.
 */
public abstract class JsonRequest {
    
    private JSONObject body = null;
    private final String url;
    private final int version;

    protected boolean batch = false;

    /**
     * Auth is written here, before any subclass constructor body runs.
     */
    protected JsonRequest(int version, String url, String broker, String user, String target)
            throws JSONException {

        this.url = url;
        this.version = version;
        body = new JSONObject();
        putAuth(broker, user, target);
    }

    protected abstract void writeBatch(JSONArray requests) throws JSONException;
    
    protected abstract void writeRequest(JSONObject request)
            throws JSONException;

    /**
     * Writes the request body for a simple, single request, or multiple requests
     * in batch mode.
     * 
     * @return the request body as a JSON string
     * @throws JSONException
     */
    public final String toJsonString() throws JSONException {

        // Single mode still sends a one-element array under requests.
        JSONArray list = new JSONArray();

        if (batch) {

            writeBatch(list);

        } else {
            
            JSONObject request = new JSONObject();
            writeRequest(request);
            list.put(request);
        }
        
        // Replaces any earlier requests value, so repeat calls rebuild the list rather than append
        // to it.
        body.put("requests", list);
        return body.toString();
    }

    public final int getVersion() {
        return version;
    }

    public final String getUrl() {
        return url;
    }

    private void putAuth(String broker, String user, String target)
            throws JSONException {

        JSONObject auth = new JSONObject();
        // org.json removes a key put with a null value, so a null argument is left out of auth.
        auth.put("b", broker);
        auth.put("u", user);
        auth.put("tgt", target);

        body.put("auth", auth);
    }
}
