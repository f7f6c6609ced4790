/*
 * Base for the app's GET requests: a subclass passes a request code and endpoint URL, fills
 * params, then calls build. build appends the URL and the encoded parameters to query, and
 * toString returns that string. Parameters put after build are not in it.
 */
package com.evvevik.xmlapi;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ApiRequest
{
  private String url = null;
  private String query = "";
  protected short code = -1;
  protected HashMap<String, String> params = new HashMap<String, String>();
  
  public ApiRequest(short code, String url)
  {
    this.code = code;
    this.url = url;
  }
  
  private void buildQuery()
  {
    query += url;
    if (params.size() > 0)
    {
      query += "?";
      // Parameter order follows HashMap iteration, which need not match the order of the put
      // calls.
      Iterator<String> keys = params.keySet().iterator();
      while (keys.hasNext())
      {
        String key = keys.next();
        query += encode(key) + "=" + encode(params.get(key));
        if (keys.hasNext())
        {
          query += "&";
        }
      }
    }
  }
  
  private static String encode(String value)
  {
    try
    {
      // String.valueOf turns a null value into the text null before encoding, and a space becomes
      // a plus sign.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  public HashMap<String, String> getParams()
  {
    return params;
  }
  
  protected void build()
  {
    buildQuery();
  }
  
  public String getUrl()
  {
    return url;    
  }
  
  public String toString()
  {
    return query;
  }
  
  protected String toDecimalString(byte[] input)
  {
    if (null != input)
    {
      // Signum 1 reads the bytes as an unsigned big-endian number, so {0x01, 0x00} gives "256" and
      // a leading 0xFF never makes it negative.
      return new BigInteger(1, input).toString(10);
    }
    
    return null;
  }

  public short getCode()
  {
    return code;
  }
}
