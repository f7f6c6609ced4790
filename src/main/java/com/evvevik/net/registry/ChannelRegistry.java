/*
 * An eagerly created singleton that maps each channel byte to one PacketParser, created the first
 * time that channel is requested.
 */
package com.evvevik.net.registry;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.market.codec.PacketParser;

import java.util.concurrent.ConcurrentHashMap;

public class ChannelRegistry {

    private static ChannelRegistry instance = new ChannelRegistry();

    private ConcurrentHashMap<Byte, PacketParser> channels = null;

    private ChannelRegistry() {
        channels = new ConcurrentHashMap<Byte, PacketParser>();
    }

    public static ChannelRegistry getInstance() {
        return instance;
    }

    /*
     * Returns a registered packetparser
     * or if not established, a new packetparser
     */
    public synchronized PacketParser getChannel(final byte ch) throws LibraryNotLoadedException {
        PacketParser chanl = channels.get(ch);
        if (chanl == null) {
            chanl = new PacketParser(ch);
            channels.put(ch, chanl);
        }
        return chanl;
    }

}
