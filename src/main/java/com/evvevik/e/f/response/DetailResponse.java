/*
 * Parses a paged detail record sent with code 3208. As in the other record responses, parts[1]
 * holds a "numerator/denominator" pair, and later parts are alternating keys and values. Absent or
 * unparsable values leave each field at -1, null or false.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class DetailResponse extends PipeMessageLite
{
	private int numerator = -1;
	private int denominator = -1;

	private float ratio = -1;

	private String code = null;
	private long timestamp = -1;
	private String name = null;
	private String market = null;
	private String type2 = null;
	private String status = null;
	private String currency = null;
	private boolean active = false;
	private String remark = null;

	public DetailResponse(String message) {
		super(message, (short) 3208);

		// Parse the message if possible
		this.parse();
	}

	@Override
	protected void parse()
	{

		if (this.parts == null)
		{
			return;
		}

		int numOfParts = this.parts.length;
		if (numOfParts > 2)
		{
			try
			{
				// For "2/5" the denominator becomes 5 and the numerator 2; a pair without '/'
				// leaves the denominator at -1.
				this.denominator = Integer.valueOf(this.parts[1].split("/")[1]);    // denominator
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			try
			{
				this.numerator = Integer.valueOf(this.parts[1].split("/")[0]);    // numerator
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			for (int i=2; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);
					switch (key)
					{

					case 0:
						this.code = this.parts[i + 1];
						break;

					case 3:
						// Float.valueOf throws on empty or non-numeric text, so the ratio then
						// stays -1. The timestamp under key 4 behaves the same way with
						// Long.valueOf.
						this.ratio = Float.valueOf(this.parts[i + 1]);
						break;

					case 4:
						this.timestamp = Long.valueOf(this.parts[i + 1]);
						break;

					case 5:
						this.name = this.parts[i + 1];
						break;

					case 7:
						this.type2 = this.parts[i + 1];
						break;

					case 8:
						this.status = this.parts[i + 1];
						break;

					case 10:
						this.currency = this.parts[i + 1];
						break;

					case 11:
						// True only for the exact text "0"; any other value, including "1", sets
						// it false, and the last key 11 wins.
						this.active = "0".equals(this.parts[i + 1]);
						break;

					case 13:
						this.remark = this.parts[i + 1];
						break;
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}

		return;
	}
}
