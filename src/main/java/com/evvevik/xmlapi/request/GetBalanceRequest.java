/*
 * Builds the balance query for one account and currency, sent as selectAcct and selectCurrency,
 * with build running after both puts.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class GetBalanceRequest extends ApiRequest
{
  public GetBalanceRequest(String selectAccount,
                           String selectCurrency)
  {
    super((short) 5400,
          "https://" + Config.host + "/getbalance.xml");
    
    this.params.put("selectAcct", selectAccount);
    this.params.put("selectCurrency", selectCurrency);
        
    build();
  }
}
