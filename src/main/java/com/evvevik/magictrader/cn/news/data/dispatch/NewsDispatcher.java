/*
 * Acts as a process-wide hub that delivers parsed news responses to listeners. It keeps one
 * callback set per response kind, and NewsRequestTask calls the matching dispatch method from a
 * pool thread. That method then hands the same response object to each registered callback of that
 * kind. Registration and dispatch share the instance monitor, so adding or removing a callback
 * waits until any dispatch in progress finishes.
 */
package com.evvevik.magictrader.cn.news.data.dispatch;

import com.evvevik.magictrader.cn.news.data.callbacks.ContentCallback;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.callbacks.SourcesCallback;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsContentResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsSourcesResponse;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NewsDispatcher {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NewsDispatcher instance = new NewsDispatcher();

    private Set<ListsCallback> listsCallbacks = null;

    private Set<SourcesCallback> sourcesCallbacks = null;

    private Set<ContentCallback> contentCallbacks = null;

    private NewsDispatcher(){

        // Sets backed by ConcurrentHashMap iterate without ConcurrentModificationException. A
        // callback that registers or removes another during dispatch therefore does not break the
        // loop, and it can take the same monitor again because Java monitors are reentrant.
        this.listsCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<ListsCallback, Boolean>());
        this.sourcesCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<SourcesCallback, Boolean>());
        this.contentCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<ContentCallback, Boolean>());
    }

    public static final NewsDispatcher getInstance(){
        return instance;
    }

    /**
     * Adding a callback that is already registered has no effect, so it is still called once per
     * dispatch. A null callback throws NullPointerException because the backing map rejects null
     * keys.
     */
    public synchronized void addListsCallback(ListsCallback callback){
        this.listsCallbacks.add(callback);
    }

    public synchronized void removeListsCallback(ListsCallback callback){
        this.listsCallbacks.remove(callback);
    }

    public synchronized void addContentCallback(ContentCallback callback){
        this.contentCallbacks.add(callback);
    }

    public synchronized  void removeContentCallback(ContentCallback callback){
        this.contentCallbacks.remove(callback);
    }

    /**
     * Callbacks run on the caller's thread while this object is locked. A slow callback delays
     * other dispatches and any registration, and an exception from one callback stops delivery to
     * the rest and propagates to the caller.
     */
    public void dispatchLists(NewsResponse<NewsListsResponse> response){

        synchronized (this){

            for(ListsCallback callback: listsCallbacks){
                callback.onResponse(response);
            }
        }
    }

    public void dispatchSources(NewsResponse<NewsSourcesResponse> response){

        synchronized (this){

            for(SourcesCallback callback: sourcesCallbacks){
                callback.onResponse(response);
            }
        }
    }

    public void dispatchContent(NewsResponse<NewsContentResponse> response){

        synchronized (this){

            for(ContentCallback callback: contentCallbacks){
                callback.onResponse(response);
            }
        }
    }


}
