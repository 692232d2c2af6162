/*
 * Supplies the builder for services that send no stored cookie.
 */
package com.melriza.wuliu.common;

import com.melriza.wuliu.RetrofitService;

public class RetrofitFactory implements ICreate {

    @Override
    public IBuilder<RetrofitService> getRetrofit() {
        return new RetrofitBuilder();
    }
}
