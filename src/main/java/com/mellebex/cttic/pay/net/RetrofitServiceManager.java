/*
 * Holds the app's single Retrofit instance, built lazily on the first getInstance call. It uses an
 * OkHttp client, an RxJava2 call adapter and the envelope-checking Gson converter. Callers get
 * service proxies from createService, and all of them share one client, one set of timeouts and
 * one base URL.
 */
package com.mellebex.cttic.pay.net;

import android.Manifest;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitServiceManager {

    /**
     * Evaluated once when this class loads, so a permission granted later does not change it.
     */
    public static boolean hasPhonePermission = PermissionUtils.isGranted(new String[]{Manifest.permission.READ_PHONE_STATE});

    private String TAG = "RetrofitServiceManager";
    private Retrofit retrofit;
    private OkHttpClient.Builder clientBuilder;

    private OkHttpClient buildClient() {
        clientBuilder = new OkHttpClient.Builder();
        // A connect may take up to 12 seconds; each read and each write waits at most 6 seconds.
        clientBuilder.connectTimeout(12, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(6, TimeUnit.SECONDS);
        clientBuilder.readTimeout(6, TimeUnit.SECONDS);
        return clientBuilder.build();
    }

    private RetrofitServiceManager() {
        retrofit = new Retrofit.Builder()
                .client(buildClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .baseUrl(ApiConfig.baseUrl)
                .build();

    }

    public static RetrofitServiceManager getInstance() {
        return RetrofitServiceManager.RetrofitHolder.instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private static class RetrofitHolder {
        private static final RetrofitServiceManager instance = new RetrofitServiceManager();
    }
}
