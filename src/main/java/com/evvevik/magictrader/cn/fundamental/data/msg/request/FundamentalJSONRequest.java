/*
 * Builds the request body for fundamental data: an auth object holding broker, user and tgt, plus
 * an array holding each request's own JSON object, in list order.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundamentalJSONRequest {

    private String brokerId;
    private String username;
    private String tgt;
    private ArrayList<FundamentalRequest> fundamentalRequestArrayList;
    
    /**
     * Keeps the caller's list itself, so entries added to it before toJSONString runs appear in
     * the output.
     */
    public FundamentalJSONRequest(String brokerId, String username, String tgt, ArrayList<FundamentalRequest> fundamentalRequestArrayList) {
    	this.brokerId = brokerId;
    	this.username = username;
    	this.tgt = tgt;
    	this.fundamentalRequestArrayList = fundamentalRequestArrayList;
    }
    
    public String getBrokerId() {
		return brokerId;
	}

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTgt() {
		return tgt;
	}

	public void setTgt(String tgt) {
		this.tgt = tgt;
	}

	public ArrayList<FundamentalRequest> getFundamentalRequestArrayList() {
		return fundamentalRequestArrayList;
	}

	public void setFundamentalRequestArrayList(ArrayList<FundamentalRequest> fundamentalRequestArrayList) {
		this.fundamentalRequestArrayList = fundamentalRequestArrayList;
	}

	/**
	 * The output shape is {"auth":{"b":..,"u":..,"tgt":..},"requests":[..]}. With org.json, a null
	 * brokerId, username or tgt drops that key instead of writing null. A null list throws
	 * NullPointerException at the loop.
	 */
	public String toJSONString() {
    	JSONObject fundamentalJSONObj = new JSONObject();
    	JSONObject authJSONObj = new JSONObject();
    	
    	try {
			authJSONObj.put("b", brokerId);
	    	authJSONObj.put("u", username);
	    	authJSONObj.put("tgt", tgt);
			fundamentalJSONObj.put("auth", authJSONObj);
			
			JSONArray requestsJSONArrayList = new JSONArray();
			for (FundamentalRequest fundamentalJSONObject : fundamentalRequestArrayList) {
				requestsJSONArrayList.put(fundamentalJSONObject.getJSONObj());
			}
			fundamentalJSONObj.put("requests", requestsJSONArrayList);
						
			return fundamentalJSONObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return "";
	}
}
