/*
 * Downloads one configuration document over HTTP or HTTPS on a worker thread and hands the body to
 * a parser chosen by the request type. run() opens a connection to the request's URL. On a 2xx
 * status it streams the body as UTF-8 into parseResponse, and the chosen parser takes over
 * notification. On any other status, on a protocol other than http or https, or on any exception,
 * EventBus config-ready listeners receive this request's type instead.
 */
package com.evvevik.magictrader.cn.common.config.fetch;

import com.evvevik.magictrader.cn.common.config.manager.EventBus;
import com.evvevik.magictrader.cn.common.parser.ConfigEntry;
import com.evvevik.magictrader.cn.common.parser.XmlHandler;
import com.evvevik.magictrader.cn.common.parser.page.PageConfigParser;
import com.evvevik.magictrader.cn.common.parser.page.WelcomeParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.InputSource;

public class LandingFetcher implements Runnable {
    private ConfigEntry request = null;
    
    public LandingFetcher(ConfigEntry request) {
        this.request = request;
    }
    
    @Override
    public void run() {
        try {
            // A malformed value throws MalformedURLException, which is caught below and leads to
            // the config-ready notification.
            URL url = new URL(request.getValue());
            HttpURLConnection conn = null;
            
            if ("https".equals(url.getProtocol())) {
                conn = (HttpsURLConnection) url.openConnection();
            }
            else if ("http".equals(url.getProtocol())) {
                conn = (HttpURLConnection) url.openConnection();
            }
            
            // Any protocol other than http or https leaves conn null, and throwing here sends
            // control to the catch, which notifies listeners.
            if (conn == null) {
                throw new Exception();
            }
            
            conn.connect();
            
            // Only 200 to 299 is parsed; for example, 304 or 404 goes to the else branch.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
                
                try {
                    parseResponse(new InputSource(in));
                }
                finally {
                    try {
                        in.close();
                    }
                    catch (Exception ignored) {
                    }
                    conn.disconnect();
                }
            }
            else {
                EventBus.getInstance().notifyConfigReady(request.getType());
            }
        }
        catch (Exception e) {
            EventBus.getInstance().notifyConfigReady(request.getType());
        }
    }
    
    private void parseResponse(InputSource input) {
        XmlHandler parser = null;
        
        // Only LANDING_CONFIG and LANDING_WELCOME have parsers; for any other type the body is not
        // read and no notification is sent.
        switch(request.getType()) {
        case LANDING_CONFIG:
            parser = new PageConfigParser(input); break;
        case LANDING_WELCOME:
            parser = new WelcomeParser(input); break;
        default:
            break;
        }
        if (parser != null) {
            parser.onParsed();
        }
    }
}
