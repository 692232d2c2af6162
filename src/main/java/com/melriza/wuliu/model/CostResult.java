package com.melriza.wuliu.model;

public class CostResult {

    private int statusCode;
    /**
     * The freight total, kept as the server writes it.
     */
    private String result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
