package com.evvevik.ebroker.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Connection settings of the EBroker trading servers: the SSM and ITS sockets, or the middleware
 * socket that carries both, and how their traffic is protected. The addresses are those of the
 * trading servers this build talks to (the loopback stand-in here).
 */
public class Configuration {

	public String SSM_SERVER_IP = "127.0.0.1";
	public int SSM_SERVER_PORT = 18610;
	public String ITS_SERVER_IP = "127.0.0.1";
	public int ITS_SERVER_PORT = 18611;
	public String MIDDLEWARE_IP = "127.0.0.1";
	public int MIDDLEWARE_PORT = 18612;
	public boolean USE_MIDDLEWARE = false;

	public boolean ENABLE_SSL = false;
	public String CA_CERT_NAME = null;
	public boolean FORCE_CERT_VERIFICATION = true;
	public String[] ENABLED_SSL_PROTOCOLS = null;
	public int MSG_BUFFER_SIZE = 10240;
	public int SOCKET_CONNECTION_TIMEOUT = 30000;

	public boolean ENABLE_BLOWFISH = false;
	public boolean USE_CBC_MODE = false;
	public byte[] MIDDLEWARE_ENCRYPTION_KEY = "EBROKERMIDDLEWARE".getBytes();
	public int MIDDLEWARE_AUTH_METHOD = 1;

	/**
	 * With this on, the listed fields of each service are sent RSA-encrypted.
	 */
	public boolean ENABLE_RSA_FIELD_ENCRYPT = false;
	public static final HashMap<String, ArrayList<Integer>> FIELD_ENCRYPT_MAPPING = new HashMap<String, ArrayList<Integer>>();

	public String OPERATOR_FLAG = "I";
	public long SSM_SESSION_VERIFY_DELAY = 1000L;

	/**
	 * 2 is production, where no debug logging is done.
	 */
	private byte environment = 2;

	public byte getEnvironment() {
		return environment;
	}
}
