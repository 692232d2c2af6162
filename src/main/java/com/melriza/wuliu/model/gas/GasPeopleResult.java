/*
 * Holds a statusCode and a list of id and userName pairs; the int id reads 0 when the reply omits
 * it.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasPeopleResult {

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
        private String userName;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }
    }
}
