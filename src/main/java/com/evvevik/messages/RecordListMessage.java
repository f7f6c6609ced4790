/*
 * Wraps response 4202: field 3 becomes a header, and each later field is a tilde-separated line
 * parsed into a ChartParams and appended to records. parse passes each line to parseLine through
 * the shared line member.
 */
package com.evvevik.messages;

import com.evvevik.chartparams.ChartParams;
import com.evvevik.message2.ResponseBase;

import java.util.ArrayList;

/**
 * Parsing wrapper for a record list. 4202
 */
public class RecordListMessage extends ResponseBase {
	
	private final int lineStart = 4;
	
	private final int codeSlot = 0;
	private final int nameSlot = 1;
	private final int typeSlot = 2;
	private final int priceSlot = 3;
	private final int sizeSlot = 4;
	private final int flagSlot = 5;
	private final int dateSlot = 6;
	
	// The actual output fields from this message.
	private String header = null;
	private ArrayList<ChartParams> records = null;
	
	private String line = null;
	
	public RecordListMessage(String message) {
		super(message, (short) 4202);
		records = new ArrayList<ChartParams>();
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		if (fieldCount > 3) {
			header = fields[3];
			
			for (int i = lineStart; i < fieldCount; ++i) {
				line = fields[i];
				parseLine();
			}
		}
	}
	
	private void parseLine() {
		synchronized (this) {
			ChartParams params = new ChartParams();
			// The local array shadows the inherited fields. split drops trailing empty parts, so a
			// line like "S~C~~" sets only style and code.
			String[] fields = line.split("~");
			int size = fields.length;
			for (int i = 0; i < size; ++i) {
				switch (i) {
					// Positions map to setters in a different order than in the keyed list
					// message: part 0 goes to style, 1 to code, 2 to period, 3 to color, 4 to
					// range, 5 to image URL and 6 to chart key.
					case codeSlot:
						params.setStyle(fields[i]);
						break;
					case nameSlot:
						params.setCode(fields[i]);
						break;
					case typeSlot:
						params.setPeriod(fields[i]);
						break;
					case priceSlot:
						params.setColor(fields[i]);
						break;
					case sizeSlot:
						params.setRange(fields[i]);
						break;
					case flagSlot:
						params.setImageUrl(fields[i]);
						break;
					case dateSlot:
						params.setChartKey(fields[i]);
						break;
				}
			}
			records.add(params);
		}
	}
	
}
