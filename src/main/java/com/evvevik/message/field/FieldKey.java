/*
 * Names the fields a message can carry, and each constant keeps its text key. LOOKUP maps that
 * text back to the constant. The map is filled in a static block, which runs after all constants
 * already exist, so no entry is null. NULL stands for the empty key.
 */
package com.evvevik.message.field;

import java.util.HashMap;

public enum FieldKey {
		
	// Authentication
	AUTHENTICATE ("Authenticate"),
	BROKER ("Broker"),
	USER ("User"),
	TOKEN ("Token"),
	TIMEMILLIS ("TimeMillis"),
	TGT ("TGT"),
	MODULE ("Module"),
	ERROR ("Error"),
	IP ("IP"),
	SUCCESS ("Success"),
	SOURCE ("Source"),
	ID ("ID"),
	
	// Description
	DESP ("Desp"),
	CHI_DESP ("ChiDesp"),
	CN_DESP ("CnDesp"),
	JP_DESP ("JpDesp"),
	
	// Group List
	GROUP_LIST ("GroupList"),
	GROUP ("Group"),
	SHOW_EN ("ShowEn"),
	SHOW_CHI ("ShowChi"),
	SHOW_CN ("ShowCn"),
	SHOW_JP ("ShowJp"),
	
	DATE_TIME ("DateTime"),
	
	PREFIX ("Prefix"),
	MAINTENANCE ("Maintenance"),
	
	NULL ("")
	; 

	/**
	 * Calling get with text that has no entry returns null, so a constant added to the enum
	 * without a matching put below cannot be found by its text.
	 */
	public static final HashMap<String, FieldKey> LOOKUP = new HashMap<String, FieldKey>();
	static {
		LOOKUP.put("", NULL);
		
		// Authentication
		LOOKUP.put("Authenticate", AUTHENTICATE);
		LOOKUP.put("Broker",BROKER);
		LOOKUP.put("User",USER);
		LOOKUP.put("Token",TOKEN);	
		LOOKUP.put("TimeMillis", TIMEMILLIS);
		LOOKUP.put("TGT", TGT);
		LOOKUP.put("Module", MODULE);
		LOOKUP.put("Error", ERROR);
		LOOKUP.put("IP", IP);
		LOOKUP.put("Success", SUCCESS);
		LOOKUP.put("Source", SOURCE);
		LOOKUP.put("ID", ID);	
		
		// Description
		LOOKUP.put("Desp",DESP);
		LOOKUP.put("ChiDesp",CHI_DESP);
		LOOKUP.put("CnDesp",CN_DESP);
		LOOKUP.put("JpDesp",JP_DESP);
		
		// Group List		
		LOOKUP.put("GroupList",GROUP_LIST);
		LOOKUP.put("Group",GROUP);
		LOOKUP.put("ShowEn",SHOW_EN);
		LOOKUP.put("ShowChi",SHOW_CHI);
		LOOKUP.put("ShowCn",SHOW_CN);
		LOOKUP.put("ShowJp",SHOW_JP);
		
		LOOKUP.put("DateTime",DATE_TIME);
		
		LOOKUP.put("Prefix",PREFIX);
		LOOKUP.put("Maintenance", MAINTENANCE);
		
	}

	private String value = null;
	
	/**
	 * Stores the text given in the constant's declaration, which matches the string under which
	 * LOOKUP files that constant.
	 */
	FieldKey (String value) {
		this.value = value;
	}
	
}
