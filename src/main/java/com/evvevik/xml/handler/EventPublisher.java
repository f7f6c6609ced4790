/*
 * Hands this object to PublisherRegistry as a status listener each time publish is called.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.dispatch.PublisherRegistry;

public class EventPublisher {
    public void publish() {
        PublisherRegistry.getInstance().addStatusListener(this);
    }
}
