package com.evvevik.f.net;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.connection2.Client;

public class ConnectionTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			Client.getInstance().requestStatus();
		}
		catch (LibraryNotLoadedException e)
		{
			e.printStackTrace();
		}
	}
}
