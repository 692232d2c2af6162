/*
 * Holds a response made of a status code, a message and a list of ResultBean records, each a flat
 * set of fields behind getters and setters with no checks. Ten record fields are typed Object, so
 * callers must test the runtime type before casting. wdetailId, driverId and historyId are ints
 * that read 0 when unset. result reads null until set, and its getter and setter share the list
 * reference, so callers must null-check before iterating.
 */
package com.melriza.wuliu.model.carmanage;

import java.util.List;

public class WaitEmpolyResult {

    /**
     * Reads 0 when unset, while message beside it stays null.
     */
    private int statusCode;
    private String message;
    /**
     * Null until setResult is called. Nothing here substitutes an empty list.
     */
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the stored list itself, which may be null. Edits through it change this object.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list reference, null included, without copying it.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One record. Object and String fields read null until set, and the three int fields read 0.
     */
    public static class ResultBean {

        /**
         * Typed Object, so code reading it must check the runtime type before casting. Comparing
         * two such values with == compares references, not contents.
         */
        private Object id;
        private Object wcarTeamId;
        /**
         * An int, unlike id beside it, so 0 means either unset or a real 0.
         */
        private int wdetailId;
        private Object carTeamId;
        /**
         * A primitive int, while the id fields around it are Object. A value read here needs no
         * cast, but it can never be null.
         */
        private int driverId;
        private String remark;
        /**
         * Kept as a plain string. Nothing in this class parses it into a date or time value.
         */
        private String createTime;
        private Object deleteFlag;
        private String chiefDriverName;
        private String chiefDriverphone;
        private String carTeamName;
        private Object drName;
        private String drPhone;
        private String carNo;
        private Object carType;
        /**
         * Typed Object here, while CarInfoResult types its headimg as String. Code moving a value
         * between the two must check and convert it.
         */
        private Object headimg;
        private Object carTeamMark;
        /**
         * Object rather than boolean, so it can hold null, a Boolean or some other type. Check
         * before casting.
         */
        private Object verifyedFlag;
        private Object sendStatus;
        /**
         * An int that reads 0 when unset, so a real 0 and a missing value look the same.
         */
        private int historyId;

        public Object getId() {
            return id;
        }

        /**
         * Accepts any object, null included. Nothing checks its type.
         */
        public void setId(Object id) {
            this.id = id;
        }

        public Object getWcarTeamId() {
            return wcarTeamId;
        }

        public void setWcarTeamId(Object wcarTeamId) {
            this.wcarTeamId = wcarTeamId;
        }

        public int getWdetailId() {
            return wdetailId;
        }

        public void setWdetailId(int wdetailId) {
            this.wdetailId = wdetailId;
        }

        /**
         * Returns an Object, whereas CarInfoResult types carTeamId as int. A value cannot move
         * between the two without a type check and cast.
         */
        public Object getCarTeamId() {
            return carTeamId;
        }

        public void setCarTeamId(Object carTeamId) {
            this.carTeamId = carTeamId;
        }

        public int getDriverId() {
            return driverId;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(Object deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getChiefDriverName() {
            return chiefDriverName;
        }

        public void setChiefDriverName(String chiefDriverName) {
            this.chiefDriverName = chiefDriverName;
        }

        public String getChiefDriverphone() {
            return chiefDriverphone;
        }

        public void setChiefDriverphone(String chiefDriverphone) {
            this.chiefDriverphone = chiefDriverphone;
        }

        public String getCarTeamName() {
            return carTeamName;
        }

        public void setCarTeamName(String carTeamName) {
            this.carTeamName = carTeamName;
        }

        public Object getDrName() {
            return drName;
        }

        public void setDrName(Object drName) {
            this.drName = drName;
        }

        public String getDrPhone() {
            return drPhone;
        }

        public void setDrPhone(String drPhone) {
            this.drPhone = drPhone;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public Object getCarType() {
            return carType;
        }

        public void setCarType(Object carType) {
            this.carType = carType;
        }

        public Object getHeadimg() {
            return headimg;
        }

        public void setHeadimg(Object headimg) {
            this.headimg = headimg;
        }

        public Object getCarTeamMark() {
            return carTeamMark;
        }

        public void setCarTeamMark(Object carTeamMark) {
            this.carTeamMark = carTeamMark;
        }

        public Object getVerifyedFlag() {
            return verifyedFlag;
        }

        public void setVerifyedFlag(Object verifyedFlag) {
            this.verifyedFlag = verifyedFlag;
        }

        public Object getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(Object sendStatus) {
            this.sendStatus = sendStatus;
        }

        public int getHistoryId() {
            return historyId;
        }

        /**
         * Stores any int as given, with no range check.
         */
        public void setHistoryId(int historyId) {
            this.historyId = historyId;
        }
    }
}
