package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

/**
 * Builds the HK order send request. The product name and code, the quantity and the account go as
 * name, symbol, qty and acctid, and the side goes as BUY or SELL under buyorsell.
 */
public class SendHkOrderRequest extends ApiRequest
{
  public SendHkOrderRequest(String account,
                            boolean buy,
                            String productCode,
                            String productName,
                            String quantity,
                            String price,
                            String type)
  {
    super((short) 5201, "https://" + Config.host + "/sendhkorder.xml");
    this.params.put("name", productName);
    this.params.put("symbol", productCode);
    this.params.put("qty", quantity);
    this.params.put("acctid", account);
    // The price is dropped only when type equals AMO. Otherwise it goes as price, a different key
    // from the price2 that the review request uses.
    if (!"AMO".equals(type))
    {
      this.params.put("price", price);
    }
    if (buy)
    {
      this.params.put("buyorsell", "BUY");
    }
    else
    {
      this.params.put("buyorsell", "SELL");
    }
    this.params.put("orderType", type);

    build();
  }
}
