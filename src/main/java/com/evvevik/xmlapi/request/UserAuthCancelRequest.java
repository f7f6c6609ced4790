package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

/**
 * Builds the request that cancels user authentication; it has no parameters, so its query is the
 * bare endpoint URL.
 */
public class UserAuthCancelRequest extends ApiRequest
{
  public UserAuthCancelRequest()
  {
    super((short) 5006,
          "https://" + Config.host + "/userAuthCancelRequest.xml");
    
    build();
  }
}
