/*
 * Opens and manages one shared connection to a trading back end and drives the login over it. The
 * loaded Configuration's USE_MIDDLEWARE flag chooses between a single middleware socket (plain or
 * TLS) and a pair of plain sockets called SSM and ITS. A login entry point stores credentials in
 * fields and starts connectTask on a new thread, which opens the sockets with a reader thread per
 * input stream and then posts to mainHandler, whose handling leads to loginAfterConnect sending
 * the request chosen by which fields are set. Server replies come back through EventHub as the
 * overloaded onEvent callbacks, which fill SessionState, add or remove further subscriptions and
 * send follow-up requests, ending in callbacks to the ConnectionListener map. The stored
 * credentials and the connection flags are fields shared by the caller thread, the connect thread,
 * the handlers and the event callbacks, and the notify methods and the no-argument reconnect hold
 * the instance lock while they loop over listeners.
 */
package com.evvevik.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evvevik.client.protocol.push.DisconnectPushMessage;
import com.evvevik.client.protocol.trade.MiddlewareHeader;
import com.evvevik.client.exception.ConnectionException;
import com.evvevik.client.error.ErrorFactory;
import com.evvevik.client.listener.ConnectionListener;
import com.evvevik.client.listener.ChartListener;
import com.evvevik.client.listener.ConfigListener;
import com.evvevik.client.listener.ErrorListener;
import com.evvevik.client.listener.ExchangeListener;
import com.evvevik.client.listener.FillListener;
import com.evvevik.client.listener.MarginListener;
import com.evvevik.client.listener.PriceListener;
import com.evvevik.client.listener.ProfileListener;
import com.evvevik.client.listener.QuoteListener;
import com.evvevik.client.listener.StatusListener;
import com.evvevik.e.f.response.AccountDetailsResponse;
import com.evvevik.e.f.response.ClientCodeResponse;
import com.evvevik.e.f.response.ItsVerifyResponse;
import com.evvevik.e.f.response.LoginResponse2;
import com.evvevik.e.f.response.LoginResponse3;
import com.evvevik.e.f.response.ResponseHeader;
import com.evvevik.e.f.response.ServerConfigResponse;
import com.evvevik.e.f.response.SsmErrorResponse;
import com.evvevik.e.f.response.StringListResponse;
import com.evvevik.net.transport.HeaderMessageReader;
import com.evvevik.net.transport.EncryptedStreamReader;
import com.evvevik.net.transport.RawMessageSender;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.ssl.TrustedSocketFactory;
import com.evvevik.session2.Defaults;
import com.evvevik.session3.SessionState;
import com.evvevik.validation.AlphabetEncoder;
import com.evvevik.ebroker.config.Configuration;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implements the listener interfaces so that EventHub can hand each response type to one of the
 * onEvent overloads below, all registered under channelId.
 */
public class ConnectionManager implements ProfileListener, StatusListener, FillListener, ExchangeListener, PriceListener, ChartListener, MarginListener, ErrorListener, QuoteListener, ConfigListener {

    /**
     * Created eagerly when the class loads; the constructor builds Handlers with the no-argument
     * Handler constructor, which binds to the Looper of the constructing thread and throws if that
     * thread has none, so the first access must come from a Looper thread such as the main thread.
     */
    private static ConnectionManager instance = new ConnectionManager();

    /**
     * Listeners keyed by a caller-chosen byte id; putting a second listener under an existing id
     * replaces the first, and a null listener is rejected by ConcurrentHashMap with a
     * NullPointerException.
     */
    private ConcurrentHashMap<Byte, ConnectionListener> listeners = null;
    /**
     * The id under which every EventHub subscription of this instance is added and later removed,
     * so add and remove calls must use this same value.
     */
    private byte channelId = 126;

    /**
     * Middleware stream set; middlewareThread runs the HeaderMessageReader of the certificate
     * login, while middlewareReaderThread runs the EncryptedStreamReader for normal traffic.
     */
    private InputStream middlewareInput = null;
    private OutputStream middlewareOutput = null;
    private PrintWriter middlewareWriter = null;
    private Socket middlewareSocket = null;
    private EncryptedStreamReader middlewareReader = null;
    private Thread middlewareReaderThread = null;
    private Thread middlewareThread = null;

    /**
     * SSM stream set; its reader is tagged with channel byte 1, the same value getWriter and
     * getOutputStream map to these streams.
     */
    private InputStream ssmInput = null;
    private OutputStream ssmOutput = null;
    private PrintWriter ssmWriter = null;
    private Socket ssmSocket = null;
    private EncryptedStreamReader ssmReader = null;
    private Thread ssmThread = null;

    /**
     * ITS stream set; its reader is tagged with channel byte 2, matching getWriter and
     * getOutputStream.
     */
    private InputStream itsInput = null;
    private OutputStream itsOutput = null;
    private PrintWriter itsWriter = null;
    private Socket  itsSocket = null;
    private EncryptedStreamReader itsReader = null;
    private Thread itsThread = null;

    /**
     * Cleared by connect and clearConnectedFlag and set true only by notifyForcedLogout and a
     * matching DisconnectPushMessage, so in practice it records that a forced logout was seen.
     */
    private boolean connectedFlag = false;
    private boolean loginFlag = false;
    private boolean ssmConnected = false;
    private boolean authenticated = false;
    private boolean itsConnected = false;
    private boolean middlewareConnected = false;

    /**
     * True only while connectWithCredentials drives a reconnect; it stops onEvent(ResponseHeader)
     * from posting to mainHandler, because connectWithCredentials posts that message itself.
     */
    private boolean reconnecting = false;

    /**
     * When true, loginAfterConnect sends a session check instead of a credential login; set by
     * loginWithCertificate and reconnect(host, deviceId), and cleared by the other login methods
     * and by onEvent(ClientCodeResponse).
     */
    private boolean useMiddlewareLogin = false;

    private Handler mainHandler = null;
    private Runnable connectTask = null;
    private Handler statusHandler = null;

    /**
     * Credentials are held only between a login call and the next pass of loginAfterConnect or a
     * failed ResponseHeader, which overwrite them with empty strings or null.
     */
    private String userId = null;
    private String password = null;
    private String token = null;
    private String extra1 = null;
    private String extra2 = null;
    /**
     * Credentials for the middleware header; whether both are non-null when connectMiddleware runs
     * decides if it starts the header reader or the encrypted reader.
     */
    private String pendingUser = null;
    private String pendingPassword = null;

    /**
     * Passed only to TrustedSocketFactory on the CA-certificate path; only loginWithContext sets
     * it, so other login methods reuse the last stored value, null at first.
     */
    private Context context = null;

    /**
     * These select the richer login variants in loginAfterConnect, where extra4 takes precedence
     * over extra3, extra3 over extra2 and extra2 over extra1.
     */
    private String extra3 = null;
    private String extra5 = null;
    private String extra4 = null;

    /**
     * Loaded from the configuration on each login call; reconnect(host, deviceId) overrides only
     * the IP, and the port stays 0 until loadMiddlewareSettings succeeds once.
     */
    private String middlewareIp = null;
    private int middlewarePort = 0;

    /**
     * Sets up both handlers and connectTask before subscribing to EventHub, so callbacks that use
     * them find them already built.
     */
    private ConnectionManager(){
        listeners = new ConcurrentHashMap<Byte, ConnectionListener>();

        // Any message from ConnectivityMonitor triggers a state check; when the network is
        // reported as not connected or stale, the no-argument reconnect notifies listeners and
        // closes the streams, and it opens no new connection.
        statusHandler = new Handler(){
            @Override
            public void handleMessage(Message message){
                if (ConnectivityMonitor.getInstance().getState() == ConnectivityMonitor.ConnectivityState.NOT_CONNECTED ||
                        ConnectivityMonitor.getInstance().isStale()){
                    reconnect();
                }
            }
        };
        ConnectivityMonitor.getInstance().register(statusHandler, -2);

        // The message content is ignored; with ENABLE_RSA_FIELD_ENCRYPT a transaction check is
        // sent and the login is left to onEvent(ServerConfigResponse), which calls
        // loginAfterConnect, otherwise loginAfterConnect runs at once. A LibraryNotLoadedException
        // from the configuration read is only printed, so no login is sent.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message message){
                try{
                    if (((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ENABLE_RSA_FIELD_ENCRYPT){
                        RequestSender.getInstance().sendTransactionCheck();
                    }
                    else{
                        loginAfterConnect();
                    }
                }
                catch (LibraryNotLoadedException e){
                    e.printStackTrace();
                }
            }
        };

        // Runs on a fresh thread from each login method because socket connects block and Android
        // rejects network work on the main thread; the login itself then proceeds on mainHandler's
        // thread.
        connectTask = new Runnable(){

            @Override
            public void run() {
                try{
                    connect();
                    // Posted only when connect returns without an exception; in the certificate
                    // path connect returns as soon as the header reader is started, before any
                    // server reply.
                    mainHandler.sendEmptyMessage(0);
                }catch(ConnectionException e){
                    // The ConnectionException code is forwarded to listeners, and
                    // notifyConnectionError then closes whatever streams were opened.
                    notifyConnectionError(e.getCode());
                }catch(LibraryNotLoadedException e){
                    reconnect();
                }

            }
        };

        EventHub.getInstance().addConfigListener(channelId, this);
        EventHub.getInstance().addChartListener(channelId, this);
        EventHub.getInstance().addStatusListener(channelId, this);
        EventHub.getInstance().addQuoteListener(channelId, this);

        registerListeners();

    }

    public static ConnectionManager getInstance(){
        return instance;
    }

    /**
     * Listeners added here receive every connection callback fired by the notify methods below.
     */
    public void addListener(byte id, ConnectionListener listener){
        listeners.put(id, listener);
    }

    /**
     * Removing an id that is not present has no effect.
     */
    public void removeListener(byte id){
        listeners.remove(id);
    }

    private void registerListeners(){
        EventHub.getInstance().addFillListener(channelId, this);
        EventHub.getInstance().addProfileListener(channelId, this);
        EventHub.getInstance().addErrorListener(channelId, this);
    }

    /**
     * Runs in up to two passes for certificate login: the first sends the MiddlewareHeader and
     * clears the pending pair, and after a successful ResponseHeader a second post arrives here
     * with useMiddlewareLogin true and sends the session check. Other logins take one pass that
     * picks a request from the stored fields.
     */
    private void loginAfterConnect(){

        if (pendingUser != null && pendingPassword != null){

            try{
                MiddlewareHeader loginHeader = new MiddlewareHeader(pendingUser, pendingPassword);
                // The header bytes are written by RawMessageSender on its own thread, so the
                // handler thread does no socket write itself.
                RawMessageSender sender = new RawMessageSender(middlewareOutput, loginHeader.getBytes());
                (new Thread(sender)).start();

                // Cleared so that the next pass, posted by onEvent(ResponseHeader), takes the
                // session-check branch instead of resending the header.
                pendingUser = null;
                pendingPassword = null;

                // Returns before the reset block, so the remaining stored fields are left
                // untouched until a later pass.
                return;
            }
            catch (LibraryNotLoadedException e){
                // If the header cannot be built, nothing is sent and the pending pair stays set.
                e.printStackTrace();
                return;
            }
        }

        try{

            if (useMiddlewareLogin){
                try{
                    // The margin subscription added here is removed again in
                    // onEvent(ClientCodeResponse), which ends the session-check path.
                    EventHub.getInstance().addMarginListener(channelId, this);
                    RequestSender.getInstance().sendSessionCheck();
                }
                catch (LibraryNotLoadedException e){
                    e.printStackTrace();
                }
            }
            else if (extra4 != null){
                RequestSender.getInstance().sendFullLogin(userId, password, token, extra1, extra2, extra3, extra5, extra4);
            }
            else if (extra3 != null){
                RequestSender.getInstance().sendExtendedLogin(userId, password, token, extra1, extra2, extra3);
            }
            else if (extra2 != null){
                RequestSender.getInstance().sendSignedLogin(userId, password, token, extra1, extra2);
            }
            else if (extra1 != null){
                RequestSender.getInstance().sendLoginWithToken(userId, password, token, extra1);
            }
            else{
                RequestSender.getInstance().sendLogin(userId, password, token);
            }

        }
        catch (LibraryNotLoadedException e){
            e.printStackTrace();
        }

        // The reset runs after every branch, even when the send threw, so a failed send needs a
        // new login call; userId, password and token become empty strings while the extras become
        // null.
        userId = "";
        password = "";
        token = "";
        extra1 = null;
        extra2 = null;
        pendingUser = null;
        pendingPassword = null;
        extra3 = null;
        extra4 = null;
        extra5 = null;

    }

    /**
     * Closes any previous SSM set first, which also stops the RequestSender worker, so a repeated
     * connect does not leave an old reader thread running.
     */
    private void connectSsm() throws ConnectionException{
        closeSsmStreams();

        try{
            ssmSocket = new Socket(((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).SSM_SERVER_IP, ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).SSM_SERVER_PORT);
            // Both directions are buffered with MSG_BUFFER_SIZE, so bytes written through
            // ssmOutput or ssmWriter reach the socket only when flushed or when the buffer fills.
            ssmInput = new BufferedInputStream(ssmSocket.getInputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            ssmOutput = new BufferedOutputStream(ssmSocket.getOutputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            ssmWriter = new PrintWriter(ssmOutput);

            ssmReader = new EncryptedStreamReader(ssmInput, (byte) 1);
            ssmThread = new Thread(ssmReader);
            ssmThread.start();

            // The flag is set only after the reader thread has started; any failure before it
            // leaves the flag false.
            ssmConnected = true;
        }
        catch (UnknownHostException e){
            e.printStackTrace();
            ssmConnected = false;
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (IOException e){
            ssmConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (Exception e){
            ssmConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
    }

    /**
     * Same steps as connectSsm for the ITS set; closeItsStreams marks LoginState inactive but
     * leaves the RequestSender worker alone, which connectSsm has already stopped in the
     * non-middleware path.
     */
    private void connectIts() throws ConnectionException{
        closeItsStreams();

        try{
            itsSocket = new Socket(((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ITS_SERVER_IP, ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ITS_SERVER_PORT);
            itsInput = new BufferedInputStream(itsSocket.getInputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            itsOutput = new BufferedOutputStream(itsSocket.getOutputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            itsWriter = new PrintWriter(itsOutput);

            itsReader = new EncryptedStreamReader(itsInput, (byte) 2);
            itsThread = new Thread(itsReader);
            itsThread.start();
            itsConnected = true;
        }
        catch (UnknownHostException e){
            e.printStackTrace();
            itsConnected = false;
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (IOException e){
            itsConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (Exception e){
            itsConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
    }

    /**
     * Returns at once; the outcome arrives through ConnectionListener callbacks once connectTask
     * and the server replies have run.
     */
    public void login(String userId, String password, String token, String extra1){
        loadMiddlewareSettings();
        LoginRequester.getInstance().reset();
        useMiddlewareLogin = false;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.extra1 = extra1;
        (new Thread(connectTask)).start();
    }

    /**
     * With extra1 null this ends in sendLogin, unless extra2 or a richer field is still set.
     */
    public void loginSimple(String userId, String password, String token){
        loadMiddlewareSettings();
        LoginRequester.getInstance().reset();
        useMiddlewareLogin = false;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.extra1 = null;
        (new Thread(connectTask)).start();
    }

    /**
     * Also stores the Context that TrustedSocketFactory needs when CA_CERT_NAME is configured.
     */
    public void loginWithContext(Context context, String userId, String password, String token, String extra1){
        loadMiddlewareSettings();
        LoginRequester.getInstance().reset();
        useMiddlewareLogin = false;
        this.context = context;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.extra1 = extra1;
        (new Thread(connectTask)).start();
    }

    /**
     * On LibraryNotLoadedException the previous IP and port stay in place; connect then fails on
     * its own configuration read.
     */
    private void loadMiddlewareSettings(){
        try{
            middlewareIp = ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MIDDLEWARE_IP;
            middlewarePort = ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MIDDLEWARE_PORT;
        }
        catch (LibraryNotLoadedException e){
            e.printStackTrace();
        }
    }

    /**
     * A socket from the default SSLSocketFactory does not check the host name itself, so the
     * handshake is started explicitly and the session is checked against middlewareIp with the
     * default HostnameVerifier; a mismatch throws SSLPeerUnverifiedException, an SSLException that
     * connectMiddleware reports as -3.
     */
    private void verifyMiddlewareHost() throws IOException{
        SSLSocket sslSocket = (SSLSocket) middlewareSocket;
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(middlewareIp, sslSocket.getSession())){
            throw new SSLPeerUnverifiedException("Hostname not verified: " + middlewareIp);
        }
    }

    /**
     * Resets SessionRequester rather than LoginRequester, and the pending pair makes
     * connectMiddleware start the header reader and the first loginAfterConnect pass send the
     * MiddlewareHeader.
     */
    public void loginWithCertificate(String userId, String password){
        loadMiddlewareSettings();
        pendingUser = userId;
        pendingPassword = password;
        useMiddlewareLogin = true;
        SessionRequester.getInstance().reset();
        (new Thread(connectTask)).start();
    }

    /**
     * Closes the old middleware set, then opens one of three sockets: a TrustedSocketFactory
     * socket when SSL is on and CA_CERT_NAME is non-empty, a default SSL socket with host check
     * when SSL is on without a CA name, or a plain socket when ENABLE_SSL is false.
     */
    private void connectMiddleware() throws ConnectionException{
        closeMiddlewareStreams();

        try{
            if (((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ENABLE_SSL){
                if (((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).CA_CERT_NAME != null && ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).CA_CERT_NAME.length() > 0){
                    // This path uses the configured SOCKET_CONNECTION_TIMEOUT, the stored context
                    // and TLSv1.2.
                    middlewareSocket = TrustedSocketFactory.getInstance().connectTrustedSocket(middlewareIp, middlewarePort, ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).SOCKET_CONNECTION_TIMEOUT, context, ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).CA_CERT_NAME,
                            "TLSv1.2", ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).FORCE_CERT_VERIFICATION, false);
                } else{
                    middlewareSocket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(middlewareIp, middlewarePort);
                    // Protocols are restricted only when ENABLED_SSL_PROTOCOLS is non-null and
                    // non-empty; otherwise the platform defaults stay.
                    if (((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ENABLED_SSL_PROTOCOLS != null && ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ENABLED_SSL_PROTOCOLS.length > 0){
                        ((SSLSocket) middlewareSocket).setEnabledProtocols(((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).ENABLED_SSL_PROTOCOLS);
                    }
                    verifyMiddlewareHost();
                }
            } else{
                middlewareSocket = new Socket(middlewareIp, middlewarePort);
            }
            middlewareInput = new BufferedInputStream(middlewareSocket.getInputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            middlewareOutput = new BufferedOutputStream(middlewareSocket.getOutputStream(), ((Configuration)(ConfigurationManager.getInstance().getLoadedConfiguration())).MSG_BUFFER_SIZE);
            middlewareWriter = new PrintWriter(middlewareOutput);

            // Certificate login first reads the middleware header reply; the encrypted reader starts once it succeeds
            if (pendingUser != null && pendingPassword != null){
                // middlewareConnected stays false on this path; onEvent(ResponseHeader) sets it
                // after a successful reply.
                HeaderMessageReader reader = new HeaderMessageReader(middlewareInput, (short)3501);
                middlewareThread = new Thread(reader);
                middlewareThread.start();
            }
            else{
                // Channel byte 3 tags this reader, matching the middleware entries of getWriter
                // and getOutputStream.
                middlewareReader = new EncryptedStreamReader(middlewareInput, (byte) 3);
                middlewareReaderThread = new Thread(middlewareReader);
                middlewareReaderThread.start();
                middlewareConnected = true;
            }
        }
        catch (SSLException e){
            e.printStackTrace();
            middlewareConnected = false;
            throw ErrorFactory.getInstance().createException(-3);
        }
        catch (UnknownHostException e){
            e.printStackTrace();
            middlewareConnected = false;
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (IOException e){
            middlewareConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
        catch (Exception e){
            middlewareConnected = false;
            e.printStackTrace();
            throw ErrorFactory.getInstance().createException(-2);
        }
    }

    /**
     * Runs on the connectTask thread. In the non-middleware path SSM is opened before ITS; if SSM
     * fails ITS is never tried, and if ITS fails the open SSM set is closed by the disconnect in
     * notifyConnectionError.
     */
    public void connect() throws ConnectionException, LibraryNotLoadedException{
        connectedFlag = false;
        reconnecting = false;

        if (((Configuration)ConfigurationManager.getInstance().getLoadedConfiguration()).USE_MIDDLEWARE){
            connectMiddleware();
        }
        else{
            try{
                connectSsm();
            }catch (ConnectionException e){
                throw e;
            }

            connectIts();
        }

    }

    /**
     * Runs on the caller's thread, so it must not be called from the main thread. The middleware
     * branch posts to mainHandler right after connecting, and that pass sends the header; because
     * reconnecting suppresses the post in onEvent(ResponseHeader), no session check follows the
     * header reply. The non-middleware branch posts nothing.
     */
    public void connectWithCredentials(String userId, String password) throws ConnectionException, LibraryNotLoadedException{
        pendingUser = userId;
        pendingPassword = password;
        reconnecting = true;

        if (((Configuration)ConfigurationManager.getInstance().getLoadedConfiguration()).USE_MIDDLEWARE){
            connectMiddleware();
            mainHandler.sendEmptyMessage(0);
        }
        else{
            try{
                connectSsm();
            }catch (ConnectionException e){
                throw e;
            }

            connectIts();
        }

    }

    /**
     * The RequestSender worker is stopped and LoginState marked inactive before any stream closes;
     * each reader is stopped and its thread interrupted before its input closes. Fields are
     * nulled, so a second call repeats only the stopWorker and setActive calls.
     */
    private void closeMiddlewareStreams(){

        RequestSender.getInstance().stopWorker();

        LoginState.getInstance().setActive(false);

        if (middlewareReader != null){
            middlewareReader.stop();
            middlewareReader = null;
        }

        if (middlewareReaderThread != null){
            middlewareReaderThread.interrupt();
            middlewareReaderThread = null;
        }

        if (middlewareInput != null){
            try{
                middlewareInput.close();
            }
            catch (IOException e){

            }
            middlewareInput = null;
        }

        if (middlewareWriter != null){
            try{
                middlewareWriter.close();
            }
            catch (Exception e){

            }
            middlewareWriter = null;
        }

        if (middlewareOutput != null){
            try{
                middlewareOutput.close();
            }
            catch (IOException e){

            }
            middlewareOutput = null;
        }

        if (middlewareSocket != null){
            try{
                middlewareSocket.close();
            }
            catch (IOException e){

            }
            middlewareSocket = null;
        }

    }

    /**
     * Closing ssmInput and ssmOutput closes the underlying socket, since closing a socket's stream
     * closes the socket.
     */
    private void closeSsmStreams(){

        RequestSender.getInstance().stopWorker();

        if (ssmReader != null){
            ssmReader.stop();
            ssmReader = null;
        }

        if (ssmThread != null){
            ssmThread.interrupt();
            ssmThread = null;
        }

        if (ssmInput != null){
            try{
                ssmInput.close();
            }
            catch (IOException e){

            }
            ssmInput = null;
        }

        if (ssmWriter != null){
            ssmWriter.close();
        }

        if (ssmOutput != null){
            try{
                ssmOutput.close();
            }
            catch (IOException e){

            }
            ssmOutput = null;
        }

    }

    /**
     * Unlike the SSM close, this leaves the RequestSender worker running; disconnect calls
     * closeSsmStreams right after, which stops it.
     */
    private void closeItsStreams(){

        LoginState.getInstance().setActive(false);

        if (itsReader != null){
            itsReader.stop();
            itsReader = null;
        }

        if (itsThread != null){
            itsThread.interrupt();
            itsThread = null;
        }

        if (itsWriter != null){
            itsWriter.close();
        }

        if (itsInput != null){
            try{
                itsInput.close();
            }
            catch (IOException e){

            }
            itsInput = null;
        }

        if (itsOutput != null){
            try{
                itsOutput.close();
            }
            catch (IOException e){

            }
            itsOutput = null;
        }

    }

    /**
     * The set to close is chosen by the current configuration, not by which streams are open; ITS
     * is closed before SSM.
     */
    public void disconnect() throws LibraryNotLoadedException{
        if (((Configuration)ConfigurationManager.getInstance().getLoadedConfiguration()).USE_MIDDLEWARE){
            closeMiddlewareStreams();
        }
        else{
            closeItsStreams();
            closeSsmStreams();
        }
    }

    /**
     * Listener callbacks run on the calling thread while the instance lock is held.
     */
    public void notifyClientCodeReceived(){
        synchronized (this){
            for (ConnectionListener listener : listeners.values()){
                listener.onClientCodeReceived();
            }
        }
    }

    /**
     * Flags are cleared before listeners run, so a listener that queries isSsmConnected,
     * isItsConnected or isMiddlewareConnected sees false; the streams are closed afterwards.
     */
    public void notifyConnectionError(int code){
        synchronized (this){
            ssmConnected = false;
            itsConnected = false;
            middlewareConnected = false;

            for (ConnectionListener listener : listeners.values()){
                listener.onConnectionError(code);
            }

            try{
                disconnect();
            }
            catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the name this only notifies onDisconnected and closes streams; a new connection
     * needs one of the login or connect methods.
     */
    public void reconnect(){
        synchronized (this){
            ssmConnected = false;
            itsConnected = false;
            middlewareConnected = false;

            for (ConnectionListener listener : listeners.values()){
                listener.onDisconnected();
            }

            try{
                disconnect();
            }
            catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects again to the given middleware host and resumes the session there (mhreconnect)
     * instead of logging in anew.
     */
    public void reconnect(String host, String deviceId){
        // Only the IP changes; middlewarePort keeps the value loadMiddlewareSettings last stored,
        // and with useMiddlewareLogin true the pass after connect sends a session check. Unless a
        // pending pair is still set, connectMiddleware starts the encrypted reader directly.
        middlewareIp = host;
        useMiddlewareLogin = true;
        (new Thread(connectTask)).start();
    }

    public void notifyLoginCompleted(){
        synchronized (this){
            for (ConnectionListener listener : listeners.values()){
                listener.onLoginCompleted();
            }
        }
    }

    public void notifyLoginRejected(int code){
        synchronized (this){
            for (ConnectionListener listener : listeners.values()){
                listener.onLoginRejected(code);
            }
        }
    }

    private void notifyAlreadyLoggedIn(){
        synchronized (this){
            for (ConnectionListener listener : listeners.values()){
                listener.onAlreadyLoggedIn();
            }
        }
    }

    private void notifyLoginDetailsReceived(){
        synchronized (this){
            for (ConnectionListener listener : listeners.values()){
                listener.onLoginDetailsReceived();
            }
        }
    }

    /**
     * connectedFlag is set before listeners run, so they can read it through isConnectedFlag.
     */
    public void notifyForcedLogout(){
        synchronized (this){

            connectedFlag = true;

            for (ConnectionListener listener : listeners.values()){
                listener.onForcedLogout();
            }
        }
    }

    /**
     * Channel 1 maps to SSM, 2 to ITS and 3 to middleware; any other value, and a set that has not
     * been opened, gives null.
     */
    public PrintWriter getWriter(byte channel){
        if (channel == 2){
            return itsWriter;
        }
        else if (channel == 1){
            return ssmWriter;
        }
        else if (channel == 3){
            return middlewareWriter;
        }

        return null;
    }

    /**
     * For example getOutputStream((byte) 3) returns middlewareOutput, and (byte) 4 returns null.
     */
    public OutputStream getOutputStream(byte channel){
        if (channel == 2){
            return itsOutput;
        }
        else if (channel == 1){
            return ssmOutput;
        }
        else if (channel == 3){
            return middlewareOutput;
        }

        return null;
    }

    public boolean isConnectedFlag() {
        return connectedFlag;
    }

    public void clearConnectedFlag(){
        this.connectedFlag = false;
    }

    public boolean isSsmConnected(){
        return ssmConnected;
    }

    public boolean isItsConnected(){
        return itsConnected;
    }

    public boolean isMiddlewareConnected(){
        return middlewareConnected;
    }

    /**
     * Stores the session identity and restarts the RequestSender worker. If the account type marks
     * the user as already logged in, only onAlreadyLoggedIn fires; otherwise price and exchange
     * subscriptions are added and a history request is sent, and the login completes in
     * onEvent(StringListResponse) or onEvent(SsmErrorResponse), which remove those subscriptions
     * again.
     */
    @Override
    public void onEvent(ItsVerifyResponse response) {

        authenticated = true;
        SessionState.getInstance().setUserId(response.getAccountId());
        SessionState.getInstance().setClientName(response.getSessionId());
        SessionState.getInstance().setBranchCode(response.getHost());

        // "0" sets logged-in true and "1" sets it false; any other value leaves the previous
        // SessionState value, which the check below then reads.
        if ("0".equals(response.getAccountType())){
            SessionState.getInstance().setLoggedIn(true);
        }
        else if ("1".equals(response.getAccountType())){
            SessionState.getInstance().setLoggedIn(false);
        }

        // Stopping before starting makes the worker start afresh even if it was already running.
        RequestSender.getInstance().stopWorker();
        RequestSender.getInstance().startWorker();

        if (SessionState.getInstance().isLoggedIn()){
            notifyAlreadyLoggedIn();
        }
        else{
            EventHub.getInstance().addPriceListener(channelId, this);
            EventHub.getInstance().addExchangeListener(channelId, this);

            try{
                RequestSender.getInstance().sendHistoryRequest();
            }
            catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(LoginResponse3 response) {

        loginFlag = true;

        SessionState.getInstance().setUserId(response.getAccountId());
        SessionState.getInstance().setClientName(response.getSessionId());
        SessionState.getInstance().setBranchCode(response.getHost());
        SessionState.getInstance().setHost(response.getExtraInfo());

        // Clearing before addAll replaces the codes instead of appending to those of an earlier
        // login.
        SessionState.getInstance().getCodes().clear();
        SessionState.getInstance().getCodes().addAll(response.getServiceIds());

        SessionState.getInstance().setNote(response.getUserName());
        SessionState.getInstance().setLabel(response.getClientIp());

        if ("0".equals(response.getRegion())){
            SessionState.getInstance().setLoggedIn(true);
        }
        else if ("1".equals(response.getRegion())){
            SessionState.getInstance().setLoggedIn(false);
        }

        try{
            // An order cancel for this account, host and session is sent after the SessionState
            // update.
            RequestSender.getInstance().sendOrderCancel(response.getAccountId(), response.getHost(), response.getSessionId());
        }
        catch (LibraryNotLoadedException e){
            e.printStackTrace();
        }

    }

    /**
     * Unlike LoginResponse3, the codes list is only cleared here and not refilled; the login then
     * continues through the history request like the ItsVerifyResponse path.
     */
    @Override
    public void onEvent(AccountDetailsResponse response){

        SessionState.getInstance().setUserId(response.getAccountNo());
        SessionState.getInstance().setClientName(response.getAccountId());
        SessionState.getInstance().setBranchCode(response.getAccountSuffix());

        if ("0".equals(response.getStatus())){
            SessionState.getInstance().setLoggedIn(true);
        }
        else if ("1".equals(response.getStatus())){
            SessionState.getInstance().setLoggedIn(false);
        }

        SessionState.getInstance().setHost(response.getExtraInfo());
        SessionState.getInstance().setPort(response.getCurrency());
        SessionState.getInstance().setProxy(response.getBalance());

        SessionState.getInstance().getCodes().clear();

        EventHub.getInstance().addPriceListener(channelId, this);
        EventHub.getInstance().addExchangeListener(channelId, this);

        try{
            RequestSender.getInstance().sendHistoryRequest();
        }
        catch (LibraryNotLoadedException e){
            e.printStackTrace();
        }

    }

    /**
     * All session flags are dropped for every push, but a forced logout is reported only when both
     * the session id and account id match the current SessionState; both getters must return
     * non-null for the equals calls.
     */
    @Override
    public void onEvent(DisconnectPushMessage message) {

        loginFlag = false;
        authenticated = false;
        itsConnected = false;
        ssmConnected = false;

        if (message.getSessionId().equals(SessionState.getInstance().getClientName()) && message.getAccountId().equals(SessionState.getInstance().getUserId())){
            connectedFlag = true;
            notifyForcedLogout();
        }
    }

    /**
     * On success the encrypted reader takes over middlewareInput from the header reader and the
     * connection counts as open. On failure the stored credentials are cleared and onLoginRejected
     * receives the header's code.
     */
    @Override
    public void onEvent(ResponseHeader header) {
        if (header.isSuccess()){

            try{
                middlewareReader = new EncryptedStreamReader(middlewareInput, (byte) 3);
                middlewareReaderThread = new Thread(middlewareReader);
                middlewareReaderThread.start();
                middlewareConnected = true;
                // The encoded checksum replaces Defaults.emptyBytes and is stored as both the key
                // bytes and the IV bytes of SessionState.
                Defaults.emptyBytes = AlphabetEncoder.encode(header.getChecksum());
                SessionState.getInstance().setKeyBytes(Defaults.emptyBytes);
                SessionState.getInstance().setIvBytes(Defaults.emptyBytes);
                // Outside a reconnect this post triggers the second loginAfterConnect pass, which
                // sends the session check.
                if (!reconnecting){
                    mainHandler.sendEmptyMessage(0);
                }
            }
            catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
        else{
            userId = "";
            password = "";
            token = "";
            extra1 = null;
            pendingUser = null;
            pendingPassword = null;
            extra5 = null;
            extra4 = null;
            notifyLoginRejected(header.getCode());
        }
    }

    @Override
    public void onEvent(LoginResponse2 response) {

        // Market code "1" also marks SessionState dirty before the order cancel, "0" only sends
        // the cancel, and any other value, for example "2", copies the details into SessionState
        // and fires onLoginDetailsReceived; a null market code throws here.
        if (response.getMarketCode().equals("1")){
            SessionState.getInstance().setDirty(true);
            try{
                RequestSender.getInstance().sendOrderCancel(response.getAccountId(), response.getHost(), response.getSessionId());
            } catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
        else if (response.getMarketCode().equals("0")){
            try{
                RequestSender.getInstance().sendOrderCancel(response.getAccountId(), response.getHost(), response.getSessionId());
            }
            catch (LibraryNotLoadedException e){
                e.printStackTrace();
            }
        }
        else{
            SessionState.getInstance().setClientName(response.getSessionId());
            SessionState.getInstance().setUserId(response.getAccountId());
            SessionState.getInstance().setBranchCode(response.getHost());
            SessionState.getInstance().setAccountNo(response.getAccountType());
            SessionState.getInstance().setServerName(response.getMarketCode());
            SessionState.getInstance().setRegion(response.getClientName());
            SessionState.getInstance().setAppVersion(response.getBranch());
            SessionState.getInstance().setSessionKey(String.valueOf(response.isTradeEnabled()));
            SessionState.getInstance().setLocale(String.valueOf(response.isFirstLogin()));
            SessionState.getInstance().setMemo(response.getTerms());

            notifyLoginDetailsReceived();
        }
    }

    @Override
    public void onEvent(ServerConfigResponse response) {
        // Used after the transaction check sent by mainHandler when RSA field encryption is on.
        loginAfterConnect();
    }

    @Override
    public void onEvent(StringListResponse response) {
        // Removes the subscriptions added by the ItsVerifyResponse and AccountDetailsResponse
        // paths before login completes.
        EventHub.getInstance().removePriceListener(channelId);
        EventHub.getInstance().removeExchangeListener(channelId);

        SessionState.getInstance().setErrors(response.getItems());

        notifyLoginCompleted();
    }

    @Override
    public void onEvent(SsmErrorResponse response) {
        EventHub.getInstance().removePriceListener(channelId);
        EventHub.getInstance().removeExchangeListener(channelId);

        // Errors are set to null here, whereas the list path stores the received items.
        SessionState.getInstance().setErrors(null);

        notifyLoginCompleted();
    }

    @Override
    public void onEvent(ClientCodeResponse response) {

        // Ends the session-check path: the margin subscription added in loginAfterConnect is
        // removed, and useMiddlewareLogin is cleared so a later connect without a new login call
        // does not send another session check.
        EventHub.getInstance().removeMarginListener(channelId);

        useMiddlewareLogin = false;
        RequestSender.getInstance().startWorker();

        notifyClientCodeReceived();

    }

}
