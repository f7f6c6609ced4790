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
}
