/*
 * Builds a RetrofitService whose OkHttp client uses 120-second connect, write and read timeouts
 * and adds the saved cookie to every request.
 */
package com.melriza.wuliu.common;

import com.melriza.wuliu.RetrofitService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitAddCookieBuilder<T> implements IBuilder<T> {


    @Override
    public T createRetrofitService() {
        //创建okhttp
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(120L, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(120L, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(120L, TimeUnit.SECONDS);

        // The interceptor is created once per client, so each built service reads the cookie
        // through its own interceptor.
        okHttpBuilder.addInterceptor(new AddCookiesInterceptor());
        OkHttpClient mOkHttpClient = okHttpBuilder.build();

        // The base URL comes from the wuliu.host system property, with the shown URL as the
        // fallback; Gson converts request and response bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wuliu.host", "https://api.freight.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        // The cast is unchecked: whatever T is, the object is always a RetrofitService, and each
        // call builds a new client.
        return (T) retrofit.create(RetrofitService.class);
    }
}
