package com.evvevik.magictrader.cn.hotstocks.api.task;

import com.evvevik.magictrader.cn.registry.ListenerRegistry;
import com.evvevik.magictrader.cn.response.HotStocksResponse;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one hot-stocks JSON body and passes the parsed reply to ListenerRegistry. It runs on the
 * HotStockRequestExecutor pool, so listeners are called on that pool thread.
 */
public class HotStocksTask implements Runnable {

    private String url;
    private String body;

    public HotStocksTask(String url, String body) {
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            try {
                writer.write(this.body);
                writer.flush();
            } finally {
                writer.close();
            }

            // Any status other than 200 dispatches nothing.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HotStocksResponse response = new HotStocksResponse(connection.getInputStream());
                ListenerRegistry.getInstance().notifyListeners(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
