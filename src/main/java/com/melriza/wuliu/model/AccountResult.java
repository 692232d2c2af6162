/*
 * Holds an account summary reply: a status code and one result object of counts and amounts.
 */
package com.melriza.wuliu.model;

public class AccountResult {

    /**
     * statusCode is an int, so a missing code reads 0.
     */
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
         * int, so a reply without it reads 0 (not 1) instead of throwing on the == 1 test.
         */
        private int pullFlag;
        /**
         * Boxed fields stay null when the reply leaves them out, so callers must check them before
         * unboxing.
         */
        private Integer messageNum;
        private Integer ordern;
        private Integer regTime;
        private Double totalAmount;
        private Double oilAmount;

        public int getPullFlag() {
            return pullFlag;
        }

        public Integer getMessageNum() {
            return messageNum;
        }

        public Integer getOrdern() {
            return ordern;
        }

        public Integer getRegTime() {
            return regTime;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public Double getOilAmount() {
            return oilAmount;
        }
    }
}
