package com.evvevik.xmlapi;

import org.xml.sax.InputSource;

public abstract class XmlTextParser extends XmlParser
{    
  /**
   * Starts empty so getText returns an empty string, not null, until a subclass assigns text.
   */
  protected String text = "";
  
  public XmlTextParser(InputSource source)
  {
    super(source);
  }
  
  public final String getText()
  {
    return text;
  }

  /**
   * The broker's error code: the ERROR_CODE element's text these replies collect in text; the
   * numeric result code when the reply has none.
   */
  @Override
  public String getErrorCode()
  {
    return text == null || text.isEmpty() ? super.getErrorCode() : text;
  }
}
