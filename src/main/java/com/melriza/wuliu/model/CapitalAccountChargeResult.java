/*
 * Holds a payment log reply, one level deeper than most: result holds a results list of entries,
 * each with a type name, an amount and a creation time; CapitalAccountSaleResult reuses the shape.
 */
package com.melriza.wuliu.model;

import java.util.List;

public class CapitalAccountChargeResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {

            private String typeName;
            /**
             * Boxed, so an entry without an amount reads null.
             */
            private Double amount;
            private String createTime;

            public String getTypeName() {
                return typeName;
            }

            public Double getAmount() {
                return amount;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
