/*
 * Builds the XML text of a gateway request. Each constructor takes a fresh sequence id, forms a
 * message number from the ClientConfig host, an "L" or "G" marker and that id, and registers the
 * number with its type in the SequenceGenerator. Subclasses fill the protected fields map. toBytes
 * then writes a root element carrying the type name, message number and language code, one child
 * element per field whose value is non-null, and the closing tag. User code and client account
 * code are read from ClientConfig once, at construction.
 */
package com.evvevik.feed;

import com.evvevik.dispatch.SequenceGenerator;
import com.evvevik.fields.MessageHeader;
import com.evvevik.fields.ResponseField;
import com.evvevik.session.ClientConfig;
import com.evvevik.trading.codes.Language;

import java.util.HashMap;

/**
 * Base class of the XML request messages sent to the gateway.
 */
public abstract class XmlMessage
{
	/**
	 * Maps each message type code to the name written into the root element's type attribute; a
	 * type with no entry gives a null lookup, which StringBuffer.append writes as the text "null".
	 */
	private static final HashMap<Short, String> TYPE_NAMES = new HashMap<Short, String>();
	static
	{
		TYPE_NAMES.put((short) 1101, "client_auth");
		TYPE_NAMES.put((short) 1102, "order_action:keep_alive");
		TYPE_NAMES.put((short) 1201, "order_action:Add");
		TYPE_NAMES.put((short) 1202, "order_action:Update");
		TYPE_NAMES.put((short) 1203, "order_action:Cancel");
		TYPE_NAMES.put((short) 1308, "buying_power_enquiry");
		TYPE_NAMES.put((short) 1301, "portfolio");
		TYPE_NAMES.put((short) 1302, "os_order");
		TYPE_NAMES.put((short) 1303, "order_enq");
		TYPE_NAMES.put((short) 1304, "multi_order");
		TYPE_NAMES.put((short) 1401, "chg_pwd");
		TYPE_NAMES.put((short) 1402, "exchange_master");
		TYPE_NAMES.put((short) 1305, "order_trades_enq");
		TYPE_NAMES.put((short) 1403, "product_master");
		TYPE_NAMES.put((short) 1404, "pg_list");
		TYPE_NAMES.put((short) 1405, "ccy_enq");
		TYPE_NAMES.put((short) 1306, "client_info_enq");
		TYPE_NAMES.put((short) 1406, "exchange_holiday");
		TYPE_NAMES.put((short) 1501, "ipo_master");
		TYPE_NAMES.put((short) 1502, "ipo_add");
		TYPE_NAMES.put((short) 1503, "ipo_cancel");
		TYPE_NAMES.put((short) 1504, "ipo_enq");
		TYPE_NAMES.put((short) 1207, "order_charge");
		TYPE_NAMES.put((short) 1601, "bank_master");
		TYPE_NAMES.put((short) 1602, "client_bank_acc");
		TYPE_NAMES.put((short) 1603, "client_balance");
		TYPE_NAMES.put((short) 1604, "cash_in");
		TYPE_NAMES.put((short) 1605, "cash_out");
		TYPE_NAMES.put((short) 1606, "cash_io");
		TYPE_NAMES.put((short) 1103, "client_2nd_auth");
		TYPE_NAMES.put((short) 1104, "user_auth");
		TYPE_NAMES.put((short) 1105, "user_2nd_auth");
		TYPE_NAMES.put((short) 1407, "chg_user_pwd");
		TYPE_NAMES.put((short) 1106, "resend_user_2nd_auth");
	}
	
	/**
	 * Shared by every build; build empties it first, so repeated toBytes calls produce the same
	 * text instead of appending a second copy.
	 */
	private StringBuffer buffer = new StringBuffer();
	private final short type;
	private final int sequence;
	private final String msgNum;
	private final Language language;
	protected HashMap<ResponseField, String> fields = new HashMap<ResponseField, String>();
	
	
	/**
	 * type must be assigned before buildMsgNum runs, because requiresAuth reads it, and sequence
	 * must be taken first because it is the last part of the number.
	 */
	protected XmlMessage(short type, Language language)
	{
		this.type = type;
		this.language = language;
		this.sequence = SequenceGenerator.getInstance().nextId();
		// For example, host "H1", type 1101 and sequence 7 give "H1|L|7", while type 1301 with the
		// same values gives "H1|G|7".
		this.msgNum = this.buildMsgNum();
		SequenceGenerator.getInstance().register(this.msgNum, this.type);
		
		this.fields.put(ResponseField.USER_CODE, ClientConfig.getInstance().getUserAgent());
		this.fields.put(ResponseField.CLIENT_ACC_CODE, ClientConfig.getInstance().getAccount());
	}
	
	protected XmlMessage(short type, Language language, String msgPcsCount, String msgPcsIndex)
	{
		this.type = type;
		this.language = language;
		this.sequence = SequenceGenerator.getInstance().nextId();
		// Adds the piece count and index after the sequence, so count "3" and index "1" turn
		// "H1|G|7" into "H1|G|7|3|1".
		this.msgNum = this.buildMsgNumWith(msgPcsCount, msgPcsIndex);
		SequenceGenerator.getInstance().register(this.msgNum, this.type);
		
		this.fields.put(ResponseField.USER_CODE, ClientConfig.getInstance().getUserAgent());
		this.fields.put(ResponseField.CLIENT_ACC_CODE, ClientConfig.getInstance().getAccount());
	}
	
	public byte[] toBytes()
	{
		this.build();
		// String.getBytes with no argument encodes with the platform default charset.
		return this.buffer.toString().getBytes();
	}
	
	private void build()
	{
		// Clearing to length zero is what keeps output from earlier calls out of this one.
		this.buffer.setLength(0);
		this.appendHeader(this.buffer);
		this.appendFields(this.buffer);
		this.appendFooter(this.buffer);
	}
	
	private void appendHeader(StringBuffer buffer)
	{
		this.buffer.append("<");
		this.buffer.append(ResponseField.MESSAGE.getText());
		this.buffer.append(" ");
		this.buffer.append(MessageHeader.TYPE.getText());
		this.buffer.append("=");
		this.buffer.append("\"");
		this.buffer.append(TYPE_NAMES.get(this.type));
		this.buffer.append("\"");
		this.buffer.append(" ");
		this.buffer.append(MessageHeader.MSG_NUM.getText());
		this.buffer.append("=");
		this.buffer.append("\"");
		this.buffer.append(this.msgNum);
		this.buffer.append("\"");
		this.buffer.append(" ");
		this.buffer.append(MessageHeader.LANGUAGE.getText());
		this.buffer.append("=");
		this.buffer.append("\"");
		this.buffer.append(this.language.getCode());
		this.buffer.append("\"");
		this.buffer.append(">");
	}
	
	private void appendFields(StringBuffer buffer)
	{
		// Fields come out in HashMap iteration order, so child elements have no fixed order;
		// entries whose value is null are skipped by hasField.
		if(this.fields.size() > 0)
		{
			for(ResponseField field : this.fields.keySet())
			{
				if(this.hasField(field))
				{
					this.appendFieldOpen(this.buffer, field);
					this.appendFieldValue(this.buffer, field);
					this.appendFieldClose(this.buffer, field);
				}
			}
		}
	}
	
	private void appendFooter(StringBuffer buffer)
	{
		buffer.append("<");
		buffer.append("/");
		buffer.append(ResponseField.MESSAGE.getText());
		buffer.append(">");
	}
	
	/**
	 * Reads the host from ClientConfig at construction, so a message built before the host is
	 * stored carries whatever host value ClientConfig held then.
	 */
	private String buildMsgNum()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(ClientConfig.getInstance().getHost());
		buffer.append("|");
		buffer.append(this.requiresAuth(this.type) ? "L" : "G");
		buffer.append("|");
		buffer.append(this.sequence);
		
		return buffer.toString();
	}
	private String buildMsgNumWith(String msgPcsCount, String msgPcsIndex)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(ClientConfig.getInstance().getHost());
		buffer.append("|");
		buffer.append(this.requiresAuth(this.type) ? "L" : "G");
		buffer.append("|");
		buffer.append(this.sequence);
		buffer.append("|");
		buffer.append(msgPcsCount);
		buffer.append("|");
		buffer.append(msgPcsIndex);
		
		return buffer.toString();
	}
	
	private void appendFieldOpen(StringBuffer buffer, ResponseField field)
	{
		this.buffer.append("<");
		this.buffer.append(field.getText());
		this.buffer.append(">");
	}
	
	private void appendFieldValue(StringBuffer buffer, ResponseField field)
	{
		this.buffer.append(this.fields.get(field));
	}
	
	private void appendFieldClose(StringBuffer buffer, ResponseField field)
	{
		this.buffer.append("<");
		this.buffer.append("/");
		this.buffer.append(field.getText());
		this.buffer.append(">");
	}
	
	/**
	 * A key mapped to null counts as absent, so the optional puts done in subclass constructors
	 * need not be guarded.
	 */
	private boolean hasField(ResponseField field)
	{
		return (this.fields.get(field) != null);
	}
	
	// Authentication message types take "L" in the message number, all others "G".
	private boolean requiresAuth(int type)
	{
		return (type == 1101
				|| type == 1103
				|| type == 1104
				|| type == 1105
				|| type == 1106);
	}
}
