package com.melriza.wuliu.common;

import com.melriza.wuliu.RetrofitService;

/**
 * Gives the builder of the app's RetrofitService.
 */
public interface ICreate {
    IBuilder<RetrofitService> getRetrofit();
}
