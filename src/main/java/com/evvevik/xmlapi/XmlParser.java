/*
 * SAX content handler base that feeds a reply's elements and text to subclass hooks, and passes on
 * only elements whose local name FieldKey.BY_NAME knows. parse builds a namespace-aware reader
 * with external entities turned off and runs it over the source given at construction. A pooled
 * StringBuffer, borrowed in the constructor, is shared with subclasses for collecting text and is
 * emptied after each closing tag. endDocument calls onDocumentEnd, returns the buffer to the pool
 * and calls release. If parsing fails, parse calls release and returns the buffer itself.
 * statusCode stays -1 unless a subclass assigns it.
 */
package com.evvevik.xmlapi;

import android.util.Log;

import com.evvevik.api.config.Config;
import com.evvevik.api.internal.Logger;
import com.evvevik.field.FieldKey;
import com.evvevik.n.pool.ObjectPool;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParser extends DefaultHandler
{
  private InputSource source = null;
  /**
   * FieldKey of the element being read. It is FieldKey.NULL after a closing tag, and null after an
   * opening tag whose name BY_NAME does not know, which keeps that element's text from reaching
   * onText.
   */
  protected FieldKey currentTag = FieldKey.NULL;
  /**
   * getStatusCode, getResultCode and getErrorCode all read this field.
   */
  protected int statusCode = -1; 
  protected boolean sessionExpired = false;
  protected StringBuffer textBuffer = null;
  
  public XmlParser(InputSource source)
  {
    this.source = source;
    // The buffer is borrowed from the pool under this parser as key and handed back in
    // endDocument, or at the end of parse if endDocument never ran.
    this.textBuffer = ObjectPool.getInstance().acquireKey(this);
  }
  
  public boolean isSessionExpired()
  {
    return this.sessionExpired;
  }
  
  public void startDocument() throws SAXException
  {
    this.onDocumentStart();
  }
  
  public void startElement(String nsUri,
                           String elementName,
                           String qualifiedName,
                           Attributes attributes)
    throws SAXException
  {
    if (Config.debug)
    {
      // Any exception while building or writing the debug line is ignored, so logging cannot stop
      // the parse.
      try
      {
        String attrValues = "";
        for (int i = 0; i < attributes.getLength(); i++)
        {
          attrValues += " " + attributes.getLocalName(i) + "=" + "'" + attributes.getValue(i) + "' ";
        }
         
        Log.d(this.getClass().getName(), 
              "<" + elementName + attrValues + ">");
        Logger.getInstance().log(this.getClass().getName(),
                                 "<" + elementName + attrValues + ">");
      }
      catch (Exception e)
      {
        ;
      }
    }
    
    // With namespace awareness on, elementName is the local name without a prefix, and BY_NAME.get
    // returns null for a name it lacks.
    currentTag = FieldKey.BY_NAME.get(elementName);
    if (null != currentTag)
    {
      // Set by a session-expiry tag and kept for the rest of the reply; later tags do not clear it.
      this.sessionExpired = this.sessionExpired || this.isSessionExpiredTag(this.currentTag);
      // Hook failures are printed and swallowed, so one bad element does not abort the rest of the
      // document.
      try
      {
        onElementStart(nsUri, elementName, qualifiedName, attributes);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void characters(char[] content,
                         int startOffset,
                         int endOffset)
  {
    if (Config.debug)
    {
      // SAX gives the third argument as a count of characters, which is how new String reads it:
      // (buf, 10, 5) covers buf[10] to buf[14].
      Log.d(this.getClass().getName(), new String(content, startOffset, endOffset).trim());
      Logger.getInstance().log(this.getClass().getName(),
                               new String(content, startOffset, endOffset).trim());
    }
    
    // After any closing tag currentTag is FieldKey.NULL rather than null, so text that follows a
    // closing tag, such as whitespace between elements, still reaches onText.
    if (null != currentTag)
    {
      try
      {
        onText(content, startOffset, endOffset);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void endElement(String nsUri,
                         String elementName,
                         String qualifiedName)
    throws SAXException
  {
    if (Config.debug)
    {
      Log.d(this.getClass().getName(), "</" + elementName + ">");
      Logger.getInstance().log(this.getClass().getName(),
                               ("</" + elementName + ">").trim());
    }
   
    // An unknown closing tag skips onElementEnd and only logs a warning, but the reset below still
    // runs.
    if (null != FieldKey.BY_NAME.get(elementName))
    {
      try
      {
        onElementEnd(nsUri, elementName, qualifiedName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      Log.w("XML PARSE WARNING", "UNUSED TAG: " + elementName);
    }
    
    // The reset runs after every closing tag, known or not, so text collected for one element does
    // not carry into the next.
    currentTag = FieldKey.NULL;
    textBuffer.setLength(0);
  }
  
  public void endDocument() throws SAXException
  {
    try
    {
      onDocumentEnd();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    // Setting the field to null tells the finally block in parse that the buffer has already gone
    // back to the pool.
    ObjectPool.getInstance().releaseKey(this,
                                        this.textBuffer);
    this.textBuffer = null;
    this.release();
  }
  
  protected void parse()
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Makes SAX fill the local-name argument that startElement and endElement look up.
    factory.setNamespaceAware(true);
    try
    {
      SAXParser saxParser = factory.newSAXParser();
      XMLReader xmlReader = saxParser.getXMLReader();
      // This is done before the handler is set and parsing starts, so the settings are in place
      // when reading begins.
      disableExternalEntities(xmlReader);
      xmlReader.setContentHandler(this);
      xmlReader.parse(source);
    }
    catch (ParserConfigurationException e)
    {
      // A failed parse may never reach endDocument, so release is called here instead; on success
      // endDocument has already called it.
      this.release();
    }
    catch (SAXException e)
    {
      this.release();
    }
    catch (IOException e)
    {
      this.release();
    }
    finally
    {
      // Null means endDocument already returned the buffer. Otherwise it is returned here, so the
      // pool entry keyed by this parser is not left held after a failure.
      if (null != this.textBuffer)
      {
        ObjectPool.getInstance().releaseKey(this,
                                            this.textBuffer);
        this.textBuffer = null;
      }
    }
  }
  
  /**
   * Turns off external entities where the reader supports it; readers that
   * do not know these features are left as they are.
   */
  private static void disableExternalEntities(XMLReader xmlReader)
  {
    try
    {
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }
    catch (SAXException e)
    {
      // SAXNotRecognizedException and SAXNotSupportedException both extend SAXException, so this
      // covers a reader that does not know the feature and one that cannot change it.
      ;
    }
    try
    {
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (SAXException e)
    {
      ;
    }
  }
  
  /**
   * Subclasses may override this to treat other keys as session expiry; startElement ORs the
   * result into sessionExpired.
   */
  protected boolean isSessionExpiredTag(FieldKey key)
  {
    return FieldKey.SESSION_EXPIRED_OR_NOT_YET_LOGIN == key;
  }
  
  protected abstract void onPrepare();
  
  public abstract void process();
  
  /**
   * Occurs when the document start.
   */
  protected abstract void onDocumentStart() throws SAXException;
  
  /**
   * Occurs when the document end.
   */
  protected abstract void onDocumentEnd() throws SAXException;
  
  /**
   * Occurs when an element start.
   */
  protected abstract void onElementStart(String nsUri,
                                         String elementName,
                                         String qualifiedName,
                                         Attributes attributes)
      throws SAXException;
  
  /**
   * Occurs when an element end.
   */
  protected abstract void onElementEnd(String nsUri,
                                       String elementName,
                                       String qualifiedName)
      throws SAXException;
  
  /**
   * Occurs when a text is parsed.
   */
  protected abstract void onText(char[] content, int startOffset, int endOffset);
  
  /**
   * Release most things after parsing finishes or fails.
   */
  protected abstract void release();
  
  public final int getStatusCode()
  {
    return this.statusCode;
  }
  
  protected String stripCommas(String input)
    throws Exception
  {
    // Removes every comma, so "1,234,567" becomes "1234567"; a null input throws
    // NullPointerException.
    return input.replace(",", "");
  }

    /**
     * Returns the same value as getStatusCode.
     */
    public int getResultCode() {
        return statusCode;
    }

    public String getErrorCode() {
        // Text form of statusCode, so an unset code reads "-1"; XmlTextParser overrides this with
        // its collected text.
        return String.valueOf(statusCode);
    }
}
