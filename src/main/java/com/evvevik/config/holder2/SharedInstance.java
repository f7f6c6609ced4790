/*
 * Holds one eagerly created SharedInstance, returned by getInstance as a single shared holder.
 */
package com.evvevik.config.holder2;

import com.evvevik.access.holder.AccessHolder;

public class SharedInstance extends AccessHolder {

    private static SharedInstance instance = new SharedInstance();

    public static SharedInstance getInstance() {
        return instance;
    }
}
