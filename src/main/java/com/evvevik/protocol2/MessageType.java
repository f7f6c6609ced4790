/*
 * Pairs each constant with its code string, which toString returns and the public byCode map turns
 * back into the constant.
 */
package com.evvevik.protocol2;

import java.util.HashMap;

public enum MessageType
{
	R("R"), AUTH("AUTH"), A("A"), B("B"), U("U"), TGT("TGT"), RQT("RQT"), WN("WN"), W("W"), D("D"), RES("RES"), WID("WID"), SN("SN"), S(
			"S"), C("C"), BP("BP"), BV("BV"), BD("BD"), T("T"), DEFAULT("DEFAULT"), NULL("")
	;

	private String					code	= null;
	/**
	 * The static block puts in one entry per constant, so looking up any constant's toString
	 * result returns that constant, while an unknown code gives null from HashMap.get.
	 */
	public static final HashMap<String, MessageType>	byCode	= new HashMap<String, MessageType>();

	static
	{
		byCode.put("R", R);
		byCode.put("AUTH", AUTH);
		byCode.put("A", A);
		byCode.put("B", B);
		byCode.put("U", U);
		byCode.put("TGT", TGT);
		byCode.put("WN", WN);
		byCode.put("W", W);
		byCode.put("D", D);
		byCode.put("RES", RES);
		byCode.put("WID", WID);
		byCode.put("SN", SN);
		byCode.put("S", S);
		byCode.put("C", C);
		byCode.put("BP", BP);
		byCode.put("BV", BV);
		byCode.put("RQT", RQT);
		byCode.put("T", T);
		byCode.put("BD", BD);
		byCode.put("DEFAULT", DEFAULT);
		// An empty code resolves to NULL rather than to null.
		byCode.put("", NULL);
	}

	MessageType(String code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return code;
	}
}
