/*
 * Supplies the builder whose services send the stored cookie with each request.
 */
package com.melriza.wuliu.common;

import com.melriza.wuliu.RetrofitService;

public class RetrofitAddCookieFactory implements ICreate {

    @Override
    public IBuilder<RetrofitService> getRetrofit() {
        return new RetrofitAddCookieBuilder();
    }
}
