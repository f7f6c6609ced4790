package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Payload;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ProductListHandler extends BaseXmlHandler {
	
	/*
	 * current product that is being parsed.
	 */
	private Payload currentProduct = null;

	/*
	 * list of product codes inside the exchange code that is being parsed.
	 */
	private ArrayList<String> productCodes = null;
	
	/*
	 * list of products inside the exchange code that is being parsed.
	 */
	private ArrayList<Payload> products = null;
	
	/*
	 * the exchange code that this product list is about.
	 */
	private String exchangeCode = null;

	public ProductListHandler(InputSource is) {
		super(is);
		
		// Created here so the getters never return null, even for a document with no PG.
		productCodes = new ArrayList<String>();
		products = new ArrayList<Payload>();
	}

	@Override
	public void process() {
	
		EventDispatcher.getInstance().dispatchProductList(this);
	}
	
	@Override
	protected void onDocumentStart() throws SAXException {

	}

	@Override
	protected void onEndElement(String namespaceURI, String localName,String qName) throws SAXException {

		String str = textBuffer.toString();
		
		switch (currentTag) {
		case PG:
			// Both lists gain one entry per PG, so index i in productCodes matches index i in
			// products.
			productCodes.add(currentProduct.getCode());
			products.add(currentProduct);
			break;
		case NAME:
			currentProduct.setName(str);
			break;
		case ENG_NAME:
			currentProduct.setEngName(str);
			break;
		case BIG5_NAME:
			currentProduct.setBig5Name(str);
			break;
		case GB_NAME:
			currentProduct.setGbName(str);
			break;
		case PG_CODE:
			currentProduct.setPgCode(str);
			break;
		case EXCHANGE_CODE:
			// A later EXCHANGE_CODE overwrites an earlier one.
			exchangeCode = str;
			break;
		}
	}

	@Override
	protected void onStartElement(String namespaceURI, String localName,String qName, Attributes attr) throws SAXException {
		// A new Payload is made only when a PG element starts; name and PG_CODE tags outside a PG
		// would hit null or the previous product.
		if (currentTag == ResponseField.PG) {
			currentProduct = new Payload();
		}
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {

		// SAX may deliver one element's text in several calls, so each chunk is appended to
		// textBuffer rather than replacing it.
		String str = new String(ch, start, length);
		
		switch (currentTag) {
			// The message reaches the parser already decoded from UTF-8, so the names are encoded as
			// UTF-8 and re-read unchanged on any platform; other tags are appended unchanged.
			case BIG5_NAME:
			case GB_NAME:
				// re-decode the Chinese names as UTF-8
				String backToUtf8 = new String(str.getBytes("UTF-8"),"UTF-8");
				textBuffer.append(backToUtf8);
				break;
			default:
				textBuffer.append(str);
				break;
		}
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * @return the list of product codes inside the exchange code that 
	 * is being parsed.
	 */
	public ArrayList<String> getProductCodes() {
		// Returns the live list, not a copy.
		return productCodes;
	}

	/**
	 * @return the exchange code that this product list is about. 
	 */
	public String getExchangeCode() {
		return exchangeCode;
	}

	public ArrayList<Payload> getProducts() {
		return products;
	}
}
