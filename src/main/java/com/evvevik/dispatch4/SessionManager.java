/*
 * Drives the login sequence and reports its outcome to registered listeners through one shared
 * instance. submitRequest stores the language and queues a LoginRequest. processLogin decrypts and
 * stores the session key from the reply, then queues a ChecksumRequest. onLoginReply copies the
 * reply into Session and FlagRegistry; when the MT_NEWS_BUTTON group is present, it also registers
 * this instance with MessageRouter for news and sends the user info command. Requests run on a
 * private pool set up like RequestExecutor's, and every notify method calls the keyed map before
 * the set while holding the instance lock.
 */
package com.evvevik.dispatch4;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.callback.NewsListener;
import com.evvevik.callback.RefreshListener;
import com.evvevik.listener3.StateListener;
import com.evvevik.core.listener.StatusAlertListener;
import com.evvevik.network.XmlFetchTask;
import com.evvevik.news.NewsSource;
import com.evvevik.request2.RequestUrl;
import com.evvevik.request.builder.ChecksumRequest;
import com.evvevik.request.builder.LoginRequest;
import com.evvevik.request.parse.GroupListParser;
import com.evvevik.request.parse.ResultParser;
import com.evvevik.request.parse.SuccessParser;
import com.evvevik.session5.Session;
import com.evvevik.util2.AesDecryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SessionManager implements NewsListener
{
	/**
	 * Fixed key under which this instance registers with MessageRouter for news; notifyRefreshers
	 * removes the registration under the same key.
	 */
	private static final Byte newsKey = new Byte((byte) 125);
	private static SessionManager instance = new SessionManager();
	
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> workQueue = null;
	
	private final int corePoolSize = 1;
	private final int maxPoolSize = Integer.MAX_VALUE;
	private final long keepAliveMinutes = 10;
		
	private ConcurrentHashMap<Byte, StateListener> keyedDataListeners = null;
	private ConcurrentHashMap<Byte, StatusAlertListener> keyedStatusListeners = null;
	private ConcurrentHashMap<Byte, RefreshListener> keyedRefreshers = null;
	
	private Set<StateListener> dataListeners = null;
	private Set<StatusAlertListener> statusListeners = null;
	private Set<RefreshListener> refreshers = null;
	
	private SessionManager()
	{
		keyedDataListeners = new ConcurrentHashMap<Byte, StateListener>();
		keyedStatusListeners = new ConcurrentHashMap<Byte, StatusAlertListener>();
		keyedRefreshers = new ConcurrentHashMap<Byte, RefreshListener>();
		
		dataListeners = Collections.newSetFromMap(new ConcurrentHashMap<StateListener, Boolean>());
		statusListeners = Collections.newSetFromMap(new ConcurrentHashMap<StatusAlertListener, Boolean>());
		refreshers = Collections.newSetFromMap(new ConcurrentHashMap<RefreshListener, Boolean>());
		
		Session.getInstance();
		workQueue = new SynchronousQueue<Runnable>(true);
		// 10 * 60 = 600 seconds of keep-alive. The fair SynchronousQueue hands each request
		// straight to a thread, starting one when none is idle.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMinutes * 60, TimeUnit.SECONDS, workQueue);
	}
	
	public static SessionManager getInstance()
	{
		return instance;
	}
	
	public synchronized void addDataListener(StateListener listener)
	{
		dataListeners.add(listener);
	}
	
	public synchronized void removeDataListener(StateListener listener)
	{
		dataListeners.remove(listener);
	}
	
	public synchronized void addStatusListener(StatusAlertListener listener)
	{
		statusListeners.add(listener);
	}
	
	public synchronized void removeStatusListener(StatusAlertListener listener)
	{
		statusListeners.remove(listener);
	}
	
	public synchronized void addRefresher(RefreshListener refresher)
	{
		refreshers.add(refresher);
	}
	
	public synchronized void removeRefresher(RefreshListener refresher)
	{
		refreshers.remove(refresher);
	}
	
	/**
	 * The language is stored before the request is queued because processLogin reads it back from
	 * Session to build the ChecksumRequest.
	 */
	public synchronized void submitRequest(int companyCode, String userName, String language) throws IllegalArgumentException, LibraryNotLoadedException
	{
		Session.getInstance().setUserLanguage(language);
		sendRequest(companyCode, userName, language);
	}
	
	public void processLogin(ResultParser reply) throws LibraryNotLoadedException
	{
		// A refused login carries no token to take the key from: it is reported as an error.
		if (!reply.isSuccess())
		{
			notifyErrors(900401);
			return;
		}
		// The key must be stored first, because the ChecksumRequest built next reads it back as
		// the quote service password.
		storeSessionKey(reply);
		execute(new ChecksumRequest(reply.getCode(), reply.getUser(), Session.getInstance().getQuoteServicePassword(), reply.getTimeMillis(), Session.getInstance().getUserLanguage()));	
	}
	
	private synchronized void dispatchInit() throws LibraryNotLoadedException
	{
		// Uses the broker id and user id that applyLoginSettings has just written to Session.
		RequestExecutor.getInstance().sendCommand(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId());
	}
	
	@Override
	public void onNewsReceived(ArrayList<NewsSource> newsSources)
	{
		// Reached through MessageRouter.notifySymbols while this instance is registered under
		// newsKey. After storing the sources, notifyRefreshers drops the registration, so later
		// news broadcasts skip this instance until another login reply registers it again.
		Session.getInstance().setNewsSources(newsSources);
		Session.getInstance().setPermissionsLoaded(true);
		notifyRefreshers();
	}
	
	public void onLoginReply(GroupListParser reply) throws LibraryNotLoadedException
	{
		// A reply fails when it has an error code or lacks a tgt. Its own code is reported if it
		// has one, otherwise 900401; for example, a null code and null tgt give
		// notifyErrors(900401).
		if (reply.getErrorCode() != null || reply.getTgt() == null)
		{
			notifyErrors(reply.getErrorCode() != null ? reply.getErrorCode() : 900401);
		}
		else if (FlagRegistry.getInstance().isChinaDiscountEnabled())
		{
			// Settings are copied before the news registration, since dispatchInit reads the
			// broker and user ids they write.
			applyLoginSettings(reply);
			if (reply.getGroups().contains("MT_NEWS_BUTTON"))
			{
				MessageRouter.getInstance().register(newsKey, this);
				dispatchInit();
			}
			// Session.start runs before applyFlags, which reads Session permissions and then sends
			// onStart to data listeners.
			Session.getInstance().start();
			applyFlags();
		}
		else
		{
			notifyErrors(900401);
		}
	}
	
	public void onText(String response)
	{
		
	}
	
	/**
	 * A successful response reaches data listeners as onStop through notifyOpen, and a failed one
	 * as onError through notifyClosed.
	 */
	public void onSuccess(SuccessParser response)
	{
		if (response.isSuccess())
		{
			notifyOpen();
		}
		else
		{
			notifyClosed();
		}
	}
	
	public void onErrorCode(int errorCode)
	{
		// Only 200401 raises a status alert. Every other code reaches the data listeners through
		// onStateChanged.
		if (errorCode == 200401)
		{
			notifyStatusAlert();
		}
		else
		{
			notifyErrors(errorCode);
		}
	}
	
	private void notifyRefreshers()
	{
		synchronized(this)
		{
			// Refreshers are told before the news registration is removed.
			for(Byte key : keyedRefreshers.keySet())
			{
				keyedRefreshers.get(key).onSessionRefresh();
			}
			
			for(RefreshListener refresher : refreshers)
			{
				refresher.onSessionRefresh();
			}
			MessageRouter.getInstance().unregister(newsKey);
		}
	}
	
	private void applyFlags()
	{
		synchronized(this)
		{
			// Settings come straight from permission names. For example, permissions holding only
			// MT_US_STREAMING give autoReconnect true, tradeAvailable false, quoteAvailable false
			// and forceLogin true.
			Session.getInstance().setAutoReconnect(!Session.getInstance().getPermissions().contains("MT_TELETEXT"));
			Session.getInstance().setTradeAvailable(Session.getInstance().getPermissions().contains("MT_US_SNAPSHOT_DELAY"));
			Session.getInstance().setQuoteAvailable(!Session.getInstance().getPermissions().contains("MT_US_STREAMING"));
			Session.getInstance().setForceLogin(Session.getInstance().getPermissions().contains("MT_US_SNAPSHOT_DELAY") ||
										   		Session.getInstance().getPermissions().contains("MT_US_SNAPSHOT_I") ||
										   		Session.getInstance().getPermissions().contains("MT_US_STREAMING"));
			
			
			// Listeners get onStart only after all four settings are written, so they read the
			// final values.
			for(Byte key : keyedDataListeners.keySet())
			{
				keyedDataListeners.get(key).onStart();
			}
			
			for(StateListener listener : dataListeners)
			{
				listener.onStart();
			}
		}
	}
	
	private void notifyErrors(final int errorCode)
	{
		synchronized(this)
		{
			for(Byte key : keyedDataListeners.keySet())
			{
				keyedDataListeners.get(key).onStateChanged(errorCode);
			}
			
			for(StateListener listener : dataListeners)
			{
				listener.onStateChanged(errorCode);
			}
		}
	}
	
	private void notifyOpen()
	{
		synchronized(this)
		{
			for(Byte key : keyedDataListeners.keySet())
			{
				keyedDataListeners.get(key).onStop();
			}
			
			for(StateListener listener : dataListeners)
			{
				listener.onStop();
			}
		}
	}
	
	private void notifyClosed()
	{
		synchronized(this)
		{
			for(Byte key : keyedDataListeners.keySet())
			{
				keyedDataListeners.get(key).onError();
			}
			
			for(StateListener listener : dataListeners)
			{
				listener.onError();
			}
		}
	}
	
	private void notifyStatusAlert()
	{
		synchronized(this)
		{
			for(Byte key : keyedStatusListeners.keySet())
			{
				keyedStatusListeners.get(key).onStatusAlert();
			}
			
			for(StatusAlertListener listener : statusListeners)
			{
				listener.onStatusAlert();
			}
		}
	}
	
	// Cuts the leading time stamp and the trailing company code and user id off the decrypted token.
	private String extractPayload(String input, String timeMillis, String companyCode, String userId)
	{
		String unencrypted = AesDecryptor.decrypt(input);
		// Only the lengths of the time, code and user strings matter. For example, decrypted
		// "123ABC7u1" with time "123", code "7" and user "u1" gives substring(3, 9 - 1 - 2) =
		// "ABC". A decrypted string shorter than these parts combined throws
		// StringIndexOutOfBoundsException.
		return unencrypted.substring(timeMillis.length(), unencrypted.length() - companyCode.length() - userId.length());
	}
	
	private void storeSessionKey(ResultParser reply)
	{
		// The company code is turned into text so its digit count can be cut; code 42 removes two
		// characters.
		Session.getInstance().setQuoteServicePassword(extractPayload(reply.getToken(), reply.getTimeMillis(), String.valueOf(reply.getCode()), reply.getUser()));
	}
	
	private void applyLoginSettings(GroupListParser reply)
	{
		synchronized(this)
		{
			// Session is reset before the new values are written, so nothing from an earlier login
			// stays in Session. FlagRegistry only gains entries here, and its sets keep a repeated
			// group name once.
			Session.getInstance().reset();
			Session.getInstance().setBrokerId(reply.getCode());
			Session.getInstance().setClientIp(reply.getIp());
			Session.getInstance().setAuthenticated(reply.getSuccess());
			Session.getInstance().setQuoteServiceUserId(reply.getUser());
			Session.getInstance().setTgt(reply.getTgt());
			for(String group : reply.getGroups())
			{
				FlagRegistry.getInstance().addFlag(group);
			}
		}
	}
	
	private synchronized void sendRequest(int companyCode, String userName, String language) throws IllegalArgumentException, LibraryNotLoadedException
	{
		execute(new LoginRequest(companyCode, userName, language));
	}
	
	private synchronized void execute(RequestUrl request)
	{
		// Returns at once; the request runs on a pool thread.
		executor.execute(new XmlFetchTask(request));
	}
}
