package com.evvevik.chart.task;

import android.util.Log;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.chart.json.JsonRequest;
import com.evvevik.chart.response.ChartResponseReader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Runs one chart request on a dispatcher thread: POSTs the request's JSON body to its URL (the
 * chart server's serverUrl) and, on a 200 reply, parses the body and hands the reader to the
 * ResponseBroadcaster listeners. Any other reply or failure is only printed, and no listener is
 * called.
 */
public class RequestTask implements Runnable {

    private final JsonRequest request;

    public RequestTask(JsonRequest request) {
        this.request = request;
    }

    @Override
    public void run() {

        HttpURLConnection conn = null;

        try {

            ChartServerConfig config = (ChartServerConfig) ConfigHolder.getInstance().getConfig();
            byte[] body = request.toJsonString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(config.requestTimeoutMs);
            conn.setReadTimeout(config.requestTimeoutMs);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();

            if (conn.getResponseCode() == 200) {

                // The reader parses the whole body and closes the stream before finish() runs.
                ChartResponseReader reader = new ChartResponseReader(conn.getInputStream());
                reader.finish();

            } else {

                Log.e("CHART", "HTTP Response Code: " + conn.getResponseCode());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
