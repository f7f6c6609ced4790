/*
 * Turns lists and content fetches into asynchronous HTTP requests. Each call wraps a single
 * request object in a one-element list inside NewsJSONRequest, together with brokerId, username
 * and tgt. It serializes that to JSON and submits a NewsRequestTask to a thread pool. The method
 * returns right away, and results come back only through NewsDispatcher callbacks.
 */
package com.evvevik.magictrader.cn.news.data.dispatch;

import com.evvevik.magictrader.cn.news.data.constants.NewsType;
import com.evvevik.magictrader.cn.news.data.constants.NewsUrls;
import com.evvevik.magictrader.cn.news.data.msg.request.NewsContentRequest;
import com.evvevik.magictrader.cn.news.data.msg.request.NewsJSONRequest;
import com.evvevik.magictrader.cn.news.data.msg.request.NewsListsRequest;
import com.evvevik.magictrader.cn.news.data.tasks.NewsRequestTask;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NewsRequestExecutor {

    /**
     * A single shared pool serves every caller through this instance.
     */
    private static final NewsRequestExecutor instance = new NewsRequestExecutor();

    private ThreadPoolExecutor executor = null;

    private SynchronousQueue<Runnable> queue = null;

    private final int corePoolSize = 1;

    private final int maximumPoolSize = Integer.MAX_VALUE;

    private final long timeout = 10L;

    private NewsRequestExecutor(){

        // A SynchronousQueue holds no elements: each submitted task goes straight to an idle
        // thread, or the pool starts a new one. With a maximum of Integer.MAX_VALUE, a task is
        // never rejected for lack of threads, and a burst of 50 requests can create up to 50
        // threads. Fair mode hands tasks to waiting threads in FIFO order.
        this.queue = new SynchronousQueue<>(true);
        // idle threads are kept alive for 60 seconds
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, queue);
    }

    public static final NewsRequestExecutor getInstance(){
        return instance;
    }

    /**
     * The synchronized modifier only serializes building and submitting the request. The network
     * call runs later on a pool thread, so calls do not wait for each other's responses.
     */
    public synchronized void fetchLists(String brokerId, String username, String tgt, String id, String meta, String lang, String source, String groupId, String symbol, String count,int page, int pageSize){

        NewsListsRequest listRequest = new NewsListsRequest(id, meta, lang, source, groupId, symbol, count, page, pageSize);
        ArrayList reqList = new ArrayList<>();
        reqList.add(listRequest);
        NewsJSONRequest request = new NewsJSONRequest<>(brokerId, username, tgt, reqList);

        // The target URL is the base URL followed by "Lists", and the task's type tells it to
        // parse into NewsListsResponse and call dispatchLists.
        this.executor.execute(new NewsRequestTask(NewsType.LISTS, NewsUrls.baseUrl + NewsType.getPath(NewsType.LISTS), request.toJSONString()));
    }

    /**
     * Works like fetchLists, but takes a newsId and realtime flag instead of paging arguments. It
     * targets the "Content" path and delivers through dispatchContent.
     */
    public synchronized void fetchContent(String brokerId, String username, String tgt, String id, String meta, String lang, String source, String groupId, String newsId, boolean isRealtime){

        NewsContentRequest contentRequest = new NewsContentRequest(id, meta, lang, source, groupId, newsId, isRealtime);
        ArrayList reqList = new ArrayList<>();
        reqList.add(contentRequest);
        NewsJSONRequest request = new NewsJSONRequest<>(brokerId, username, tgt, reqList);

        this.executor.execute(new NewsRequestTask(NewsType.CONTENT, NewsUrls.baseUrl + NewsType.getPath(NewsType.CONTENT), request.toJSONString()));

    }
}
