/*
 * Performs one news HTTP call on a pool thread. It POSTs the JSON body to its URL and reads the
 * reply only when the status is 200. It parses the reply with Gson into the NewsResponse type that
 * matches its NewsType, then passes the result to NewsDispatcher. A non-200 status dispatches
 * nothing. An I/O or connection exception dispatches null.
 */
package com.evvevik.magictrader.cn.news.data.tasks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvevik.magictrader.cn.news.data.constants.NewsType;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsContentResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsSourcesResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NewsRequestTask implements Runnable{

    private String url;
    private String body;
    private NewsType type;

    public NewsRequestTask(NewsType type, String url, String body){
        this.url = url;
        this.body = body;
        this.type = type;
    }

    @Override
    public void run() {

        HttpURLConnection conn = null;
        try{
            URL url = new URL(this.url);

            // Both branches store into an HttpURLConnection; the https branch differs only in its
            // cast to the TLS subclass.
            if ("https".equals(url.getProtocol())) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // Request properties must be set before getOutputStream, which opens the connection.
            // setDoOutput(true) is required to send a POST body at all.
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // The writer encodes with the platform default charset. Opening the output stream
            // already connects, so the later connect() call has nothing left to do.
            OutputStreamWriter wr= new OutputStreamWriter(conn.getOutputStream());
            try {
                wr.write(this.body);
                wr.flush();
            } finally {
                wr.close();
            }

            conn.connect();

            // Reading the status finishes sending the request and waits for the server's reply.
            int responseCode = conn.getResponseCode();

            // Any other status, such as 500, skips parsing, so no callback learns of the failure.
            if(responseCode == HttpURLConnection.HTTP_OK){

                InputStream input = conn.getInputStream();

                StringBuffer buffer = new StringBuffer();

                BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                try {
                    String line = null;

                    // readLine drops line terminators, so the lines are joined without newlines.
                    // JSON strings cannot hold raw newlines, so the parsed content is unchanged.
                    while((line = reader.readLine()) != null){
                        buffer.append(line);
                    }
                } finally {
                    reader.close();
                }

                String result = buffer.toString();

                parseResponse(result);
            }

        }catch(Exception ex) {
            ex.printStackTrace();
            // Gson reads null as a null result, which the type's callbacks take as a failed request.
            parseResponse(null);
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Only I/O failures reach the null dispatch in run, because this method catches its own
     * errors. Malformed JSON throws JsonSyntaxException here, which is printed, and no callback
     * runs. An exception from a callback is caught and printed here as well.
     */
    private void parseResponse(String result){

        try{

            // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names or
            // single-quoted strings.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            switch (type){

                case SOURCES:

                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson builds NewsSourcesResponse inside the envelope instead of a plain map.
                    NewsResponse<NewsSourcesResponse> sourcesResponse = gson.fromJson(result,
                            new TypeToken<NewsResponse<NewsSourcesResponse>>(){}.getType());

                    NewsDispatcher.getInstance().dispatchSources(sourcesResponse);
                    break;

                case LISTS:

                    NewsResponse<NewsListsResponse> listsResponse = gson.fromJson(result,
                            new TypeToken<NewsResponse<NewsListsResponse>>(){}.getType());

                    NewsDispatcher.getInstance().dispatchLists(listsResponse);

                    break;

                case CONTENT:

                    NewsResponse<NewsContentResponse> contentResponse = gson.fromJson(result,
                            new TypeToken<NewsResponse<NewsContentResponse>>(){}.getType());

                    // The dispatcher runs the content callbacks on this pool thread.
                    NewsDispatcher.getInstance().dispatchContent(contentResponse);

                    break;
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
