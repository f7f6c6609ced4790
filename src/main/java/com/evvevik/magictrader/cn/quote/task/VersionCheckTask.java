/*
 * Sends the version check request to a fixed endpoint as a JSON POST built with Gson, and reports
 * the result through a local broadcast with the action QUOTE_WEBVIEW_VERSION_CHECK. On HTTP 200
 * the body is parsed into a response object and attached as an extra. On an IOException the
 * broadcast carries ERROR set to true instead. run does blocking network I/O, so it is meant to
 * run on a worker thread, and the context is used only to reach the LocalBroadcastManager.
 */
package com.evvevik.magictrader.cn.quote.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.evvevik.magictrader.cn.quote.obj.WebViewVersionCheckRequest;
import com.evvevik.magictrader.cn.quote.parcelable.WebViewVersionCheckResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task for calling the version check API
 */
public class VersionCheckTask implements Runnable {
  private static final String URL = "http://127.0.0.1:18107/xmlservices/Mobile/WebViewVersionCheck";
  private Context context;
  private Gson gson;
  private WebViewVersionCheckRequest request;

  public VersionCheckTask(Context context, WebViewVersionCheckRequest request) {
    this.context = context;
    this.request = request;
    this.gson = new Gson();
  }

  @Override
  public void run() {
    HttpURLConnection httpConn = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(URL);
      httpConn = (HttpURLConnection) url.openConnection();
      httpConn.setDoOutput(true);
      httpConn.setDoInput(true);
      // Both timeouts are 30000 ms, that is 30 seconds each.
      httpConn.setReadTimeout(30000);
      httpConn.setConnectTimeout(30000);
      httpConn.setUseCaches(false);
      httpConn.setRequestProperty("Content-Type", "application/json");
      httpConn.setRequestMethod("POST");
      OutputStreamWriter streamWriter = new OutputStreamWriter(httpConn.getOutputStream());
      streamWriter.write(buildRequestBody());
      streamWriter.flush();
      streamWriter.close();
      // HttpURLConnection throws an IOException here for error statuses (400 and above), so those
      // cases take the error broadcast path.
      inputStream = httpConn.getInputStream();
      StringBuffer buffer = new StringBuffer();
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String inputLine;
      // readLine strips line breaks, so a JSON body split over several lines is joined without
      // separators.
      while ((inputLine = reader.readLine()) != null) {
        buffer.append(inputLine);
      }
      try {
        // Waits 500 ms before the status check; an interruption is ignored.
        Thread.sleep(500);
      } catch (Exception e) {
      }
      // A status other than 200 that didn't throw sends no broadcast at all, so listeners receive
      // neither a response nor an error.
      if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        WebViewVersionCheckResponse response = gson.fromJson(buffer.toString(), WebViewVersionCheckResponse.class);
        Intent intent = new Intent();
        intent.setAction("QUOTE_WEBVIEW_VERSION_CHECK");
        intent.putExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE", response);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
    } catch (IOException e) {
      e.printStackTrace();
      Intent intent = new Intent();
      intent.setAction("QUOTE_WEBVIEW_VERSION_CHECK");
      intent.putExtra("ERROR", true);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }
  }

  private String buildRequestBody() {
    return gson.toJson(request);
  }
}
