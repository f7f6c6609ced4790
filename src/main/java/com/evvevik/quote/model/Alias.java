/*
 * Plain holder pairing an alias string with a target string; both start null and have setters
 * only.
 */
package com.evvevik.quote.model;

public class Alias
{
	private String alias = null;
	private String target = null;
	
	public Alias()
	{
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
