/*
 * Parses a hot-stocks reply stream into a top-level status and a list of ApiResponse<HotStock>
 * entries. The constructor streams the JSON with Android's JsonReader. parse walks the outer
 * object and, for each element of the "responses" array, opens the object and lets parseResponse
 * read its members and append one entry. Keys it does not know are skipped at every level.
 */
package com.evvevik.magictrader.cn.response;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HotStocksResponse {

    private int status;

    private ArrayList<ApiResponse<HotStock>> responses;

    public HotStocksResponse(InputStream in) throws IOException {
	parse(in);
    }

    protected void parse(InputStream in) throws IOException {
	// Decoded as UTF-8. The finally block closes the reader, and with it the given stream, even
	// when parsing fails.
	JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF8"));

	try {
	    reader.beginObject();

	    while(reader.hasNext()) {
		String nextName = reader.nextName();
		if("status".equals(nextName)) {
		    this.status = reader.nextInt();

		} else if("responses".equals(nextName)) {
		    // A new list is made each time this key appears; if the reply has no "responses" key,
		    // getResponses returns null and status keeps 0 when absent.
		    this.responses = new ArrayList<ApiResponse<HotStock>>();

		    reader.beginArray();

		    while(reader.hasNext()) {
			reader.beginObject();
			// parseResponse reads only the members, and the calls around it keep the reader's
			// object nesting balanced.
			parseResponse(reader);
			reader.endObject();
		    }

		    reader.endArray();
		} else {
		    reader.skipValue();
		}
	    }
	    reader.endObject();
	}finally {
	    reader.close();
	}
    }

    private void parseResponse(JsonReader reader) throws IOException {
	ApiResponse<HotStock> apiResp = new ApiResponse<HotStock>();

	while(reader.hasNext()) {
	    String nextName = reader.nextName();
	    if("status".equals(nextName)) {
		apiResp.setStatus(reader.nextInt());

	    } else if("meta".equals(nextName)) {
		// A JSON null here is consumed and leaves the field null, because nextString on a null
		// token throws.
		if(reader.peek().equals(JsonToken.NULL))
		    reader.skipValue();
		else
		    apiResp.setMeta(reader.nextString());

	    } else if("message_id".equals(nextName)) {
		if(reader.peek().equals(JsonToken.NULL))
		    reader.skipValue();
		else
		    apiResp.setMessageId(reader.nextString());

	    } else if("data".equals(nextName)) {
		reader.beginObject();

		while(reader.hasNext()) {
		    String dataName = reader.nextName();

		    // page_info is walked, but every member is discarded.
		    if("page_info".equals(dataName)) {
			reader.beginObject();

			while(reader.hasNext()) {
			    dataName = reader.nextName();
			    if("page".equals(dataName))
				reader.skipValue();
			    else if("total".equals(dataName))
				reader.skipValue();
			    else if("record".equals(dataName))
				reader.skipValue();
			    else
				reader.skipValue();
			}

			reader.endObject();
		    } else if("hot_stocks".equals(dataName)) {
			reader.beginArray();

			while(reader.hasNext()) {
			    reader.beginObject();
			    HotStock hotStkObj = new HotStock();

			    while(reader.hasNext()) {
				// Values are read with nextString, which also returns a number's text but throws
				// IllegalStateException on a JSON null.
				String itemName = reader.nextName();

				if("rank".equals(itemName)) {
				    	hotStkObj.setRank(reader.nextString());

				}else if("symbol".equals(itemName)){
					hotStkObj.setSymbol(reader.nextString());

				} else if("market".equals(itemName))
				    hotStkObj.setMarket(reader.nextString());
				else
				    reader.skipValue();
			    }
			   reader.endObject();
			   apiResp.getItems().add(hotStkObj); //Store all the hot stocks object
			}

			reader.endArray();
		    } else {
			reader.skipValue();
		    }
		}
		reader.endObject();
	    } else {
		reader.skipValue();
	    }
	}
	// Runs only from parse's responses loop, after this.responses has been created.
	this.responses.add(apiResp);
    }


    public int getStatus() {
        return this.status;
    }

    public ArrayList<ApiResponse<HotStock>> getResponses() {
        return this.responses;
    }

}
