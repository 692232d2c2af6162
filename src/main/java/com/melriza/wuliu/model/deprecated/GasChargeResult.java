/*
 * Holds a list of charge records under a success flag; each record pairs an amount with its cash
 * back and a time kept as the server's string.
 */
package com.melriza.wuliu.model.deprecated;

import java.util.List;

public class GasChargeResult {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private Double amount;
            /**
             * Boxed like amount, so either value can be null when the reply omits it.
             */
            private Double cashBack;
            private String createTime;

            public Double getAmount() {
                return amount;
            }

            public Double getCashBack() {
                return cashBack;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
