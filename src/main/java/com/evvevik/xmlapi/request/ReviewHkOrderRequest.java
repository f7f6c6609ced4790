/*
 * Builds the HK order review request: the side goes as BUY or SELL under radiobutton, the account
 * under select2 and the price under price2.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class ReviewHkOrderRequest extends ApiRequest
{
  public ReviewHkOrderRequest(String account,
                              boolean buy,
                              String productCode,
                              String qty,
                              String price,
                              String type)
  {
    super((short) 5200, "https://" + Config.host + "/reviewhkorder.xml");
    
    this.params.put("symbol", productCode);
    this.params.put("qty", qty);
    this.params.put("select2", account);
    // The price is dropped only when type equals AMO. Any other type, including null, sends
    // price2.
    if (!"AMO".equals(type))
    {
      this.params.put("price2", price);
    }
    if (buy)
    {
      this.params.put("radiobutton", "BUY");
    }
    else
    {
      this.params.put("radiobutton", "SELL");
    }
    this.params.put("orderType", type);
    
    build();
  }
}
