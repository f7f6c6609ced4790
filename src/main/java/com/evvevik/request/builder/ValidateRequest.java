/*
 * Builds a request with code 110104 on the configured validateUrl, sending the entity and ticket
 * granting ticket with a fixed service name and an a value of 2.
 */
package com.evvevik.request.builder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.config2.ServiceConfig;
import com.evvevik.error2.ExceptionCache;
import com.evvevik.request2.RequestUrl;

public class ValidateRequest extends RequestUrl {
    
    public ValidateRequest(final int build, final String entity, final String ticketGrantingTicket)
            throws IllegalArgumentException, LibraryNotLoadedException {
        super(110104, ((ServiceConfig)AppConfigHolder.getInstance().getConfig()).validateUrl);

        // The check runs after super has already read the config; a build of 0 passes, while a
        // negative build, a null entity or a null ticket throws the exception held by
        // ExceptionCache.
        if (build < 0 || entity == null || ticketGrantingTicket == null) {
            throw ExceptionCache.getInstance().getException();
        }
        
        params.put("a", "2");
        params.put("b", String.valueOf(build));
        params.put("u", entity);
        params.put("tgt", ticketGrantingTicket);
        params.put("service", "MTValidate-Android");
        
        rebuild();
    }

}
