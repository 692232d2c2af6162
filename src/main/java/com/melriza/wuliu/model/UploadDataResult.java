package com.melriza.wuliu.model;

public class UploadDataResult {

    private int statusCode;
    private String result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
