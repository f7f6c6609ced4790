/*
 * Lazily created singleton that turns each send call into an ApiRequest, wraps it in a PostTask
 * and hands that to a thread pool, so the network work runs off the caller's thread. The send
 * methods differ only in the request type they build from their arguments. Each send method is
 * synchronized and returns without waiting for the request to finish. The pool and its queue are
 * built once in the private constructor and live as long as the singleton.
 */
package com.evvevik.p.dispatch;

import com.evvevik.p.b.request.ApiRequest;
import com.evvevik.p.b.request.watchlist.AddTagRequest;
import com.evvevik.p.b.request.watchlist.AddWatchlistRequest;
import com.evvevik.p.b.request.watchlist.AddWatchlistTagRequest;
import com.evvevik.p.b.request.watchlist.DeleteTagRequest;
import com.evvevik.p.b.request.watchlist.DeleteWatchlistRequest;
import com.evvevik.p.b.request.watchlist.DeleteWatchlistTagRequest;
import com.evvevik.p.b.request.watchlist.GetTaglistRequest;
import com.evvevik.p.b.request.watchlist.GetWatchlistRequest;
import com.evvevik.p.b.request.watchlist.UpdateWatchlistRequest;
import com.evvevik.p.b.session.Session;
import com.evvevik.net.post.PostTask;
import com.evvevik.access.error.LibraryNotLoadedException;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class RequestSender {
	private static RequestSender instance;
	private ThreadPoolExecutor executor = null;
	/**
	 * A SynchronousQueue stores no tasks, so execute succeeds only by handing the task to an idle
	 * thread or by starting a new one.
	 */
	private SynchronousQueue<Runnable> queue = null;
	
	/**
	 * With one core thread and an effectively unbounded maximum, each submission that finds every
	 * thread busy starts another thread. For example, three requests in flight at once use three
	 * threads.
	 */
	private final int corePoolSize = 1;
	private final int maxPoolSize = Integer.MAX_VALUE;
	private final long keepAliveSeconds = 10;
	
	private RequestSender() {
		// Fair mode hands tasks to waiting worker threads in FIFO order.
		queue = new SynchronousQueue<Runnable>(true);
		// Idle worker threads are kept alive for ten minutes
		executor = new ThreadPoolExecutor(
			corePoolSize, 
			maxPoolSize, 
			60 * keepAliveSeconds, 
			TimeUnit.SECONDS, 
			queue);
	}
	
	/**
	 * Synchronized so that two threads calling at the same moment cannot build two pools.
	 */
	public static synchronized RequestSender getInstance() {
		if(instance == null) instance = new RequestSender();
		return instance;
	}
	
	/**
	 * The request is built on the caller's thread, so a JSONException or LibraryNotLoadedException thrown
	 * there means nothing was submitted. Synchronized, so submissions from several threads go in
	 * one at a time.
	 */
	public synchronized void sendOrders(
		String baseUrl,
		String locale, 
		String token, 
		ArrayList<Session> ordersList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new AddWatchlistRequest(
				baseUrl, 
				locale, 
				token, 
				ordersList));
	}
	
	public synchronized void sendCancels(
		String baseUrl,
		String locale, 
		String token, 
		ArrayList<Session> cancelList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new AddWatchlistTagRequest(
				baseUrl, 
				locale, 
				token, 
				cancelList));
	}
	
	public synchronized void sendSymbols(
		String baseUrl, 
		String locale, 
		String token, 
		ArrayList<String> tickerList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new AddTagRequest(
				baseUrl, 
				locale, 
				token, 
				tickerList));
	}
	
	public synchronized void sendQuotes(
		String baseUrl,
		String locale, 
		String token, 
		ArrayList<Session> sessionList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new DeleteWatchlistRequest(
				baseUrl, 
				locale, 
				token, 
				sessionList));
	}
	
	public synchronized void sendTrades(
		String baseUrl, 
		String locale, 
		String token, 
		ArrayList<Session> sessionList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new DeleteWatchlistTagRequest(
				baseUrl, 
				locale, 
				token, 
				sessionList));
	}
	
	public synchronized void sendTickers(
		String baseUrl, 
		String locale, 
		String token, 
		ArrayList<String> tickerList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new DeleteTagRequest(
				baseUrl, 
				locale, 
				token, 
				tickerList));
	}
	
	/**
	 * Takes no list: the request is built from the URL, locale and token alone, as in sendLogout.
	 */
	public synchronized void sendLogin(
		String baseUrl, 
		String locale, 
		String token) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new GetWatchlistRequest(
				baseUrl, 
				locale, 
				token));
	}
	
	public synchronized void sendPositions(
		String baseUrl, 
		String locale, 
		String token, 
		ArrayList<Session> positionList) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new UpdateWatchlistRequest(
				baseUrl, 
				locale, 
				token, 
				positionList));
	}
	
	public synchronized void sendLogout(
		String baseUrl, 
		String locale, 
		String token) throws JSONException, LibraryNotLoadedException {
		
		enqueue(
			new GetTaglistRequest(
				baseUrl, 
				locale, 
				token));
	}
	
	/**
	 * execute returns at once; any failure inside PostTask's run surfaces on the worker thread,
	 * not to the sender.
	 */
	private void enqueue(ApiRequest v) throws JSONException {
		executor.execute(
			new PostTask(v));
	}
}
