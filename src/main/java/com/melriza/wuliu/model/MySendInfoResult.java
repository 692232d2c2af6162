/*
 * Holds one page of a listing: paging counters, a status code and a list of ResultsBean entries,
 * each a flat record of strings, numbers and one flag. Each field sits behind a getter and setter
 * pair with no checks or derived values, so the object only stores what it is given. The int
 * counters read 0 and results reads null until set, so a caller has to treat a null list as empty
 * before iterating. getResults and setResults pass the list reference itself, so a change made
 * through either side shows on the other.
 */
package com.melriza.wuliu.model;

import java.util.List;

/**
 * 仓库发布的货运列表
 */

public class MySendInfoResult {

    /**
     * pageNum, pages, pageSize, totalSize and size are independent ints, and nothing here checks
     * that they agree. For example, pageNum 3 with pages 2 is stored exactly as given.
     */
    private int pageNum;
    private int pages;
    private int pageSize;
    private int totalSize;
    /**
     * Kept beside the paging fields. An unset value reads 0, the same as a real 0.
     */
    private int statusCode;
    private int size;
    /**
     * Null until setResults is called. This class never creates an empty list on its own.
     */
    private List<ResultsBean> results;


    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the stored reference, so callers must null-check before iterating, and any edits
     * they make change this object's list.
     */
    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Stores the caller's list as is, null included. Later changes the caller makes to that list
     * show here too.
     */
    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One entry of results. Every numeric field is a primitive except uid, so uid alone can be
     * null when never set, and the others read 0 or false.
     */
    public static class ResultsBean {

        private String carinfo;
        /**
         * A double with a separate carlengthForzm string beside it. No code here keeps the two in
         * step, so setting one leaves the other unchanged.
         */
        private double carlength;
        private String carlengthForzm;
        private String carno;
        private int carnum;
        private String cartype;
        private String cartypeForZM;
        /**
         * enddate, startdate and uptime are longs that read 0 when unset. The string fields next
         * to them are set separately and are not computed from these numbers.
         */
        private long enddate;
        private String enddateForZm;
        private String from1ForZm;
        private String from2ForZm;
        private String from3ForZm;
        /**
         * An int, so a fractional amount cannot be held here. goodsweightForZm is an independent
         * string, and goodsweighttype is another plain int with no range check.
         */
        private int goodsweight;
        private String goodsweightForZm;
        private int goodsweighttype;
        private int id;
        private String phone;
        private long startdate;
        private String startdateForZm;
        private String startenddate;
        private String starttime;
        /**
         * A plain int with no range check. Which values are valid is not decided in this class.
         */
        private int state;
        private String t1;
        private String t2;
        private String t12;
        private String to1ForZm;
        private String to2ForZm;
        private String to3ForZm;
        /**
         * Boxed, unlike id, so it can be null. Unboxing it into an int while it is null throws
         * NullPointerException.
         */
        private Integer uid;
        private long uptime;
        private String user_name;
        private String headimg;
        private int user_type;
        /**
         * Primitive, so it reads false when never set, and a missing value cannot be told from an
         * explicit false.
         */
        private boolean verifyed_flag;


        /**
         * Returns the boxed value. A caller that assigns it to an int must check for null first.
         */
        public Integer getUid() {
            return uid;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public String getEnddateForZm() {
            return enddateForZm;
        }

        public void setEnddateForZm(String enddateForZm) {
            this.enddateForZm = enddateForZm;
        }

        public String getCartype() {
            return cartype;
        }

        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getCarinfo() {
            return carinfo;
        }

        public void setCarinfo(String carinfo) {
            this.carinfo = carinfo;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getFrom1ForZm() {
            return from1ForZm;
        }

        public void setFrom1ForZm(String from1ForZm) {
            this.from1ForZm = from1ForZm;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public long getStartdate() {
            return startdate;
        }

        /**
         * Stores the raw long only. startdateForZm is not updated, so the two can disagree unless
         * a caller sets both.
         */
        public void setStartdate(long startdate) {
            this.startdate = startdate;
        }

        public int getCarnum() {
            return carnum;
        }

        public void setCarnum(int carnum) {
            this.carnum = carnum;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getT12() {
            return t12;
        }

        public void setT12(String t12) {
            this.t12 = t12;
        }

        public String getTo3ForZm() {
            return to3ForZm;
        }

        public void setTo3ForZm(String to3ForZm) {
            this.to3ForZm = to3ForZm;
        }

        public String getStartenddate() {
            return startenddate;
        }

        public void setStartenddate(String startenddate) {
            this.startenddate = startenddate;
        }

        public int getId() {
            return id;
        }

        /**
         * Accepts any int, including 0, which is also the value an unset id reads.
         */
        public void setId(int id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        /**
         * Stores any int as given. For example, a value of -1 is kept without complaint.
         */
        public void setState(int state) {
            this.state = state;
        }

        public String getGoodsweightForZm() {
            return goodsweightForZm;
        }

        public void setGoodsweightForZm(String goodsweightForZm) {
            this.goodsweightForZm = goodsweightForZm;
        }

        public String getStartdateForZm() {
            return startdateForZm;
        }

        public void setStartdateForZm(String startdateForZm) {
            this.startdateForZm = startdateForZm;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public double getCarlength() {
            return carlength;
        }

        /**
         * Stores the double only. carlengthForzm keeps whatever string it held before.
         */
        public void setCarlength(double carlength) {
            this.carlength = carlength;
        }

        public String getFrom3ForZm() {
            return from3ForZm;
        }

        public void setFrom3ForZm(String from3ForZm) {
            this.from3ForZm = from3ForZm;
        }

        public String getTo1ForZm() {
            return to1ForZm;
        }

        public void setTo1ForZm(String to1ForZm) {
            this.to1ForZm = to1ForZm;
        }

        public long getUptime() {
            return uptime;
        }

        public void setUptime(long uptime) {
            this.uptime = uptime;
        }

        public String getCartypeForZM() {
            return cartypeForZM;
        }

        public void setCartypeForZM(String cartypeForZM) {
            this.cartypeForZM = cartypeForZM;
        }

        public long getEnddate() {
            return enddate;
        }

        /**
         * Stores the raw long only. enddateForZm and startenddate are not touched, so callers that
         * change the date must set those strings themselves.
         */
        public void setEnddate(long enddate) {
            this.enddate = enddate;
        }

        public String getFrom2ForZm() {
            return from2ForZm;
        }

        public void setFrom2ForZm(String from2ForZm) {
            this.from2ForZm = from2ForZm;
        }

        public int getGoodsweight() {
            return goodsweight;
        }

        /**
         * Truncation is the caller's concern: a weight such as 2.5 must be turned into an int
         * before it reaches this setter.
         */
        public void setGoodsweight(int goodsweight) {
            this.goodsweight = goodsweight;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCarlengthForzm() {
            return carlengthForzm;
        }

        public void setCarlengthForzm(String carlengthForzm) {
            this.carlengthForzm = carlengthForzm;
        }

        public String getTo2ForZm() {
            return to2ForZm;
        }

        public void setTo2ForZm(String to2ForZm) {
            this.to2ForZm = to2ForZm;
        }

        /**
         * The boolean getter uses the is prefix with the field name as spelled, giving
         * isVerifyed_flag.
         */
        public boolean isVerifyed_flag() {
            return verifyed_flag;
        }

        public void setVerifyed_flag(boolean verifyed_flag) {
            this.verifyed_flag = verifyed_flag;
        }

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }
    }
}
