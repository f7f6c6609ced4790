/*
 * Parses a quote XML feed into a list of ReportRecord objects while the constructor runs. The
 * constructor calls reset to create the list and then parse, which drives the onElementStart,
 * onText and onElementEnd callbacks of the XmlHandler base. Each INDEX start creates a new record.
 * The text of its child elements collects in the inherited textBuffer and is copied into that
 * record when the child ends. The INDEX end appends the record, and LAST_UPD text is kept
 * separately in lastText.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.ReportRecord;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteFeedParser extends XmlHandler {
	/**
	 * Set from the LAST_UPD element's text when that element ends.
	 */
	private String lastText = null;
	
	/**
	 * Holds one entry per INDEX end, in document order.
	 */
	private ArrayList<ReportRecord> records = null;
	/**
	 * Mapped child elements must sit inside an INDEX, because their setters are called on this
	 * reference.
	 */
	private ReportRecord currentRecord = null;

	public QuoteFeedParser(InputSource source) {
		super(source);
		// reset has to run before parse, since onElementEnd adds to records.
		reset();
		parse();
	}

	@Override
	protected void reset() {
		records = new ArrayList<ReportRecord>();
	}

	@Override
	public void setTag(Byte tag) {
	}

	@Override
	public void cancel() {
		// Publishes this parser instance on the shared EventBus.
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onFailure() {
	}

	@Override
	protected void onStartDocument() throws SAXException {
	}

	@Override
	protected void onEndDocument() throws SAXException {
	}

	@Override
	protected void onElementStart(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Compares against the inherited currentElement, not the name arguments.
		if (currentElement == QuoteField.INDEX) {
			currentRecord = new ReportRecord();
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String name)
			throws SAXException {
		if (currentElement == QuoteField.LAST_UPD) {
			lastText = textBuffer.toString();
		} else if (currentElement == QuoteField.INDEX) {
			records.add(currentRecord);
		} else {
			// Each element feeds the setter shown below it, whatever the names suggest: LAST goes
			// to setScore, LOW goes to setChange, and VOLUME is parsed as a long into
			// setPublishedAt.
			switch (currentElement) {
				case SYMBOL:
					currentRecord.setId(textBuffer.toString());
					break;
				case DESP:
					currentRecord.setTitle(textBuffer.toString());
					break;
				case CHI_DESP:
					currentRecord.setSummary(textBuffer.toString());
					break;
				case CN_DESP:
					currentRecord.setSource(textBuffer.toString());
					break;
				case JP_DESP:
					currentRecord.setAuthor(textBuffer.toString());
					break;
				case SHORT_DESP:
					currentRecord.setUrl(textBuffer.toString());
					break;
				case CHI_SHORT_DESP:
					currentRecord.setImageUrl(textBuffer.toString());
					break;
				case CN_SHORT_DESP:
					currentRecord.setTags(textBuffer.toString());
					break;
				case JP_SHORT_DESP:
					currentRecord.setLanguage(textBuffer.toString());
					break;
				case LAST:
					// Text that fails to parse, such as "N/A", throws an exception that is
					// swallowed, so the setter is skipped.
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setScore(value);	
					}catch(Exception e){}
					
					break;
				case CHANGE:
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setWeight(value);	
					}catch(Exception e){}
					
					break;
				case PCT_CHANGE:
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setLow(value);	
					}catch(Exception e){}
					
					break;
				case OPEN:
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setHigh(value);	
					}catch(Exception e){}
					
					break;
				case HIGH:
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setMid(value);	
					}catch(Exception e){}
					
					break;
				case LOW:
					try{
						float value = Float.valueOf(textBuffer.toString());
						currentRecord.setChange(value);	
					}catch(Exception e){}
					
					break;
				case VOLUME:
					try{
						long publishedAt = Long.valueOf(textBuffer.toString());
						currentRecord.setPublishedAt(publishedAt);		
					}catch(Exception e){}
					
					break;
				case REGION:
					currentRecord.setCategory(textBuffer.toString());
					break;
			}
			
			
		}
	}

	@Override
	protected void onText(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		String newString = new String(ch, start, length);
		
		switch (currentElement) {
			case SYMBOL:
			case DESP:
			case LAST_UPD:
				textBuffer.append(newString);
				break;
			
			// localized descriptions are re-decoded as UTF-8
			case CHI_DESP:
			case CHI_SHORT_DESP:	
			case CN_DESP:	
			case CN_SHORT_DESP:
			case JP_DESP:
			case JP_SHORT_DESP:
				// Encodes with the platform default charset, then decodes the bytes as UTF-8.
				String finalText = new String(newString.getBytes(), "UTF8");
				textBuffer.append(finalText);
				break;
			case SHORT_DESP:
			case LAST:
			case CHANGE:
			case PCT_CHANGE:
			case OPEN:
			case HIGH:
			case LOW:
			case VOLUME:
			// Elements not listed in this switch contribute no text.
			case REGION:
				textBuffer.append(newString);
				break;
		}
		
	}

}
