/*
 * Runnable that performs one version check on a pool thread. It requests the built URL, reads a
 * 2xx body as UTF-8 text, turns it into a VersionInfo and broadcasts it. Any exception from the
 * connection, the stream or building the VersionInfo ends in VersionNotifier.notifyListeners
 * instead. A non-2xx status is only logged and reaches no listener. Once a connection object
 * exists, it is disconnected whether the check succeeds or throws.
 */
package com.evvevik.update.task;

import android.util.Log;

import com.evvevik.config.holder2.SharedInstance;
import com.evvevik.config3.VersionCheckConfig;
import com.evvevik.notify.VersionNotifier;
import com.evvevik.update.model.VersionInfo;
import com.evvevik.update.request.VersionUrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class VersionCheckTask implements Runnable
{
	// Fields
	private String url = null;


	// Constructor
	public VersionCheckTask(VersionUrlBuilder request)
	{
		// Only the URL string is kept, so the builder is not needed once the task exists.
		url = request.toString();
	}


	// Overriding Methods
	@Override
	public void run()
	{
		HttpURLConnection connection = null;

		try
		{
			URL urlObject = new URL(url);

			// Any other protocol leaves connection null, so the run ends without a request and
			// notifies no one.
			if("https".equals(urlObject.getProtocol()))
			{
				connection = (HttpsURLConnection) urlObject.openConnection();
			}
			else if("http".equals(urlObject.getProtocol()))
			{
				connection = (HttpURLConnection) urlObject.openConnection();
			}

			if(connection != null)
			{
				// Connect and read timeouts both come from timeoutMillis.
				connection.setConnectTimeout(((VersionCheckConfig) SharedInstance.getInstance().getConfig()).timeoutMillis);
				connection.setReadTimeout(((VersionCheckConfig) SharedInstance.getInstance().getConfig()).timeoutMillis);
				connection.connect();

				// The first getResponseCode call sends the request; the second reads the stored
				// status, so 200 to 299 count as success.
				if(connection.getResponseCode() >= 200 && connection.getResponseCode() < 300)
				{
					String response = readStream(connection.getInputStream());

					// VersionInfo handles JSONException itself; a ParseException or
					// NumberFormatException from it lands in the catch-all below.
					parseVersion(response);
				}
                else 
                {
                	Log.e("VERSION CHECKING", "HTTP ERROR: " + connection.getResponseCode());
                }
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			VersionNotifier.getInstance().notifyListeners();
		}
		catch(IllegalStateException e)
		{
			// readStream turns read errors into this exception, so it gets the same notification
			// as an IOException.
			e.printStackTrace();
			VersionNotifier.getInstance().notifyListeners();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			VersionNotifier.getInstance().notifyListeners();
		}
		finally
		{
			if(connection != null)
			{
				connection.disconnect();
			}
		}
	}


	// Private Methods
	private static String readStream(InputStream stream)
	{
		// The body is read 1024 chars at a time and held in memory in full.
		char[] read = new char[1024];
		StringBuilder builder = new StringBuilder();
		Reader reader = null;

		// On a read error, an IllegalStateException is thrown.
		try
		{
			reader = new InputStreamReader(stream, "UTF-8");

			int len = 0;

			// read returns -1 at end of stream; a zero-length read appends nothing and loops
			// again.
			while((len = reader.read(read, 0, read.length)) >= 0)
			{
				builder.append(read, 0, len);
			}
		}
		catch(IOException e)
		{
			// Wrapped because run distinguishes this unchecked exception from connection errors.
			throw new IllegalStateException(e);
		}
		finally
		{
			try
			{
				if(reader != null)
				{
					// Closing the reader also closes the connection's input stream.
					reader.close();
				}
			}
			catch(IOException e)
			{
				// Do Nothing
			}
		}

		return builder.toString();
	}


	private void parseVersion(String response) throws JSONException, ParseException
	{
		// The constructor makes its own server-time request on this pool thread before broadcast
		// runs.
		VersionInfo ver = new VersionInfo(response);

		ver.broadcast();
	}
}
