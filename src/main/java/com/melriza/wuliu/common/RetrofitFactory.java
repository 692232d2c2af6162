package com.melriza.wuliu.common;

public class RetrofitFactory implements ICreate {

    @Override
    public IBuilder getRetrofit() {
        // Returns a new builder whose services send no stored cookie.
        return new RetrofitBuilder();
    }
}
