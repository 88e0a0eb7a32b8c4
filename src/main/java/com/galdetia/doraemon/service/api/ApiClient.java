/*
 * Keeps one static Retrofit configured with OkHttp timeouts from AppConfig, a Gson converter and a
 * main-thread callback executor. Callers must call init() before using retrofit, as
 * PassCardDetailFragment does.
 */
package com.galdetia.doraemon.service.api;

import android.os.Handler;
import android.os.Looper;

import com.galdetia.doraemon.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit for the club server. Callbacks run on the main looper.
 */
public class ApiClient {
    public static Retrofit retrofit;

    /**
     * Builds retrofit on first use, and again only when AppConfig.baseUrl has changed.
     */
    public static void init() {
        // Retrofit requires a base URL that ends in a slash. The slash also makes the comparison
        // below match the string that baseUrl() returns.
        String baseUrl = AppConfig.baseUrl + "/";
        if (retrofit != null && retrofit.baseUrl().toString().equals(baseUrl))
            return;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(AppConfig.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(AppConfig.readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
