/*
 * Parses a SAX response for one message and a list of products. At a MESSAGE start tag it takes
 * the message and its detail from the msgnum attribute. Element text collects in the inherited
 * textBuffer and is copied into the current ProductRecord at each field's end tag. Each completed
 * record goes to SessionManager when its PRODUCT element closes. process() hands this parser to
 * EventDispatcher, and callers read the parsed message through the getters.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.model.ProductRecord;
import com.evvevik.trading.codes.ContractType;
import com.evvevik.trading.codes.ProductType;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.session.SessionManager;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SaxMessageParser extends BaseXmlHandler {

	/**
	 * Null until the first PRODUCT start tag, so field end tags are expected only inside a PRODUCT
	 * element.
	 */
	private ProductRecord product = null;

	/**
	 * Both stay null unless a msgnum attribute splits into at least five parts.
	 */
	private String message = null;
	private String messageDetail = null;
	
	public SaxMessageParser(InputSource src) {
		super(src);
	}

	@Override
	public void process() {

		 EventDispatcher.getInstance().dispatchSaxMessage(this);

	}


	@Override
	protected void onStartElement(String namespaceURI, String localName,
			String qualifiedName, Attributes attributes) throws SAXException {
		 if(currentTag == ResponseField.MESSAGE) {
			 // "msgnum" holds '|'-separated parts; the 4th and 5th are the message and its detail
			 String msgnum = attributes.getValue("msgnum");
			 if(msgnum != null) {
				 // With a limit of 5, any further '|' stays in the last part: "a|b|c|d|e|f" gives
				 // message "d" and detail "e|f". Four or fewer parts leave both fields unchanged.
				 String[] fields = msgnum.split("\\|", 5);
				 if(fields.length >= 5) {
					 message = fields[3];
					 messageDetail = fields[4];
				 }
			 }
		 }
		 if(currentTag == ResponseField.PRODUCTS) { 
			 // Clearing the inherited flag at PRODUCTS is what lets later STATUS end tags reach
			 // the product.
			 enabled = false; 
		 } 
		 if(currentTag == ResponseField.PRODUCT) { 
			 // A fresh record per PRODUCT means each addSetting call receives its own object.
			 this.product = new ProductRecord(); 
		 }
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than stored.
		String s = new String(ch, start, length);

		switch(currentTag) {
		case BIG5_NAME:
		case GB_NAME:
			// The message reaches the parser already decoded from UTF-8, so the chunk is encoded as
			// UTF-8 and re-read unchanged on any platform.
			s = new String(s.getBytes("UTF-8"), "UTF-8");			
			textBuffer.append(s);
		    break;
		default:
			textBuffer.append(s);
		}
	}

	@Override
	protected void onEndElement(String namespaceURI, String localName,
			String qualifiedName) throws SAXException {

		String text = textBuffer.toString();
		if(currentTag == ResponseField.STATUS) {
			// STATUS text is kept only after PRODUCTS has cleared the flag; before that it is
			// dropped.
			if(enabled==false) { 
				product.setStatus(text);
			}
		} else if(currentTag == ResponseField.EXCHANGE_CODE) { 
			product.setExchangeCode(text); 
		}else if(currentTag == ResponseField.PRODUCT_CODE) { 
			product.setProductCode(text);
		}else if(currentTag == ResponseField.ENG_NAME) {
			product.setEngName(text);
		}else if(currentTag == ResponseField.BIG5_NAME) { 
			product.setBig5Name(text);
		}else if(currentTag == ResponseField.GB_NAME) { 
			product.setGbName(text);
		}else if(currentTag == ResponseField.PS_CODE) { 
			product.setPsCode(text);
		}else if(currentTag == ResponseField.LOT_SIZE) { 
			product.setLotSize(text);
		}else if(currentTag == ResponseField.PREV_CLOSE) { 
			product.setPrevClose(text);
		}else if(currentTag == ResponseField.PRODUCT_GROUP) { 
			product.setProductGroup(text);
		}else if(currentTag == ResponseField.EXCH_PRODUCT_CODE) { 
			product.setExchProductCode(text);
		}else if(currentTag == ResponseField.EXCH_INFO_1) { 
			product.setExchInfo1(text);
		}else if(currentTag == ResponseField.EXCH_INFO_2) { 
			product.setExchInfo2(text);
		}else if(currentTag == ResponseField.CONTRACT_MONTH) { 
			product.setContractMonth(text);
		}else if(currentTag == ResponseField.CONTRACT_SIZE) { 
			product.setContractSize(text);
		}else if(currentTag == ResponseField.EXPIRY_DATE) { 
			product.setExpiryDate(text);
		}else if(currentTag == ResponseField.PRODUCT_TYPE) { 
			// Type codes are turned into enum values here; other fields are stored as raw text.
			product.setProductType(ProductType.fromCode(text));
		}else if(currentTag == ResponseField.PRODUCT_SUB_TYPE) { 
			product.setProductSubType(ContractType.fromCode(text));
		}else if(currentTag == ResponseField.NAME) { 
			product.setName(text);
		}else if(currentTag == ResponseField.DECIMAL_DENOM) { 
			product.setDecimalDenom(text);
		}else if(currentTag == ResponseField.CCY) { 
			product.setCurrency(text);
		}else if(currentTag == ResponseField.UNDERLYING_PRODUCT_ID) { 
			product.setUnderlyingProductId(text);
		}else if(currentTag == ResponseField.PRODUCT) {
			 // By this end tag the child fields have already filled the record.
			 SessionManager.getInstance().addSetting(product); 
		}
		
		
	}

	/**
	 * These hooks are left empty.
	 */
	@Override
	protected void onDocumentStart() throws SAXException {
	
	}

	@Override
	protected void onDocumentEnd() throws SAXException {

	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * Null if no usable msgnum attribute was parsed.
	 */
	public String getMessage() {
		return message;
	}

	public String getMessageDetail() {
		return messageDetail;
	}


}
