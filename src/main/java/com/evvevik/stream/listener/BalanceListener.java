package com.evvevik.stream.listener;

import com.evvevik.feed.message.AmountUpdate;

/**
 * Callback for AmountUpdate messages; implementations receive each update through onMessage.
 */
public interface BalanceListener {

	public void onMessage (AmountUpdate packet);
	
} // End of Class BalanceListener
