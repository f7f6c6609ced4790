/*
 * Builds the cancel request for one order; orderId is its only parameter, and build runs after the
 * put.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class CancelOrderRequest extends ApiRequest
{
  public CancelOrderRequest(String orderId)
  {
    super((short) 5502, "https://" + Config.host + "/cancelorder.xml");
        
    this.params.put("orderId", orderId);
        
    build();
  }
}
