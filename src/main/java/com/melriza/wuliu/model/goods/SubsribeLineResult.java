package com.melriza.wuliu.model.goods;

import java.util.List;

public class SubsribeLineResult {

    private int statusCode;
    private List<ResultsBean> results;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private int id;
        private Integer fromdqid1;
        /**
         * int, so a route without a second level reads 0, which the caller turns into null.
         */
        private int fromdqid2;
        private Integer todqid1;
        /**
         * int for the same reason as fromdqid2.
         */
        private int todqid2;
        private String t1;

        public int getId() {
            return id;
        }

        public Integer getFromdqid1() {
            return fromdqid1;
        }

        public int getFromdqid2() {
            return fromdqid2;
        }

        public Integer getTodqid1() {
            return todqid1;
        }

        public int getTodqid2() {
            return todqid2;
        }

        public String getT1() {
            return t1;
        }
    }
}
