/*
 * Holds a banner list reply: a status code and a list of banners, each with an image, a name, an
 * HTML field and a remark.
 */
package com.melriza.wuliu.model;

import java.util.List;

public class BannerListResult {

    private int statusCode;
    /**
     * Stays null when the reply has no result field, so check before iterating.
     */
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String bannerImage;
        private String bannerName;
        private String bannerHtml;
        private String bannerRemark;

        public String getBannerImage() {
            return bannerImage;
        }

        public String getBannerName() {
            return bannerName;
        }

        public String getBannerHtml() {
            return bannerHtml;
        }

        public String getBannerRemark() {
            return bannerRemark;
        }
    }
}
