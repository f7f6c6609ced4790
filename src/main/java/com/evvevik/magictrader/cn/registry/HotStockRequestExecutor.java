/*
 * Sends hot-stocks queries asynchronously through one shared pool. Callers pass auth values plus
 * either one page spec or a ready list of RequestPage objects. Both routes build a
 * HotStocksRequest, turn it into a JSON string on the calling thread, and hand that string with
 * the fixed endpoint URL to a new HotStocksTask. Submission returns at once and yields no result
 * here.
 */
package com.evvevik.magictrader.cn.registry;

import com.evvevik.magictrader.cn.config.HotStocksEndpoints;
import com.evvevik.magictrader.cn.request.HotStocksRequest;
import com.evvevik.magictrader.cn.request.RequestPage;
import com.evvevik.magictrader.cn.hotstocks.api.task.HotStocksTask;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HotStockRequestExecutor {

    private static final HotStockRequestExecutor INSTANCE = new HotStockRequestExecutor();

    private ThreadPoolExecutor executor = null;

    private final int corePoolSize = 1;

    private final int maxPoolSize = Integer.MAX_VALUE;

    private final long keepAliveTime = 10;

    /**
     * A fair handoff queue has no capacity. Each execute either gives the task to an idle thread
     * or, because the maximum pool size is unbounded, starts a new thread, so tasks never sit in a
     * queue.
     */
    private SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>(true);

    private HotStockRequestExecutor() {
        // One thread stays alive, and extra threads created under load end after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, 60, TimeUnit.SECONDS, this.queue);
    }

    public static final HotStockRequestExecutor getInstance()
    {
    	return INSTANCE;
    }

    /**
     * Wraps one page spec, tagged with the message id "HotStocks", in a one-element list and goes
     * through submitRequest.
     */
    public synchronized void submitHotStocks(String brokerId, String userId, String tgt, String meta, ArrayList<String> markets, int page, int pageSize) {
	RequestPage requestPage = new RequestPage("HotStocks", meta, markets, page, pageSize);
	ArrayList<RequestPage> requests = new ArrayList<RequestPage>();
	requests.add(requestPage);

	this.submitRequest(brokerId, userId, tgt, requests);
    }

    /**
     * Pages are serialized in list order, so several can go out in one request; toJson finishes
     * before execute, so the task gets only the built string.
     */
    public synchronized void submitRequest(String brokerId, String userId, String tgt, ArrayList<RequestPage> requests) {
	HotStocksRequest request = new HotStocksRequest(brokerId, userId, tgt, requests);
	this.executor.execute(new HotStocksTask(HotStocksEndpoints.URL, request.toJson()));
    }
}
