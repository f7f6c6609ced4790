/*
 * Turns chart parameters into JSON request objects and runs each one on a shared cached thread
 * pool, so a caller returns as soon as its task is queued. The single-series call builds a
 * ChartRequest from explicit fields, and the batch calls build a ChartBatchRequest from a list of
 * ChartQuery objects. Every path ends in submit, which wraps the request in a RequestTask for the
 * executor. The public methods lock the single instance, so request building is serialized across
 * caller threads while the queued tasks run in parallel.
 */
package com.evvevik.chart.dispatch;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.json.JsonRequest;
import com.evvevik.chart.request2.ChartBatchRequest;
import com.evvevik.chart.request2.ChartRequest;
import com.evvevik.chart.model.ChartQuery;
import com.evvevik.chart.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Handles the task of dispatching chart data and indicator requests.
 * Each request is run asynchronously on a thread pool.
 */
public class ChartRequestDispatcher {

    /**
     * Created when the class loads, and the private constructor keeps it the only instance, so
     * every caller shares one executor.
     */
    private static final ChartRequestDispatcher instance = new ChartRequestDispatcher();

    private ExecutorService executor = null;

    private ChartRequestDispatcher() {
        // A cached pool starts a new thread whenever none is idle and reuses threads that finish,
        // so the number of requests in flight has no fixed cap.
        executor = Executors.newCachedThreadPool();
    }

    public static final ChartRequestDispatcher getInstance() {
        return instance;
    }

    public synchronized void requestChartData(String broker,
                                              String user,
                                              String target,
                                              Language language,
                                              boolean cacheable,
                                              Market market,
                                              String symbol,
                                              ChartInterval chartInterval,
                                              int count,
                                              PeriodUnit periodUnit,
                                              HashSet<PriceField> prices,
                                              HashMap<IndicatorType, float[]> indicators)
        throws IllegalArgumentException, JSONException, LibraryNotLoadedException {

        // If this constructor throws, the method exits before submit, so nothing is queued for a
        // rejected request.
        JsonRequest task = new ChartRequest(broker, user, target, language,
            cacheable, market, symbol, chartInterval, count, periodUnit, prices, indicators);

        submit(task);
    }

    /**
     * Requests multiple chart series or indicators.
     * 
     * @param broker
     * @param user
     * @param target
     * @param language
     * @param cacheable
     * @param queries
     * @throws JSONException
     * @throws LibraryNotLoadedException 
     */
    public synchronized void requestSeries(String broker,
                                           String user,
                                           String target,
                                           Language language,
                                           boolean cacheable,
                                           ArrayList<ChartQuery> queries)
        throws JSONException, LibraryNotLoadedException {

        // Follows the same flow as the single request, with the per-series settings carried by
        // each ChartQuery in the list.
        JsonRequest task = new ChartBatchRequest(broker, user, target, language, cacheable, queries);

        submit(task);
    }

    /**
     * Requests multiple chart series or indicators.
     * 
     * @param broker
     * @param user
     * @param target
     * @param language
     * @param queries
     * @throws JSONException
     * @throws LibraryNotLoadedException 
     */
    public synchronized void requestSeries(String broker,
                                           String user,
                                           String target,
                                           Language language,
                                           ArrayList<ChartQuery> queries)
            throws JSONException, LibraryNotLoadedException {

        // This overload passes no cacheable flag, so that choice is left to the ChartBatchRequest
        // constructor.
        JsonRequest task = new ChartBatchRequest(broker, user, target, language, queries);

        submit(task);
    }

    private void submit(JsonRequest request) {
        // execute hands the task to another thread and returns, so the caller keeps the instance
        // lock only while the request is built and queued.
        executor.execute(new RequestTask(request));
    }
}
