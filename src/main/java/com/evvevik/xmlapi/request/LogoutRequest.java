/*
 * Builds the logout request, which has no parameters, so its query is the bare endpoint URL.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class LogoutRequest extends ApiRequest
{
  public LogoutRequest()
  {
    super((short) 5003, "https://" + Config.host + "/logout.xml");
        
    build();
  }
}
