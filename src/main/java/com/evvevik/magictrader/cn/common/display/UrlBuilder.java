/*
 * Builds the web page URLs the app loads. Each starts from the selected account's base, names a
 * page, and carries the shared session, language, theme and font size parameters from
 * buildCommonParams. The market and stock builders catch any exception and return the local error
 * page URL instead, while buildPageUrl lets exceptions reach the caller. Values are joined into
 * the query as they are, without encoding.
 */
package com.evvevik.magictrader.cn.common.display;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {

	private static final UrlBuilder instance = new UrlBuilder();
	
	public static UrlBuilder getInstance() {
		return instance;
	}
	
	/**
	 * Picks the page by market, then appends the region code, the up/down type and the login
	 * state. Example for HKEX, with neither login active and a non-realtime theme:
	 * base/landing.html?b=…&fontsize=…&market=<region>&updowntype=HK&islogin=false.
	 */
	public String buildLandingUrl(Market market) {
		
		try {

			String pageUrl = "";

			// A null market throws at this switch and yields the error page URL.
			switch(market) {
				case HKEX:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/landing.html?" + buildCommonParams();
					break;
				case SH_N_CONNECT:
				case SZ_N_CONNECT:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/landing_cn.html?" + buildCommonParams();
					break;
				case USEX:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/landing_us.html?" + buildCommonParams();
					break;
				case BONDS:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/bonds_landing.html?" + buildCommonParams();
					break;
				case LOCAL_INDEX:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/localindex.html?" + buildCommonParams();
					break;
				case WORLD_INDEX:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/worldindex.html?" + buildCommonParams();
					break;
				case FX:
					pageUrl = AppSettings.getInstance().getSelectedAccount() + "/fx.html?" + buildCommonParams();
					break;
			}

			// A market outside the cases above leaves pageUrl empty, so the result then starts
			// with "&market=".
			pageUrl += "&" + "market" + "=" + market.getRegionCode() + "";
			pageUrl += "&" + "updowntype" + "=" + getUpDownType();
			pageUrl += "&" + "islogin" + "=" + ((AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) ? "true" : "false");

			return pageUrl;

		} catch (Exception e) {			
			return buildErrorPageUrl();
		}
	}
	
	public String buildPageUrl(String page, String userParams) {

		// User parameters come after updowntype; a Gson parse error or a settings exception is not
		// caught here.
		return AppSettings.getInstance().getSelectedAccount() + "/" + page + ".html?" + buildCommonParams() + "&" +
				"updowntype" + "=" + getUpDownType() + buildExtraParams(userParams);
	}

	/**
	 * Parses userParams as a JSON object of string pairs and appends each pair as &key=value,
	 * skipping the key desp in any letter case. Example: {"id":"5","Desp":"x"} gives "&id=5", and
	 * null or empty input gives "".
	 */
	private String buildExtraParams(String userParams) {

		if (EmptyChecks.isEmpty(userParams)) return "";

		Type type = new TypeToken<Map<String, String>>(){}.getType();

		Map<String, String> paramsMap = new Gson().fromJson(userParams, type);
		Iterator i = paramsMap.keySet().iterator();

		StringBuffer paramsStr = new StringBuffer();

		while (i.hasNext()) {
			String key = (String) i.next();
			if (!key.equalsIgnoreCase("desp")) {
				paramsStr.append("&" + key + "=" + paramsMap.get(key));
			}
		}

		return paramsStr.toString();
	}

	public String buildMoneyFlowUrl(String stockId, Market market) {
        
        try {

        	// stock_id is the stock id and the market's feed code joined by a dot.
        	return AppSettings.getInstance().getSelectedAccount() + "/moneyflow.html?" + buildCommonParams() + "&stock_id=" + stockId + "." + market.getFeedCode();
        	
        } catch (Exception e) {
        	return buildErrorPageUrl();
        }
	}
	
	public String buildFundamentalSummaryUrl(String stockId, Market market) {
		
		try {

			return AppSettings.getInstance().getSelectedAccount() + "/fundamental_summary.html?" + buildCommonParams() + "&stock_id=" + stockId + "." + market.getFeedCode();
			
		} catch (Exception e) {
			return buildErrorPageUrl();
		}
	}
	
	public String buildFundamentalChartUrl(String stockId, Market market) {
		
		try {

			return AppSettings.getInstance().getSelectedAccount() + "/fundamental_chart.html?" + buildCommonParams() + "&stock_id=" + stockId + "." + market.getFeedCode();
			
		} catch (Exception e) {
			return buildErrorPageUrl();
		}
	}
	
	public String buildFundamentalUrl(String stockId, Market market, String dataType, String reportType) {
		
		try {

			String fundUrl = AppSettings.getInstance().getSelectedAccount() + "/fundamental.html?" + buildCommonParams() +
				             "&stock_id=" + stockId + "." + market.getFeedCode() +
				             "&datatype=" + dataType + 
				             "&reporttype=" + reportType;
			
			return fundUrl; 
			
		} catch (Exception e) {
			return buildErrorPageUrl();
		}
	}

	private String buildCommonParams() {
		// theme and platform are fixed; the other values are read from the session and settings at
		// each call.
		return "b=" + Session.getInstance().getBrokerId() + 
			   "&u=" + Session.getInstance().getQuoteServiceUserId() +
			   "&tgt=" + Session.getInstance().getTgt() +
			   "&lang=" + LanguageMapper.getInstance().toCode(getCurrentLanguage()) +
			   "&theme=dark" +
			   "&platform=ANDROID" + 
			   "&fontsize=" + AppSettings.getInstance().getFontSize().getSuffix();
	}
	
	/**
	 * Updown type based on the current theme.
	 */
	protected String getUpDownType() {
		
		try {
			// A missing theme and an AppException both give HK.
			if (ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()) != null
					&& ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
				return "CHINA";
			} else {
				return "HK";
			}
		} catch (AppException e) {
			return "HK";
		}
	}
	
	public String buildErrorPageUrl() {
		// Points at a page bundled with the app and carries only the language, so it needs no
		// session values.
		return "file:///android_asset/initFailErrorPage.html?" + 
				"lang" + "=" + LanguageMapper.getInstance().toCode(getCurrentLanguage());
	}

	private Language getCurrentLanguage() {
		// Falls back to the detected system language when reading the setting throws.
		try {
			return AppSettings.getInstance().getLanguage();
		} catch (AppException e) {
			return AppSettings.getInstance().detectSystemLanguage();
		}
	}
}
