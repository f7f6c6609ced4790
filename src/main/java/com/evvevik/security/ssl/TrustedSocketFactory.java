/*
 * Opens a TLS client socket that trusts only one CA certificate, which CertUtils loads from the
 * app's assets. The SSL context is built from an in-memory key store holding just that
 * certificate, and the socket is limited to the single protocol version requested. When
 * isVerifySSL is set, CertUtils.verifyServerCertificate runs a handshake and adds its own host
 * name, chain and optional expiry checks. The singleton holds no state.
 */
package com.evvevik.security.ssl;

import android.content.Context;

import com.evvevik.security.util.CertUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TrustedSocketFactory {

	private static TrustedSocketFactory INSTANCE = new TrustedSocketFactory();

	public static TrustedSocketFactory getInstance() {
		return INSTANCE;
	}

	private TrustedSocketFactory() { }

	public SSLSocket connectTrustedSocket(String hostName, int port, int connectionTimeoutMillis, Context context, String certFileName, String protocolVersion, boolean isVerifySSL, boolean checkVal) throws SSLPeerUnverifiedException, SSLException, IOException, IllegalArgumentException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, KeyStoreException, KeyManagementException {
		// Create a trust manager factory
		X509Certificate caCert = CertUtils.loadCertificate(context, certFileName);
		KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream creates an empty store; setCertificateEntry throws
		// KeyStoreException on a store that was never loaded.
		caKeyStore.load(null, null);
		caKeyStore.setCertificateEntry("ca", caCert);		
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(caKeyStore);

		// Create an SSL context that uses the created trust manager
		SSLContext sslcontext = SSLContext.getInstance(protocolVersion);
		sslcontext.init(null, tmf.getTrustManagers(), null);

		// Create a socket from the SSL context that trusts only our CA
		SSLSocketFactory trustedFactory = sslcontext.getSocketFactory();
		// createSocket() with no arguments returns an unconnected socket, so the connect below can
		// be bounded by connectionTimeoutMillis.
		SSLSocket trustedSocket = (SSLSocket) trustedFactory.createSocket();
		trustedSocket.setEnabledProtocols(new String[] { protocolVersion });

		// Connect to the trusted socket
		boolean connected = false;
		try {
			trustedSocket.connect(new InetSocketAddress(hostName, port), connectionTimeoutMillis);
			// A value of 0 makes later reads block without limit; the timeout only bounds
			// connecting.
			trustedSocket.setSoTimeout(0);

			if (isVerifySSL) {
				// checkVal is passed as the expiry flag, so validity dates are checked only when
				// both booleans are true.
				CertUtils.verifyServerCertificate(trustedSocket, caCert, checkVal);
			}
			connected = true;
		} finally {
			// Any exception from connecting or verifying leaves connected false, so the socket is
			// closed before the exception propagates; a failure to close is swallowed so it does
			// not hide the original exception.
			if (!connected) {
				try {
					trustedSocket.close();
				} catch (IOException ignored) {
				}
			}
		}

		return trustedSocket;
	}
}
