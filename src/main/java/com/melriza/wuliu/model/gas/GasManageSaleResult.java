/*
 * Holds a statusCode and a result wrapper whose results list carries card-holder entries like
 * GasManageInfoResult's but without parent name or creation time, so readers go through
 * getResult().getResults().
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasManageSaleResult {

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
         * Null when the reply has no list; check both result and results before iterating.
         */
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {

            private String name;
            private String cardNo;
            /**
             * Boxed, so a missing balance reads null rather than 0.0.
             */
            private Double oilMoney;
            /**
             * "1" is certified.
             */
            private String verifyedFlag;
            /**
             * "1" is female.
             */
            private String sex;
            private String headimg;
            private String phone;

            public String getName() {
                return name;
            }

            public String getCardNo() {
                return cardNo;
            }

            public Double getOilMoney() {
                return oilMoney;
            }

            public String getVerifyedFlag() {
                return verifyedFlag;
            }

            /**
             * Flags are strings: "1".equals(getSex()) is true for female and stays false, without
             * throwing, when sex is null.
             */
            public String getSex() {
                return sex;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
