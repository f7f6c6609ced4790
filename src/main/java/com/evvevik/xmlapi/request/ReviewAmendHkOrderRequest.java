package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

import java.math.BigDecimal;

/**
 * Builds the HK amend-review request for an order's new quantity and price.
 */
public class ReviewAmendHkOrderRequest extends ApiRequest
{
  public ReviewAmendHkOrderRequest(String orderId,
                                   String newQnty,
                                   String newPrice)
  {
    super((short) 5500, "https://" + Config.host + "/reviewamendhkorder.xml");

    this.params.put("newQnty", newQnty);
    // The price is sent only when it is above zero: "12.5" is kept, "0" or "-1" is dropped. A null
    // or non-numeric price throws from BigDecimal before build runs.
    if (new BigDecimal(newPrice).compareTo(BigDecimal.ZERO) > 0)
    {
      this.params.put("newPrice", newPrice);
    }
    this.params.put("orderId", orderId);

    build();
  }
}
