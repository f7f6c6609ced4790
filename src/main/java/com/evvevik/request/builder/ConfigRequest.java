/*
 * Builds a request with operation code 110204 on the configured timeUrl; since params stays empty,
 * rebuild yields the base URL with no query string.
 */
package com.evvevik.request.builder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.config2.ServiceConfig;
import com.evvevik.request2.RequestUrl;

public class ConfigRequest extends RequestUrl {

    public ConfigRequest() throws LibraryNotLoadedException {
        super(110204, ((ServiceConfig)AppConfigHolder.getInstance().getConfig()).timeUrl);
        
        rebuild();
    }

}
