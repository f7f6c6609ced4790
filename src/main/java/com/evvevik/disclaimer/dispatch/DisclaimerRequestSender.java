/*
 * Entry point for the two disclaimer calls: each public method builds a JSON request and hands it,
 * wrapped in a RequestTask, to one background thread. Because the executor is single-threaded,
 * requests run one at a time in submission order. Results arrive only through DisclaimerNotifier,
 * never as return values.
 */
package com.evvevik.disclaimer.dispatch;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.disclaimer.request.RequestBase;
import com.evvevik.disclaimer.request.json.seen.CheckSeenRequest;
import com.evvevik.disclaimer.request.json.seen.SetSeenRequest;
import com.evvevik.disclaimer.task.RequestTask;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisclaimerRequestSender {
	
	private static final DisclaimerRequestSender instance = new DisclaimerRequestSender();
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private DisclaimerRequestSender() {
		
	}

	public final static DisclaimerRequestSender getInstance() {
		return instance;
	}

	/**
	 * The request is built on the caller's thread, so a LibraryNotLoadedException from its
	 * construction surfaces here before anything is queued.
	 */
	public void queryStatus(String boardId, Platform platform, String accountId, String userId, HashSet<Market> markets) throws LibraryNotLoadedException {
		execute(new CheckSeenRequest(boardId, platform, accountId, userId, markets));
	}

	public void submitStatus(String boardId, Platform platform, String accountId, String userId, HashSet<Market> markets) throws LibraryNotLoadedException {
		execute(new SetSeenRequest(boardId, platform, accountId, userId, markets));
	}

	private void execute(RequestBase request) {
		executor.execute(new RequestTask(request));
	}

}
