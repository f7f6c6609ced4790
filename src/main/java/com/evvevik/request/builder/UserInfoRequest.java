/*
 * Builds a request with code 110202 on the configured newsSourceUrl that carries only the build
 * number and user token, with no p or a parameter as the login requests send.
 */
package com.evvevik.request.builder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.config2.ServiceConfig;
import com.evvevik.request2.RequestUrl;

public class UserInfoRequest extends RequestUrl {
    
    public UserInfoRequest(final int build, final String userToken) 
            throws LibraryNotLoadedException {
        super(110202, ((ServiceConfig)AppConfigHolder.getInstance().getConfig()).newsSourceUrl);
        
        params.put("b", String.valueOf(build));
        params.put("u", userToken); 

        rebuild();
    }
}
