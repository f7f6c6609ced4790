/*
 * Holds one process-wide registry with two maps: screen names to activity classes and fragment ids
 * to fragment classes. Both maps start empty. Only the fragment map has a getter, and it returns
 * the live map, so callers fill and read it directly.
 */
package com.evvevik.magictrader.cn.common.display;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;

import java.util.HashMap;

public class ScreenRegistry {

    private final static ScreenRegistry instance = new ScreenRegistry();
    private HashMap<ScreenName, Class<? extends Activity>> activityMap;
    private HashMap<FragmentId, Class<? extends Fragment>> fragmentMap;

    private ScreenRegistry() {
        activityMap = new HashMap<>();
        fragmentMap = new HashMap<>();
    }

    public final static ScreenRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the map itself, so changes made by callers are seen by every other user.
     */
    public HashMap<FragmentId, Class<? extends Fragment>> getFragmentMap() {
        return fragmentMap;
    }
}
