/*
 * Holds a fleet history reply: each entry records one driver being added to or removed from a
 * fleet, with the driver's name, car number, phone, photo, sex and certification flag.
 */
package com.melriza.wuliu.model.carmanage;

import java.util.List;

public class HistoryRecordResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String driverName;
        private String carNo;
        /**
         * Both times are kept as text; confirmTime stays null when the reply leaves it out.
         */
        private String createTime;
        private String confirmTime;
        /**
         * 101 added, 102 deleted.
         */
        private int type;
        /**
         * status is a numeric code and statusName its display text; no mapping between them is
         * made here.
         */
        private int status;
        private String statusName;
        /**
         * 0 is male.
         */
        private int sex;
        private String headImg;
        /**
         * 0 is not certified.
         */
        private int verifyedFlag;
        private String driverPhone;

        public String getDriverName() {
            return driverName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        /**
         * type, sex and verifyedFlag are ints, so missing values read 0: male and not certified by
         * the field notes, while type 0 matches neither 101 nor 102.
         */
        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public int getSex() {
            return sex;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getVerifyedFlag() {
            return verifyedFlag;
        }

        public String getDriverPhone() {
            return driverPhone;
        }
    }
}
