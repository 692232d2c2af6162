/*
 * Holds a fleet member list reply: each entry has fleet and detail ids, a driver id, name, car
 * number, remark, fleet mark, sex, photo, phone and certification flag; EmployDetailListResult
 * reuses the shape.
 */
package com.melriza.wuliu.model.carmanage;

import java.util.List;

public class PrivateMotorcadeListResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * A primitive boolean here, unlike InviteMotoradeResult's Boolean, so a missing flag reads
         * false.
         */
        private boolean verifyedFlag;
        /**
         * wcarTeamId is text while wdetailId and driverId are boxed Integers that read null when
         * absent.
         */
        private String wcarTeamId;
        private Integer wdetailId;
        private Integer driverId;
        private String drName;
        private String carNo;
        private String remark;
        private String carTeamMark;
        /**
         * 1 is female.
         */
        private Integer sex;
        private String headimg;
        private String drPhone;

        public boolean isVerifyedFlag() {
            return verifyedFlag;
        }

        public String getWcarTeamId() {
            return wcarTeamId;
        }

        public Integer getWdetailId() {
            return wdetailId;
        }

        public Integer getDriverId() {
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

        public String getCarTeamMark() {
            return carTeamMark;
        }

        /**
         * Null when absent, so compare with equals rather than unboxing.
         */
        public Integer getSex() {
            return sex;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getDrPhone() {
            return drPhone;
        }
    }
}
