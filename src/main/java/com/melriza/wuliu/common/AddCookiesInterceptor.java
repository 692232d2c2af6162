/*
 * An OkHttp interceptor that copies the cookie saved in shared preferences under
 * "elion_user_cookie" into each outgoing request.
 */
package com.melriza.wuliu.common;

import com.melriza.wuliu.RangerContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AddCookiesInterceptor implements Interceptor {

    private String cookie;

    @Override
    public Response intercept(Chain chain) throws IOException {
        if(RangerContext.getInstance()!=null){
            // The cookie is read on every request, so a newly saved value applies at once. A
            // missing key yields the literal "default". With no context, the value from the
            // previous call is reused.
            cookie = RangerContext.getInstance().getSharedPreferences().getString("elion_user_cookie", "default");
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().header("Cookie", cookie);
        // header() replaces any existing Cookie header, and the rebuilt request keeps the original
        // method and body.
        return chain.proceed(builder.method(request.method(), request.body()).build());
    }
}
