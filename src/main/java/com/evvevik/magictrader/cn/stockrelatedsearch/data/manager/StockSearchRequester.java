/*
 * Turns per-kind search calls into JSON POST tasks run on a thread pool. Each request method
 * builds a small parameter array and a path string, then goes through requestSearch, which wraps
 * one StockSearchRequest, and submitRequest, which adds the login values, serializes, and hands a
 * SearchRequestTask to the executor. Calls return at once; the reply arrives later on a pool
 * thread via SearchCallbackRegistry, so a listener registered after the request may miss it.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.manager;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.constant.ApiConfig;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.constant.ChinaStockSearchKind;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.constant.StockSearchKind;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.network.SearchRequestTask;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.request.StockSearchJSONRequest;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.request.StockSearchRequest;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StockSearchRequester {
    private static final StockSearchRequester INSTANCE = new StockSearchRequester();

    /**
     * One thread is kept alive even when idle, and the maximum places no practical cap on extra
     * threads.
     */
    private final int corePoolSize = 1;
    private final int maxPoolSize = Integer.MAX_VALUE;
    private final long keepAliveSeconds = 10L;

    private ThreadPoolExecutor executor = null;
    private SynchronousQueue<Runnable> taskQueue = null;

    private StockSearchRequester() {
        // A fair SynchronousQueue holds no tasks; each task is handed straight to a waiting
        // thread, with waiting threads served in FIFO order.
        this.taskQueue = new SynchronousQueue<>(true);
        // With a handoff queue and this maximum, execute gives a task to an idle thread or starts
        // a new one, so five requests in flight use five threads; threads above the core one end
        // after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS, this.taskQueue);
    }

    public static final StockSearchRequester getInstance() {
        return INSTANCE;
    }

    /**
     * Argument order into requestSearch, the same in every request method: "PS" fills its market
     * parameter, the kind's path fills cmd, this method's market fills product, indexType fills
     * start and otherInfo fills length; parms holds indexNum alone.
     */
    public void requestIndustryAvgPctChange(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int indexNum) {
        Object[] parmArr = new Object[]{indexNum};
        // Both branches send the same kind and the same path, since both enums map
        // INDUSTRY_AVG_PCT_CHG to "related_industry_performance"; a null market throws
        // NullPointerException here before anything is submitted.
        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.INDUSTRY_AVG_PCT_CHG, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.INDUSTRY_AVG_PCT_CHG), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.INDUSTRY_AVG_PCT_CHG, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.INDUSTRY_AVG_PCT_CHG), market, indexType, otherInfo, parmArr);
        }
    }

    public void requestIndexStatus(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int indexNum) {
        Object[] parmArr = new Object[]{indexNum};
        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.INDEX_STATUS, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.INDEX_STATUS), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.INDEX_STATUS, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.INDEX_STATUS), market, indexType, otherInfo, parmArr);
        }
    }

    /**
     * parms carries only the sector id; the reply goes to SectorDespListener. Same market branch as
     * requestIndustryAvgPctChange.
     */
    public void requestSectorDesp(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int sectorId) {
        Object[] parmArr = new Object[]{sectorId};
        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.SECTOR_DESP, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.SECTOR_DESP), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.SECTOR_DESP, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.SECTOR_DESP), market, indexType, otherInfo, parmArr);
        }
    }

    /**
     * true gives "desc" and false gives "asc"; no other sort value can be produced.
     */
    public void requestCbbcList(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int indexNum, String orderField, boolean desc) {
        String sortOrder;
        if (desc) {
            sortOrder = "desc";
        }else {
            sortOrder = "asc";
        }

        // Element order is fixed: indexNum 5, orderField "x" and desc true give {5, "x", "desc"};
        // a null orderField stays null.
        Object[] parmArr = new Object[]{indexNum,orderField,sortOrder};
        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.CBBC_STOCK_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.CBBC_STOCK_LIST), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.CBBC_STOCK_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.CBBC_STOCK_LIST), market, indexType, otherInfo, parmArr);
        }
    }

    /**
     * Same parameter layout as requestCbbcList, under the warrant kind and path "warrant_search".
     */
    public void requestWarrantList(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int indexNum, String orderField, boolean desc) {
        String sortOrder;
        if (desc) {
            sortOrder = "desc";
        }else {
            sortOrder = "asc";
        }
        Object[] parmArr = new Object[]{indexNum,orderField,sortOrder};

        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.WARRANT_STOCK_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.WARRANT_STOCK_LIST), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.WARRANT_STOCK_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.WARRANT_STOCK_LIST), market, indexType, otherInfo, parmArr);
        }
    }

    /**
     * Same layout again, sent as INDEX_CONSTITUENT_LIST with path "index_consti_detail" in either
     * branch.
     */
    public void requestIndexConstituent(String loginID, String token, String sessionId, String account, String exchange, String instrument, String market, int indexType, int otherInfo, int indexNum, String orderField, boolean desc) {
        String sortOrder;
        if (desc) {
            sortOrder = "desc";
        }else {
            sortOrder = "asc";
        }
        Object[] parmArr = new Object[]{indexNum, orderField, sortOrder};

        if (market.equals("HK_RT")) {
            this.requestSearch(ChinaStockSearchKind.INDEX_CONSTITUENT_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.INDEX_CONSTITUENT_LIST), market, indexType, otherInfo, parmArr);
        }else {
            this.requestSearch(ChinaStockSearchKind.INDEX_CONSTITUENT_LIST, loginID, token, sessionId, account, exchange, instrument, "PS", StockSearchKind.getPath(StockSearchKind.INDEX_CONSTITUENT_LIST), market, indexType, otherInfo, parmArr);
        }
    }

    /**
     * Uses fixed values: product "HK_RT", start 0, length 40 and parms {10}; its reply is built by
     * DQBResponse in SearchRequestTask and goes to DqbListener rather than through Gson.
     */
    public void requestChinaConnectSummary(String loginID, String token, String sessionId, String account, String exchange, String instrument) {
        Object[] parmArr = new Object[]{10};
        this.requestSearch(ChinaStockSearchKind.CHINA_CONNECT_SUMMARY, loginID, token, sessionId, account, exchange, instrument, "PS", ChinaStockSearchKind.getPath(ChinaStockSearchKind.CHINA_CONNECT_SUMMARY), "HK_RT", 0, 40, parmArr);
    }

    /**
     * Public entry for kinds without a dedicated method; builds a one-element StockSearchRequest
     * array, always with a trailing constructor argument of 1.
     */
    public void requestSearch(ChinaStockSearchKind stockSearchKind, String loginID, String token, String sessionId, String account, String exchange, String instrument,
                              String market, String cmd, String product, int start, int length, Object[] parms) {
        StockSearchRequest[] stockSearchDatas = new StockSearchRequest[]{
                new StockSearchRequest(account, exchange, instrument, market, cmd, parms, product, start, length, 1)
        };
        this.submitRequest(stockSearchKind, loginID, token, sessionId, stockSearchDatas);
    }

    /**
     * Any exception from building or serializing the request is thrown on the caller's thread;
     * only the network call and the dispatch run later.
     */
    public void submitRequest(ChinaStockSearchKind stockSearchKind, String loginID, String token, String sessionId, StockSearchRequest[] stockSearchDatas) {
        StockSearchJSONRequest request = new StockSearchJSONRequest(loginID, token, sessionId, stockSearchDatas);
        // The kind rides with the task so it can choose how to read the reply; the target is
        // always ApiConfig.BASE_URL.
        this.executor.execute(new SearchRequestTask(stockSearchKind, ApiConfig.BASE_URL, request.toJSONString()));
    }
}
