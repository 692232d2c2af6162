/*
 * Holds a contract list reply; unlike most replies here the list sits at top level under results,
 * not result.
 */
package com.melriza.wuliu.model;

import java.util.List;

public class ContractListResult {

    private int statusCode;
    private List<ResultsBean> results;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        /**
         * id is an int, so a missing id reads 0.
         */
        private int id;
        private String contractfile;
        /**
         * File fields are strings as sent; contractfile2 and resultContractPath stay null when the
         * reply omits them.
         */
        private String contractfile2;
        private String resultContractPath;
        /**
         * 101, 102 or 103.
         */
        private int signType;
        private String contractNo;
        /**
         * Kept as text as sent; no date parsing happens here.
         */
        private String createTimeForZm;

        public int getId() {
            return id;
        }

        public String getContractfile() {
            return contractfile;
        }

        public String getContractfile2() {
            return contractfile2;
        }

        public String getResultContractPath() {
            return resultContractPath;
        }

        public int getSignType() {
            return signType;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getCreateTimeForZm() {
            return createTimeForZm;
        }
    }
}
