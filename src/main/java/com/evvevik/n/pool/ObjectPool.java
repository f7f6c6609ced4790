/*
 * Hands out reusable StringBuffer objects tied to an owner object through one shared instance.
 * acquireKey picks a buffer that the object already owns or a free one, and releaseKey clears it
 * and frees it again.
 */
package com.evvevik.n.pool;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool {
	
	private static ObjectPool instance;
	
	// A buffer whose value is the pool itself is free for reuse
	private ConcurrentHashMap<StringBuffer, Object> stringBufferMap = null;
	private ConcurrentHashMap<Object, Object> objectMap = null;
	
	private ObjectPool(){
		stringBufferMap = new ConcurrentHashMap<StringBuffer, Object>();
		objectMap = new ConcurrentHashMap<Object,Object>();
	}
	
	public static synchronized ObjectPool getInstance(){
		if (instance == null) {
			instance = new ObjectPool();
		}
		return instance;
	}
	
	/**
	 * Takes the first buffer that is owned by object or is free, or else makes a new one, and
	 * records object as its owner. Asking twice with the same owner can return the same buffer.
	 */
	public StringBuffer acquireKey(Object object){
		synchronized(this) {
			StringBuffer sb = null;
			Iterator<StringBuffer> itr = stringBufferMap.keySet().iterator();
			while (itr.hasNext()) {
				StringBuffer key = itr.next();
				if (stringBufferMap.get(key).equals(object) || stringBufferMap.get(key).equals(this))	{
					sb = key;
					break;
				}
			}
			if (sb == null) {
				sb = new StringBuffer();
			}
			stringBufferMap.put(sb, object);
			return sb;
		}
	}
	
	/**
	 * Only the current owner can release a buffer; a null key, an unknown key or a key owned by
	 * another object is ignored.
	 */
	public synchronized void releaseKey(Object object, StringBuffer key){
		if (key != null) {
			if (stringBufferMap.containsKey(key) && stringBufferMap.get(key).equals(object)) {
				key.setLength(0);
				stringBufferMap.put(key, this);
			}
		}
	}
}
