/*
 * A plain pair of an int code and an isSelect flag, which read 0 and false until set.
 */
package com.melriza.wuliu.model;

public class GasSelectResult {

    public int code;
    public boolean isSelect;
}
