/*
 * Builds TLS settings for OkHttp or for raw sockets. getSocketFactory and setCertificate both load
 * the server.cer asset into an empty in-memory key store and derive trust managers whose only
 * anchor is that certificate. setTrustAllCertificate instead uses the platform's default trust
 * store. Every method catches any exception and prints it, so on failure the caller gets null or
 * an unchanged builder rather than an error.
 */
package com.mellebex.cttic.pay.utils;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SSLUtils {

    /**
     * Returns null if the asset is missing, the certificate does not parse, or any other step
     * throws, so callers must handle a null factory.
     */
    public static SSLSocketFactory getSocketFactory(Context mContext) {

        SSLSocketFactory socketFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // load(null) initialises an empty key store; setCertificateEntry throws on an
            // uninitialised one.
            keyStore.load(null);

            InputStream certificate = mContext.getAssets().open("server.cer");

            // Any alias works here because TrustManagerFactory reads every certificate entry in
            // the store.
            keyStore.setCertificateEntry("0", certificateFactory.generateCertificate(certificate));

            if (certificate != null) {
                certificate.close();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init(keyStore);

            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            socketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketFactory;
    }


    //设置使用系统默认信任的https证书
    public static void setTrustAllCertificate(OkHttpClient.Builder builder) {
        try {
            // setup SSLSocketFactory
            SSLContext sc = SSLContext.getInstance("TLS");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, so no
            // certificate from the app's assets is added.
            tmf.init((KeyStore) null);
            X509TrustManager tm = null;
            // Takes the first X509TrustManager; if there is none, the builder is left untouched
            // and OkHttp keeps its default TLS setup.
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    tm = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (tm == null) {
                return;
            }
            sc.init(null, new TrustManager[]{tm}, new SecureRandom());

            builder.sslSocketFactory(sc.getSocketFactory(), tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCertificate(Context mContext, OkHttpClient.Builder builder) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream in = mContext.getAssets().open("server.cer");
            Certificate ca = cf.generateCertificate(in);
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(null, null);
            keystore.setCertificateEntry("ca", ca);
            in.close();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keystore);
            final TrustManager[] trustManagers = tmf.getTrustManagers();


            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Casts the first trust manager to X509TrustManager as OkHttp's builder requires; if
            // that cast fails, the exception is caught and the builder keeps its previous
            // settings.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
