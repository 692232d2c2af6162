/*
 * Holds a statusCode and a list of banks, each a name and a number as strings; ResultBean is
 * Serializable so one entry can be passed whole through a Serializable channel such as an Intent
 * extra.
 */
package com.melriza.wuliu.model.pay;

import java.io.Serializable;
import java.util.List;

public class SearchBankListResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {

        private String bankname;
        private String bankno;

        public String getBankname() {
            return bankname;
        }

        public String getBankno() {
            return bankno;
        }
    }
}
