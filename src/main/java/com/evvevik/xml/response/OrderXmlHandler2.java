/*
 * Reads an XML order response through SAX-style callbacks and keeps the parsed order values in
 * fields for dispatch. The constructor sets every field to a default, then starts parsing. During
 * parsing, onText appends trimmed character data for known tags, and onElementEnd turns that text
 * into the field named by the closing element. Numbers that fail to convert keep their defaults.
 * process hands the whole handler to the message dispatcher, so it belongs after construction has
 * finished parsing.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;
import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderXmlHandler2 extends XmlTextParser {
  
  private String orderId;
  private String accountId;
  private String symbol;
  private String name;
  private String nameChi;
  private String nameChs;
  private String orderType;
  private String orderQualifier;
  private String date;
  
  private boolean buy;
  
  private long quantity;

  private BigDecimal price;
  
  public OrderXmlHandler2( InputSource source ) throws IOException, SAXException {
    super( source );
    orderId = "";
    accountId = "";
    symbol = "";
    name = "";
    nameChi = "";
    nameChs = "";
    orderType = "";
    orderQualifier = "";
    date = "";
    buy = false;
    // -1 marks a quantity that was absent or unparseable, because a failed conversion below leaves
    // it untouched.
    quantity = -1;
    price = null;
    onPrepare();
    // Parsing runs last so the defaults above are already in place for the callbacks to overwrite;
    // setting defaults after parse would erase the parsed values.
    super.parse();
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  protected void onDocumentStart() throws SAXException {
  }

  @Override
  protected void onDocumentEnd() throws SAXException {
  }

  @Override
  public void onElementStart( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
  }

  @Override
  public void onText( char[] ch, int start, int length ) {
    // Each chunk is trimmed, so padding such as "  12 " arrives as "12".
    String value = new String( ch, start, length ).trim();
    switch ( currentTag ) {
      case CODE:
        textBuffer.append( value ); break;
      case ERROR_CODE:
        // ERROR_CODE text goes to text rather than textBuffer, so onElementEnd here never reads
        // it.
        text += value; break;
      case ACCOUNT_ID:
      case SYMBOL:
      case NAME:
      case NAME_CHI:
      case NAME_CHS:
      case BUY_OR_SELL:
      case QUANTITY:
      case PRICE:
      case ORDER_TYPE:
      case ORDER_QUALIFIER:
        textBuffer.append( value); break;
      case ORDER_ID:
      case DATE:
        textBuffer.append( value ); break;
      default: break;
    }
  }

  @Override
  public void onElementEnd( String uri, String localName, String qName ) throws SAXException {
    // Elements are matched by local name, ignoring the namespace prefix.
    FieldKey field = FieldKey.BY_NAME.get( localName );
    switch ( field ) {
      case CODE     : try { 
        statusCode = Integer.valueOf( textBuffer.toString() ); }
      catch ( Exception ex ) {} 
      break;
      case ORDER_ID : orderId = textBuffer.toString(); break;
      case ACCOUNT_ID : accountId = textBuffer.toString(); break;
      case DATE : date = textBuffer.toString(); break;
      case SYMBOL : symbol = textBuffer.toString(); break;
      case NAME : name = textBuffer.toString(); break;
      case NAME_CHI : nameChi = textBuffer.toString(); break;
      case NAME_CHS : nameChs = textBuffer.toString(); break;
      case BUY_OR_SELL:
        // The match is case-sensitive, so "buy" or an empty value throws the registry's parse
        // error and stops parsing.
        if ( "BUY".equals( textBuffer.toString() ) ) {
          buy = true;
        } else if ( "SELL".equals( textBuffer.toString() ) ) {
          buy = false;
        } else {
          throw ErrorRegistry.getInstance().getParseError();
        }
        break;
      case QUANTITY : try { 
        // If conversion fails, quantity stays at -1.
        quantity = Long.valueOf( stripCommas( textBuffer.toString() ) ); }
      catch ( Exception ex ) {}
      break;
      case PRICE : try { 
        // BigDecimal keeps the decimal scale as written, so "12.50" stays 12.50 with scale 2; a
        // failure leaves price null.
        price = new BigDecimal( stripCommas( textBuffer.toString() ) ); }
      catch ( Exception ex ) {}
      break;
      case ORDER_TYPE : orderType = textBuffer.toString(); break;
      case ORDER_QUALIFIER : orderQualifier = textBuffer.toString(); break;
      default: break;
    }
  }
  
  
  @Override
  public void process() {
    // Passes this handler itself, so the dispatcher receives all the parsed order fields together.
    MessageDispatcher.getInstance().dispatchExecution( this );
  }
  
  @Override
  protected void release() {
  }

}
