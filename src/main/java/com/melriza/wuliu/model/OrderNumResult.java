/*
 * Holds two order counts from a reply that carries no status code; both counts read 0 when absent.
 */
package com.melriza.wuliu.model;

public class OrderNumResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int toBeShippedNum;
        private int receivablesTransNum;

        public int getToBeShippedNum() {
            return toBeShippedNum;
        }

        public int getReceivablesTransNum() {
            return receivablesTransNum;
        }
    }
}
