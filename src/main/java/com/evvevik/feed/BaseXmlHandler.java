/*
 * Parses one XML reply from the InputSource given at construction and fills three fields from it:
 * the error code, the error text and, when enabled, a status flag. All other elements found in
 * ResponseField's lookup go to the subclass hooks. parse sets up a namespace-aware SAX reader with
 * this object as its content handler, and SAX then drives the callbacks below. Those callbacks
 * share currentTag and textBuffer, and each end tag resets both. Callers read the results through
 * the getters after parse returns.
 */
package com.evvevik.feed;

import com.evvevik.trading.codes.Language;
import com.evvevik.fields.ResponseField;
import com.evvevik.session.ClientConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler extends DefaultHandler
{
	/**
	 * Set only at the end of an enabled status element, and true only when its whole text is
	 * exactly "1"; so "01", " 1" or an empty element all give false.
	 */
	private boolean boolValue = false;
	private String stringValue = null;
	/**
	 * Text of the errorCode element as returned by getText; it stays null when the reply has none.
	 */
	private String currentText = null; 
	private InputSource inputSource = null;
	/**
	 * The tag whose text is being gathered; endElement resets it to NULL so text between elements
	 * is not added under the tag that just closed.
	 */
	protected ResponseField currentTag = ResponseField.NULL;
	protected StringBuffer textBuffer = null;
	/**
	 * When false, status elements are not captured here and reach the subclass hooks like any
	 * other element.
	 */
	protected boolean enabled = true;
	
	protected BaseXmlHandler(InputSource inputSource)
	{
		this.inputSource = inputSource;
		textBuffer = new StringBuffer();
	}
	
	@Override
	public void startDocument() throws SAXException
	{
		onDocumentStart();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// Names missing from the lookup give null and the element is ignored; matching on
		// localName depends on the namespace-aware factory set up in parse.
		currentTag = ResponseField.lookup.get(localName);
		
		if (null != currentTag)
		{
			switch (currentTag)
			{
				case ERRORCODE:
					return;
				
				case ERROR:
					return;
				
				case STATUS:
					if (enabled)
					{
						return;
					}
					break;
			}
			
			// Exceptions from subclass hooks are printed and swallowed, so one bad element does
			// not stop the parse.
			try
			{
				onStartElement(uri, localName, qName, attributes);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length)
	{
		if (null != currentTag)
		{
			switch (currentTag)
			{
				case ERRORCODE:
					// SAX may split an element's text over several calls, so each chunk is
					// appended and the pieces are joined at the end tag.
					textBuffer.append(new String(ch, start, length));
					return;
					
				case ERROR:
					try
					{
						Language lang = ClientConfig.getInstance().getLanguage();
						
						// Only the languages listed here append text; any other language leaves
						// the error text empty.
						switch (lang)
						{
							case ENGLISH:
								textBuffer.append(new String(ch, start, length));
								break;
								
							// Chinese error text is re-decoded as UTF-8
							case TRADITIONAL_CHINESE:
							case SIMPLIFIED_CHINESE:
								// The text is encoded as UTF-8 before it is re-read, so it stays
								// as received whatever the platform default charset.
								textBuffer.append(new String(new String(ch, start, length).getBytes("UTF-8"), "UTF-8"));
								break;
						}
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					return;
					
				case STATUS:
					if (enabled)
					{
						textBuffer.append(new String(ch, start, length));
						return;
					}
			}
			
			// ResponseField.NULL also reaches this point, so whitespace between elements is passed
			// to onCharacters.
			try
			{
				onCharacters(ch, start, length);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// The closing tag is looked up again, so the field stored depends on the element that
		// ends, not on the last start tag.
		currentTag = ResponseField.lookup.get(localName);
		
		if (null != currentTag)
		{
			switch (currentTag)
			{
				case ERRORCODE:
					// Joins the buffered chunks, for example "E" and "12" become "E12", then
					// clears the buffer for the next element.
					currentText = textBuffer.toString();
					currentTag = ResponseField.NULL;
					textBuffer.setLength(0);
					return;
					
				case ERROR:
					stringValue = textBuffer.toString();
					currentTag = ResponseField.NULL;
					textBuffer.setLength(0);
					return;
				
				case STATUS:
					if (enabled)
					{
						boolValue = "1".equals(textBuffer.toString());
						currentTag = ResponseField.NULL;
						textBuffer.setLength(0);
						return;
					}
			}
			
			try
			{
				onEndElement(uri, localName, qName);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		// Reset for hooked and unknown tags alike, so no text carries over into the next element.
		currentTag = ResponseField.NULL;
		textBuffer.setLength(0);
	}
	
	@Override
	public void endDocument() throws SAXException
	{
		try
		{
			onDocumentEnd();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// The buffer is dropped after the document ends, so one instance handles a single parse.
		textBuffer = null;
		releaseResources();
	}
	
	public void parse()
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		
		try
		{
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			
			// Refuse external entities where the parser supports turning them off
			try
			{
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// feature not supported by this parser
			}
			
			xmlReader.setContentHandler(this);
			xmlReader.parse(inputSource);
		}
		catch (ParserConfigurationException e)
		{
			// Each failure is swallowed and only resources are released; endDocument may not have
			// run, so the getters can still return false or null.
			releaseResources();
		}
		catch (SAXException e)
		{
			releaseResources();
		}
		catch (IOException e)
		{
			releaseResources();
		}
	}
	
	public boolean getBoolValue()
	{
		return boolValue;
	}
	
	public String getStringValue()
	{
		return stringValue;
	}
	
	public String getText()
	{
		return currentText;
	}
	
	protected abstract void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;
	protected abstract void onCharacters(char ch[], int start, int length) throws UnsupportedEncodingException;
	protected abstract void onEndElement(String uri, String localName, String qName) throws SAXException;
	
	protected abstract void onDocumentStart() throws SAXException;
	protected abstract void onDocumentEnd() throws SAXException;
	public abstract void process();
	
	protected abstract void releaseResources();

	/**
	 * Same as getBoolValue: true only when the status text was exactly "1".
	 */
	public boolean b()
	{
		return getBoolValue();
	}

	/** The reply's error code (the errorCode element); ConnectionManager2 passes it on as the code. */
	public String c()
	{
		return getText();
	}

	/** The reply's error text (the error element); ConnectionManager2 passes it on as the description. */
	public String d()
	{
		return getStringValue();
	}
}
