/*
 * Decodes an int code and an optional UTF-8 name, with a leading status byte unless the type is
 * the compact 0x2a, and hands itself to the listener hub on dispatch.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class NameMessage extends InboundMessage {

	private String name = null;
	private int code = -1;

	private final Boolean compact;

	public NameMessage(short type, byte version, ByteBuffer buffer) {
		super(type, version, buffer);
		compact = (type == 0x2a ? true : false);
		parse();
	}

	@Override
	protected void readBody(){
		// The compact form carries no status byte
		if (!compact) {
			status = buffer.get();
		}

		/*
		 * Read body
		 */
		code = buffer.getInt();

		short nameLength = buffer.getShort();

		// A zero or negative length leaves name null; a length beyond the remaining bytes makes
		// get throw BufferUnderflowException.
		if (nameLength > 0) {
			byte[] nameBytes = new byte[nameLength];
			buffer.get(nameBytes);

			try {
				name = new String(nameBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				name = new String(nameBytes);
			}
		}
	}

	@Override
	public void dispatch(){
		ListenerHub.getInstance().onNameMessage(this);
	}

}
