/*
 * Builds protocol request objects for login, session, order and account operations and hands each
 * one to the private sendMessage, which wraps it in an EncryptedMessageSender and runs that on a
 * new thread. Every public sender reads USE_MIDDLEWARE from the loaded configuration. When it is
 * on, the request goes out as type 3, but only if ConnectionManager reports the middleware
 * connected. When it is off, the request goes as type 1 over Ssm or type 2 over Its, again only
 * while that link is connected. A request whose chosen link is down is dropped with no error and
 * no retry. The same shared instance also starts and stops a SessionVerifier worker on its own
 * thread.
 */
package com.evvevik.connection;

import com.evvevik.client.protocol.Request;
import com.evvevik.client.protocol.trade.AddOrderRequest;
import com.evvevik.client.protocol.trade.CalculateOrderRequest;
import com.evvevik.client.protocol.trade.CancelOrderRequest;
import com.evvevik.client.protocol.trade.ChangeOrderRequest;
import com.evvevik.client.protocol.trade.CurrencyListRequest;
import com.evvevik.client.protocol.trade.ExchangeRateRequest;
import com.evvevik.client.protocol.trade.GetAccountInfoRequest;
import com.evvevik.client.protocol.trade.HistoryRequest;
import com.evvevik.client.protocol.trade.LoadAccountBcanRequest;
import com.evvevik.client.protocol.trade.LoadRememberDeviceRequest;
import com.evvevik.client.protocol.trade.LoginRequest;
import com.evvevik.client.protocol.trade.LogoutRequest;
import com.evvevik.client.protocol.trade.MarginRatioRequest;
import com.evvevik.client.protocol.trade.PasswordLoginRequest;
import com.evvevik.client.protocol.trade.PositionRequest;
import com.evvevik.client.protocol.trade.QueryAccountRequest;
import com.evvevik.client.protocol.trade.QueryLoginRequest;
import com.evvevik.client.protocol.trade.QueryTradeRequest;
import com.evvevik.client.protocol.trade.ReconnectRequest;
import com.evvevik.client.protocol.trade.SessionRequest;
import com.evvevik.client.protocol.trade.SysconnRequest;
import com.evvevik.client.protocol.trade.VerifyRequest;
import com.evvevik.client.protocol.trade.VerifySessionRequest;
import com.evvevik.client.protocol.trade.VerifyTokenRequest;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ebroker.config.manager.ConfigurationManager;
import com.evvevik.net.transport.EncryptedMessageSender;
import com.evvevik.net.transport.SessionVerifier;
import com.evvevik.validation.DebugLog;

import java.io.UnsupportedEncodingException;

public class RequestSender {

    /**
     * Filled on the first getInstance call and returned unchanged by every later call.
     */
    private static RequestSender instance;

    /**
     * Kept after stopWorker, so a later startWorker reuses this SessionVerifier instead of
     * building a new one.
     */
    private SessionVerifier worker = null;
    /**
     * The thread running worker. stopWorker clears it, and each startWorker creates a fresh
     * Thread, because a Java Thread object can only be started once.
     */
    private Thread workerThread = null;

    /**
     * Creates the instance lazily with no synchronization and returns the same object afterwards.
     */
    public static RequestSender getInstance() {
        if (RequestSender.instance == null) {
            RequestSender.instance = new RequestSender();
        }
        return RequestSender.instance;
    }

    /**
     * On the very first call the worker is only constructed. After a stopWorker, start() is called
     * on the kept worker before it runs again. In both cases a new Thread is created and started
     * for the worker. A second call with no stopWorker in between starts another thread on the
     * same worker and overwrites workerThread, so a later stopWorker interrupts only the newest
     * thread.
     */
    public void startWorker() {
        if (worker == null) {
            worker = new SessionVerifier();
        } else {
            worker.start();
        }
        workerThread = new Thread(worker);
        workerThread.start();
    }

    public void sendTransactionCheck() throws LibraryNotLoadedException {
        SessionRequest request = new SessionRequest();
        // The configuration flag is fetched on every call rather than cached in this class, so
        // each send uses whatever configuration is loaded at that moment.
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            // There is no fallback between links. With USE_MIDDLEWARE true and the middleware
            // down, Ssm is not tried even if it is connected, and the method returns without
            // sending.
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Same routing as sendTransactionCheck, but with a ReconnectRequest built with no arguments.
     */
    public void sendSessionCheck() throws LibraryNotLoadedException {
        ReconnectRequest request = new ReconnectRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Stops the worker and interrupts its thread without waiting for it to finish. The worker
     * object itself is kept for the next startWorker. Calling this before any startWorker does
     * nothing, since both fields are still null.
     */
    public void stopWorker() {
        if (worker != null) {
            worker.stop();
        }
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    /**
     * The login senders differ only in which LoginRequest constructor they call, from three
     * arguments here up to eight in sendFullLogin. Their routing is identical, and none of them
     * checks its arguments for null or empty values before building the request.
     */
    public void sendLogin(String userId, String password, String pin) throws LibraryNotLoadedException {
        LoginRequest request = new LoginRequest(userId, password, pin);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Adds token as a fourth LoginRequest argument after the three credentials.
     */
    public void sendLoginWithToken(String userId, String password, String pin, String token) throws LibraryNotLoadedException {
        LoginRequest request = new LoginRequest(userId, password, pin, token);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Adds loginSignature as a fifth LoginRequest argument.
     */
    public void sendSignedLogin(String userId, String password, String pin, String token, String loginSignature) throws LibraryNotLoadedException {
        LoginRequest request = new LoginRequest(userId, password, pin, token, loginSignature);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Adds deviceImei as a sixth LoginRequest argument.
     */
    public void sendExtendedLogin(String userId, String password, String pin, String token, String loginSignature, String deviceImei) throws LibraryNotLoadedException {
        LoginRequest request = new LoginRequest(userId, password, pin, token, loginSignature, deviceImei);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Passes all eight values to LoginRequest in parameter order, with branch and osType last.
     */
    public void sendFullLogin(String userId, String password, String pin, String token, String loginSignature, String deviceImei,
                              String branch, String osType) throws LibraryNotLoadedException {
        LoginRequest request = new LoginRequest(userId, password, pin, token, loginSignature, deviceImei, branch, osType);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Wraps the single query string in a VerifyTokenRequest. verifyTfaWithSecondPassword uses the
     * two-argument constructor instead.
     */
    public void verifyTfa(String query) throws LibraryNotLoadedException {
        VerifyTokenRequest request = new VerifyTokenRequest(query);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    public void verifyTfaWithSecondPassword(String query1, String query2) throws LibraryNotLoadedException {
        VerifyTokenRequest request = new VerifyTokenRequest(query1, query2);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Builds a QueryLoginRequest with no arguments and routes it like the login requests.
     */
    public void requestNewOtp() throws LibraryNotLoadedException {
        QueryLoginRequest request = new QueryLoginRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Sends a VerifySessionRequest over the same Ssm-or-middleware choice as the login requests.
     */
    public void sendMarketStatus() throws LibraryNotLoadedException {
        VerifySessionRequest request = new VerifySessionRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected())
                sendMessage((byte) 3, request);
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Like any other request, a logout is dropped if the chosen link is already down, so no
     * LogoutRequest is written in that case.
     */
    public void logout() throws LibraryNotLoadedException {
        LogoutRequest request = new LogoutRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * From here on, most requests go over Its (type 2) when the middleware is off. changePassword
     * is the exception and still uses Ssm.
     */
    public void cancelOrder(String symbol) throws LibraryNotLoadedException {
        CancelOrderRequest request = new CancelOrderRequest(symbol);
        // Trade requests check isItsConnected instead of isSsmConnected when the middleware is
        // off. With the middleware on, they share the single middleware link with the login
        // requests.
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void changePassword(String password, String account) throws LibraryNotLoadedException {
        PasswordLoginRequest request = new PasswordLoginRequest(password, account);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isSsmConnected())
                sendMessage((byte) 1, request);
        }
    }

    /**
     * Builds a VerifyRequest from password, orderId and market in parameter order.
     */
    public void sendOrderCancel(String password, String orderId, String market) throws LibraryNotLoadedException {
        VerifyRequest request = new VerifyRequest(password, orderId, market);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Builds a SysconnRequest from the two strings in parameter order.
     */
    public void removeBoundDevice(String password, String orderId) throws LibraryNotLoadedException {
        SysconnRequest request = new SysconnRequest(password, orderId);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Builds a QueryTradeRequest with no arguments.
     */
    public void requestTradeSummary() throws LibraryNotLoadedException {
        QueryTradeRequest request = new QueryTradeRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * The leading 0 passed to AddOrderRequest is the value that placeEnhancedLimitOrder replaces with
     * 1024; the other arguments are passed the same way.
     */
    public void placeLimitOrder(boolean isBuy, String symbol, String price, long amount) throws LibraryNotLoadedException {
        AddOrderRequest request = new AddOrderRequest(0, isBuy, symbol, price, amount);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void placeLimitOrderForAccount(boolean isBuy, String symbol, String price, long amount, String remark) throws LibraryNotLoadedException {
        // A null or empty remark falls back to placeLimitOrder, so no remark field is built at all. A
        // remark of only spaces is not empty and is sent as a remark.
        if (remark == null || remark.equals("")) {
            placeLimitOrder(isBuy, symbol, price, amount);
        } else {
            // Same arguments as placeLimitOrder, with remark added as the sixth AddOrderRequest
            // argument.
            AddOrderRequest request = new AddOrderRequest(0, isBuy, symbol, price, amount, remark);
            if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
                if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                    sendMessage((byte) 3, request);
                }
            } else {
                if (ConnectionManager.getInstance().isItsConnected())
                    sendMessage((byte) 2, request);
            }
        }
    }

    /**
     * Uses the three-argument AddOrderRequest constructor, which takes neither a price nor a
     * leading int.
     */
    public void placeAuctionOrder(boolean isBuy, String symbol, long amount) throws LibraryNotLoadedException {
        AddOrderRequest request = new AddOrderRequest(isBuy, symbol, amount);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Java picks this AddOrderRequest overload by argument types: a leading boolean selects it,
     * while placeLimitOrder's leading int 0 selects the other five-argument form. Here the order
     * is isBuy, symbol, price, account, amount.
     */
    public void placeStopLimitOrder(boolean isBuy, String symbol, String price, String account, long amount) throws LibraryNotLoadedException {
        AddOrderRequest request = new AddOrderRequest(isBuy, symbol, price, account, amount);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * This matches placeLimitOrder except for the first AddOrderRequest argument, which is 1024 instead
     * of 0.
     */
    public void placeEnhancedLimitOrder(boolean isBuy, String symbol, String price, long amount) throws LibraryNotLoadedException {
        AddOrderRequest request = new AddOrderRequest(1024, isBuy, symbol, price, amount);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Here type is a long passed to the three-argument ChangeOrderRequest. modifyGoodTillDateOrder
     * uses the six-argument form, where type is a String.
     */
    public void modifyOrder(String symbol, String seq, long type) throws LibraryNotLoadedException {
        ChangeOrderRequest request = new ChangeOrderRequest(symbol, seq, type);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Passes amount, prevPrice and expectedPrice between seq and type, in parameter order.
     */
    public void modifyGoodTillDateOrder(String symbol, String seq, long amount, String prevPrice, String expectedPrice, String type) throws LibraryNotLoadedException {
        ChangeOrderRequest request = new ChangeOrderRequest(symbol, seq, amount, prevPrice, expectedPrice, type);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Builds a CalculateOrderRequest from all four arguments unchanged.
     */
    public void calculateFee(boolean isBuy, String symbol, String seq, long amount) throws LibraryNotLoadedException {
        CalculateOrderRequest request = new CalculateOrderRequest(isBuy, symbol, seq, amount);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Hands newsId unchanged to MarginRatioRequest.
     */
    public void requestMarginRatio(String newsId) throws LibraryNotLoadedException {
        MarginRatioRequest request = new MarginRatioRequest(newsId);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * HistoryRequest receives the two strings in the order currentPassword, newPassword.
     */
    public void requestOrderHistory(String currentPassword, String newPassword) throws LibraryNotLoadedException {
        HistoryRequest request = new HistoryRequest(currentPassword, newPassword);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Hands code unchanged to ExchangeRateRequest.
     */
    public void requestExchangeRate(String code) throws LibraryNotLoadedException {
        ExchangeRateRequest request = new ExchangeRateRequest(code);
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void requestCurrencyList() throws LibraryNotLoadedException {
        // Only sent while not yet requested; otherwise the stored state is asked to notify
        if (CurrencyListState.getInstance().isRequested()) {
            // On this path no request is built or sent, whatever the connection state.
            CurrencyListState.getInstance().notifyListeners();
        } else {
            // The flag is set before the connection check. If no link is connected, nothing is
            // sent, yet later calls still only notify for as long as the flag stays set.
            CurrencyListState.getInstance().setRequested(true);
            CurrencyListRequest request = new CurrencyListRequest();
            if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
                if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                    sendMessage((byte) 3, request);
                }
            } else {
                if (ConnectionManager.getInstance().isItsConnected())
                    sendMessage((byte) 2, request);
            }
        }
    }

    public void requestBoundDevices() throws LibraryNotLoadedException {
        // Builds a LoadRememberDeviceRequest with no arguments.
        LoadRememberDeviceRequest request = new LoadRememberDeviceRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Sends a GetAccountInfoRequest. SessionStatusListener.requestSession calls this while its
     * ready flag is false.
     */
    public void sendDepthRequest() throws LibraryNotLoadedException {
        GetAccountInfoRequest request = new GetAccountInfoRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void sendHistoryRequest() throws LibraryNotLoadedException {
        // Builds a LoadAccountBcanRequest with no arguments.
        LoadAccountBcanRequest request = new LoadAccountBcanRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void sendAccountInfoRequest() throws LibraryNotLoadedException {
        // Builds a QueryAccountRequest with no arguments.
        QueryAccountRequest request = new QueryAccountRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    public void requestPositions() throws LibraryNotLoadedException {
        // Builds a PositionRequest with no arguments.
        PositionRequest request = new PositionRequest();
        if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_MIDDLEWARE) {
            if (ConnectionManager.getInstance().isMiddlewareConnected()) {
                sendMessage((byte) 3, request);
            }
        } else {
            if (ConnectionManager.getInstance().isItsConnected())
                sendMessage((byte) 2, request);
        }
    }

    /**
     * Type 3 selects the middleware path through getOutputStream. Any other type, which is 1 or 2
     * from the callers above, gets a writer from getWriter with the same type. The type value is
     * passed through to ConnectionManager, so it must match the link that the caller checked.
     */
    private void sendMessage(byte type, Request req) throws LibraryNotLoadedException {
        EncryptedMessageSender sender = null;

        // Middleware messages go out as BIG5 bytes, the other connections as text
        if (type == 3) {
            String request = null;
            try {
                // The request is taken as UTF-8 bytes and read back as UTF-8 text, and it is turned
                // into bytes with BIG5 further down.
                request = new String(req.toBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If UTF-8 is unsupported, the request bytes are taken with no charset argument
                // instead.
                request = new String(req.toBytes());
            }
            // The logged text is the same string that is encoded for sending.
            DebugLog.debug("SEND", request);
            try {
                sender = new EncryptedMessageSender(ConnectionManager.getInstance().getOutputStream(type), request.getBytes("BIG5"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // The non-middleware path never calls toBytes. Whatever req.toString returns is the
            // text sent for types 1 and 2.
            sender = new EncryptedMessageSender(ConnectionManager.getInstance().getWriter(type), req.toString());
        }
        // Each message gets its own new thread with no pool or queue, so this method returns
        // before anything is written. Two quick calls may perform their writes in either order.
        new Thread(sender).start();
    }

}
