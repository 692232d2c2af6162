package com.melriza.wuliu.model;

public class CommonFileResult {

    private int statusCode;
    /**
     * Relative path of the uploaded file.
     */
    private String result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
