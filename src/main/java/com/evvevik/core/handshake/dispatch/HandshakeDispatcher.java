/*
 * Runs the opening exchange on a freshly opened connection and fans the reply out to registered
 * ReplyListener objects. handshake() starts a HeaderReader thread on ConnectionManager's input
 * stream and a Sender thread that writes a fixed 4-byte value. The reply travels from HeaderReader
 * through ResponseParser to dispatch, which calls onNews(Token) on every listener.
 */
package com.evvevik.core.handshake.dispatch;

import android.util.Log;

import com.evvevik.connection2.ConnectionManager;
import com.evvevik.io.HeaderReader;
import com.evvevik.io.Sender;
import com.evvevik.listener2.ReplyListener;
import com.evvevik.message.Token;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;

public class HandshakeDispatcher {
	
	private static HandshakeDispatcher instance = new HandshakeDispatcher();
	
	private ConcurrentHashMap<Byte, ReplyListener> listeners = null;

	public static HandshakeDispatcher getInstance() {
		return instance;
	}

	public HandshakeDispatcher() {
		listeners = new ConcurrentHashMap<Byte, ReplyListener>();
	}
	
	public synchronized void addListener(Byte key, ReplyListener value) {
		listeners.put(key, value);
	}
	
	public void dispatch(Token token) {
		
		synchronized(this) {
			
			if (listeners != null) {
			
				// Runs on the HeaderReader thread while holding this lock, so addListener waits
				// until delivery finishes.
				for(byte key : listeners.keySet()) { listeners.get(key).onNews(token);  }
			}
		}
	}
	
	public void handshake() {
		
		startIoThreads();
	}
	
	private void startIoThreads() {
		
		// If not connected, only a log line is written; nothing is read and no Token is ever
		// dispatched.
		if (ConnectionManager.getInstance().isConnected()) {

			HeaderReader reader = new HeaderReader(ConnectionManager.getInstance().getInputStream());

			new Thread(reader).start();

			// 4-byte big-endian handshake value
			ByteBuffer buffer = ByteBuffer.allocate(4);

			buffer.order(ByteOrder.BIG_ENDIAN);

			// putInt writes the value as four bytes, most significant first.
			buffer.putInt(20100205);

			Sender sender = new Sender(ConnectionManager.getInstance().getOutputStream(), buffer.array());

			new Thread(sender).start();
		
		} else {
			
			Log.e(getClass().getName(), "Connection to Middleware is not yet established.");
		}
	}
}
