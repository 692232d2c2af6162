package com.melriza.wuliu.model.carmanage;

public class EmployAddResult {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
