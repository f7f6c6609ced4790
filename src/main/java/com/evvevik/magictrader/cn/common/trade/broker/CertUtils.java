package com.evvevik.magictrader.cn.common.trade.broker;

import android.content.Context;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Loads the root certificates BOCI's server is checked against from the app's assets.
 */
public final class CertUtils {

	private CertUtils() {
	}

	/**
	 * Reads one X.509 certificate (DER or PEM) from assets/fileName. Throws when the file is
	 * missing or is not a certificate.
	 */
	public static X509Certificate loadCertificate(Context context, String fileName) throws Exception {
		InputStream in = context.getAssets().open(fileName);
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			in.close();
		}
	}
}
