package com.evvevik.ayers2.config;

/**
 * Connection settings of the Ayers trading gateway: its address, the TLS and Blowfish options of
 * the socket and the heartbeat intervals. The address is that of the gateway this build talks to
 * (the loopback stand-in here).
 */
public class Configuration {

	public String IP = "127.0.0.1";
	public int PORT = 18620;
	public int SOCKET_CONNECTION_TIMEOUT = 30000;

	public boolean ENABLE_SSL = false;
	public String CA_CERT_NAME = null;
	public boolean FORCE_CERT_VERIFICATION = true;
	public String[] ENABLED_SSL_PROTOCOLS = null;
	public int MSG_BUFFER_SIZE = 10240;

	public boolean ENABLE_BLOWFISH = false;
	public String ENCRYPTION_KEY = "AYERSGATEWAY";

	/**
	 * Login as a user (user_auth) rather than as a client (client_auth).
	 */
	public boolean USE_USER_AUTH_LOGIN = false;
	public long EG_HEARTBEAT_FREQUENCY = 30L;
	public long KEEP_ALIVE_HEARTBEAT_FREQUENCY = 60L;
	/** Channel codes (trading.codes.ChannelType) of order placing and of order enquiries. */
	public String TRADE_CHANNEL = "M";
	public String ENQUIRY_CHANNEL = "";

	/**
	 * 2 is production, where no debug logging is done.
	 */
	private byte environment = 2;

	public byte getEnvironment() {
		return environment;
	}
}
