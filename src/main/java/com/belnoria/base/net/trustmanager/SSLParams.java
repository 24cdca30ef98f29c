/*
 * Builds shared TLS settings once, in a static initialiser, and exposes them as public static
 * fields: a trust manager, a socket factory and a hostname verifier. The trust manager delegates
 * every check to the platform's default X509 trust manager. The socket factory comes from a TLS
 * SSLContext initialised with that trust manager. If context setup throws, the error is logged and
 * the factory field stays null.
 */
package com.belnoria.base.net.trustmanager;

import android.annotation.SuppressLint;

import com.belnoria.base.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLParams {

    public static X509TrustManager trustManager;

    public static SSLSocketFactory sslSocketFactory;

    public static HostnameVerifier hostnameVerifier;

    static {
        trustManager = new HttpsTrustManager();
        // Must run after trustManager is assigned, because createSSLSocketFactory passes that
        // field into the context.
        sslSocketFactory = createSSLSocketFactory();
        hostnameVerifier = new TrustAllHostnameVerifier();
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return sSLSocketFactory;
    }

    /**
     * Delegates to the platform default hostname verifier, so it accepts exactly the hosts that
     * verifier accepts.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    public static class HttpsTrustManager implements X509TrustManager {

        /**
         * Resolved once per instance. It is null if the factory throws or returns no
         * X509TrustManager.
         */
        private final X509TrustManager mDefaultTrustManager = findDefaultTrustManager();

        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                Logger.printStackTrace(e);
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // With no delegate, client and server checks fail with CertificateException instead of
            // passing.
            if (mDefaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            mDefaultTrustManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (mDefaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            mDefaultTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array instead of null when there is no delegate.
            if (mDefaultTrustManager == null) {
                return new X509Certificate[0];
            }
            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }
}
