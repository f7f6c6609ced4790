/*
 * Abstract SAX handler base that downloads an XML document over HTTP or HTTPS and parses it with
 * itself as the content handler. Subclasses override the SAX callbacks and set the protected
 * result field, which fetch returns once parsing ends. fetch configures the connection,
 * parseAndDisconnect reads the body and releases it, and parseXml builds the reader. result, state
 * and depth live on the instance, so two concurrent fetches on one handler would share them.
 */
package com.evvevik.net.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlFetchHandler extends DefaultHandler
{
	// Fields
	protected int depth = 0;
	/**
	 * Scratch marker for subclasses; ServerTimeHandler uses 0 for ignored elements, 1 for
	 * TimeMillis and 2 for IP.
	 */
	protected byte state = 0;

	protected Object result;


	// Constructor
	public XmlFetchHandler()
	{
	}


	// Private Methods
	private Object parseXml(InputSource source) throws IOException, SAXException
	{
	   SAXParserFactory spf = SAXParserFactory.newInstance();
	   // Namespace awareness makes the parser fill localName, which subclasses compare against
	   // element names.
	   spf.setNamespaceAware(true);

	   // Get the XML reader
	   XMLReader xr = null;

	   try
	   {
		   SAXParser parser = spf.newSAXParser();
		   xr = parser.getXMLReader(); 
	   }
	   catch (ParserConfigurationException e)
	   {
		   e.printStackTrace();
	   }
	   catch (SAXException e)
	   {
		   e.printStackTrace();
	   }


	   // Parse the XML document
	   xr.setContentHandler(this);

	   // Do not resolve external entities; readers that do not know these features are left as they are
	   try
	   {
		   xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		   xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	   }
	   catch (SAXException e)
	   {
		   e.printStackTrace();
	   }

	   // Blocks until the document ends; every callback runs on this thread before result is read.
	   xr.parse(source);

	   // Whatever the callbacks stored; result is never reset here, so it is null only if no parse
	   // ever set it.
	   return result;
	}
	
	
    // Public Methods
	public Object fetch(String xmlUrl, boolean useHttps) throws IOException, SAXException
	{
		URL url = new URL(xmlUrl);
		
		// useHttps must match the URL scheme: an http URL yields a plain HttpURLConnection, and
		// casting it to HttpsURLConnection throws ClassCastException.
		if(useHttps)
		{
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			// 10000 ms, so a slow server fails within 10 seconds for each of connect and read,
			// apart from AppConfig's 60-second values.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			con.setDoInput(true);
			// Caching is turned off so each fetch reads a fresh response from the server.
			con.setDefaultUseCaches(false);
			con.setUseCaches(false);

			return parseAndDisconnect(con);
		}
		else
		{
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setDefaultUseCaches(false);
			con.setUseCaches(false);

			return parseAndDisconnect(con);
		}
	}

	// The stream is closed and the connection released whether parsing succeeds or throws.
	private Object parseAndDisconnect(HttpURLConnection con) throws IOException, SAXException
	{
		// Stays null if getInputStream throws, which is why the finally block checks it before
		// closing.
		InputStream in = null;
		try
		{
			in = con.getInputStream();
			return parseXml(new InputSource(in));
		}
		finally
		{
			if (in != null)
				in.close();
			con.disconnect();
		}
	}
}
