/*
 * Splits a pipe-delimited message into parts and keeps its type; subclasses implement parse.
 */
package com.evvevik.client.protocol;

public abstract class PipeMessageLite {

	protected String[] parts = null;
	protected short type = -1;
	
	public PipeMessageLite(String message, short type){
		this.parts = message.split("\\|");
		this.type = type;
	}
	
	protected abstract void parse();
}
