/*
 * A single bank as an int id and a name, not wrapped in a status.
 */
package com.melriza.wuliu.model.pay;

public class BankListResult {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
