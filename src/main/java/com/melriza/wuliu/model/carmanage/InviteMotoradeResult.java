/*
 * Holds a driver list reply: each entry has a driver id, name, car number, remark, photo, phone,
 * certification flag and a send status.
 */
package com.melriza.wuliu.model.carmanage;

import java.util.List;

public class InviteMotoradeResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int driverId;
        private String drName;
        private String carNo;
        private String remark;
        private String headimg;
        private String drPhone;
        /**
         * Boxed, so a missing flag reads null; test it with Boolean.TRUE.equals or a null check
         * before unboxing.
         */
        private Boolean verifyedFlag;
        private boolean sendStatus;

        public int getDriverId() {
            return driverId;
        }

        public String getDrName() {
            return drName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getRemark() {
            return remark;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getDrPhone() {
            return drPhone;
        }

        public Boolean getVerifyedFlag() {
            return verifyedFlag;
        }

        public boolean isSendStatus() {
            return sendStatus;
        }

        /**
         * The only setter here, so sendStatus is the one field that can change after the reply is
         * read.
         */
        public void setSendStatus(boolean sendStatus) {
            this.sendStatus = sendStatus;
        }
    }
}
