package com.evvevik.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class InboundMessage
{
	/**
	 * Stays -1 until setMark() runs, and seek() counts from it, so setMark() must come first.
	 */
	private int mark = -1;
	protected int length = 0;
	protected byte status = -1;
	protected final short id;
	protected final byte kind;
	protected final ByteBuffer buffer;	
	
	
	public InboundMessage(short id, byte kind, ByteBuffer buffer)
	{
		this.id = id;
		this.kind = kind;
		this.buffer = buffer;
	}
	

	protected abstract void readBody();
	public abstract void dispatch();
	
	
	/**
	 * Subclasses call this in their own constructor after super(), so their field initialisers
	 * have already run and do not reset what readBody() sets.
	 */
	protected void parse()
	{
		beforeParse();
		readBody();
		afterParse();
	}
	
	
	public final byte getKind()
	{
		return kind;
	}
	
	
	protected final void setMark()
	{
		mark = buffer.position();
	}
	
	
	/** Moves the buffer forward to the given offset from the mark, never backwards. */
	protected final void seek(int length)
	{
		// Example: mark 10, seek(8) moves to 18 only if position is below 18; otherwise the
		// position is left alone.
		int index = mark + length;

		if (index > buffer.position())
			((Buffer) buffer).position(index);
	}

	
	/** Hook called before the body is parsed. */
	private void beforeParse(){ }

	
	/** Hook called after the body is parsed. */
	private void afterParse(){ }
	
	
	public byte getStatus()
	{
		return status;
	}

}
