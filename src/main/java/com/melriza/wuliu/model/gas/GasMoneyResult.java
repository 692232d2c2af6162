/*
 * Holds a statusCode and a result whose money is a boxed Double, null when the reply omits it.
 */
package com.melriza.wuliu.model.gas;

public class GasMoneyResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private Double money;

        public Double getMoney() {
            return money;
        }
    }
}
