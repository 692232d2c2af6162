/*
 * Holds the reply for a single goods record: an int status code and one ResultBean whose fields
 * are read and written only through plain getter and setter pairs. Nothing here fills, checks or
 * converts a value, so code elsewhere sets the fields and readers take them back unchanged; an
 * object never filled in reports a status of 0 and a null result. Several int codes sit beside
 * String fields whose names end in CN, and the two are stored separately, so setting one never
 * updates the other.
 */
package com.melriza.wuliu.model.goods;

/**
 * Unlike a list-based reply, result here is a single ResultBean.
 */
public class FindGoodsDetailResult {


    /**
     * Defaults to 0 when never set; no value is treated as success or failure in this class.
     */
    private int statusCode;
    /**
     * Null until setResult is called, so a caller must check it before reading any detail field.
     */
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be created without an outer instance; until its setter runs
     * each field keeps the Java default of 0, 0.0, false or null.
     */
    public static class ResultBean {

        private String regTimeForZm;
        private String consigneenucorpname;
        private String consigneenuname;
        private int consigneeuid;
        private String consigneeuphone;
        private int todqid2;
        private String senduphone;
        /**
         * Plain int with no range enforced; any value passed to setState is kept as given.
         */
        private int state;
        private String fromaddress;
        private String headimg;
        private String username;
        /**
         * Primitive double, so an unset freight reads as 0.0 and cannot be told apart from a real
         * zero; paymoney, by contrast, is held as a String.
         */
        private double freight;
        /**
         * The origin is kept as three separate ints fromdqid1 to fromdqid3 and the destination as
         * todqid1 to todqid3; nothing ties the levels together, so each must be set on its own and
         * unset ones read 0.
         */
        private int fromdqid1;
        private int todqid3;
        private String memo;
        /**
         * Boxed Double, unlike most numbers here, so it can be null; assigning a null
         * getGoodsweight() result to a primitive double throws NullPointerException.
         */
        private Double goodsweight;
        /**
         * Stored apart from goodsweight; nothing in this class converts the weight according to
         * this type.
         */
        private int goodsweighttype;
        private String contacts;
        private int fromdqid2;
        /**
         * Distinct from the String field upTime below although the names differ only in case:
         * getUptime returns this long, getUpTime returns the String, and setting one leaves the
         * other unchanged.
         */
        private long uptime;
        /**
         * Read by two getters, isIsprepay and isprepay, which return this same field; setIsprepay
         * is its only setter.
         */
        private boolean isprepay;
        private int senduid;
        private int contractid;
        private int fromdqid3;
        private int trantype; //运输方式
        private int paytype;  //付款方式
        /**
         * Held as free text, while carlength is a double and carnum an int, so no check links the
         * wanted car type to its length.
         */
        private String cartype; // 所需车型
        private String goodstypeCN; // 货物类型
        private double carlength;
        private String cername;
        /**
         * Separate from username; each has its own getter and setter, so a value set on one is not
         * seen through the other.
         */
        private String user_name;
        private int uid2;
        /**
         * Primitive, so an unset ratio reads 0.0, whereas the boxed oilcardratio reads null when
         * unset.
         */
        private double gassratio; // 油气比
        /**
         * Held as a String while senddate and arrivaldate are longs, so the three dates cannot be
         * compared without a conversion done elsewhere.
         */
        private String loaddate;
        private String sendcorpname;
        private String toaddress;
        private int todqid1;
        private int id;
        private String upTime;
        private String senduname;
        /**
         * Kept as text, so an amount such as "12.50" is neither parsed nor validated and must be
         * converted by the caller before arithmetic.
         */
        private String paymoney;
        private Double oilcardratio; //油卡比例
        /**
         * Primitive int, so 0 is both the unset default and a possible count.
         */
        private int carnum; //车数
        private String contact_phone;
        /**
         * Stored as a raw long defaulting to 0; no unit or time zone is applied in this class.
         */
        private long senddate;
        private long arrivaldate;
        private String goods;
        private int frightpayperiod;
        private int paybasis;
        private int uid;
        /**
         * Defaults to false and is stored independently of lostminrate; setting it does not change
         * that number.
         */
        private boolean lostminratetype;
        private int goodstype; //货物类型
        private String paytypeCN; //付款方式
        private String t2;
        /**
         * Primitive double defaulting to 0.0; no range is enforced, so negative or large values
         * are kept as given.
         */
        private double lostminrate;
        private String goodsnumCN; //货物数量
        private String t1;
        private int planid;
        private double lostprice; //损耗价格

        public String getRegTimeForZm() {
            return regTimeForZm;
        }

        public void setRegTimeForZm(String regTimeForZm) {
            this.regTimeForZm = regTimeForZm;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getCername() {
            return cername;
        }

        public void setCername(String cername) {
            this.cername = cername;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        public String getSenduphone() {
            return senduphone;
        }

        public void setSenduphone(String senduphone) {
            this.senduphone = senduphone;
        }

        public long getArrivaldate() {
            return arrivaldate;
        }

        public void setArrivaldate(long arrivaldate) {
            this.arrivaldate = arrivaldate;
        }

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public boolean isIsprepay() {
            return isprepay;
        }

        public void setIsprepay(boolean isprepay) {
            this.isprepay = isprepay;
        }

        public double getLostminrate() {
            return lostminrate;
        }

        public void setLostminrate(double lostminrate) {
            this.lostminrate = lostminrate;
        }

        public int getTodqid2() {
            return todqid2;
        }

        public void setTodqid2(int todqid2) {
            this.todqid2 = todqid2;
        }

        public int getContractid() {
            return contractid;
        }

        public void setContractid(int contractid) {
            this.contractid = contractid;
        }

        public int getTodqid1() {
            return todqid1;
        }

        public void setTodqid1(int todqid1) {
            this.todqid1 = todqid1;
        }

        public int getTrantype() {
            return trantype;
        }

        public void setTrantype(int trantype) {
            this.trantype = trantype;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isLostminratetype() {
            return lostminratetype;
        }

        public void setLostminratetype(boolean lostminratetype) {
            this.lostminratetype = lostminratetype;
        }

        public String getCartype() {
            return cartype;
        }

        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        public String getConsigneenucorpname() {
            return consigneenucorpname;
        }

        public void setConsigneenucorpname(String consigneenucorpname) {
            this.consigneenucorpname = consigneenucorpname;
        }

        public String getSenduname() {
            return senduname;
        }

        public void setSenduname(String senduname) {
            this.senduname = senduname;
        }

        public String getSendcorpname() {
            return sendcorpname;
        }

        public void setSendcorpname(String sendcorpname) {
            this.sendcorpname = sendcorpname;
        }

        public int getConsigneeuid() {
            return consigneeuid;
        }

        public void setConsigneeuid(int consigneeuid) {
            this.consigneeuid = consigneeuid;
        }

        /**
         * Returns the same field as isIsprepay, so either getter gives the same answer and neither
         * changes state.
         */
        public boolean isprepay() {
            return isprepay;
        }

        public String getPaymoney() {
            return paymoney;
        }

        public void setPaymoney(String paymoney) {
            this.paymoney = paymoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsnumCN() {
            return goodsnumCN;
        }

        public void setGoodsnumCN(String goodsnumCN) {
            this.goodsnumCN = goodsnumCN;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPaytypeCN() {
            return paytypeCN;
        }

        public void setPaytypeCN(String paytypeCN) {
            this.paytypeCN = paytypeCN;
        }

        public String getToaddress() {
            return toaddress;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
        }

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }

        public int getSenduid() {
            return senduid;
        }

        public void setSenduid(int senduid) {
            this.senduid = senduid;
        }

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public int getTodqid3() {
            return todqid3;
        }

        public void setTodqid3(int todqid3) {
            this.todqid3 = todqid3;
        }

        public String getGoodstypeCN() {
            return goodstypeCN;
        }

        public void setGoodstypeCN(String goodstypeCN) {
            this.goodstypeCN = goodstypeCN;
        }


        public double getLostprice() {
            return lostprice;
        }

        public void setLostprice(double lostprice) {
            this.lostprice = lostprice;
        }

        public int getFromdqid2() {
            return fromdqid2;
        }

        public void setFromdqid2(int fromdqid2) {
            this.fromdqid2 = fromdqid2;
        }

        public int getFromdqid3() {
            return fromdqid3;
        }

        public void setFromdqid3(int fromdqid3) {
            this.fromdqid3 = fromdqid3;
        }

        /**
         * May return null because the field is boxed; unbox only after a null check.
         */
        public Double getOilcardratio() {
            return oilcardratio;
        }

        public void setOilcardratio(Double oilcardratio) {
            this.oilcardratio = oilcardratio;
        }

        public long getSenddate() {
            return senddate;
        }

        public void setSenddate(long senddate) {
            this.senddate = senddate;
        }

        public String getConsigneenuname() {
            return consigneenuname;
        }

        public void setConsigneenuname(String consigneenuname) {
            this.consigneenuname = consigneenuname;
        }

        public int getPaybasis() {
            return paybasis;
        }

        public void setPaybasis(int paybasis) {
            this.paybasis = paybasis;
        }

        public int getFromdqid1() {
            return fromdqid1;
        }

        public void setFromdqid1(int fromdqid1) {
            this.fromdqid1 = fromdqid1;
        }

        public int getUid2() {
            return uid2;
        }

        public void setUid2(int uid2) {
            this.uid2 = uid2;
        }

        /**
         * Returns the long uptime, not the String returned by getUpTime.
         */
        public long getUptime() {
            return uptime;
        }

        public void setUptime(long uptime) {
            this.uptime = uptime;
        }

        public int getFrightpayperiod() {
            return frightpayperiod;
        }

        public void setFrightpayperiod(int frightpayperiod) {
            this.frightpayperiod = frightpayperiod;
        }

        public String getFromaddress() {
            return fromaddress;
        }

        public void setFromaddress(String fromaddress) {
            this.fromaddress = fromaddress;
        }

        public String getLoaddate() {
            return loaddate;
        }

        public void setLoaddate(String loaddate) {
            this.loaddate = loaddate;
        }

        public double getCarlength() {
            return carlength;
        }

        public void setCarlength(double carlength) {
            this.carlength = carlength;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public double getGassratio() {
            return gassratio;
        }

        public void setGassratio(double gassratio) {
            this.gassratio = gassratio;
        }

        /**
         * Returns the String upTime, which is set only through setUpTime and never derived from
         * the long uptime.
         */
        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public int getGoodstype() {
            return goodstype;
        }

        public void setGoodstype(int goodstype) {
            this.goodstype = goodstype;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public int getCarnum() {
            return carnum;
        }

        public void setCarnum(int carnum) {
            this.carnum = carnum;
        }

        /**
         * May return null when no weight was set; unboxing that result into a double throws
         * NullPointerException.
         */
        public Double getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(Double goodsweight) {
            this.goodsweight = goodsweight;
        }
    }
}
