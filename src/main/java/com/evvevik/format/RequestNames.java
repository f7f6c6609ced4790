/*
 * Turns a short request code back into a display name through one switch. The codes cover login
 * and session, IPO, account loading, orders, trade date and password changes.
 */
package com.evvevik.format;

public class RequestNames {

	public static String requestName(short code) {
		
		switch (code) {
		
		case 4002:
			
			return "Login";
			
		case 4003:
			
			return "Bye";
			
		case 4005:
			
			return "Connect Start";
		
		case 4006:
			
			return "2FALogin";
		
		case 4100:
			
			return "AddNewIPORequest";
		
		case 4102:
			
			return "GetIPOList";
		
		case 4103:
			
			return "GetIPODetail";
		
		case 4104:
			
			return "GetIPOApplyDetail";
		
		case 4105:
			
			return "GetIPOApplicationDetail";
		
		case 4106:
			
			return "GetIPOUpdateDetail";
		
		case 4107:
			
			return "GetIPOFinancingDetail";
		
		case 4101:
			
			return "UpdateIPORequest";
		
		case 4200:
			
			return "ClientReq";
			
		case 4201:
			
			return "MoneyReq";
			
		case 4202:
			
			return "CurrReq";
		
		case 4205:
			
			return "StockReq";
			
		case 4210:
			
			return "SMovReq";
		
		case 4212:
			
			return "Load OrderReq";
		
		case 4218:
			
			return "Load DetailsReq";

		// In RequestCodes, 4215 is Load CTrade, not GetTradeHistoryPage, and 4220 has no name
		// there at all.
		case 4215:
			
			return "GetTradeHistoryPage";
			
		case 4220:
				
				return "GetTradeHistory";
				
		case 4221:
			
			return "NewCurrReq";
			
		case 4300:
			
			return "Stock Request";
		
		case 4400:
			
			return "Order Check Req";
			
		case 4401:
			
			return "New";
			
		case 4402:
			
			return "Modify";
			
		case 4403:
			
			return "Cancel";
		
		case 4500:
			
			return "ReqTradeDate";
			
		case 4700:
			
			return "Chg LoginPwd";
			
		case 4701:
			
			return "Chg Info";

		// Any code without a case returns null, including codes that RequestCodes uses, such as
		// 4404 and 4501.
		default:
			return null;
		}
		
	}
	
}
