/*
 * Builds the status query with the transaction period sent under the key select2, then builds the
 * query string.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.xmlapi.ApiRequest;

public class GetStatusRequest extends ApiRequest
{
  public GetStatusRequest(String selectTrxPeriod)
  {
    super((short) 5600,
          "https://" + Config.host + "/getstatus.xml");

    this.params.put("select2", selectTrxPeriod);

    build();
  }
}
