/*
 * Runs outgoing requests on a shared thread pool. sendPing and sendCommand each build a request
 * object and pass it to submit, which wraps it in an XmlFetchTask for the executor. The fair
 * SynchronousQueue stores no tasks, so each submission goes straight to an idle thread or starts a
 * new one, with no upper bound on the thread count.
 */
package com.evvevik.dispatch4;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.network.XmlFetchTask;
import com.evvevik.request2.RequestUrl;
import com.evvevik.request.builder.ConfigRequest;
import com.evvevik.request.builder.UserInfoRequest;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor
{
	private static final RequestExecutor instance = new RequestExecutor();
	
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> workQueue = null;
	
	private final int corePoolSize = 1;
	private final int maxPoolSize = Integer.MAX_VALUE;
	private final long keepAliveMinutes = 10;
	
	private RequestExecutor()
	{
		workQueue = new SynchronousQueue<Runnable>(true);
		// The keep-alive is given in seconds: 10 * 60 = 600, so idle threads beyond the one core
		// thread end after ten minutes.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMinutes * 60, TimeUnit.SECONDS, workQueue);
	}
	
	public static final RequestExecutor getInstance()
	{
		return instance;
	}
	
	public synchronized void sendPing() throws LibraryNotLoadedException
	{
		submit(new ConfigRequest());
	}
	
	public synchronized void sendCommand(int company, String username) throws LibraryNotLoadedException
	{
		submit(new UserInfoRequest(company, username));
	}
	
	private synchronized void submit(RequestUrl url)
	{
		executor.execute(new XmlFetchTask(url));
	}
}
