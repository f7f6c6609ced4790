/*
 * Turns each call into a quote, detail, language, market, batch or stock-name search request
 * object, then runs its fetch on a shared thread pool without waiting for it. Each sendRequest
 * overload builds one request under the instance monitor and passes it to enqueue. The enqueue
 * overload, chosen by the request's compile-time type, wraps the request in an XML or an API fetch
 * task. sendRequest returns nothing, so any result reaches callers only through what the fetch
 * tasks do.
 */
package com.evvevik.events;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.net.api.ApiRequest;
import com.evvevik.net.api.stock.StockNameSearchRequest;
import com.evvevik.quote.fetch.ApiFetchTask;
import com.evvevik.quote.fetch.XmlFetchTask;
import com.evvevik.request.Request;
import com.evvevik.request.quote.BatchQuoteRequest;
import com.evvevik.request.quote.DetailRequest;
import com.evvevik.request.quote.LanguageRequest;
import com.evvevik.request.quote.MarketRequest;
import com.evvevik.request.quote.QuoteRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class RequestDispatcher {

    private static RequestDispatcher instance = new RequestDispatcher();

    /**
     * One pool thread is kept alive even when idle, since core threads do not time out by default.
     */
    private final int corePoolSize = 1;
    /**
     * With a queue that holds no tasks, this bound means a request that finds no idle thread gets
     * a new one, so in practice execute does not reject for lack of threads.
     */
    private final int maxPoolSize = Integer.MAX_VALUE;
    private final long keepAliveSeconds = 10l;

    private ThreadPoolExecutor executor = null;
    private SynchronousQueue<Runnable> requestQueue = null;

    private RequestDispatcher() {
        // A fair SynchronousQueue holds nothing, so execute succeeds only by handing the task to a
        // waiting idle thread, taken in FIFO order. For example, with one fetch running on the
        // core thread and no idle thread, three more calls start three new threads, four in all.
        // Threads above the core one end after 600 idle seconds.
        requestQueue = new SynchronousQueue<>(true);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 600L, TimeUnit.SECONDS, requestQueue);
    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /**
     * An exception from the request constructor is thrown before enqueue, so nothing is submitted.
     * Every overload is synchronized, so request objects are built one at a time across threads.
     */
    public synchronized void sendRequest(int event, String securityId, ArrayList<String> reqFields, ArrayList<String> additionalFields, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        QuoteRequest req = new QuoteRequest(event, securityId, reqFields, additionalFields, subscriptionKey);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, ArrayList<String> securityIds, ArrayList<String> reqFields, boolean includeDetail, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        QuoteRequest req = new QuoteRequest(event, market_id, lang, securityId, securityIds, reqFields, includeDetail, subscriptionKey);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, String period, ArrayList<String> reqFields, boolean includeDetail, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        QuoteRequest req = new QuoteRequest(event, market_id, lang,securityId, period, reqFields, includeDetail, subscriptionKey);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, ArrayList<String> securityIds, ArrayList<String> reqFields, boolean includeSpread, ArrayList<String> fullReqFields, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        QuoteRequest req = new QuoteRequest(event, market_id, lang, securityId, securityIds, reqFields, includeSpread, fullReqFields, subscriptionKey);
        enqueue(req);
    }

    /**
     * This and the next two overloads build a DetailRequest; the parameter list a caller matches
     * alone decides which request class is sent.
     */
    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, ArrayList<String> reqFields, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        DetailRequest req = new DetailRequest(event, market_id, lang, securityId, reqFields, subscriptionKey);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, HashMap<String, ArrayList<String>> reqFields) throws IllegalArgumentException, LibraryNotLoadedException {
        DetailRequest req = new DetailRequest(event, market_id, lang, securityId, reqFields);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String market_id, String lang, String securityId, String period, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        DetailRequest req = new DetailRequest(event, market_id, lang, securityId, period, subscriptionKey);
        enqueue(req);
    }

    public synchronized void sendRequest(String language) throws IllegalArgumentException, LibraryNotLoadedException {
        LanguageRequest req = new LanguageRequest(language);
        enqueue(req);
    }

    public synchronized void sendRequestById(String id) throws LibraryNotLoadedException {
        MarketRequest req = new MarketRequest(id);
        enqueue(req);
    }

    /**
     * A JSONException from building the search request reaches the caller, and nothing is queued.
     */
    public synchronized void sendRequest(String symbol, String market, String tradeable, String lang, String display, String key, ArrayList<String> excludedMarkets, boolean throttle, int offset, int pageSize) throws JSONException, LibraryNotLoadedException {
        StockNameSearchRequest req = new StockNameSearchRequest(symbol, market, tradeable, lang, display, key, excludedMarkets, throttle, offset, pageSize);
        enqueue(req);
    }

    public synchronized void sendRequest(int event, String lang, boolean showOnly, ArrayList<String> reqFilter, ArrayList<String> reqFields, String subscriptionKey) throws IllegalArgumentException, LibraryNotLoadedException {
        BatchQuoteRequest req = new BatchQuoteRequest(event, lang, showOnly, reqFilter, reqFields, subscriptionKey);
        enqueue(req);
    }

    /**
     * The task runs on a pool thread, so sendRequest returns once execute hands it off, and a
     * failure inside the fetch does not reach the sendRequest caller.
     */
    private void enqueue(Request request) {
        Runnable fetchThread = new XmlFetchTask(request);
        executor.execute (fetchThread);
    }

    /**
     * Chosen when the argument's compile-time type is ApiRequest, wrapping it in an API fetch task
     * instead of an XML one.
     */
    private void enqueue(ApiRequest request) {
        Runnable fetchThread = new ApiFetchTask(request);
        executor.execute (fetchThread);
    }
}
