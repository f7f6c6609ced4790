/*
 * Runs one search over HTTP: posts the JSON body to the URL and, if the status is 200, hands the
 * response stream to a reader chosen by kind. CHINA_CONNECT_SUMMARY builds a DQBResponse from the
 * raw stream and dispatches it; the other kinds read the whole body as text, parse it with Gson
 * into the matching StockSearchResponse type and dispatch it through SearchCallbackRegistry.
 * Exceptions are printed and followed by a null parse, while a non-200 status dispatches nothing.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.constant.ChinaStockSearchKind;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.CBBCListResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexConstituentResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexStatusResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndustryAvgPctChangeResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.SectorDespResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SearchRequestTask implements Runnable {

    private String url;
    private String body;
    private ChinaStockSearchKind kind;

    public SearchRequestTask(ChinaStockSearchKind searchKind, String url, String body) {
        this.url = url;
        this.body = body;
        this.kind = searchKind;
    }

    /**
     * Any exception, from opening the connection to a listener throwing inside handleStream, lands
     * in the catch below; the connection is disconnected first only if the failure comes after
     * connect.
     */
    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection;
            // Only https URLs are cast to HttpsURLConnection. Any other scheme must still yield an
            // HttpURLConnection, or the cast throws and the request fails.
            if ("https".equals(url.getProtocol())) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // These must be set before getOutputStream opens the connection; changing the method
            // or the output flag afterwards throws instead.
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Encodes the body in the platform default charset; closing the writer ends the
            // request body before the status is read.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(this.body);
            writer.flush();
            writer.close();

            connection.connect();
            try {
                // A status other than 200 skips handleStream, so no listener is called and nothing
                // is printed.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    handleStream(connection.getInputStream());
                }
            } finally {
                // Runs only after handleStream returns, so the response stream must be fully
                // consumed within handleStream.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Gson reads null as a null result, which the kind's listeners take as a failed search.
            parseResponse(null);
        }
    }

    private void handleStream(InputStream inputStream) throws IOException {
        switch (kind){
            case CHINA_CONNECT_SUMMARY:
                // An IOException or listener exception here goes to run's catch, whose null parse
                // reaches the default case and notifies nobody.
                DQBResponse dqbResponse = new DQBResponse(inputStream);
                SearchCallbackRegistry.getInstance().dispatchDqb(dqbResponse);
                break;
            default:
                readStream(inputStream);
        }
    }

    private void readStream(InputStream inputStream) throws IOException {
        // readLine drops line terminators, so lines are joined directly: a body of "{" and "}" on
        // two lines becomes "{}".
        StringBuffer lines = new StringBuffer();
        String line = "";

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = bufferedReader.readLine()) != null) {
                lines.append(line);
            }
        } finally {
            bufferedReader.close();
        }

        parseResponse(lines.toString());
    }

    /**
     * An empty body also parses to a null response, which is still dispatched to the kind's
     * listeners.
     */
    private void parseResponse(String json) {
        try {
            // Lenient mode accepts loosely formed JSON such as unquoted names; a new Gson is built
            // on each call.
            Gson gson = new GsonBuilder().setLenient().create();

            switch (kind) {
                case INDEX_CONSTITUENT_LIST:
                    // The anonymous TypeToken keeps the generic argument at runtime, so Gson knows
                    // the payload type is IndexConstituentResponse; each case below repeats this
                    // pattern.
                    StockSearchResponse<IndexConstituentResponse> indexConstituentResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<IndexConstituentResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchIndexConstituent(indexConstituentResponse);
                    break;
                case WARRANT_STOCK_LIST:
                    StockSearchResponse<WarrantListResponse> warrantListResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<WarrantListResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchWarrantList(warrantListResponse);
                    break;
                case CBBC_STOCK_LIST:
                    StockSearchResponse<CBBCListResponse> cbbcListResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<CBBCListResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchCbbcList(cbbcListResponse);
                    break;
                case INDEX_STATUS:
                    StockSearchResponse<IndexStatusResponse> indexStatusResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<IndexStatusResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchIndexStatus(indexStatusResponse);
                    break;
                case INDUSTRY_AVG_PCT_CHG:
                    StockSearchResponse<IndustryAvgPctChangeResponse> industryAvgPctChangeResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<IndustryAvgPctChangeResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchIndustryAvgPctChange(industryAvgPctChangeResponse);
                    break;
                case SECTOR_DESP:
                    StockSearchResponse<SectorDespResponse> sectorDespResponse = gson.fromJson(json,
                            new TypeToken<StockSearchResponse<SectorDespResponse>>() {
                            }.getType());
                    SearchCallbackRegistry.getInstance().dispatchSectorDesp(sectorDespResponse);
                    break;
                // CHINA_CONNECT_SUMMARY lands here, so a null parse after a failure notifies none
                // of its listeners.
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
