package com.evvevik.network;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.request.parse.GroupListParser;
import com.evvevik.request.parse.ResultParser;
import com.evvevik.request.parse.ServerInfoParser;
import com.evvevik.request.parse.SourceListParser;
import com.evvevik.request.parse.SuccessParser;
import com.evvevik.request2.RequestUrl;
import com.evvevik.request2.XmlResponseHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Fetches one quote-session request over HTTP(S) GET and delivers the reply through the parser
 * chosen by the request code. A reply outside 200-299 is reported to SessionManager as
 * 200000 + the HTTP status, and no reply at all as 100001.
 */
public class XmlFetchTask implements Runnable
{
	private final String url;
	private final int code;
	
	public XmlFetchTask(final RequestUrl request)
	{
		this.url = request.toString();
		this.code = request.getCode();
	}
	
	@Override
	public void run()
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			
			int status = conn.getResponseCode();
			if (status >= 200 && status < 300)
			{
				parse(new InputSource(new InputStreamReader(conn.getInputStream(), "UTF-8")));
			}
			else
			{
				SessionManager.getInstance().onErrorCode(200000 + status);
			}
			conn.disconnect();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// No reply at all: reported with the code the other fetch tasks give an I/O failure.
			SessionManager.getInstance().onErrorCode(100001);
		}
		catch (LibraryNotLoadedException e)
		{
			e.printStackTrace();
		}
	}
	
	private void parse(final InputSource source) throws LibraryNotLoadedException
	{
		XmlResponseHandler handler = null;
		
		switch (code)
		{
			case 110002:
				handler = new ResultParser(source);
				break;
			case 110102:
				handler = new GroupListParser(source);
				break;
			case 110104:
				handler = new SuccessParser(source);
				break;
			case 110202:
				handler = new SourceListParser(source);
				break;
			case 110204:
				handler = new ServerInfoParser(source);
				break;
			default:
				break;
		}
		
		if (handler != null)
		{
			handler.deliver();
		}
	}
}
