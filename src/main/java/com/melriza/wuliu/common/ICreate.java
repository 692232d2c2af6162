package com.melriza.wuliu.common;

/**
 * Returns a raw IBuilder, so the service type is left unchecked.
 */
public interface ICreate {
    IBuilder getRetrofit();
}
