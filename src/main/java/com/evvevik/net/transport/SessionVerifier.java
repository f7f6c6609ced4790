/*
 * Keep-alive loop: while running, it sends a market status request through RequestSender, ignoring
 * any failure, then sleeps for SSM_SESSION_VERIFY_DELAY from the loaded configuration.
 */
package com.evvevik.net.transport;

import com.evvevik.connection.RequestSender;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

public class SessionVerifier implements Runnable
{
	private boolean running = true;

	public SessionVerifier() {}

	@Override
	public void run() 
	{
		while (running)
		{
			try 
			{
				try
				{
					RequestSender.getInstance().sendMarketStatus();
				}
				catch (Exception e) {}
				Thread.sleep(ConfigurationManager.getInstance().getLoadedConfiguration().SSM_SESSION_VERIFY_DELAY);
			}
			catch (Exception e) {}
		}
	}

	/**
	 * The loop sees the flag only after the current sleep.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * Only sets the flag; once run has returned, this does not restart it.
	 */
	public void start() {
		running = true;
	}

}
