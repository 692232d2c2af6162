/*
 * Pairs an int status code with one nested Integer count that stays null when unset.
 */
package com.melriza.wuliu.model;

public class ExceptionResult {


    public int statusCode;
    public ResultBean result;


    public static class ResultBean {

        public Integer totalExceptionTransCount;

    }

}
