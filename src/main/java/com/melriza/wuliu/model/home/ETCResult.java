/*
 * Holds a statusCode and a result whose applyState is a primitive int, so a missing state reads 0,
 * outside the 100 to 103 range, next to a message string.
 */
package com.melriza.wuliu.model.home;

public class ETCResult {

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
         * 100 to 103.
         */
        private int applyState;
        private String showMessage;

        public int getApplyState() {
            return applyState;
        }

        public String getShowMessage() {
            return showMessage;
        }
    }
}
