/*
 * Holds a statusCode and a result with a pay-password flag and a car number; a reply without the
 * flag reads 0, the same as having no pay password.
 */
package com.melriza.wuliu.model.gas;

public class UserDriverResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * 0 means no pay password yet.
         */
        private int haveSafePass;
        private String carno;

        public int getHaveSafePass() {
            return haveSafePass;
        }

        public String getCarno() {
            return carno;
        }
    }
}
