/*
 * Parses a streamed JSON reply into a status and a DQBMapResponse, whose map holds a list of
 * DQBDetailResponse rows for each recognised market key. The constructor does the whole parse
 * through parse, which walks the top-level object and hands each element of "responses" to
 * setResData, skipping any other key. Once the reader is created, the stream is read as UTF-8 and
 * closed in the finally block, even when parsing throws. remark is not touched by parsing.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DQBResponse {

	private static final String STATUS = "status";
	private static final String META = "meta";
	private static final String MESSAGE_ID = "message_id";
	private static final String RESPONSES = "responses";

	/**
	 * Market keys accepted under "data"; setResData renames each one to a response-map key.
	 */
	private static final String DATA = "data";
	private static final String CSCSHQ = "CSCSHQ";
	private static final String SHSB = "SHSB";
	private static final String CSCSZQ = "CSCSZQ";
	private static final String SZSB = "SZSB";

	private static final String SYMBOL = "symbol";
	private static final String TRADE_DATE = "trade_date";
	private static final String TTIME = "ttime";
	private static final String TRADING_DIRECTION = "trading_direction";
	private static final String VOLUME = "volume";
	private static final String BUY_TURNOVER = "buy_turnover";
	private static final String SELL_TURNOVER = "sell_turnover";
	private static final String TURNOVER = "turnover";
	private static final String MONEY_FLOW = "money_flow";
	private static final String BUY_PLUS_SELL_TURNOVER = "buy_plus_sell_turnover";
	
	private int status;
	private String remark;
	private DQBMapResponse responses;

	/**
	 * Parsing runs here, so a malformed or truncated stream makes construction fail with an
	 * IOException.
	 */
	public DQBResponse(final InputStream inputStream) throws IOException {
		parse(inputStream);
	}

	protected void parse(final InputStream inputStream) throws IOException {

		JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF8"));

		try {
			
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (STATUS.equals(name)) {
					this.status = reader.nextInt();
				}
				else if (RESPONSES.equals(name)) {
					// The map response is created only when "responses" appears; if the key is
					// absent, getResponses returns null.
					this.responses = new DQBMapResponse();
					reader.beginArray();
    				// Every array element writes into the same DQBMapResponse, so a status, meta
    				// or message id in a later element replaces an earlier one.
    				while (reader.hasNext()) {
    					reader.beginObject();
    					setResData(reader);
    					reader.endObject();
    				}
    				reader.endArray();
				}
				else {
					reader.skipValue();
				}
			}
			reader.endObject();
			
		} finally {
			reader.close();
		}
	}

	/**
	 * Reads the fields of one "responses" element after the caller has opened its object. It must
	 * stop at the object's end without consuming the closing brace, because the caller closes it.
	 */
	private void setResData(JsonReader reader) throws IOException {
		String name;
		while (reader.hasNext()) {
			name = reader.nextName();
			if (STATUS.equals(name)) {
				this.responses.setStatus(reader.nextInt());
			}
			else if (META.equals(name)) {
				// A JSON null has to be consumed with skipValue, because nextString throws on a
				// null token; the earlier meta value is kept.
				if (reader.peek().equals(JsonToken.NULL)) {
					reader.skipValue();
				}
				else {
					this.responses.setMeta(reader.nextString());
				}
			}
			else if (MESSAGE_ID.equals(name)) {
				if (reader.peek().equals(JsonToken.NULL)) {
					reader.skipValue();
				}
				else {
					this.responses.setMessageId(reader.nextString());
				}
			}
			else if (DATA.equals(name)) {
				reader.beginObject();
    				while (reader.hasNext()) {
    					name = reader.nextName();
    					// map the market key of the data to the key of the response map
    					String tempName = null;
    					// Example: a "CSCSZQ" array is stored under "SZDQBN". Any other key leaves
    					// tempName null, and its value is skipped whole.
    					if (name.equals(CSCSHQ))
    						tempName = "SHDQBN";
    					else if (name.equals(SHSB))
    						tempName = "SHDQBS";
    					else if (name.equals(CSCSZQ))
    						tempName = "SZDQBN";
    					else if (name.equals(SZSB))
    						tempName = "SZDQBS";
    					
    					if (!EmptyChecks.isEmpty(tempName)) {
    						reader.beginArray();
    						ArrayList<DQBDetailResponse> list = new ArrayList<DQBDetailResponse>();
        					while (reader.hasNext()) {
        						DQBDetailResponse detailRes = new DQBDetailResponse();
        						reader.beginObject();
        						while (reader.hasNext()) {
        							name = reader.nextName();
        							// Amounts are read with nextLong, which throws if a number has
        							// a fractional part or does not fit in a long; unknown keys
        							// are skipped.
        							if (name.equals(VOLUME))
            							detailRes.setVolume(reader.nextLong());
            						else if (name.equals(BUY_PLUS_SELL_TURNOVER))
            							detailRes.setBuyPlusSellTurnover(reader.nextLong());
            						else if (name.equals(MONEY_FLOW))
            							detailRes.setMoneyFlow(reader.nextLong());
            						else if (name.equals(SYMBOL))
            							detailRes.setSymbol(reader.nextString());
            						else if (name.equals(BUY_TURNOVER))
            							detailRes.setBuyTurnover(reader.nextLong());
            						else if (name.equals(SELL_TURNOVER))
            							detailRes.setSellTurnover(reader.nextLong());
            						else if (name.equals(TTIME))
            							detailRes.setUpdateTime(reader.nextString());
            						else if (name.equals(TRADING_DIRECTION))
            							detailRes.setTradingDirection(reader.nextString());
            						else if (name.equals(TRADE_DATE))
            							detailRes.setTradeDate(reader.nextString());
            						else if (name.equals(TURNOVER))
            							detailRes.setTurnover(reader.nextLong());
            						else
            							reader.skipValue();
        						}
        						reader.endObject();
        						list.add(detailRes);
        					}
        					reader.endArray();
        					
        					// The list is put only after its array has been read in full, so a
        					// parse error midway keeps earlier markets in the map but not this
        					// one.
        					this.responses.getResponseMap().put(tempName, list);
    					}
    					else {
    						reader.skipValue();
    					}
    				}
    				reader.endObject();
			}
			else {
				reader.skipValue();
			}
		}
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public DQBMapResponse getResponses() {
		return responses;
	}

	public void setResponses(DQBMapResponse responses) {
		this.responses = responses;
	}
	
}
