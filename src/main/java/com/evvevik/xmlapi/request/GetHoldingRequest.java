/*
 * Builds the holdings query for one account, sent as selectAcct; build must follow the put for it
 * to appear.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class GetHoldingRequest extends ApiRequest
{
  public GetHoldingRequest(String selectAccount)
  {
    super((short) 5402,
          "https://" + Config.host + "/getholding.xml");
        
    this.params.put("selectAcct", selectAccount);
        
    build();
  }
}
