package com.evvevik.j.request.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A settings service GET: the type selects the reply's parser, the parameters go into the query.
 */
public class QueryRequest {

	private final short type;
	private final String baseUrl;
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public QueryRequest(short type, String baseUrl) {
		this.type = type;
		this.baseUrl = baseUrl;
	}

	public QueryRequest put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public short getType() {
		return type;
	}

	public String getUrl() {
		StringBuilder sb = new StringBuilder(baseUrl);
		String separator = "?";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
			separator = "&";
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
