/*
 * Fixed endpoint settings that ConnectionManager reads through ConfigSingleton: host and port for
 * session 2, sslHost and sslPort for session 3.
 */
package com.evvevik.stream.config;

import com.evvevik.access.AccessRule;

public class StreamerConfig extends AccessRule {
	
	/**
	 * The parsed text must fit a short, at most 32767, or Short.valueOf throws while the config is
	 * built.
	 */
	public final short port = Short.valueOf("18102".intern());
	public final String host = "127.0.0.1".intern();
	
    public final short sslPort = Short.valueOf("18103".intern());
    public final String sslHost = "127.0.0.1".intern();
    
    public final int connectTimeout = 60000;
    public final int readTimeout = 60000;
	
	public int altPort = 10960;
	
	public StreamerConfig () {
		super ((byte) 3, (byte) 2, null);
	} // End of Constructor
	
} // End of Class StreamerConfig
