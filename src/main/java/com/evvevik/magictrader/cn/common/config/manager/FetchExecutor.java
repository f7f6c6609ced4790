/*
 * Runs landing configuration fetches in the background, each as a new LandingFetcher on one shared
 * thread pool. fetchConfig and fetchWelcome differ only in which ConfigEntry the fetcher receives.
 */
package com.evvevik.magictrader.cn.common.config.manager;

import com.evvevik.magictrader.cn.common.config.fetch.LandingFetcher;
import com.evvevik.magictrader.cn.common.parser.ConfigEntry;
import com.evvevik.magictrader.cn.common.parser.landing.LandingConfigEntry;
import com.evvevik.magictrader.cn.common.parser.landing.LandingWelcomeEntry;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FetchExecutor {
    private static FetchExecutor instance = new FetchExecutor();
    private ThreadPoolExecutor executor = null;
    
    private SynchronousQueue<Runnable> queue = null;
    
    private final int corePoolSize = 1;
    private final int maxPoolSize = Integer.MAX_VALUE;
    private final long keepAlive = 10;
    
    public static FetchExecutor getInstance() {
        return instance;
    }
    
    private FetchExecutor() {
        // A SynchronousQueue holds no tasks, so each submission goes straight to an idle thread or
        // starts a new one; fairness true serves waiting threads in FIFO order.
        queue = new SynchronousQueue<Runnable>(true);
        
        // One core thread stays alive, while extra threads, unbounded in number, end after 600
        // seconds idle.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10 * 60, TimeUnit.SECONDS, queue);
    }
    
    public void fetchConfig() {
        submit(new LandingConfigEntry());
    }
    
    public void fetchWelcome() {
        submit(new LandingWelcomeEntry());
    }
    
    private void submit(ConfigEntry request) {
        executor.execute(new LandingFetcher(request));
    }
}
