/*
 * Builds a TLS SSLContext whose trust managers accept only server chains anchored in the given
 * certificates, which are held in an in-memory key store of the platform default type.
 */
package com.evvevik.security.util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CertificateTrust {
	
	public static final SSLContext createTrustContext(ArrayList<X509Certificate> trustedCerts) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		for (int i = 0; i < trustedCerts.size(); i++) {
			// Index-based aliases ca_0, ca_1 and so on keep entries from overwriting each other;
			// an empty list gives a store with no trust anchors.
			ks.setCertificateEntry("ca_" + i, trustedCerts.get(i));
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext sc = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered; a null SecureRandom selects the
		// default source.
		sc.init(null, tmf.getTrustManagers(), null);
		return sc;
	}
}
