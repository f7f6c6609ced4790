/*
 * Parses an XML response through SAX callbacks into login-style results: account records, a
 * customer id, message texts, two status codes, indexed mobile and device maps, an interval and
 * two extra info strings. The constructor creates the collections and then runs the parse, so the
 * getters are only meaningful once construction returns. onText gathers the trimmed text of
 * selected tags into the inherited buffer, and onElementEnd stores that text according to the tag.
 * process then passes the parser to one of three dispatcher calls, chosen from the two status
 * codes.
 */
package com.evvevik.xml.response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

import com.evvevik.codes.ProductCodes;
import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.api.model.OrderStatus;
import com.evvevik.xmlapi.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResponseParser extends XmlParser
{
	//Result-related fields
	private Vector<OrderStatus> records = null;
	private String custId = "";
	private String engText = "";
	private LinkedHashMap<String,String> mobiles = null;
	private LinkedHashMap<String,String> devices = null;
	private int interval = -1;
	private boolean hasErrorMessage = false;
	private boolean userAuthRequired = false;
	
	//temporary field
	private String currentIndex = null;
	
	/**
	 * Stays -1 unless a STATUSCODE element holds a parsable integer. process treats any negative
	 * value as the absence of a second code.
	 */
	private int statusCode2 = -1;
	private String errorMessage = null;
	private String tchiText = null;
	private String schiText = null;
	private String addInfo1 = "";
	private String addInfo2 = "";
	
	//Object under parsing
	private OrderStatus currentRecord = null;
	
	public ResponseParser(InputSource source) throws IOException, SAXException
	{
		super(source);
		// Must run before parse, because the element handlers write into the lists and maps
		// created here, and those are still null until then.
		onPrepare();
		super.parse();
	}

	@Override
	protected void onDocumentStart() throws SAXException
	{
		//Does nothing.
	}

	@Override
	protected void onDocumentEnd() throws SAXException
	{
		//Does nothing.
	}
	
	@Override
	protected void onPrepare()
	{
		records = new Vector<OrderStatus>();
		mobiles = new LinkedHashMap<String,String>();
		devices = new LinkedHashMap<String,String>();
	}

	@Override
	public void onElementStart(String uri, String localname, String tag,
			Attributes attrs) throws SAXException
	{
		//Does nothing.
		if(this.currentTag == FieldKey.LOGIN);	
		else if(this.currentTag == FieldKey.ACCOUNT_NO)
		{
			//Start the caching of account numbers.
			this.currentRecord = new OrderStatus();
			// getValue yields null for a missing attribute, and equalsIgnoreCase(null) is false.
			// Each flag therefore stays unset unless its attribute reads TRUE, in any letter case.
			if("TRUE".equalsIgnoreCase(attrs.getValue(uri,"PRIMARY")))
				this.currentRecord.setActive(true);
			if("TRUE".equalsIgnoreCase(attrs.getValue(uri,"ALLOW_TRADE_US")))
				this.currentRecord.setConfirmed(true);
			if("TRUE".equalsIgnoreCase(attrs.getValue(uri,"ALLOW_TRADE_HK")))
				this.currentRecord.setCancelled(true);
		}
		else if(this.currentTag == FieldKey.USERAUTH)
		{
			this.userAuthRequired = true;
		}
		else if(this.currentTag == FieldKey.MOBILE || this.currentTag == FieldKey.DEVICE)
		{
			try
			{
				// The index is kept until the next MOBILE or DEVICE start. At element end it
				// becomes the key of the stored value.
				this.currentIndex = attrs.getValue(uri, "INDEX");
			}
			catch(Exception ex)
			{}
		}
		else if(this.currentTag == FieldKey.ERRORMESSAGE)
		{
			// This flag is never reset. Once an ERRORMESSAGE element has started, every later ENG
			// text is stored as the error message instead of engText.
			this.hasErrorMessage = true;
		}
	}
	
	@Override
	public void onText(char[] ch, int start, int length)
	{
		// Text may arrive in several chunks. Each chunk is trimmed on its own before it is
		// appended, so spaces at chunk borders are lost.
		String text = new String(ch,start,length).trim();
		switch(this.currentTag)
		{
			case CODE:
			case ACCOUNT_NO:
			case CUST_ID:
			case ENG:
			case MOBILE:
			case INTERVAL:
			case DEVICE:
			case STATUSCODE:
			case SCHI:
			case TCHI:
			case ADDINFO1:
			case ADDINFO2:
				textBuffer.append(text);
				break;
		}
	}

	@Override
	public void onElementEnd(String uri, String localname, String tag)
			throws SAXException
	{
		switch(FieldKey.BY_NAME.get(localname))
		{
			case CODE: try
			{
				// An empty or non-numeric code throws NumberFormatException. The exception is
				// swallowed, and statusCode keeps its earlier value.
				this.statusCode = Integer.valueOf(textBuffer.toString());
			}
			catch(Exception ex)
			{}
			break;
			
			case ACCOUNT_NO:
				// The text becomes the message of the record opened at element start. Records are
				// then appended in document order.
				this.currentRecord.setMessage(textBuffer.toString());
				records.add(currentRecord);
				break;
			
			case CUST_ID:
				custId = textBuffer.toString();
				break;
				
			case ENG:
				if(hasErrorMessage)
					this.errorMessage = textBuffer.toString();
				else engText = textBuffer.toString();
				break;
				
			case MOBILE: try
			{
				// Values are keyed by the INDEX attribute. A repeated index overwrites the earlier
				// value but keeps its first position in the insertion-ordered map.
				mobiles.put(this.currentIndex, this.textBuffer.toString());
			}
			catch(Exception ex)
			{
				
			}
				break;
				
			case INTERVAL: try
			{
				interval = Integer.valueOf(this.textBuffer.toString());
			}
			catch(Exception ex)
			{}
			break;
			
			case DEVICE: try
			{
				devices.put(this.currentIndex, this.textBuffer.toString());
			}
			catch(Exception ex)
			{}
			break;
			
			case STATUSCODE: try
			{
				this.statusCode2 =Integer.valueOf(this.textBuffer.toString());
			}
			catch(Exception ex)
			{}
			break;
			
			case SCHI: 
				this.schiText = this.textBuffer.toString();
				break;
			
			case TCHI: 
				this.tchiText = this.textBuffer.toString();
				break;
			
			case ADDINFO1:
				this.addInfo1 = this.textBuffer.toString();
				break;
			
			case ADDINFO2:
				this.addInfo2 = this.textBuffer.toString();
				break;
		}
	}
	
	public String getCustId()
	{
		return this.custId;
	}
	
	public String getEngText()
	{
		return this.engText;
	}
	
	/**
	 * Example: a statusCode of 200 goes to dispatchSession, whatever statusCode2 is. A code
	 * contained in ProductCodes.codes, with no parsed STATUSCODE (statusCode2 still -1), goes to
	 * dispatchSessionLogout. That same code with a statusCode2 of 5 falls through to
	 * dispatchSessionUpdate.
	 */
	@Override
	public void process()
	{
		//Direct success.
		if(statusCode == 0 || statusCode == 200 || statusCode == 210)
		{
			SessionDispatcher.getInstance().dispatchSession(this);
		}
		
		//Listed codes without a status code of their own: a second factor is asked for. The
		//session listeners build that request in onLogout and report a refusal in onUpdate.
		else if(ProductCodes.codes.contains(statusCode) && statusCode2 < 0)
		{
			SessionDispatcher.getInstance().dispatchSessionLogout(this);
		}
		
		//All other errors
		else SessionDispatcher.getInstance().dispatchSessionUpdate(this);
	}
	
	@Override
	protected void release()
	{
		//Does nothing.
	}
	
	public Vector<OrderStatus> getRecords()
	{
		return this.records;
	}

	public int getInterval()
	{
		return this.interval;
	}
	
	public LinkedHashMap<String,String> getMobiles()
	{
		return this.mobiles;
	}
	
	public LinkedHashMap<String,String> getDevices()
	{
		return this.devices;
	}
	
	public int getStatusCode2()
	{
		return this.statusCode2;
	}
	
	public String getTchiText()
	{
		return this.tchiText;
	}
	
	public String getSchiText()
	{
		return this.schiText;
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	public String getAddInfo1()
	{
		return this.addInfo1;
	}
	
	public String getAddInfo2()
	{
		return this.addInfo2;
	}

	/**
	 * The getters from here on return the same values as the earlier getters, under other names.
	 * Collections are returned as the parser's own instances, so a change made through one getter
	 * shows in its alias too.
	 */
	public Vector<OrderStatus> getAccounts()
	{
		return getRecords();
	}

	public String getMessageEng()
	{
		return getEngText();
	}

	public String getMessageChi()
	{
		return getTchiText();
	}

	public String getMessageChs()
	{
		return getSchiText();
	}

	public int getMessageCode()
	{
		return getStatusCode2();
	}

	public String getAuthMode()
	{
		return getAddInfo1();
	}

	public String getAuthKey()
	{
		return getAddInfo2();
	}

	public int getAuthTimeout()
	{
		return getInterval();
	}

	public LinkedHashMap<String,String> getSelectionTargets()
	{
		return getDevices();
	}

	public LinkedHashMap<String,String> getAuthTargets()
	{
		return getMobiles();
	}
}
