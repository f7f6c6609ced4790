/*
 * Reads an error reply. The constructor passes msg and the code 3102 to the superclass, then calls
 * parse, which walks the inherited parts array as numeric key/value pairs and keeps the message
 * text, numeric code and error name. lookupErrorCode and getRequestId turn the name into a code
 * through ErrorCodeTable.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;
import com.evvevik.client.common.ErrorCodeTable;

public class ErrorResponse2 extends PipeMessageLite
{
	private String message = null;
	private int errorCode = 0;
	private String errorName = null;
	
	public ErrorResponse2(String msg)
	{
		super(msg, (short) 3102);
		parse();
	}

	@Override
	protected void parse() 
	{
		// With parts null, or holding only index 0 (which is never read), the fields keep their
		// defaults of null, 0 and null.
		if (parts == null) 
		{
			return;
		}

		int count = parts.length;

		if (count <= 1) 
		{
			return;
		}

		// Steps two at a time from index 1, so with 5 elements the pairs (1,2) and (3,4) are read
		// and a trailing odd element is ignored. A pair that fails to parse is logged and skipped.
		// Unknown keys are ignored, and a repeated key overwrites the earlier value.
		for (int i = 1; i + 1 < count; i = i + 2) {
			try {
				int type = Integer.valueOf(parts[i]);

				switch (type) 
				{
					case 25:
						message = parts[i+1];
						break;
					case 39:
						errorCode = Integer.valueOf(parts[i+1]);
						break;
					case 9:
						errorName = parts[i+1];
						break;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getMessage() {
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Any exception from the table lookup yields -1 instead.
	 */
	public short lookupErrorCode()
	{
		try {
			return ErrorCodeTable.codes.get(errorName);
		}
		catch (Exception e) {}
		
		return -1;
	}

	@Override
	public String toString() 
	{
		return "[SSM_ERROR_RESPONSE]: ERROR_CODE=" + errorCode + " ERROR_MSG=" + message;
	}

	public String getErrorMessage() {
		return message;
	}

	/**
	 * Has no field of its own; it returns the code looked up from errorName, or -1.
	 */
	public short getRequestId() {
		return lookupErrorCode();
	}
}
