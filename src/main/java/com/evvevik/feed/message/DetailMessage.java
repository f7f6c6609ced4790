/*
 * Decodes an inbound message of one fixed type into an instrument's two numeric ids and three
 * UTF-8 text fields, then hands itself to the shared listener hub on dispatch. The constructor
 * passes that type to the superclass and then calls parse.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DetailMessage extends InboundMessage {

	private String symbolId  = null;
	private String groupId = null;
	private String code = null;
	private String title = null;
	private String description = null;

	public DetailMessage(byte version, ByteBuffer buffer) {
		super((short) 0x85, version, buffer);
		parse();
	}

	@Override
	protected void readBody() {

		// Skips a two-byte field before the status byte; each get advances the position, so the
		// reads must keep the wire order exactly.
		buffer.getShort();
		status = buffer.get();
		symbolId  = String.valueOf(buffer.getInt());
		groupId = String.valueOf(buffer.getInt());


		// Each text field has a length prefix of a different width: one byte here, a short for the
		// title and an int for the description.
		byte[] code_bytes = readBytes(buffer.get());
		try {
			code = new String(code_bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}

		byte[] title_bytes = readBytes(buffer.getShort());
		try {
			title = new String(title_bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}

		byte[] desc_bytes = readBytes(buffer.getInt());
		try {
			description = new String(desc_bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
	}

	/**
	 * A negative length, such as a prefix byte above 127 read as signed, or one past the remaining
	 * bytes throws BufferUnderflowException before any array is allocated.
	 */
	private byte[] readBytes(int length) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return bytes;
	}

	@Override
	public void dispatch() {
		ListenerHub.getInstance().onDetailMessage(this);
	}

}
