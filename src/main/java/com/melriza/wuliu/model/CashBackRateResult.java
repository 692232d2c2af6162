/*
 * Holds a reply whose result is a single rate number, 0.0 when absent.
 */
package com.melriza.wuliu.model;

public class CashBackRateResult {

    private int statusCode;
    private double result;

    public int getStatusCode() {
        return statusCode;
    }

    public double getResult() {
        return result;
    }
}
