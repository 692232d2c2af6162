/*
 * Holds a statusCode and a list of card-holder entries that combine profile data with a card
 * number and an oil balance; GasChargeSonResult reuses this shape by extending it without changes.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasManageInfoResult {

    private int statusCode;
    private List<ResultsBean> results;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String name;
        private String parentName;
        private String cardNo;
        /**
         * Boxed, so a holder without a balance reads null; format it only after a null check.
         */
        private Double oilMoney;
        private String createTime;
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

        public String getParentName() {
            return parentName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public Double getOilMoney() {
            return oilMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Compare as a string, for example "1".equals(getVerifyedFlag()), which also copes with
         * null; == would compare references, not text.
         */
        public String getVerifyedFlag() {
            return verifyedFlag;
        }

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
