/*
 * Parses an XML response as soon as the handler is built, gathering trimmed text while inside
 * CODE, ERROR_CODE and ORDER_ID tags; on each closing tag CODE text becomes the inherited status
 * code and ORDER_ID text is kept in text2. process() then passes the whole handler to the shared
 * dispatcher.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResponseXmlHandler extends XmlTextParser 
{	
	/* Text of the last ORDER_ID element */
	private   String	text2 = "";
	
	/**
	 * Parses the response as soon as the handler is created.
	 * 
	 * @param inputSource the XML response to parse
	 * @throws java.io.IOException
	 * @throws org.xml.sax.SAXException
	 */
	public ResponseXmlHandler(InputSource inputSource) throws IOException, SAXException
	{
		super(inputSource);
		// onPrepare runs before super.parse() so any setup happens before the parse callbacks
		// fire.
		onPrepare();

		super.parse();
	}

	@Override
	protected void onPrepare() 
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

	@Override
	protected void release() { }

	@Override
	public void process() 
	{
		MessageDispatcher.getInstance().dispatch(this);
	}

	@Override
	public void onElementStart(String nameSpace, String localname, String rawName,
			Attributes attributes) throws SAXException { }

	@Override
	public void onElementEnd(String nameSpace, String localname, String rawName)
			throws SAXException 
	{
		FieldKey key = FieldKey.BY_NAME.get(localname);
		
		switch(key)
		{
		case CODE:
			try{
			// Non-numeric text leaves statusCode at its previous value, because the exception is
			// swallowed.
			statusCode = Integer.valueOf(textBuffer.toString());
			}
			catch(Exception ex) { }
			break;
		case ORDER_ID:
			text2 = textBuffer.toString();
			break;
		}
	}

	@Override
	public void onText(char[] ch, int start, int length) 
	{
		// Trimming drops indentation whitespace, so a chunk "  42 " contributes "42".
		String value = new String(ch, start, length).trim();
		
		switch(currentTag)
		{
		case CODE:
			textBuffer.append(value);
			break;
		case ERROR_CODE:
			// Error-code text is concatenated into the inherited text field rather than into the
			// buffer.
			text = text + value;
			break;
		case ORDER_ID:
			textBuffer.append(value);
			break;
		}
	}
}
