/*
 * Carries one page of an order-list response: paging counters, query metadata, a status code and a
 * list of ResultsBean rows, each a summary of one order. Like the detail model, it only stores
 * what its setters receive. Nothing derives pages from totalSize and pageSize, and nothing checks
 * that the size of results matches size or showCount.
 */
package com.melriza.wuliu.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here either, so any field change alters the derived one and
 * breaks reading older serialized instances.
 */
public class OrderResult implements Serializable{


    /**
     * The paging counters are independent ints that default to 0. For example, totalSize 45 with
     * pageSize 20 gives 3 pages under ceiling division, but the class never computes or checks
     * this, so pages holds whatever was set.
     */
    private int totalSize;
    private int pages;
    private int pageSize;
    private int statusCode;
    private Integer queryId;
    private String queryTime;
    private int showCount;
    private int pageNum;
    private int size;

    /**
     * Has a getter but no setter in this class, so it stays null unless something writes the
     * private field directly, for example by reflection.
     */
    private Integer isCarrier;

    public Integer getIsCarrier() {
        return isCarrier;
    }

    public Integer getQueryId() {
        return queryId;
    }

    public void setQueryId(Integer queryId) {
        this.queryId = queryId;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object. It is null until setResults is called.
     */
    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show through
     * getResults.
     */
    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Default Java serialization throws NotSerializableException if this holds a List
     * implementation that is not Serializable, even though the field's declared type allows one.
     */
    private List<ResultsBean> results;

    /**
     * Several fields that are primitive in OrderBaseDetailResult.ResultBean are wrappers here
     * (driverid, apply_end_status, isbackbill), so the same value can be null in a row but 0 or
     * false in the detail. loaddate is a String here and a long there.
     */
    public static class ResultsBean implements Serializable {

        private int id;
        private String tranno;
        private int trantype;
        private String goods;
        private String loaddate;
        private String uptime;
        private int pid;
        private String fromaddress;
        /**
         * Nullable. An expression such as int d = row.getDriverid() throws NullPointerException
         * when the field is null.
         */
        private Integer driverid;
        private String statecn;
        private int state;
        private Integer apply_end_status;
        private String consigneeuphone;
        private String consigneenuname;
        private String notice;
        private String accepttime;
        private String loadrejectreason;
        /**
         * getIsbackbill returns a Boolean, so if (row.getIsbackbill()) throws NullPointerException
         * when it is null. Boolean.TRUE.equals(row.getIsbackbill()) treats null as false.
         */
        private Boolean isbackbill;
        private String unloadrejectreason;
        /**
         * Double and possibly null, unlike the primitive freight in the detail bean, which reads
         * 0.0 when unset.
         */
        private Double payfreight;
        private int confstation;
        private String carno;
        private Integer payment_type;
        private String payment_user_name;

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        /**
         * Declared after the t2 accessors that use them. Field order does not change accessor
         * behaviour, and nothing here relates t1 to t2.
         */
        private String t1;
        private String t2;

        public Integer getCarTeamId() {
            return carTeamId;
        }

        public void setCarTeamId(Integer carTeamId) {
            this.carTeamId = carTeamId;
        }

        public String getConsigneenuname() {
            return consigneenuname;
        }

        public void setConsigneenuname(String consigneenuname) {
            this.consigneenuname = consigneenuname;
        }

        /**
         * Declared below its accessors. Integer, so null means no value was set.
         */
        private Integer carTeamId;

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public int getTrantype() {
            return trantype;
        }

        public void setTrantype(int trantype) {
            this.trantype = trantype;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getPayment_user_name() {
            return payment_user_name;
        }

        public void setPayment_user_name(String payment_user_name) {
            this.payment_user_name = payment_user_name;
        }

        public Integer getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(Integer payment_type) {
            this.payment_type = payment_type;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public Integer getApply_end_status() {
            return apply_end_status;
        }

        public void setApply_end_status(Integer apply_end_status) {
            this.apply_end_status = apply_end_status;
        }

        public Double getPayfreight() {
            return payfreight;
        }

        public void setPayfreight(Double payfreight) {
            this.payfreight = payfreight;
        }

        public String getUnloadrejectreason() {
            return unloadrejectreason;
        }

        public void setUnloadrejectreason(String unloadrejectreason) {
            this.unloadrejectreason = unloadrejectreason;
        }
        public String getAccepttime() {
            return accepttime;
        }

        public void setAccepttime(String accepttime) {
            this.accepttime = accepttime;
        }

        public String getLoadrejectreason() {
            return loadrejectreason;
        }

        public void setLoadrejectreason(String loadrejectreason) {
            this.loadrejectreason = loadrejectreason;
        }

        public Boolean getIsbackbill() {
            return isbackbill;
        }

        public void setIsbackbill(Boolean isbackbill) {
            this.isbackbill = isbackbill;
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

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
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

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public Integer getDriverid() {
            return driverid;
        }

        public void setDriverid(Integer driverid) {
            this.driverid = driverid;
        }

        public String getStatecn() {
            return statecn;
        }

        public void setStatecn(String statecn) {
            this.statecn = statecn;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getConfstation() {
            return confstation;
        }

        public void setConfstation(int confstation) {
            this.confstation = confstation;
        }

        public String getTranno() {
            return tranno;
        }

        public void setTranno(String tranno) {
            this.tranno = tranno;
        }

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        /**
         * Stores the string unchanged, with no format check, and null is accepted.
         */
        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }
    }
}
