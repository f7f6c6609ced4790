/*
 * Builds the login request. The password is RSA-encrypted with the modulus and exponent that
 * Session holds, and it is sent as a decimal number under encpasswd. The other details go as plain
 * parameters, and build runs after every put.
 */
package com.evvevik.xmlapi.request;

import com.evvevik.api.config.Config;
import com.evvevik.api.internal.Session;
import com.evvevik.n.rsa.RsaEncryptor;
import com.evvevik.xmlapi.ApiRequest;

public class LoginRequest extends ApiRequest
{
  public LoginRequest(String login,
                      String password,
                      String channel,
                      String version,
                      String ip,
                      String os,
                      String model)
  {
    super((short) 5002,
          "https://" + Config.host + "/login.xml");
    
    this.params.put("login", login);
    this.params.put("encpasswd",
                    encryptPassword(Session.getInstance().getModulus(),
                                    Session.getInstance().getExponent(),
                                    password));
    this.params.put("channel", channel);
    // version, ip and os are left out when null. channel and model are always put, so a null one
    // goes out as the text null.
    if (null != version)
    {
      this.params.put("version", version);
    }
    if (null != ip)
    {
      this.params.put("ip", ip);
    }
    if (null != os)
    {
      this.params.put("os", os);
    }
    this.params.put("model", model);
        
    build();
  }
  
  private String encryptPassword(String mod,
                                 String exp,
                                 String input)
  {
    // toDecimalString gives the unsigned base-10 form of the encrypted bytes, or null when encrypt
    // returns null.
    return this.toDecimalString(RsaEncryptor.encrypt(mod, exp, input));
  }
}
