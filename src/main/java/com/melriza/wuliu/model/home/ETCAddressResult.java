/*
 * Holds a statusCode and a list of outlets, each with a boxed id and its name, address, contact
 * person and phone as strings.
 */
package com.melriza.wuliu.model.home;

import java.util.List;

public class ETCAddressResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Boxed, so an outlet without an id reads null rather than 0.
         */
        private Integer websiteId;
        private String websiteName;
        private String websiteAddress;
        private String websiteLinkman;
        /**
         * Plain text as sent; no number formatting happens here.
         */
        private String websitePhone;

        public Integer getWebsiteId() {
            return websiteId;
        }

        public String getWebsiteName() {
            return websiteName;
        }

        public String getWebsiteAddress() {
            return websiteAddress;
        }

        public String getWebsiteLinkman() {
            return websiteLinkman;
        }

        public String getWebsitePhone() {
            return websitePhone;
        }
    }
}
