/*
 * Holds a status code and one nested record of car-team and driver details. Most record fields are
 * typed Object, so a reader must test the runtime type before casting. Only chiefDriverName,
 * chiefDriverphone, headimg and carTeamId have concrete types.
 */
package com.melriza.wuliu.model;

public class CarInfoResult {

    public ResultBean result;
    public int statusCode;

    public static class ResultBean {
        public Object id;
        public String chiefDriverName;
        public Object verifyedFlag;
        public Object wcarTeamId;
        public Object wdetailId;
        public Object sendStatus;
        public String chiefDriverphone;
        public Object drName;
        public Object historyId;
        public Object sex;
        public Object deleteFlag;
        public Object remark;
        public Object createTime;
        /**
         * An int, so it reads 0 when never set rather than null.
         */
        public int carTeamId;
        public Object drPhone;
        public Object carNo;
        public Object carTeamMark;
        public Object carTeamName;
        public String headimg;
        public Object driverId;
        public Object carType;
        public Object driverType;
    }
}
