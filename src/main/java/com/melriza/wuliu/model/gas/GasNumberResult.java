/*
 * Holds a statusCode and a list of id and name pairs; a missing id reads 0 because it is a
 * primitive int.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasNumberResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
