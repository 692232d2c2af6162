/*
 * Holds a status code and a list of ResultBean entries, each with plain getter and setter pairs
 * and no checks or conversions. Callers set the list and read it back; getResult returns the
 * stored list itself, so changes made through it are seen by every holder of this object, and a
 * result never set stays null.
 */
package com.melriza.wuliu.model.goods;

import java.util.List;

public class GoodsPriceLogResult {


    private int statusCode;
    /**
     * Stored by reference from setResult; it may be null or empty, so check both before indexing.
     */
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String statecn;
        private String endtime;
        /**
         * Kept as text, not parsed as a number, so a caller must convert it before any arithmetic.
         */
        private String askprice;
        private int goodsid;
        private String timelong;
        private String uptime;
        private int state;
        private int goodsweighttype;  //吨位类型
        private double loadweight;  //结算吨位
        /**
         * An int rather than a boolean, so any value, not just 0 or 1, is kept as given.
         */
        private int isend;

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAskprice() {
            return askprice;
        }

        public void setAskprice(String askprice) {
            this.askprice = askprice;
        }

        public int getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(int goodsid) {
            this.goodsid = goodsid;
        }

        public String getTimelong() {
            return timelong;
        }

        public void setTimelong(String timelong) {
            this.timelong = timelong;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public String getStatecn() {
            return statecn;
        }

        public void setStatecn(String statecn) {
            this.statecn = statecn;
        }

        public double getLoadweight() {
            return loadweight;
        }

        public void setLoadweight(double loadweight) {
            this.loadweight = loadweight;
        }

        public int getIsend() {
            return isend;
        }

        public void setIsend(int isend) {
            this.isend = isend;
        }
    }

}
