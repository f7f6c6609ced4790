/*
 * Singleton that runs each version check on a pool thread. checkVersion builds the request URL on
 * the caller's thread, then hands a VersionCheckTask to the executor. The SynchronousQueue holds
 * no tasks, so each submission goes straight to an idle thread or starts a new one.
 */
package com.evvevik.notify;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.update.request.VersionUrlBuilder;
import com.evvevik.update.task.VersionCheckTask;

public class TaskExecutor
{
	/**
	 * Created eagerly during class initialisation, so getInstance needs no locking.
	 */
	private static final TaskExecutor instance = new TaskExecutor();

	// Fields
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> queue = null;

	private final int corePoolSize = 1;
	private final int maxPoolSize = Integer.MAX_VALUE;
	private final long keepAliveMinutes = 10;


	// Getters
	public static final TaskExecutor getInstance()
	{
		return instance;
	}


	// Private Constructor
	private TaskExecutor()
	{
		// true makes the queue fair, so threads waiting on it are served in FIFO order.
		queue = new SynchronousQueue<Runnable>(true);

		// With a maximum of Integer.MAX_VALUE, tasks are not rejected for lack of threads; threads
		// above the single core thread exit after 60*10 = 600 idle seconds.
		executor = new ThreadPoolExecutor(
				corePoolSize, maxPoolSize, 60*keepAliveMinutes, TimeUnit.SECONDS,
				queue);
	}


	public void checkVersion(int bid, String appName, String verOnly, int verBuild) throws LibraryNotLoadedException
	{
		// If VersionUrlBuilder throws LibraryNotLoadedException, nothing is queued.
		submitRequest(new VersionUrlBuilder(bid, appName, verOnly, verBuild));
	}


	// Private Methods
	private void submitRequest(VersionUrlBuilder request) throws LibraryNotLoadedException
	{
		executor.execute(new VersionCheckTask(request));
	}
}
