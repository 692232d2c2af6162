package com.melriza.wuliu.common;

public class RetrofitAddCookieFactory implements ICreate {

    @Override
    public IBuilder getRetrofit() {
        // Returns a new builder on each call, and its services send the stored cookie.
        return new RetrofitAddCookieBuilder();
    }
}
