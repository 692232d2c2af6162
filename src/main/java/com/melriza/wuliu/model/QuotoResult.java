/*
 * Holds a reply with three optional whole numbers: times, canOrder and automaticAudit.
 */
package com.melriza.wuliu.model;

public class QuotoResult {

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
         * All three are boxed and read null when missing, so check before unboxing.
         */
        private Integer times;
        private Integer canOrder;
        private Integer automaticAudit;

        public Integer getTimes() {
            return times;
        }

        public Integer getCanOrder() {
            return canOrder;
        }

        public Integer getAutomaticAudit() {
            return automaticAudit;
        }
    }
}
