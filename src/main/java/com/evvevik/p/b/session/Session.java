/*
 * Holds a code and a name, a set of items and a map of named integer counts, and writes those
 * counts out as a JSON object string.
 */
package com.evvevik.p.b.session;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	private String code;
	private String name;
	/**
	 * Item has no equals or hashCode, so two items with the same code and label are still separate
	 * entries here.
	 */
	private HashSet<Item> items = new HashSet<Item>();
	private int total = -1;
	private int maxPages = -1;
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();
	
	public String getCode() { return code; }
	public String getName() { return name; }
	public HashSet<Item> getItems() { return items; }
	public void setCode(String code) { this.code = code; }
	public void setName(String name) { this.name = name; }
	
	/**
	 * Joins code and name with a bar; StringBuffer appends a null field as the text null, so code
	 * A with no name gives A|null.
	 */
	public String toKey() {
		return new StringBuffer().append(code).append("|").append(name).toString();
	}
	
	/**
	 * Unboxes the "all" entry, so it throws NullPointerException until setTotal or putCount("all",
	 * ...) has stored a value.
	 */
	public int getAllCount() {
		return counts.get("all");
	}
	
	public void setTotal(int t) {
		total = t;
		counts.put("all", t);
	}
	
	public void putCount(String k, int v) {
		if(k != null) counts.put(k, v);
	}
	
	public HashMap<String, Integer> getCounts() {
		return counts;
	}
	
	/**
	 * Copies every count into a JSONObject; a JSONException is caught and yields an empty string
	 * instead.
	 */
	public String toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			
			for(String k : counts.keySet()) {
				jsonObject.put(k, counts.get(k));
			}
			
			return jsonObject.toString();
		} catch(JSONException e) {}
		
		return "";
	}
}
