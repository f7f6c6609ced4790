package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.xmlapi.XmlParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AccountParser extends XmlParser
{
	/**
	 * Parsing runs inside the constructor, so a constructed parser is already fully parsed;
	 * onPrepare is called before parse.
	 */
	public AccountParser(InputSource source) 
	{
		super(source);
		this.onPrepare();
		super.parse();
	}
	
	@Override
	public void process() 
	{
		MessageDispatcher.getInstance().dispatchReferenceData(this);
	}

	/* Record the text between tags for general-purpose tags. */
	@Override
	protected void onText(char ac[], int start, int length)
	{
		// SAX may split one text node across several calls, so the trimmed chunks for CODE are
		// appended rather than replacing the buffer.
		String data = new String(ac, start, length).trim();

		switch(this.currentTag)
		{
		case CODE:
			this.textBuffer.append(data);
			break;
		}		
	}

	

	/* Perform general-purpose processing on the important tags.
	 * Specific processing are then done in the process() step once all tags have been
	 * accumulated. 
	 */
	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException 
	{
		switch (this.currentTag) 
		{
		case CODE:
			try
			{
				// Empty or non-integer text throws and leaves statusCode unchanged; "200" gives
				// 200.
				this.statusCode = Integer.valueOf(this.textBuffer.toString());
			}
			catch(Exception e)
			{
				// Do nothing
			}
			break;
		}
	}	
	
	
	@Override	
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	protected void onPrepare() 
	{
	}

	@Override
	protected void release() 
	{
	}

	@Override
	protected void onDocumentStart() throws SAXException 
	{
	}

	@Override
	protected void onDocumentEnd() throws SAXException 
	{
	}
}
