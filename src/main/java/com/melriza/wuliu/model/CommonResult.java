/*
 * Holds a plain reply with a status code and a message text.
 */
package com.melriza.wuliu.model;

public class CommonResult {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
