package com.evvevik.xml.handler;

import com.evvevik.feed.BaseXmlHandler;

import org.xml.sax.InputSource;

/**
 * The gateway reply parser base under the name the account and payee handlers extend: the
 * ResponseField tag tracking, text buffer and parse/process life cycle of BaseXmlHandler.
 */
public abstract class XmlParserBase extends BaseXmlHandler {

	protected XmlParserBase(InputSource inputSource) {
		super(inputSource);
	}
}
