/*
 * SAX content handler that collects the text of TimeMillis and IP elements. The inherited state
 * byte records which of the two is open. characters appends text only while state is 1 or 2, and
 * endElement copies the buffer out. TimeMillis text also becomes the inherited result that fetch
 * returns.
 */
package com.evvevik.net.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServerTimeHandler extends XmlFetchHandler
{
	/**
	 * Stays null until startDocument runs, so the parser must call that first.
	 */
	private StringBuffer buffer = null;

	private String ip = null;
	private String timeMillis = null;


	public ServerTimeHandler()
	{
		super();
	}


	// Overriding Methods
	@Override
	public void startDocument()
	{
		buffer = new StringBuffer();
	}

	
	@Override
	public void startElement(String namespaceURI,
			String localName, String qName,
			Attributes atts)
			throws SAXException
	{
		// Clearing at every start tag means a nested child wipes its parent's text; only text
		// after the last start tag is kept.
		buffer.setLength(0);

		if("TimeMillis".equals(localName))
		{
			state = 1;
		}
		else if("IP".equals(localName))
		{
			state = 2;
		}
		else
		{
			state = 0;
		}
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		if(state == 1)
		{
			// SAX may deliver one text node in several chunks, and each chunk is trimmed on its
			// own before it is appended.
			String raw = new String(ch, start, length).trim();
			buffer.append(raw);
		}
		else if (state == 2)
		{
			String raw = new String(ch, start, length).trim();
			buffer.append(raw);
		}
	}
	
	
	@Override
	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException
	{
		if (localName.equals("TimeMillis"))
		{
			// Stored as a String, which fetchServerTime casts the fetch result back to.
			result = buffer.toString();
			timeMillis = buffer.toString();
		}
		else if (localName.equals("IP"))
		{
			ip = buffer.toString();
		}
	}
	
	
	@Override
	public void endDocument()
	{
	}
}
