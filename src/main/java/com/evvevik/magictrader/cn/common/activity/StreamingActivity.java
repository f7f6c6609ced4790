/*
 * Ties the activity's lifetime to the connection manager's disconnect notifications. onCreate
 * subscribes only when a pending request has the streaming feed type, and records this in a flag
 * so that onDestroy removes exactly the registration it made. A disconnect is handled in a
 * Runnable posted through handler. That Runnable logs the event and starts a reconnect only while
 * a quote or trade login holds and no logout is in progress.
 */
package com.evvevik.magictrader.cn.common.activity;

import android.os.Bundle;

import com.evvevik.stream.listener.DisconnectListener;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.api.internal.Logger;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;

public abstract class StreamingActivity extends VersionCheckActivity implements DisconnectListener
{
    /**
     * Set only by onCreate, and only after addListener succeeds, so registration and removal match
     * one for one.
     */
    private boolean disconnectListenerRegistered = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Searches the map's values, not its keys; an empty map means no subscription, so this
        // activity then gets no onDisconnect calls at all.
        if (AppState.getInstance().getPendingRequests().values().contains(QuoteFeedType.STREAMING))
        {
            ConnectionManager.getInstance().addListener(this);
            disconnectListenerRegistered = true;
        }
    }
    
    @Override
    protected void onResume()
    {   
        super.onResume();    
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Removal happens whenever onCreate registered this activity, regardless of the current
        // pending requests.
        if (disconnectListenerRegistered)
        {
            ConnectionManager.getInstance().removeListener(this);      
            disconnectListenerRegistered = false;
        }
    }

    @Override
    public void onDisconnect(byte cause)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                // A logging failure is printed and swallowed so the reconnect decision below still
                // runs.
                try{
                    Logger.getInstance().log(getClass().getName(), "Streaming: onConnectionClosed");
                }
                catch(Exception e) {
                e.printStackTrace();
                }
                // Example: trade logged in, quote not, no logout under way gives a reconnect; any
                // logout in progress suppresses it even while logged in.
                if ((AppSettings.getInstance().isQuoteLoggedIn() || AppSettings.getInstance().isTradeLoggedIn())
                        && !AppSettings.getInstance().isLoggingOut())
                {
                    startReconnectTask();
                }
            }
        });
    }
}
