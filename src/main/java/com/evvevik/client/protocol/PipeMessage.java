package com.evvevik.client.protocol;

/**
 * Base for inbound pipe-delimited messages; subclasses fill their fields from parts in parse().
 */
public abstract class PipeMessage {
	
	/**
	 * Regex form, because String.split treats a bare pipe as alternation.
	 */
	private final String separator = "\\|"; // pipe needs to be escaped when using as separator
	protected String[] parts = null;
	protected short type = -1;
	
	/**
	 * String.split drops trailing empty fields, so a message ending in "|" gives no empty last
	 * element.
	 */
	public PipeMessage(String message, short type){
		this.parts = message.split(separator);
		this.type = type;
	}
	
	protected abstract void parse();
}
