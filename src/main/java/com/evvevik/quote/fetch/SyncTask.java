/*
 * Runs the shared SessionTracker's session task; any Exception it throws is caught and dropped.
 */
package com.evvevik.quote.fetch;

import com.evvevik.events.SessionTracker;

public class SyncTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			SessionTracker.getInstance().runSessionTask();
		}
		catch (Exception e)
		{
		}
	}
}
