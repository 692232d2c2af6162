/*
 * Builds and returns a Retrofit service instance typed as T.
 */
package com.melriza.wuliu.common;

public interface IBuilder<T> {

    T createRetrofitService();
}
