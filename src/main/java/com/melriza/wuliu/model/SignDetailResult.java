/*
 * Pairs a message and a plain string result with an int status code.
 */
package com.melriza.wuliu.model;

public class SignDetailResult {

    public String message;
    public String result;
    public int statusCode;
}
