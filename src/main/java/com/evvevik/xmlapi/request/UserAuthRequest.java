package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

/**
 * Builds the user-auth request, with the numeric code sent as text and the optional token and
 * device data added below.
 */
public class UserAuthRequest extends ApiRequest
{
  public UserAuthRequest(int authCode,
                         String name,
                         String authenticationData)
  {
    super((short) 5005,
          "https://" + Config.host + "/userAuth.xml");
    
    this.params.put("code", String.valueOf(authCode));
    // token is sent only when name is neither null nor empty, and the same rule gates
    // authenticationData.
    if (null != name && !"".equals(name))
    {
      this.params.put("token", name);
    }
    if (null != authenticationData && !"".equals(authenticationData))
    {
      // Code 231 sends a mobile number, any other code a push device id
      this.params.put(231 == authCode ? "mobile_num" : "pushDevice", authenticationData);
    }
    
    build();
  }
}
