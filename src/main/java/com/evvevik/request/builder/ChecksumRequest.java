/*
 * Builds a request URL on the configured loginUrl with operation code 110102. The secret is sent
 * only inside a salted SHA-256 hex checksum of entity and secret, never as a parameter of its own.
 */
package com.evvevik.request.builder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.config2.ServiceConfig;
import com.evvevik.request2.RequestUrl;
import com.evvevik.util.Sha256Digest;

public class ChecksumRequest extends RequestUrl {
    
    public ChecksumRequest(final int build, final String user, final String secret, final String entity, final String at) 
            throws LibraryNotLoadedException {
        super(110102, ((ServiceConfig)AppConfigHolder.getInstance().getConfig()).loginUrl);
        
        params.put("p", "ANDROID");
        params.put("b", String.valueOf(build));
        params.put("u", user); 
        params.put("et", entity);
        params.put("ep", checksum(entity, secret));
        params.put("a", at);
        
        // Must follow the puts, because the URL string is built only here; without it toString
        // returns null.
        rebuild();
    }
    
    // Salted checksum over the entity and the secret.
    private String checksum(final String key, final String account) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<SALT_PREFIX>").append(key).append("<SALT_INFIX>").append(account).append("<SALT_SUFFIX>");
        
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // other devices.
        return Sha256Digest.sha256Hex(buffer.toString().getBytes());
    }

}
