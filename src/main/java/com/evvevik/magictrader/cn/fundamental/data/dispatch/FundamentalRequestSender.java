/*
 * Turns a request for fundamental data into a JSON body and sends it asynchronously through a
 * shared thread pool. The single-request methods wrap one FundamentalRequest in a list and pass it
 * to sendRequests. That method builds the auth-plus-requests body, picks the endpoint from the
 * message type and hands a FundamentalRequestTask to the executor, returning before the task runs.
 */
package com.evvevik.magictrader.cn.fundamental.data.dispatch;

import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalConfig;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.request.FundamentalRequestTask;
import com.evvevik.magictrader.cn.fundamental.data.msg.request.FundamentalJSONRequest;
import com.evvevik.magictrader.cn.fundamental.data.msg.request.FundamentalRequest;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FundamentalRequestSender {

	private static final FundamentalRequestSender instance = new FundamentalRequestSender();
	
	private final int corePoolSize = 1;
	private final int maximumPoolSize = Integer.MAX_VALUE;
	private final long keepAliveSeconds = 10;
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> workQueue = null; 
	
	/**
	 * One core thread is kept alive. The fair SynchronousQueue holds no tasks, so each submission
	 * goes to an idle thread or starts a new one, and threads beyond the core end after 60 idle
	 * seconds.
	 */
	private FundamentalRequestSender() {
    	workQueue = new SynchronousQueue<Runnable>(true);
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS, workQueue);
	}
	
	public final static FundamentalRequestSender getInstance() {
		return instance;
	} 
	
	public synchronized void sendSingleRequest(String brokerId, String username, String tgt, FundamentalType msgId, String lang, String stockId, String messageId, String meta, ArrayList<String> years) {
		// The constructor takes messageId, meta, stockId, lang in that order, so the string
		// arguments are reordered here.
		FundamentalRequest fundamentalRequest = new FundamentalRequest(msgId, messageId, meta, stockId, lang, years);
		ArrayList<FundamentalRequest> fundamentalRequestArrayList = new ArrayList<FundamentalRequest>();
		fundamentalRequestArrayList.add(fundamentalRequest);
		sendRequests(brokerId, username, tgt, msgId, fundamentalRequestArrayList);
	}

	/**
	 * The same single request under the names the screens call it by.
	 */
	public void requestFundamental(String brokerId, String username, String tgt, FundamentalType msgId, String lang, String stockId, String messageId, String meta, ArrayList<String> years) {
		sendSingleRequest(brokerId, username, tgt, msgId, lang, stockId, messageId, meta, years);
	}

	public void sendRequest(String brokerId, String username, String tgt, FundamentalType msgId, String lang, String stockId, String messageId, String meta, ArrayList<String> years) {
		sendSingleRequest(brokerId, username, tgt, msgId, lang, stockId, messageId, meta, years);
	}
	
	/**
	 * The lock covers only building and submitting the task; the task itself runs later on a pool
	 * thread.
	 */
	public synchronized void sendRequests(String brokerId, String username, String tgt, FundamentalType msgId, ArrayList<FundamentalRequest> fundamentalRequestArrayList) {
		FundamentalJSONRequest fundamentalJSONRequest = new FundamentalJSONRequest(brokerId, username, tgt, fundamentalRequestArrayList);
		// The URL comes only from the msgId argument, and FundamentalRequest doesn't write its own
		// type into the JSON, so every request in one batch reaches the same endpoint.
		FundamentalRequestTask requestTask = new FundamentalRequestTask(msgId, FundamentalConfig.BASE_URL + FundamentalType.getLabel(msgId), fundamentalJSONRequest.toJSONString());
		executor.execute(requestTask);
	}	
	
}
