/*
 * Holds a statusCode and a list of entries shaped like FindGoodsResult's but with ForZm time and
 * text fields and an int state.
 */
package com.melriza.wuliu.model.home;

import java.util.List;

public class PriceBioSubmitResult {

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
        private String cername;
        private String headimg;
        private String user;
        private String phone;
        /**
         * The ForZm strings are shown as sent; nothing here formats them.
         */
        private String regTimeForZm;
        private String t1ForZm;
        private String t2ForZm;
        private String infoForZm;
        /**
         * Underscore name matches the reply key, as in FindGoodsResult.
         */
        private String contact_phone;
        /**
         * 0, 1 or -1.
         */
        private int state;

        public int getId() {
            return id;
        }

        public String getCername() {
            return cername;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getUser() {
            return user;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegTimeForZm() {
            return regTimeForZm;
        }

        public String getT1ForZm() {
            return t1ForZm;
        }

        public String getT2ForZm() {
            return t2ForZm;
        }

        public String getInfoForZm() {
            return infoForZm;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        /**
         * state is a primitive int, so an entry whose reply omits it reads 0, one of the three
         * listed values, and cannot be told apart from a real 0.
         */
        public int getState() {
            return state;
        }
    }
}
