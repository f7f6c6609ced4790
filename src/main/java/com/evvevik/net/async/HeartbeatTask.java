package com.evvevik.net.async;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch.GatewaySender;

/**
 * The connection-level heartbeat to the gateway (EG_HEARTBEAT_FREQUENCY), beside the session
 * keep-alive of async.SyncTask.
 */
public class HeartbeatTask implements Runnable {

	@Override
	public void run() {
		try {
			GatewaySender.getInstance().sendHeartbeat();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
}
