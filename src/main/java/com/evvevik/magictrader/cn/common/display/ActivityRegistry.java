/*
 * Holds one shared map from screen names to the Activity classes that show them.
 */
package com.evvevik.magictrader.cn.common.display;

import android.app.Activity;

import com.evvevik.magictrader.cn.common.enums.ScreenName;

import java.util.HashMap;

public class ActivityRegistry {
    
    private static final ActivityRegistry instance = new ActivityRegistry();
    
    private HashMap<ScreenName, Class<? extends Activity>> activityMap = new HashMap<ScreenName, Class<? extends Activity>>();
    
    private ActivityRegistry() {
        
    }
    public static final ActivityRegistry getInstance() {
        return instance;
    }
    
    /**
     * Returns the live map, so callers fill and change it directly, and their entries are seen by
     * every other caller.
     */
    public HashMap<ScreenName, Class<? extends Activity>> getActivityMap() {
        return activityMap;
    }
}
