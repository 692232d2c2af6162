/*
 * Holds a statusCode and a result with two boxed balances, oilAmount and availableAmount, each
 * null when the reply omits it.
 */
package com.melriza.wuliu.model.login;

public class AccountInfoResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private Double oilAmount;
        private Double availableAmount;

        public Double getOilAmount() {
            return oilAmount;
        }

        public Double getAvailableAmount() {
            return availableAmount;
        }
    }
}
