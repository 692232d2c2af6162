/*
 * Holds the response for one order's detail view: a top-level status code and a nested ResultBean
 * that carries the order's fields. No method computes, validates or converts anything; each getter
 * returns what the matching setter last stored. Any relationship between fields, such as
 * loadweight and loadweightTime or freight and oilmoney, must be kept by the code that fills the
 * object. Fields typed as wrappers (Double, Integer) can be null, while primitive fields read 0,
 * 0.0 or false when never set, so a reader cannot tell an unset primitive from a real zero.
 */
package com.melriza.wuliu.model.order;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field here or in ResultBean changes it, and instances serialized before the change
 * then fail to deserialize with InvalidClassException.
 */
public class OrderBaseDetailResult implements Serializable {

    /**
     * Null until setResult is called, and getResult then returns null, so readers must check it
     * before reaching any order field.
     */
    private ResultBean result;
    /**
     * Primitive, so an object that was never given a status reads 0; the class attaches no meaning
     * to the value.
     */
    private int statusCode;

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
     * Static nested, so it can be created and deserialized without an outer instance. It must stay
     * Serializable, because serializing an OrderBaseDetailResult whose result is set would
     * otherwise throw NotSerializableException.
     */
    public static class ResultBean implements Serializable {

        private int id;
        private String tranno;
        private String sendcorpname;
        private String senduname;
        private String senduphone;
        private String fromaddress;
        /**
         * loaddate and loaddateplan are longs while planloaddate is a String. All three are stored
         * independently, and setting one never updates another; the longs read 0 when never set.
         */
        private long loaddate;
        private String planloaddate;
        private long loaddateplan;
        private String consigneenucorpname;
        private int goodstype;
        private String consigneenuname;
        private String consigneeuphone;
        private String toaddress;
        private int goodsid;
        private int goodsnum;
        private int goodsnumunit;
        private String goods;
        /**
         * Primitive double, so an unset weight reads 0.0, unlike the Double weight fields below,
         * which read null.
         */
        private double goodsweight;
        private int goodsweighttype;
        private int paytype;
        private int paybasis;
        private int paybasistodriver;
        private double freight;
        private String arrivaldate;
        private int needcarnum;
        private int state;
        private String loadrejectreason;
        private String unloadrejectreason;
        private String realCash;
        private String realOil;
        private String img1;
        private String img2;
        private String img3;
        private String img4;
        private String t1;
        private String t2;
        /**
         * loadweight, unloadweight, the four numbered weights and oilmoney are Double and may be
         * null. Assigning getLoadweight() to a double while it is null throws NullPointerException
         * on unboxing, so check for null first.
         */
        private Double loadweight;
        private String loadweightTime;
        private Double unloadweight;
        private String unloadweightTime;
        private Double oilmoney;
        private String paybasistodriverName;
        private String goodsnumCN;
        private String goodstypeCN;
        private String paytypeCN;
        private String cername;
        private Double loadweight1;
        private Double loadweight2;
        private Double unloadweight1;
        private Double unloadweight2;
        /**
         * islostweight and isprepay are primitive booleans, so an object whose setters were never
         * called reports false for both.
         */
        private boolean islostweight;
        /**
         * No code here relates loadlostweight, lostminrate, lostprice and loadlostmoney. For
         * example, setting loadlostweight to 2.0 and lostprice to 100.0 leaves loadlostmoney at
         * whatever was last set, or 0.0 if it was never set.
         */
        private double loadlostweight;
        private boolean isprepay;
        private double oilcardratio;
        private int driverid;
        /**
         * Integer, so null marks an absent value, unlike the int fields around it, which read 0.
         */
        private Integer frightpayperiod;
        /**
         * regTime (String) and reg_time (long) are separate fields; writing one leaves the other
         * unchanged.
         */
        private String regTime;
        private long reg_time;
        private boolean verifyed_flag;
        private String user_name;
        private String waybill_contact_phone;
        private int apply_end_status;
        private String phone;
        private double lostminrate;
        private double lostprice;
        private int confstation;
        private long unloaddate;
        private String img5;
        private String img6;
        /**
         * Integer and therefore nullable, like frightpayperiod.
         */
        private Integer showxczh;
        private boolean isbackbill;
        private int fromtype;
        private double loadlostmoney;
        private String uptimeCN;
        private String headimg;


        /**
         * Returns an Integer. Comparing two such values with == compares references outside the
         * small cached range, so use equals, or unbox after a null check.
         */
        public Integer getShowxczh() {
            return showxczh;
        }

        public void setShowxczh(Integer showxczh) {
            this.showxczh = showxczh;
        }

        public String getImg5() {
            return img5;
        }

        public void setImg5(String img5) {
            this.img5 = img5;
        }

        public String getImg6() {
            return img6;
        }

        public void setImg6(String img6) {
            this.img6 = img6;
        }

        public String getRealCash() {
            return realCash;
        }

        public void setRealCash(String realCash) {
            this.realCash = realCash;
        }

        public String getRealOil() {
            return realOil;
        }

        public void setRealOil(String realOil) {
            this.realOil = realOil;
        }

        public String getLoadweightTime() {
            return loadweightTime;
        }

        public void setLoadweightTime(String loadweightTime) {
            this.loadweightTime = loadweightTime;
        }

        public String getUnloadweightTime() {
            return unloadweightTime;
        }

        public void setUnloadweightTime(String unloadweightTime) {
            this.unloadweightTime = unloadweightTime;
        }

        public String getWaybill_contact_phone() {
            return waybill_contact_phone;
        }

        public void setWaybill_contact_phone(String waybill_contact_phone) {
            this.waybill_contact_phone = waybill_contact_phone;
        }

        public int getApply_end_status() {
            return apply_end_status;
        }

        public void setApply_end_status(int apply_end_status) {
            this.apply_end_status = apply_end_status;
        }

        public String getSenduphone() {
            return senduphone;
        }

        public void setSenduphone(String senduphone) {
            this.senduphone = senduphone;
        }

        public String getArrivaldate() {
            return arrivaldate;
        }

        public void setArrivaldate(String arrivaldate) {
            this.arrivaldate = arrivaldate;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public Double getLoadweight1() {
            return loadweight1;
        }

        public void setLoadweight1(Double loadweight1) {
            this.loadweight1 = loadweight1;
        }

        public String getSenduname() {
            return senduname;
        }

        public void setSenduname(String senduname) {
            this.senduname = senduname;
        }

        public Double getLoadweight2() {
            return loadweight2;
        }

        public void setLoadweight2(Double loadweight2) {
            this.loadweight2 = loadweight2;
        }

        public int getFromtype() {
            return fromtype;
        }

        public void setFromtype(int fromtype) {
            this.fromtype = fromtype;
        }

        public Double getUnloadweight1() {
            return unloadweight1;
        }

        public void setUnloadweight1(Double unloadweight1) {
            this.unloadweight1 = unloadweight1;
        }

        public Double getUnloadweight2() {
            return unloadweight2;
        }

        public void setUnloadweight2(Double unloadweight2) {
            this.unloadweight2 = unloadweight2;
        }

        public String getToaddress() {
            return toaddress;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
        }

        public String getPaybasistodriverName() {
            return paybasistodriverName;
        }

        public void setPaybasistodriverName(String paybasistodriverName) {
            this.paybasistodriverName = paybasistodriverName;
        }

        public double getLoadlostweight() {
            return loadlostweight;
        }

        public void setLoadlostweight(double loadlostweight) {
            this.loadlostweight = loadlostweight;
        }

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public String getGoodstypeCN() {
            return goodstypeCN;
        }

        public void setGoodstypeCN(String goodstypeCN) {
            this.goodstypeCN = goodstypeCN;
        }

        public String getLoadrejectreason() {
            return loadrejectreason;
        }

        public void setLoadrejectreason(String loadrejectreason) {
            this.loadrejectreason = loadrejectreason;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getConsigneenuname() {
            return consigneenuname;
        }

        public void setConsigneenuname(String consigneenuname) {
            this.consigneenuname = consigneenuname;
        }

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public int getPaybasis() {
            return paybasis;
        }

        public void setPaybasis(int paybasis) {
            this.paybasis = paybasis;
        }

        public boolean isVerifyed_flag() {
            return verifyed_flag;
        }

        public void setVerifyed_flag(boolean verifyed_flag) {
            this.verifyed_flag = verifyed_flag;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public long getLoaddateplan() {
            return loaddateplan;
        }

        public void setLoaddateplan(long loaddateplan) {
            this.loaddateplan = loaddateplan;
        }

        public long getReg_time() {
            return reg_time;
        }

        public void setReg_time(long reg_time) {
            this.reg_time = reg_time;
        }

        public Integer getFrightpayperiod() {
            return frightpayperiod;
        }

        public void setFrightpayperiod(Integer frightpayperiod) {
            this.frightpayperiod = frightpayperiod;
        }

        public int getDriverid() {
            return driverid;
        }

        public void setDriverid(int driverid) {
            this.driverid = driverid;
        }

        public int getPaybasistodriver() {
            return paybasistodriver;
        }

        public void setPaybasistodriver(int paybasistodriver) {
            this.paybasistodriver = paybasistodriver;
        }

        public int getConfstation() {
            return confstation;
        }

        public void setConfstation(int confstation) {
            this.confstation = confstation;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public double getLoadlostmoney() {
            return loadlostmoney;
        }

        public void setLoadlostmoney(double loadlostmoney) {
            this.loadlostmoney = loadlostmoney;
        }

        public int getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(int goodsid) {
            this.goodsid = goodsid;
        }

        public int getGoodsnum() {
            return goodsnum;
        }

        public void setGoodsnum(int goodsnum) {
            this.goodsnum = goodsnum;
        }

        public String getImg3() {
            return img3;
        }

        public void setImg3(String img3) {
            this.img3 = img3;
        }

        public String getImg4() {
            return img4;
        }

        public void setImg4(String img4) {
            this.img4 = img4;
        }

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        /**
         * A long that reads 0 when never set, so 0 here cannot be told apart from a missing unload
         * date.
         */
        public long getUnloaddate() {
            return unloaddate;
        }

        public void setUnloaddate(long unloaddate) {
            this.unloaddate = unloaddate;
        }

        /**
         * JavaBeans introspection reads this getter as a property named prepay but setIsprepay as
         * one named isprepay. The same holds for isbackbill() and islostweight(), so renaming
         * either half changes which names such tools see.
         */
        public boolean isprepay() {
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

        public int getGoodsnumunit() {
            return goodsnumunit;
        }

        public void setGoodsnumunit(int goodsnumunit) {
            this.goodsnumunit = goodsnumunit;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getSendcorpname() {
            return sendcorpname;
        }

        public void setSendcorpname(String sendcorpname) {
            this.sendcorpname = sendcorpname;
        }

        public String getConsigneenucorpname() {
            return consigneenucorpname;
        }

        public void setConsigneenucorpname(String consigneenucorpname) {
            this.consigneenucorpname = consigneenucorpname;
        }

        /**
         * The matching setLoadweight is not next to this getter; it sits near the end of the
         * class, after setPlanloaddate.
         */
        public Double getLoadweight() {
            return loadweight;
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

        public String getPaytypeCN() {
            return paytypeCN;
        }

        public void setPaytypeCN(String paytypeCN) {
            this.paytypeCN = paytypeCN;
        }

        public String getTranno() {
            return tranno;
        }

        public void setTranno(String tranno) {
            this.tranno = tranno;
        }

        public int getNeedcarnum() {
            return needcarnum;
        }

        public void setNeedcarnum(int needcarnum) {
            this.needcarnum = needcarnum;
        }

        /**
         * Stored as given. No code here derives lostprice from lostminrate or any weight.
         */
        public double getLostprice() {
            return lostprice;
        }

        public void setLostprice(double lostprice) {
            this.lostprice = lostprice;
        }

        public double getOilcardratio() {
            return oilcardratio;
        }

        public void setOilcardratio(double oilcardratio) {
            this.oilcardratio = oilcardratio;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public long getLoaddate() {
            return loaddate;
        }

        public void setLoaddate(long loaddate) {
            this.loaddate = loaddate;
        }

        public String getFromaddress() {
            return fromaddress;
        }

        public void setFromaddress(String fromaddress) {
            this.fromaddress = fromaddress;
        }

        public String getUptimeCN() {
            return uptimeCN;
        }

        public void setUptimeCN(String uptimeCN) {
            this.uptimeCN = uptimeCN;
        }

        public boolean isbackbill() {
            return isbackbill;
        }

        public void setIsbackbill(boolean isbackbill) {
            this.isbackbill = isbackbill;
        }

        public Double getOilmoney() {
            return oilmoney;
        }

        public void setOilmoney(Double oilmoney) {
            this.oilmoney = oilmoney;
        }

        public String getUnloadrejectreason() {
            return unloadrejectreason;
        }

        public void setUnloadrejectreason(String unloadrejectreason) {
            this.unloadrejectreason = unloadrejectreason;
        }

        public String getCername() {
            return cername;
        }

        public void setCername(String cername) {
            this.cername = cername;
        }

        public boolean islostweight() {
            return islostweight;
        }

        public void setIslostweight(boolean islostweight) {
            this.islostweight = islostweight;
        }

        /**
         * goodstype (int) and goodstypeCN (String) are set separately, and nothing keeps them
         * consistent with each other.
         */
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

        public double getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(double goodsweight) {
            this.goodsweight = goodsweight;
        }

        public String getPlanloaddate() {
            return planloaddate;
        }

        public void setPlanloaddate(String planloaddate) {
            this.planloaddate = planloaddate;
        }

        /**
         * Stores the reference as given, including null. No rounding or range check is applied,
         * and getLoadweight returns the same value.
         */
        public void setLoadweight(Double loadweight) {
            this.loadweight = loadweight;
        }

        public Double getUnloadweight() {
            return unloadweight;
        }

        /**
         * Performs no validation, so a negative or NaN weight is stored as is, and unloadweight1
         * and unloadweight2 are left untouched.
         */
        public void setUnloadweight(Double unloadweight) {
            this.unloadweight = unloadweight;
        }
    }
}
