package com.evvevik.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class CertUtils {

	public static void verifyServerCertificate(SSLSocket sslSocket, X509Certificate caCertificate, boolean isVerifyExpiry) throws CertificateExpiredException, CertificateNotYetValidException, SSLPeerUnverifiedException, UnknownHostException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, SSLException, IOException {
		sslSocket.setUseClientMode(true);
		sslSocket.startHandshake();

		SSLSession session = sslSocket.getSession();
		if (session == null) throw new SSLException("Cannot verify SSL socket without session");

		String hostName = session.getPeerHost();
		try {
			InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			throw new UnknownHostException("Could not resolve SSL sessions");
		}

		X509Certificate[] peerCertificates = (X509Certificate[]) session.getPeerCertificates();
		boolean certVerified = false;
		/* If peer certificates are not found */
		if (peerCertificates == null || peerCertificates.length == 0) throw new SSLPeerUnverifiedException("No server certificates found!");
		String certCn = CertUtils.extractCommonName(peerCertificates[0].getSubjectDN().getName());
		if (!hostName.equalsIgnoreCase(certCn)) throw new SSLPeerUnverifiedException("Invalid Hostname");

		if (peerCertificates.length > 1) {
			/** Verify the certificate in the chain that is the CA */
			for (int i = 1; i < peerCertificates.length; i++) {
				if (CertUtils.isCaCertificate(peerCertificates[i])) {
					/** Check that the subject CN of the CA cert in the chain matches the CA cert from our storage */
					if (CertUtils.isSameSubject(peerCertificates[i], caCertificate)) {
						/** Check that the issuer of the leaf certificate is the CA in our storage */
						CertUtils.checkIssuer(peerCertificates[0], caCertificate);
						/** Signature verification with the public key of the CA */
						CertUtils.verifySignature(peerCertificates[0], caCertificate);
						certVerified = true;
						break;
					} else {
						throw new CertificateException("This CA is not trusted in this application");
					}
				}
			}
			if (!certVerified) {
				throw new CertificateException("No CA certificate in the certificate chain");
			}
		} else if (peerCertificates.length == 1) {
			/** If using single certificate, it should be a CA and its subject CN should match the stored CA cert */
			if (CertUtils.isCaCertificate(peerCertificates[0])) {
				/** Check that the subject CN of the certificate matches the CA cert from our storage */
				if (CertUtils.isSameSubject(peerCertificates[0], caCertificate)) {
					/** Check that the issuer of the cert is the CA in our storage */
					CertUtils.checkIssuer(peerCertificates[0], caCertificate);
					/** Signature verification with the public key of the CA */
					CertUtils.verifySignature(peerCertificates[0], caCertificate);
					certVerified = true;
				} else {
					throw new CertificateException("This CA is not trusted in this application");
				}
			} else {
				throw new CertificateException("No CA certificate in the certificate chain");
			}
		} else {
			throw new CertificateException("No CA certificate in the certificate chain");
		}

		/** Expiry verification */
		Date notBefore = peerCertificates[0].getNotBefore();
		if (isVerifyExpiry) CertUtils.checkNotExpired(peerCertificates[0]);
	}

	/** Checks whether the certificate is marked as a CA in its basic constraints */
	private static boolean isCaCertificate(X509Certificate certificate) throws IOException, CertificateParsingException {
		/** If the certificate has no basic constraints (OID 2.5.29.19), then it's not a CA */
		if (certificate.getExtensionValue("2.5.29.19") == null) {
			return false;
		}

		ASN1Primitive basicConstraints = X509ExtensionUtil.fromExtensionValue(certificate.getExtensionValue("2.5.29.19"));
		if (basicConstraints == null) {
			return false;
		}

		/** Return the CA attribute of the basic constraints */
		return BasicConstraints.getInstance(basicConstraints).isCA();
	}

	private static void checkIssuer(X509Certificate certificate, X509Certificate issuerCertificate) throws CertificateException {
		String certificateIssuer = extractCommonName(certificate.getIssuerDN().getName());
		String caSubject = extractCommonName(issuerCertificate.getSubjectDN().getName());
		if (!certificateIssuer.equals(caSubject)) throw new CertificateException("This is not a valid certificate from our CA");
	}

	private static boolean isSameSubject(X509Certificate certificate, X509Certificate issuerCertificate) {
		String certificateSubject = extractCommonName(certificate.getSubjectDN().getName());
		String caSubject = extractCommonName(issuerCertificate.getSubjectDN().getName());
		return (certificateSubject.equals(caSubject));
	}

	private static void verifySignature(X509Certificate certificate, X509Certificate issuerCertificate) throws InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		PublicKey publicKey = issuerCertificate.getPublicKey();
		certificate.verify(publicKey);
	}

	private static void checkNotExpired(X509Certificate certificate)
			throws CertificateExpiredException, CertificateNotYetValidException {
		certificate.checkValidity();
	}

	private static String extractCommonName(String subjectDn) {
		int i = subjectDn.indexOf("CN=");
		if (i == -1) {
			return (null);
		}

        /* get the remaining DN without CN= */
		subjectDn = subjectDn.substring(i + 3);
		char[] dnChars = subjectDn.toCharArray();
		/** finds end of the attribute value at the first unescaped comma */
		int index;
		for (index = 0; index < dnChars.length; index++) {
			if (dnChars[index] == ',' && index > 0 && dnChars[index-1] != '\\') break;
		}
		return (subjectDn.substring(0, index));
	}
	
	public static X509Certificate loadCertificate(Context context, String certFileName) throws CertificateException, IOException {
		AssetManager assetManager = context.getResources().getAssets();
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream in = assetManager.open(certFileName);
		X509Certificate cert;
		try {
			cert = (X509Certificate) cf.generateCertificate(in);
		} finally {
			in.close();
		}
		return cert;
	}
		
	public static String getSignatureHash(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
		    if (signatures.length == 0) {
		        return (null);
		    } else {
		    	Signature signature = signatures[0];
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        return (Base64.encodeToString(md.digest(), Base64.DEFAULT));
		    }
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return (null);
	}
}
