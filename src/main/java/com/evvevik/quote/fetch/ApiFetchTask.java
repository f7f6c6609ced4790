package com.evvevik.quote.fetch;

import com.evvevik.events.ListenerHub;
import com.evvevik.net.api.ApiRequest;
import com.evvevik.net.api.ApiResponse;
import com.evvevik.net.api.stockresponse.StockNameSearchResponse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Posts one JSON API request to its service URL and hands the reply to the response chosen by the
 * request code. Failures are reported through ListenerHub, like XmlFetchTask.
 */
public class ApiFetchTask implements Runnable
{
	private final ApiRequest request;
	
	private final int requestType;
	
	public ApiFetchTask(final ApiRequest request)
	{
		this.request = request;
		this.requestType = request.getRequestCode();
	}
	
	@Override
	public void run()
	{
		try
		{
			String body = request.toRequestString();
			
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getMessageId()).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			
			try
			{
				OutputStream outputStream = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				writer.write(body);
				writer.flush();
				writer.close();
				
				if ((conn.getResponseCode() >= 200) && (conn.getResponseCode() < 300))
				{
					InputStream inputStream = conn.getInputStream();
					try
					{
						parse(inputStream);
					}
					finally
					{
						inputStream.close();
					}
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (SocketTimeoutException e)
		{
			ListenerHub.getInstance().broadcastSecond(requestType);
		}
		catch (IOException e)
		{
			ListenerHub.getInstance().broadcastPair(requestType, 100001);
		}
		catch (Exception e)
		{
			ListenerHub.getInstance().broadcastPair(requestType, 100002);
		}
	}
	
	private void parse(final InputStream stream) throws IOException
	{
		ApiResponse response = null;
		
		switch (requestType)
		{
			case 100027:
				response = new StockNameSearchResponse(stream);
				break;
				
			default:
				break;
		}
		
		if (response != null)
		{
			response.dispatch();
		}
	}
}
