/*
 * Builds the details query with the transaction date sent under the key str, then builds the query
 * string.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class GetDetailsRequest extends ApiRequest
{
  public GetDetailsRequest(String selectTrxDate)
  {
    super((short) 5601,
          "https://" + Config.host + "/getdetails.xml");

    this.params.put("str", selectTrxDate);

    build();
  }
}
