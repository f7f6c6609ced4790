package com.evvevik.stream.listener;

import com.evvevik.feed.message.InstrumentSnapshot;

/**
 * Callback for InstrumentSnapshot objects; implementations receive each snapshot through
 * onMessage.
 */
public interface PositionListener {

	public void onMessage (InstrumentSnapshot packet);
	
} // End of Class PositionListener
