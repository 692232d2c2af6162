/*
 * Holds a list of sale records under a success flag, each naming the station by id, the company,
 * the amount, the time and an evaluation id.
 */
package com.melriza.wuliu.model.deprecated;

import java.util.List;

public class GasSaleResult {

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

            private Integer id;
            private Integer ogStationId;
            private String corpName;
            private Double amount;
            /**
             * Kept as text; nothing here parses it into a date.
             */
            private String createTime;
            /**
             * Boxed, so a record whose reply carries no evaluation id reads null rather than 0,
             * which lets callers tell the two cases apart.
             */
            private Integer evaluationId;

            public Integer getId() {
                return id;
            }

            public Integer getOgStationId() {
                return ogStationId;
            }

            public String getCorpName() {
                return corpName;
            }

            public Double getAmount() {
                return amount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Integer getEvaluationId() {
                return evaluationId;
            }
        }
    }
}
