/*
 * Builds the US order review request: the side goes as BUY or SELL under radiobutton and the
 * account under select2. Unlike the HK review, it always sends price2 and names the type ordtype.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class ReviewUsOrderRequest extends ApiRequest
{
  public ReviewUsOrderRequest(String account,
                              boolean buy,
                              String productCode,
                              String qty,
                              String price,
                              String type)
  {
    super((short) 5300, "https://" + Config.host + "/reviewusorder.xml");
    
    this.params.put("symbol", productCode);
    this.params.put("qty", qty);
    this.params.put("select2", account);
    // price2 is put even when null, and encode then sends it as the text null.
    this.params.put("price2", price);
    if (buy)
    {
      this.params.put("radiobutton", "BUY");
    }
    else
    {
      this.params.put("radiobutton", "SELL");
    }
    this.params.put("ordtype", type);
    
    build();
  }
}
