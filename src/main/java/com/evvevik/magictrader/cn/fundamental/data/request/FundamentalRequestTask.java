/*
 * Performs one HTTP POST of a JSON body to a given URL. Gson parses the reply into a
 * FundamentalResponse of the class that matches the task's FundamentalType, and the result goes to
 * the matching method of the FundamentalDispatcher singleton. run does the I/O and hands the text
 * to handleResponse, which parses and dispatches. A non-200 status ends run without any dispatch.
 * The url, body and type are fixed at construction, so one task instance serves one request.
 */
package com.evvevik.magictrader.cn.fundamental.data.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.CashFlowResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.CompProfileResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.CorpInfoResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.DividendResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FinRatioResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.MarketDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.ProfitLossResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

// Posts a JSON body to the fundamental service and dispatches the parsed reply
public class FundamentalRequestTask implements Runnable {
    /**
     * Kept as a string; the local URL variable in run shadows this field, which is why run reads
     * it as this.url.
     */
    private String url;
    /**
     * Written unchanged as the request body; a null body makes write throw, which ends in the
     * catch in run.
     */
    private String body;
    /**
     * A null type makes the switch in handleResponse throw; its catch absorbs that, so nothing is
     * dispatched.
     */
    private FundamentalType dataType;

    /**
     * The type picks the response class and dispatcher method used in handleResponse. The url must
     * be absolute, or new URL throws inside run and a null result is dispatched.
     */
    public FundamentalRequestTask(FundamentalType type, String url, String body) {
        this.url = url;
        this.body = body;
        this.dataType = type;
    }

    /**
     * Does blocking network I/O, so it must run off the main thread. On Android a main-thread call
     * throws NetworkOnMainThreadException, which the catch below turns into a null result.
     */
    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            // Both branches open the same connection; an https URL yields an HttpsURLConnection, a
            // subclass, and any non-HTTP scheme fails the cast and lands in the catch.
            HttpURLConnection conn = "https".equals(url.getProtocol()) ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            // doOutput must be true before getOutputStream is called, or that call throws
            // ProtocolException.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Uses the platform default charset; the body is written and the stream closed before
            // the status is requested.
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(body);
            writer.flush();
            writer.close();

            conn.connect();

            // Blocks until the status line arrives; only 200 leads to reading the body and calling
            // handleResponse.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String readLine;
                try {
                    // readLine strips line terminators, so lines are joined with no separator;
                    // JSON still parses because breaks between tokens are only whitespace.
                    while ((readLine = bufferedReader.readLine()) != null) {
                        sb.append(readLine);
                    }
                } finally {
                    // Runs even if reading throws, so the reader and connection are released
                    // before the exception reaches the outer catch.
                    bufferedReader.close();
                    conn.disconnect();
                }

                // Sits outside the finally, so parsing and dispatch start only after the
                // connection is closed.
                handleResponse(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Gson reads null as a null result, which the type's callbacks take as a failed request.
            handleResponse(null);
        }
    }

    /**
     * Each of the eight FundamentalType values has its own case, so a non-null type leads to
     * exactly one dispatcher call, made on the thread running this task, unless parsing throws
     * first.
     */
    @SuppressWarnings("unchecked")
    private void handleResponse(String rsp) {
        try {
            // A new lenient Gson is built per call; lenient mode accepts loosely formed JSON, such
            // as unquoted names, instead of throwing.
            Gson gson = new GsonBuilder().setLenient().create();
            switch (dataType) {
                case CASH_FLOW:
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // the CashFlowResponse payload instead of losing the type argument to erasure.
                    FundamentalResponse<CashFlowResponse> cashFlowResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<CashFlowResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchCashFlow(cashFlowResponse);
                    break;

                case COMP_PROFILE:
                    FundamentalResponse<CompProfileResponse> compProfileResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<CompProfileResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchCompProfile(compProfileResponse);
                    break;

                case CORP_INFO:
                    FundamentalResponse<CorpInfoResponse> corpInfoResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<CorpInfoResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchCorpInfo(corpInfoResponse);
                    break;

                case MARKET_DATA:
                    FundamentalResponse<MarketDataResponse> marketDataResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<MarketDataResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchMarketData(marketDataResponse);
                    break;

                case BAL_SHEET:
                    FundamentalResponse<BalSheetResponse> balSheetResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<BalSheetResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchBalSheet(balSheetResponse);
                    break;

                case PROFIT_LOSS:
                    FundamentalResponse<ProfitLossResponse> profitLossResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<ProfitLossResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchProfitLoss(profitLossResponse);
                    break;

                case FIN_RATIO:
                    FundamentalResponse<FinRatioResponse> finRatioResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<FinRatioResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchFinRatio(finRatioResponse);
                    break;

                case DIVIDEND:
                    FundamentalResponse<DividendResponse> dividendResponse = gson.fromJson(rsp, new TypeToken<FundamentalResponse<DividendResponse>>(){}.getType());
                    FundamentalDispatcher.getInstance().dispatchDividend(dividendResponse);
                    break;
            }
        } catch (Exception e) {
            // Catching here also stops a parse or dispatch failure from reaching the catch in run,
            // which would dispatch a second, null result.
            e.printStackTrace();
        }
    }
}
