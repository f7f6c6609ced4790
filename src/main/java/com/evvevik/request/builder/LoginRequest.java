/*
 * Builds a request with code 110002 on the configured userTokenUrl, carrying the fixed platform
 * value, the build number, the user token and at.
 */
package com.evvevik.request.builder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.config2.ServiceConfig;
import com.evvevik.request2.RequestUrl;

public class LoginRequest extends RequestUrl {

    public LoginRequest(final int build, final String userToken, final String at) 
            throws IllegalArgumentException, LibraryNotLoadedException {
        super(110002, ((ServiceConfig)AppConfigHolder.getInstance().getConfig()).userTokenUrl);
        
        params.put("p", "ANDROID");
        params.put("b", String.valueOf(build));
        params.put("u", userToken);
        params.put("a", at);
        
        // Builds the URL from the four parameters; until this runs, toString returns null.
        rebuild();
    }

}
