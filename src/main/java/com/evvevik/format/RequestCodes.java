/*
 * Maps request and status names to short codes, with the table filled once when the class loads.
 * Lookups are by exact key. This table and RequestNames are not inverses: 4005 is Connect OK here
 * but Connect Start there, and 4200 is Client here but ClientReq there.
 */
package com.evvevik.format;

import java.util.HashMap;

public class RequestCodes {

	public static final HashMap<String, Short> codesByName;

	static {

		// get on a name that is not a key returns null, so unboxing that result straight into a
		// short throws NullPointerException.
		codesByName = new HashMap<String, Short>();

		codesByName.put("AddNewIPORequest", (short) 4100);
		codesByName.put("MarketStatus", (short) 4501);
		codesByName.put("ClearCashMovement", (short) 4207);
		codesByName.put("ReloadCashMovement", (short) 4208);
		codesByName.put("Money", (short) 4201);
		codesByName.put("NewCurr", (short) 4221);
		codesByName.put("Client", (short) 4200);
		codesByName.put("GetIPOApplicationDetail", (short) 4105);
		codesByName.put("GetIPOApplyDetail", (short) 4104);
		codesByName.put("GetIPODetail", (short) 4103);
		codesByName.put("GetIPOFinancingDetail", (short) 4107);
		codesByName.put("GetIPOList", (short) 4102);
		codesByName.put("GetIPOUpdateDetail", (short) 4106);
		codesByName.put("UpdateIPORequest", (short) 4101);
		codesByName.put("Heart", (short) 4502);
		// Keys must match character for character, including spaces and the different casing of
		// Ctrade and CTrade in these three.
		codesByName.put("Load Ctrade Start", (short) 4214);
		codesByName.put("Load CTrade", (short) 4215);
		codesByName.put("Load Ctrade End", (short) 4216);
		codesByName.put("Curr", (short) 4202);
		codesByName.put("Order Check", (short) 4400);
		// Loads come in start, item, end triples with consecutive codes: Order is 4211 to 4213,
		// Details is 4217 to 4219, and Stock is 4204 to 4206.
		codesByName.put("Load Order Start", (short) 4211);
		codesByName.put("Load Order", (short) 4212);
		codesByName.put("Load Order End", (short) 4213);
		codesByName.put("Stock Info", (short) 4300);
		codesByName.put("Load Details Start", (short) 4217);
		codesByName.put("Load Details", (short) 4218);
		codesByName.put("Load Details End", (short) 4219);
		codesByName.put("ClearSecurityMovement", (short) 4209);
		codesByName.put("ReloadSecurityMovement", (short) 4210);
		codesByName.put("Clear Stock", (short) 4203);
		codesByName.put("Stock Start", (short) 4204);
		codesByName.put("Stock", (short) 4205);
		codesByName.put("Stock End", (short) 4206);
		codesByName.put("Sys Msg", (short) 4600);
		codesByName.put("TradeDate", (short) 4500);
		codesByName.put("Chg LoginPwd", (short) 4700);
		codesByName.put("Connect OK", (short) 4005);
		codesByName.put("Wrong Trader", (short) 4601);
		codesByName.put("DefaultPassword", (short) 4602);
		
		// Every name from here down is an order status, and all of them share 4404, so that code
		// alone cannot tell which status was sent. Five of these names are also in OrderStatuses;
		// its New and Modify are not keys here.
		codesByName.put("Approval Rejected", (short) 4404);
		codesByName.put("Approval Required", (short) 4404);
		codesByName.put("Approving", (short) 4404);
		codesByName.put("Cancel", (short) 4404);
		codesByName.put("Filled", (short) 4404);
		codesByName.put("Host Reg", (short) 4404);
		codesByName.put("In Market", (short) 4404);
		codesByName.put("Market Close Cancel", (short) 4404);
		codesByName.put("Override Fail", (short) 4404);
		codesByName.put("Override Success", (short) 4404);
		codesByName.put("Overriding", (short) 4404);
		codesByName.put("Partially Filled", (short) 4404);
		codesByName.put("Reject New", (short) 4404);
		codesByName.put("Waiting", (short) 4404);
		codesByName.put("Reject", (short) 4404);
		codesByName.put("Override Rejected", (short) 4404);
	}

}
