package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

/**
 * Builds the US order send request: the account goes as acctid, the side as BUY or SELL under
 * buyorsell, and the type as ordtype.
 */
public class SendUsOrderRequest extends ApiRequest
{
  public SendUsOrderRequest(String account,
                            boolean buy,
                            String productCode,
                            String quantity,
                            String price,
                            String type)
  {
    super((short) 5301, "https://" + Config.host + "/sendusorder.xml");

    this.params.put("symbol", productCode);
    this.params.put("qty", quantity);
    this.params.put("acctid", account);
    // The price is always sent; no order type leaves it out here.
    this.params.put("price", price);
    if (buy)
    {
      this.params.put("buyorsell", "BUY");
    }
    else
    {
      this.params.put("buyorsell", "SELL");
    }
    this.params.put("ordtype", type);

    build();
  }
}
