/*
 * Wraps response 4221: field 3 is kept as a header, and each later field is a tilde-separated
 * record turned into a ChartParams. Each record is appended to a list, stored in a map under its
 * chart key, and its key is appended to a key list in arrival order. parse hands each line to
 * parseRecord through the shared line member, so line must be set before each call.
 */
package com.evvevik.messages;

import com.evvevik.chartparams.ChartParams;
import com.evvevik.message2.ResponseBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parsing wrapper for a record list. 4221
 */
public class KeyedRecordListMessage extends ResponseBase {
	
	private final int lineStart = 4;
	
	private final int codeSlot = 0;
	private final int nameSlot = 1;
	private final int typeSlot = 2;
	private final int priceSlot = 3;
	private final int sizeSlot = 4;
	private final int flagSlot = 5;
	private final int dateSlot = 6;
	private final int venueSlot = 7;
	private final int noteSlot = 8;
	private final int ledgerSlot = 9;
	private final int commentSlot = 10;
	
	// The actual output fields from this message.
	private String header = null;
	private ArrayList<ChartParams> records = null;
	private HashMap<String, ChartParams> recordsByKey = null;
	private ArrayList<String> keys = null;
	
	private String line = null;
	
	public HashMap<String, ChartParams> getRecordsByKey() {
		return recordsByKey;
	}

	public KeyedRecordListMessage(String message) {
		super(message, (short) 4221);
		// The collections are created before parse runs because parseRecord adds to them; a
		// message with no records leaves them empty rather than null.
		records = new ArrayList<ChartParams>();
		recordsByKey = new HashMap<String, ChartParams>();
		keys = new ArrayList<String>();
		
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		if (fieldCount > 3) {
			header = fields[3];
			
			for (int i = lineStart; i < fieldCount; ++i) {
				line = fields[i];
				parseRecord();
			}
		}
	}
	
	private void parseRecord() {
		synchronized (this) {
			ChartParams params = new ChartParams();
			// The local array shadows the inherited fields. String.split drops trailing empty
			// parts, so "a~b~~" yields two parts and only name and start date are set.
			String[] fields = line.split("~");
			int size = fields.length;
			for (int i = 0; i < size; ++i) {
				switch (i) {
				case 0: // name
					params.setName(fields[i]);
					break;
				case 1: //start date
					params.setStartDate(fields[i]);
					break;
				case 2: //end date
					params.setEndDate(fields[i]);
					break;
				case 3: //code
					params.setCode(fields[i]);
					break;
				case 4: // period
					params.setPeriod(fields[i]);
					break;
				case 5: // format
					params.setFormat(fields[i]);
					break;
				case 6: // style
					params.setStyle(fields[i]);
					break;
				case 7: // color
					params.setColor(fields[i]);
					break;
				case 8: // range
					params.setRange(fields[i]);
					break;
				case 9: // image url
					params.setImageUrl(fields[i]);
					break;
				case 10: // chart key
					params.setChartKey(fields[i]);
					break;
				}
			}
			records.add(params);
			// A duplicate chart key replaces the earlier map entry, while both records stay in the
			// record list and both keys stay in the key list.
			recordsByKey.put(params.getChartKey(), params);
			keys.add(params.getChartKey());
		}
	}

}
