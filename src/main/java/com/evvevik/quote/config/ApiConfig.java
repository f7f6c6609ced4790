/*
 * Holds endpoint URLs, string and integer constants and two timeout values as public final
 * instance fields of an AccessRule subclass; callers reach them by casting the rule from
 * ApiConfigHolder, as StockNameSearchRequest does for its search URL. Every string is made with
 * new String(...).intern(), which returns the pooled instance for that text, so fields with equal
 * text share one String object and compare equal even with ==.
 */
package com.evvevik.quote.config;

import com.evvevik.access.AccessRule;

public class ApiConfig extends AccessRule {

	public final String emptyText = new String("").intern();
	public final String liteQuoteUrl = new String("http://127.0.0.1:18101/Xml/Secure/GetLiteQuote.ashx").intern();
	/**
	 * Same text as liteQuoteUrl, so after intern() both fields hold the same String instance.
	 */
	public final String liteQuoteBackupUrl = new String("http://127.0.0.1:18101/Xml/Secure/GetLiteQuote.ashx").intern();
	public final String worldIndexUrl = new String("https://xml.quote-service.example/Xml/Secure/GetWorldIndex.ashx").intern();
	public final String forexUrl = new String("https://xml.quote-service.example/Xml/DataFeed/GetForex.ashx").intern();
	public final String metalUrl = new String("https://xml.quote-service.example/Xml/DataFeed/GetMetal.ashx").intern();
	public final String stockNameSearchUrl = new String("https://xml.quote-service.example/Xml/NamingService/GetStockNameSearch.ashx").intern();
	public final String sectorNameUrl = new String("https://xml.quote-service.example/Xml/NamingService/GetSectorName.ashx").intern();
	public final String stockNameUrl = new String("http://127.0.0.1:18101/Xml/Secure/GetStockName.ashx").intern();
	public final String topRankSectorUrl = new String("https://xml.quote-service.example/Xml/NamingService/GetTopRankSector.ashx").intern();
	public final String dqbUrl = new String("https://xml.quote-service.example/Xml/Secure/GetDQB.ashx").intern();
	public final String companyQuoteUrl = new String("https://mobiledata.quote-service.example/CompanyQuote/getCompanyQuote").intern();
	public final String exchangeRateUrl = new String("https://mobiledata.quote-service.example/CompanyQuote/getExchangeRate").intern();
	public final String spreadUrl = new String("http://127.0.0.1:18101/Xml/DataFeed/GetSpread.ashx").intern();
	public final String localIndexNameUrl = new String("http://127.0.0.1:18101/Xml/NamingService/GetLocalIndexName.ashx").intern();
	public final String chinaMobileSearchUrl = new String("http://127.0.0.1:18403/ChinaMobileSearch").intern();
	public final String batchQuoteUrl = new String("http://127.0.0.1:18101/Xml/BMP/GetBatchQuote.ashx").intern();
	public final String settingsUrl = new String("http://127.0.0.1:18101/Xml/StaticInfo/GetTime.ashx").intern();
	/**
	 * The batch quote session is sha256(sessionSaltPrefix + time + sessionSaltSuffix).
	 */
	public final String sessionSaltPrefix = new String("").intern();
	public final String sessionSaltSuffix = new String("").intern();
	
	/**
	 * Field initializers, including those written below this constructor, run right after the
	 * AccessRule constructor returns, so that constructor cannot see these values.
	 */
	public ApiConfig() {
		// Passes two fixed byte values and a null to AccessRule, identical for every ApiConfig
		// instance.
		super((byte)3, (byte)2, null);
	}

	public final String blankText1 = new String("").intern();
	/**
	 * new Integer(0) is auto-unboxed, so each zeroValue field is a plain int 0.
	 */
	public final int zeroValue1 = new Integer(0);
	public final String blankText2 = new String("").intern();
	public final int zeroValue2 = new Integer(0);
	public final String blankText3 = new String("").intern();
	public final int zeroValue3 = new Integer(0);
	public final String blankText4 = new String("").intern();
	public final int zeroValue4 = new Integer(0);
	public final String blankText5 = new String("").intern();
	public final int zeroValue5 = new Integer(0);
	public final String blankText6 = new String("").intern();
	public final int zeroValue6 = new Integer(0);
	public final String blankText7 = new String("").intern();
	public final int zeroValue7 = new Integer(0);
	public final String blankText8 = new String("").intern();
	public final String blankText9 = new String("").intern();
	
	/**
	 * Both timeouts unbox to the int 60000, which is one minute when read as milliseconds.
	 */
	public final int connectTimeoutMs = new Integer(60000);
	public final int readTimeoutMs = new Integer(60000);

	
}
