/*
 * Pairs each constant with a lowercase wire tag; toString returns it and byTag maps it back, with
 * NULL for the empty tag.
 */
package com.evvevik.protocol2;

import java.util.HashMap;

public enum MessageTag
{
	WID("wid"), ERR("err"), RID("rid"), NULL("")
	;
	
	private String					tag = null;
	public static final HashMap<String, MessageTag>	byTag	= new HashMap<String, MessageTag>();
	
	static
	{
		byTag.put("", NULL);
		byTag.put("err", ERR);
		byTag.put("rid", RID);
		byTag.put("wid", WID);
	}
	
	MessageTag(String tag)
	{
		this.tag = tag;
	}
	
	@Override
	public String toString()
	{
		return tag;
	}
}
