/*
 * Holds a statusCode and a list of entries that each pair a person's headimg, cername, user and
 * phones with from and to address strings, free info text and time strings; every field but id is
 * a String.
 */
package com.melriza.wuliu.model.goods;

import java.util.List;

public class FindGoodsResult {

    private int statusCode;
    private List<ResultsBean> results;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private int id;
        private String headimg;
        private String cername;
        private String user;
        private String phone;
        /**
         * t1 and t2 are kept as raw strings; nothing here parses them.
         */
        private String t1;
        private String t2;
        private String fromaddress;
        private String toaddress;
        private String info;
        private String processTime;
        /**
         * The underscore matches the reply's key, since no name mapping is declared; renaming the
         * field would stop Gson filling it.
         */
        private String contact_phone;

        public int getId() {
            return id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCername() {
            return cername;
        }

        public String getUser() {
            return user;
        }

        public String getPhone() {
            return phone;
        }

        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }

        public String getFromaddress() {
            return fromaddress;
        }

        public String getToaddress() {
            return toaddress;
        }

        public String getInfo() {
            return info;
        }

        public String getProcessTime() {
            return processTime;
        }

        public String getContact_phone() {
            return contact_phone;
        }
    }
}
