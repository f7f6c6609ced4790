package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.codes.OrderStatus;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Container for storing the order reply result.
 * 
 *
 */
public class OrderReplyHandler extends BaseXmlHandler implements com.evvevik.trading.event.OrderReply {
    /**
     * Both stay null until an information element supplies them, so readers of the getters must
     * allow for null.
     */
    private String orderNo;
    private OrderStatus status;
    
    /**
     * Construct an OrderReplyHandler and initiates it with the specified InputSource.
     * 
     * @param in    The InputSource to process
     */
    public OrderReplyHandler(InputSource in) {
        super(in);
        
        orderNo = null;
        status = null;
    }
    
    
    @Override
    protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
        String dataStr = new String(ch, start, length);     // this may not be a complete information
        // Chunks are joined here so the end-element step splits the whole text, not a fragment.
        textBuffer.append(dataStr);
    }

    @Override
    protected void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        if(currentTag == ResponseField.INFORMATION) {
            // process the data on the closing of an information tag
            String[] infos = (textBuffer.toString()).split(",");
            
            for(int i=0; i<infos.length; i++)
            {
                // Limit 2 keeps any further '=' in the value, so "a=b=c" gives key "a" and value
                // "b=c".
                String[] items = infos[i].split("=", 2);
                ResponseField field = ResponseField.lookup.get(items[0]);
                
                // Keys that match neither field are ignored, and a repeated key overwrites the
                // earlier value.
                if(field == ResponseField.ORDER_NO)                
                {
                    orderNo = items[1];
                }
                else if(field == ResponseField.ORDER_STATUS)
                {
                    status = OrderStatus.fromCode(items[1]);
                }
            }
        }
        
        
    }

    @Override
    protected void onStartElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        // don't process anything for the start element
    }
    
    @Override
    public void process() {
        // The handler itself is dispatched, so its fields must be filled before this runs.
        EventDispatcher.getInstance().dispatchOrderReply(this);
    }
    
    /**
     * Get the order number.
     * 
     * @return  the order number
     */
    public String getOrderNo() {
        return orderNo;
    }
    
    /**
     * Get the status code of the reply.
     * 
     * @return  the status code
     */
    public OrderStatus getStatus() {
        return status;
    }
    
    @Override
    protected void onDocumentStart() throws SAXException {
        // nothing to do
    }
    
    @Override
    protected void onDocumentEnd() throws SAXException {
        // nothing to do
    } 
    

    @Override
    protected void releaseResources() {
        // nothing to do
    }
}
