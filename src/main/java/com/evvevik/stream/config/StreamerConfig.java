package com.evvevik.stream.config;

import com.evvevik.access.AccessRule;

/**
 * Fixed endpoints and timeouts for the primary and backup streamer connections.
 */
public class StreamerConfig extends AccessRule {
	
	/**
	 * Parsed when an instance is built; a port above 32767 would throw NumberFormatException.
	 */
	public final short port = Short.valueOf("4503".intern());
	public final String host = "streamer.example".intern();
	
    public final short sslPort = Short.valueOf("4503".intern());
    public final String sslHost = "streamer2.example".intern();
    
    public final int connectTimeout = 60000;
    public final int readTimeout = 60000;
	
	public int altPort = 10960;
	
	public StreamerConfig () {
		super ((byte) 3, (byte) 2, null);
	} // End of Constructor
	
} // End of Class StreamerConfig
