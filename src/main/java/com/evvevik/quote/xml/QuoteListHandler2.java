/*
 * Turns quote-list XML, read through SAX callbacks, into a list of TradeLot items plus paging
 * numbers and a last-update string. The constructor clears the list and then calls parse. Each
 * SECTOR start creates the TradeLot that later field ends fill in, and each SECTOR end appends
 * that item to mItems. Text for the recognised fields collects in the inherited textBuffer and is
 * converted when the field's element ends.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.TradeLot;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteListHandler2 extends XmlHandler
{
	private ArrayList<TradeLot> mItems;
	private TradeLot mCurrentItem;
	
	private int mPage, mPageSize, mTotalRecord;
	private String mLastUpdate = null;

	public QuoteListHandler2(InputSource inputSource) {
		super(inputSource);
		
		// reset runs before parse so that mItems exists before any SECTOR end adds to it.
		reset();
		parse();
	}
	
	@Override
	protected void onFailure() {
		
	}

	@Override
	protected void reset() {
		mItems = new ArrayList<>();
	}
	
	@Override
	public void setTag(Byte tag) {
	}
	
	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}
	
	@Override
	protected void onStartDocument() throws SAXException {
		
	}

	@Override
	protected void onEndDocument() throws SAXException {
		
	}

	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (currentElement == QuoteField.SECTOR)
			mCurrentItem = new TradeLot();
	}

	@Override
	protected void onText(final char[] chars, int start, int length) throws UnsupportedEncodingException {
		String content = new String(chars, start, length);
		
		switch (currentElement) {
        case DESP:              // re-decode the description text as UTF-8
            // Encodes the text with the platform default charset, then decodes those bytes as
            // UTF-8.
            String m = new String(content.getBytes(), "UTF-8");
            textBuffer.append(m);
            break;

			// Float field
		case PCT_CHANGE:
			// String field
        case LAST_UPDATE:

			// Integer fields
			case SECTOR_CODE:
			case PAGE:
			case PAGE_SIZE:
			case TOTAL_RECORD:
			case UP:
			case DOWN:
			case EVEN:

				// Every case above falls through to here, so text that SAX delivers in several
				// chunks builds up for one field.
				textBuffer.append(content);
				break;
			default:
				return;
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		switch (currentElement) {
			case SECTOR:
				mItems.add(mCurrentItem);
				break;
				// Float fields
			case PCT_CHANGE:
				// Item fields must sit inside a SECTOR, because before the first one mCurrentItem
				// is null and this throws NullPointerException. Float.valueOf throws
				// NumberFormatException on empty or non-numeric text.
				mCurrentItem.setRatio(Float.valueOf(textBuffer.toString()).floatValue());
				break;

			case SECTOR_CODE:
				mCurrentItem.setSeq(Integer.valueOf(textBuffer.toString()).intValue());
				break;
				// String fields
			case DESP:
				mCurrentItem.setLabel(textBuffer.toString());
				break;
			case LAST_UPDATE:
				mLastUpdate = textBuffer.toString();
				break;

				// Integer fields
			case PAGE:
				// Text "20" stores 20, and empty text throws NumberFormatException.
				mPage = (Integer.parseInt(textBuffer.toString()));
				break;
			case PAGE_SIZE:
				mPageSize = (Integer.parseInt(textBuffer.toString()));
				break;
			case TOTAL_RECORD:
				mTotalRecord = (Integer.parseInt(textBuffer.toString()));
				break;

            case UP: mCurrentItem.setBidQty(Integer.valueOf(textBuffer.toString()));
                break;
            case DOWN: mCurrentItem.setAskQty(Integer.valueOf(textBuffer.toString()));
                break;
            case EVEN: mCurrentItem.setCount(Integer.valueOf(textBuffer.toString()));
                break;
			default:
				break;
		}
	}
}
