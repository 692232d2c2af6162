/*
 * Builds a RetrofitService on Retrofit's default OkHttp client. Unlike the cookie builder, it adds
 * no Cookie header and keeps the default timeouts.
 */
package com.melriza.wuliu.common;

import com.melriza.wuliu.RetrofitService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitBuilder<T> implements IBuilder<T> {

    @Override
    public T createRetrofitService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wuliu.host", "https://api.freight.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The cast is unchecked; the result is always a RetrofitService, whatever T is.
        return (T) retrofit.create(RetrofitService.class);
    }
}
