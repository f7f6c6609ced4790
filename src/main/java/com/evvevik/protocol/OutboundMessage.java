package com.evvevik.protocol;

import com.evvevik.stream.constant.FrameMarkers;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This represents a generic outbound message.
 */
public abstract class OutboundMessage
{
	/**
	 * Full frame size in bytes, including header and footer markers unless bare; each subclass
	 * sets it before build() and writes it as the body's first int.
	 */
	protected int length = 0;
	protected ByteBuffer buffer = null;
	protected final byte type;
	protected final short code;
	protected final boolean bare;
	
	
	
	
	/**
	 * Only stores fields; build() runs at the end of subclass constructors because their fields
	 * are not assigned yet at this point.
	 */
	public OutboundMessage(boolean bare, short code, byte type)
	{
		this.type = type;
		this.code = code;
		this.bare = bare;
	}
	
	
	private void writeHeader()
	{
		if (!bare)
			buffer.put(FrameMarkers.header);
	}
	
	
	private void writeFooter()
	{
		if (!bare)
			buffer.put(FrameMarkers.footer);
	}
	
	
	protected abstract void writeBody();
	
	
	/**
	 *	This method allocates the wrapped byte buffer with the prepared length,
	 *	writes the header (unless bare), the body and the footer (unless bare),
	 *	and flips the buffer for reading.
	 *	Child classes call this method at the end of their constructors.
	 */
	protected final void build()
	{
		// length must equal the bytes written: too small throws BufferOverflowException, too large
		// leaves the leading int claiming more than flip() keeps.
		buffer = ByteBuffer.allocate(length);
		
		writeHeader();
		writeBody();
		writeFooter();
				
		((Buffer) buffer).flip();
	}
	
	
	/**
	 *	@return Returns this
	 *	message as a byte buffer. It returns the same instance of the
	 *	underlying byte buffer every time it is called.
	 */
	public final ByteBuffer getBuffer()
	{
		// Sending or reading it advances its position, so a second send needs rewind().
		return buffer;
	}
}
