/*
 * Decodes a list of sessions from one of three message types into SessionInfo entries and hands
 * itself to the listener hub on dispatch. The constructor maps the type to layout flags before
 * calling parse, because readBody branches on singleItem. The multi-item layout reads offset,
 * limit and count followed by that many short records; the single-item layout reads one longer
 * record and sets offset, limit and count to 1.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.net.connection.model.SessionInfo;
import com.evvevik.protocol.InboundMessage;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ItemListMessage extends InboundMessage {

	/**
	 * -1 marks paging values not yet read.
	 */
	private short offset = -1;
	private short limit = -1;
	private short count = -1;

	private ArrayList<SessionInfo> items = new ArrayList<SessionInfo>();

	private final Boolean singleItem;
	private final Boolean hasPaging;

	public ItemListMessage(short type, byte version, ByteBuffer buffer) {
		super(type, version, buffer);
		// Each final flag is assigned in every branch before parse runs, since readBody reads
		// singleItem.
		switch (type) {
		case 0x4E41:
			singleItem = true;
			hasPaging = true;
			break;
		case 0x0083:
			singleItem = false;
			hasPaging = false;
			break;
		case 0x4E55:
			singleItem = true;
			hasPaging = false;
			break;
		default:
			singleItem = null;
			hasPaging = null;
		}
		parse();
	}

	@Override
	protected void readBody(){
		if (!singleItem) {

			// Skips a short and a byte before the paging header.
			buffer.getShort();
			buffer.get();
			offset = buffer.getShort();
			limit = buffer.getShort();
			count = buffer.getShort();

			// A zero or negative count reads no items; each record is a kind byte, two int ids, a
			// short name with a byte length and a name with a short length.
			for (int i = 0; i < count; i++) {

				SessionInfo session = new SessionInfo();
				session.setKind(buffer.get());
				session.setSymbolId(String.valueOf(buffer.getInt()));
				session.setGroupId(String.valueOf(buffer.getInt()));

				// The byte prefix is signed, so a short name longer than 127 bytes reads as a
				// negative length and readBytes throws.
				byte[] shortName_bytes = readBytes(buffer.get());
				try {
					session.setShortName(new String(shortName_bytes, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// ignore
				}

				byte[] name_bytes = readBytes(buffer.getShort());
				try {
					session.setName(new String(name_bytes, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// ignore
				}

				items.add(session);
			}

		} else {
			/*
			 * Single item
			 */
			offset = 1;
			limit = 1;
			count = 1;
			// The single record adds sub-kind, state and number before the ids, and two more int
			// ids after the names.
			SessionInfo session = new SessionInfo();
			session.setKind(buffer.get());
			session.setSubKind(buffer.get());
			session.setState(buffer.get());
			session.setNumber(buffer.getInt());

			session.setSymbolId(String.valueOf(buffer.getInt()));
			session.setGroupId(String.valueOf(buffer.getInt()));

			byte[] shortName_bytes = readBytes(buffer.get());
			try {
				session.setShortName(new String(shortName_bytes, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// ignore
			}

			byte[] name_bytes = readBytes(buffer.getShort());
			try {
				session.setName(new String(name_bytes, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// ignore
			}

			session.setExtraId(String.valueOf(buffer.getInt()));
			session.setExtraGroupId(String.valueOf(buffer.getInt()));

			items.add(session);
		}
	}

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
		ListenerHub.getInstance().onItemListMessage(this);
	}

}
