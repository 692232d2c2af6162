/*
 * Groups request body shapes as static nested classes with public fields and no logic, and the
 * outer class holds nothing itself. Most shapes repeat puid, usid and uid. A body built without
 * setting them carries 0, null and 0.
 */
package com.melriza.wuliu.model;

public class RequestBodyEntity {

    public static class Login {

        public String phone;
        public String loginpass;
    }

    public static class Register {
        public String phone;
        public String loginpass;
        public String code;
    }

    public static class Password {
        public int puid;
        public String usid;
        public int uid;
        public String loginpass;
        public String phone;
        public String safePass;
        public String phonecode;
        public String phoneCode;
    }

    public static class GasOil {
        public int puid;
        public String usid;
        public int uid;
        public String safePass;
        /**
         * A boxed Double, so an unset amount stays null rather than 0.0.
         */
        public Double amount;
    }

    public static class Password11 {
        public int puid;
        public String usid;
        public int uid;
        public int pullType;
    }

    /**
     * Mixes primitive and boxed fields. puid and uid read 0 when unset, while the boxed ids,
     * amounts, prices and types read null.
     */
    public static class BuyGas {
        public int puid;
        public String usid;
        public int uid;
        public Double amount;
        public Integer ogUserId;
        public Integer stationId;
        public Integer gasId;
        public String stationName;
        public String gasCode;
        public Integer goodsId; // 商品id
        public Integer payType; // 支付类型
        public String orderNo;
        public Double price;
        public String safePass;
        public Integer stationType;
        public Double num; // 加油数量
        public String carNo; // 车牌号

    }

    public static class OrderNum {
        public int puid;
        public String usid;
        public int uid;
        public String endTime;
        public String startTime;
        public String carNo;
        /**
         * Boxed, so it can be left null when no list type is chosen.
         */
        public Integer listType;

    }

    public static class Common {
        public int puid;
        public String usid;
        public int uid;
        public String params;
    }
}
