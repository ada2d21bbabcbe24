/*
 * Lazily creates one Retrofit client and exposes its ApiService; synchronized getInstance builds
 * it only once.
 */
package com.zaldetec.babyvaccines.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the ApiService once. The server address comes from the system property api.base.url.
 */
public class ApiRetrofit {
    private static ApiRetrofit apiRetrofit;
    private ApiService apiService;

    private ApiRetrofit() {
        // The base address is read once, when the instance is built, so setting api.base.url later
        // has no effect; Retrofit requires the address to end in "/". Scalars is registered before
        // Gson, and Retrofit picks the first converter that accepts a type, so String bodies stay
        // raw text while other types go through Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.vendor.example/"))
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            apiRetrofit = new ApiRetrofit();
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
